/*
 * Mutable settings bean that UserManager stores as JSON and reads back. Each of the three region
 * levels has a name and an id, while grade, term and school carry only a name.
 */
package com.example.model;

/**
 * The user's reading settings: region, grade, term and school. Every field starts as "" so a new
 * config shows empty texts.
 */
public class ReaderConfig {

	/**
	 * A setter given null stores null; the empty defaults hold only until then.
	 */
	private String shengName = "";
	private String shengId = "";
	private String shiName = "";
	private String shiId = "";
	private String areaName = "";
	private String areaId = "";
	/**
	 * UserManager.setReaderConfig also copies this value to its own preference key, so it can be
	 * read without parsing the whole config.
	 */
	private String gradeName = "";
	private String termName = "";
	private String schoolName = "";

	public String getShengName() {
		return shengName;
	}

	public void setShengName(String shengName) {
		this.shengName = shengName;
	}

	public String getShengId() {
		return shengId;
	}

	public void setShengId(String shengId) {
		this.shengId = shengId;
	}

	public String getShiName() {
		return shiName;
	}

	public void setShiName(String shiName) {
		this.shiName = shiName;
	}

	public String getShiId() {
		return shiId;
	}

	public void setShiId(String shiId) {
		this.shiId = shiId;
	}

	public String getAreaName() {
		return areaName;
	}

	public void setAreaName(String areaName) {
		this.areaName = areaName;
	}

	public String getAreaId() {
		return areaId;
	}

	public void setAreaId(String areaId) {
		this.areaId = areaId;
	}

	public String getGradeName() {
		return gradeName;
	}

	public void setGradeName(String gradeName) {
		this.gradeName = gradeName;
	}

	public String getTermName() {
		return termName;
	}

	public void setTermName(String termName) {
		this.termName = termName;
	}

	public String getSchoolName() {
		return schoolName;
	}

	public void setSchoolName(String schoolName) {
		this.schoolName = schoolName;
	}
}
