/*
 * Carries one item line of a distributor stock entry or a saved stock, with every quantity and
 * price kept as text. DBManager.getDistributorStockList and getDistributorStockDetails fill it
 * from rows, turning null columns into "". insertIntoDistributorStockDetailsTempTable writes it
 * back out, one details row per bean.
 */
package com.fennevex.teavalley.dao;

import java.util.List;

public class OrderOfParticularCategoryBean {
	private String itemId;
	private String itemName;
	private String itemCode;
	private String itemPrice;
	private String itemTotalPrice;
	private String itemQuantity;
	private String itemPrimaryStock;
	/**
	 * Stored in the so_secondary column, while itemDistSecondaryVolume goes to dist_secondary; the
	 * two are set and read independently.
	 */
	private String itemSoSecondaryVolume;
	private String itemDistSecondaryVolume;
	/**
	 * Stays null until a caller sets it; neither stock read in DBManager fills the colour list, so
	 * check for null before iterating.
	 */
	private List<ItemColorBean> color;
	private String itemColorType;
	/**
	 * The distributor that the details row is written under; getDistributorStockList fills it,
	 * while getDistributorStockDetails leaves it null.
	 */
	private String distributorId;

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

	public String getItemPrice() {
		return itemPrice;
	}

	public void setItemPrice(String itemPrice) {
		this.itemPrice = itemPrice;
	}

	public String getItemTotalPrice() {
		return itemTotalPrice;
	}

	public void setItemTotalPrice(String itemTotalPrice) {
		this.itemTotalPrice = itemTotalPrice;
	}

	public String getItemQuantity() {
		return itemQuantity;
	}

	public void setItemQuantity(String itemQuantity) {
		this.itemQuantity = itemQuantity;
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

	public List<ItemColorBean> getColor() {
		return color;
	}

	public void setColor(List<ItemColorBean> color) {
		this.color = color;
	}

	public String getItemColorType() {
		return itemColorType;
	}

	public void setItemColorType(String itemColorType) {
		this.itemColorType = itemColorType;
	}

	public String getDistributorId() {
		return distributorId;
	}

	public void setDistributorId(String distributorId) {
		this.distributorId = distributorId;
	}
}
