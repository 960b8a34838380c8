/*
 * Handles the reply to an appeal request, which arrives as a Message whose obj holds the response
 * text. It works only through static fields of AppealDetailActivity. It ends the loading state and
 * parses the text as JSON. A "success" result carrying a "qsdata" object closes the detail screen
 * and opens AppealResultActivity with qsdata, the commodity info and the order info as string
 * extras. Any other result is shown to the user in a message dialog.
 */
package com.zentanix;

import android.content.Intent;
import android.os.Handler;
import android.os.Message;

import com.pritetra.zentanix.util.DialogHelper;

import java.io.UnsupportedEncodingException;

import org.json.JSONException;
import org.json.JSONObject;

class AppealDetailHandler extends Handler {
    @Override
    public void handleMessage(Message msg) {
        super.handleMessage(msg);
        // Only messages whose arg1 is 29 are handled; any other value falls to default and is
        // ignored.
        switch (msg.arg1) {
            case 29:
                // Re-enabling the button and cancelling the dialog come before any parsing, so
                // every reply ends the loading state, including an empty or unparsable one.
                AppealDetailActivity.okButton.setEnabled(true);
                AppealDetailActivity.loadingDialog.cancel();
                JSONObject js = null;
                if (msg.obj != null) {
                    String dataStr = (String) msg.obj;
                    try {
                        // A parse failure is swallowed and leaves js null, which leads to the
                        // tip_content16 message below.
                        js = new JSONObject(new String(
                                dataStr.getBytes("UTF-8")));
                    } catch (JSONException e) {

                    } catch (UnsupportedEncodingException e) {

                    }
                    if (js != null) {
                        try {
                            String result = js.getString("result");
                            if (result.equals("success")) {
                                // A success result without "qsdata" shows nothing more.
                                if (js.has("qsdata")) {
                                    DialogHelper.showMessage(AppealDetailActivity.context, "处理成功！");
                                    JSONObject qsdata = js
                                            .getJSONObject("qsdata");

                                    AppealDetailActivity.activity.finish();
                                    Intent intent2Result = new Intent(
                                            AppealDetailActivity.context,
                                            AppealResultActivity.class);
                                    intent2Result.putExtra("qsdata",
                                            qsdata.toString());
                                    // commodityInfo and orderInfo are static fields and must
                                    // already be set when the reply arrives.
                                    intent2Result.putExtra("commodityinfo",
                                            AppealDetailActivity.commodityInfo.toString());
                                    intent2Result.putExtra("orderinfo",
                                            AppealDetailActivity.orderInfo.toString());
                                    AppealDetailActivity.context.startActivity(intent2Result);
                                }
                            } else {
                                AppealDetailActivity.loadingDialog.cancel();
                                DialogHelper.showMessage(AppealDetailActivity.context, result);
                            }
                        } catch (JSONException e) {
                            // Reached when "result" is missing or "qsdata" is not an object.
                            DialogHelper.showMessage(AppealDetailActivity.context,
                                    AppealDetailActivity.context.getString(R.string.tip_content15));
                        }
                    } else {
                        DialogHelper.showMessage(AppealDetailActivity.context,
                                AppealDetailActivity.context.getString(R.string.tip_content16));
                    }
                } else {
                    DialogHelper.showMessage(AppealDetailActivity.context,
                            AppealDetailActivity.context.getString(R.string.tip_content16));
                }
                break;
            default:
                break;
        }
    }
}
