/*
 * Holds the shared pay-session state and builds order numbers. WxPayHelper writes the trade
 * number, price, title and pay name. WXPayEntryActivity reads those to fill its page and routes by
 * orderClass and returnClass. The constructor puts its context into a static field, which
 * PostResultHandler uses to start activities.
 */
package com.pritetra.zentanix.wxapi;

import android.annotation.SuppressLint;
import android.content.Context;
import android.os.Handler;

import java.text.SimpleDateFormat;
import java.util.Date;

import org.json.JSONObject;

@SuppressLint("HandlerLeak")
public class OrderNumberGenerator {
	public static final int MODEL_WALLET = 0;
	public static final int MODEL_DEFAULT = 1;
	public static final int MODEL_VIP = 2;
	
	static Context context;
	@SuppressLint("SimpleDateFormat")
	public static SimpleDateFormat dateFormat = new SimpleDateFormat("yyyyMMddHHmmssSSS");
	@SuppressLint("SimpleDateFormat")
	public static SimpleDateFormat shortTimeFormat = new SimpleDateFormat("yyMMddHHmmss");
	public static String price = null;
	public static String title = null;
	public static String outTradeNo = null;
	public static String payName = "微信支付";
	/** The pay session: after a payment its result page opens orderClass when paid, returnClass when not. */
	public static Class<?> orderClass = null;
	public static Class<?> returnClass = null;
	public static JSONObject orderInfo = null;
	public Handler handler = new PostResultHandler(this);

	public OrderNumberGenerator(Context context) {
		OrderNumberGenerator.context = context;
	}
	
	/**
	 * Returns 17 timestamp digits, from year down to milliseconds, plus 5 random digits, 22
	 * characters in all.
	 */
	public static String generate(){
		String orderNo = dateFormat.format(new Date());
		for(int i=0;i<5;i++){
			char c = "0123456789".charAt((int)(Math.random()*10));
			orderNo+=c;
		}
		return orderNo;
	}
	
	/**
	 * Uses the same scheme with a 12-digit stamp from two-digit year down to seconds, 17
	 * characters in all.
	 */
	public static String createShortOrderNo(){
		String orderNo = shortTimeFormat.format(new Date());
		for(int i=0;i<5;i++){
			char c = "0123456789".charAt((int)(Math.random()*10));
			orderNo+=c;
		}
		return orderNo;
	}
}
