/*
 * Holds one distributor stock entry as four strings: its stock id, the distributor id, and the
 * date and time. DistributorStockHistoryAdapter shows the date and time of each entry in one list
 * row.
 */
package com.fennevex.teavalley.dao;

public class DistributorStockHistoryDao {
	private String stockid;
	private String distributorid;
	private String date;
	private String time;

	public String getStockid() {
		return stockid;
	}

	public void setStockid(String stockid) {
		this.stockid = stockid;
	}

	public String getDistributorid() {
		return distributorid;
	}

	public void setDistributorid(String distributorid) {
		this.distributorid = distributorid;
	}

	public String getDate() {
		return date;
	}

	public void setDate(String date) {
		this.date = date;
	}

	public String getTime() {
		return time;
	}

	public void setTime(String time) {
		this.time = time;
	}
}
