/*
 * Carries the distributor id that DBManager.getDistributorId finds, or "" when none.
 */
package com.fennevex.teavalley.dao;

public class RetailerToDistriburorMapDao {
	private String dstId;

	public String getDstId() {
		return dstId;
	}

	public void setDstId(String dstId) {
		this.dstId = dstId;
	}
}
