/*
 * Keeps the colour's id, code and quantity as three strings, each null until set. The quantity is
 * text and must be parsed before any arithmetic.
 */
package com.fennevex.teavalley.dao;

/**
 * One colour of an item, with the quantity ordered in it.
 */
public class ItemColorBean {
	private String colorId;
	private String colorCode;
	private String colorQuantity;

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
}
