/*
 * Lists the users who took an order, so one can be chosen. onCreate reads "orderlist" and
 * "commodityinfo" JSON strings and the "userid" int from the starting intent, and keeps only
 * entries whose status is above zero. initViews then binds those entries to OrderAdapter. Each row
 * shows a name, completion rate as a percentage, a message, game tags and an avatar loaded through
 * Fresco. The row's button is hidden for the current user, disabled for status 6, and its clicks
 * go to GameAccountItemClickListener with the row's id. The Back key and the counter area close
 * this screen and reopen OrderDetailActivity with the product JSON. Some fields are static, so
 * they are shared across instances.
 */
package com.zentanix;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.util.DisplayMetrics;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.facebook.drawee.backends.pipeline.Fresco;
import com.facebook.drawee.backends.pipeline.PipelineDraweeController;
import com.facebook.drawee.view.SimpleDraweeView;
import com.facebook.imagepipeline.common.ResizeOptions;
import com.facebook.imagepipeline.request.ImageRequest;
import com.facebook.imagepipeline.request.ImageRequestBuilder;
import com.pritetra.zentanix.loadingtwo.LoadingDialog;
import com.pritetra.zentanix.util.InitializedData;
import com.tendcloud.tenddata.TCAgent;

import java.text.DateFormat;
import java.text.NumberFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class QiangDanRenActivity extends Activity {
    private ListView orderListView;
    private RelativeLayout counterLayout;
    /**
     * Pressed state per row position. initViews fills it with false for keys 0 to size−1, and
     * getView unboxes the value for its position, so every shown position needs an entry.
     */
    private Map<Integer, Boolean> checkedStates;

    private OrderAdapter orderAdapter;
    private ArrayList<Object> orders;
    /**
     * Static, so it holds the list parsed by the most recent onCreate.
     */
    private static JSONArray orderList;
    private Intent intent;
    static Context context;
    private static Activity activity;

    /**
     * Static, so onDestroy dismisses whichever loading dialog is stored here, not one tied to this
     * instance.
     */
    static LoadingDialog loadingDialog;

    private List games = new ArrayList<Object>();
    String[] tagNames;
    JSONObject commodityInfo;
    Dialogs.ConfirmDialog confirmDialog;
    int selectedIndex;
    String dialogTitle;
    String dialogMessage;
    TextView loginName;
    TextView password;
    /**
     * Read from the intent, default 0. getView compares each row's consignee with it to hide that
     * row's button.
     */
    public static int userId;

    /**
     * Static and shared by all instances. dialogHandler, by contrast, is built with this instance.
     */
    public static Handler handler = new OrderResultHandler2();
    public Handler dialogHandler = new OrderSubmitHandler3(this);

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.qiangdanren);
        if (Build.VERSION.SDK_INT >= 19) {
            setStatusBarTranslucent(true);
        }
        StatusBarHelper mSystemBarTintManager = new StatusBarHelper(this);
        mSystemBarTintManager.setStatusBarTintEnabled(true);
        mSystemBarTintManager.setStatusBarTintResource(R.color.white);
        context = this;
        activity = this;

        Intent intent = getIntent();
        try {
            if (intent.getStringExtra("orderlist") != null) {
                orderList = new JSONArray(intent.getStringExtra("orderlist"));
                commodityInfo = new JSONObject(intent.getStringExtra("commodityinfo"));
                // Keeps an entry only if it has a status above zero. A missing status counts as 0
                // and is dropped. For example, statuses 0, 3 and a missing status leave one entry,
                // the one with 3.
                if (orderList != null && !orderList.equals("")) {
                    orders = new ArrayList<Object>();
                    for (int i = 0; i < orderList.length(); i++) {
                        int statusTimes = 0;
                        JSONObject temp = orderList.getJSONObject(i);
                        if (temp.has("status")) {
                            statusTimes = temp.getInt("status");
                        }
                        if (statusTimes > 0) {
                            orders.add(temp);
                        }
                    }
                    // Runs only when an "orderlist" extra is present and parsed. Without it, none
                    // of the views in initViews are looked up or bound.
                    initViews();
                }
            }
            // Runs after the parsing, so if a JSONException is thrown above, userId keeps the
            // value left by the previous instance.
            userId = intent.getIntExtra("userid", 0);
        } catch (JSONException e) {
            TCAgent.onError(context, e);
        }
    }

    /**
     * Collects each element's "game" string into a HashSet, which drops duplicates but does not
     * keep input order. For example, games A, A, B give two entries in either order. Elements
     * without "game" are reported to TCAgent and skipped. A null or empty array gives an empty
     * list.
     */
    private List<String> parseGames(JSONArray games) {
        List<String> gameList = new ArrayList<String>();
        Set<String> sets = new HashSet<String>();
        if (games != null && games.length() > 0) {
            for (int j = 0; j < games.length(); j++) {
                try {
                    JSONObject gameObject = games.getJSONObject(j);
                    sets.add(gameObject.getString("game"));
                } catch (JSONException e) {
                    TCAgent.onError(context, e);
                }
            }
        }

        if (sets != null && sets.size() > 0) {
            for (String str : sets) {
                gameList.add(str);
            }
        }
        return gameList;

    }

    @SuppressLint("UseSparseArrays")
    public void initViews() {
        // The counter listener is attached before the empty check. Its commodityInfo is always
        // parsed by this point, because onCreate calls initViews only after setting it.
        counterLayout = (RelativeLayout) findViewById(R.id.my_counter_layout);

        counterLayout.setOnClickListener(new OpenDetailClickListener());
        orderListView = (ListView) findViewById(R.id.QiangDanRen_listview);
        loginName = (TextView) findViewById(R.id.loginname);
        password = (TextView) findViewById(R.id.password);
        if (orders == null || orders.size() == 0) {
            return;
        }

        if (checkedStates != null) {
            checkedStates = null;
        }

        // Every row starts unpressed. The map is rebuilt here, so it always has exactly one entry
        // per current order.
        checkedStates = new HashMap<Integer, Boolean>();
        for (int i = 0; i < orders.size(); i++) {
            checkedStates.put(i, false);
        }

        orderAdapter = new OrderAdapter(orders, context);
        orderListView.setAdapter(orderAdapter);
        // Single choice mode lets the list mark at most one row as checked at a time.
        orderListView.setChoiceMode(ListView.CHOICE_MODE_SINGLE);
        orderAdapter.notifyDataSetChanged();
        orderListView.setOnItemClickListener(new QiangDanRenItemClickListener(this));
    }

    class OrderAdapter extends BaseAdapter {
        final QiangDanRenActivity activity = QiangDanRenActivity.this;
        Context context;
        /**
         * The same list object as the activity's orders, so changes to orders show after
         * notifyDataSetChanged.
         */
        private ArrayList<Object> items;
        private LayoutInflater inflater;
        DateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        private int position = 0;

        public OrderAdapter(ArrayList<Object> items, Context context) {
            super();
            this.context = context;
            this.items = items;
            initInflater();
        }

        void initInflater() {
            inflater = LayoutInflater.from(context);
        }

        @Override
        public int getCount() {
            return items.size();
        }

        @Override
        public Object getItem(int position) {
            return items.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            // Reuses a recycled row and its holder when one is offered. Every field is still set
            // below, because a recycled row keeps the previous row's content.
            ViewHolder holder = null;
            if (convertView == null) {
                convertView = inflater.inflate(R.layout.qiangdanren_item, null);
                holder = new ViewHolder();
                convertView.setTag(holder);
            } else {
                holder = (ViewHolder) convertView.getTag();
            }

            holder.levelText = (TextView) convertView.findViewById(R.id.qdr_level);
            holder.tagGrid = (NoScrollGridView) convertView.findViewById(R.id.qiangdanren_tag);
            holder.actionButton = (Button) convertView.findViewById(R.id.item_rb);
            holder.avatar = (SimpleDraweeView) convertView.findViewById(R.id.QiangDanRen_image);
            holder.nameText = (TextView) convertView.findViewById(R.id.QiangDanRen_name);
            holder.messageText = (TextView) convertView.findViewById(R.id.leave_message);
            try {
                // Rebuilds a JSONObject from the stored item's string form. The id, status,
                // consignee and remark1 keys are required. If one is missing, the JSONException
                // skips the rest of the binding and is reported to TCAgent.
                JSONObject jsonObject = new JSONObject(items.get(position) + "");
                int orderId = jsonObject.getInt("id");
                int status = jsonObject.getInt("status");
                int userId = jsonObject.getInt("consignee");
                String commodityName = jsonObject.has("username") ? jsonObject.getString("username") : "";

                String avatarUrl = jsonObject.has("headimg") ? jsonObject.getString("headimg") : "";
                // A missing completion_rate counts as 1.0, which shows as 100.00%.
                double completionRate = jsonObject.has("completion_rate") ? jsonObject.getDouble("completion_rate") : 1.0;
                String remark1 = jsonObject.getString("remark1");
                // A percent format with at least two decimals turns 0.875 into 87.50%, using the
                // device locale's symbols.
                NumberFormat nt = NumberFormat.getPercentInstance();
                nt.setMinimumFractionDigits(2);
                String ratio1 = nt.format(completionRate);
                String url = "";
                // Relative avatar paths are turned into a full address by
                // InitializedData.ImageUri. When headimg is absent or empty, url stays "" and no
                // image request is made below.
                if (avatarUrl != null && !avatarUrl.equals("")) {
                    url = InitializedData.ImageUri(avatarUrl);
                }

                // The tag grid gets a new adapter only when the item has "ugame". Its game names
                // are deduplicated by parseGames.
                if (jsonObject.has("ugame")) {
                    JSONArray tagArray = jsonObject.getJSONArray("ugame");
                    List tagList = parseGames(tagArray);
                    holder.tagAdapter = new QiangDanRenAdapter(context, tagList);
                    holder.tagGrid.setAdapter(holder.tagAdapter);
                    holder.tagAdapter.notifyDataSetChanged();
                }

                // Hides the button on the current user's own row. Other rows show it again, since
                // rows are recycled.
                if (QiangDanRenActivity.userId == userId) {
                    holder.actionButton.setVisibility(View.GONE);
                    holder.actionButton.setPressed(false);
                } else {
                    holder.actionButton.setVisibility(View.VISIBLE);
                }
                holder.nameText.setText(commodityName);
                holder.levelText.setText(ratio1);
                holder.messageText.setText(remark1);
                if(!url.equals("")){
                    Uri uri = Uri.parse(url);
                    DisplayMetrics dm = QiangDanRenActivity.context.getResources().getDisplayMetrics();
                    // Decodes the avatar into a square one sixth of the screen width on each side.
                    // On a 1080-pixel-wide screen that is 180 by 180.
                    int widthPix = dm.widthPixels / 6;
                    int heightPix = dm.widthPixels / 6;
                    ImageRequest request = ImageRequestBuilder
                            .newBuilderWithSource(uri)
                            .setResizeOptions(new ResizeOptions(widthPix, heightPix))
                            .build();
                    // Passing the view's current controller lets Fresco reuse it instead of
                    // building a new one for each recycled row.
                    PipelineDraweeController controller = (PipelineDraweeController) Fresco.newDraweeControllerBuilder()
                            .setOldController(holder.avatar.getController())
                            .setImageRequest(request).build();
                    holder.avatar.setController(controller);
                }
                // Status 6 disables the button and removes its background. Any other status
                // enables it and restores the button_charge drawable, since rows are recycled.
                if (status == 6) {
                    holder.actionButton.setEnabled(false);
                    holder.actionButton.setBackgroundDrawable(null);

                } else {
                    holder.actionButton.setEnabled(true);
                    holder.actionButton.setBackgroundDrawable(QiangDanRenActivity.context.getResources().getDrawable(R.drawable.button_charge));
                }

                // Unboxes the entry for this position, which initViews created.
                holder.actionButton.setPressed(checkedStates.get(position));
                // The listener gets this adapter and the row's order id.
                holder.actionButton.setOnClickListener(new GameAccountItemClickListener(this, orderId));
            } catch (JSONException e) {
                TCAgent.onError(QiangDanRenActivity.context, e);
            }
            return convertView;
        }

        class ViewHolder {
            Button actionButton;
            SimpleDraweeView avatar;
            TextView nameText;
            TextView levelText;
            TextView messageText;
            NoScrollGridView tagGrid;
            QiangDanRenAdapter tagAdapter;
        }
    }

    /**
     * Synchronized and cancels any earlier dialog first, so only one confirm dialog is kept in
     * confirmDialog. The trimmed texts of the two views become the title and content. The
     * callbacks are attached after show() and receive this activity, the two views and the
     * context.
     */
    public synchronized void showConfirmDialog(final Context context, final JSONObject jsonObject, TextView loginName, TextView password) {

        String loginName1 = loginName.getText().toString().trim();
        String password1 = password.getText().toString().trim();
        if (confirmDialog != null) {
            confirmDialog.cancel();
        }

        confirmDialog = new Dialogs.ConfirmDialog(this);
        confirmDialog.style(1).titleTextSize(17.0f).contentTextSize(17.0f).title(loginName1).content(password1)
                .show();

        confirmDialog.setOnDismissCallback(new SubmitDismissCallback(this));
        confirmDialog.setOnConfirmCallback(new AccountConfirmCallback(this, loginName, password, context));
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

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Swaps in an empty layout after the destroy call. It then closes the shared loading
        // dialog if it is showing, and ignores any exception from that.
        setContentView(R.layout.empty_view);
        try {
            if (loadingDialog != null && loadingDialog.isShowing()) {
                loadingDialog.dismiss();
            }
        } catch (Exception e) {
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        switch (keyCode) {
            case KeyEvent.KEYCODE_BACK:
                // finish runs first, and then OrderDetailActivity is started with
                // FLAG_ACTIVITY_CLEAR_TOP and the product JSON when commodityInfo was parsed.
                // super.onKeyDown still runs afterwards.
                finish();
                if (commodityInfo != null) {
                    Intent intent = new Intent(context, OrderDetailActivity.class);
                    intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                    intent.putExtra("commodityinfo", commodityInfo.toString());
                    startActivity(intent);
                }
                break;
        }
        return super.onKeyDown(keyCode, event);
    }

    private class OpenDetailClickListener implements View.OnClickListener {

        @Override
        public void onClick(View v) {
            finish();
            // Opens the detail screen with FLAG_ACTIVITY_CLEAR_TOP and passes the product JSON
            // back as "commodityinfo".
            Intent intent = new Intent(context, OrderDetailActivity.class);
            intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            intent.putExtra("commodityinfo", commodityInfo.toString());
            startActivity(intent);
            finish();
        }
    }
}
