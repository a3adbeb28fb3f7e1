/*
 * Maps a company id and a client id from JSON onto fields whose Java names differ from the JSON
 * keys.
 */
package com.teltara.source.model;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonInclude;
import com.fasterxml.jackson.annotation.JsonProperty;

import java.io.Serializable;

@JsonIgnoreProperties(ignoreUnknown=true)
@JsonInclude(JsonInclude.Include.NON_NULL)
public class NotificationUserId implements Serializable{

	private String company_id;
	private String user_id;

	@JsonProperty("z_companyid_fk")
	public String getCompany_id() {
		return company_id;
	}

	public void setCompany_id(String company_id) {
		this.company_id = company_id;
	}

	/**
	 * user_id is filled from the key z_clientid_pk, so code reading this value gets the client id.
	 */
	@JsonProperty("z_clientid_pk")
	public String getUser_id() {
		return user_id;
	}

	public void setUser_id(String user_id) {
		this.user_id = user_id;
	}
	
}
