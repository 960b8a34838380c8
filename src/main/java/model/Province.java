/*
 * A province's name and a mutable city list that callers fill in place through getCityList.
 */
package model;

import java.util.ArrayList;
import java.util.List;

/**
 * 省份：名称与所辖城市
 */
public class Province {
	private String name;
	private List<City> cityList = new ArrayList<City>();

	public Province(String name) {
		this.name = name;
	}

	public String getName() {
		return name;
	}

	public List<City> getCityList() {
		return cityList;
	}
}
