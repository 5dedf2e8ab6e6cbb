/*
 * Carries one item as listed for ordering: its ids, name, code and price as text, plus the
 * quantity, total and colours that a caller fills in.
 * DBManager.getItemListByCategoryIdByPriceTypeByCityIdBySalesmanId creates these with an empty
 * total, and getItemColorCodeListByItemId2 then attaches each item's colours.
 */
package com.fennevex.teavalley.dao;

import java.util.List;

public class SubCategoryBean {
	/**
	 * Null until getItemColorCodeListByItemId2 runs; after that call, an empty list means the item
	 * has no colours.
	 */
	private List<ItemColorBean> color;
	private String itemName;
	private String itemCode;
	private String itemPrice;
	private String itemId;
	private String categoryId;
	/**
	 * Starts as "" rather than null, so a freshly listed item reads as having no quantity entered
	 * yet.
	 */
	private String quantity = "";
	private String itemTotalPrice;

	public List<ItemColorBean> getColor() {
		return color;
	}

	public void setColor(List<ItemColorBean> color) {
		this.color = color;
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

	public String getItemPrice() {
		return itemPrice;
	}

	public void setItemPrice(String itemPrice) {
		this.itemPrice = itemPrice;
	}

	public String getItemId() {
		return itemId;
	}

	public void setItemId(String itemId) {
		this.itemId = itemId;
	}

	public String getCategoryId() {
		return categoryId;
	}

	public void setCategoryId(String categoryId) {
		this.categoryId = categoryId;
	}

	public String getQuantity() {
		return quantity;
	}

	public void setQuantity(String quantity) {
		this.quantity = quantity;
	}

	public String getItemTotalPrice() {
		return itemTotalPrice;
	}

	public void setItemTotalPrice(String itemTotalPrice) {
		this.itemTotalPrice = itemTotalPrice;
	}
}
