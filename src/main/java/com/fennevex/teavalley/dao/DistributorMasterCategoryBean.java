/*
 * Holds a single distributor id string, which is null until setDistributorId is called.
 */
package com.fennevex.teavalley.dao;

public class DistributorMasterCategoryBean {
	private String distributorId;

	public String getDistributorId() {
		return distributorId;
	}

	public void setDistributorId(String distributorId) {
		this.distributorId = distributorId;
	}
}
