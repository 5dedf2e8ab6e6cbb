/*
 * Holds one target or incentive for display, with its type, reward, threshold, achieved value,
 * descriptions and date range all kept as text. No field is parsed or checked here.
 */
package com.fennevex.teavalley.dao;

public class TargetsIncentivesShowDAO {
	private String type;
	/**
	 * rewardAmount is free text; no currency or number format is enforced here.
	 */
	private String rewardAmount;
	private String number;
	private String shortDesc;
	/**
	 * minimumValue and achievedValue are Strings, so compare them only after parsing: compared as
	 * text, "9" sorts after "10".
	 */
	private String minimumValue;
	private String achievedValue;
	/**
	 * endDate, startDate and duration are stored independently; nothing here keeps them consistent
	 * with one another.
	 */
	private String endDate;
	private String longDesc;
	private String startDate;
	private String duration;

	public String getType() {
		return type;
	}

	public void setType(String type) {
		this.type = type;
	}

	public String getRewardAmount() {
		return rewardAmount;
	}

	public void setRewardAmount(String rewardAmount) {
		this.rewardAmount = rewardAmount;
	}

	public String getNumber() {
		return number;
	}

	public void setNumber(String number) {
		this.number = number;
	}

	public String getShortDesc() {
		return shortDesc;
	}

	public void setShortDesc(String shortDesc) {
		this.shortDesc = shortDesc;
	}

	public String getMinimumValue() {
		return minimumValue;
	}

	public void setMinimumValue(String minimumValue) {
		this.minimumValue = minimumValue;
	}

	public String getAchievedValue() {
		return achievedValue;
	}

	public void setAchievedValue(String achievedValue) {
		this.achievedValue = achievedValue;
	}

	public String getEndDate() {
		return endDate;
	}

	public void setEndDate(String endDate) {
		this.endDate = endDate;
	}

	public String getLongDesc() {
		return longDesc;
	}

	public void setLongDesc(String longDesc) {
		this.longDesc = longDesc;
	}

	public String getStartDate() {
		return startDate;
	}

	public void setStartDate(String startDate) {
		this.startDate = startDate;
	}

	public String getDuration() {
		return duration;
	}

	public void setDuration(String duration) {
		this.duration = duration;
	}
}
