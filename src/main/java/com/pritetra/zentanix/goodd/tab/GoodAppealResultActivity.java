/*
 * Shows the progress of one after-sales request. The data comes from the order JSON in the
 * "myorder" extra or, when that extra is absent, from the public static returnInfo left by an
 * earlier use, and the screen finishes if neither holds data. showResult always fills the
 * submitted details from "return_content", then reveals each later stage only when its key is
 * present: seller agreed ("return_shipTime") or refused ("refuse_time"), buyer shipped ("fhTime"),
 * and processing finished ("return_ok_time", with "refund_time" once paid). Views, context and
 * activity are static fields bound in onCreate, which the static showResult and setupImageGrid
 * need to have run first.
 */
package com.pritetra.zentanix.goodd.tab;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.GridView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.zentanix.R;
import com.zentanix.StatusBarHelper;
import com.pritetra.zentanix.util.InitializedData;
import com.pritetra.zentanix.util.PublicData;
import com.tendcloud.tenddata.TCAgent;

import java.text.DateFormat;
import java.text.SimpleDateFormat;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 售后进度详情
 */
public class GoodAppealResultActivity extends Activity implements View.OnClickListener {
    private static Context context;
    private static Activity activity;
    private static Intent intent;
    /**
     * Public and static, so it keeps the last order shown and is reused when the screen opens
     * without the extra.
     */
    public static JSONObject returnInfo;
    private static RelativeLayout gdrKfLayout, buyerBackLayout,kfEndLayout;
    private static LinearLayout kfAgreeLayout, buyerBackContent,kefuEndLayout;
    private static RelativeLayout backLayout;

    private static TextView buyerName, buyerName2,addTimeText, detailText,shipTimeText,kfAgreeText,tyDetailText,buyerBackTimeText,thDetailText,
            kfEndTimeText,kfEndValueText;
    private static GridView imageGrid;
    private static ImageGridAdapter imageAdapter;
    static String[] imageUrls;

    static DateFormat dateTimeFormat= new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.good_appeal_result);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            if (Build.VERSION.SDK_INT >= 19)
                setStatusBarTranslucent(true);
        }
        StatusBarHelper statusBarHelper = new StatusBarHelper(this);
        statusBarHelper.setTranslucent(true);
        statusBarHelper.setColor(R.color.white);
        context=this;
        activity=this;

        backLayout=(RelativeLayout)findViewById(R.id.gdrback);
        buyerName=(TextView)findViewById(R.id.buyername);
        buyerName2=(TextView)findViewById(R.id.buyername2);
        detailText= (TextView) findViewById(R.id.ss_detail01);
        addTimeText=(TextView)findViewById(R.id.time_value1);
        shipTimeText=(TextView)findViewById(R.id.time_value2);
        kfAgreeText=(TextView)findViewById(R.id.kfagree_result);
        tyDetailText=(TextView)findViewById(R.id.tydetail);
        buyerBackTimeText=(TextView)findViewById(R.id.buyer_back_time);
        thDetailText=(TextView)findViewById(R.id.thdetail);
        kfEndTimeText=(TextView)findViewById(R.id.kf_end_time);
        kfEndValueText=(TextView)findViewById(R.id.kf_end_value);

        gdrKfLayout= (RelativeLayout) findViewById(R.id.gdr_kf);
        buyerBackLayout= (RelativeLayout) findViewById(R.id.buyer_back);
        kfEndLayout= (RelativeLayout) findViewById(R.id.kf_end);
        kfAgreeLayout= (LinearLayout) findViewById(R.id.kfagree_layout);
        buyerBackContent= (LinearLayout) findViewById(R.id.buyer_back_layout);
        kefuEndLayout= (LinearLayout) findViewById(R.id.kefu_end_layout);

        // Every stage section starts hidden, and showResult reveals only those whose data exists.
        gdrKfLayout.setVisibility(View.GONE);
        buyerBackLayout.setVisibility(View.GONE);
        kfEndLayout.setVisibility(View.GONE);
        kfAgreeLayout.setVisibility(View.GONE);
        buyerBackContent.setVisibility(View.GONE);
        kefuEndLayout.setVisibility(View.GONE);

        backLayout.setOnClickListener(this);
        intent=getIntent();
        if(intent.getStringExtra("myorder")!=null){
            try {
                returnInfo = new JSONObject(intent.getStringExtra("myorder"));
                // An empty object, or JSON that fails to parse, leaves the screen open with no
                // details, unlike the missing-extra branch, which finishes.
                if(returnInfo!=null&&returnInfo.length()>0) {
                    showResult();
                }
            } catch (JSONException e) {
                TCAgent.onError(context, e);
            }
        }else {
            if (returnInfo != null && returnInfo.length() > 0)
                showResult();
            else {
                finish();
            }
        }
    }

    /**
     * addTime, state, ser_num, a_reason, levy and describe are required. A missing key throws
     * JSONException, which ends the method early and is reported, leaving the later sections as
     * they were.
     */
    public static void showResult(){
        try {
            if(returnInfo!=null&&returnInfo.length()>0) {
                JSONObject return_content = returnInfo.getJSONObject("return_content");
                String addtime= return_content.getString("addTime");  //提交时间

                String state = return_content.getString("state");   //退货类型
                String servernum =return_content.getString("ser_num");    //售后单号
                String reason = return_content.getString("a_reason");    //退货原因
                // getDouble also accepts numeric strings, so "12.5" becomes "12.50元" below.
                double money = return_content.getDouble("levy");    //退款金额
                String money_str= new StringBuilder(String.valueOf(String.format("%.2f",money))).append("元").toString();
                String describe = return_content.getString("describe");    //退货说明

                String src="";
                if(return_content.has("src")) { //上传图片路径
                    src = return_content.getString("src");
                }
                // "src" is a comma-separated list of image paths, e.g. "a.jpg,b.jpg" gives two
                // URLs built by InitializedData.ImageUri. With no src the grid stays empty.
                imageUrls=null;
                if(null!=src&&!"".equals(src)){
                    String[] images=src.split(",");
                    imageUrls=new String[images.length];
                    for(int i=0;i<images.length;i++) {
                        imageUrls[i]=InitializedData.ImageUri(images[i]);
                    }
                }
                String refuseTime="";
                // The buyer name fills both name views only when "username" exists and is
                // non-empty, otherwise they keep their layout text.
                JSONObject myInfo=PublicData.getInstance().getMyinfo();
                if(myInfo.has("username")) {
                    try {
                        String value = myInfo.getString("username");
                        if (value != null && !value.equals("")) {
                            buyerName.setText(value);
                            buyerName2.setText(value);
                        }
                    } catch (JSONException e) {
                        TCAgent.onError(context, e);
                    }
                }

                addTimeText.setText(addtime);

                StringBuilder sb=new StringBuilder();
                sb.append("售后单号：").append(servernum).append("\n");
                sb.append("退货类型：").append(state).append("\n");
                sb.append("退货原因：").append(reason).append("\n");
                sb.append("退款金额：").append(money_str).append("\n");
                sb.append("退货说明:").append(describe);
                detailText.setText(sb.toString());
                // The grid adapter is rebuilt on every call. When there is no "src", imageUrls is
                // null.
                setupImageGrid();

                String send_shiptime = "";
                if(returnInfo.has("return_shipTime")){
                    send_shiptime = returnInfo.getString("return_shipTime");   //客服同意售后
                }
                // substring keeps the first 19 characters, the length of a "yyyy-MM-dd HH:mm:ss"
                // stamp, so the value needs at least that many characters.
                if(send_shiptime!=null&&!send_shiptime.equals("")){
                    kfAgreeLayout.setVisibility(View.VISIBLE);
                    gdrKfLayout.setVisibility(View.VISIBLE);
                    shipTimeText.setText(send_shiptime.substring(0,19));
                }else if(return_content.has("refuse_time")){ // 不同意售后
                    refuseTime = return_content.getString("refuse_time");
                    shipTimeText.setText(refuseTime);
                    kfAgreeLayout.setVisibility(View.VISIBLE);
                    gdrKfLayout.setVisibility(View.VISIBLE);
                    kfAgreeLayout.setBackgroundResource(R.drawable.qipao3);
                    kfAgreeText.setText("卖家不同意申请");
                    tyDetailText.setText("卖家不同意本次售后服务申请。");
                }

                // This stage also needs shname, shphone, address, ship_type and ship_code. If any
                // is missing, the JSONException ends the method before the completion stage is
                // shown.
                if(return_content.has("fhTime")) { //买家退货
                    buyerBackLayout.setVisibility(View.VISIBLE);
                    buyerBackContent.setVisibility(View.VISIBLE);
                    String buyer_back_time = return_content.getString("fhTime");

                    String shName = return_content.getString("shname");      //收货人
                    String phone = return_content.getString("shphone");    //电话
                    String address = return_content.getString("address");    //地址
                    String wuliuName=return_content.getString("ship_type");
                    String wuliuNum=return_content.getString("ship_code");
                    buyerBackTimeText.setText(buyer_back_time);
                    thDetailText.setText("买家退货。\n物流公司："+wuliuName+"\n物流单号："+wuliuNum+"\n收货人："+shName+"\n"+"收货电话："+phone+"\n收货地址："+address);
                }else if(send_shiptime!=null&&!send_shiptime.equals("")){
                    buyerBackLayout.setVisibility(View.VISIBLE);
                    buyerBackContent.setVisibility(View.VISIBLE);
                    buyerBackTimeText.setText(send_shiptime);
                    thDetailText.setText("卖家未发货，买家无须发货。");
                }

                if(return_content.has("return_ok_time")){     //客服处理完毕
                    kfEndLayout.setVisibility(View.VISIBLE);
                    kefuEndLayout.setVisibility(View.VISIBLE);
                    String kf_end_time = return_content.getString("return_ok_time");
                    kfEndTimeText.setText(kf_end_time);

                    // "refund_time" and "refund" are read from the top-level order object, not
                    // from "return_content". refund_time is also cut to 19 characters.
                    if(returnInfo.has("refund_time")){ //售后完成，卖家已打款
                        String refund_time=returnInfo.getString("refund_time");
                        String refund=returnInfo.getString("refund");
                        kfEndValueText.setText("卖家于 "+refund_time.substring(0,19)+" 向您打款，退款金额："+refund+"元。\n" +
                                "最晚2个工作日到账，请注意查收。");
                    }else{ //等待卖家打款
                        kfEndValueText.setText("卖家将在一个小时内打款...");
                    }
                }
            }
        } catch (JSONException e) {
            TCAgent.onError(context, e);
        }
    }

    /**
     * Uses the static activity to find the grid, so onCreate must have bound it first.
     */
    public static void  setupImageGrid(){
        imageGrid = (GridView) activity.findViewById(R.id.gar_gridview);
        imageAdapter = new ImageGridAdapter(imageUrls, activity);
        imageGrid.setAdapter(imageAdapter);
        imageGrid.setOnTouchListener(new ScrollLockTouchListener());
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.gdrback:
                finish();
                break;
        }
    }

    /**
     * 状态栏透明化
     * @param makeTranslucent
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

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // The back key finishes the screen and is still passed on to the superclass.
        if(keyCode == KeyEvent.KEYCODE_BACK){
            finish();
        }
        return super.onKeyDown(keyCode, event);
    }
}
