/*
 * Handles the goods-detail reply: message arg1 24 carries the server's JSON text in obj. On
 * success it saves the shared data, copies the goodsinfo object and the PJinfo array into
 * GoodsDetail's static fields and asks GoodsDetail to render them; on a non-success reply or
 * unreadable data it shows a two-second toast.
 */
package com.pritetra.zentanix.goodd.tab;

import android.os.Handler;
import android.os.Message;

import com.zentanix.R;
import com.pritetra.zentanix.util.CustomToast;
import com.pritetra.zentanix.util.InitializedData;

import java.io.UnsupportedEncodingException;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 获取商品详细信息处理类
 */

class GoodsDetailHandler extends Handler {

    @Override
    public void handleMessage(Message message) {
        super.handleMessage(message);

        // Only arg1 24 is handled; any other value is ignored.
        switch (message.arg1) {
            case 24:
                if (message.obj != null) {
                    String obj = (String) message.obj;
                    JSONObject jsonObject = null;
                    try {
                        // Parse errors are swallowed, so jsonObject stays null and the data-error
                        // toast below is shown.
                        jsonObject = new JSONObject(new String(obj.getBytes("UTF-8")));
                    } catch (JSONException e) {
                    } catch (UnsupportedEncodingException e) {
                    }
                    if (jsonObject != null) {
                        try {
                            String result = jsonObject.getString("result");
                            if (result.equals("success")) {
                                InitializedData.saveDatas(jsonObject);
                                // Each field is replaced only when the key is present and not JSON
                                // null, so an absent key leaves the value from an earlier reply in
                                // place.
                                if (jsonObject.has("goodsinfo") && !jsonObject.isNull("goodsinfo")) {
                                    GoodsDetail.goodsJson = jsonObject.getJSONObject("goodsinfo");
                                }
                                if (jsonObject.has("PJinfo") && !jsonObject.isNull("PJinfo")) {
                                    GoodsDetail.spareArray = jsonObject.getJSONArray("PJinfo");
                                }
                                // Called after both assignments so it sees this reply's values.
                                GoodsDetail.loadGoodsData();
                            } else {
                                CustomToast.makeText(GoodsDetail.activity, result, 2000).setAnimation(R.style.PopToast).show();
                            }
                        } catch (JSONException e1) {
                            // A missing or non-string result, or a goodsinfo or PJinfo of the
                            // wrong type, ends handling with no message, possibly after saveDatas
                            // has already run.
                            break;
                        }
                    } else {
                        CustomToast.makeText(GoodsDetail.activity, "数据异常!", 2000).setAnimation(R.style.PopToast).show();
                    }
                } else {
                    CustomToast.makeText(GoodsDetail.activity, "数据异常!", 2000).setAnimation(R.style.PopToast).show();
                }
                break;
            default:
                break;
        }
    }
}
