/*
 * Holds one free-item entry as strings: focId, the free item's id and the free quantity as text,
 * each null until set.
 */
package com.fennevex.teavalley.dao;

public class FocDetailData {
	private String focId;
	private String freeItemId;
	private String freeQty;

	public String getFocId() {
		return focId;
	}

	public void setFocId(String focId) {
		this.focId = focId;
	}

	public String getFreeItemId() {
		return freeItemId;
	}

	public void setFreeItemId(String freeItemId) {
		this.freeItemId = freeItemId;
	}

	public String getFreeQty() {
		return freeQty;
	}

	public void setFreeQty(String freeQty) {
		this.freeQty = freeQty;
	}
}
