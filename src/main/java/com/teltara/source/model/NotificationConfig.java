/*
 * Describes one notification action as JSON: an id under z_actionid_pk, English and French titles,
 * and an action string. Unknown keys are ignored on read and null fields are left out on write.
 * The title and action keys are bound through their setters, while the id is bound through its
 * getter.
 */
package com.teltara.source.model;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonInclude;
import com.fasterxml.jackson.annotation.JsonProperty;

import java.io.Serializable;

@JsonIgnoreProperties(ignoreUnknown = true)
@JsonInclude(JsonInclude.Include.NON_NULL)
public class NotificationConfig implements Serializable {

	String z_actionid_pk;
	String title_en;
	String title_fr;
	

	@JsonProperty("z_actionid_pk")
	public String getZ_actionid_pk() {
		return z_actionid_pk;
	}

	public void setZ_actionid_pk(String z_actionid_pk) {
		this.z_actionid_pk = z_actionid_pk;
	}

	public String getTitle_en() {
		return title_en;
	}

	@JsonProperty("title_en")
	public void setTitle_en(String title_en) {
		this.title_en = title_en;
	}

	public String getTitle_fr() {
		return title_fr;
	}

	@JsonProperty("title_fr")
	public void setTitle_fr(String title_fr) {
		this.title_fr = title_fr;
	}

	/**
	 * The action string is kept as received, and Jackson reads it through the annotated setter
	 * below.
	 */
	String action;

	public String getAction() {
		return action;
	}

	@JsonProperty("action")
	public void setAction(String action) {
		this.action = action;
	}

	
}
