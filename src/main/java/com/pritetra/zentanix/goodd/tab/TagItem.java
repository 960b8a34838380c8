/*
 * Holds one selectable tag: its display name, its position in the source list, a background
 * drawable id, a selected flag, and count and total values.
 */
package com.pritetra.zentanix.goodd.tab;

import java.io.Serializable;

public class TagItem implements Serializable {
	private static final long serialVersionUID = 2684657309332033242L;
	/**
	 * Background drawable for the unselected state; ColorPopupWindow sets it to
	 * R.drawable.btn_tag.
	 */
	private int tagId;
	/**
	 * Position in the source JSON array: specArray for colour tags, combinArray for package tags.
	 */
	private int index;
	private int count;
	private int total;
	private String name;
	private boolean selected;

	public TagItem() {
		super();
	}

	public TagItem(int index, String name) {
		this.index = index;
		this.name = name;
	}

	public int getTagId() {
		return tagId;
	}

	public int getIndex() {
		return index;
	}

	public int getCount() {
		return count;
	}

	public int getTotal() {
		return total;
	}

	public String getName() {
		return name;
	}
	public boolean isSelected() {
		return selected;
	}

	public void setTagId(int tagId) {
		this.tagId = tagId;
	}
	public void setSelected(boolean selected) {
		this.selected = selected;
	}

	public void setIndex(int index) {
		this.index = index;
	}

	public void setCount(int count) {
		this.count = count;
	}

	public void setTotal(int total) {
		this.total = total;
	}

	public void setName(String name) {
		this.name = name;
	}
}
