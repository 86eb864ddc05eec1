/*
 * Holds one prize's id, title, type, date range, description and thumbnail address, serializable
 * for passing between screens. The fields are public and start as 0 or "", so they can be read
 * directly as well as through the getters.
 */
package com.evlenix.storage;

import java.io.Serializable;

public class PrizeData implements Serializable {
	public int prizeId=0;
	public String title="";
	public String type="";
	public String fromDate="";
	public String toDate="";
	public String description="";
	public String thumbnail="";

	public void setPrizeId(int prizeId) {
		this.prizeId = prizeId;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public void setType(String type) {
		this.type = type;
	}

	public void setFromDate(String fromDate) {
		this.fromDate = fromDate;
	}

	public void setToDate(String toDate) {
		this.toDate = toDate;
	}

	public void setDescription(String description) {
		this.description = description;
	}

	public void setThumbnail(String thumbnail) {
		this.thumbnail = thumbnail;
	}

	public int getPrizeId() {
		return prizeId;
	}

	public String getTitle() {
		return title;
	}

	public String getType() {
		return type;
	}

	public String getToDate() {
		return toDate;
	}

	public String getThumbnail() {
		return thumbnail;
	}

}
