/*
 * Maps one notification record from JSON: string ids for the notification, contact, company, asset
 * and another link, plus type, audit stamps and two status values. Every value stays a plain
 * string with no parsing, except the settings. They arrive as a JSON string under
 * notification_settings, and the setter parses them with the shared mapper into a
 * NotificationSetting. Unknown keys are ignored and null fields are left out when written.
 */
package com.teltara.source.model;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonInclude;
import com.fasterxml.jackson.annotation.JsonProperty;
import com.teltara.source.utils.ConstantMethod;

import java.io.IOException;
import java.io.Serializable;

@JsonIgnoreProperties(ignoreUnknown=true)
@JsonInclude(JsonInclude.Include.NON_NULL)
public class NotificationDetailsObject implements Serializable{

	String z_notificationid_pk;
	String z_contactid_fk;
	String z_companyid_fk;
	String z_assetid_fk;
	String z_other_fk	;
	String type;
	String added_on;
	String added_by	;
	String modified_on;
	String modified_by;
	String status	;
	String notification_status;
	String notification_on;
	/**
	 * Holds the parsed settings, filled either by the string-parsing setter or directly by
	 * setNotification.
	 */
	NotificationSetting notificationSetting;
	
	


	@JsonProperty("z_notificationid_pk")
	public String getZ_notificationid_pk() {
		return z_notificationid_pk;
	}

	public void setZ_notificationid_pk(String z_notificationid_pk) {
		this.z_notificationid_pk = z_notificationid_pk;
	}
	@JsonProperty("z_contactid_fk")
	public String getZ_contactid_fk() {
		return z_contactid_fk;
	}

	public void setZ_contactid_fk(String z_contactid_fk) {
		this.z_contactid_fk = z_contactid_fk;
	}
	@JsonProperty("z_companyid_fk")
	public String getZ_companyid_fk() {
		return z_companyid_fk;
	}

	public void setZ_companyid_fk(String z_companyid_fk) {
		this.z_companyid_fk = z_companyid_fk;
	}
	@JsonProperty("z_assetid_fk")
	public String getZ_assetid_fk() {
		return z_assetid_fk;
	}

	public void setZ_assetid_fk(String z_assetid_fk) {
		this.z_assetid_fk = z_assetid_fk;
	}
	@JsonProperty("z_other_fk")
	public String getZ_other_fk() {
		return z_other_fk;
	}

	public void setZ_other_fk(String z_other_fk) {
		this.z_other_fk = z_other_fk;
	}
	@JsonProperty("type")
	public String getType() {
		return type;
	}

	public void setType(String type) {
		this.type = type;
	}
	
	/**
	 * The value is a JSON text inside a string, so it is parsed a second time here instead of
	 * being mapped as a nested object.
	 */
	@JsonProperty("notification_settings")
	public void setNotification_settings(String notification_settings) {
		try {
			notificationSetting = ConstantMethod.getMapper().readValue(notification_settings, NotificationSetting.class);
		} catch (IOException e) {
			e.printStackTrace();
		}
	}
	/**
	 * Takes an already-built settings object and skips parsing; as a public one-argument setter,
	 * Jackson may also bind it to a key named notification.
	 */
	public void setNotification(NotificationSetting notification_settings) {
		 this.notificationSetting = notification_settings;
	}
	
	/**
	 * Jackson writes this out as a nested object under notificationSetting, since no getter exists
	 * for the notification_settings key.
	 */
	public NotificationSetting getNotificationSetting() {
		return notificationSetting;
	}
	@JsonProperty("added_on")
	public String getAdded_on() {
		return added_on;
	}

	public void setAdded_on(String added_on) {
		this.added_on = added_on;
	}
	@JsonProperty("added_by")
	public String getAdded_by() {
		return added_by;
	}

	public void setAdded_by(String added_by) {
		this.added_by = added_by;
	}
	@JsonProperty("modified_on")
	public String getModified_on() {
		return modified_on;
	}

	public void setModified_on(String modified_on) {
		this.modified_on = modified_on;
	}
	@JsonProperty("modified_by")
	public String getModified_by() {
		return modified_by;
	}

	public void setModified_by(String modified_by) {
		this.modified_by = modified_by;
	}
	@JsonProperty("status")
	public String getStatus() {
		return status;
	}

	public void setStatus(String status) {
		this.status = status;
	}
	@JsonProperty("notification_status")
	public String getNotification_status() {
		return notification_status;
	}

	public void setNotification_status(String notification_status) {
		this.notification_status = notification_status;
	}
	@JsonProperty("notification_on")
	public String getNotification_on() {
		return notification_on;
	}

	public void setNotification_on(String notification_on) {
		this.notification_on = notification_on;
	}
	
}
