/*
 * Jackson-mapped settings of one notification: media MIME type and path, title, message, push text
 * and call-to-action details. Most getters turn null into an empty string, and getCall_to_action
 * falls back to Constant.Close, so callers can split or compare the values without null checks.
 */
package com.teltara.source.model;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonInclude;
import com.fasterxml.jackson.annotation.JsonProperty;
import com.teltara.source.utils.Constant;

import java.io.Serializable;

@JsonIgnoreProperties(ignoreUnknown=true)
@JsonInclude(JsonInclude.Include.NON_NULL)
public class NotificationSetting implements Serializable{

	String z_actionid_fk;
	String mime_type;
	String message;
	String title;
	String mediaPath;
	String call_to_action;
	String action_value;
	String video_from;
	String push_message;

	/**
	 * NON_NULL is judged on getter results, so only push_message, z_actionid_fk and action_value
	 * can be left out when serializing; the defaulting getters always emit a value.
	 */
	@JsonProperty("push_message")
	public String getPush_message() {
		return push_message;
	}

	public void setPush_message(String push_message) {
		this.push_message = push_message;
	}
	@JsonProperty("z_actionid_fk")
	public String getZ_actionid_fk() {
		return z_actionid_fk;
	}

	public void setZ_actionid_fk(String z_actionid_fk) {
		this.z_actionid_fk = z_actionid_fk;
	}
	@JsonProperty("video_from")
	public String getVideo_from() {
		return video_from!=null?video_from:"";
	}

	public void setVideo_from(String video_from) {
		this.video_from = video_from;
	}
	@JsonProperty("action_value")
	public String getAction_value() {
		return action_value;
	}

	public void setAction_value(String action_value) {
		this.action_value = action_value;
	}
	/**
	 * A missing call_to_action reads as Constant.Close rather than null.
	 */
	@JsonProperty("call_to_action")
	public String getCall_to_action() {
		return call_to_action!=null?call_to_action:Constant.Close;
	}

	public void setCall_to_action(String call_to_action) {
		this.call_to_action = call_to_action;
	}
	@JsonProperty("mime_type")
	public String getMime_type() {
		return mime_type!=null?mime_type:"";
	}

	public void setMime_type(String mime_type) {
		this.mime_type = mime_type;
	}
	@JsonProperty("message")
	public String getMessage() {
		return message!=null?message:"";
	}

	public void setMessage(String message) {
		this.message = message;
	}
	@JsonProperty("title")
	public String getTitle() {
		return title!=null?title:"";
	}

	public void setTitle(String title) {
		this.title = title;
	}
	
	@JsonProperty("mediaPath")
	public String getMediaPath() {
		return mediaPath!=null?mediaPath:"";
	}

	public void setMediaPath(String mediaPath) {
		this.mediaPath = mediaPath;
	}
	
}
