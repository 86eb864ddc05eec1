/*
 * Holds one retailer's id, user name, first and last names and photo address as a serializable
 * value, read by RetailerAdapter for its rows. Fields are public and start as 0 or "".
 */
package com.evlenix.storage;

import java.io.Serializable;

public class RetailerData implements Serializable {
	public int retailerId=0;
	public String uname="";
	public String firstName="";
	public String lastName="";
	public String photo="";

	public void setRetailerId(int retailerId) {
		this.retailerId = retailerId;
	}

	public void setUname(String uname) {
		this.uname = uname;
	}

	public void setFirstName(String firstName) {
		this.firstName = firstName;
	}

	public void setLastName(String lastName) {
		this.lastName = lastName;
	}

	public void setPhoto(String photo) {
		this.photo = photo;
	}

	public String getUname() {
		return uname;
	}

	public String getFirstName() {
		return firstName;
	}

	public String getLastName() {
		return lastName;
	}

	public String getPhoto() {
		return photo;
	}

}
