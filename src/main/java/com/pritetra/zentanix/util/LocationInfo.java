package com.pritetra.zentanix.util;

/**
 * Plain data holder for one location entry. No setter validates its input, so the strings may be
 * null. Status, latitude, longitude and radius stay 0 until set. Status is an int code whose
 * values are not checked here. Latitude and longitude are doubles, and radius is an int. Getters
 * return exactly what was last stored.
 */
public class LocationInfo {

	/** 名字 */
	private String name;

	/** 地址 */
	private String address;

	/** 联系电话 */
	private String phone;

	/** 所在城市 */
	private String city;

	/** 状态 */
	private int status = 0;

	/** 纬度 */
	private double latitude;

	/** 经度 */
	private double longitude;

	/** 备注 */
	private String remark;

	/** 照片 */
	private String photoUrl;

	/** 范围 */
	private int radius;

	/**
	 * 取得名字
	 * 
	 * @return 名字
	 */
	public String getName() {
		return name;
	}

	/**
	 * 设置名字
	 * 
	 * @param name
	 *            名字
	 */
	public void setName(String name) {
		this.name = name;
	}

	/**
	 * 取得地址
	 * 
	 * @return 地址
	 */
	public String getAddress() {
		return address;
	}

	/**
	 * 设置地址
	 * 
	 * @param address
	 *            地址
	 */
	public void setAddress(String address) {
		this.address = address;
	}

	/**
	 * 取得联系电话
	 * 
	 * @return 联系电话
	 */
	public String getPhone() {
		return phone;
	}

	/**
	 * 设置联系电话
	 * 
	 * @param phone
	 *            联系电话
	 */
	public void setPhone(String phone) {
		this.phone = phone;
	}

	/**
	 * 取得所在城市
	 * 
	 * @return 所在城市
	 */
	public String getCity() {
		return city;
	}

	/**
	 * 设置所在城市
	 * 
	 * @param city
	 *            所在城市
	 */
	public void setCity(String city) {
		this.city = city;
	}

	/**
	 * 取得状态
	 * 
	 * @return 状态
	 */
	public int getStatus() {
		return status;
	}

	/**
	 * 设置状态
	 * 
	 * @param status
	 *            状态
	 */
	public void setStatus(int status) {
		this.status = status;
	}

	/**
	 * 取得纬度
	 * 
	 * @return 纬度
	 */
	public double getLatitude() {
		return latitude;
	}

	/**
	 * 设置纬度
	 * 
	 * @param latitude
	 *            纬度
	 */
	public void setLatitude(double latitude) {
		this.latitude = latitude;
	}

	/**
	 * 取得经度
	 * 
	 * @return 经度
	 */
	public double getLongitude() {
		return longitude;
	}

	/**
	 * 设置经度
	 * 
	 * @param longitude
	 *            经度
	 */
	public void setLongitude(double longitude) {
		this.longitude = longitude;
	}

	/**
	 * 取得备注
	 * 
	 * @return 备注
	 */
	public String getRemark() {
		return remark;
	}

	/**
	 * 设置备注
	 * 
	 * @param remark
	 *            备注
	 */
	public void setRemark(String remark) {
		this.remark = remark;
	}

	/**
	 * 取得照片
	 * 
	 * @return 照片
	 */
	public String getPhotoUrl() {
		return photoUrl;
	}

	/**
	 * 设置照片
	 * 
	 * @param photoUrl
	 *            照片
	 */
	public void setPhotoUrl(String photoUrl) {
		this.photoUrl = photoUrl;
	}

	/**
	 * 取得范围
	 * 
	 * @return 范围
	 */
	public int getRadius() {
		return radius;
	}

	/**
	 * 设置范围
	 * 
	 * @param radius
	 *            范围
	 */
	public void setRadius(int radius) {
		this.radius = radius;
	}

}
