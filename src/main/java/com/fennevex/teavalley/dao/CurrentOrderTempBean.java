/*
 * Holds one line of an order being built, in 28 fields: the item with its category and
 * distributor, one colour and its quantity, the price values, the discount and free-item values,
 * and the stock volumes. Every field except type is a String, so quantities, prices and
 * percentages are stored as text and must be parsed before any arithmetic. A String field that was
 * never set reads as null. Nothing in this class checks that totals agree with their parts.
 */
package com.fennevex.teavalley.dao;

public class CurrentOrderTempBean {
	private String categoryId;
	private String distributorId;
	/**
	 * The only primitive field, so it reads 0 when unset, while every other field reads null.
	 */
	private int type;
	/**
	 * A colour-wise total kept apart from totalPrice; this class computes neither of them.
	 */
	private String colorWiseTotalPrice;
	private String priceType;
	private String discountDesc;
	private String freeItemId;
	private String discountId;
	private String userSchemeDesc;
	private String discountType;
	/**
	 * discountAmount and discountPercentage are separate strings, and the bean never derives one
	 * from the other.
	 */
	private String discountAmount;
	private String discountPercentage;
	/**
	 * freeQuantity and totalFreeQuantity are stored independently; nothing here multiplies or sums
	 * them.
	 */
	private String freeQuantity;
	private String totalFreeQuantity;
	/**
	 * The same three colour fields that ItemColorBean has, flattened into this order line as
	 * strings.
	 */
	private String colorId;
	private String colorCode;
	private String colorQuantity;
	/**
	 * Stored as text like the other counts, so a caller must parse it before comparing or adding.
	 */
	private String totalColorsOfParticularItem;
	private String itemId;
	private String itemName;
	private String itemCode;
	/**
	 * Kept separate from colorQuantity, so the total is whatever the caller stores and is not
	 * summed from the colours.
	 */
	private String totalQuantity;
	private String itemPrimaryStock;
	private String itemSoSecondaryVolume;
	private String itemDistSecondaryVolume;
	private String colorType;
	/**
	 * price and totalPrice are both plain text; the bean does not multiply price by a quantity.
	 */
	private String price;
	private String totalPrice;

	public String getCategoryId() {
		return categoryId;
	}

	public void setCategoryId(String categoryId) {
		this.categoryId = categoryId;
	}

	public String getDistributorId() {
		return distributorId;
	}

	public void setDistributorId(String distributorId) {
		this.distributorId = distributorId;
	}

	public int getType() {
		return type;
	}

	/**
	 * Accepts any int, with no range check.
	 */
	public void setType(int type) {
		this.type = type;
	}

	public String getColorWiseTotalPrice() {
		return colorWiseTotalPrice;
	}

	public void setColorWiseTotalPrice(String colorWiseTotalPrice) {
		this.colorWiseTotalPrice = colorWiseTotalPrice;
	}

	public String getPriceType() {
		return priceType;
	}

	public void setPriceType(String priceType) {
		this.priceType = priceType;
	}

	public String getDiscountDesc() {
		return discountDesc;
	}

	public void setDiscountDesc(String discountDesc) {
		this.discountDesc = discountDesc;
	}

	public String getFreeItemId() {
		return freeItemId;
	}

	public void setFreeItemId(String freeItemId) {
		this.freeItemId = freeItemId;
	}

	public String getDiscountId() {
		return discountId;
	}

	public void setDiscountId(String discountId) {
		this.discountId = discountId;
	}

	public String getUserSchemeDesc() {
		return userSchemeDesc;
	}

	public void setUserSchemeDesc(String userSchemeDesc) {
		this.userSchemeDesc = userSchemeDesc;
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

	public String getFreeQuantity() {
		return freeQuantity;
	}

	public void setFreeQuantity(String freeQuantity) {
		this.freeQuantity = freeQuantity;
	}

	public String getTotalFreeQuantity() {
		return totalFreeQuantity;
	}

	public void setTotalFreeQuantity(String totalFreeQuantity) {
		this.totalFreeQuantity = totalFreeQuantity;
	}

	public String getColorId() {
		return colorId;
	}

	public void setColorId(String colorId) {
		this.colorId = colorId;
	}

	public String getColorCode() {
		return colorCode;
	}

	public void setColorCode(String colorCode) {
		this.colorCode = colorCode;
	}

	public String getColorQuantity() {
		return colorQuantity;
	}

	public void setColorQuantity(String colorQuantity) {
		this.colorQuantity = colorQuantity;
	}

	public String getTotalColorsOfParticularItem() {
		return totalColorsOfParticularItem;
	}

	public void setTotalColorsOfParticularItem(String totalColorsOfParticularItem) {
		this.totalColorsOfParticularItem = totalColorsOfParticularItem;
	}

	public String getItemId() {
		return itemId;
	}

	public void setItemId(String itemId) {
		this.itemId = itemId;
	}

	public String getItemName() {
		return itemName;
	}

	public void setItemName(String itemName) {
		this.itemName = itemName;
	}

	public String getItemCode() {
		return itemCode;
	}

	public void setItemCode(String itemCode) {
		this.itemCode = itemCode;
	}

	public String getTotalQuantity() {
		return totalQuantity;
	}

	public void setTotalQuantity(String totalQuantity) {
		this.totalQuantity = totalQuantity;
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

	public String getColorType() {
		return colorType;
	}

	public void setColorType(String colorType) {
		this.colorType = colorType;
	}

	public String getPrice() {
		return price;
	}

	public void setPrice(String price) {
		this.price = price;
	}

	public String getTotalPrice() {
		return totalPrice;
	}

	public void setTotalPrice(String totalPrice) {
		this.totalPrice = totalPrice;
	}
}
