/*
 * Shows one product in three tabs, OneFragment, TwoFragment and ThreeFragment, hosted by a
 * MyViewPager. onCreate reads the product id and a cover image uri from the intent and posts the
 * id through MyHttpServer with detailHandler. The static loadGoodsData then reads goodsJson, which
 * nothing in this class assigns, into static image lists, name, prices and spec arrays. It then
 * builds the fragments and calls setupPager on the static instance. Most state is static, so
 * loadGoodsData depends on instance having been set by onCreate. Selecting a tab recolors the
 * labels and slides an underline image between positions computed from the screen width.
 */
package com.pritetra.zentanix.goodd.tab;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.res.Resources;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.DisplayMetrics;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.zentanix.R;
import com.zentanix.ShopFragment;
import com.zentanix.StatusBarHelper;
import com.pritetra.zentanix.loadingtwo.LoadingDialog;
import com.pritetra.zentanix.util.InitializedData;
import com.pritetra.zentanix.util.MyHttpServer;
import com.tendcloud.tenddata.TCAgent;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class GoodsDetail extends FragmentActivity implements   
ViewPager.OnPageChangeListener,View.OnClickListener{

    private LinearLayout backLayout;
	static MyViewPager viewPager;
	static OneFragment oneFragment;
	static TwoFragment twoFragment;
	static ThreeFragment threeFragment;
	static List<Fragment>  fragments;
	
	private static TextView  tabGoodText,tabDetailText,tabDiscussText;
	private Intent  intent;
	private static Resources resources;
	private static ImageView bottomLine;
	private static int lineWidth;
	/**
	 * Static values outlive the activity, so onCreate resets currentTab to 0 for each new screen.
	 */
	private static int currentTab = 0; 
	private static int offSet = 0; 
	private  static int   tabOffsetOne, tabOffsetTwo;
	public  static JSONObject goodsJson;  
	public  static JSONArray  spareArray;
	
	public  static GoodsDetail instance;
	public  static String[] imageUris; 
	public  static String[] detailImageUris; 
	public  static String goodsName;
	public  static String goodsPrice; 
	public  static String currentPrice; 
	public  static JSONArray goodsProperty;
	public  static JSONArray specArray;
	public  static JSONArray specNameArray;
	public  static JSONArray combinArray;
	
	public  static String imageUri; 
	public  static int recommendType;
	static Context pageContext;
	static Activity activity ;
	int  pendingIndex = -1;
	private static LoadingDialog loadingDialog;
	public static Handler detailHandler =new GoodsDetailHandler();
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.goodd_main);
		//修改顶部状态栏
		  if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
	            // Translucent status bar
			  setTranslucentStatus(true);
	        }
		 StatusBarHelper helper = new StatusBarHelper(this);
		 helper.setStatusBarTintEnabled(true);
		 helper.setStatusBarTintResource(R.color.white);
		 resources=getResources();
		 instance=this;
		 activity=this;
		 pageContext=this;
		 currentTab=0;
		 initViews();
	}
	
	//初始化控件
	public void initViews(){
		backLayout=(LinearLayout)findViewById(R.id.goods_detailback);
		backLayout.setOnClickListener(this);
		tabGoodText = (TextView) findViewById(R.id.tv_tab_good);
		tabDetailText = (TextView) findViewById(R.id.tv_tab_detail);
		tabDiscussText = (TextView) findViewById(R.id.tv_tab_discuss);
		tabGoodText.setOnClickListener(this);
		tabDetailText.setOnClickListener(this);
		tabDiscussText.setOnClickListener(this);
		viewPager = (MyViewPager)findViewById(R.id.dPager);
		viewPager.setOnPageChangeListener(this);
		viewPager.setOffscreenPageLimit(1);
        intent =getIntent();
        // An id of 0 is both the default when the extra is missing and the signal to send no
        // request.
        int  goodsId =intent.getIntExtra("id",0);
        imageUri =intent.getStringExtra("imguri");
		initLineMetrics();
			
		if(goodsId!=0){
			String  goodId =goodsId+"";
		   	MyHttpServer.PostData(detailHandler,goodId,24);
	    }
}
	
	
	private void initLineMetrics() { 
		bottomLine = (ImageView) findViewById(R.id.iv_bottom_line);  
	    lineWidth = bottomLine.getLayoutParams().width;  
	    
	    DisplayMetrics dm = new DisplayMetrics();  
	    getWindowManager().getDefaultDisplay().getMetrics(dm);  
	    int screenW = dm.widthPixels;  
	    // With a 1080px screen and a 120px line: one third is 360, so offSet = (360-120)/2 = 120,
	    // tabOffsetOne = 360 and tabOffsetTwo = 720.
	    offSet =(int)((screenW*1.0/3-lineWidth)/2);
	    tabOffsetOne =(int)(screenW*1.0/3);
	    tabOffsetTwo=tabOffsetOne*2;
	}
	
	public static void loadGoodsData(){
	   try {
		// With a null or empty goodsJson, parsing is skipped but initFragments still runs, so the
		// tabs show whatever the static fields held before.
		if(goodsJson!=null&&goodsJson.length()>0){
	   	   JSONArray photosArray;
		    photosArray = goodsJson.getJSONArray("photos");
			List<String>   photoIds=new ArrayList<String>();
			for(int i=0;i<photosArray.length();i++){
				JSONObject jsonObject = photosArray.getJSONObject(i);
				// A photo missing either path or name is left out instead of producing a broken
				// uri.
				String path =jsonObject.has("path")?jsonObject.getString("path"):"";
				String name =jsonObject.has("name")?jsonObject.getString("name"):"";
				
				if(!path.equals("")&&!name.equals(""))
				  photoIds.add(InitializedData.mallUri()+path+"/"+name);
			}   
			// Slot 0 is reserved for the intent's cover uri, which may be null. For example, two
			// valid photos give [imageUri, p1, p2].
			imageUris=new String[photoIds.size()+1];
			imageUris[0]=imageUri;
			for(int i=0;i<photoIds.size();i++){
			  imageUris[i+1]=photoIds.get(i);	
			}
			// getInt and the getString calls below throw when a key is absent; the catch then
			// skips initFragments, so the pager never gets an adapter.
			int  recommond =goodsJson.getInt("store_recommend");
			if(recommond==1)
				recommendType =ShopFragment.recommendedType;
			else
	  			recommendType =ShopFragment.normalType;
			
			goodsName =goodsJson.getString("goods_name");
		    goodsPrice =goodsJson.getString("goods_price");
		    currentPrice =goodsJson.getString("goods_current_price");
            // These three arrays are optional and become null when absent, so readers must check
            // for null.
            specArray =goodsJson.has("spec")?goodsJson.getJSONArray("spec"):null;
            specNameArray =goodsJson.has("specname")?goodsJson.getJSONArray("specname"):null;
            combinArray =goodsJson.has("combin")?goodsJson.getJSONArray("combin"):null;
            // goods_property holds the array as JSON text, so it is parsed again here.
            goodsProperty = new JSONArray(goodsJson.getString("goods_property"));
            
		   String details = goodsJson.getString("goods_details");
		   if(details!=null){
			  // Each image path is taken from after "dwmall/" and cut just past the first "jpg".
			  // Example: "x dwmall/a/b.jpg y" gives mallUri()+"a/b.jpg". A piece with no "jpg"
			  // is skipped.
			  String[] detailArray = details.split("dwmall/");
			  // The text before the first "dwmall/" is not an image, so it is not read.
			  List<String> detailList=new ArrayList<String>();
			  for(int i=1;i<detailArray.length;i++){
		  	    String de =detailArray[i]; 
		  	    int end=de.indexOf("jpg");
		  	    if(end>=0){
		  	      String dm=InitializedData.mallUri()+de.substring(0,end+3);
		  	      detailList.add(dm);
		  	    }
			  }
			  // Stays empty when no piece of the details contains "jpg".
			  detailImageUris=detailList.toArray(new String[detailList.size()]);
		    }
		} 
		initFragments();
	  } catch (JSONException e) {
			TCAgent.onError(pageContext, e); // Agent 错误信息上报
	  }
   }
	
	public void setupPager(){
		// The adapter is set only here, after the data arrives, so the pager is empty until then.
		viewPager.setAdapter(new DetailPagerAdapter(getSupportFragmentManager()));
		viewPager.setCurrentItem(0);
		viewPager.setCanScroll(false);
		// The first label is colored directly here, since onPageSelected handles the label colors
		// only when the page changes.
		tabGoodText.setTextColor(resources.getColor(R.color.actionbar_color));
	}
	
	
	/**
	 * Builds three fresh fragments on every call and replaces the shared list; instance must
	 * already be set, or the last line throws.
	 */
	private   static void initFragments(){
	    fragments=new ArrayList<Fragment>();
	    oneFragment =new OneFragment();
	    fragments.add(oneFragment);
	    twoFragment=new TwoFragment();
	    fragments.add(twoFragment);
	    threeFragment=new ThreeFragment();
	    fragments.add(threeFragment);
		instance.setupPager();
	}
	
	/**
	 * Reads the static fragments list, so it has three pages once initFragments has run.
	 */
	class DetailPagerAdapter extends FragmentPagerAdapter {  
	         
	        public DetailPagerAdapter(FragmentManager fm) {  
	            super(fm);  
	        }  

	        @Override  
	        public Fragment getItem(int position) {  
	            return fragments.get(position);  
	        }  
	  
	        @Override  
	        public int getCount() {  
	            return fragments.size();  
	        }  
	        
	        
	    }
	  
	

	 @Override  
     public void onClick(View v) {  
         // Tapping a label only sets the pager item; the label colors and the underline move
         // follow from onPageSelected.
         switch (v.getId()) {  
             case R.id.goods_detailback: 
                  finish();
                break;  
             case R.id.tv_tab_good:  
            	viewPager.setCurrentItem(0);
                break;  
             case R.id.tv_tab_detail:  
            	viewPager.setCurrentItem(1);
                break;  
             case R.id.tv_tab_discuss:  
            	viewPager.setCurrentItem(2);
                break;  
         }  
     }  
	

    @Override  
    public void onPageScrollStateChanged(int position) {  
    }  
  
    @Override  
    public void onPageScrolled(int position, float positionOffset, 
        	int positionOffsetPixels){
   }  

    @Override  
    public void onPageSelected(int position) { 
    	// Each tab's underline x position is 0, tabOffsetOne or tabOffsetTwo. The animation runs
    	// from the old tab's position to the new one, so going from tab 2 to tab 0 on a 1080px
    	// screen runs from 720 to 0. The old label turns black and the new one turns the accent
    	// color. Selecting the tab that is already current leaves animation null.
    	Animation animation = null;  
        switch (position) {  
            case 0:  
                if (currentTab == 1) {  
                    animation = new TranslateAnimation(tabOffsetOne, 0, 0, 0);  
                    tabDetailText.setTextColor(resources.getColor(R.color.black)); 
                }  
                if (currentTab == 2) {  
                    animation = new TranslateAnimation(tabOffsetTwo, 0, 0, 0);  
                    tabDiscussText.setTextColor(resources.getColor(R.color.black)); 
                }  
                tabGoodText.setTextColor(resources.getColor(R.color.actionbar_color));  
                break;  
            case 1:  
                if ( currentTab == 0) {  
                    animation = new TranslateAnimation(0, tabOffsetOne, 0, 0);  
                    tabGoodText.setTextColor(resources.getColor(R.color.black)); 
                }  
                if (currentTab == 2) {  
                    animation = new TranslateAnimation(tabOffsetTwo, tabOffsetOne, 0, 0);  
                    tabDiscussText.setTextColor(resources.getColor(R.color.black)); 
                }  
                tabDetailText.setTextColor(resources.getColor(R.color.actionbar_color));  
                break;  
            case 2:  
                if (currentTab == 0) {  
                    animation = new TranslateAnimation(0, tabOffsetTwo, 0, 0);  
                    tabGoodText.setTextColor(resources.getColor(R.color.black)); 
                }  
                if ( currentTab == 1) {  
                    animation = new TranslateAnimation(tabOffsetOne, tabOffsetTwo, 0, 0);  
                    tabDetailText.setTextColor(resources.getColor(R.color.black)); 
                }  
                tabDiscussText.setTextColor(resources.getColor(R.color.actionbar_color));  
                break;  
        }  
        // Updated only after the switch, because every case compares against the previous tab.
        currentTab = position;  
        if (animation != null) {  
            // fillAfter keeps the line at its end position once the 100 ms move ends.
            animation.setFillAfter(true);  
            animation.setDuration(100);  
            bottomLine.startAnimation(animation);  
        }  
    }
    
    @Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if(keyCode==KeyEvent.KEYCODE_BACK)
			finish();
		// Finishes on back and returns false, reporting the key as not consumed.
		return false;
	}

	
	@Override
    protected void onStop() {
       super.onStop();
	  // Paired with onPageStart under goodsName, which is static and set only when data parses, so
	  // it can be null or left over from an earlier product.
	  TCAgent.onPageEnd(pageContext,goodsName); // Agent 放在 onStop 处理页面时长
	 }
	
	@Override
	protected void onStart() {
		super.onStart();
		TCAgent.onPageStart(pageContext,goodsName);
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
    protected void onDestroy() {
       super.onDestroy();
      
	 }
}
