/*
 * Collects a product review for an order passed as JSON text in the "myorder" extra: a good,
 * middle or bad level from a radio group, three star ratings, and free text. Listener callbacks
 * store the level and the three scores in fields as the user changes them. Tapping submit disables
 * the button, and submitEvaluation checks that the text is present and all three scores are
 * non-zero. It then writes the values into the static orderJson and posts it through MyHttpServer
 * with submitHandler. The views, context, activity and order are held in static fields shared by
 * every instance.
 */
package com.pritetra.zentanix.goodd.tab;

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
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.RatingBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.zentanix.R;
import com.zentanix.StatusBarHelper;
import com.pritetra.zentanix.util.DialogHelper;
import com.pritetra.zentanix.util.MyHttpServer;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 商品评价
 */
public class GoodPingJiaActivity extends Activity implements 
View.OnClickListener,RadioGroup.OnCheckedChangeListener,RatingBar.OnRatingBarChangeListener{
	
	private static RelativeLayout backLayout;
	private static RatingBar descriptionRating;
	private static RatingBar serviceRating;
	private static RatingBar shipRating;
	static EditText evaluateEditText;
	static TextView maxNumText;
	static Button submitButton;
	private RadioGroup levelRadioGroup;
	private RadioButton goodRadio;
	private RadioButton middleRadio;
	private RadioButton badRadio;
    /**
     * Replaced only when the extra parses, so after a parse failure it keeps whatever order it
     * held before, possibly null.
     */
    public static JSONObject orderJson;
	static Context pageContext;
	static Activity activity;
	
	int  maxTextLength=250;
	/** ReviewTextWatcher's state: text length, selection start/end, characters left. */
	int textCounter, spareIntA, spareIntB, spareIntC;
	/**
	 * 0.0 means "not rated": submitEvaluation rejects any score still at zero, so the user must
	 * touch every bar.
	 */
	private double descriptionScore = 0.0,serviceScore = 0.0, shipScore = 0.0;
	/**
	 * 1 is good, 0 is middle and -1 is bad, matching onCheckedChanged; it starts at 1 because the
	 * good button is checked by default.
	 */
	private int ratingLevel = 1;
	
	/**
	 * Both handlers are created once when the class loads and are shared by all instances of this
	 * activity.
	 */
	public static Handler resultHandler =new PingJiaResultHandler();
	public static Handler submitHandler =new ReviewSubmitHandler();
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.good_pingjia);
		
		//修改顶部状态栏
  	    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            // Translucent status bar
  	    	setTranslucentStatus(true);
        }
  	    StatusBarHelper helper = new StatusBarHelper(this);
  	    helper.setStatusBarTintEnabled(true);
  	    helper.setStatusBarTintResource(R.color.white);
		
		pageContext =this;
		activity=this;
		
		Intent redIntent =  getIntent();
		String myorder = redIntent.getStringExtra("myorder");
		// finish() does not end onCreate, so initViews still runs when the extra is missing.
		if(myorder!=null){
			try {
				orderJson =new JSONObject(myorder);
			} catch (JSONException e) {}
		}else finish();
		
		initViews();
	}
	
	//初始化控件
	public void initViews() {
	    backLayout=(RelativeLayout)findViewById(R.id.pingjiaback);
	    submitButton = (Button) findViewById(R.id.pj_ok);
	    levelRadioGroup = (RadioGroup) findViewById(R.id.pj_RadioGroup);
	    levelRadioGroup.setOnCheckedChangeListener(this);
	    goodRadio = (RadioButton) findViewById(R.id.rb_good);
		middleRadio = (RadioButton) findViewById(R.id.rb_middle);
		badRadio = (RadioButton) findViewById(R.id.rb_bad);
		// The listener is registered above before this check, so checking fires onCheckedChanged
		// and sets ratingLevel to 1.
		goodRadio.setChecked(true);
		
	    descriptionRating = (RatingBar) findViewById(R.id.ratingbar1);
	    descriptionRating.setOnRatingBarChangeListener(this);
	    serviceRating = (RatingBar) findViewById(R.id.ratingbar2);
	    serviceRating.setOnRatingBarChangeListener(this);
	    shipRating = (RatingBar) findViewById(R.id.ratingbar3);
	    shipRating.setOnRatingBarChangeListener(this);
	    
	    submitButton.setOnClickListener(this);
	    backLayout.setOnClickListener(this);
	    maxNumText=(TextView) findViewById(R.id.max_txtnum);
	    evaluateEditText = (EditText) findViewById(R.id.pingjiaED);  
	    evaluateEditText.addTextChangedListener(new ReviewTextWatcher(this));
	}

	 public void onClick(View v) {
		  switch(v.getId())
		  {
		  case R.id.pj_ok://点击提交评价
			    // Disabled first so repeated taps cannot post twice; every validation failure
			    // below re-enables it, and after a post it stays disabled here.
			    submitButton.setEnabled(false);
			    submitEvaluation();
		  	break;
		  case R.id.pingjiaback://返回
			 finish();
			 break;
		   }
	    }
	 
	 //提交评价
     public void submitEvaluation(){
    	 String  evaluateContent =evaluateEditText.getText().toString();
    	 if(TextUtils.isEmpty(evaluateContent)){
    		 DialogHelper.showMessage(pageContext, "\u5199\u70b9\u597d\u8bc4\u5427\uff01");
    		 submitButton.setEnabled(true);
    		 return;
    	 }
    	 // The bars report floats widened to double, so a bar the user sets back to 0 also counts
    	 // as unrated.
    	 if( descriptionScore==0||serviceScore==0||shipScore==0){
    		 DialogHelper.showMessage(pageContext, "\u7ed9\u70b9\u8bc4\u4ef7\u661f\u7ea7\u5427\uff01");
    		 submitButton.setEnabled(true);
    		 return;
    	 }
    	 try {
 		    // put overwrites existing keys, so a second submit replaces the earlier values in the
 		    // shared orderJson; a JSONException here is ignored and the post still happens.
 		    orderJson.put("evaluate_val",ratingLevel);
 		    orderJson.put("evaluate_info", evaluateContent);
 		    orderJson.put("evaluate_type","goods");
		    orderJson.put("description_value", descriptionScore);
		    orderJson.put("service_value", serviceScore);
		    orderJson.put("ship_value", shipScore);
		 } catch (JSONException e1) {}
    	MyHttpServer.PostData(submitHandler,orderJson, 37);
     }
	  
	// 顶部状态栏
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
		 public void onCheckedChanged(RadioGroup group, int checkedGood) {
		  // Maps each radio id to the level sent as evaluate_val; an unknown id leaves ratingLevel
		  // unchanged.
		  switch(checkedGood){
		  case R.id.rb_good:
		    ratingLevel = 1;
		   break;
		  case R.id.rb_middle:
		    ratingLevel = 0;
		   break;
		  case R.id.rb_bad:
		    ratingLevel = -1;
		  break;
		  }
		 }
		 
		 @Override
		 public boolean onKeyDown(int keyCode, KeyEvent event) {
			// Finishes on back and returns false, which reports the key as not consumed.
			if(keyCode==KeyEvent.KEYCODE_BACK)
			 finish();
			return false;
		 }

		 @Override
		 public void onRatingChanged(RatingBar ratingBar, float rating,
		    boolean fromUser) {
		  // Only user changes are stored, so programmatic rating changes never reach the scores; a
		  // 3.5-star touch stores 3.5.
		  if(fromUser){
		   switch (ratingBar.getId()) {
		  case R.id.ratingbar1:
		    descriptionScore = rating;
		   break;
		  case R.id.ratingbar2:
		    serviceScore  = rating;
		   break;
		  case R.id.ratingbar3:
		    shipScore  = rating;
		   break;
		   }
		  }
		 }
}
