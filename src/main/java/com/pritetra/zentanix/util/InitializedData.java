/*
 * Keeps application-wide static state and starts the app's components. The constructor stores the
 * context in mContext, obtains SID through the native getJniData, initializes Fresco and then
 * constructs a series of helpers with the same context. saveDatas copies whichever known keys a
 * server JSON object carries into the PublicData singleton while holding objdata, and
 * saveLoadDatas adds a fixed delay and a callback after it. getDatas returns the first info value
 * of a table read through BaseEx.baseEx. Error paths report through TCAgent.onError with mContext,
 * which stays null until the constructor has run.
 */
package com.pritetra.zentanix.util;

import android.annotation.SuppressLint;
import android.content.Context;
import android.database.Cursor;
import android.os.Handler;

import com.facebook.drawee.backends.pipeline.Fresco;
import com.zentanix.Alarm_Location;
import com.zentanix.DeviceInfo;
import com.zentanix.AppStarter;
import com.tendcloud.tenddata.TCAgent;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import org.apache.http.client.methods.HttpPost;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 数据初始化
 * 
 */
public class InitializedData {
	/**
	 * 上下文对象
	 */
	public static Context mContext;
	/**
	 * The pattern uses a 24-hour clock (HH runs 00 to 23) with second precision; getDatatime
	 * formats with it.
	 */
	@SuppressLint("SimpleDateFormat")
	public static SimpleDateFormat ymd = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
	public static JSONObject myinfo = null;
	public static String datas = null;
	public static String commo = null;
	public static String ads = null;
	/**
	 * Assigned by the constructor from getJniData before any helper is built.
	 */
	public static String SID = null;
	public static boolean isFlush = false;
	public static boolean isheart = false;
	public static boolean isload = true;

	public static boolean islogin = false;
	/**
	 * Epoch milliseconds of the latest saveDatas call whose input had a myinfo key; 0 until then.
	 */
	public static long lastUpdateTime = 0;
	public static Object obj = new Object();
	/**
	 * Monitor held by saveDatas for its whole run, so two concurrent saves apply their keys one
	 * after the other rather than interleaved.
	 */
	public static Object objdata = new Object();
	public static Handler handler = new ResponseHandler();

	/**
	 * Returns the current local time formatted with ymd, or an empty string if formatting throws.
	 */
	public static String getDatatime() {
		String date = "";
		try {
			date = ymd.format(new Date());
		} catch (Exception e) {
		}
		return date;
	}

	/**
	 * @param context
	 *            上下文对象
	 */

	public InitializedData(Context context) {
		super();
		// Stored before anything else because getJniData receives it next, and the error reporting
		// used across the class's static methods reads mContext.
		InitializedData.mContext = context;
		SID = getJniData(InitializedData.mContext);
		// 初始化FreseCo
		Fresco.initialize(InitializedData.mContext);
		// 用上下文初始化各组件
		new AppStarter(InitializedData.mContext);
		new DeviceInfo(InitializedData.mContext);
		// getSingInfo is a static call; the objects built around it are not kept, so they matter
		// only for what their constructors do with the context.
		FileTool.getSingInfo(InitializedData.mContext);
		new BasePreference(InitializedData.mContext);
		new Alarm_Location(InitializedData.mContext);
		new BaseEx(InitializedData.mContext);
		new ConfigLoader(InitializedData.mContext);
	}

	/**
	 * Declared native with no Java body; within this class only getJniData is called, from the
	 * constructor.
	 */
	public static native String DB();

	public static native String TAB();

	public static native String ImageUri(String imgName);

	public static native String mallUri();

	public static native void saveInfo(String str, String sdkversion);

	public static native String getJniData(Context objectFolder);

	public static native byte[] deBase(String txt);

	public static native String loadDatas();

	public static native String JniString_1(String sss);

	public static native String loginData(String username, String passwd);

	public static native String hex(int length);

	public static native String heax(int length);

	public static native void setON();

	public static native String getlogout();

	public static native String getFile();

	public static native String getSignData(Context context);

	public static native String getResults(String temp);

	public static native String checkFiles();

	public static native void saveDates(int key, String value);

	public static native String getNormalDatas(String key);

	public static native String getAsStringDates(int key);

	public static native String getDataInfo(JSONObject json, String crc);

	public static native String getUnitPackage(JSONObject json, String userid);

	public static native String getComPackage(JSONObject json, String userid);

	public static native String getAddressInfo(JSONObject json, String userid);

	public static native String getImagesInfo(JSONObject json);

	public static native int getState();

	public static native String getCode(String checkcode);

	public static native String checkPipes();

	public static native String getDataPackage(String unit);

	public static native String getGoodsInfo(String userid, String password);

	public static native String getsexdatas();

	public static native String getStrData(String dateString, String message);

	public static native String getMyInfo();

	public static native String getHeadImagDatas(String url, String header_url);

	public static native String getInfoMD5(byte[] getCode);

	public static native String getGoodsOrderInfo(JSONObject json, String crc);

	public static native String txOrderInfo(JSONObject json, String crc);

	public static native String holdDatas();

	public static native void doSomething();

	public static native String reqCharge(JSONObject myJSON, String crc);

	public static native String CheckInDatas();

	public static native String getYzCode();

	public static native String getMobile();
	
	public static native String enBase(byte[] getCode);

	public static native String getAPPID();

	public static native String getADDID();

	public static native HttpPost getHttpPost(String domain);

	public static native String getSDPath();

	/**
	 * @return 扩展json对象接口
	 */
	public static JSONObject add(JSONObject myJSON, String add, Object value) {
		// Puts value under key add and returns the same object so calls can chain; a JSONException
		// is reported and swallowed, so the caller gets myJSON back either way.
		try {
			myJSON.put(add, value);
		} catch (JSONException e) {
			TCAgent.onError(mContext, e);
		}
		return myJSON;
	}

	/**
	 * @param jsonobj
	 *            待存储的数据
	 */
	public static void saveDatas(JSONObject jsonobj) {
		// Each key is applied only if present, so a partial payload updates only those PublicData
		// fields. A JSONException, for example when a key holds the wrong type, ends the method at
		// that key; fields set earlier in the sequence stay set and later ones are skipped.
		synchronized (objdata) {
			try {
				if (jsonobj.has("myinfo")) {
					JSONObject myinfo = jsonobj.getJSONObject("myinfo");
					PublicData.getInstance().setMyinfo(myinfo);
					lastUpdateTime = System.currentTimeMillis();
				}
				if (jsonobj.has("mygoods")) {
					JSONArray mygoods = jsonobj.getJSONArray("mygoods");
					PublicData.getInstance().setMygoods(mygoods);
				}
				if (jsonobj.has("fbzcommo")) {
					JSONArray fbzcommo = jsonobj.getJSONArray("fbzcommo");
					PublicData.getInstance().setFbzcommo(fbzcommo);
				}
				if (jsonobj.has("fbzqscommo")) {
					JSONArray fbzqscommo = jsonobj.getJSONArray("fbzqscommo");
					PublicData.getInstance().setFbzqscommo(fbzqscommo);
				}
				if (jsonobj.has("qbzcommo")) {
					JSONArray qbzcommo = jsonobj.getJSONArray("qbzcommo");
					PublicData.getInstance().setQbzcommo(qbzcommo);
				}
				if (jsonobj.has("qbzqscommo")) {
					JSONArray qbzqscommo = jsonobj.getJSONArray("qbzqscommo");
					PublicData.getInstance().setQbzqscommo(qbzqscommo);
				}
				if (jsonobj.has("corder")) {
					JSONArray corder = jsonobj.getJSONArray("corder");
					PublicData.getInstance().setCommoorder(corder);
				}
				if (jsonobj.has("addrs")) {
					JSONArray addrs = jsonobj.getJSONArray("addrs");
					PublicData.getInstance().setAddrs(addrs);
				}
				if (jsonobj.has("ybills")) {
					JSONArray ybills = jsonobj.getJSONArray("ybills");
					PublicData.getInstance().setYbills(ybills);
				}
				if (jsonobj.has("dbills")) {
					JSONArray dbills = jsonobj.getJSONArray("dbills");
					PublicData.getInstance().setDbills(dbills);
				}
				if (jsonobj.has("frozen")) {
					JSONArray frozen = jsonobj.getJSONArray("frozen");
					PublicData.getInstance().setFrozen(frozen);
				}
				// A non-empty update object is stored and ConfigLoader.handler gets message 10; an
				// empty one, such as {"update":{}}, sends 4 and leaves the stored update as it
				// was.
				if (jsonobj.has("update")) {
					JSONObject obj = jsonobj.getJSONObject("update");
					if (obj != null && obj.length() > 0) {
						PublicData.getInstance().setUpdate(obj);
						ConfigLoader.handler.sendEmptyMessage(10);
					} else {
						ConfigLoader.handler.sendEmptyMessage(4);
					}
				}
				if (jsonobj.has("version")) {
					// The version object is stored even when empty, unlike update.
					JSONObject obj = jsonobj.getJSONObject("version");
					PublicData.getInstance().setVersion(obj);
				}
				if (jsonobj.has("datas")) {
					JSONArray datas = jsonobj.getJSONArray("datas");
					PublicData.getInstance().setGameData(datas);
				}
				if (jsonobj.has("gs")) {
					JSONArray gs = jsonobj.getJSONArray("gs");
					PublicData.getInstance().setGameserver(gs);
				}
				if (jsonobj.has("commo")) {
					JSONArray commo = jsonobj.getJSONArray("commo");
					PublicData.getInstance().setCommoditylist(commo);
				}
				if (jsonobj.has("ads")) {
					JSONArray ads = jsonobj.getJSONArray("ads");
					PublicData.getInstance().setAds(ads);
				}
				if (jsonobj.has("goods")) {
					JSONArray goods = jsonobj.getJSONArray("goods");
					PublicData.getInstance().setGoods(goods);
				}
				if (jsonobj.has("brands")) {
					JSONArray brands = jsonobj.getJSONArray("brands");
					PublicData.getInstance().setBrands(brands);
				}
				if (jsonobj.has("gclass")) {
					JSONArray gclass = jsonobj.getJSONArray("gclass");
					PublicData.getInstance().setClasses(gclass);
				}
				if (jsonobj.has("dwmall")) {
					// dwmall is read as a string; Android's org.json getString converts a
					// non-string value to text rather than throwing.
					String dwmall = jsonobj.getString("dwmall");
					PublicData.getInstance().setDwmall(dwmall);
				}
				if (jsonobj.has("STitle")) {
					JSONArray ems = jsonobj.getJSONArray("STitle");
					PublicData.getInstance().setShopTitle(ems);
				}
				if (jsonobj.has("rchgds")) {
					JSONArray ems = jsonobj.getJSONArray("rchgds");
					PublicData.getInstance().setRechargeGoods(ems);
				}
				if (jsonobj.has("isShop")) {
					// The stored value is the reverse of the flag: {"isShop":true} stores 0 and
					// false stores 1.
					boolean isBusy = jsonobj.getBoolean("isShop");
					PublicData.getInstance().setIsshop(isBusy ? 0:1);
				}
			} catch (JSONException e) {
				TCAgent.onError(mContext, e);
			}
		}
	}

	/**
	 * @param task
	 *            回调函数对象
	 */
	public static void saveLoadDatas(TaskCallback task, JSONObject jsonobj) {
		// Blocks the calling thread for 2000 ms after saving and before task.onFinished; the
		// objdata lock is already released during the sleep. If the sleep is interrupted, the
		// error is reported and onFinished is not called.
		try {
			saveDatas(jsonobj);
			Thread.sleep(2000);
			task.onFinished();
		} catch (InterruptedException e) {
			TCAgent.onError(mContext, e);
		}
	}

	/**
	 * @param table
	 *            表名输入
	 * @return json字符串数据读取结果
	 */
	public static synchronized String getDatas(String table) {
		// Synchronized on the class, so only one getDatas query runs at a time; returns null if
		// the table yields no rows or the query throws.
		Cursor cursor = null;
		List<String> contentValues = new ArrayList<String>();
		String result = null;
		try {
			// Only the info column is requested and no selection is given, so every row of table
			// is read even though only the first value is returned.
			cursor = BaseEx.baseEx.Query(table, new String[] { "info" }, null, null, null, null, null);
			while (cursor != null && cursor.moveToNext()) {
				contentValues.add(cursor.getString(cursor.getColumnIndex("info")));
			}
			if (contentValues.size() > 0 && (contentValues.get(0) != null
					|| !"".equals(contentValues.get(0)))) {
				result = contentValues.get(0);
			}
		} catch (Exception e) {
			TCAgent.onError(mContext, e);
		} finally {
			// The cursor is closed before the connection, and both happen on success or failure.
			if (cursor != null) {
				cursor.close();
			}
			BaseEx.closeDBConnect();
		}
		return result;
	}
}
