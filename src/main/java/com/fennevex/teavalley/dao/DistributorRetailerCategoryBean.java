/*
 * Links one distributor, one retailer and one category by their id strings. The three fields are
 * independent and each is null until set; no method checks that they match one another.
 */
package com.fennevex.teavalley.dao;

public class DistributorRetailerCategoryBean {
	private String distributorId;
	private String retailerId;
	private String categoryId;

	public String getDistributorId() {
		return distributorId;
	}

	public void setDistributorId(String distributorId) {
		this.distributorId = distributorId;
	}

	public String getRetailerId() {
		return retailerId;
	}

	public void setRetailerId(String retailerId) {
		this.retailerId = retailerId;
	}

	public String getCategoryId() {
		return categoryId;
	}

	public void setCategoryId(String categoryId) {
		this.categoryId = categoryId;
	}
}
