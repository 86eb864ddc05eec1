/*
 * Holds one lead's id, date, time and status as serializable text values. Fields start as 0 or "",
 * so a getter answers null only if a setter was given null.
 */
package com.evlenix.storage;

import java.io.Serializable;

public class LeadData implements Serializable {
	int leadId=0;
	String date="";
	String time="";
	String status="";

	public void setLeadId(int leadId) {
		this.leadId = leadId;
	}

	public void setDate(String date) {
		this.date = date;
	}

	public void setTime(String time) {
		this.time = time;
	}

	public void setStatus(String status) {
		this.status = status;
	}

	public int getLeadId() {
		return leadId;
	}

	public String getDate() {
		return date;
	}

	public String getTime() {
		return time;
	}

	public String getStatus() {
		return status;
	}
}
