/*
 * Handles the about screen's update check and install. Code 48 re-enables the update button and
 * parses the reply. A "success" result with a non-empty "update" object stores it in PublicData,
 * shows a download toast and sends 11 to ConfigLoader.handler. Any other parsed status, a missing
 * "update" or an empty one shows an up-to-date toast and sends 4. Code 1 opens the downloaded
 * apkFile with the package installer.
 */
package com.zentanix;

import android.content.Intent;
import android.net.Uri;
import android.os.Handler;
import android.os.Message;
import android.widget.Toast;

import com.pritetra.zentanix.util.ConfigLoader;
import com.pritetra.zentanix.util.PublicData;

import java.io.UnsupportedEncodingException;

import org.json.JSONException;
import org.json.JSONObject;

class UpdateHandler extends Handler {
    final AboutActivity activity;

    UpdateHandler(AboutActivity activity) {
        this.activity = activity;
    }

    @Override
    public void handleMessage(Message msg) {
        // A what of 0 falls back to arg1, so a message with what 0 and arg1 48 reaches case 48,
        // the same as one with what 48.
        int what = msg.what;
        if (what == 0)
            what = msg.arg1;
        switch (what) {
            case 48:
                // The button is re-enabled first, so it comes back even when the reply is null or
                // cannot be parsed.
                AboutActivity.updateButton.setEnabled(true);
                if (null != msg.obj) {
                    String result = (String) msg.obj;
                    JSONObject jsonObject = null;
                    try {
                        // A parse failure leaves jsonObject null, and nothing further happens: no
                        // toast and no message to ConfigLoader.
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
                                if (jsonObject.has("update")) {
                                    JSONObject object = jsonObject.getJSONObject("update");
                                    // An empty object such as {} counts as no update.
                                    if (null != object && object.length() > 0) {
                                        Toast.makeText(activity.context, "发现新版本，下载更新中...", Toast.LENGTH_LONG).show();
                                        PublicData.getInstance().setUpdate(object);
                                        ConfigLoader.handler.sendEmptyMessage(11);
                                    } else {
                                        Toast.makeText(activity.context, "已经是最新版本了", Toast.LENGTH_LONG).show();
                                        ConfigLoader.handler.sendEmptyMessage(4);
                                    }
                                } else {
                                    Toast.makeText(activity.context, "已经是最新版本了", Toast.LENGTH_LONG).show();
                                    ConfigLoader.handler.sendEmptyMessage(4);
                                }

                            } else {
                                Toast.makeText(activity.context, "已经是最新版本了", Toast.LENGTH_LONG).show();
                                ConfigLoader.handler.sendEmptyMessage(4);
                            }
                        } catch (JSONException ignored) {
                        }
                    }
                }
                break;
            case 1:
                Intent i = new Intent(Intent.ACTION_VIEW);
                // FLAG_ACTIVITY_NEW_TASK lets the intent start even when activity.context is not
                // an Activity.
                i.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                // The file URI and the package-archive MIME type route the intent to the package
                // installer.
                i.setDataAndType(Uri.parse("file://" + activity.apkFile.toString()), "application/vnd.android.package-archive");
                activity.context.startActivity(i);
                break;
        }
    }
}
