/*
 * A data holder with no logic. PinyinComparator orders instances and SortAdapter groups them by
 * sortLetters, and name is the text each row shows.
 */
package com.example.utils;

/**
 * A school of the server's getSchool list (name, type) with the letter it is sorted under.
 */
public class SortModel {

	private String name;
	/** 小学, 中学 or 高中 */
	private String type;
	/** The upper-case first letter of the name's pinyin, or "#". */
	private String sortLetters;

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getType() {
		return type;
	}

	public String getSortLetters() {
		return sortLetters;
	}

	public void setSortLetters(String sortLetters) {
		this.sortLetters = sortLetters;
	}
}
