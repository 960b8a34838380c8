/*
 * Handles a goods return: the order arrives as JSON text in the "myorder" extra. The user picks a
 * shipping company from a list built from the R.array.wuliu resource, then enters a tracking
 * number, name, phone and address. onCreate runs initViews, addPhoneWatcher and loadOrderData in
 * that order, because the latter two use views found by the first. submitReturn checks each field
 * in turn. It then merges the fields and a timestamp into the order's return_content object,
 * creates a LoadingDialog and posts the order through MyHttpServer with submitHandler. The order,
 * the dialog, the submit button and the context are static.
 */
package com.pritetra.zentanix.goodd.tab;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.zentanix.R;
import com.zentanix.StatusBarHelper;
import com.pritetra.zentanix.loadingtwo.LoadingDialog;
import com.pritetra.zentanix.util.DialogHelper;
import com.pritetra.zentanix.util.InitializedData;
import com.pritetra.zentanix.util.MyHttpServer;
import com.tendcloud.tenddata.TCAgent;

import com.pritetra.zentanix.picker.ReasonAdapter;
import com.pritetra.zentanix.picker.ReasonDialog;
import com.pritetra.zentanix.picker.ReasonItem;

import java.text.SimpleDateFormat;
import java.util.ArrayList;

import org.json.JSONException;
import org.json.JSONObject;

@SuppressLint("SimpleDateFormat")
public class GoodTuiHuoActivity extends Activity implements View.OnClickListener{

	static Activity activity;
	private Intent intent; 
	private RelativeLayout backLayout,wuliuLayout;
	private EditText wuliuNumEdit,shNameEdit,shPhoneEdit,addressEdit;
	private TextView csNumText;
	TextView wuliuText,phoneWrongText;
	static Context pageContext;
	public static JSONObject orderJson; 
	SimpleDateFormat compactDateFormat=new SimpleDateFormat("yyyyMMddHHmmssSSS");
	SimpleDateFormat dateFormat=new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
	static Button submitButton;
	/**
	 * One item per entry of the shipping-company resource array, added in loadOrderData; the list
	 * is per instance and starts empty.
	 */
	private  ArrayList<ReasonItem> wuliuItems=new ArrayList<ReasonItem>();
	public static Handler submitHandler =new RefundResultHandler();
	/**
	 * Static and cancelled in onDestroy only if it is still showing.
	 */
	static LoadingDialog loadingDialog;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.good_tuihuo);
		
		//修改顶部状态栏
	  	   if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
	            // Translucent status bar
	  		 setTranslucentStatus(true);
	        }
	  	   StatusBarHelper helper = new StatusBarHelper(this);
	  	   helper.setStatusBarTintEnabled(true);
	  	   helper.setStatusBarTintResource(R.color.white);
	  	   
	  	   	pageContext=this;
	  	   	activity=this;
	  	   	
			initViews();
			addPhoneWatcher();
			loadOrderData();
	}

	public void initViews() {
	   intent =getIntent();
	   backLayout=(RelativeLayout)findViewById(R.id.tuihuoback);
	   wuliuLayout=(RelativeLayout)findViewById(R.id.wuliu_l);
	   wuliuNumEdit=(EditText)findViewById(R.id.wuliunum);
	   shNameEdit=(EditText)findViewById(R.id.shname);
	   shPhoneEdit=(EditText)findViewById(R.id.shphone);
	   addressEdit=(EditText)findViewById(R.id.address);
	   csNumText=(TextView)findViewById(R.id.cs_num_value);
	   wuliuText=(TextView)findViewById(R.id.wuliu);
	   phoneWrongText=(TextView)findViewById(R.id.phonewrong);
	   submitButton=(Button)findViewById(R.id.th_ok);
     	 
	   submitButton.setOnClickListener(this);
	   backLayout.setOnClickListener(this);
	   wuliuLayout.setOnClickListener(this);
	   // The phone error hint starts hidden.
	   phoneWrongText.setVisibility(View.GONE);
	   
	}
	
	public void  addPhoneWatcher(){
		// Must run after initViews, because shPhoneEdit is null until then.
		shPhoneEdit.addTextChangedListener(new PhoneTextWatcher(GoodTuiHuoActivity.this));
	}
	
	
	    @Override
		public void onClick(View v) {

	    	switch (v.getId()) {
	    	
			case R.id.th_ok:
			    // Same pattern as the review screen: disabled before validation, re-enabled by
			    // every failed check, left disabled once a post is attempted.
			    submitButton.setEnabled(false);
				submitReturn();
			    break;
				
			case R.id.wuliu_l://点击物流
				showWuliuPicker(wuliuItems);
			    break;
			    
			case R.id.tuihuoback:
				finish();
			    break;
			    

			default:
				break;
			}
	    }
	    
	   //提交退货
	    public void submitReturn(){
	    	// orderJson is replaced only when the extra parses, so a missing or bad extra leaves
	    	// either null or an order from an earlier screen.
	    	if(orderJson==null||orderJson.length()<1){
		    	DialogHelper.showMessage(pageContext, getString(R.string.tip_content40));
		    	submitButton.setEnabled(true);
				return;
			} 
	    	// Checks run in a fixed order: company, tracking number, name, phone, address; only
	    	// the first empty field is reported.
	    	if(TextUtils.isEmpty(wuliuText.getText())){
		    	DialogHelper.showMessage(pageContext, getString(R.string.tip_content41));
		    	submitButton.setEnabled(true);
				return;
			} 
		     if(TextUtils.isEmpty(wuliuNumEdit.getText())){
		       DialogHelper.showMessage(pageContext, getString(R.string.tip_content42));
		       submitButton.setEnabled(true);
			   return;
			} 
		     if(TextUtils.isEmpty(shNameEdit.getText())){
			      DialogHelper.showMessage(pageContext, getString(R.string.tip_content20));
		          submitButton.setEnabled(true);
				   return;
			 }
		     if(TextUtils.isEmpty(shPhoneEdit.getText())){
			    DialogHelper.showMessage(pageContext, getString(R.string.tip_content21));
		        submitButton.setEnabled(true);
				return;
			 }
		     if(TextUtils.isEmpty(addressEdit.getText())){
			      DialogHelper.showMessage(pageContext, getString(R.string.tip_content23));
		          submitButton.setEnabled(true);
				   return;
			 }
		     if(orderJson!=null&&orderJson.length()>0){
		       try {
		    	   String  return_content="";
		             // return_content is read as text. If it contains "{" it is parsed back into
		             // an object, so existing keys such as ser_num are kept and the keys below are
		             // added or overwritten. For example, "" gives a new empty object. Text with
		             // "{" that is not valid JSON throws, goes to the catch, and nothing is
		             // posted.
		             if(orderJson.has("return_content"))
			          return_content=orderJson.getString("return_content");
		         JSONObject  contentLocal;
				if(return_content.contains("{")) 
					contentLocal =new JSONObject(return_content);
				else
			    	contentLocal =new JSONObject();
				
				contentLocal.put("ship_type",wuliuText.getText());
				contentLocal.put("ship_code",wuliuNumEdit.getText());
				contentLocal.put("shname", shNameEdit.getText());
				contentLocal.put("shphone", shPhoneEdit.getText());
				contentLocal.put("address", addressEdit.getText());
				contentLocal.put("fhTime", InitializedData.getDatatime());
				// Stores the merged data as a nested object, replacing the earlier text value
				// under the same key.
				orderJson.put("return_content",contentLocal);

				// Created just before the post; onDestroy cancels it if it is still showing when
				// the activity goes away.
				loadingDialog=new LoadingDialog(pageContext, "\u8f7d\u5165\u4e2d...");
				MyHttpServer.PostData(submitHandler,orderJson, 42);
			} catch (JSONException e) {
				// Any JSON failure is reported to TalkingData, and the button is not re-enabled on
				// this path.
				TCAgent.onError(pageContext, e); // Agent 错误信息上报
			}
		}
    }
		
		public boolean onKeyDown(int keyCode, KeyEvent event) {
			if(keyCode==KeyEvent.KEYCODE_BACK)
			{
			   finish();
			}
			// Finishes on back and still lets the default handling run.
			return super.onKeyDown(keyCode, event);
		}
		
		public void loadOrderData(){
			// Each item's id is its index in the resource array, and every item uses the same
			// icon.
			String[] stringArray = getResources().getStringArray(R.array.wuliu);
			for(int i=0;i<stringArray.length;i++){
				String str= stringArray[i];
				wuliuItems.add(new ReasonItem(i, str, R.mipmap.wuliuicon));
			}
			
	       	intent = getIntent();
			String myorder = intent.getStringExtra("myorder");
			if(myorder!=null){
			  try {
				  orderJson =new JSONObject(myorder);
				  if(orderJson!=null&&orderJson.length()>0){
				        String  return_content="";
			             if(orderJson.has("return_content"))
				          return_content=orderJson.getString("return_content");
			             
				          JSONObject  contentLocal;
						  if(return_content.contains("{")) 
							  contentLocal =new JSONObject(return_content);
						  else
						      contentLocal =new JSONObject();
						  // The service number is shown only when the stored return content
						  // already carries ser_num; otherwise csNumText keeps its layout text.
						  if(contentLocal.has("ser_num")){
						    String  serNum=contentLocal.getString("ser_num");
						    csNumText.setText(serNum);
					     }
				    }
				} catch (JSONException e) {
					TCAgent.onError(pageContext, e); // Agent 错误信息上报
				}
			}
		}
		
		private void showWuliuPicker(final ArrayList<ReasonItem> wuliuItems){

			// The adapter and the pick listener share the same wuliuItems list, and the listener
			// also gets the dialog and this activity.
			final ReasonDialog dialog=new ReasonDialog(GoodTuiHuoActivity.this,new ReasonAdapter(GoodTuiHuoActivity.this, wuliuItems));
			dialog.setTitle("\u8bf7\u9009\u62e9\u7269\u6d41\u516c\u53f8").setStyle(R.style.myDialogAnim);
			dialog.setOnPickListener(new OptionItemClickListener(GoodTuiHuoActivity.this, wuliuItems, dialog));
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
			super.onDestroy();
			setContentView(R.layout.empty_view);
			// A dialog still showing when the activity is destroyed would leak its window, so it
			// is cancelled here.
			if(loadingDialog!=null&&loadingDialog.isShowing())
			  loadingDialog.cancel();
		}
		

}
