/*
 * Supplies a placeholder business phone and finds the current user's phone, preferring the
 * profile's "phone" field and falling back to the stored login mobile; the result is never null.
 */
package com.pritetra.zentanix.util;

import org.json.JSONObject;

/**
 * 联系方式：商务合作电话，以及当前登录用户的手机号。
 */
public class ServiceContacts {

	/** 商务合作电话（占位号码） */
	public static String businessPhone = "4000000000";

	/** 当前用户的手机号：用户资料中的 phone，没有时用保存的登录手机号 */
	public static String getUserTel() {
		JSONObject myinfo = PublicData.getInstance().getMyinfo();
		String tel = myinfo == null ? "" : myinfo.optString("phone", "");
		if (tel.equals("")) {
			tel = InitializedData.getMobile();
		}
		return tel == null ? "" : tel;
	}
}
