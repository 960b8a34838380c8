/*
 * Keeps app settings in a private SharedPreferences file named "mt", held in static fields. The
 * Context constructor must run once before any static method, or preference and editor are null.
 * Each save commits right away, and clear removes every key. The JSON helpers turn stored strings
 * into org.json objects and return null for empty or unparseable input.
 */
package com.pritetra.zentanix.util;

import android.content.Context;
import android.content.SharedPreferences;

import com.tendcloud.tenddata.TCAgent;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 偏好设置
 */
public class BasePreference {
    private static Context mcontext;
    public static SharedPreferences preference;
    public static SharedPreferences.Editor editor;
    /**
     * Leaves the static fields as they are.
     */
    public BasePreference(){}

    public BasePreference(Context context) {
        mcontext = context;
        preference = mcontext.getSharedPreferences("mt", Context.MODE_PRIVATE);
        editor = preference.edit();

    }


    // 数字保存
    public static void saveAsInt(String key, int vaue) {
        editor.putInt(key, vaue);
        // commit writes synchronously before returning.
        editor.commit();
    }

    // 获取数字
    public static int getAsInt(String key) {
        // A missing key yields 0, the same as a stored 0.
        return preference.getInt(key, 0);
    }

    // 字符串保存
    public static void saveAsString(String key, String value) {
        editor.putString(key, value);
        editor.commit();
    }

    // 字符串获取
    public static String getAsString(String key) {
        // A missing key yields "", which the JSON helpers below treat as nothing to parse.
        return preference.getString(key, "");
    }

    /**
     * 将字符串演变为JSONObject
     *
     * @param MString 字符串
     * @return 返回JSONObject，解析失败或为空时返回null
     */
    public static JSONObject getJSONObject(String MString) {
        // An empty string skips parsing and returns null; a null argument throws a
        // NullPointerException on equals.
        if (!MString.equals("")) {
            try {
                JSONObject jo = new JSONObject(MString);
                return jo;
            } catch (JSONException e) {
                // The parse error is reported and the method falls through to return null.
                TCAgent.onError(InitializedData.mContext, e);
            }
        }
        return null;
    }

    /**
     * 将字符串演变为JSONArray
     *
     * @param pm_string 字符串
     * @return 返回JSONArray，解析失败或为空时返回null
     */
    public static JSONArray getJSONArray(String pm_string) {
        if (!pm_string.equals("")) {
            try {
                JSONArray ja = new JSONArray(pm_string);
                return ja;
            } catch (JSONException e) {
                TCAgent.onError(InitializedData.mContext, e);
            }
        }
        return null;
    }

    /**
     * 用户位置的存储和获取
     *
     * @param location 位置
     */
    public static void saveUserLocation(String location) {
        editor.putString("Location", location);
        editor.commit();
    }

    public static String getUserLoation() {
        return preference.getString("Location", "");
    }


    /**
     * 所有的保存数据清空
     */
    public static void clear() {
        // Removes every key in "mt", including Location.
        editor.clear();
        editor.commit();
    }

}
