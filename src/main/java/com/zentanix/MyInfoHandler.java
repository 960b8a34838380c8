/*
 * Applies a profile reply for MyInfoActivity, received as a Message with arg1 6 whose obj holds
 * the response text. A "success" result stores the JSON through InitializedData.saveDatas and then
 * calls MyInfoActivity.refreshView. Any other result text is shown in a dialog, and a null or
 * unparsable reply shows tip_content16.
 */
package com.zentanix;

import android.os.Handler;
import android.os.Message;

import com.pritetra.zentanix.util.DialogHelper;
import com.pritetra.zentanix.util.InitializedData;

import java.io.UnsupportedEncodingException;

import org.json.JSONException;
import org.json.JSONObject;

class MyInfoHandler extends Handler {
    @Override
    public void handleMessage(Message msg) {
        super.handleMessage(msg);
        // Messages with any other arg1 fall to default and are ignored.
        switch (msg.arg1) {
            case 6:
                if (msg.obj != null) {
                    JSONObject js = null;
                    String myinfoStr = (String) msg.obj;
                    try {
                        // A parse failure is swallowed and leaves js null, which routes to the
                        // tip_content16 dialog.
                        js = new JSONObject(new String(myinfoStr
                                .getBytes("UTF-8")));
                    } catch (JSONException e) {

                    } catch (UnsupportedEncodingException e) {

                    }
                    if (js != null) {
                        String result = null;
                        try {
                            // A reply lacking a "result" key throws here and ends silently in the
                            // empty catch, with no dialog.
                            result = js.getString("result");
                            if (result.equals("success")) {
                                InitializedData.saveDatas(js);
                                MyInfoActivity.refreshView();
                            } else {
                                DialogHelper.showMessage(MyInfoActivity.context, result);
                            }
                        } catch (JSONException e) {

                        }
                    } else {
                        DialogHelper.showMessage(MyInfoActivity.context,
                                MyInfoActivity.context.getString(R.string.tip_content16));
                    }
                } else {
                    DialogHelper.showMessage(MyInfoActivity.context,
                            MyInfoActivity.context.getString(R.string.tip_content16));
                }
                break;
            default:
                break;
        }
    }
}
