/*
 * Shows an order confirmation screen built from a JSON commodity passed in the "commodityinfo"
 * intent extra. onCreate binds the views into static fields, parses the extra, and then calls
 * fillOrderInfo, which copies the commodity fields into those views. Along the way fillOrderInfo
 * gathers the derived order values (time, order number, price, deposit, type, end time) into
 * extraInfo. Confirming checks CommissionCalc before opening a dialog that reports to handler. The
 * back control and the back key both close this screen and reopen OrderDetailActivity with the
 * same JSON, and the contact button opens an input dialog prefilled from the message text.
 */
package com.zentanix;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.text.Html;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.pritetra.zentanix.loadingtwo.LoadingDialog;
import com.pritetra.zentanix.util.CommissionCalc;
import com.pritetra.zentanix.util.DialogHelper;
import com.pritetra.zentanix.util.InitializedData;
import com.pritetra.zentanix.util.ServiceContacts;
import com.tendcloud.tenddata.TCAgent;

import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.Date;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 确认订单界面
 */
public class OrderConfirmActivity extends Activity implements View.OnClickListener{
	
	private static RelativeLayout promiseLayout;
	
	static LoadingDialog loadingDialog;
	
	public static Context context;
	
	public static Activity activity;
	
	private static RelativeLayout confirmBackLayout;
	
	// 订单号
	public static TextView orderNumText;
	
	public static TextView titleText;
	
	public static TextView gameAreaText;
	
	public static TextView gmTipText;
	
	// 是否收费
	public static TextView priceStateText;
	
	public static TextView employerText;
	
	// 服务费
	public static TextView priceText;
	
	// 押金
	public static TextView promiseText;
	
	public static TextView releaseDateText;
	
	public static TextView endDateText;
	
	// 代玩要求
	public static TextView zentanixAskText;
	
	public static TextView misdayText;
	
	private static RelativeLayout priceLayout;
	
	/**
	 * Parsed from the "commodityinfo" extra in onCreate and null until a parse succeeds;
	 * fillOrderInfo does nothing while it is null. Being static, it is shared by every instance of
	 * this screen.
	 */
	private static JSONObject commodityInfo;
	
	private static Intent intent;
	
	/**
	 * Created once when the class loads and shared by all instances of this screen.
	 */
	public static Handler confirmHandler = new OrderConfirmResultHandler();
	
	private Button contactButton;
	
	TextView messagesText;
	
	LinearLayout messageBoardLayout;
	
	static Button confirmButton;
	
	/**
	 * Filled by fillOrderInfo only when "src" is non-empty; setupImageGrid builds the grid only
	 * when this is non-null.
	 */
	String [] imageUris;
	
	private GridView imageGrid;
	
	private ConfirmImageAdapter imageAdapter;
	
	/**
	 * Formats the moment fillOrderInfo runs, which is stored under "time" in extraInfo.
	 */
	@SuppressLint("SimpleDateFormat")
	DateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");

	/**
	 * Collects the values fillOrderInfo derives for the order: time, order_num, commoid, type,
	 * daibei, price, cash_deposit and endtime.
	 */
	JSONObject extraInfo = new JSONObject();
	private ImageView helpImage;
	/**
	 * Set from the commodity title and used as the page name for TCAgent tracking; it stays null
	 * if parsing fails before "title" is read.
	 */
	private String title;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.confirm_order);
		// FLAG_TRANSLUCENT_STATUS exists only from API 19 (KitKat), hence the version check.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
			setTranslucentStatus(true);
        }
        StatusBarHelper statusBarHelper = new StatusBarHelper(this);
        statusBarHelper.setupStatusBar(true);
        statusBarHelper.setStatusBarColor(R.color.white);
        
		// Static references to this instance, used as the context for dialogs, error reports and
		// intents throughout the class.
		context = OrderConfirmActivity.this;
		activity = OrderConfirmActivity.this;
        
		orderNumText = (TextView) findViewById(R.id.order_num_value);
		confirmBackLayout = (RelativeLayout) findViewById(R.id.confirmback_layout);
		
		titleText = (TextView) findViewById(R.id.title_tv);
		
		gameAreaText = (TextView) findViewById(R.id.game_area);
		
		gmTipText = (TextView) findViewById(R.id.gm_tip);
		
		priceStateText = (TextView) findViewById(R.id.price_state_value);
		
		employerText = (TextView) findViewById(R.id.employer_value);
		
		releaseDateText = (TextView) findViewById(R.id.release_date_value);
		
		endDateText = (TextView) findViewById(R.id.end_date_value);
		
		priceLayout = (RelativeLayout) findViewById(R.id.price_layout);
		
		promiseLayout = (RelativeLayout) findViewById(R.id.promise_layout);
		
		priceText = (TextView) findViewById(R.id.price_value);
		
		promiseText = (TextView) findViewById(R.id.promise_value);
		
		zentanixAskText = (TextView) findViewById(R.id.zentanix_ask_value);
		
		misdayText = (TextView) findViewById(R.id.misday_value);
		
		helpImage = (ImageView) findViewById(R.id.confirmorder_wenhao);
		
		confirmButton = (Button) findViewById(R.id.confirm_ok);
		
		helpImage.setOnClickListener(this);
		confirmButton.setOnClickListener(this);
		confirmBackLayout.setOnClickListener(this);
		
		contactButton = (Button) findViewById(R.id.contact);
		messagesText = (TextView) findViewById(R.id.messages);
		
		messageBoardLayout = (LinearLayout) findViewById(R.id.messboard_layout);
		
		contactButton.setOnClickListener(new ContactClickListener());
		
        intent = getIntent();
        // Malformed text raises JSONException, and a missing extra is handled by the
        // NullPointerException branch. In either case the error is reported and commodityInfo
        // keeps whatever static value it already held.
        try {
			commodityInfo = new JSONObject(intent.getStringExtra("commodityinfo")); 
		} catch (JSONException e) {
			TCAgent.onError(context, e);
		} catch (NullPointerException e) {
			TCAgent.onError(context, e);
		}
        
        // Runs after parsing, so the views reflect whatever commodityInfo holds at this point.
        fillOrderInfo();
	}
	
	private class ContactClickListener implements View.OnClickListener {
		@Override
		public void onClick(View v) {
			
			// Prefills an input dialog with the current message text; the dialog's confirm
			// listener also receives messagesText.
			showEditDialog(messagesText);
		}
		
	}
	
	@Override
	protected void onDestroy() {
		super.onDestroy();
		
		setContentView(R.layout.empty_view);
	}
	
	/**
	 * Every field is read with the throwing getters, so the first missing or mistyped key raises
	 * JSONException. That error is reported to TCAgent, and views set before it keep their new
	 * text while all later ones stay unfilled. This means keys that are read but not displayed
	 * directly, such as src, area and line, must still exist.
	 */
	public void fillOrderInfo() {
		
		try {
			if(commodityInfo != null) {
				int id = commodityInfo.getInt("id");
				
				title = commodityInfo.getString("title");
				
				String details = commodityInfo.getString("details");
				
				String src = commodityInfo.getString("src");
				
				double price = commodityInfo.getDouble("price");
				
				int consignor = commodityInfo.getInt("consignor");
				
				double cashDeposit = commodityInfo.getDouble("cash_deposit");
				
				int type = commodityInfo.getInt("type");
				
				String area = commodityInfo.getString("area");
				
				String line = commodityInfo.getString("line");
				
				String endTime = commodityInfo.getString("endtime");
				
				String creationTime = commodityInfo.getString("creationtime");
				
				String name = commodityInfo.getString("NAME");
				String gameName = commodityInfo.getString("gamename");
				int period = commodityInfo.getInt("period");
				
				// Example: a period of 3 displays as "3天".
				misdayText.setText(period + "天");
				
				int daibei = commodityInfo.getInt("daibei");
				
				// Example: a src of "a.jpg,b.jpg" splits into two entries, and each is passed
				// through InitializedData.ImageUri. An empty src leaves imageUris unchanged.
				if(!(src == null) && !"".equals(src)) {
					String [] ps = src.split(",");
					
					imageUris = new String[ps.length];
					for(int i = 0 ; i < ps.length ; i++) {
		            	imageUris[i] = InitializedData.ImageUri(ps[i]);
		            }
				}
				
				
				Date date = new Date();
				String time = dateFormat.format( date );
				
				extraInfo.put("time", time);
				
				String userTel = ServiceContacts.getUserTel();
				
				// Example: id 12 and consignor 7 give "D12W7A", followed by the user's phone value
				// from ServiceContacts.
				String orderNum = "D" + id + "W" + consignor + "A" + userTel;
				
				orderNumText.setText(orderNum);
				
				extraInfo.put("order_num", orderNum);
				
				titleText.setText(title);
				
				extraInfo.put("commoid", id);
				
				// Area and line are appended only when non-empty. For example, game "G" with area
				// "S1" and an empty line gives "G/S1".
				if(!(area == null) && !"".equals(area)) {
					gameName = gameName + "/" + area;
				}
				
				if(!(line == null) && !"".equals(line)) {
					gameName = gameName + "/" + line;
				}
				
				gameAreaText.setText(gameName);
				
				extraInfo.put("type", type);
				
				// The zentanix_sys_tip resource is a format string that takes daibei as its
				// argument, and the result is rendered as HTML.
				String gameManageTip = String.format(getResources().getString(R.string.zentanix_sys_tip), daibei);
				gmTipText.setText(Html.fromHtml(gameManageTip));
				
				int daibeiType = 0;
				
				// Type 0 is the free case: it hides the price and deposit rows and records daibei
				// 20. Any other type counts as paid and records 10. The hidden rows are still
				// filled below.
				if(type == 0) {
					
					priceStateText.setText(getString(R.string.free));
					daibeiType = 20;
					priceLayout.setVisibility(View.GONE);
					promiseLayout.setVisibility(View.GONE);
				} else {
					
					priceStateText.setText(getString(R.string.pay));
					daibeiType = 10;
				}
				// Each "|" in the requirements text becomes a line break for display.
				details = details.replace("|", "\n");
				
				extraInfo.put("daibei", daibeiType);
				
				// Shown with two decimals, so 12.5 displays as "￥12.50"; the raw double is what
				// goes into extraInfo.
				priceText.setText("￥" + String.format("%.2f", price));
				
				extraInfo.put("price", price);
				
				promiseText.setText("￥" + String.format("%.2f", cashDeposit));
				
				extraInfo.put("cash_deposit", cashDeposit);
				
				releaseDateText.setText(creationTime);
				
				endDateText.setText(endTime);
				
				extraInfo.put("endtime", endTime);
				
				employerText.setText(name);
				
				zentanixAskText.setText(details);
				// Runs last, after imageUris may have been set above.
				setupImageGrid();
			}
			
			
		} catch (JSONException e) {
			TCAgent.onError(context, e);
		}
		
	}
	
	/**
	 * Builds the image grid only when fillOrderInfo produced image URIs; focus is turned off on
	 * the grid.
	 */
	public void setupImageGrid() {
		if(!(imageUris == null) && !imageUris.equals("")) {
			imageGrid = (GridView) findViewById(R.id.GridView_confirme);
			imageGrid.setFocusable(false);
			imageAdapter = new ConfirmImageAdapter(imageUris, context);
			imageGrid.setAdapter(imageAdapter);
		}
		
	}

	@Override
	public void onClick(View v) {
		// The back control and the back key follow the same path. They finish this screen, then
		// start OrderDetailActivity with FLAG_ACTIVITY_CLEAR_TOP and the same commodity JSON, so
		// the detail screen is rebuilt from that data.
		switch (v.getId()) {
		case R.id.confirmorder_wenhao:
			startActivity(new Intent(activity, ZentaNixProtocol.class));
			break;
		case R.id.confirmback_layout:
			
			finish();
			
			Intent intent = new Intent(context, OrderDetailActivity.class);
			
			intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
			intent.putExtra("commodityinfo", commodityInfo.toString());
			
			startActivity(intent);
			
			break;
		case R.id.confirm_ok:
			
			// Proceeds only when CommissionCalc reports zero or more. The button is disabled
			// before the dialog opens so it cannot be tapped again meanwhile, and the dialog
			// reports back through handler with id 1. A negative value only shows tip_content1.
			if(CommissionCalc.getCommission() >= 0) {
				
				confirmButton.setEnabled(false);
				DialogHelper.showCustomDialog(context, handler, 1, getString(R.string.tip_title1), getString(R.string.tip_content45) , getString(R.string.dialog_cancel), getString(R.string.dialog_ok));
			} else {
				DialogHelper.showMessage(context, getResources().getString(R.string.tip_content1));
			}
			
			break;
			
		default:
			break;
		}
		
	}
	
	/**
	 * Receives the confirm dialog's results; it is built with this activity when the instance is
	 * created.
	 */
	public Handler handler = new OrderSubmitHandler2(this);

	@Override
	protected void onStop() {
		super.onStop();
		// Start and end tracking use the same title that fillOrderInfo set during onCreate, which
		// runs before onStart.
		TCAgent.onPageEnd(context, title);
	}

	@Override
	protected void onStart() {
		super.onStart();
		TCAgent.onPageStart(context, title);
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			finish();
			
			Intent intent = new Intent(context, OrderDetailActivity.class);
			
			intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
			intent.putExtra("commodityinfo", commodityInfo.toString());
			
			startActivity(intent);
		}  
		return super.onKeyDown(keyCode, event);
	}
	
	/**
	 * Both pickers start as null and change only through the setters; showEditDialog passes
	 * whatever they hold at the time of the call.
	 */
	private Dialogs.PickerCallback firstPicker;
    private Dialogs.PickerCallback secondPicker;
    
    public void setFirstPicker(final Dialogs.PickerCallback firstPicker) {
        this.firstPicker = firstPicker;
    }

    public void setSecondPicker(final Dialogs.PickerCallback secondPicker) {
        this.secondPicker = secondPicker;
    }
    
    public void showEditDialog(TextView textView) {
		String value = textView.getText().toString().trim();
        Dialogs.InputDialog inputDialog = new Dialogs.InputDialog(this);
        
        inputDialog
                .setStyle(1)
                .setTextSize(17.0F)
                .setContent(value)
                .setFirstCallback(firstPicker)
                .setSecondCallback(secondPicker)
                .show();
        // Listeners are attached after show(), and the confirm listener also receives the target
        // view.
        inputDialog.setDismissListener(new DialogDismissListener(this, inputDialog));
        inputDialog.setConfirmListener(new DialogConfirmListener(this, inputDialog, textView));
	}
    
    /**
     * Sets or clears only the translucent-status bit, leaving the other window flags as they were.
     */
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
}
