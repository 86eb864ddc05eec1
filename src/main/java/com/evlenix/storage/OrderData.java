/*
 * Holds one order's id, date, time and numeric status, and is serializable so it can travel
 * between screens. The fields are public and have no initial values, so the date and time are null
 * and the id and status 0 until set.
 */
package com.evlenix.storage;

import java.io.Serializable;

public class OrderData implements Serializable {
	public int orderId;
    public String orderDate;
    public String orderTime;
    public int status;

	public void setOrderId(int orderId) {
		this.orderId = orderId;
	}
	public void setOrderDate(String orderDate) {
		this.orderDate = orderDate;
	}
	public void setOrderTime(String orderTime) {
		this.orderTime = orderTime;
	}
	public void setStatus(int status) {
		this.status = status;
	}

	public int getOrderId() {
		return orderId;
	}
	public String getOrderDate() {
		return orderDate;
	}
	public String getOrderTime() {
		return orderTime;
	}
	public int getStatus() {
		return status;
	}

}
