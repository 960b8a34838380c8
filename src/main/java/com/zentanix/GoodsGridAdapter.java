/*
 * Shows a list of goods JSON objects as grid cells. Each cell has an image loaded through Fresco,
 * the name, the original price, and a price made of a fee plus the current price. getView reuses
 * cells through a ViewHolder kept in the view tag. It attaches a GoodsClickListener per position
 * that reads the same items list this adapter holds. The fee is ShopFragment.recommendFee or
 * ShopFragment.normalFee, chosen by the item's store_recommend flag.
 */
package com.zentanix;

import android.annotation.SuppressLint;
import android.content.Context;
import android.net.Uri;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.facebook.drawee.backends.pipeline.Fresco;
import com.facebook.drawee.interfaces.DraweeController;
import com.facebook.drawee.view.SimpleDraweeView;
import com.facebook.imagepipeline.common.ResizeOptions;
import com.facebook.imagepipeline.request.ImageRequest;
import com.facebook.imagepipeline.request.ImageRequestBuilder;
import com.pritetra.zentanix.util.InitializedData;
import com.tendcloud.tenddata.TCAgent;

import java.util.ArrayList;

import org.json.JSONException;
import org.json.JSONObject;

public class GoodsGridAdapter extends BaseAdapter {
    /**
     * Package-visible so GoodsClickListener can reach the context and the items list.
     */
    Context context;
    private LayoutInflater inflater;
    ArrayList<Object> items;
    /**
     * These hold only the values of the cell being bound and are overwritten on each getView call.
     */
    private String imageName, imagePath, goodsName, goodsPrice, currentPrice;

    /**
     * Constructor
     *
     * @param context Context
     * @param data    ArrayList<Object>
     */
    public GoodsGridAdapter(Context context, ArrayList<Object> data) {
        this.context = context;
        inflater = LayoutInflater.from(context);
        this.items = data;
    }

    @Override
    public int getCount() {
        // A null list counts as empty.
        return (null == items) ? 0 : items.size();
    }

    @Override
    public Object getItem(int position) {
        // The cast means every element must be a JSONObject, or this throws ClassCastException.
        return (null == items) ? null : (JSONObject) items.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @SuppressLint("InflateParams")
    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        if (null == convertView) {
            holder = new ViewHolder();
            // 通过LayoutInflater实例化布局
            convertView = inflater.inflate(R.layout.fragment3_grid_item, null);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }

        // The views are looked up on every call, even for a reused holder.
        holder.image = (SimpleDraweeView) convertView.findViewById(R.id.best_image);
        holder.name = (TextView) convertView.findViewById(R.id.best_name);
        holder.oldPrice = (TextView) convertView.findViewById(R.id.best_old_price);
        holder.newPrice = (TextView) convertView.findViewById(R.id.best_new_price);
        if (null != items) {
            try {
                JSONObject object = (JSONObject) items.get(position);
                // A missing goods_name, goods_price, goods_current_price or store_recommend throws
                // before any setText runs. The error is reported, and a recycled cell keeps the
                // text of its earlier item.
                goodsName = object.getString("goods_name");
                goodsPrice = object.getString("goods_price");
                currentPrice = object.getString("goods_current_price");
                // path and name are optional. When either is empty no URL is built and the image
                // is cleared, so a recycled cell does not show an older picture.
                imagePath = object.has("path") ? object.getString("path") : "";
                imageName = object.has("name") ? object.getString("name") : "";
                int recommend = object.getInt("store_recommend");
                String url = "";
                if (!imagePath.equals("") && !imageName.equals("")) {
                    url = InitializedData.mallUri() + imagePath + "/" + imageName;
                }

                if (!"".equals(url)) {
                    Uri uri = Uri.parse(url);
                    DisplayMetrics metrics = context.getResources().getDisplayMetrics();
                    // The decode size is two fifths of the screen width on both sides, e.g. a
                    // 1080-pixel-wide screen requests 432 by 432.
                    int width = metrics.widthPixels * 2 / 5;
                    int height = metrics.widthPixels * 2 / 5;
                    ImageRequest request = ImageRequestBuilder.newBuilderWithSource(uri)
                            .setResizeOptions(new ResizeOptions(width, height))
                            .build();
                    // Passing the old controller lets Fresco reuse it when the cell is recycled.
                    DraweeController controller = Fresco.newDraweeControllerBuilder()
                            .setOldController(holder.image.getController())
                            .setImageRequest(request)
                            .build();
                    holder.image.setController(controller);
                } else {
                    holder.image.setController(null);
                }

                int zentanixFee = 0;
                // A store_recommend of 1 picks recommendFee; any other value picks normalFee.
                if (recommend == 1) {
                    zentanixFee = ShopFragment.recommendFee;
                } else {
                    zentanixFee = ShopFragment.normalFee;
                }

                holder.name.setText(goodsName);
                holder.oldPrice.setText(goodsPrice);
                // For example, a fee of 20 and a current price of "9.9" show "20代贝 + 9.9元".
                holder.newPrice.setText(zentanixFee + "代贝 + " + currentPrice + "元");
            } catch (JSONException e) {
                TCAgent.onError(context, e);
            }

            // The listener is replaced on each bind, so a recycled cell opens the item at its
            // current position.
            if (null != holder.image)
                holder.image.setOnClickListener(new GoodsClickListener(this, position));
        }
        return convertView;
    }

    /**
     * Class ViewHolder
     */
    public final class ViewHolder {
        public SimpleDraweeView image;
        public TextView name;
        public TextView oldPrice;
        public TextView newPrice;
    }
}
