/*
 * Lists the balance bills held by PublicData in reverse array order. loadBills turns each JSON
 * bill into a map that BalanceListAdapter displays, and showList binds that adapter and the item
 * click listener. The bills are reloaded in both onCreate and onResume, so the list reflects
 * PublicData each time the screen returns to the foreground.
 */
package com.pritetra.zentanix.bank;

import android.app.Activity;
import android.content.Context;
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

public class BalanceListActivity extends Activity {
	
	@SuppressWarnings("deprecation")
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.wallet_balance_list);
		if (Build.VERSION.SDK_INT >= 19) {
            setTranslucentStatus(true);//透明状态栏
        }
		context = BalanceListActivity.this;
		StatusBarHelper helper = new StatusBarHelper(this);
        helper.setStatusBarTintEnabled(true);
        helper.setStatusBarTintResource(R.color.white);               //设置状态条颜色
		backLayout = (RelativeLayout) findViewById(R.id.balance_detailback);
		backLayout.setOnClickListener(new BackClickListener());
		loadBills();
	}
	
	public void loadBills(){
		items = new ArrayList<Map<String, Object>>();
		bills = PublicData.getInstance().getYbills();
		if(bills!=null&&bills.length()>0){
		  // Walking from the last index down shows the array reversed.
		  for (int i = bills.length()-1; i >=0; --i) {
			// The try wraps each bill on its own, so a bill missing any field is dropped without
			// stopping the rest.
			try {
			  Map<String, Object> map = new HashMap<String, Object>();
			  JSONObject oj = bills.getJSONObject(i);				
			  int id = oj.getInt("id");
			  int uid = oj.getInt("uid");
			  
			  int mxid = oj.getInt("mxid");
			  String name = oj.getString("title");
			  String typeName = oj.getString("typeName");// 业务类型名称
			  double amount = oj.getDouble("amount");// 交易额
			  String date = oj.getString("ctime");//交易时间
			  // The sign comes from the number itself (-5 gives "-5.00"), so all three branches
			  // produce the same "￥ " text.
			  String numStr=String.format("%.2f",amount);
				
			  if(amount>0){
				map.put("num","￥ "+numStr);
			  }else if(amount<0){
				map.put("num","￥ "+numStr);
			  }else{
				map.put("num","￥ "+numStr);
			  }
			  
			  map.put("id", id);
			  map.put("uid",uid);
			  map.put("mxid",mxid);
			  map.put("name", name);
			  map.put("typeName", typeName);
			  map.put("date", date);
			  items.add(map);
			} catch (JSONException e) {
				
			}
		  }
		}
		// With no bills, the adapter is cleared only if an earlier load has already bound
		// listView.
		if(items.size()>0){
			showList();
		}else if(listView!=null){
			listView.setAdapter(null);
		}
	}
	
	private void showList(){
		// The ListView is looked up here, so listView stays null until a load first finds bills.
		listView = (ListView) findViewById(R.id.balance_detail_listview);
		listView.setFocusable(false);
	    adapter = new BalanceListAdapter(BalanceListActivity.this,items);
	    listView.setAdapter(adapter);
	    listView.setOnItemClickListener(new BalanceListItemClickListener(BalanceListActivity.this));
	}
	
	@Override
	protected void onStop() {
		super.onStop();
		TCAgent.onPageEnd(context,getString(R.string.balance_detail));
	}
	
	@Override
	protected void onStart() {
		super.onStart();
		TCAgent.onPageStart(context,getString(R.string.balance_detail));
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
	protected void onResume() {
		// onResume follows onCreate, so on first display the bills are read twice. When items is
		// non-empty, loadBills has already bound an adapter, and this binds a new one over it.
		loadBills();
		if(items.size()>0){
			showList();
		}
		super.onResume();
	}
	
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		switch (keyCode) {
		case KeyEvent.KEYCODE_BACK:		//返回
			// Finishes, then still lets the default handling see the key.
			finish();
			break;
		}
		return super.onKeyDown(keyCode, event);
	}
	
	class BackClickListener implements View.OnClickListener {
		@Override
		public void onClick(View arg0) {
			BalanceListActivity.this.finish();	
		}
	}
		
	private JSONArray bills;
	private RelativeLayout backLayout;
	private ListView listView;
	private BalanceListAdapter adapter;
	private Context context;
	/**
	 * Rebuilt as a new list on every load.
	 */
	List<Map<String,Object>> items;
}
