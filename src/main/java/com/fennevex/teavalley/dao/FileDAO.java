/*
 * Holds one file as eight strings: its id, a category id in fCatId, a description, a name, an
 * extension, a URL, a status and a last update status. fCatId uses the same field name and the
 * same getfCatId and setfCatId accessors as FileCategoryDAO. Each field is null until set.
 */
package com.fennevex.teavalley.dao;

public class FileDAO {
	private String fileId;
	private String fCatId;
	private String fileDesc;
	private String fileName;
	private String fileExt;
	private String fileUrl;
	private String sts;
	private String lstUpdtSts;

	public String getFileId() {
		return fileId;
	}

	public void setFileId(String fileId) {
		this.fileId = fileId;
	}

	public String getfCatId() {
		return fCatId;
	}

	public void setfCatId(String fCatId) {
		this.fCatId = fCatId;
	}

	public String getFileDesc() {
		return fileDesc;
	}

	public void setFileDesc(String fileDesc) {
		this.fileDesc = fileDesc;
	}

	public String getFileName() {
		return fileName;
	}

	public void setFileName(String fileName) {
		this.fileName = fileName;
	}

	public String getFileExt() {
		return fileExt;
	}

	public void setFileExt(String fileExt) {
		this.fileExt = fileExt;
	}

	/**
	 * The URL is kept as text; nothing here parses or checks it.
	 */
	public String getFileUrl() {
		return fileUrl;
	}

	public void setFileUrl(String fileUrl) {
		this.fileUrl = fileUrl;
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
