/*
 * Handles server replies for AppealHandleActivity for request codes 21 and 22, both read from
 * arg1. Each branch cancels the static loading dialog, re-enables okButton and parses msg.obj as
 * JSON. When result is "success", it shows a confirmation, passes the reply to
 * InitializedData.saveDatas and, if the reply has qsdata, opens AppealResultActivity with the
 * activity's commodity, order and appeal JSON. The only difference between the two codes is that
 * 22 also finishes the activity after opening the results. Otherwise the server's result text is
 * shown, or tip_content15 when a key is missing, or tip_content16 for a null or unparsable body.
 */
package com.zentanix;

import android.content.Intent;
import android.os.Handler;
import android.os.Message;

import com.pritetra.zentanix.util.DialogHelper;
import com.pritetra.zentanix.util.InitializedData;

import java.io.UnsupportedEncodingException;

import org.json.JSONException;
import org.json.JSONObject;

class AppealHandleResponseHandler extends Handler {
    @Override
    public void handleMessage(Message msg) {
        super.handleMessage(msg);

        // arg1 carries the request code of the finished request
        switch (msg.arg1) {
            // Code 21 leaves AppealHandleActivity open beneath the result screen.
            case 21: {
                AppealHandleActivity.loadingDialog.cancel();
                AppealHandleActivity.okButton.setEnabled(true);
                if (null != msg.obj) {

                    String jsonStr = (String) msg.obj;
                    JSONObject jsonObject = null;
                    try {
                        // Encodes as UTF-8 and decodes with the default charset before parsing;
                        // either failure leaves jsonObject null.
                        jsonObject = new JSONObject(new String(jsonStr.getBytes("UTF-8")));
                    } catch (JSONException e) {
                        jsonObject = null;
                    } catch (UnsupportedEncodingException e) {
                        jsonObject = null;
                    }
                    if (null != jsonObject) {
                        try {
                            // A missing result key throws here and ends in tip_content15.
                            String err = jsonObject.getString("result");
                            if (err.equals("success")) {
                                DialogHelper.showMessage(AppealHandleActivity.context, "处理成功！");
                                InitializedData.saveDatas(jsonObject);
                                // The reply's qsdata is only tested for presence. The intent
                                // carries appealJson as the activity held it before the request.
                                if (jsonObject.has("qsdata")) {
                                    Intent intent = new Intent(AppealHandleActivity.activity,
                                            AppealResultActivity.class);
                                    intent.putExtra("commodityinfo", AppealHandleActivity.commodityJson.toString());
                                    intent.putExtra("orderinfo", AppealHandleActivity.orderJson.toString());
                                    intent.putExtra("qsdata", AppealHandleActivity.appealJson.toString());
                                    AppealHandleActivity.activity.startActivity(intent);
                                }
                            } else {
                                DialogHelper.showMessage(AppealHandleActivity.context, err);
                            }
                        } catch (JSONException e) {
                            DialogHelper.showMessage(AppealHandleActivity.context, AppealHandleActivity.context.getString(R.string.tip_content15));
                        }
                    } else {
                        DialogHelper.showMessage(AppealHandleActivity.context, AppealHandleActivity.context.getString(R.string.tip_content16));
                    }
                } else {
                    DialogHelper.showMessage(AppealHandleActivity.context, AppealHandleActivity.context.getString(R.string.tip_content16));
                }
                break;
            }
            // The button is re-enabled before the dialog is cancelled, the reverse of code 21;
            // both happen before the body is read.
            case 22: {
                AppealHandleActivity.okButton.setEnabled(true);
                AppealHandleActivity.loadingDialog.cancel();
                if (null != msg.obj) {
                    String jsonStr = (String) msg.obj;
                    JSONObject jsonObject = null;
                    try {
                        jsonObject = new JSONObject(new String(jsonStr.getBytes("UTF-8")));
                    } catch (JSONException e) {
                        jsonObject = null;
                    } catch (UnsupportedEncodingException e) {
                        jsonObject = null;
                    }
                    if (null != jsonObject) {
                        try {
                            String err = jsonObject.getString("result");
                            if (err.equals("success")) {
                                DialogHelper.showMessage(AppealHandleActivity.context, "处理成功！");
                                InitializedData.saveDatas(jsonObject);
                                if (jsonObject.has("qsdata")) {
                                    Intent intent = new Intent(AppealHandleActivity.activity, AppealResultActivity.class);
                                    intent.putExtra("commodityinfo", AppealHandleActivity.commodityJson.toString());
                                    intent.putExtra("orderinfo", AppealHandleActivity.orderJson.toString());
                                    intent.putExtra("qsdata", AppealHandleActivity.appealJson.toString());
                                    AppealHandleActivity.activity.startActivity(intent);
                                    // Unlike code 21, this finishes the handling screen, so
                                    // pressing back from the results does not return to it.
                                    AppealHandleActivity.activity.finish();
                                }
                            } else {
                                DialogHelper.showMessage(AppealHandleActivity.context, err);
                            }
                        } catch (JSONException e) {
                            DialogHelper.showMessage(AppealHandleActivity.context, AppealHandleActivity.context.getString(R.string.tip_content15));
                        }
                    } else {
                        DialogHelper.showMessage(AppealHandleActivity.context, AppealHandleActivity.context.getString(R.string.tip_content16));
                    }
                } else {
                    DialogHelper.showMessage(AppealHandleActivity.context, AppealHandleActivity.context.getString(R.string.tip_content16));
                }
                break;
            }
        }
    }
}
