/*
 * Handles server replies for the appeal screen, switching on the request code in arg1: 14 and 17
 * follow an order submission, and 45 follows a cancel. Each branch first cancels the loading
 * dialog and re-enables the button that sent the request. It then parses msg.obj as JSON and acts
 * only when result equals "success"; any other result text is shown to the user unchanged. A null
 * or unparsable body shows tip_content16, and a reply missing a key that is read shows
 * tip_content15.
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

class AppealFirstResponseHandler extends Handler{
    @Override
    public void handleMessage(Message msg) {
        super.handleMessage(msg);

        // arg1 carries the request code passed to MyHttpServer.PostData
        switch(msg.arg1) {
            // Code 14 is the request that case 2 of AppealFirstHandler posts.
            case 14:
                // Cancelling comes first, so the dialog closes whatever the reply contains; the
                // dialog must already exist from the request.
                AppealFirst.loadingDialog.cancel();
                AppealFirst.reachStandardButton.setEnabled(true);
                if (null != msg.obj) {
                    String jsonStr = (String) msg.obj;
                    JSONObject jsonObject = null;
                    try  {
                        // Encodes the text as UTF-8 and decodes it with the platform default
                        // charset before parsing. A failure at either step leaves jsonObject null.
                        jsonObject = new JSONObject(new String(jsonStr.getBytes("UTF-8")));
                    } catch  (JSONException e) {
                        jsonObject = null;
                    } catch (UnsupportedEncodingException e) {
                        jsonObject = null;
                    }
                    if (null != jsonObject) {
                        try {
                            // getString throws when result is absent, which sends control to the
                            // tip_content15 message.
                            String err = jsonObject.getString("result");
                            if (err.equals("success")) {
                                // saveDatas gets the whole reply before any navigation happens.
                                InitializedData.saveDatas(jsonObject);
                                // A success without onecom keeps the user on this screen and shows
                                // no message.
                                if (jsonObject.has("onecom")) {
                                    JSONObject di = jsonObject.getJSONObject("onecom");
                                    // The activity finishes before the order detail screen starts,
                                    // and that screen is started from appContext rather than from
                                    // the finishing activity.
                                    AppealFirst.activity.finish();
                                    Intent intent = new Intent(AppealFirst.appContext, OrderDetailActivity.class);
                                    intent.putExtra("commodityinfo", di.toString());
                                    AppealFirst.appContext.startActivity(intent);
                                }
                            } else {
                                DialogHelper.showMessage(AppealFirst.appContext, err);
                            }
                        } catch (JSONException e) {
                            DialogHelper.showMessage(AppealFirst.appContext, AppealFirst.appContext.getString(R.string.tip_content15));
                        }
                    } else {
                        DialogHelper.showMessage(AppealFirst.appContext, AppealFirst.appContext.getString(R.string.tip_content16));
                    }
                } else {
                    DialogHelper.showMessage(AppealFirst.appContext, AppealFirst.appContext.getString(R.string.tip_content16));
                }
                break;
            // Code 17 is the photo submission posted by case 3. Its handling matches code 14,
            // except that it re-enables notStandardButton.
            case 17: {
                AppealFirst.notStandardButton.setEnabled(true);
                AppealFirst.loadingDialog.cancel();
                if (null != msg.obj) {
                    String jsonStr = (String) msg.obj;
                    JSONObject jsonObject = null;
                    try  {
                        jsonObject = new JSONObject(new String(jsonStr.getBytes("UTF-8")));
                    } catch  (JSONException e) {
                        jsonObject = null;
                    } catch  (UnsupportedEncodingException e) {
                        jsonObject = null;
                    }

                    if (null != jsonObject) {
                        try  {
                            // As for code 14, a missing result key leads to tip_content15 rather
                            // than to the success path.
                            String err = jsonObject.getString("result");
                            if (err.equals("success")) {
                                InitializedData.saveDatas(jsonObject);
                                if (jsonObject.has("onecom")) {
                                    JSONObject di = jsonObject.getJSONObject("onecom");
                                    AppealFirst.activity.finish();
                                    Intent intent = new Intent(AppealFirst.appContext, OrderDetailActivity.class);
                                    intent.putExtra("commodityinfo", di.toString());
                                    AppealFirst.appContext.startActivity(intent);
                                }
                            } else {
                                DialogHelper.showMessage(AppealFirst.appContext, err);
                            }
                        } catch  (JSONException e) {
                            DialogHelper.showMessage(AppealFirst.appContext, AppealFirst.appContext.getString(R.string.tip_content15));
                        }
                    } else {
                        DialogHelper.showMessage(AppealFirst.appContext, AppealFirst.appContext.getString(R.string.tip_content16));
                    }
                } else {
                    DialogHelper.showMessage(AppealFirst.appContext, AppealFirst.appContext.getString(R.string.tip_content16));
                }
                break;
            }
            // Reply to the cancel request sent with code 46; MyHttpServer hands it back with
            // code 45.
            case 45: {
                // Closes the dialog opened by the cancel request before the reply is examined.
                AppealFirst.loadingDialog.cancel();
                AppealFirst.appealCloseButton.setEnabled(true);
                if (null != msg.obj) {
                    String jsonStr = (String) msg.obj;
                    JSONObject jsonObject = null;
                    try  {
                        jsonObject = new JSONObject(new String(jsonStr.getBytes("UTF-8")));
                    } catch  (JSONException e) {
                        jsonObject = null;
                    } catch  (UnsupportedEncodingException e) {
                        jsonObject = null;
                    }

                    if (null != jsonObject) {
                        try  {
                            String err = jsonObject.getString("result");
                            if (err.equals("success")) {
                                DialogHelper.showMessage(AppealFirst.appContext, "成功取消！");
                                // qsInfo is cleared before fillDetails runs, so that call already
                                // sees no pending appeal; case 5 of AppealFirstHandler relies on
                                // qsInfo being non-null.
                                AppealFirst.qsInfo = null;
                                AppealFirst.fillDetails();
                            } else {
                                // Any result other than "success" is shown as the server's own
                                // text.
                                DialogHelper.showMessage(AppealFirst.appContext, err);
                            }
                        } catch  (JSONException e) {
                            DialogHelper.showMessage(AppealFirst.appContext, AppealFirst.appContext.getString(R.string.tip_content15));
                        }
                    } else {
                        DialogHelper.showMessage(AppealFirst.appContext, AppealFirst.appContext.getString(R.string.tip_content16));
                    }
                } else {
                    DialogHelper.showMessage(AppealFirst.appContext, AppealFirst.appContext.getString(R.string.tip_content16));
                }
                break;
            }
        }
    }

}
