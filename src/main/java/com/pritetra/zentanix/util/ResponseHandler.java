/*
 * Handler that dispatches server replies and internal signals by request code. Bodies are parsed
 * as JSON, and only a "result" of "success" counts. Code 0 saves loaded data with StartupRouter as
 * callback and re-posts 0 on failure. Code 3 saves data with MainRedirect or opens Login on a
 * non-success reply, then falls through to code 4, which requests code 28 when my-info is set.
 * Code 28 stores data and sets isheart. Code 1 may queue code 4. Code -5 shows a no-network
 * notice.
 */
package com.pritetra.zentanix.util;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.os.Handler;
import android.os.Message;

import com.zentanix.Alarm_Location;
import com.zentanix.Login;
import com.zentanix.R;
import com.zentanix.Splash;

import java.io.UnsupportedEncodingException;

import org.json.JSONException;
import org.json.JSONObject;

class ResponseHandler extends Handler {

	@Override
	public void handleMessage(final Message msg) {
		super.handleMessage(msg);
		// ResultNotifier fills only arg1, so its messages have what 0 and use arg1;
		// sendEmptyMessage(4) sets what instead, which then takes precedence.
		int what = msg.arg1;
		if (msg.what != 0) {
			what = msg.what;
		}
		switch (what) {
		case 1:
			// 心跳
			if (msg.obj != null) {
				String content = (String) msg.obj;
				JSONObject jsonObj = null;
				try {
					// On Android the default charset is UTF-8, so this byte round trip returns the
					// same text before parsing.
					jsonObj = new JSONObject(new String(content.getBytes("UTF-8")));
				} catch (JSONException e3) {
					jsonObj = null;
				} catch (UnsupportedEncodingException e2) {
					jsonObj = null;
				}
				try {
					if (jsonObj != null) {
						if (jsonObj.getString("result").equals("success")) {
							// For example, times of 1, 7 or 13 pass this test; only then, and only
							// while isFlush is set, is isheart cleared and code 4 queued under the
							// objdata lock.
							if (Alarm_Location.times % 6 == 1) {
								synchronized (InitializedData.objdata) {
									if (InitializedData.isFlush) {
										InitializedData.isheart = false;
										InitializedData.handler.sendEmptyMessage(4);
									}
								}
							}
						}
					}
				} catch (JSONException e1) {
				}
			}
			break;
		case 3:
			// 程序启动初始化
			boolean responed = false;
			// responed becomes true for any parsed reply with a result key, success or not; no
			// body, invalid JSON or a missing key leaves it false and re-sends code 3.
			if (msg.obj != null) {
				String content = (String) msg.obj;
				JSONObject jsonObj = null;
				try {
					jsonObj = new JSONObject(new String(content
							.getBytes("UTF-8")));
				} catch (JSONException e3) {
					jsonObj = null;
				} catch (UnsupportedEncodingException e2) {
					jsonObj = null;
				}
				if (jsonObj != null) {
					try {
						if (jsonObj.getString("result").equals("success")) {
							InitializedData.saveLoadDatas(
									new MainRedirect(), jsonObj);
							responed = true;
						} else {
							// 收到返回信息，并且同步yzcode失败，跳转到登陆界面。
							responed = true;
							((Activity) Splash.context).finish();
							Intent intent = new Intent(Splash.context,
									Login.class);
							Splash.context.startActivity(intent);
						}
					} catch (JSONException e) {
					}
				}
			}
			if (!responed) {
				// 如果发送初始化数据失败则重新发送
				MyHttpServer.PostData(InitializedData.handler, 3);
			}
			// 继续执行 case 4
		case 4:
			// 信息收集完成
			synchronized (InitializedData.obj) {
				// Reached for code 4 and after every code 3 message by fall-through; code 28 is
				// requested only when PublicData holds my-info, checked under the
				// InitializedData.obj lock.
				if (PublicData.getInstance().getMyinfo() != null) {
					// 心跳提交POST请求
					MyHttpServer.PostData(InitializedData.handler, 28);
				}
			}
			break;
		case -5:
			// 没有网络连接！
			if (InitializedData.mContext instanceof Application) {
				CustomToast.makeText(InitializedData.mContext, "没有网络连接！", 2000)
						.setAnimation(R.style.PopToast).show();
			} else {
				DialogHelper.showMessage(InitializedData.mContext, "没有网络连接！");
			}
			// While InitializedData.islogin is set, the Login screen's static button, if present,
			// is re-enabled and its label restored.
			if (InitializedData.islogin) {
				if (Login.loginButton != null) {
					Login.loginButton.setEnabled(true);
					Login.loginButton.setText("登陆");
				}
			}
			break;
		case 28:
			// 定位心跳
			if (msg.obj != null) {
				String content = (String) msg.obj;
				JSONObject jsonObj = null;
				try {
					jsonObj = new JSONObject(new String(content.getBytes("UTF-8")));
				} catch (JSONException e5) {
					jsonObj = null;
				} catch (UnsupportedEncodingException e4) {
					jsonObj = null;
				}
				try {
					if (jsonObj != null) {
						if (jsonObj.getString("result").equals("success")) {
							// isheart set here is what code 1 clears before it queues code 4.
							InitializedData.saveDatas(jsonObj);
							InitializedData.isheart = true;
						}
					}
				} catch (JSONException e3) {
				}
			}
			break;
		case 0:
			if (msg.obj != null) {
				String content = (String) msg.obj;
				JSONObject jsonObj = null;
				try {
					jsonObj = new JSONObject(new String(content
							.getBytes("UTF-8")));
				} catch (JSONException e3) {
					jsonObj = null;
				} catch (UnsupportedEncodingException e2) {
					jsonObj = null;
				}
				if (jsonObj != null) {
					try {
						if (jsonObj.getString("result").equals("success")) {
							InitializedData.isload = true;
							// StartupRouter is passed to saveLoadDatas as its TaskCallback.
							InitializedData.saveLoadDatas(
									new StartupRouter(), jsonObj);
						} else {
							InitializedData.isload = false;
						}
					} catch (JSONException e) {
						InitializedData.isload = false;
					}
				} else {
					InitializedData.isload = false;
				}
			} else {
				InitializedData.isload = false;
			}
			// Each failure path above, including a missing body, leaves isload false, so code 0 is
			// posted again at once.
			if (!InitializedData.isload) {
				MyHttpServer.PostData(InitializedData.handler, 0);
			}
			break;
		}
	}

}
