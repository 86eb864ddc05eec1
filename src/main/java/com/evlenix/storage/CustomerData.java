/*
 * Holds one customer's ids, name, contact and address details as a serializable value, so it can
 * be passed whole between screens. Every field starts as 0 or "", so a getter answers null only if
 * null was set. The setters fill it field by field, and the getters read back the id, names,
 * mobile, city and photo.
 */
package com.evlenix.storage;

import java.io.Serializable;

public class CustomerData implements Serializable {
	/**
	 * Zero means no id has been set.
	 */
	int customerId=0;
	int retailerId=0;
	String firstName="";
	String lastName="";
	String mobile="";
	String email="";
	String city="";
	String zip="";
	String address="";
	String state="";
	String photo="";

	public void setCustomerId(int customerId) {
		this.customerId = customerId;
	}

	public void setRetailerId(int retailerId) {
		this.retailerId = retailerId;
	}

	public void setFirstName(String firstName) {
		this.firstName = firstName;
	}

	public void setLastName(String lastName) {
		this.lastName = lastName;
	}

	public void setMobile(String mobile) {
		this.mobile = mobile;
	}

	public void setEmail(String email) {
		this.email = email;
	}

	public void setCity(String city) {
		this.city = city;
	}

	public void setZip(String zip) {
		this.zip = zip;
	}

	public void setAddress(String address) {
		this.address = address;
	}

	public void setState(String state) {
		this.state = state;
	}

	public void setPhoto(String photo) {
		this.photo = photo;
	}

	public int getCustomerId() {
		return customerId;
	}

	public String getFirstName() {
		return firstName;
	}

	public String getLastName() {
		return lastName;
	}

	public String getMobile() {
		return mobile;
	}

	public String getCity() {
		return city;
	}

	public String getPhoto() {
		return photo;
	}
}
