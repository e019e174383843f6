/*
 * Top of the province, city and district tree: it holds its id and shengName, exposed as Place's
 * generic id and name, together with its cities.
 */
package com.example.model;

import java.util.ArrayList;
import java.util.List;

/**
 * A province of the server's getArea list, with its cities.
 */
public class Province extends Place {

	private String id;
	private String shengName;
	/**
	 * Starts empty rather than null.
	 */
	private List<City> shiList = new ArrayList<City>();

	@Override
	public String getName() {
		return shengName;
	}

	@Override
	public String getId() {
		return id;
	}

	public String getShengName() {
		return shengName;
	}

	public List<City> getShiList() {
		return shiList;
	}
}
