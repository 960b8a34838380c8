/*
 * Binds a list of order JSON objects to list rows. Each row shows the order number, goods name,
 * spec text, unit price, a count and total summary, a red status label and a thumbnail loaded
 * through Fresco. getView reuses rows through a holder kept in the view's tag and reads every
 * field from the order object. It then splits the spec string into a prefix amount and a spec
 * part, and builds the image URL from InitializedData.mallUri() plus the order's path and name. A
 * failed JSON read is passed to TCAgent, and the row is returned without the remaining text being
 * set.
 */
package com.pritetra.buylist.tabhost;

import android.content.Context;
import android.graphics.Color;
import android.net.Uri;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.facebook.drawee.backends.pipeline.Fresco;
import com.facebook.drawee.backends.pipeline.PipelineDraweeController;
import com.facebook.drawee.view.SimpleDraweeView;
import com.facebook.imagepipeline.common.ResizeOptions;
import com.facebook.imagepipeline.request.ImageRequest;
import com.facebook.imagepipeline.request.ImageRequestBuilder;
import com.zentanix.R;
import com.pritetra.zentanix.util.InitializedData;
import com.tendcloud.tenddata.TCAgent;

import java.util.ArrayList;

import org.json.JSONException;
import org.json.JSONObject;

public class BuyOrderAdapter extends BaseAdapter {
    private Context context;
    private ArrayList<JSONObject> orders;

    public BuyOrderAdapter(Context context, ArrayList<JSONObject> orders) {
        this.context = context;
        this.orders = orders;
    }

    @Override
    public int getCount() {
        return orders.size();
    }

    @Override
    public Object getItem(int position) {
        return orders.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The list position doubles as the row id, so ids are not stable if the orders list
        // changes.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        JSONObject order = orders.get(position);

        ViewHolder holder;
        if (convertView == null) {
            holder = new ViewHolder();
            convertView = LayoutInflater.from(context).inflate(
                    R.layout.buyorder_listview_item, parent, false);
            // 必须设置，传递数据 ，在convertView 里面有个setTag的方法， 传递一个对 象;
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        // The views are looked up again on every call, even for a recycled row, so the holder
        // always points at the current convertView's children.
        holder.image = (SimpleDraweeView) convertView
                .findViewById(R.id.buyorder_image);
        holder.goodsName = (TextView) convertView
                .findViewById(R.id.buygood_name);
        holder.specInfo = (TextView) convertView.findViewById(R.id.buygood_buy);
        holder.orderNumber = (TextView) convertView
                .findViewById(R.id.buyorder_number);
        holder.state = (TextView) convertView.findViewById(R.id.buyorder_state);
        holder.summary = (TextView) convertView.findViewById(R.id.buy_num);
        holder.priceText = (TextView) convertView
                .findViewById(R.id.buygood_price);
        try {
            // Any missing or mistyped key throws JSONException and skips all binding below, so a
            // recycled row keeps the text from its previous order.
            int state = (int) order.getInt("order_status");
            String name = order.getString("goods_name");
            String number = order.getString("order_id");
            double price = order.getDouble("price");
            double totalPrice = order.getDouble("totalPrice");
            String spec = order.getString("spec_info");
            int count = order.getInt("count");
            double freight = order.getDouble("ship_price");
            //多规格与单规格处理
            String daidai = "";
            // Splits spec into daidai (the part before the comma) and spec (the part after it),
            // e.g. "5,color:red" gives daidai "5" and spec "color:red". Without a comma, a value
            // with a colon past index 0 stays as the spec, and any other value becomes daidai.
            if (spec.indexOf(",") >= 0) {
                String[] spec1 = spec.split(",");
                // String.split drops trailing empty strings, so "5," yields ["5"] and lands here,
                // and "," yields an empty array and reaches the final else. Parts after the second
                // one are ignored.
                if (spec1.length == 1) {
                    if (spec1[0].indexOf(":") > 0) {
                        spec = spec1[0];
                        daidai = "";
                    } else {
                        daidai = spec1[0];
                        spec = "";
                    }
                } else if (spec1.length > 1) {
                	daidai = spec1[0];
                    spec = spec1[1];
                }else {
                	spec = "";
                }
            }else {
            	if(spec.indexOf(":") > 0){
            		daidai = "";
            	}else {
            		daidai = spec;
            		spec = "";
				}
			} 
            
            String picName = order.getString("name");
            String picPath = order.getString("path");
            // A non-empty prefix gets the suffix from the code appended, so the price reads e.g.
            // "5代贝 + 12.50元". An empty prefix leaves only the formatted amount.
            if (daidai.equals("")) {
                daidai = "";
            } else {
                daidai = daidai + "代贝 + ";
            }
            String price1 = daidai + (String.format("%.2f", price)) + "元";
            String total = daidai + (String.format("%.2f", totalPrice)) + "元";

            StringBuilder url = new StringBuilder();
            url.append(InitializedData.mallUri());
            url.append(picPath).append("/").append(picName);

            // Freight is concatenated as a raw double, so 8 shows as "8.0", not as two decimals
            // like the totals.
            String heji = "共计" + count + "件商品，合计：" + total
                    + "(含运费￥" + freight + ")";
            holder.orderNumber.setText(number);
            holder.goodsName.setText(name);
            holder.summary.setText(heji);
            holder.priceText.setText(price1);
            holder.specInfo.setText(spec);
            // Only the ranges 20–39 and ≥60 and the codes 40 and 45–50 set a label. Any other code
            // leaves whatever text the reused view already held.
            if (state >= 20 && state < 30) {
                holder.state.setText("已付款");
            } else if (state >= 30 && state < 40) {
                holder.state.setText("已发货");
            } else if (state == 40) {
                holder.state.setText("已签收");
            } else if (state == 45) {
                holder.state.setText("退货申请中");
            } else if (state == 46) {
                holder.state.setText("同意退货");
            } else if (state == 47) {
                holder.state.setText("退货成功");
            } else if (state == 48) {
                holder.state.setText("拒绝退货");
            } else if (state == 49) {
                holder.state.setText("退货失败");
            } else if (state == 50) {
                holder.state.setText("已评价");
            } else if (state >= 60) {
            	holder.state.setText("交易完成");
            }


            holder.state.setTextColor(Color.RED);

            Uri uri = Uri.parse(url.toString());
            DisplayMetrics dm = context.getResources().getDisplayMetrics();
            // The decode size is a square one seventh of the screen width, e.g. 1080 px wide gives
            // 154×154. Fresco then decodes at about that size and not at full resolution.
            int imagewidth = dm.widthPixels / 7;
            int imageheight = dm.widthPixels / 7;
            ImageRequest request = ImageRequestBuilder
                    .newBuilderWithSource(uri)
                    .setResizeOptions(new ResizeOptions(imagewidth, imageheight))
                    .build();
            // Passing the old controller lets Fresco reuse it for recycled rows.
            PipelineDraweeController controller =
                    (PipelineDraweeController) Fresco.newDraweeControllerBuilder()
                            .setOldController(holder.image.getController())
                            .setImageRequest(request)
                            .build();
            holder.image.setController(controller);

        } catch (JSONException e) {
            TCAgent.onError(context, e);
        }
        return convertView;

    }

    /**
     * Holds a row's child views and is stored as the row view's tag, so a recycled view can get
     * its holder back.
     */
    class ViewHolder {
        SimpleDraweeView image;
        TextView specInfo;
        TextView state;
        TextView goodsName;
        TextView orderNumber;
        TextView summary;
        TextView priceText;
        TextView extraText;
    }


}
