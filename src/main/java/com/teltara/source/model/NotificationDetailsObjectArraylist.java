/*
 * Wraps the notification list that a response carries under its top-level data key.
 */
package com.teltara.source.model;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonInclude;
import com.fasterxml.jackson.annotation.JsonProperty;

import java.io.Serializable;
import java.util.ArrayList;

@JsonIgnoreProperties(ignoreUnknown=true)
@JsonInclude(JsonInclude.Include.NON_NULL)
public class NotificationDetailsObjectArraylist implements Serializable{

	ArrayList<NotificationDetailsObject> notificationDetailsObjects;

/**
 * If the data key is absent the list stays null and is left out when written.
 */
@JsonProperty("data")
public ArrayList<NotificationDetailsObject> getNotificationDetailsObjects() {
	return notificationDetailsObjects;
}

public void setNotificationDetailsObjects(
		ArrayList<NotificationDetailsObject> notificationDetailsObjects) {
	this.notificationDetailsObjects = notificationDetailsObjects;
}

}
