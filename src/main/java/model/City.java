/*
 * A city's name and a mutable district list that callers fill in place through getDistrictList.
 */
package model;

import java.util.ArrayList;
import java.util.List;

/**
 * 城市：名称与所辖区县
 */
public class City {
	private String name;
	private List<District> districtList = new ArrayList<District>();

	public City(String name) {
		this.name = name;
	}

	public String getName() {
		return name;
	}

	public List<District> getDistrictList() {
		return districtList;
	}
}
