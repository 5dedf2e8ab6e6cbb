/*
 * Pairs a feature's logical id with its view visibility status, both stored as strings. Neither
 * value is checked or converted here, so whatever text the caller sets is kept as it is.
 */
package com.fennevex.teavalley.dao;

public class FeatureConfigurationDAO {
	private String featureLogicalId;
	private String viewVisibilityStatus;

	public String getFeatureLogicalId() {
		return featureLogicalId;
	}

	public void setFeatureLogicalId(String featureLogicalId) {
		this.featureLogicalId = featureLogicalId;
	}

	public String getViewVisibilityStatus() {
		return viewVisibilityStatus;
	}

	public void setViewVisibilityStatus(String viewVisibilityStatus) {
		this.viewVisibilityStatus = viewVisibilityStatus;
	}
}
