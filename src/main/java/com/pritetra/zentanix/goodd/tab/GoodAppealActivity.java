/*
 * Collects an after-sales request for one order and posts it: the return type from a radio group,
 * an amount, a reason picked from a dialog, an explanation and photo paths. onCreate runs
 * initViews, which reads the intent and binds views, then setupPhotoGrid, which attaches the text
 * watchers and the grid adapter, then loadReasons. backType is written by the radio listener and
 * read by submit. The static imagePaths list is shared by the grid adapter, onActivityResult and
 * submit. submit checks the fields, nests a "return_content" object into the order JSON taken from
 * the intent, and hands it to MyHttpServer.PostData with the static requestHandler.
 */
package com.pritetra.zentanix.goodd.tab;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.res.Resources;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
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
import android.widget.GridView;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.zentanix.R;
import com.zentanix.OrderPhotoAdapter;
import com.zentanix.StatusBarHelper;
import com.pritetra.zentanix.loadingtwo.LoadingDialog;
import com.pritetra.zentanix.util.DialogHelper;
import com.pritetra.zentanix.util.InitializedData;
import com.pritetra.zentanix.util.MyHttpServer;
import com.pritetra.zentanix.wxapi.OrderNumberGenerator;
import com.tendcloud.tenddata.TCAgent;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

import com.zentanix.PhotoPicker.PhotoItem;
import com.pritetra.zentanix.picker.ReasonAdapter;
import com.pritetra.zentanix.picker.ReasonDialog;
import com.pritetra.zentanix.picker.ReasonItem;
import com.pritetra.zentanix.util.FileTool;

/**
 * 提交售后申请
 */
@SuppressLint("SimpleDateFormat")
public class GoodAppealActivity extends Activity implements View.OnClickListener {
    SimpleDateFormat compactTimeFormat = new SimpleDateFormat("yyyyMMddHHmmssSSS");
    SimpleDateFormat dateTimeFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");

    private double maxAmount;

    /**
     * Refundable total from the "amount" extra, 0.0 when the extra is absent. It is only shown in
     * the "最多返还" label with two decimals.
     */
    double amount;
    private GridView photoGrid;

    /**
     * These views and backType are static, so they point at the most recently created instance; a
     * second open screen rebinds them and initViews() resets backType to empty for that screen.
     */
    static Button submitButton;
    private static RadioGroup backRadioGroup;
    private static RadioButton moneyRadio, goodRadio;
    private static String backType = "";

    private Intent intent;
    private RelativeLayout backLayout ,reasonLayout;
    private PhotoGridAdapter photoAdapter;

    private static Drawable selectedIcon;
    private static Drawable checkIcon;

    private TextView maxMoneyText;
    TextView moneyWrongText;
    TextView reasonText;
    TextView countText;
    EditText moneyEdit;
    EditText explainEdit;

    private ArrayList<ReasonItem> reasonItems = new ArrayList<ReasonItem>();

    /**
     * Parsed from the "myorder" extra. If parsing throws JSONException, the error goes to TCAgent
     * and the field keeps whatever an earlier screen left in it.
     */
    private static JSONObject orderJson;
    private static Resources resources;

    static Context context;
    static Activity activity;

    /**
     * Created in submit just before posting, and cancelled in onDestroy if it is still showing.
     */
    static LoadingDialog loadingDialog;
    /**
     * Photo paths in display order. That order also sets the "imageN"/"formatN" indices that
     * submit sends.
     */
    public static List<String> imagePaths = new ArrayList<String>();
    /**
     * Passed to every PostData call made by submit, so the server reply arrives through this one
     * static handler.
     */
    public static Handler requestHandler = new GoodAppealHandler();

    /**
     * Starting value of the remaining-characters counter shown under the explanation field.
     */
    int maxWords=200;
    String pendingValue;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.good_appeal_detail);
        // KITKAT is API 19, so both checks pass on the same devices, and there the
        // translucent-status flag is set before StatusBarHelper runs.
        if(Build.VERSION.SDK_INT>= Build.VERSION_CODES.KITKAT){
            if (Build.VERSION.SDK_INT>=19)
                setStatusBarTranslucent(true);
        }
        StatusBarHelper statusBarHelper = new StatusBarHelper(this);
        statusBarHelper.setTranslucent(true);
        statusBarHelper.setColor(R.color.white);
        resources=getResources();
        // The bounds must be set because setCompoundDrawables draws a drawable at its own bounds,
        // which would otherwise have zero size.
        checkIcon= resources.getDrawable(R.drawable.gou_red);
        checkIcon.setBounds(0, 0, checkIcon.getMinimumWidth(), checkIcon.getMinimumHeight());

        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN);
        // Static references let submit and the error reporting reach the latest screen without an
        // instance.
        context = this;
        activity=this;
        // Order matters here: setupPhotoGrid attaches watchers to moneyEdit and explainEdit, which
        // initViews binds, and loadReasons then empties imagePaths, which the adapter was given.
        initViews();
        setupPhotoGrid();
        loadReasons();
    }

    public void initViews() {
        intent = getIntent();

        amount=intent.getDoubleExtra("amount", 0.0);

        try {
            orderJson=new JSONObject(intent.getStringExtra("myorder"));
        } catch (JSONException e) {
            TCAgent.onError(context, e);
        }

        backLayout = (RelativeLayout) findViewById(R.id.gappealback);
        reasonLayout= (RelativeLayout) findViewById(R.id.gdareson_l);
        moneyEdit= (EditText) findViewById(R.id.gdamoney);
        explainEdit=(EditText) findViewById(R.id.gdaexplain_ed);
        backRadioGroup = (RadioGroup) findViewById(R.id.backRg);
        moneyRadio = (RadioButton) findViewById(R.id.backmoney);
        goodRadio = (RadioButton) findViewById(R.id.backgood);
        submitButton = (Button) findViewById(R.id.gdap_ok);
        reasonText= (TextView) findViewById(R.id.gdareson);
        maxMoneyText = (TextView) findViewById(R.id.maxmoney);
        moneyWrongText = (TextView) findViewById(R.id.moneywrong);
        countText= (TextView) findViewById(R.id.gdaend_txtnum);
        countText.setText(new StringBuilder(String.valueOf(maxWords)).toString());
        moneyWrongText.setVisibility(View.GONE);

        // Neither radio is checked and backType is empty, so submit asks for a type until the user
        // picks one.
        moneyRadio.setChecked(false);
        goodRadio.setChecked(false);
        backType = "";

        reasonLayout.setOnClickListener(this);
        backLayout.setOnClickListener(this);
        submitButton.setOnClickListener(this);
        backRadioGroup.setOnCheckedChangeListener(new BackTypeListener());
        // For example, an amount of 12.5 shows as "最多返还12.50".
        maxMoneyText.setText("最多返还" + String.format("%.2f", amount));
    }

    public void setupPhotoGrid() {
        moneyEdit.addTextChangedListener(new AmountTextWatcher(this));
        explainEdit.addTextChangedListener(new AppealTextWatcher(this));

        photoAdapter = new PhotoGridAdapter(this, imagePaths);

        photoGrid = (GridView) findViewById(R.id.gdaGridview);
        // A color value of 0 is fully transparent, so pressed grid cells show no highlight.
        photoGrid.setSelector(new ColorDrawable(0));
        photoGrid.setAdapter(photoAdapter);
        photoGrid.setOnTouchListener(new GoodAppealTouchListener(this));
        photoGrid.setOnItemClickListener(new PhotoGridClickListener(this));
    }

    @Override
    public void onClick(View v) {
        // The button is disabled before submit runs. Each validation failure in submit enables it
        // again, while a posted request leaves it disabled.
        switch (v.getId()) {
            case R.id.gdap_ok:
                submitButton.setEnabled(false);
                submit();
                break;
            case R.id.gdareson_l:
                showReasonPicker(reasonItems);
                break;
            case R.id.gappealback:
                finish();
                break;
        }
    }

    /**
     * Marks the chosen button with red text and the check icon and clears both from the other.
     * backType takes the chosen button's label, which submit sends as "state".
     */
    class BackTypeListener implements RadioGroup.OnCheckedChangeListener {
        @Override
        public void onCheckedChanged(RadioGroup arg0, int arg1) {

            if (arg1 == R.id.backmoney) {
                moneyRadio.setTextColor(Color.parseColor("#d05744"));
                goodRadio.setTextColor(Color.parseColor("#000000"));

                moneyRadio.setCompoundDrawables(null, null, checkIcon, null);
                goodRadio.setCompoundDrawables(null, null, null, null);

                maxMoneyText.setText("最多返还"
                        + String.format("%.2f", amount));
                // The amount field is emptied on every change of type, so an amount typed before
                // switching has to be entered again.
                moneyEdit.setText("");
                moneyEdit.setFocusable(true);
                moneyEdit.setFocusableInTouchMode(true);
                backType = moneyRadio.getText().toString();

            } else if (arg1 == R.id.backgood) {

                goodRadio.setTextColor(Color.parseColor("#d05744"));
                moneyRadio.setTextColor(Color.parseColor("#000000"));

                goodRadio.setCompoundDrawables(null, null, checkIcon, null);
                moneyRadio.setCompoundDrawables(null, null, null, null);
                maxMoneyText.setText("最多返还"
                        + String.format("%.2f", amount));
                moneyEdit.setText("");
                moneyEdit.setFocusable(true);
                moneyEdit.setFocusableInTouchMode(true);
                backType = goodRadio.getText().toString();
            }

        }

    }

    /**
     * 提交详情
     */
    public void submit() {
        if (TextUtils.isEmpty(moneyEdit.getText())) {

            DialogHelper.showMessage(context, context.getString(R.string.tip_content26));
            submitButton.setEnabled(true);
        } else if (TextUtils.isEmpty(reasonText.getText())) {
            DialogHelper.showMessage(context, context.getString(R.string.tip_content27));
            submitButton.setEnabled(true);
        } else if (TextUtils.isEmpty(explainEdit.getText())) {
            DialogHelper.showMessage(context, context.getString(R.string.tip_content28));
            submitButton.setEnabled(true);
        } else {
            if (TextUtils.isEmpty(backType)) {
                DialogHelper.showMessage(context, context.getString(R.string.tip_content38));
                submitButton.setEnabled(true);
            } else {
                JSONObject returnImages=new JSONObject();
                // For example, two photos give the keys image0, format0, image1 and format1, so
                // returnImages.length() becomes 4.
                for(int i=0;i<imagePaths.size();i++){
                    String imagePath=imagePaths.get(i);
                    try {
                        // Takes everything from the last dot onward, e.g. "/sdcard/a.jpg" gives
                        // ".jpg", as does a path with no dot.
                        String format=FileTool.imageFormat(imagePath);
                        returnImages.put("image"+i, imagePath);
                        returnImages.put("format"+i,format);
                    } catch (JSONException e) {
                        TCAgent.onError(context, e);
                    }
                }
                String reason = reasonText.getText().toString();
                // The amount is normalised to two decimals, e.g. "12.5" becomes "12.50". Input
                // that does not parse as a double is reported like an empty amount. Nothing here
                // compares it with amount.
                String levy;
                try {
                    levy = String.format("%.2f", Double.parseDouble(moneyEdit.getText().toString()));
                } catch (NumberFormatException e) {
                    DialogHelper.showMessage(context, context.getString(R.string.tip_content26));
                    submitButton.setEnabled(true);
                    return;
                }
                String describe = explainEdit.getText().toString();

                try {
                    JSONObject returnJson=new JSONObject();
                    // The service number is "CS" followed by whatever
                    // OrderNumberGenerator.generate() returns.
                    String ddmmss = "CS"+OrderNumberGenerator.generate();
                    returnJson.put("state", backType);
                    returnJson.put("ser_num", ddmmss);
                    returnJson.put("a_reason", reason);  //退款原因
                    returnJson.put("levy", levy);  //申请退款多少钱
                    returnJson.put("describe", describe);  //退款说明
                    returnJson.put("images", returnImages);  //退款图片
                    returnJson.put("addTime", InitializedData.getDatatime());  //售后提交时间
                    // put replaces any earlier "return_content". If a JSONException occurs, it is
                    // reported and the request is still posted.
                    orderJson.put("return_content", returnJson); //售后内容
                } catch (JSONException e) {
                    TCAgent.onError(context, e);
                }
                loadingDialog = new LoadingDialog(context, "载入中...");
                // Any photo at all selects the overload that also takes returnImages. Both calls
                // pass 20.
                if(returnImages.length()>0) {
                    MyHttpServer.PostData(requestHandler, orderJson, returnImages, 20);
                }else{
                    MyHttpServer.PostData(requestHandler, orderJson, 20);
                }
            }
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent msg) {
        // The back key finishes the screen and is still passed on to the superclass.
        if(keyCode == KeyEvent.KEYCODE_BACK){
            finish();
        }
        return super.onKeyDown(keyCode, msg);
    }

    /**
     * 加载退款原因
     */
    public void loadReasons() {
        // imagePaths is static and outlives a screen, so it is emptied here to drop paths left
        // from an earlier one.
        imagePaths.clear();
        String[] reasons = getResources().getStringArray(R.array.ret_applyreason);
        // Each reason gets its array index as its id, for example 0, 1, 2 for three strings. The
        // list is appended to, so it holds one set only because onCreate calls this once.
        for (int i = 0; i < reasons.length; i++) {
            String reason = reasons[i];
            reasonItems.add(new ReasonItem(i, reason, R.mipmap.reasonicon));
        }
    }

    /**
     * Builds the picker over the shared reasonItems list each time the reason row is tapped.
     */
    private void showReasonPicker(ArrayList<ReasonItem> reasons) {
        ReasonDialog dialog = new ReasonDialog(this, new ReasonAdapter(this, reasons));
        dialog.setTitle("请选择退款原因").setStyle(R.style.myDialogAnim);
        // The dialog shows itself when built; the pick listener fills the reason and dismisses it.
        dialog.setOnPickListener(new ReasonSelectListener(this,reasons,dialog));
    }

    @Override
    protected void onActivityResult(int requestcode,int resultcode,Intent intent){
        super.onActivityResult(requestcode, resultcode, intent);
        // Request code 0 appends the picked photos and code 1 replaces the whole list. Both act
        // only when resultcode is -1, Activity.RESULT_OK.
        switch (requestcode){
            case 0:
                if(resultcode==-1){
                    if(intent!=null&&intent.getExtras()!=null){
                        List<PhotoItem> photoes=(List<PhotoItem>)intent.getExtras().getSerializable("photos");
                        if(photoes!=null&&!photoes.isEmpty()){
                            //选择的照片追加到列表末尾
                            for (PhotoItem item:photoes){
                                imagePaths.add(item.getPath());
                            }
                        }
                    }
                }
                break;
            case 1:
                if(resultcode==-1){
                    if(intent!=null&&intent.getExtras()!=null){
                        List<String> itemList=new ArrayList<String>();
                        List<PhotoItem> photoes=(List<PhotoItem>)intent.getExtras().getSerializable("photos");
                        if(photoes!=null&&!photoes.isEmpty()){
                            //用选择结果替换原列表
                            for (PhotoItem item:photoes){
                                itemList.add(item.getPath());
                            }
                        }
                        // imagePaths keeps its list object, which photoAdapter holds, and takes the
                        // result, so the grid shows what will be submitted.
                        GoodAppealActivity.imagePaths.clear();
                        GoodAppealActivity.imagePaths.addAll(itemList);
                        // OrderPhotoAdapter.imagePaths gets the separate itemList object, not the
                        // shared imagePaths list.
                        OrderPhotoAdapter.imagePaths=itemList;
                    }
                }
                break;
        }
        // The grid is refreshed after every result, including cancelled ones and other request
        // codes.
        photoAdapter.notifyDataSetChanged();
    }

    /**
     * status bar translucent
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
    protected void onDestroy(){
        super.onDestroy();
        // After super.onDestroy the content is swapped for an empty layout, and any loading dialog
        // still showing is cancelled.
        setContentView(R.layout.empty_view);
        if (loadingDialog != null) {
            if (loadingDialog.isShowing()) {
                loadingDialog.cancel();
            }
        }
    }
}
