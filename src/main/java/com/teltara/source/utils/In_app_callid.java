/*
 * Enumerates in-app callback ids numbered one to six, each exposed through getTypeCode.
 */
package com.teltara.source.utils;

public class In_app_callid {
public enum CallbackId{
    Title(1),SubTitle(2),SubDes(3),Imagecontent(4),Dec(5),ActionButton(6);
    int callId;
    CallbackId(int callId){
        this.callId = callId;
    }
    public Integer getTypeCode(){
        return callId;
    }
}
}
