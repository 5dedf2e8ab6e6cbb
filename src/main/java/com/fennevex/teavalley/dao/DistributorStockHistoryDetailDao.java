/*
 * Holds one line of a stock record: the item's id and name, the quantity as text, the line's own
 * stockdetailid and a stockid. All five are strings that stay null until set, and nothing here
 * checks that qty holds a number.
 */
package com.fennevex.teavalley.dao;

public class DistributorStockHistoryDetailDao {
	private String itemname;
	private String qty;
	private String stockdetailid;
	private String itemid;
	private String stockid;

	public String getItemname() {
		return itemname;
	}

	public void setItemname(String itemname) {
		this.itemname = itemname;
	}

	public String getQty() {
		return qty;
	}

	public void setQty(String qty) {
		this.qty = qty;
	}

	public String getStockdetailid() {
		return stockdetailid;
	}

	public void setStockdetailid(String stockdetailid) {
		this.stockdetailid = stockdetailid;
	}

	public String getItemid() {
		return itemid;
	}

	public void setItemid(String itemid) {
		this.itemid = itemid;
	}

	public String getStockid() {
		return stockid;
	}

	public void setStockid(String stockid) {
		this.stockid = stockid;
	}
}
