/*
 * Lists the DaiBei records held by PublicData in reverse array order through PointsRecordAdapter,
 * and hands taps to DaiBeiDetailItemClickListener. loadBills turns each JSON record into a map,
 * including the paystyle and trade_no keys that DaiBeiChangeListDetail reads, and calls showList
 * only when at least one record parsed. The records load only in onCreate, so returning from a
 * detail screen does not reload them.
 */
package com.pritetra.zentanix.bank;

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

public class DaiBeiDetailActivity extends Activity implements View.OnClickListener {
	
	@SuppressWarnings("deprecation")
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.wallet_daibei_list);
		if (Build.VERSION.SDK_INT >= 19) {
            setTranslucentStatus(true);//透明状态栏
        }
		StatusBarHelper helper = new StatusBarHelper(this);
        helper.setStatusBarTintEnabled(true);
        helper.setStatusBarTintResource(R.color.white);               //设置状态条颜色
		backLayout = (RelativeLayout) findViewById(R.id.daibei_detailback);
		backLayout.setOnClickListener(this);
		loadBills();
	}
	
	public void loadBills(){
		items=new ArrayList<Map<String, Object>>();
		bills = PublicData.getInstance().getDbills();
		if(bills!=null&&bills.length()>0){
		    // Walking from the last index down shows the array reversed.
		    for (int i = bills.length()-1; i >= 0; --i) {
			// The try wraps each record on its own, so one missing a field is dropped without
			// stopping the rest.
			try {
		        Map<String, Object> map = new HashMap<String, Object>();
                JSONObject oj = bills.getJSONObject(i);				
                int id = oj.getInt("id");
				int uid = oj.getInt("uid");
				String name = oj.getString("title");
                int num = oj.getInt("num");
				int mxid = oj.getInt("mxid");
				String paystyle=oj.getString("paystyle");
				String trade_no=oj.getString("trade_no");
				// The trade_time value is stored under the key "date".
				String date = oj.getString("trade_time");

				// Positive values become a String with a "+" prefix (5 gives "+5"), while zero and
				// negative values stay Integer (-3 stays -3), so the type stored under "num"
				// depends on the sign.
				if(num>0){
					map.put("num","+"+num);
				}else if(num<0){
					map.put("num", num);
			    }else{
			    	map.put("num", num);
				}

                map.put("id", id);
				map.put("uid", uid);
			    map.put("mxid", mxid);
				map.put("name", name);
				map.put("paystyle", paystyle);		//支付方式
				map.put("trade_no", trade_no);		//交易号
				map.put("date", date);
				items.add(map);
			} catch (JSONException e) {
				
			}
		  }
		}
		// With no records, no adapter is set and the list is left as it was.
		if(items.size()>0){
			showList();
		}
	}
	
	private void showList(){
		listView = (ListView) findViewById(R.id.daibei_detail_listview);
		listView.setFocusable(false);
	    adapter = new PointsRecordAdapter(DaiBeiDetailActivity.this,items);
	    listView.setAdapter(adapter);
	    listView.setOnItemClickListener(new DaiBeiDetailItemClickListener(DaiBeiDetailActivity.this));
	}

	public void onClick(View v) {
		switch(v.getId()){
		case R.id.daibei_detailback:
			finish();
			break;
		}
    }
	
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		switch (keyCode) {
		case KeyEvent.KEYCODE_BACK:		//返回
			finish();
			break;
		}
		// Every key returns false without reaching the default handling; only back does anything,
		// and that is to finish.
		return false;
	}
	
	@Override
	protected void onStop() {
		super.onStop();
		TCAgent.onPageEnd(activity,getString(R.string.daibei_detail));
	}
	
	@Override
	protected void onStart() {
		super.onStart();
		TCAgent.onPageStart(activity,getString(R.string.daibei_detail));
	}
	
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
	protected void onDestroy() {
		// Only calls super; there is nothing extra to release.
		super.onDestroy();
	}
	
	private JSONArray bills;
    private RelativeLayout backLayout;
	private ListView listView;
	/**
	 * A field initializer, so this holds the activity itself; it is used for the analytics page
	 * calls.
	 */
	private Activity activity = DaiBeiDetailActivity.this;
	private PointsRecordAdapter adapter;
	List<Map<String,Object>> items;

}
