/*
 * Holds the value type for one picked local image: a file path plus a checked flag. It is
 * Serializable, so a list of these can travel in a Bundle extra under "photos", as the grid click
 * handler's preview launch does.
 */
package com.zentanix;

import java.io.Serializable;

/**
 * 选图相关的数据：选中的图片在各页面之间以 PhotoItem 列表（extra "photos"）传递
 */
public class PhotoPicker {

	/**
	 * 一张本地图片：文件路径和是否选中
	 */
	public static class PhotoItem implements Serializable {
		private static final long serialVersionUID = 1L;

		private String path;
		private boolean checked;

		public PhotoItem(String path, boolean checked) {
			this.path = path;
			this.checked = checked;
		}

		public String getPath() {
			return path;
		}

		public boolean isChecked() {
			return checked;
		}

		public void setChecked(boolean checked) {
			this.checked = checked;
		}
	}
}
