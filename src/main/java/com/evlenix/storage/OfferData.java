/*
 * Serializable holder for one offer's type, dates, description, title, coupon code, id, status and
 * three amounts. Setters store values and getters return them unchanged; nothing is computed or
 * checked.
 */
package com.evlenix.storage;

import java.io.Serializable;

public class OfferData implements Serializable {
	
	/**
	 * Text fields start as empty strings, so getters return "" rather than null unless a setter
	 * stores null.
	 */
	public String offerType="";
    public String fromDate="";
    public String toDate="";
    public String description="";
    public String offerTitle="";
    public String couponCode="";
    
    /**
     * Id and status are package-private and default to 0; outside the package they are reachable
     * only through the accessors.
     */
    int offerId=0;
    int status=0;

    /**
     * Amounts are primitive doubles; the setters take Double and unbox it, so passing null throws
     * NullPointerException, and the getters box the value back.
     */
    double minPurchaseAmount=0.0;
    double minNextPurchaseAmount=0.0;
    double amount=0.0;
	
	public void setOfferId(int offerId) {
		this.offerId = offerId;
	}

	public void setStatus(int status) {
		this.status = status;
	}

	public void setFromDate(String fromDate) {
		this.fromDate = fromDate;
	}

	public void setToDate(String toDate) {
		this.toDate = toDate;
	}

	public void setOfferType(String offerType) {
		this.offerType = offerType;
	}

	public void setDescription(String description) {
		this.description = description;
	}

	public void setOfferTitle(String offerTitle) {
		this.offerTitle = offerTitle;
	}
	public void setCouponCode(String couponCode) {
		this.couponCode = couponCode;
	}
	public void setMinPurchaseAmount(Double minPurchaseAmount) {
		this.minPurchaseAmount = minPurchaseAmount;
	}
	public void setMinNextPurchaseAmount(Double minNextPurchaseAmount) {
		this.minNextPurchaseAmount = minNextPurchaseAmount;
	}
	public void setAmount(Double amount) {
		this.amount = amount;
	}

	public int getOfferId() {
		return offerId;
	}
	public int getStatus() {
		return status;
	}

	public String getFromDate() {
		return fromDate;
	}

	public String getToDate() {
		return toDate;
	}

	public String getOfferType() {
		return offerType;
	}

	public String getDescription() {
		return description;
	}

	public String getOfferTitle() {
		return offerTitle;
	}
	public String getCouponCode() {
		return couponCode;
	}
	public Double getMinPurchaseAmount() {
		return minPurchaseAmount;
	}
	public Double getMinNextPurchaseAmount() {
		return minNextPurchaseAmount;
	}
	public Double getAmount() {
		return amount;
	}

}
