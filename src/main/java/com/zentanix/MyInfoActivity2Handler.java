/*
 * Handles a refreshed profile reply for MyInfoActivity2, delivered as a Message with arg1 6 and
 * the response text in obj. A "success" result is stored through InitializedData.saveDatas, then
 * MyInfoActivity2.refreshView is called. Any other result text is shown in a dialog, and a null or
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

class MyInfoActivity2Handler extends Handler {
    @Override
    public void handleMessage(Message msg) {
        super.handleMessage(msg);
        // Messages with any other arg1 are ignored.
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
                            result = js.getString("result");
                            if (result.equals("success")) {
                                // The data is saved before refreshView is called.
                                InitializedData.saveDatas(js);
                                MyInfoActivity2.refreshView();
                            } else {
                                DialogHelper.showMessage(MyInfoActivity2.context, result);
                            }
                        } catch (JSONException e) {

                        }
                    } else {
                        DialogHelper.showMessage(MyInfoActivity2.context,
                                MyInfoActivity2.context.getString(R.string.tip_content16));
                    }
                } else {
                    DialogHelper.showMessage(MyInfoActivity2.context,
                            MyInfoActivity2.context.getString(R.string.tip_content16));
                }
                break;
            default:
                break;
        }
    }
}
