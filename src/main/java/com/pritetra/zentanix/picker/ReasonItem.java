package com.pritetra.zentanix.picker;

/**
 * One row of a ReasonDialog: its id, the text shown and picked, and the icon in front of it.
 */
public class ReasonItem {
	public int id;
	public String name;
	public int iconRes;

	public ReasonItem(int id, String name, int iconRes) {
		this.id = id;
		this.name = name;
		this.iconRes = iconRes;
	}
}
