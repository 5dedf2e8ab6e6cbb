/*
 * Pairs one category id with one distributor id; both are strings that stay null until their
 * setters run.
 */
package com.fennevex.teavalley.dao;

public class DistributorCategoryBean {
	private String categoryId;
	private String distributorId;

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
}
