/*
 * Decides whether the user may add another fb or qb entry today by comparing a daily limit with
 * today's entries. The limit comes from the user info JSON in PublicData. It is raised when a
 * ctime value is present, and raised again by a bonus while a VIP window covers the current time.
 * The count comes from PublicData's fbzcommo or qbzcommo array. Any JSON error while reading the
 * limit means no quota, so a missing key blocks the action instead of allowing it.
 */
package com.pritetra.zentanix.util;

import com.tendcloud.tenddata.TCAgent;

import java.text.DateFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class QuotaChecker {

	/**
	 * Produces and parses the timestamps that are compared against the VIP window and the entry
	 * times.
	 */
	public static DateFormat dateFormat = new SimpleDateFormat(
			"yyyy-MM-dd HH:mm:ss");
	
	/**
	 * Example: fb_maxNum 3 and a non-empty ctime give 4, and an active VIP with ef_fb 2 gives 6,
	 * so the result is true until six entries fall on today.
	 */
	public static boolean isFbQuotaLeft() {
		boolean isQuotaLeft = true;
		JSONObject me = PublicData.getInstance().getMyinfo();
		try {
			int maxNum = me.getInt("fb_maxNum");
			String ctime = me.has("ctime") ? me.getString("ctime") : "";
			// A ctime of zero or one character is treated as absent, so it adds nothing.
			if (ctime.length() > 1)maxNum++;
			String now = dateFormat.format(new Date());
			if (me.getInt("isVip") == 1) {
				String vipStart = me.getString("vip_stime");
				String vipEnd = me.getString("vip_etime");
				int startStatus = DateUtils.compareDateStrings(now,vipStart);
				int endStatus = DateUtils.compareDateStrings(now,vipEnd);
				int ef_fb = me.has("ef_fb")?me.getInt("ef_fb"):0;
				// The bonus applies only when the start comparison is zero or more and the end
				// comparison is negative.
				if (startStatus>=0 && endStatus<0)
					maxNum = maxNum+ ef_fb;
				    
			}	
			// With maxNum 4 and 4 entries today, no quota is left.
			if (maxNum <= countFbToday())
				isQuotaLeft = false;
			
		} catch (JSONException e) {
			TCAgent.onError(InitializedData.mContext, e);
			isQuotaLeft = false;
		}
		
		return isQuotaLeft;
	}

	/**
	 * Works like isFbQuotaLeft, but a ctime adds 3 instead of 1 and the VIP bonus is read from
	 * ef_qd.
	 */
	public static boolean isQbQuotaLeft() {
		boolean isQuotaLeft = true;
		JSONObject me = PublicData.getInstance().getMyinfo();
		try {
			int maxNum = me.getInt("qb_maxNum");
			String ctime = me.has("ctime") ? me.getString("ctime") : "";
			if (ctime.length() > 1)maxNum+=3;
			
			String now = dateFormat.format(new Date());
			if (me.getInt("isVip") == 1) {
				String vipStart = me.getString("vip_stime");
				String vipEnd = me.getString("vip_etime");
				int startStatus = DateUtils.compareDateStrings(now,vipStart);
				int endStatus = DateUtils.compareDateStrings(now,vipEnd);
				int ef_qd = me.has("ef_qd")?me.getInt("ef_qd"):0;
				if (startStatus>=0 && endStatus<0)
					maxNum = maxNum+ ef_qd;
				    
				
			}
			
			if (maxNum <= countQbToday())isQuotaLeft = false;
			
		} catch (JSONException e) {
			TCAgent.onError(InitializedData.mContext, e);
			isQuotaLeft = false;
		}
		
		return isQuotaLeft;
	}
	
	/**
	 * Counts the fbzcommo entries whose creationtime falls on today, returning 0 when the array is
	 * null.
	 */
	public static int countFbToday() {
		int count = 0;
		JSONArray fbzcommo = PublicData.getInstance().getFbzcommo();
		if (fbzcommo != null) {
			for (int i = fbzcommo.length() - 1; i >= 0; i--) {
				try {
					JSONObject commo = fbzcommo.getJSONObject(i);
					String cotime = commo.getString("creationtime");
					// An entry with no creationtime or with an unparsable one is reported and left
					// out of the count.
					if (DateUtils.isToday(dateFormat.parse(cotime)))
						count++;
				} catch (JSONException e) {
					TCAgent.onError(InitializedData.mContext, e);
				} catch (ParseException e) {
					TCAgent.onError(InitializedData.mContext, e);
				}
			}
		}
		return count;
	}
	
	/**
	 * Counts qbzcommo entries the same way, but reads each entry's gettime field.
	 */
	public static int countQbToday() {
		int count = 0;
		JSONArray qbzcommo = PublicData.getInstance().getQbzcommo();
		if (qbzcommo != null) {
			for (int i = qbzcommo.length() - 1; i >= 0; i--) {
				try {
					JSONObject commo = qbzcommo.getJSONObject(i);
					String cotime = commo.getString("gettime");
					if (DateUtils.isToday(dateFormat.parse(cotime)))
						count++;
				} catch (JSONException e) {
					TCAgent.onError(InitializedData.mContext, e);
				} catch (ParseException e) {
					TCAgent.onError(InitializedData.mContext, e);
				}
			}
		}
		return count;
	}

}
