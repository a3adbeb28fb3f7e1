/*
 * Carries a user's name, e-mail, phone, client_id_alias and postal address as a serializable bean.
 * Name, e-mail, phone and client_id_alias have getters and setters. Address, city, state and
 * postalCode have only getters, so nothing in this class writes them and they stay null unless
 * same-package code or deserialization fills them.
 */
package com.teltara.source.model;

import java.io.Serializable;

public class UserInfo implements Serializable {

	String firstName;
	String lastName;
	String email;
	String phone;
	String client_id_alias;
	String address;
	String city;
	String state;
	String postalCode;

	public String getFirstName() {
		return firstName;
	}

	public void setFirstName(String firstName) {
		this.firstName = firstName;
	}

	public String getLastName() {
		return lastName;
	}

	public void setLastName(String lastName) {
		this.lastName = lastName;
	}

	public String getEmail() {
		return email;
	}

	public void setEmail(String email) {
		this.email = email;
	}

	public String getPhone() {
		return phone;
	}

	public void setPhone(String phone) {
		this.phone = phone;
	}

	public String getClient_id_alias() {
		return client_id_alias;
	}

	public void setClient_id_alias(String client_id_alias) {
		this.client_id_alias = client_id_alias;
	}

	public String getAddress() {
		return address;
	}

	public String getCity() {
		return city;
	}

	public String getState() {
		return state;
	}

	public String getPostalCode() {
		return postalCode;
	}

}
