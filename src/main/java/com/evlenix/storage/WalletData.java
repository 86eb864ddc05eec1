/*
 * Carries one wallet entry (id, amount, remark, credit and expiry dates as strings, and type)
 * through plain setters and getters, and as a Serializable it can be written with Java
 * serialization.
 */
package com.evlenix.storage;

import java.io.Serializable;

public class WalletData implements Serializable {
	/**
	 * The defaults make an unfilled entry read as zero and empty strings rather than null; the
	 * fields are public, so a caller may also skip the setters.
	 */
	public int walletId=0;
	public double amount=0.0;
	public String remark="";
	public String creditDate="";
	public String expiryDate="";
	public String type="";

	public void setWalletId(int walletId) {
		this.walletId = walletId;
	}
	public void setAmount(double amount) {
		this.amount = amount;
	}
	public void setRemark(String remark) {
		this.remark = remark;
	}
	public void setCreditDate(String creditDate) {
		this.creditDate = creditDate;
	}
	public void setExpiryDate(String expiryDate) {
		this.expiryDate = expiryDate;
	}
	public void setType(String type) {
		this.type = type;
	}

	public double getAmount() {
		return amount;
	}
	public String getRemark() {
		return remark;
	}
	public String getCreditDate() {
		return creditDate;
	}
	public String getExpiryDate() {
		return expiryDate;
	}
	public String getType() {
		return type;
	}
}
