/*
 * Fills ListView rows from a list of order JSON objects, in one of two ways: after-sale items
 * (those with a "qsnumber" key) and regular orders. getView inflates or recycles a row, loads the
 * item's first image through Fresco at a size taken from the screen width, and turns numeric
 * status fields into a red label. For regular orders the label also depends on the static
 * OrderTabActivity.orderType, which the rest of the tab code shares. A missing required key throws
 * a JSONException, which stops the row update and is reported to TCAgent.
 */
package com.pritetra.orderlist.tabhost;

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

/**
 * Keeps the caller's list by reference, so changes to it show up once the list view redraws.
 */
public class OrderListAdapter extends BaseAdapter {
    private Context context;
    private ArrayList<JSONObject> orders;
    /**
     * Read once, when the adapter is built. The status code below reads OrderTabActivity.orderType
     * directly instead, so the two can differ if the static changes later.
     */
    private int tabType = OrderTabActivity.orderType;

    public OrderListAdapter(Context context, ArrayList<JSONObject> orders) {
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
        // The row position doubles as the id, so an item's id changes when items before it are
        // added or removed.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        JSONObject itemState = orders.get(position);
        ViewHolder holder = null;
        // The holder is stored as the view's tag so that a recycled row hands back the same
        // holder.
        if (convertView == null) {
            holder = new ViewHolder();
            convertView = LayoutInflater.from(context).inflate(
                    R.layout.order_listview_item, parent, false);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        // These lookups run on every call, for new and recycled rows alike.
        holder.title = (TextView) convertView.findViewById(R.id.order_title);
        holder.image = (SimpleDraweeView) convertView
                .findViewById(R.id.order_image);
        holder.detail = (TextView) convertView.findViewById(R.id.order_detail);
        holder.number = (TextView) convertView.findViewById(R.id.order_number);
        holder.state = (TextView) convertView.findViewById(R.id.order_state);
        try {
            // fails early when the item has no "id"
            itemState.getInt("id");
            // The default of 0 turns off the failed-grab check further down, because that check
            // needs both ids to be above zero.
            int orderid = 0;
            if (itemState.has("orderid")) {
                orderid = itemState.getInt("orderid");
            }
            if (itemState.has("qsnumber")) {// 售后订单
                String qsnumber = itemState.getString("qsnumber");
                holder.title.setText("售后单号:");
                holder.number.setText(qsnumber);
                String src = "";

                if (itemState.has("qssrc1")) {
                    src = itemState.getString("qssrc1");
                }
                // Only the first comma-separated entry is used: "a.jpg,b.jpg" gives "a.jpg".
                src = src.split(",")[0];
                String imageUrl = InitializedData.ImageUri(src);
                Uri uriImage = Uri.parse(imageUrl);
                DisplayMetrics dm = context.getResources().getDisplayMetrics();
                // Integer division gives a square target size: on a 1080-pixel-wide screen, both
                // sides are 154.
                int width = dm.widthPixels / 7;
                int heght = dm.widthPixels / 7;
                ImageRequest request = ImageRequestBuilder
                        .newBuilderWithSource(uriImage)
                        .setResizeOptions(
                                new ResizeOptions(width,
                                        heght))
                        .build();
                // Passing the view's current controller lets Fresco reuse it on recycled rows
                // instead of building a new one.
                PipelineDraweeController controller = (PipelineDraweeController) Fresco
                        .newDraweeControllerBuilder()
                        .setOldController(holder.image.getController())
                        .setImageRequest(request).build();
                holder.image.setController(controller);

                // "qsdescribe" and "qsstatus" are required here. If either is missing, the catch
                // is reached and the state label keeps whatever the row showed before.
                holder.detail.setText(itemState.getString("qsdescribe"));
                int state = itemState.getInt("qsstatus");
                // Any status outside 1 to 4 keeps this default, which is the same text as status
                // 1.
                String o_state = "申请中";
                if (state == 1) {
                    o_state = "申请中";
                } else if (state == 2) {
                    o_state = "已处理";
                } else if (state == 3) {
                    o_state = "拒绝处理";
                } else if (state == 4) {
                    o_state = "客服介入";
                }
                holder.state.setText(o_state);
                holder.state.setTextColor(Color.RED);

            } else {
                String src = "";
                // An absent "src" becomes an empty string before the split.
                src = itemState.has("src") ? itemState.getString("src") : "";
                src = src.split(",")[0];
                String imageUrl = InitializedData.ImageUri(src);
                Uri uriImage = Uri.parse(imageUrl);
                DisplayMetrics dm = context.getResources().getDisplayMetrics();
                int width = dm.widthPixels / 7;
                int heght = dm.widthPixels / 7;
                ImageRequest request = ImageRequestBuilder
                        .newBuilderWithSource(uriImage)
                        .setResizeOptions(
                                new ResizeOptions(width,
                                        heght))
                        .build();
                PipelineDraweeController controller = (PipelineDraweeController) Fresco
                        .newDraweeControllerBuilder()
                        .setOldController(holder.image.getController())
                        .setImageRequest(request).build();
                holder.image.setController(controller);

                // "details" is required. Its "|" separators become line breaks, so "a|b" shows as
                // two lines.
                String details = itemState.getString("details").replace("|",
                        "\n");
                holder.detail.setText(details);
                if (tabType == 1) {
                    if (itemState.has("orderNumber")) {
                        holder.number.setText(itemState.getString("orderNumber"));
                    } else {
                        holder.title.setText(itemState.getString("title"));
                        holder.number.setText("");
                        holder.number.setVisibility(View.GONE);
                    }
                } else {
                    if (itemState.has("orderNumber")) {
                        holder.number.setText(itemState.getString("orderNumber"));
                    }
                }

                // This block sets the final title and number whatever the tab type. With an order
                // number, the title gets a fixed label and the number is shown; without one, the
                // item's "title" is used and the number view is hidden.
                if (itemState.has("orderNumber")) {
                    holder.title.setText("订单号：");
                    holder.number.setText(itemState.getString("orderNumber"));
                    holder.number.setVisibility(View.VISIBLE);
                } else {
                    holder.title.setText(itemState.getString("title"));
                    holder.number.setText("");
                    holder.number.setVisibility(View.GONE);
                }

                int state = itemState.getInt("status");
                // Both default to 0 when absent. With orderType 2, a missing "o_status" therefore
                // selects the o_status == 0 label.
                int o_status = itemState.has("o_status") ? itemState
                        .getInt("o_status") : 0;
                int weiTuoId = itemState.has("o_id") ? itemState.getInt("o_id")
                        : 0;
                // Any status value not handled below (for example 7) keeps this default label.
                String o_state = "招募中";
                // Each status branch sets a base label. For orderType 2 it then adds a suffix:
                // o_status 0 and o_status 6 each have their own suffix, and the failed-grab suffix
                // applies when both ids are positive and differ. For example, status 2 with
                // o_status 3, orderid 10 and o_id 12 gives "进行中(抢单失败)".
                if (state == 0 || state == 1) {
                    o_state = "招募中";

                    // For status 0 or 1 on this tab, the base label is replaced before the suffix
                    // checks. If o_status is neither 0 nor 6 and the ids match or are zero, the
                    // plain replacement stays.
                    if (OrderTabActivity.orderType == 2) {
                        o_state = "已抢单";
                        if (o_status == 0) {
                            o_state = "取消抢单";
                        } else if (o_status == 6) {
                            o_state = "已抢单(被雇主解聘)";
                        } else if (orderid > 0 && weiTuoId > 0
                                && weiTuoId != orderid) {
                            o_state = "已抢单(抢单失败)";
                        }
                    }
                } else if (state == 2 || state == 3) {

                    o_state = "进行中";

                    if (OrderTabActivity.orderType == 2) {
                        if (o_status == 0) {
                            o_state = "进行中(取消抢单)";
                        } else if (o_status == 6) {
                            o_state = "进行中(被雇主解聘)";
                        } else if (orderid > 0 && weiTuoId > 0
                                && weiTuoId != orderid) {

                            o_state = "进行中(抢单失败)";
                        }
                    }
                } else if (state == 4) {
                    o_state = "待验收";
                    if (OrderTabActivity.orderType == 2) {
                        if (o_status == 0) {
                            o_state = "待验收(取消抢单)";
                        } else if (o_status == 6) {
                            o_state = "待验收(被雇主解聘)";
                        } else if (orderid > 0 && weiTuoId > 0
                                && weiTuoId != orderid) {
                            o_state = "待验收(抢单失败)";
                        }
                    }
                } else if (state == 5) {
                    o_state = "未达标";
                    if (OrderTabActivity.orderType == 2) {
                        if (o_status == 0) {
                            o_state = "未达标(取消抢单)";
                        } else if (o_status == 6) {
                            o_state = "未达标(被雇主解聘)";
                        } else if (orderid > 0 && weiTuoId > 0
                                && weiTuoId != orderid) {
                            o_state = "未达标(抢单失败)";
                        }
                    }
                } else if (state == 6) {
                    o_state = "任务完成";
                    if (OrderTabActivity.orderType == 2) {
                        if (o_status == 0) {
                            o_state = "任务完成(取消抢单)";
                        } else if (o_status == 6) {
                            o_state = "任务完成(被雇主解聘)";
                        } else if (orderid > 0 && weiTuoId > 0
                                && weiTuoId != orderid) {
                            o_state = "任务完成(抢单失败)";
                        }
                    }
                } else if (state == -1) {
                    o_state = "交易关闭";
                    if (OrderTabActivity.orderType == 2) {
                        if (o_status == 0) {
                            o_state = "交易关闭(取消抢单)";
                        } else if (o_status == 6) {
                            o_state = "交易关闭(被雇主解聘)";
                        } else if (orderid > 0 && weiTuoId > 0
                                && weiTuoId != orderid) {
                            o_state = "交易关闭(抢单失败)";
                        }
                    }
                }
                holder.state.setText(o_state);
                holder.state.setTextColor(Color.RED);
            }
        } catch (JSONException e) {
            // Every JSON failure in this row ends here. The view is still returned, so the list
            // keeps drawing.
            TCAgent.onError(context, e);
        }
        return convertView;
    }

    /**
     * Caches the row's child views. It is attached to each row as its tag.
     */
    class ViewHolder {
        TextView title;
        SimpleDraweeView image;
        TextView detail;
        TextView number;
        TextView state;
    }
}
