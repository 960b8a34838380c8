/*
 * Handles the sign-in reply for MainActivity, a Message with arg1 40 carrying the response text in
 * obj. A "success" result shows a reward toast and stores the reply through
 * InitializedData.saveDatas. If the returned myinfo has a ctime, it then posts SignInDoneRunnable
 * to disable the sign-in view. Any other result text is shown as a toast.
 */
package com.zentanix;

import android.os.Handler;
import android.os.Message;

import com.pritetra.zentanix.util.CustomToast;
import com.pritetra.zentanix.util.InitializedData;

import java.io.UnsupportedEncodingException;

import org.json.JSONException;
import org.json.JSONObject;

class SignInHandler extends Handler {
    @Override
    public void handleMessage(Message msg) {
        super.handleMessage(msg);
        switch (msg.arg1) {
            case 40:
                JSONObject js = null;
                // A null obj shows nothing, unlike the profile handlers.
                if (msg.obj != null) {
                    String orderStatusStr = (String) msg.obj;
                    try {
                        js = new JSONObject(new String(orderStatusStr.getBytes(
                                "UTF-8")));
                    } catch (JSONException e) {

                    } catch (UnsupportedEncodingException e) {

                    }
                    // A parse failure leaves js null, so neither branch runs and nothing is shown.
                    try {
                        if (js != null
                                && js.getString("result").equals("success")) {
                            CustomToast.makeText(MainActivity.context,
                                    "签到成功！代贝积分+3！抢单次数+3", 2000)
                                    .setAnimation(R.style.PopToast)
                                    .show();

                            InitializedData.saveDatas(js);
                            // getJSONObject throws when myinfo is missing; the empty catch absorbs
                            // this after the toast and the save have already happened.
                            JSONObject myinfo = js.getJSONObject("myinfo");
                            if (myinfo.has("ctime")) {
                                // The view change is posted to signInView rather than done inline.
                                MainActivity.signInView.post(new SignInDoneRunnable(this));
                            }
                        } else if (js != null) {
                            // A refused sign-in shows the server's message.
                            CustomToast.makeText(MainActivity.context, js.getString("result"), 2000)
                                    .setAnimation(R.style.PopToast).show();
                        }
                    } catch (JSONException e) {

                    }
                }
                break;
            default:
                break;
        }
    }

}
