/*
 * Keeps one static province, city and district selection over province_list as indices, which the
 * getters turn into model objects. Choosing a higher level resets the lower indices to -1, so
 * selections must go province, then city, then district. Once all three resolve,
 * setSelectedDistrict copies their names and ids into the user's ReaderConfig.
 */
package com.example.manager.comm;

import com.example.model.City;
import com.example.model.District;
import com.example.model.Province;
import com.example.model.ReaderConfig;
import com.example.mywork.login.proxy.UserManager;

import java.util.ArrayList;
import java.util.List;

public class PlaceManager {

	/**
	 * -1 means nothing is selected; the getters return null for it and for any index outside the
	 * current list.
	 */
	private static int province_index = -1;
	private static int city_index = -1;
	private static int district_index = -1;

	public static List<Province> province_list = new ArrayList<Province>();

	private PlaceManager() {
	}

	public static void setSelectedProvinceIndex(int index) {
		province_index = index;
		city_index = -1;
		district_index = -1;
	}

	public static void setSelectedCity(int index) {
		city_index = index;
		district_index = -1;
	}

	public static void setSelectedDistrict(int index) {
		district_index = index;
		Province province = getProvince();
		City city = getCity();
		District district = getDistrict();
		// Nothing is written unless all three levels resolve; if UserManager has no ReaderConfig,
		// a new one is created and stored.
		if (province != null && city != null && district != null) {
			ReaderConfig readerConfig = UserManager.getInstance()
					.getReaderConfig();
			if (readerConfig == null) {
				readerConfig = new ReaderConfig();
			}
			readerConfig.setShengName(province.getShengName());
			readerConfig.setShengId(province.getId());
			readerConfig.setShiName(city.getShiName());
			readerConfig.setShiId(city.getShiID());
			readerConfig.setAreaName(district.getAreaName());
			readerConfig.setAreaId(district.getAreaID());
			UserManager.getInstance().setReaderConfig(readerConfig);
		}
	}

	public static Province getProvince() {
		if (province_index > -1 && province_index < province_list.size()) {
			return province_list.get(province_index);
		}
		return null;
	}

	public static City getCity() {
		Province p = getProvince();
		if (p != null) {
			// The city index is checked against the current province's city list, so an index
			// larger than that list returns null.
			if (city_index > -1 && city_index < p.getShiList().size()) {
				return p.getShiList().get(city_index);
			}
		}
		return null;
	}

	public static District getDistrict() {
		City c = getCity();
		if (c != null) {
			if (district_index > -1 && district_index < c.getAreaList().size()) {
				return c.getAreaList().get(district_index);
			}
		}
		return null;
	}
}
