/*
 * Serializable record of one product row: two int ids, name, photo, prices, quantity, retailer
 * margin, and one delivery and one product specification pair. Every value is stored and returned
 * as given. Setter and getter names use camel case while the public fields keep underscore names,
 * and both reach the same storage.
 */
package com.evlenix.storage;

import java.io.Serializable;

public class Product implements Serializable {
	/**
	 * row_id and product_id are two independent int fields; both default to 0 and neither is
	 * checked.
	 */
	public int row_id;
	public int product_id;
    public String product_name;
    public String photo;
    /**
     * Prices, quantity and margin are kept as text, so any arithmetic needs the caller to parse
     * them; these String fields start as null.
     */
    public String market_price;
    public String sale_price;
    public String qty;    
    public String retailerMargin;
    /**
     * Each specification is a single field/value pair of strings, so only one delivery and one
     * product specification fit per instance.
     */
    public String delivery_specification_field;
    public String delivery_specification_value;
    public String product_specification_field;
    public String product_specification_value;
    
	public void setRowId(int row_id) {
		this.row_id = row_id;
	}

	public void setProductId(int product_id) {
		this.product_id = product_id;
	}

	public void setProductName(String product_name) {
		this.product_name = product_name;
	}
	public void setPhoto(String photo) {
		this.photo = photo;
	}

	public void setMarketPrice(String market_price) {
		this.market_price = market_price;
	}

	public void setSalePrice(String sale_price) {
		this.sale_price = sale_price;
	}

	public void setQty(String qty) {
		this.qty = qty;
	}

	public void setRetailerMargin(String retailerMargin) {
		this.retailerMargin = retailerMargin;
	}

	public int getRowId() {
		return row_id;
	}

	public int getProductId() {
		return product_id;
	}

	public String getProductName() {
		return product_name;
	}
	public String getPhoto() {
		return photo;
	}

	public String getMarketPrice() {
		return market_price;
	}

	public String getSalePrice() {
		return sale_price;
	}

	public String getQty() {
		return qty;
	}

	public String getRetailerMargin() {
		return retailerMargin;
	}

	public void setDeliverySpecField(String delivery_specification_field) {
		this.delivery_specification_field = delivery_specification_field;
	}
	public String getDeliverySpecField() {
		return delivery_specification_field;
	}
	public void setDeliverySpecValue(String delivery_specification_value) {
		this.delivery_specification_value = delivery_specification_value;
	}
	public String getDeliverySpecValue() {
		return delivery_specification_value;
	}
	public void setProductSpecField(String product_specification_field) {
		this.product_specification_field = product_specification_field;
	}
	public String getProductSpecField() {
		return product_specification_field;
	}
	public void setProductSpecValue(String product_specification_value) {
		this.product_specification_value = product_specification_value;
	}
	public String getProductSpecValue() {
		return product_specification_value;
	}
	

}
