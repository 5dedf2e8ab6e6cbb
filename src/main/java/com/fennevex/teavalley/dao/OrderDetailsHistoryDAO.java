/*
 * Holds one line of a past order as six strings: the server's order id, the item's id and name,
 * the price value, the quantity and the total.
 */
package com.fennevex.teavalley.dao;

public class OrderDetailsHistoryDAO {
	private String serverOrderId;
	private String itemId;
	/**
	 * Only quantity has a default, so it is never null unless null is set; the other five fields
	 * start as null.
	 */
	private String quantity = "";
	private String itemName;
	private String priceValue;
	private String total;

	public String getServerOrderId() {
		return serverOrderId;
	}

	public void setServerOrderId(String serverOrderId) {
		this.serverOrderId = serverOrderId;
	}

	public String getItemId() {
		return itemId;
	}

	public void setItemId(String itemId) {
		this.itemId = itemId;
	}

	public String getQuantity() {
		return quantity;
	}

	public void setQuantity(String quantity) {
		this.quantity = quantity;
	}

	public String getItemName() {
		return itemName;
	}

	public void setItemName(String itemName) {
		this.itemName = itemName;
	}

	public String getPriceValue() {
		return priceValue;
	}

	public void setPriceValue(String priceValue) {
		this.priceValue = priceValue;
	}

	public String getTotal() {
		return total;
	}

	public void setTotal(String total) {
		this.total = total;
	}
}
