/*
 * Shows the saved delivery addresses from PublicData as a list. Any entry matching the profile's
 * address and real name goes first, and its row gets a marker. onCreate stores this screen in
 * static fields and wires the back and bottom buttons. It then calls refreshList, which rebuilds
 * addressList through loadAddressList and has the current instance bind a new AddressAdapter.
 * Because refreshList is static and goes through instance, it can only run after onCreate has set
 * instance. Back, by button or key, calls GoodsOrderConfirm.loadAddress before finishing; the
 * bottom button opens AddressChangeFinal.
 */
package com.pritetra.zentanix.goodd.tab;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.zentanix.R;
import com.zentanix.StatusBarHelper;
import com.pritetra.zentanix.util.FileTool;
import com.pritetra.zentanix.util.InitializedData;
import com.pritetra.zentanix.util.PublicData;
import com.tendcloud.tenddata.TCAgent;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class AddressChange extends Activity implements View.OnClickListener {

	/**
	 * These statics are set in onCreate and point at the most recently created screen; the static
	 * methods read them, so a second instance replaces the first one's values.
	 */
	static Activity activity;
	private static Context context;
	public static AddressChange instance;

	private static View.OnClickListener clickListener;
	private static LinearLayout backLayout;
	private static ListView listView;
	private static LinearLayout bottomLayout;
	/**
	 * Both hash fields are written only by loadAddressList and only when the profile value is
	 * non-empty, so otherwise they keep the value from an earlier call, null at first; the
	 * ordering and the row marker both compare against them.
	 */
	public static String addressMd5;   //收货地址的md5值
	public static String realNameMd5;   //收货真实姓名的md5值

	/**
	 * Row data for the adapter, each map holding the keys id, shName, shPhone, area, area_id,
	 * shAdd and user_id.
	 */
	static List<Map<String, Object>> addressList;
	
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.changeadd);
		 if (Build.VERSION.SDK_INT>=19){  
			 setTranslucentStatus(true);  
          } 
		 StatusBarHelper helper = new StatusBarHelper(this);
		 helper.setStatusBarTintEnabled(true);
		 helper.setStatusBarTintResource(R.color.white);
		activity = this;
		context = this;
		clickListener = this;
		instance = this;
		
		backLayout = (LinearLayout) activity.findViewById(R.id.change_addback);
		bottomLayout = (LinearLayout) activity.findViewById(R.id.btmbtn);	
		backLayout.setOnClickListener(clickListener);
		bottomLayout.setOnClickListener(clickListener);
		listView = (ListView) activity.findViewById(R.id.address_list);
		
		refreshList();
	}
	
	/**
	 * 刷新地址列表
	 */
	public static void refreshList(){
		// The list is loaded before binding so the new adapter is built over it; the adapter keeps
		// this list reference, not a copy.
		addressList = loadAddressList();
		instance.bindAdapter();
	}
	
	/**
	 * 取得地址信息，默认地址排在最前
	 */
	private static List<Map<String, Object>> loadAddressList(){
		JSONObject info = PublicData.getInstance().getMyinfo();
		String address = null;
		String realname = null;
		
		// A JSONException here is reported to TCAgent and the method still goes on to build the
		// list, using whatever hash values were set before it.
		try {
			if(info.has("address")){
				address = info.getString("address");
			}
			if(address != null && !address.equals("")){
				addressMd5 = FileTool.convertMD5(address);
			}
			
			if(info.has("realname")){
				realname = info.getString("realname");
			}
			if(realname != null && !realname.equals("")){
				realNameMd5 = FileTool.convertMD5(realname);
			}
			
		} catch (JSONException e1) {
			TCAgent.onError(context, e1);
		}
		
		List<Map<String, Object>> list = new ArrayList<Map<String, Object>>();
		
		// Two passes over the same array give the order: the first adds only entries matching the
		// default test, the second adds every other entry, so matching entries come first and the
		// rest keep their array order.
		JSONArray addArray = PublicData.getInstance().getAddrs();
		if(addArray != null && addArray.length() > 0){
			
			// One try covers both passes, so a JSONException on any entry ends loading there and
			// the returned list holds only rows added before it; a failure in the first pass means
			// the second never runs.
			try{
				for(int i=0; i<addArray.length(); i++){					
					Map<String, Object> addmma = new HashMap<String, Object>();
					JSONObject json = addArray.getJSONObject(i);
					// id, trueName, mobile, area_info and user_id are required and throw when
					// absent, while area_id, shen, city and qu fall back to 0 or an empty string.
					int id = json.getInt("id");
					String name = json.getString("trueName");
					String phone = json.getString("mobile");
					String streetArea = json.getString("area_info");
					int area_id = 0;
					if(json.has("area_id"))
						area_id = json.getInt("area_id");
					String shen = "";
					if(json.has("shen"))
						shen = json.getString("shen");
					
					String city = "";
					if(json.has("city"))
						city = json.getString("city");
					
					String qu = "";
					if(json.has("qu"))
						qu = json.getString("qu");
					
					int user_id = json.getInt("user_id");
					
					/*************************处理默认地址**************************/
					String tmpstr = shen+city+qu+streetArea;
					
					
					// Example: shen "A", city "B", qu "C" and area_info "D" give tmpstr "ABCD";
					// the entry counts as default only when that whole string equals addressMd5
					// and trueName equals realNameMd5, and every entry that matches is put first.
					if(tmpstr.equals(addressMd5) && name.equals(realNameMd5)){
						addmma.put("id", id);
						addmma.put("shName", name);
						addmma.put("shPhone", phone);
						// area holds only the shen+city+qu prefix and shAdd the street part, so
						// the adapter rebuilds the full text as area+shAdd, the same string tested
						// here.
						addmma.put("area", shen+city+qu);
						addmma.put("area_id", area_id);
						addmma.put("shAdd", streetArea);	
						addmma.put("user_id", user_id);
						list.add(addmma);	
					}					
				}
				for(int i=0; i<addArray.length(); i++){					
					Map<String, Object> addmma = new HashMap<String, Object>();
					JSONObject json = addArray.getJSONObject(i);
					int id = json.getInt("id");
					String name = json.getString("trueName");
					String phone = json.getString("mobile");
					String streetArea = json.getString("area_info");
					// Optional in this pass as in the first, so an entry without area_id gets 0.
					int area_id = 0;
					if(json.has("area_id"))
						area_id = json.getInt("area_id");
					String shen = "";
					if(json.has("shen"))
						shen = json.getString("shen");
					
					String city = "";
					if(json.has("city"))
						city = json.getString("city");
					
					String qu = "";
					if(json.has("qu"))
						qu = json.getString("qu");
					
					int user_id = json.getInt("user_id");
					
					/*************************处理默认地址**************************/
					String tmpstr = shen+city+qu+streetArea;
					
					// Exact negation of the first pass's test, so each entry is added once.
					if(!(tmpstr.equals(addressMd5) && name.equals(realNameMd5))){
						addmma.put("id", id);
						addmma.put("shName", name);
						addmma.put("shPhone", phone);
						addmma.put("area", shen+city+qu);
						addmma.put("area_id", area_id);
						addmma.put("shAdd", streetArea);	
						addmma.put("user_id", user_id);
						list.add(addmma);	
					}					
				}
				
			}catch(JSONException e){
				TCAgent.onError(context, e);
			}
		}else{
			// With no saved addresses the list gets one placeholder row: id, area_id and user_id
			// 0, name from realNameMd5, phone from InitializedData, and prompt text in area and
			// shAdd.
			Map<String, Object> addmap = new HashMap<String, Object>();
			if(realNameMd5 != null){
				addmap.put("shName", realNameMd5);
			}else{
				addmap.put("shName", null);
			}
			
			String mobile = InitializedData.getMobile();
			
			if(mobile != null && !mobile.equals("")){
				addmap.put("shPhone", mobile);
			}else{
				addmap.put("shPhone", null);
			}
			addmap.put("id", 0);
			addmap.put("area", null);
			addmap.put("area_id", 0);
			addmap.put("user_id", 0);
			// This put replaces the null stored under area a few lines above, since a map keeps
			// one value per key.
			addmap.put("area", "请重新选择所在省市区");
			addmap.put("shAdd", "请输入详细街道信息");
			list.add(addmap);
		}		
		return list;
	}	
	
	/**
	 * 绑定地址列表适配器
	 */
	public void bindAdapter(){
		// A new adapter and item listener are made on each refresh; AddressItemClickListener is
		// given this activity.
		AddressAdapter adapter = new AddressAdapter(context, addressList);
		listView.setAdapter(adapter);
		listView.setOnItemClickListener(new AddressItemClickListener(this));
	}
	
	@Override
	public void onClick(View v) {
		Intent intent;
		switch (v.getId()) {
		case R.id.change_addback:
			// GoodsOrderConfirm reloads its address before this screen closes; the hardware back
			// key in onKeyDown does the same.
			GoodsOrderConfirm.loadAddress();
			AddressChange.this.finish();
			break;
		case R.id.btmbtn:
			// The form is opened with no extras, so AddressChangeFinal reads id, user_id and
			// area_id as 0 and leaves its fields empty.
			intent = new Intent(activity, AddressChangeFinal.class);
			startActivity(intent);
			finish();
			break;
		default:
			break;
		}
	}
	
	/**
	 * 地址列表
	 *
	 */
	class AddressAdapter extends BaseAdapter {
		private LayoutInflater inflater;
		private Context context;
		private List<Map<String, Object>> data;
		
		public AddressAdapter(Context context, List<Map<String, Object>> data) {
			this.context = context;
			inflater = LayoutInflater.from(context);
			this.data = data;
		}
		@Override
		public int getCount() {
			return data.size();
		}
		@Override
		public Object getItem(int position) {
			return data.get(position);
		}
		@Override
		public long getItemId(int position) {
			return position;
		}
		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			ViewHolder holder;
			// Only new row views are inflated and tagged with a holder; recycled ones reuse the
			// holder from their tag, and its four views are looked up again on every call.
			if(convertView == null){
				holder = new ViewHolder();
				convertView = inflater.inflate(R.layout.changeadd_item, null);			
				convertView.setTag(holder);
			}else{
				holder = (ViewHolder) convertView.getTag();
			}
			holder.shNameView = (TextView) convertView.findViewById(R.id.shName);
			holder.shPhoneView = (TextView) convertView.findViewById(R.id.shPhone_num);
			holder.shAddView = (TextView) convertView.findViewById(R.id.shAdd_one);
			holder.defaultView = (TextView) convertView.findViewById(R.id.moren_addr);
			
			String shName = (String) data.get(position).get("shName");
			String shPhone = (String) data.get(position).get("shPhone");
			String area = (String) data.get(position).get("area");
			String shAdd = (String) data.get(position).get("shAdd");
			// Gives the same text as shen+city+qu+area_info in loadAddressList, so the marker test
			// below agrees with the ordering; for the placeholder row it is the two prompt strings
			// joined.
			String addStr = area+shAdd;

			holder.shNameView.setText(shName);
			holder.shPhoneView.setText(shPhone);
			holder.shAddView.setText(addStr);
			
			// The marker is shown for the default row and hidden otherwise, so a recycled row view
			// does not keep it.
			if(addStr.equals(addressMd5) && shName != null && shName.equals(realNameMd5)){
				holder.defaultView.setVisibility(View.VISIBLE);
			}else{
				holder.defaultView.setVisibility(View.GONE);
			}
			
			return convertView;
		}
		
		class ViewHolder{
			public TextView shNameView, shPhoneView, shAddView, defaultView;
		}		
	}

	/**
	 * Sets or clears the translucent-status bit in the window flags and writes the params back;
	 * onCreate calls it with true only on API 19 and up.
	 */
	protected void setTranslucentStatus(boolean useTranslucent) {
		Window win = getWindow();  
        WindowManager.LayoutParams winParams = win.getAttributes();  
        final int bits = WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS;//FLAG_TRANSLUCENT_STATUS:透明状态栏
        
        if (useTranslucent) {  
            winParams.flags |= bits;  
        } else {  
            winParams.flags &= ~bits;  
        }  
        win.setAttributes(winParams);  
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Returns false for every key, so the key event is reported as unhandled even after back
		// has finished this screen.
		if(keyCode == KeyEvent.KEYCODE_BACK){
			GoodsOrderConfirm.loadAddress();
			AddressChange.this.finish();
		}
		return false;
	}
}
