/*
 * Shows the order-confirmation screen for one goods item and builds the order that is sent for
 * payment. onCreate calls initViews, which fills the static views from the launching Intent
 * (loadOrderData) and then the consignee from PublicData (loadAddress). Tapping confirm opens a
 * PayPopupWindow once a consignee name and address are loaded. submitRequest then posts
 * buildOrderParams to the server, and the reply comes back through the static handler. Most state
 * is static and shared with OneFragment (count, selectedSpecs) and GoodsDetail (goodsJson), so
 * static methods such as loadAddress and buildOrderParams only work after an instance has run
 * initViews.
 */
package com.pritetra.zentanix.goodd.tab;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.facebook.drawee.view.SimpleDraweeView;
import com.zentanix.DeviceInfo;
import com.zentanix.R;
import com.zentanix.StatusBarHelper;
import com.pritetra.zentanix.util.DialogHelper;
import com.pritetra.zentanix.util.FileTool;
import com.pritetra.zentanix.util.InitializedData;
import com.pritetra.zentanix.util.MyHttpServer;
import com.pritetra.zentanix.util.PublicData;
import com.pritetra.zentanix.wxapi.OrderNumberGenerator;
import com.tendcloud.tenddata.TCAgent;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class GoodsOrderConfirm extends Activity implements OnClickListener {

    private Intent intent = null;
    /**
     * Set in onCreate; the static methods use these for error reports, dialogs and finding views,
     * so they point at the last instance created.
     */
    public static Activity activity;
    public static Context context;
    static PayPopupWindow orderPopup;
    private LinearLayout backLayout;
    /**
     * Static so that loadAddress and buildOrderParams can reach them without an instance; they
     * stay null until initViews runs.
     */
    private static TextView consigneeName, consigneePhone, consigneeAddress, totalPrice,
            confirmButton, goodName, goodChoice, goodPrice, goodNum,
            shippingText, deliveryTimeText;
    private static EditText invoiceEdit, messageEdit;
    private static SimpleDraweeView productImage;
    private static RelativeLayout changeAddressLayout, shippingLayout;
    private static String imageUri, orderName, orderTitle, orderRemark;
    /**
     * orderJson is the goods shown in GoodsDetail, taken again each time this screen loads its
     * data; buildOrderParams writes its fields into this same object.
     */
    private static JSONObject selectedOptions, orderJson= GoodsDetail.goodsJson;
    /**
     * Unit price from the "Price" extra; the totals multiply it by OneFragment.count and add
     * shipFee.
     */
    static Double price;
    /**
     * Points part of the price; when above 0 it is shown as "N代贝 + " before the money amount and
     * sent as "popPrice".
     */
    static int popPrice;
    private static Double shipFee;
    /**
     * Holds what FileTool.convertMD5 returns for the profile's realname, not the raw name; it is
     * compared as is with each address entry's trueName and shown as the consignee. It stays null
     * when the profile has no realname.
     */
    public static String hashedName = null;
    public static String hashedAddress = null;
    public static String mobile = null;
    /**
     * Both stay 0 until an address entry matches the profile. Being static, they keep the last
     * match across screens.
     */
    public static int addressId = 0, userId = 0;

    static double balance = 0.0;
    static int points = 0;
    /**
     * Receives the server reply; submitRequest passes it to MyHttpServer.PostData together with
     * the caller's message number.
     */
    public static Handler handler = new PayResultHandler();

    static com.pritetra.zentanix.loadingtwo.LoadingDialog loadingDialog;
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.goodd_confirm);
        // FLAG_TRANSLUCENT_STATUS only exists from KitKat on, so older devices skip this.
        if (Build.VERSION.SDK_INT>= Build.VERSION_CODES.KITKAT) {
            setStatusBarTranslucent(true);
        }
        StatusBarHelper statusHelp = new StatusBarHelper(this);
        statusHelp.setTranslucent(true);//设置状态栏为透明
        statusHelp.setStatusBarColor(R.color.white);
        activity = this;
        context = this;
        initViews();
    }
    @SuppressLint("NewApi")
    protected void setStatusBarTranslucent(boolean on) {
        Window win = getWindow();
        WindowManager.LayoutParams winParams = win.getAttributes();

        final int bits = WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS;
        if (on) {
            // Sets or clears only the translucent-status bit and leaves every other window flag as
            // it was.
            winParams.flags |= bits;
        } else {
            winParams.flags &= ~bits;
        }
        win.setAttributes(winParams);

    }

    public void initViews() {
        backLayout = (LinearLayout) findViewById(R.id.goods_confirmback);
        confirmButton =  (TextView) findViewById(R.id.order_ok);
        confirmButton.setOnClickListener(this);
        backLayout.setOnClickListener(this);
        consigneeName = (TextView) findViewById(R.id.shUser);
        consigneePhone = (TextView) findViewById(R.id.shPhone);
        consigneeAddress = (TextView) findViewById(R.id.shAddress_tv);
        totalPrice = (TextView)findViewById(R.id.countPrice);
        productImage = (SimpleDraweeView) findViewById(R.id.iv_good);
        goodName = (TextView)findViewById(R.id.goodname);
        goodNum = (TextView)findViewById(R.id.goodNum);
        goodChoice = (TextView)findViewById(R.id.goodbuy);
        goodPrice = (TextView)findViewById(R.id.goodprice);
        shippingText = (TextView)findViewById(R.id.pxfs_value);
        deliveryTimeText = (TextView)findViewById(R.id.pxTime_value);
        shippingLayout = (RelativeLayout)findViewById(R.id.pxfs);
        changeAddressLayout = (RelativeLayout) findViewById(R.id.change_adresslayout);
        invoiceEdit = (EditText)findViewById(R.id.fptt_value);
        messageEdit = (EditText)findViewById(R.id.mjll_value);

        // loadOrderData has to run first because it reads the Intent and works out shipFee.
        // loadAddress only fills the consignee fields.
        loadOrderData();
        loadAddress();
    }

    public void loadOrderData(){
        //加载钱包余额和积分数据
        JSONObject myInfo = PublicData.getInstance().getMyinfo();
        try {
            // A missing key counts as 0. If a value is present but not numeric, the error is
            // reported and the other field may not be read.
            balance = myInfo.has("balance")?myInfo.getDouble("balance"):0.0;
            points = myInfo.has("points")?myInfo.getInt("points"):0;
        } catch (JSONException e) {
           TCAgent.onError(context, e);
        }
        //订单第一部分：商品信息
        orderJson = GoodsDetail.goodsJson;
        intent = getIntent();
        // The extras come from OneFragment.buyNow; a missing number becomes 0.
        price  = intent.getDoubleExtra("Price", 0);
        popPrice = intent.getIntExtra("popPrice", 0);
        orderName = intent.getStringExtra("orderName");
        String choice = intent.getStringExtra("choice");
        try {
            selectedOptions = new JSONObject(choice);
            // Turns the JSON into plain text, e.g. {"颜色":"红","尺码":"L"} becomes 颜色:红,尺码:L. If
            // choice is not valid JSON, the error is reported and the previous selectedOptions and
            // label stay.
            String sp = selectedOptions.toString().replace("\"", "").replace("{", "").replace("}", "");
            goodChoice.setText(sp);
        } catch (JSONException e) {
            TCAgent.onError(context, e);
        }
        imageUri = intent.getStringExtra("imguri");

        goodName.setText(orderName);//商品名称
        changeAddressLayout.setOnClickListener(this);
        Uri uri = Uri.parse(imageUri);
        productImage.setImageURI(uri);
        shippingText.setText("免费包邮");
        shipFee = 0.0;
        // shipFee starts at 0.0 with the label 免费包邮. It changes when one fee is strictly
        // largest, or otherwise to the largest fee when that fee is positive.
        if(orderJson!=null){
            try {
                double emsFee = orderJson.getDouble("ems_trans_fee");
                double expressFee = orderJson.getDouble("express_trans_fee");
                double mailFee = orderJson.getDouble("mail_trans_fee");

                // Example: ems 12, express 8, mail 0 gives shipFee 12.0 and the label
                // "EMS快递费：12.0". If any of the three keys is missing, the error is reported and
                // shipFee stays 0.0.
                if(emsFee>expressFee&&emsFee>mailFee){
                    shipFee = emsFee;
                    shippingText.setText("EMS快递费：" + emsFee);
                }
                if(expressFee>emsFee&&expressFee>mailFee){
                    shipFee = expressFee;
                    shippingText.setText("快递费：" + expressFee);
                }
                if(mailFee>emsFee&&mailFee>expressFee){
                    shipFee = mailFee;
                    shippingText.setText("邮递费：" + mailFee);
                }
                // This covers ties for the largest fee, which none of the strict comparisons above
                // can match.
                double maxFee = Math.max(emsFee, Math.max(expressFee, mailFee));
                // Example: ems 10, express 10, mail 5 has no strict maximum, so shipFee becomes
                // 10.0 with the label "运费：10.0". If all three are 0, the label stays 免费包邮.
                if(shipFee==0&&maxFee>0) {
                    shipFee = maxFee;
                    shippingText.setText("运费：" + maxFee);
                }
            } catch (JSONException e) {
               TCAgent.onError(context, e);
            }
        }

        deliveryTimeText.setText("付款后，预计" + getDeliveryDate() + "送达");

        // Example: popPrice 50, price 19.9, count 2, shipFee 6 gives "50代贝 + 45.80元". With
        // popPrice 0 it is just "45.80元". The same text is used again for the total below.
        String priceString = popPrice>0?(popPrice + "代贝 + "
                +String.format("%.2f", price * OneFragment.count + shipFee)
                +"元"):String.format("%.2f", price * OneFragment.count + shipFee) +"元";
        goodPrice.setText(priceString);
        goodNum.setText("x"+ OneFragment.count);

        String totalPriceText = popPrice>0?(popPrice + "代贝 + "
                    +String.format("%.2f", price * OneFragment.count + shipFee)
                    +"元"):String.format("%.2f",price * OneFragment.count + shipFee) +"元";
        totalPrice.setText(totalPriceText);

    }
    //加载最新的收货地址
    public static void loadAddress() {

        // Uses cached profile and address lists from PublicData only; nothing is loaded from the
        // network here.
        JSONArray jresult = PublicData.getInstance().getAddrs();

        //收货人默认信息（与默认地址对应的收货人）
        JSONObject myInfo = PublicData.getInstance().getMyinfo();
        try {
            String realname = myInfo.has("realname")?myInfo.getString("realname"):null;
            if(realname!=null)hashedName = FileTool.convertMD5(realname);
            String address = myInfo.has("address")?myInfo.getString("address"):null;
            if(address!=null)hashedAddress = FileTool.convertMD5(address);
            // Starts from the logged-in mobile; a matching address entry below replaces it with
            // that entry's phone.
            mobile = InitializedData.getMobile();

        } catch (JSONException e) {
            TCAgent.onError(context, e);
        }
        //有地址的情况
        if (jresult != null&&jresult.length()>0) {
            try {
                // Every entry is checked, so if several match the last one sets mobile, addressId
                // and userId. If none match, those keep their earlier values.
                for(int i=0;i<jresult.length();i++) {
                    Map<String, Object> pm = new HashMap<>();
                    JSONObject result = jresult.getJSONObject(i);

                    int id = result.getInt("id");
                    String trueName = result.getString("trueName");
                    String phone = result.getString("mobile");
                    String areaInfo = result.getString("area_info");
                    int areaId = result.has("area_id")?result.getInt("area_id"):0;
                    String shen = result.has("shen")?result.getString("shen"):"";
                    String city = result.has("city")?result.getString("city"):"";
                    String qu = result.has("qu")?result.getString("qu"):"";
                    int uId = result.getInt("user_id");

                    // Province, city, district and detail are joined with no separators, so a
                    // match needs exactly the same text as the profile address.
                    String currentAddress = shen +city +qu + areaInfo;
                    if(hashedName!=null&&hashedAddress!=null) {
                        if (hashedName.equals(trueName) && hashedAddress.equals(currentAddress)) {
                            mobile = phone;
                            addressId = id;
                            userId = uId;
                        }
                    }


                }
            } catch (JSONException jsone) {
                TCAgent.onError(context, jsone);
            }

            // The text is set even when hashedName is null, so it can show "收货人:null". submitOrder
            // rejects that label.
            consigneeName.setText("收货人:"+ hashedName);
            consigneeAddress.setText("收货地址："+hashedAddress);
            consigneePhone.setText(mobile);

        } else {//没有地址
            // With no saved addresses, prompts appear in place of missing values. submitOrder
            // still rejects them because hashedName or hashedAddress is empty.
            if(hashedName!=null)
                consigneeName.setText("收货人:"+ hashedName);
            else consigneeName.setText("请填写收货收货人姓名");

            if(hashedAddress!=null)
                consigneeAddress.setText("收货地址："+hashedAddress);
            else consigneeAddress.setText("请填写详细的收货地址信息。");
            if(mobile!=null&&!mobile.equals(""))
                consigneePhone.setText(mobile);
        }
    }
    protected void onRestart() {
        super.onRestart();
        // Closes a loading dialog left open by submitRequest when the user comes back to this
        // screen or it is destroyed.
        if(loadingDialog!=null&&loadingDialog.isShowing()) {
            loadingDialog.cancel();
        }
    }
    protected void onResume() {
        super.onResume();
        if(loadingDialog!=null&&loadingDialog.isShowing()) {
            loadingDialog.cancel();
        }
    }
    protected void onDestroy() {
        super.onDestroy();
        if(loadingDialog!=null&&loadingDialog.isShowing()) {
            loadingDialog.cancel();
        }
    }
    @Override
    public void onClick(View view) {
        Intent in = null;
        switch (view.getId()) {
            case R.id.goods_confirmback:
                finish();
                break;
            case R.id.order_ok:
                submitOrder();
                break;
            case R.id.change_adresslayout:
                in = new Intent(activity, AddressChange.class);
                startActivity(in);
                break;
        }
    }

    public void submitOrder(){
        // The fields are checked for being non-empty, and a consignee name and address must have
        // been loaded, so the prompts and "null" labels that loadAddress shows without them fail.
        if(!TextUtils.isEmpty(consigneeName.getText())
                &&!TextUtils.isEmpty(consigneePhone.getText())&&!TextUtils.isEmpty(consigneeAddress.getText())
                &&!TextUtils.isEmpty(hashedName)&&!TextUtils.isEmpty(hashedAddress)){
            // The popup receives the amount to pay: count times the unit price plus shipping.
            orderPopup = new PayPopupWindow(activity, popupClickListener, price * OneFragment.count + shipFee, popPrice);
            // The popup is anchored at the bottom centre of the screen's root layout; its buttons
            // are handled by popupClickListener.
            orderPopup.showAtLocation((View) activity.findViewById(R.id.rl_goodconfirm), Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);
        }else{
            DialogHelper.showMessage(context, "收货地址不详");
        }
    }
    /**
     * Built with this activity so the pay buttons can call back into it, e.g. to submitRequest.
     */
    private View.OnClickListener popupClickListener = new PayButtonClickListener(this);

    static int payType = 0;
    /**
     * Stores the chosen payment method for buildOrderParams to send as "payType", and returns the
     * same value.
     */
    public static int setPayType(int pType){
        payType = pType;
        return payType;
    }

    /** 返回五天后的日期，格式如 M月d日(星期) */
    public String getDeliveryDate(){

        // Uses the device's default locale, so the weekday inside the brackets is written in that
        // language.
        SimpleDateFormat  sdf = new SimpleDateFormat("M月d日(EEEE)");
        // 加五天
        Calendar c1 = Calendar.getInstance();
        // Calendar.add rolls over month and year ends, e.g. five days after the 28th of a 30-day
        // month is the 3rd of the next month.
        c1.add(Calendar.DATE, 5);
        Date time = c1.getTime();

        return sdf.format(time);
    }
    /**
     * Returns the same JSONObject as orderJson, so GoodsDetail.goodsJson gains these keys too, and
     * each call overwrites them. If a put fails, the error is reported and the object is returned
     * partly filled.
     */
    public static JSONObject buildOrderParams(){
        JSONObject userInfo = PublicData.getInstance().getMyinfo();//存放个人信息
        JSONObject orderParams = orderJson;

            try {
                // A new order number is made on each call, so building the params twice gives two
                // different numbers.
                String orderNum = OrderNumberGenerator.generate();
                orderParams.put("shaddr_id", addressId);
                orderParams.put("shuser_id", userId);
                // The label texts are sent as shown, prefixes included, e.g. "收货人:…" and "收货地址：…".
                orderParams.put("shuname", consigneeName.getText());
                orderParams.put("shphone", consigneePhone.getText());
                orderParams.put("shuaddr", consigneeAddress.getText());
                // Sends OneFragment's current selection and count, not the selectedOptions parsed
                // from the Intent.
                orderParams.put("choice", OneFragment.selectedSpecs);
                orderParams.put("count", OneFragment.count);//卖出的数量
                orderParams.put("popPrice", popPrice);
                orderParams.put("shipprice", shipFee);
                orderParams.put("invoice", invoiceEdit.getText().toString());
                orderParams.put("msg", messageEdit.getText().toString());

                orderParams.put("ip", DeviceInfo.getLocalIpAddress());
                orderParams.put("attach", orderName);
                orderParams.put("body", "订单付费");
                orderParams.put("order_num", orderNum);
                orderParams.put("model", 1);
                orderParams.put("payType", payType);

            } catch (JSONException e) {
                TCAgent.onError(context, e);
            }
        return orderParams;
    }
    public void submitRequest(int handlerNum){
        // Kept static so onRestart, onResume and onDestroy can cancel it later.
        loadingDialog = new com.pritetra.zentanix.loadingtwo.LoadingDialog(context, "请稍候...");
        MyHttpServer.PostData(handler, handlerNum, buildOrderParams(), 32);

    }

    @Override
    public boolean onKeyDown(int KeyCode, KeyEvent meta){
        switch(KeyCode){
            case KeyEvent.KEYCODE_BACK:
                finish();
                break;
        }
        // Returns false after finishing on Back, and for every other key without handling it.
        return false;
    }
}
