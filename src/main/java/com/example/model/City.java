/*
 * Carries a city's id, name and districts, and exposes shiID and shiName as Place's generic id and
 * name.
 */
package com.example.model;

import java.util.ArrayList;
import java.util.List;

/**
 * A city of a province, with its districts.
 */
public class City extends Place {

	private String shiID;
	private String shiName;
	/**
	 * Starts as an empty list, so a newly built City has no null district list.
	 */
	private List<District> areaList = new ArrayList<District>();

	@Override
	public String getName() {
		return shiName;
	}

	@Override
	public String getId() {
		return shiID;
	}

	public String getShiID() {
		return shiID;
	}

	public String getShiName() {
		return shiName;
	}

	public List<District> getAreaList() {
		return areaList;
	}
}
