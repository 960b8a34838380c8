/*
 * Builds the buy tab of a goods page: an image pager, name and prices, a quantity picker and a
 * spec-choice row, with a buy-now button that starts GoodsOrderConfirm. It reads the goods from
 * GoodsDetail's static fields and keeps its own state static too, so count and selectedSpecs are
 * read directly by GoodsOrderConfirm. onCreate inflates rootView once and calls updateGoodInfo,
 * which resets the quantity and choices, fills the texts, picks default specs and rebuilds the
 * pager. onCreateView returns that same rootView each time.
 */
package com.pritetra.zentanix.goodd.tab;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.view.PagerAdapter;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.facebook.drawee.backends.pipeline.Fresco;
import com.facebook.drawee.interfaces.DraweeController;
import com.facebook.drawee.view.SimpleDraweeView;
import com.facebook.imagepipeline.common.ResizeOptions;
import com.facebook.imagepipeline.request.ImageRequest;
import com.facebook.imagepipeline.request.ImageRequestBuilder;
import com.zentanix.R;
import com.pritetra.zentanix.ScaleView.HackyViewPager;
import com.tendcloud.tenddata.TCAgent;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class OneFragment extends Fragment implements OnClickListener{
    /**
     * Static fields are kept across fragment instances and point at the views of the last
     * onCreate.
     */
    private static HackyViewPager pager ;
    private static ArrayList<View> pageViews;
    private static View rootView;
    private static TextView goodNameView, newPriceView, oldPriceView, typeView, buyNowView;
    static TextView totalView, numberView;
    private static Button addButton, subButton;
    private static RelativeLayout choiceLayout;
    static Context context;
    private static LayoutInflater inflater;
    //选择框相关
    static int defaultCount = 0;
    /**
     * Shared quantity, limited to 1 through 100 by the +/- buttons. updateGoodInfo sets it back to
     * 1, as the quantity shown, for each goods loaded.
     */
    public static int count = 1;
    /**
     * Page of the image pager shown last (PagePositionListener); the big-picture viewer opens on it.
     */
    static int position = 0;
    static double unitPrice = 0.0;
    /**
     * Taken from GoodsDetail.recommendType; when above 0, a "N代贝 + " part comes before every money
     * amount shown.
     */
    private static int popPrice;
    /**
     * Shared with GoodsOrderConfirm through the "choice" key. updateGoodInfo starts it anew for
     * each goods loaded.
     */
    public static JSONObject selectedSpecs = new JSONObject();
    /**
     * Either "N代贝 + " or an empty string, placed before every money text on this page.
     */
    static String priceText = null;

    private static String orderName;
    ColorPopupWindow specPopup;
    /**
     * Passed to every ColorPopupWindow opened from the spec row.
     */
    private OnClickListener clickListener = new ConfirmClickListener(this);

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        context = getActivity();
        inflater = getActivity().getLayoutInflater();
        // The pager container is given only for layout parameters; the view is not attached, so
        // onCreateView can return it.
        rootView = inflater.inflate(R.layout.goodd_buy, (ViewGroup) getActivity().findViewById(R.id.dPager), false);
        goodNameView = (TextView) rootView.findViewById(R.id.Sgoodname);
        newPriceView = (TextView) rootView.findViewById(R.id.Sgoodnewprice);
        oldPriceView = (TextView) rootView.findViewById(R.id.Sgoodoldprice);
        typeView = (TextView) rootView.findViewById(R.id.YXgoodtype);
        choiceLayout = (RelativeLayout) rootView.findViewById(R.id.choice_typeRL);
        choiceLayout.setOnClickListener(this);//选择规格
        addButton =  (Button) rootView.findViewById(R.id.add_buttion);
        subButton = (Button) rootView.findViewById(R.id.sub_button);
        numberView = (TextView) rootView.findViewById(R.id.show_number);
        // Matches count's starting value; the quantity listeners read the number back from this
        // text.
        numberView.setText("1");
        totalView = (TextView) rootView.findViewById(R.id.count_num);
        buyNowView = (TextView) rootView.findViewById(R.id.buynow);
        buyNowView.setOnClickListener(this);//立即购买

        addButton.setTag("+");
        subButton.setTag("-");
        setButtonBackground(R.color.addbutton, R.color.addbutton);
        bindClicks();//加减数量

        updateGoodInfo();
    }
    /**
     * Static, so it can refill the page for new goods without a new fragment, but onCreate must
     * have set the views first.
     */
    public static void updateGoodInfo(){
        // The quantity and choices of the goods shown before do not carry over to this one.
        count = 1;
        numberView.setText("1");
        selectedSpecs = new JSONObject();
        ColorPopupWindow.selectedTags = new JSONObject();
        // With no goods data, the name and price texts keep what the previous goods showed, while
        // count and choices are still reset.
        if(GoodsDetail.goodsJson!=null&&GoodsDetail.goodsJson.length()>0) {
            popPrice = GoodsDetail.recommendType;
            if (popPrice > 0) priceText = (popPrice+"代贝 + ");
            else priceText = "";

            // Example: currentPrice "19.9" with recommendType 30 shows "30代贝 + 19.90元". A value
            // that is not a number throws NumberFormatException, which the JSON catches below do
            // not handle.
            unitPrice = Double.parseDouble(GoodsDetail.currentPrice);//初始化单价
            goodNameView.setText(GoodsDetail.goodsName);//初始化商品标题
            newPriceView.setText(priceText + String.format("%.2f", unitPrice)+"元");//初始化商品现价
            oldPriceView.setText(GoodsDetail.goodsPrice + "元");//初始化商品原价
            totalView.setText("应付："+priceText+String.format("%.2f", unitPrice)+"元");
            //订单标题
            orderName = goodNameView.getText().toString();
        }
        // The spec row is hidden only when the goods has neither spec names nor combinations.
        if(GoodsDetail.specNameArray==null&&GoodsDetail.combinArray==null){
            choiceLayout.setClickable(false);
            choiceLayout.setVisibility(View.GONE);
        } else {
            choiceLayout.setClickable(true);
            choiceLayout.setVisibility(View.VISIBLE);
        }

        //展示属性
        if(GoodsDetail.specNameArray !=null) {
            try {
                // Only the first spec name is used. Each spec value whose spec_id matches its id
                // is put under that name, so with several matches the last value stays as the
                // default.
                JSONObject attr = GoodsDetail.specNameArray.getJSONObject(0);
                int attrId =  attr.getInt("id");//得到的显示id
                String attrName = attr.getString("name");//得到的显示名称
                JSONArray realSpecs = GoodsDetail.specArray;
                for (int j = 0; j < realSpecs.length(); j++) {
                    JSONObject valueTag = realSpecs.getJSONObject(j);
                    int specId = valueTag.getInt("spec_id");
                    String value = valueTag.getString("value");
                    if (specId == attrId) {
                        selectedSpecs.put(attrName, value);
                    }
                }
            } catch (JSONException jsone) {
                TCAgent.onError(context, jsone);
            }
        }
        //展示组合
        if(GoodsDetail.combinArray !=null) {
            try {
                // The first combination's goods_name becomes the default under the key 组合套餐.
                JSONObject combinObj = GoodsDetail.combinArray.getJSONObject(0);
                selectedSpecs.put("组合套餐", combinObj.getString("goods_name"));
            } catch (JSONException jsone) {
                TCAgent.onError(context, jsone);
            }
        }
        //展示当前商品选择的属性或组合
        String spl = selectedSpecs.toString().replace("\"", "").replace("{", "").replace("}", "");
        typeView.setText(spl);
        initPager();
    }

    //立即购买
    final void buyNow(){
        // A non-empty selection made in the spec popup replaces the defaults picked in
        // updateGoodInfo.
        if(ColorPopupWindow.selectedTags!= null && ColorPopupWindow.selectedTags.length()>0){
            selectedSpecs = ColorPopupWindow.selectedTags;
        }
        Intent intent = new Intent(context,GoodsOrderConfirm.class);
        intent.putExtra("Price", unitPrice);
        intent.putExtra("popPrice", popPrice);
        intent.putExtra("orderName", orderName);
        intent.putExtra("choice", selectedSpecs.toString());
        // The order screen only shows the first image of the goods.
        intent.putExtra("imguri", GoodsDetail.imageUris[0]);
        startActivity(intent);
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.buynow://立即购买
                buyNow();
                break;
            case R.id.choice_typeRL:
                // A new popup is made on each tap.
                specPopup = new ColorPopupWindow(getActivity(), clickListener);
                specPopup.showAtLocation((View) getActivity().findViewById(R.id.rl_goodsdetail), Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);
                break;
            default:
                break;
        }
    }


    private void bindClicks(){
        // Both buttons share one listener class and are told apart by the "+" or "-" tag set in
        // onCreate.
        addButton.setOnClickListener(new QuantityClickListener());
        subButton.setOnClickListener(new QuantityClickListener());
        numberView.setOnClickListener(new ActionClickListener(this));

    }

    class QuantityClickListener implements OnClickListener{

        @Override
        public void onClick(View v) {
            // The count is read back from the shown number, so a value typed in the number dialog
            // is used too. Example: "3" with "-" becomes 2, and a unit price of 19.9 shows
            // "应付：39.80元". The range is 1 through 100, and a tap past either end changes nothing.
            count = Integer.parseInt(numberView.getText().toString());
            if(v.getTag().equals("-")){
                if(count>1){
                    count--;
                    // These totals leave out shipping; GoodsOrderConfirm adds shipFee on its own.
                    totalView.setText("应付："+priceText+String.format("%.2f",count*unitPrice)+"元");
                    numberView.setText(String.valueOf(count));
                }
            }else if(v.getTag().equals("+")){
                    if (count < 100) {
                        count++;
                        totalView.setText("应付："+priceText+String.format("%.2f",count*unitPrice)+"元");
                        numberView.setText(String.valueOf(count));
                    }
                }
        }
    }
     /**
      * The list of page views is rebuilt from GoodsDetail.imageUris on each call, and a new
      * adapter is set. If there are no URIs, the pager has no pages.
      */
     public static void  initPager() {
         if (pageViews != null) {
             pageViews.clear();
             pageViews = null;
         }
         pageViews = new ArrayList<View>();

         if (GoodsDetail.imageUris != null) {

             View item_ad;
             for (int i = 0; i < GoodsDetail.imageUris.length; i++) {

                 item_ad = LayoutInflater.from(context).inflate(R.layout.pic_item, null);
                 SimpleDraweeView sdv = (SimpleDraweeView) item_ad.findViewById(R.id.pic_item);
                 final Uri uri = Uri.parse(GoodsDetail.imageUris[i]);

                 // Images are decoded at two fifths of the screen width on both sides, e.g. 432 ×
                 // 432 on a 1080-pixel-wide screen, which keeps memory use down.
                 int screenWidth  = context.getResources().getDisplayMetrics().widthPixels*2/5;
                 int screenHeight = context.getResources().getDisplayMetrics().widthPixels*2/5;
                 ImageRequest request =ImageRequestBuilder.newBuilderWithSource(uri)
                        .setResizeOptions(new ResizeOptions(screenWidth, screenHeight))
                                .build();
                DraweeController controller = Fresco.newDraweeControllerBuilder()
                        .setOldController(sdv.getController())
                        .setImageRequest(request)
                        .build();
                sdv.setController(controller);

                 if (sdv != null) {
                     // Tapping an image opens the big-picture viewer on the page stored in
                     // position.
                     sdv.setOnClickListener(new BigPictureClickListener());
                 }
                 pageViews.add(item_ad);
             }
         }
         pager = (HackyViewPager) rootView.findViewById(R.id.iv_goodImage);
         ImagePagerAdapter pagerAdapter = new ImagePagerAdapter();
         // Set before the adapter, so page changes from then on update position.
         pager.setOnPageChangeListener(new PagePositionListener());
         pager.setAdapter(pagerAdapter);

     }//end of initPager

    public static void setErrorColor(int topC, int bottomC) {
        addButton.setBackgroundColor(Color.RED);
        subButton.setBackgroundColor(Color.RED);
    }
    public void setButtonBackground(int topImage, int bottomImage) {

        addButton.setBackgroundResource(topImage);
        subButton.setBackgroundResource(bottomImage);
    }

    /**
     * The adapter stores no views of its own. instantiateItem adds the prepared view from
     * pageViews and destroyItem only removes it from the container, so each page keeps its loaded
     * image while it is off screen.
     */
    private static class ImagePagerAdapter extends PagerAdapter {

        @Override
        public int getCount() {
            return pageViews.size();
        }

        @Override
        public boolean isViewFromObject(View arg0, Object arg1) {
            return arg0 == ((View) arg1);
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            container.removeView((View) object);
        }

        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            View v = pageViews.get(position);
            container.addView(v);
            return v;
        }
    }
    /**
     * The dialog starts with the current number. Its cancel and confirm listeners receive both the
     * fragment and the dialog.
     */
    final void showNumberDialog(){
        //show the dialogue to change the number of items
        String num = numberView.getText().toString().trim();
        final InputDialog dialog = new InputDialog(context);
        dialog.setTitleVisible(true).setTitleText("修改商品数量")
                .setInputText(num).setButtonTexts("取消", "确定").show();
        dialog.setLeftListener(new DialogCancelListener(this, dialog));
        dialog.setRightListener(new QuantityConfirmListener(this, dialog));
    }
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // rootView is made once in onCreate. If an earlier container still holds it, that
        // container's children are removed so the same view can be returned again.
        ViewGroup parent = (ViewGroup)rootView.getParent();
        if(parent!=null) {
            parent.removeAllViewsInLayout();
            Log.v("cs", "fragment1-->移除已存在的View");
        }
        return rootView;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Lifecycle callbacks only log under the tag "cs"; no state is saved or restored here.
        Log.v("cs", "fragment1-->onDestroy()");
    }
    @Override
    public void onPause() {
        super.onPause();
        Log.v("cs", "fragment1-->onPause()");
    }

    @Override
    public void onResume() {
        super.onResume();
        Log.v("cs", "fragment1-->onResume()");
    }

    @Override
    public void onStart() {
        super.onStart();
        Log.v("cs", "fragment1-->onStart()");
    }

    @Override
    public void onStop() {
        super.onStop();
        Log.v("cs", "fragment1-->onStop()");
    }
}
