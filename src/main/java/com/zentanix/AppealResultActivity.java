/*
 * Shows the history of an after-sale appeal as a set of message sections. onCreate parses the
 * "commodityinfo" extra and posts it through MyHttpServer.PostData with request code 23, with
 * staticHandler as the callback. Every section starts hidden. fillResultData reads the static
 * appealJson and shows each section whose timestamp is present: the appellant's entry, the
 * publisher's decision, a second appellant entry and the customer-service result. It then decides
 * whether the service-intervention button shows; tapping it opens a confirmation that reports to
 * `handler` with code 1. Views, data and the current instance are static fields, so the static
 * fill methods can reach them. Back navigation reopens OrderDetailActivity with the commodity
 * JSON.
 */
package com.zentanix;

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
import android.widget.Button;
import android.widget.GridView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.pritetra.zentanix.loadingtwo.LoadingDialog;
import com.pritetra.zentanix.util.DialogHelper;
import com.pritetra.zentanix.util.InitializedData;
import com.pritetra.zentanix.util.MyHttpServer;
import com.pritetra.zentanix.util.PublicData;
import com.tendcloud.tenddata.TCAgent;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/********
 * 		售后申诉结果界面
 *
 */
public class AppealResultActivity extends Activity implements View.OnClickListener{
	static Context context;
	/**
	 * appealImageUrls comes from qssrc1. resultImageUrls comes from qssrc2 and is only filled when
	 * the publisher's decision is a rejection.
	 */
	static String[] photoUrls,appealImageUrls,resultImageUrls;
	private static Intent intent; 
	private static RelativeLayout backLayout;
	static Button serviceButton;
	private static LinearLayout dwLayout,dwLayout1,fabuResultLayout,kefuResultLayout;//申诉，审核，发布者结果，客服结果布局
	private static TextView resultNumberText;
	private static RelativeLayout dwTimeLayout,dwTimeLayout1,submitLayout,kefuTimeLayout;
	private static GridView gridView,gridView2;//申诉凭证，答辩凭证图片
	private static TextView dwNameText,dwTimeText,dwNameText1,dwTimeText1,moneyText,reasonText,kefuResultText;
	//发布者结果
	private static TextView fabuResultText,fabuerText;
	private static AppealListGridAdapter appealAdapter;
	private static AppealListGridAdapter resultAdapter;//答辩凭证图片适配器
	
	/**
	 * Parsed from the launching intent. It is the body of the request-23 post, feeds back
	 * navigation, and its "status" gates the service button.
	 */
	private static JSONObject commodityJson;
	/**
	 * fillResultData does nothing while this is null.
	 */
	static JSONObject appealJson;
	public static List<String> photoPaths = new ArrayList<String>();//图片路径
	
	static LoadingDialog loadingDialog;
	
	/**
	 * The logged-in user's "id", compared with the appeal's consignor to choose bubble backgrounds
	 * and button visibility.
	 */
	private static int myId=0;
	/**
	 * Status 2 shows the agreed text and any other status shows the rejected text; 3 is one of the
	 * conditions for the service button.
	 */
	public static int qsStatus=0;
	private static Activity activity;
	
	/**
	 * Callback for the request-code-23 post made in onCreate.
	 */
	public static Handler staticHandler = new AppealDataHandler();
	/**
	 * Receives what-code 1 when the intervention confirmation is answered.
	 */
	public Handler handler = new AppealActionHandler(this);


	@Override  
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.appeal_list);

		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
			setStatusBarTranslucent(true);		
	    }
		
	 	StatusBarHelper statusBarHelper = new StatusBarHelper(this);
		statusBarHelper.setStatusBarTintEnabled(true);
		statusBarHelper.setStatusBarTintResource(R.color.white); 	
	 	
		context=this;	
		activity=this;		
		
		backLayout = (RelativeLayout) findViewById(R.id.aplistback);	
		
		backLayout.setOnClickListener(this);
		
		serviceButton=(Button) findViewById(R.id.service_intervention);
		serviceButton.setOnClickListener(this);
		
		dwLayout=(LinearLayout) findViewById(R.id.dw_layout);
		dwLayout1=(LinearLayout) findViewById(R.id.dw_layout1);
		fabuResultLayout=(LinearLayout) findViewById(R.id.fabu_result_layout);
		kefuResultLayout=(LinearLayout) findViewById(R.id.kefu_result_layout);
		
		dwTimeLayout=(RelativeLayout) findViewById(R.id.dw_timename);
		dwTimeLayout1=(RelativeLayout) findViewById(R.id.dw_timename1);
		submitLayout=(RelativeLayout) findViewById(R.id.fb_timename);	
		kefuTimeLayout=(RelativeLayout) findViewById(R.id.kf_timename);
		dwNameText=(TextView) findViewById(R.id.daiwaner_value);
		dwNameText1=(TextView) findViewById(R.id.daiwaner_value1);
		dwTimeText=(TextView) findViewById(R.id.messagetime_value);
		dwTimeText1=(TextView) findViewById(R.id.messagetime_value1);
		moneyText=(TextView) findViewById(R.id.messagetime2_value);
		resultNumberText=(TextView) findViewById(R.id.ss_number);
		fabuResultText=(TextView) findViewById(R.id.fabu_result);
		fabuerText=(TextView) findViewById(R.id.fabuer_value);
		reasonText=(TextView) findViewById(R.id.reasons2_value);
		kefuResultText=(TextView) findViewById(R.id.kefu_result_value);
		
		// Every section starts hidden; fillResultData shows only those that have data.
		dwLayout.setVisibility(View.GONE);
		dwTimeLayout.setVisibility(View.GONE);
		submitLayout.setVisibility(View.GONE);	
		kefuTimeLayout.setVisibility(View.GONE);	
		serviceButton.setVisibility(View.GONE);
		kefuResultLayout.setVisibility(View.GONE);
		fabuResultLayout.setVisibility(View.GONE);
		dwLayout1.setVisibility(View.GONE);
		dwTimeLayout1.setVisibility(View.GONE);
		
		intent=getIntent();
		
		try{  
			//申诉结果信息
			String commodity = intent.getStringExtra("commodityinfo");
			// Without the extra the user is sent to Splash. A JSONException is only reported, and
			// the page stays open and empty.
			if(commodity != null){
				commodityJson=new JSONObject(commodity);					
				MyHttpServer.PostData(staticHandler, commodityJson, 23);
			}else{
				this.startActivity(new Intent(activity,Splash.class));
				finish();
			}
		}catch(JSONException e){
			TCAgent.onError(context, e);
		}
	}
	
	public static void setupImageGrids(){
		// Each grid is built only when its URL array is non-null, and it gets a new adapter on
		// every call.
		if(appealImageUrls != null){
			gridView=(GridView) activity.findViewById(R.id.al_gridview);
			appealAdapter=new AppealListGridAdapter(appealImageUrls,activity);//申诉图片适配器
			gridView.setAdapter(appealAdapter);
			
			gridView.setOnTouchListener(new TouchMoveListener());
			
			appealAdapter.notifyDataSetChanged();
		}
		
		if(resultImageUrls != null){
			gridView2=(GridView) activity.findViewById(R.id.al_gridview2);
			resultAdapter=new AppealListGridAdapter(resultImageUrls,activity);//凭证图片适配器
			gridView2.setAdapter(resultAdapter);
			
			gridView2.setOnTouchListener(new TouchMoveDetector());
			resultAdapter.notifyDataSetChanged();
		}
	}
	
	@Override
	public void onClick(View v) {
		switch(v.getId()){
		case R.id.aplistback:
			finish();
			Intent intent=new Intent(activity,OrderDetailActivity.class);
			intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
			intent.putExtra("commodityinfo", commodityJson.toString());
			startActivity(intent);
			break;
		case R.id.service_intervention:
			// Disabled before the confirmation appears, so a second tap cannot open another
			// dialog.
			serviceButton.setEnabled(false);
			DialogHelper.showCancelableMessage(context, handler, 1,"确定要申请客服介入吗？");
			break;
		default:
			break;			
		}
	}
	
	@Override
	protected void onStop() {
		super.onStop();
		// Pairs with onPageStart in onStart, so page time is tracked under the shresult name.
		TCAgent.onPageEnd(context, getString(R.string.shresult)); 
	}

	@Override
	protected void onStart() {
		super.onStart();
		TCAgent.onPageStart(context, getString(R.string.shresult));
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if(keyCode == KeyEvent.KEYCODE_BACK){
	    	finish();
	    	Intent intent=new Intent(activity,OrderDetailActivity.class);
			intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
			intent.putExtra("commodityinfo", commodityJson.toString());
			startActivity(intent);
		}	
		return super.onKeyDown(keyCode, event);
	}
	
	//填充申诉结果数据
	public static void fillResultData(){
		try{	
			if(appealJson != null){			
				// A missing consignor defaults to 0.
				int consignor = appealJson.has("consignor") ? appealJson.getInt("consignor") :0;
				
				// Throws JSONException when the stored user info has no integer "id", which ends
				// the fill early.
				myId=PublicData.getInstance().getMyinfo().getInt("id");		
				
				// The value is discarded, but an absent qsid throws before any view changes.
				appealJson.getInt("qsid");
				// These keys are required; if any is missing, the fill is aborted before any
				// section is shown.
				String qsnumber=appealJson.getString("qsnumber");
				String name=appealJson.getString("NAME1");
				String name1=appealJson.has("NAME2") ? appealJson.getString("NAME2") :null;
				
				String reason = appealJson.getString("reason");
				double levy = appealJson.getDouble("levy");
				String qsdescribe = appealJson.getString("qsdescribe");				
				String qssrc1 = appealJson.getString("qssrc1");	
				qsStatus = appealJson.getInt("qsstatus");
				String qscreattime=appealJson.getString("qscreattime");// 申诉提交时间 
				String	qsexplain = appealJson.has("qsexplain") ? appealJson.getString("qsexplain") : null;
				String qssrc2 = appealJson.has("qssrc2") ? appealJson.getString("qssrc2") : null;//答辩图片
				String qsendtime = appealJson.has("qsendtime") 
						? appealJson.getString("qsendtime") : null;//发布者处理结果时间
				String qshtime = appealJson.has("qshtime")
						? appealJson.getString("qshtime") : null;		
				String qsresults = appealJson.has("qsresults") 
						? appealJson.getString("qsresults") : null;//客服处理结果
				String qshandletime=appealJson.has("qshandletime")?appealJson.getString("qshandletime"):null;//客服处理时间
				
				//申诉时间
				if(qscreattime != null && !"".equals(qscreattime)){			
					dwTimeLayout.setVisibility(View.VISIBLE);
					dwLayout.setVisibility(View.VISIBLE);
					
					String appealInfo = "售后单号：  "+ qsnumber +"\n"+"申诉类型：  "+reason+"\n"+"金额：  "+ String.format("%.2f", levy) +"元"+"\n"+"申诉理由：  "+qsdescribe;
					resultNumberText.setText(appealInfo);
					
					dwNameText.setText(name);
					dwTimeText.setText(qscreattime);
				}
				
				// Reset so that images from an earlier appeal never show.
				appealImageUrls=null;
				resultImageUrls=null;
				if(qssrc1 != null && !"".equals(qssrc1)){
					String[] imgs=qssrc1.split(",");
					appealImageUrls=new String[imgs.length];
					for(int j=0;j<imgs.length;j++){
						appealImageUrls[j]=InitializedData.ImageUri(imgs[j]);
					}
				}
				
				//发布者处理结果
				if( qsendtime != null && !"".equals(qsendtime)){
					if(qsStatus == 2){//同意申诉
						fabuResultLayout.setVisibility(View.VISIBLE);
						fabuResultText.setText("发布者已同意了申请");
						submitLayout.setVisibility(View.VISIBLE);
						fabuerText.setText(name1);
						moneyText.setText(qsendtime);
						reasonText.setText("发布者同意了本次售后服务申请，申诉金额将于2个工作日内返还至用户"+name+"的账户钱包内！");
					}else{
						fabuResultLayout.setVisibility(View.VISIBLE);
						if(qssrc2 != null && !"".equals(qssrc2)){
							String[] imgs=qssrc2.split(",");
							resultImageUrls=new String[imgs.length];
							for(int j=0;j<imgs.length;j++){
								resultImageUrls[j]=InitializedData.ImageUri(imgs[j]);
							}
						}
						fabuResultText.setText("发布者已拒绝了申请");
						submitLayout.setVisibility(View.VISIBLE);
						fabuerText.setText(name1);
						moneyText.setText(qsendtime);
						reasonText.setText(qsexplain);
					}
				}
				
				// A second appellant entry appears when qshtime is present.
				if(qshtime != null && !"".equals(qshtime)){
					dwLayout1.setVisibility(View.VISIBLE);
					dwTimeLayout1.setVisibility(View.VISIBLE);
					dwNameText1.setText(name);
					dwTimeText1.setText(qshtime);
				}

				//客服最终处理结果
				if(qshandletime != null && !"".equals(qshandletime)){			
					
					kefuResultLayout.setVisibility(View.VISIBLE);
					kefuTimeLayout.setVisibility(View.VISIBLE);
					// "|" separates lines, so "a|b" shows on two lines. An absent qsresults
					// shows as empty text.
					kefuResultText.setText(qsresults != null ? qsresults.replace("|", "\n") : "");
				}
				
				// Bubble backgrounds switch when the current user is the consignor.
				if(myId == consignor){
					dwLayout.setBackgroundResource(R.drawable.qipao4);
					fabuResultLayout.setBackgroundResource(R.drawable.qipao5);
				}
				
				// All four conditions must hold: the user is not the consignor, the status is 3,
				// commodityJson exists and the commodity status is 5.
				if( myId != consignor && qsStatus == 3 && commodityJson != null
						&& commodityJson.getInt("status") == 5){
					serviceButton.setVisibility(View.VISIBLE);
				} else {
					serviceButton.setVisibility(View.GONE);
				}
				
				// Runs last, after both URL arrays have been worked out above.
				setupImageGrids();
			}
		}catch(JSONException e ){
			TCAgent.onError(context, e);
		}

			
	}
	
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
