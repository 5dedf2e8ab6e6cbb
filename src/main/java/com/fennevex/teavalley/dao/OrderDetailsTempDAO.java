/*
 * Holds one line of an order in temporary storage as 22 string fields: ids for the line, its
 * order, item, colour, free item and discount, plus stock volumes, price and discount values, and
 * statuses. Unlike CurrentOrderTempBean, type here is a String. This class has quantity,
 * priceValue and total where CurrentOrderTempBean has totalQuantity, price and totalPrice. Moving
 * a line between the two therefore means converting type and mapping these field names.
 */
package com.fennevex.teavalley.dao;

public class OrderDetailsTempDAO {
	/**
	 * orderDetailsId names this line and orderId names the order it belongs to; each is set on its
	 * own.
	 */
	private String orderDetailsId;
	private String quantity;
	private String itemPrimaryStock;
	private String itemSoSecondaryVolume;
	private String itemDistSecondaryVolume;
	private String orderId;
	private String freeItemId;
	private String userSchemeDesc;
	/**
	 * disDescription and userSchemeDesc are two separate description fields, and neither is
	 * derived from the other here.
	 */
	private String disDescription;
	/**
	 * Free text with no check on its values, just like colorType, type and priceType.
	 */
	private String status;
	private String colorId;
	private String colorType;
	/**
	 * A String here, while CurrentOrderTempBean keeps type as an int.
	 */
	private String type;
	private String priceType;
	private String discountId;
	private String discountType;
	/**
	 * discountAmount and discountPercentage are both stored as text, and the bean never computes
	 * one from the other.
	 */
	private String discountAmount;
	private String discountPercentage;
	/**
	 * Only the total free quantity is kept here; unlike CurrentOrderTempBean, there is no separate
	 * freeQuantity field.
	 */
	private String totalFreeQuantity;
	private String itemId;
	/**
	 * priceValue and total are independent text, so total is not derived from priceValue and
	 * quantity.
	 */
	private String priceValue;
	private String total;

	public String getOrderDetailsId() {
		return orderDetailsId;
	}

	public void setOrderDetailsId(String orderDetailsId) {
		this.orderDetailsId = orderDetailsId;
	}

	public String getQuantity() {
		return quantity;
	}

	public void setQuantity(String quantity) {
		this.quantity = quantity;
	}

	public String getItemPrimaryStock() {
		return itemPrimaryStock;
	}

	public void setItemPrimaryStock(String itemPrimaryStock) {
		this.itemPrimaryStock = itemPrimaryStock;
	}

	public String getItemSoSecondaryVolume() {
		return itemSoSecondaryVolume;
	}

	public void setItemSoSecondaryVolume(String itemSoSecondaryVolume) {
		this.itemSoSecondaryVolume = itemSoSecondaryVolume;
	}

	public String getItemDistSecondaryVolume() {
		return itemDistSecondaryVolume;
	}

	public void setItemDistSecondaryVolume(String itemDistSecondaryVolume) {
		this.itemDistSecondaryVolume = itemDistSecondaryVolume;
	}

	public String getOrderId() {
		return orderId;
	}

	public void setOrderId(String orderId) {
		this.orderId = orderId;
	}

	public String getFreeItemId() {
		return freeItemId;
	}

	public void setFreeItemId(String freeItemId) {
		this.freeItemId = freeItemId;
	}

	public String getUserSchemeDesc() {
		return userSchemeDesc;
	}

	public void setUserSchemeDesc(String userSchemeDesc) {
		this.userSchemeDesc = userSchemeDesc;
	}

	public String getDisDescription() {
		return disDescription;
	}

	public void setDisDescription(String disDescription) {
		this.disDescription = disDescription;
	}

	public String getStatus() {
		return status;
	}

	public void setStatus(String status) {
		this.status = status;
	}

	public String getColorId() {
		return colorId;
	}

	public void setColorId(String colorId) {
		this.colorId = colorId;
	}

	public String getColorType() {
		return colorType;
	}

	public void setColorType(String colorType) {
		this.colorType = colorType;
	}

	public String getType() {
		return type;
	}

	public void setType(String type) {
		this.type = type;
	}

	public String getPriceType() {
		return priceType;
	}

	public void setPriceType(String priceType) {
		this.priceType = priceType;
	}

	public String getDiscountId() {
		return discountId;
	}

	public void setDiscountId(String discountId) {
		this.discountId = discountId;
	}

	public String getDiscountType() {
		return discountType;
	}

	public void setDiscountType(String discountType) {
		this.discountType = discountType;
	}

	public String getDiscountAmount() {
		return discountAmount;
	}

	public void setDiscountAmount(String discountAmount) {
		this.discountAmount = discountAmount;
	}

	public String getDiscountPercentage() {
		return discountPercentage;
	}

	public void setDiscountPercentage(String discountPercentage) {
		this.discountPercentage = discountPercentage;
	}

	public String getTotalFreeQuantity() {
		return totalFreeQuantity;
	}

	public void setTotalFreeQuantity(String totalFreeQuantity) {
		this.totalFreeQuantity = totalFreeQuantity;
	}

	public String getItemId() {
		return itemId;
	}

	public void setItemId(String itemId) {
		this.itemId = itemId;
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
