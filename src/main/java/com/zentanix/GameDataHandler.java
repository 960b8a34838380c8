/*
 * Handles the home screen's data reply, which arrives with arg1 5 and the response text in
 * msg.obj. The text is parsed as JSON, and only a "result" of "success" closes the pull-to-refresh
 * with 0 and saves the reply through InitializedData. On success, when "datas" is present, it also
 * replaces HomeFragment.gameData, stores the array in PublicData and redraws the list. A null
 * body, unparsable text, a missing "result" or any other status closes the refresh with 1 instead.
 */
package com.zentanix;

import android.os.Handler;
import android.os.Message;

import com.pritetra.zentanix.util.InitializedData;
import com.pritetra.zentanix.util.PublicData;

import java.io.UnsupportedEncodingException;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 首页数据刷新Handler
 */
class GameDataHandler extends Handler {
    @Override
    public void handleMessage(Message msg) {
        super.handleMessage(msg);
        // Dispatches on arg1, not what; any code other than 5 is ignored.
        switch (msg.arg1) {
            case 5:
                if (null != msg.obj) {
                    String result = (String) msg.obj;
                    JSONObject jsonObject = null;
                    try {
                        // A parse failure leaves jsonObject null, which the check below turns into
                        // the failure branch.
                        jsonObject = new JSONObject(new String(result.getBytes("UTF-8")));
                    } catch (JSONException e) {
                        // 未返回JSON格式数据
                    } catch (UnsupportedEncodingException e) {
                    }

                    if (null != jsonObject) {
                        String status;
                        try {
                            status = jsonObject.getString("result");
                            if (status.equals("success")) {
                                HomeFragment.refreshLayout.finishRefresh(0);
                                // The whole reply is saved on success even when "datas" is absent;
                                // in that case the list is left as it was.
                                InitializedData.saveDatas(jsonObject);
                                if (jsonObject.has("datas")) {
                                    HomeFragment.gameData = jsonObject.getJSONArray("datas");
                                    PublicData.getInstance().setGameData(HomeFragment.gameData);
                                    // 刷新下载游戏列表
                                    HomeFragment.refresh();
                                }
                            } else {
                                HomeFragment.refreshLayout.finishRefresh(1);
                            }
                        } catch (JSONException e) {
                            // A missing "result" key or a non-array "datas" ends here.
                            HomeFragment.refreshLayout.finishRefresh(1);
                        }
                    } else {
                        HomeFragment.refreshLayout.finishRefresh(1);
                    }
                } else {
                    HomeFragment.refreshLayout.finishRefresh(1);
                }
                break;
        }
    }
}
