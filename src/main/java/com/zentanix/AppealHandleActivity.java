/*
 * Shows an after-sale appeal for the other party to accept or reject. onCreate needs three JSON
 * extras: commodity, order and appeal data. If any is missing, it opens Splash instead.
 * fillAppealData fills in the appeal number, the appellant, the type, the amount, the description
 * and the evidence images. Choosing reject reveals a reason field and a grid of rejection photos;
 * onActivityResult collects those photos into photoPaths. submitHandle checks a balance figure and
 * the required inputs, then shows a cancelable confirmation that reports to `handler` with code 1
 * (pay) or 2 (reject). Views and data live in static fields so the static methods can reach them,
 * and onCreate points them at the newest instance.
 */
package com.zentanix;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.pritetra.zentanix.loadingtwo.LoadingDialog;
import com.pritetra.zentanix.util.CommissionCalc;
import com.pritetra.zentanix.util.DialogHelper;
import com.pritetra.zentanix.util.InitializedData;
import com.tendcloud.tenddata.TCAgent;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/*******
 * 售中-- 申诉处理页面
 *
 */
public class AppealHandleActivity extends Activity implements View.OnClickListener {
	/**
	 * Set to this instance in onCreate and used by the static methods for dialogs and error
	 * reports.
	 */
	static Context context;
	/**
	 * appealImageUrls is rebuilt by fillAppealData on every fill and stays null when the appeal
	 * has no images, which skips the evidence grid.
	 */
	static String[] photoUrls,appealImageUrls,resultImageUrls;
	static String handleResult;
	private static Intent intent; 
	private static RelativeLayout backLayout;
	static TextView okButton;
	private static LinearLayout noLayout;//拒绝理由布局
	private static GridView gridView,noGridView;//凭证图片
	private static TextView appealNumText,appealerText,typeText,moneyText,reasonText;
	private static RadioGroup handleGroup;  //同意/拒绝申诉处理RadioGroup
	private static RadioButton noButton,passButton;
	static EditText noReasonEdit;
	private static AppealHandleGridAdapter appealAdapter;//申诉凭证图片适配器
	private static AppealHandleAddGridAdapter noAdapter;  //驳回凭证适配器
	/**
	 * Read from the "levy" key, or 0.0 when the key is absent; it is shown with two decimals on
	 * screen and in the pay confirmation.
	 */
	private static double levy;   //申诉金额
	static LoadingDialog loadingDialog;
	static ScrollView scrollView;
	/**
	 * setupGrids and setupNoGrid find their views through this, so it must already point at the
	 * current instance.
	 */
	static Activity activity;
	
	/**
	 * Parsed from the intent extras in onCreate and nulled in onDestroy; back navigation needs
	 * commodityJson to rebuild the order detail page.
	 */
	static JSONObject commodityJson,orderJson,appealJson;
	
	/**
	 * Rejection evidence paths. The adapter built in setupNoGrid holds this list instance.
	 * onActivityResult appends to it for request 0 and replaces it for request 1. onDestroy sets
	 * it to null, so onCreate recreates it.
	 */
	public static List<String> photoPaths = new ArrayList<String>();//拒绝凭证图片路径
	@SuppressLint("SimpleDateFormat")
	static SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");  
	
	/**
	 * HandleCheckListener posts a RefreshRunnable here when reject is chosen.
	 */
	public static Handler staticHandler = new AppealHandleResponseHandler();
	/**
	 * Receives the confirmation result from DialogHelper.showCancelableMessage with what-code 1
	 * for pay and 2 for reject.
	 */
	public Handler handler = new AppealHandleHandler(this);


	@Override  
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.appeal_handle);

		// FLAG_TRANSLUCENT_STATUS exists only from API 19, so older devices keep the default
		// status bar.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
			setStatusBarTranslucent(true);		
	    }
		
	 	StatusBarHelper statusBarHelper = new StatusBarHelper(this);
		statusBarHelper.setStatusBarTintEnabled(true);
		statusBarHelper.setStatusBarTintResource(R.color.white); 	
	 	
		// These must be set before fillAppealData runs, because its static helpers read them.
		context=this;	
		activity=this;	
		//onDestroy会将列表置空，再次进入时重新创建
		if(photoPaths == null){
			photoPaths = new ArrayList<String>();
		}
		// Clears any photos left from an earlier visit.
		photoPaths.clear();//每次进入该界面清空已选图片
		
		backLayout = (RelativeLayout) findViewById(R.id.handleback);	
		okButton=(TextView) findViewById(R.id.appeal_handle_ok);
		
		backLayout.setOnClickListener(this);
		okButton.setOnClickListener(this);	
		
		handleGroup=(RadioGroup) findViewById(R.id.rg_handle);
		noButton=(RadioButton) findViewById(R.id.handle_no);
		passButton=(RadioButton) findViewById(R.id.handle_pass);
		noLayout=(LinearLayout) findViewById(R.id.handle_no_layout);
				
		// The listener is attached before passButton is checked below, so it fires for that first
		// check. noGridView can still be null at that point, which is why it is null-checked in
		// the pass branch.
		handleGroup.setOnCheckedChangeListener(new HandleCheckListener());
		
		//申诉详情信息
		appealNumText=(TextView) findViewById(R.id.appeal_num);
		appealerText=(TextView) findViewById(R.id.appealer_value);
		typeText=(TextView) findViewById(R.id.handle_type_value);
		moneyText=(TextView) findViewById(R.id.handle_money_value);
		reasonText=(TextView) findViewById(R.id.handle_reason_value);
		noReasonEdit=(EditText) findViewById(R.id.handle_no_ed);
		scrollView=(ScrollView) findViewById(R.id.handle_sc);
		
		//默认选中同意售后方式	
		passButton.setChecked(true);
		// All three extras must be present; a partial set sends the user to Splash.
		intent=getIntent();
		
		if(intent.getStringExtra("commodityinfo") != null && intent.getStringExtra("orderinfo") != null
				&&intent.getStringExtra("qsdata") != null){
			
			try{  
				//申诉中或申诉纠纷的订单详情数据
				String commodity = intent.getStringExtra("commodityinfo");
				String order = intent.getStringExtra("orderinfo");
				String qsdata=intent.getStringExtra("qsdata");
				appealJson=new JSONObject(qsdata);
				commodityJson=new JSONObject(commodity);
				orderJson=new JSONObject(order);
			
				fillAppealData();
			}catch(JSONException e){
				TCAgent.onError(context, e);
				finish();
			}
			
		}else{
			this.startActivity(new Intent(activity,Splash.class));
			finish();
		}
	}
	
	//初始化申诉凭证图片和拒绝凭证图片
	public static void setupGrids(){
		// The evidence grid is only set up when the appeal lists images.
		if(appealImageUrls != null){
			gridView=(GridView) activity.findViewById(R.id.handle_gridview);
			gridView.setFocusable(false);
			appealAdapter=new AppealHandleGridAdapter(appealImageUrls,activity);//凭证图片适配器
			gridView.setAdapter(appealAdapter);
			
			gridView.setOnTouchListener(new GridTouchListener());
		}	
		
		// The rejection grid is built even while hidden, so switching to reject can show it at
		// once.
		setupNoGrid();
		
		
		//选中同意时隐藏拒绝凭证和拒绝理由
		if(passButton.isChecked()){
			noGridView.setVisibility(View.GONE);
			noLayout.setVisibility(View.GONE);	
		}		
	}
	
	//初始化Grid
	public static void setupNoGrid(){
		// The adapter keeps the current photoPaths instance. When the list is replaced, this
		// method must run again to bind the new list.
		noAdapter=new AppealHandleAddGridAdapter(activity, photoPaths);
		noGridView = (GridView) activity.findViewById(R.id.handle_no_gridview);	
		// Color 0 is fully transparent, which removes the visible item highlight.
		noGridView.setSelector(new ColorDrawable(0));	
		noGridView.setAdapter(noAdapter);
		
		noGridView.setOnTouchListener(new NoGridTouchListener());
		
		//GridView的Item点击事件
		noGridView.setOnItemClickListener(new PhotoItemClickListener());
	}
	
	
	
	@Override
	protected void onDestroy() {
		super.onDestroy();	
		// An older page closing leaves the shared fields to the page now shown.
		if(activity != this)
			return;
		commodityJson=null;
		orderJson=null;
		appealJson=null;
		
		
		//清空已选图片路径
		photoPaths.clear();
		// Set to null so the next onCreate builds a new list.
		photoPaths=null;
	}

	@Override
	public void onClick(View v) {
		switch(v.getId()){
		// Finishes, then reopens OrderDetailActivity with CLEAR_TOP and the commodity JSON, which
		// must have been parsed in onCreate.
		case R.id.handleback:
			finish();
			Intent intent=new Intent(activity,OrderDetailActivity.class);
			intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
			intent.putExtra("commodityinfo", commodityJson.toString());
			startActivity(intent);
			break;
		case R.id.appeal_handle_ok://提交处理结果
			submitHandle();
			break;
		default:
			break;			
		}
	}
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// The hardware back key follows the same path as the back layout.
		if(keyCode == KeyEvent.KEYCODE_BACK){
	    	finish();
	    	Intent intent=new Intent(activity,OrderDetailActivity.class);
			intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
			
			intent.putExtra("commodityinfo", commodityJson.toString());
			startActivity(intent);
		}	
		return super.onKeyDown(keyCode, event);
	}
	
	
	//填充申诉数据
	public static void fillAppealData(){
	  try{	
		// Absent keys fall back to "" or 0.0 instead of throwing.
		if(appealJson != null){
						
			String qsnumber=appealJson.has("qsnumber") ? appealJson.getString("qsnumber") :"";	
			String name=appealJson.has("NAME1") ? appealJson.getString("NAME1") :"";			
			String qssrc1 = appealJson.has("qssrc1") ? appealJson.getString("qssrc1") : "";
			String reason = appealJson.has("reason") ? appealJson.getString("reason") : "";
			String qsdescribe = appealJson.has("qsdescribe") ? appealJson.getString("qsdescribe") : "";
			levy = appealJson.has("levy") ? appealJson.getDouble("levy") : 0.0;
			// Reset first, so that an appeal without images does not show the previous appeal's
			// images.
			appealImageUrls=null;
			
			if(qssrc1 != null && !"".equals(qssrc1)){
				// qssrc1 is a comma-separated list; "a.jpg,b.jpg" becomes two entries, each passed
				// through InitializedData.ImageUri.
				String[] imgs=qssrc1.split(",");
				appealImageUrls=new String[imgs.length];
				for(int j=0;j<imgs.length;j++){
					appealImageUrls[j]=InitializedData.ImageUri(imgs[j]);
				}
			}
			
			appealNumText.setText("售后单号："+ qsnumber);
			appealerText.setText(name);
			typeText.setText(reason);
			// A levy of 12.5 shows as "￥12.50".
			moneyText.setText("￥" + String.format("%.2f", levy));			
			reasonText.setText(qsdescribe);
			
			setupGrids();
		}
	  }catch(JSONException e){
		  TCAgent.onError(context, e);
		  activity.finish();
	  }
	}
	
	@Override  
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {  
        super.onActivityResult(requestCode, resultCode, data);  
        
        // Request 0 appends the picked photos. A missing bundle adds nothing but still rebuilds
        // the grid below.
        if(requestCode == 0 && resultCode == Activity.RESULT_OK){  
        	Bundle bundle = null;
        	if(data !=null && data.getExtras() != null)
            bundle = data.getExtras(); 
            if (bundle != null) {
            	List<PhotoPicker.PhotoItem> photoItems = (List<PhotoPicker.PhotoItem>)bundle.getSerializable("photos");
            	// An empty pick returns early and skips the grid rebuild.
            	if(photoItems == null || photoItems.isEmpty()){
            		return;
            	}
            	for(PhotoPicker.PhotoItem item : photoItems){
            		photoPaths.add(item.getPath());
            	}
            }
        }else if(requestCode == 1 && resultCode == Activity.RESULT_OK){
        	Bundle bundle = null;
        	if(data !=null && data.getExtras() != null){
        		bundle = data.getExtras();
        		List<String> paths = new ArrayList<String>();
        		List<PhotoPicker.PhotoItem> photoItems = (List<PhotoPicker.PhotoItem>)bundle.getSerializable("photos");
        		if(photoItems == null || photoItems.isEmpty()){
        			
        		}else {
        			for(PhotoPicker.PhotoItem item : photoItems){
                		paths.add(item.getPath());
                	}
        		}       		
        		photoPaths = paths;
        		// The same new list is shared with OrderPhotoAdapter.imagePaths.
        		OrderPhotoAdapter.imagePaths = paths;
        	}
        }
                      
        // Runs for cancelled results and unmatched request codes too, rebinding the adapter to
        // whatever list photoPaths now holds.
        setupNoGrid();
		noAdapter.notifyDataSetChanged();
    }
	
	
	class HandleCheckListener implements RadioGroup.OnCheckedChangeListener{

		@Override
		public void onCheckedChanged(RadioGroup group, int checkedId) {
			// Reject shows the reason field and the photo grid; pass hides both.
			if(noButton.getId() == checkedId){
				noGridView.setVisibility(View.VISIBLE);
				noLayout.setVisibility(View.VISIBLE);	
				
				//选中拒绝时显示拒绝凭证和拒绝理由
				staticHandler.post(new RefreshRunnable(this));
			}else if(passButton.getId() == checkedId){
				if(noGridView != null){
					noGridView.setVisibility(View.GONE);	
				}						
				noLayout.setVisibility(View.GONE);	
				
			}
		}
		
	}
	
	/**
	 * The pass branch needs a non-negative available balance, and the reject branch needs a
	 * non-negative tier-4 withdrawable figure. A negative value shows tip_content1. A rejection
	 * also needs a reason and then at least one photo, checked in that order. okButton is disabled
	 * before the confirmation appears, so it cannot be tapped twice.
	 */
	public void submitHandle( ) {
		if(passButton.isChecked()){
			double res= CommissionCalc.getAvailableBalance();		
			if(res >= 0){
				okButton.setEnabled(false);
				DialogHelper.showCancelableMessage(context, handler, 1, "将支付对方" + String.format("%.2f",levy) + "？");
			}else{
				DialogHelper.showMessage(context, getResources().getString(R.string.tip_content1));
			}
		
		}else if(noButton .isChecked()){
			double res1 = CommissionCalc.getWithdrawableTier4();
			if(res1 >= 0){
				if(TextUtils.isEmpty(noReasonEdit.getText())){
					DialogHelper.showMessage(context, context.getString(R.string.tip_content34));
				}else if(photoPaths.size() ==0){
					DialogHelper.showMessage(context, context.getString(R.string.tip_content35));
				}else{
					okButton.setEnabled(false);
					DialogHelper.showCancelableMessage(context, handler, 2, "您拒绝处理后，客服将会介入代理处理。" );
				}
			}else{
				DialogHelper.showMessage(context, getResources().getString(R.string.tip_content1));
			}			
		}
		
	}
	
	/**
	 * Sets or clears only the translucent-status bit and leaves the other window flags unchanged.
	 */
	protected void setStatusBarTranslucent(boolean makeTranslucent) {
	    Window win = getWindow();
	    WindowManager.LayoutParams winParams = win.getAttributes();
	    final int bits = WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS;
	    if (makeTranslucent) {
	        winParams.flags |= bits;
	    } else {
	        winParams.flags &= ~bits;
	    }
	    win.setAttributes(winParams);
	}
	
}
