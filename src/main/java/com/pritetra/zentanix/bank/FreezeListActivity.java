/*
 * Lists the user's frozen amounts from the frozen-records JSON array held by PublicData. initViews
 * converts that array into maps with "name", "state", "date" and "price" keys and hands them to
 * FrozenRecordAdapter, so those keys must match what the adapter reads. Records are walked from
 * last to first, and empty or untitled entries are skipped. A parse error on one record is
 * reported to TCAgent and does not stop the others. The list is built once, from onCreate, and is
 * not reloaded later.
 */
package com.pritetra.zentanix.bank;

import android.annotation.TargetApi;
import android.app.Activity;
import android.os.Build;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ListView;
import android.widget.RelativeLayout;

import com.zentanix.R;
import com.zentanix.StatusBarHelper;
import com.pritetra.zentanix.util.PublicData;
import com.tendcloud.tenddata.TCAgent;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

// 我的冻结金额列表 类
public class FreezeListActivity extends Activity {
	private RelativeLayout backLayout; // 标题栏返回按钮
	private Activity activity = null;
	private ListView listView; // 列表
	private FrozenRecordAdapter adapter; // 冻结记录列表适配器
	private List<Map<String, Object>> items; // 要显示的冻结列表

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.wallet_freeze_list);
		if (Build.VERSION.SDK_INT >= 19) {
			// 支持 4.4 以上版本时使用
			setTranslucentStatus(true);
		}
		StatusBarHelper statusBarHelper = new StatusBarHelper(this);
		statusBarHelper.setStatusBarTintEnabled(true);
		statusBarHelper.setStatusBarTintResource(R.color.white);

		// activity is set before initViews, so TCAgent.onError calls made while loadFrozenItems
		// runs receive a non-null context.
		activity = this;
		initViews();
	}

	/**
	 * 初始化控件
	 */
	private void initViews() {
		// 返回按钮
		backLayout = (RelativeLayout) findViewById(R.id.freezomoneyback);
		backLayout.setOnClickListener(new FinishClickListener());

		// 定义listview对象并设置数据
		listView = (ListView) findViewById(R.id.freezomoney_listview);
		listView.setFocusable(false);
	
		items = loadFrozenItems();
		adapter = new FrozenRecordAdapter(this, items);
		listView.setAdapter(adapter);
	}
	
	/** 加载冻结记录到 items */
	private List<Map<String, Object>> loadFrozenItems() {
		List<Map<String, Object>> items = new ArrayList<Map<String, Object>>();
		JSONArray mFrozen = PublicData.getInstance().getFrozen();
		// An absent or empty array returns an empty list, so the adapter still receives a non-null
		// list.
		if (mFrozen == null || mFrozen.length() <= 0)
			return items;
		
		double frozenSum = 0;
		// Iterating backwards shows the array's last element first. For example, records [A, B, C]
		// appear as C, B, A.
		for (int i = mFrozen.length() - 1; i >= 0; i--) {// 遍历冻结记录
			JSONObject jsobj;
			Map<String, Object> map;
			String title;
			int status;
			double amount;
			String ctime;
			String remark;
			try {
				jsobj = mFrozen.getJSONObject(i);
				// A JSONObject whose text is shorter than 3 characters can only be "{}", so empty
				// objects are skipped.
				if (jsobj.toString().length() < 3)
					continue;

				map = new HashMap<String, Object>();
				title = jsobj.has("title") ? jsobj.getString("title") : "";
				// status, amount and ctime are read only when "title" exists. If a titled record
				// lacks one of them, getInt, getDouble or getString throws JSONException, and the
				// catch drops that whole record.
				status = jsobj.has("title") ? jsobj.getInt("status") : -1;
				amount = jsobj.has("title") ? jsobj.getDouble("amount") : 0.0;
				ctime = jsobj.has("title") ? jsobj.getString("ctime") : "";
				remark = jsobj.has("remark") ? jsobj.getString("remark") : "";
				
				// A record whose title is empty or missing is skipped before its amount is summed
				// or shown.
				if (title.equals(""))
					continue;
				
				frozenSum += amount;
				
				// Always formats with two decimals. For example, an amount of 12.5 becomes
				// "￥12.50" and 3 becomes "￥3.00".
				String strPrice = "￥" + String.format("%.2f", amount);
				String state = "";
				// Status codes map onto four labels: 0–1 招募中, 2–4 进行中, 5 未达标, 6 任务完成. Any other
				// value, including the -1 default, gives an empty label.
				switch (status) {
				case 0:
				case 1:
					state = "招募中";
					break;
				case 2:
				case 3:
				case 4:
					state = "进行中";
					break;
				case 5:
					state = "未达标";
					break;
				case 6:
					state = "任务完成";
					break;
				default:
					state = "";
					break;
				}

				// A non-empty remark takes precedence over the status label, so "state" holds
				// either the remark or the derived label.
				if (remark.equals(""))
					remark = state;
				map.put("name", title);
				map.put("state", remark);
				map.put("date", ctime);
				map.put("price", strPrice);
				items.add(map);
			} catch (JSONException e) {
				TCAgent.onError(activity, e);
			}
		}
		return items;
	}

	// 我的冻结金额界面处于停止状态时调用此方法。
	@Override
	protected void onStop() {
		super.onStop();
		TCAgent.onPageEnd(activity, getString(R.string.freezeomoney1));
	}

	// 我的冻结金额界面处于开始状态时调用此方法。
	@Override
	protected void onStart() {
		super.onStart();
		TCAgent.onPageStart(activity, getString(R.string.freezeomoney1));
	}

	@TargetApi(19)
	protected void setTranslucentStatus(boolean on) {
		Window win = getWindow();
		WindowManager.LayoutParams winParams = win.getAttributes();
		final int bits = WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS;
		if (on) {
			winParams.flags |= bits;
		} else {
			winParams.flags &= ~bits;
		}
		win.setAttributes(winParams);
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Back calls finish() and then still passes the event to super.onKeyDown.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			finish();
		}
		return super.onKeyDown(keyCode, event);
	}

	// 点击标题栏的返回按钮，关闭当前界面
	class FinishClickListener implements View.OnClickListener {

		@Override
		public void onClick(View view) {
			finish();// 结束activity
		}
	}
}
