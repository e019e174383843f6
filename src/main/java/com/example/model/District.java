/*
 * Holds a district's id and name and exposes areaID and areaName as Place's generic id and name;
 * it has no child places.
 */
package com.example.model;

/**
 * A district of a city.
 */
public class District extends Place {

	private String areaID;
	private String areaName;

	@Override
	public String getName() {
		return areaName;
	}

	@Override
	public String getId() {
		return areaID;
	}

	public String getAreaID() {
		return areaID;
	}

	public String getAreaName() {
		return areaName;
	}
}
