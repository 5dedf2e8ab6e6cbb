/*
 * Holds one file category as four strings: an id, a description, a status and a last update
 * status, each null until set.
 */
package com.fennevex.teavalley.dao;

public class FileCategoryDAO {
	private String fCatId;
	private String fCatDesc;
	private String sts;
	private String lstUpdtSts;

	/**
	 * The accessors keep the field's lowercase f, so they are named getfCatId and setfCatId.
	 */
	public String getfCatId() {
		return fCatId;
	}

	public void setfCatId(String fCatId) {
		this.fCatId = fCatId;
	}

	public String getfCatDesc() {
		return fCatDesc;
	}

	public void setfCatDesc(String fCatDesc) {
		this.fCatDesc = fCatDesc;
	}

	public String getSts() {
		return sts;
	}

	public void setSts(String sts) {
		this.sts = sts;
	}

	public String getLstUpdtSts() {
		return lstUpdtSts;
	}

	public void setLstUpdtSts(String lstUpdtSts) {
		this.lstUpdtSts = lstUpdtSts;
	}
}
