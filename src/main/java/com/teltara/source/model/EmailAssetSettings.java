/*
 * Holds an e-mail address, subject and body as a Jackson-mapped bean: the @JsonProperty on each
 * getter names its JSON key, and the setters fill the fields when JSON is read back.
 */
package com.teltara.source.model;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonInclude;
import com.fasterxml.jackson.annotation.JsonProperty;

import java.io.Serializable;

/**
 * Unknown keys in incoming JSON are skipped instead of failing the read, and null fields are left
 * out when the object is written.
 */
@JsonIgnoreProperties(ignoreUnknown = true)
@JsonInclude(JsonInclude.Include.NON_NULL)
public class EmailAssetSettings implements Serializable {

	String email;
	String subject;
	String body;

	@JsonProperty("email")
	public String getEmail() {
		return email;
	}

	public void setEmail(String email) {
		this.email = email;
	}

	@JsonProperty("subject")
	public String getSubject() {
		return subject;
	}

	public void setSubject(String subject) {
		this.subject = subject;
	}

	@JsonProperty("body")
	public String getBody() {
		return body;
	}

	public void setBody(String body) {
		this.body = body;
	}

}
