/*
 * Receives login-screen messages on the thread that owns Login.handler and acts on arg1: 1
 * restores the code button with the text in obj, 2 handles the login reply, and 7 handles the
 * send-code reply. For 2 and 7, obj is the raw JSON string. Only a "result" of "success" counts as
 * success; any other result string is shown to the user as is. A successful login saves the
 * credentials and the returned data, then opens MainActivity and finishes the login activity.
 */
package com.zentanix;

import android.content.Intent;
import android.os.Handler;
import android.os.Message;
import android.util.Log;

import com.pritetra.zentanix.util.DialogHelper;
import com.pritetra.zentanix.util.InitializedData;

import java.io.UnsupportedEncodingException;

import org.json.JSONException;
import org.json.JSONObject;

class LoginHandler extends Handler {
    @Override
    public void handleMessage(Message msg) {
        super.handleMessage(msg);
        switch (msg.arg1) {
            case 1: {
                Login.codeButton.setEnabled(true);
                String str = "" + msg.obj;
                Login.codeButton.setText(str);
            }
                break;
            case 2: {
                // The button is restored before parsing, so every outcome, including a failed one,
                // lets the user try again.
                InitializedData.islogin = false;
                Login.loginButton.setEnabled(true);
                Login.loginButton.setText("登陆");
                if (msg.obj != null) {
                    String json = (String)msg.obj;
                    JSONObject rootJson = null;
                    try {
                        // Encodes and decodes the string before parsing; a parse or encoding
                        // failure leaves rootJson null and leads to the generic tip_content13
                        // dialog.
                        rootJson = new JSONObject(new String(json.getBytes("UTF-8")));
                    } catch (JSONException e) {
                        rootJson = null;
                    } catch (UnsupportedEncodingException e) {
                        rootJson = null;
                    }
                    if (rootJson != null) {
                        try {
                            String result = rootJson.getString("result");
                            if (result.equals("success")) {
                                // Saves the static Login.phoneNumber and Login.password set by
                                // LoginClickListener, so these must still hold the submitted
                                // values when the reply arrives.
                                InitializedData.saveInfo(Login.phoneNumber, Login.password);
                                try {                                    
                                    InitializedData.saveDatas(rootJson);
                                    // Blocks this handler's thread for two seconds after saving
                                    // and before switching screens.
                                    Thread.sleep(2000);
                                } catch (InterruptedException e) {
                                }
                                Intent intent = new Intent(Login.context, MainActivity.class);
                                Login.context.startActivity(intent);
                                Login.activity.finish();
                            } else {
                                Log.e("appdebug", result);
                                DialogHelper.showMessage(Login.context, result);
                            }
                        } catch (JSONException e) {
                            DialogHelper.showMessage(Login.context,
                                    Login.context.getString(R.string.tip_content13));
                        }
                    } else {
                        DialogHelper.showMessage(Login.context, Login.context.getString(R.string.tip_content13));
                    }
                } else {
                    // A null obj is treated as no reply and shows tip_content14 instead.
                    DialogHelper.showMessage(Login.context, Login.context.getString(R.string.tip_content14));
                }
            }
                break;
            case 7: {
                if (msg.obj != null) {
                    String json = (String)msg.obj;
                    JSONObject rootJson = null;
                    try {
                        rootJson = new JSONObject(new String(json.getBytes("UTF-8")));
                    } catch (JSONException e) {
                        rootJson = null;
                    } catch (UnsupportedEncodingException e) {
                        rootJson = null;
                    }
                    if (rootJson != null) {
                        try {
                            String result = rootJson.getString("result");
                            // For the send-code reply, only failures are shown; a success or a
                            // missing "result" changes nothing here.
                            if (!result.equals("success")) {
                                DialogHelper.showMessage(Login.context, result);
                            }
                        } catch (JSONException e) {
                        }
                    }
                }
            }
                break;
        }
    }
}
