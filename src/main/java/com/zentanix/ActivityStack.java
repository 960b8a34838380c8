/*
 * Holds a shared static list of activities and a limit value of nine.
 */
package com.zentanix;

import android.app.Activity;

import java.util.ArrayList;
import java.util.List;

//activity管理类
public class ActivityStack {

	// 保存activity的静态列表
	public static List<Activity> activities = new ArrayList<Activity>();
	public static int limit = 9;

}
