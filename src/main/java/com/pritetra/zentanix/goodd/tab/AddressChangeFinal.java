/*
 * Form for adding or editing one delivery address. initViews fills the fields from intent extras
 * and ticks the default box when the entry matches the profile's address and real name. Save
 * checks the four text fields, builds a JSON body with buildPostJson and posts it through
 * MyHttpServer, with the reply going to the static postHandler. Delete asks for confirmation
 * through a dialog wired to deleteHandler. The ids, several form values and two views are static
 * fields, so they outlive a single instance.
 */
package com.pritetra.zentanix.goodd.tab;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.zentanix.R;
import com.zentanix.StatusBarHelper;
import com.pritetra.zentanix.choice.ChoiceShenShiQu;
import com.pritetra.zentanix.util.DialogHelper;
import com.pritetra.zentanix.util.FileTool;
import com.pritetra.zentanix.util.MyHttpServer;
import com.pritetra.zentanix.util.PublicData;
import com.tendcloud.tenddata.TCAgent;

import org.json.JSONException;
import org.json.JSONObject;

public class AddressChangeFinal extends BaseActivity implements View.OnClickListener {

	static Activity activity;
	static Context context;
	

	private Intent intent;
	private RelativeLayout backLayout;
	RelativeLayout deleteLayout;
	/**
	 * saveView and areaView are static, so they point at the most recently created form.
	 */
	static TextView saveView;
	
	private EditText nameEdit;
    private EditText phoneEdit;
    public static TextView areaView;
    private EditText streetEdit;
    private CheckBox defaultCheckBox;

    /**
     * Copied from the intent extras in initViews, 0 when an extra is absent, and sent back
     * unchanged in the post body.
     */
    private static int addressId;
	private static int userId;
    private static int areaId;

    /**
     * Nothing in this class writes these two; buildPostJson sends whatever they hold, and
     * org.json's put drops a key whose value is null.
     */
    public static String shenShiQu;
    public static String zipCode;
    private static String name;
    private static String area;
    private static String street;
    private static String phone;
    
    /**
     * Shared by every form instance since it is static, while deleteHandler is built per instance
     * with this activity.
     */
    public static Handler postHandler = new AddressSubmitHandler();
    public Handler deleteHandler = new AddressPostHandler(this);
    
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.changeaddfinal);
		 if (Build.VERSION.SDK_INT>=19){  
			 setTranslucentStatus(true);  
         } 
		 StatusBarHelper helper = new StatusBarHelper(this);
		 helper.setStatusBarTintEnabled(true);
		 helper.setStatusBarTintResource(R.color.white);
		activity = this;
		context = this;
		
		initViews();	
	}
	
	/**
	 * 初始化界面控件
	 */
	public void initViews(){
		intent = getIntent();
		
		backLayout = (RelativeLayout) findViewById(R.id.exchange_addback);
		saveView = (TextView) findViewById(R.id.save);
		nameEdit = (EditText) findViewById(R.id.changeshName);
		phoneEdit = (EditText) findViewById(R.id.changeshPhone);
		areaView = (TextView) findViewById(R.id.changeshQu);
		streetEdit = (EditText) findViewById(R.id.changeshStreet);
		deleteLayout = (RelativeLayout) findViewById(R.id.delAdd);
		defaultCheckBox = (CheckBox) findViewById(R.id.cb_address);
		
		areaView.setOnClickListener(this);
		backLayout.setOnClickListener(this);
		saveView.setOnClickListener(this);
		deleteLayout.setOnClickListener(this);
		
		// Name, area and street are static but reset from the intent each time, so values from
		// a previous form cannot feed the default check below.
		name = intent.getStringExtra("name");
		if(name != null){
			nameEdit.setText(name);
		}
		
		area = intent.getStringExtra("area");
		if(area != null){
			areaView.setText(area);
		}
		
		street = intent.getStringExtra("shAdd");
		if(street != null){
			streetEdit.setText(street);
		}	
		
		// Unlike name, area and street, phone is overwritten only when the extra is present, so
		// without it the static keeps an earlier form's value while the edit box stays empty.
		if(intent.getStringExtra("phone") != null){
			phone = intent.getStringExtra("phone");
			phoneEdit.setText(phone);
		}
		
		addressId = intent.getIntExtra("id", 0);
		userId = intent.getIntExtra("user_id", 0);
		areaId = intent.getIntExtra("area_id", 0);
		
		JSONObject info = PublicData.getInstance().getMyinfo();
		String address = null;
		String realname = null;
		
		try {
			if(info.has("address")){
				address = info.getString("address");
			}
			if(info.has("realname")){
				realname = info.getString("realname");
			}
			
			// The box is ticked only when both profile values are non-empty and their converted
			// values equal area+street and the name extra; e.g. area "X" and street "Y" are
			// compared as "XY", and an absent area joins as text starting with "null".
			if(address != null && !address.equals("") && realname != null && !realname.equals("")){
				String addressMd5 = FileTool.convertMD5(address);
				String realNameMd5 = FileTool.convertMD5(realname);
				
				String tmpstr = area + street;
				if(addressMd5.equals(tmpstr) && realNameMd5.equals(name)){
					defaultCheckBox.setChecked(true);
				}
				
			}
		} catch (JSONException e2) {
			// A JSON error is reported and leaves the box unticked.
			TCAgent.onError(context, e2);
		}
		
	}

	@Override
	public void onClick(View v) {
		
		switch (v.getId()) {
		case R.id.exchange_addback:
			//取消
			finish();
			break;
		case R.id.save:
			//保存
			saveView.setEnabled(false);
			save();
			break;
		case R.id.changeshQu:
			//选择区域
			// The form stays open under the region picker, which writes the picked region into
			// areaView.
			Intent intent = new Intent(this, ChoiceShenShiQu.class);
			startActivity(intent);
			break;
		case R.id.delAdd:
			// The button is disabled before the dialog shows; the dialog helper gets deleteHandler
			// and 1 along with the title, message and button text.
			deleteLayout.setEnabled(false);
			DialogHelper.showCustomDialog(context,deleteHandler, 1, 
					getResources().getString(R.string.tip_title1),
					getResources().getString(R.string.tip_content9),
					getResources().getString(R.string.dialog_cancel), 
					getResources().getString(R.string.dialog_ok));
			break;
		default:
			break;
		}
	}
	
	/**
	 * 保存地址
	 */
	public void save(){
		// The checks run in the order name, phone, region, street, and only the first empty field
		// shows its message and stops the save.
		String shName = nameEdit.getText().toString();
		String shPhone = phoneEdit.getText().toString();
		String shQu = areaView.getText().toString();
		String shStreet = streetEdit.getText().toString();
		
		if(shName == null || shName.equals("")){
			DialogHelper.showMessage(context, context.getString(R.string.tip_content20));
			saveView.setEnabled(true);
			return;
		}		
		if(shPhone == null || shPhone.equals("")){
			DialogHelper.showMessage(context, context.getString(R.string.tip_content21));
			saveView.setEnabled(true);
			return;
		}		
		if(shQu == null || shQu.equals("")){
			DialogHelper.showMessage(context, context.getString(R.string.tip_content22));
			saveView.setEnabled(true);
			return;
		}		
		if(shStreet == null || shStreet.equals("")){
			DialogHelper.showMessage(context, context.getString(R.string.tip_content23));
			saveView.setEnabled(true);
			return;
		}			
		
		// buildPostJson reads the fields again, so the body reflects the form at this moment.
		JSONObject json = buildPostJson();		
		MyHttpServer.PostData(postHandler, json, 25);
	}
	
	/**
	 * 提交JSON
	 */
	public JSONObject buildPostJson(){
		JSONObject json = new JSONObject();
		boolean isDefault = false;
		String shName = nameEdit.getText().toString();
		String shPhone = phoneEdit.getText().toString();
		String shQu = areaView.getText().toString();
		String shStreet = streetEdit.getText().toString();
		
		// isMR carries the checkbox state, so unticking it on the current default sends false.
		isDefault = defaultCheckBox.isChecked();
		
		try {
			json.put("id", addressId);
			json.put("area_id", areaId);
			json.put("name", shName);
			json.put("phone", shPhone);
			json.put("area", shQu);
			json.put("street", shStreet);
			json.put("isMR", isDefault);
			json.put("user_id", userId);
			json.put("shen_shi_qu", shenShiQu);
			json.put("zip", zipCode);
		} catch (JSONException e) {
			// A failed put is reported, and the partly filled object is still returned and posted.
			TCAgent.onError(context, e);
		}
		return json;
	}
	
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (keyCode == android.view.KeyEvent.KEYCODE_BACK) {  
			//取消
			finish();
		}
		// Returns false for every key, so the event is left unhandled; on back the form is
		// finished first without saving.
		return false;
	}

	/**
	 * Same flag toggle as in AddressChange; onCreate calls it with true on API 19 and up.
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

}
