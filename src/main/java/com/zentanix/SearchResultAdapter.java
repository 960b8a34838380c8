/*
 * Renders search results, each a JSONObject for one listing, into rows with a title, a
 * game/area/line path, a price line, a status badge and a nested GridView of images. getView reads
 * every field first, so an entry missing any field throws JSONException, which is reported through
 * TCAgent.onError, and the row is returned partly filled. Tapping a row opens its detail through
 * SearchResultClickListener, and setItems swaps the whole list and refreshes.
 */
package com.zentanix;

import android.annotation.SuppressLint;
import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.pritetra.zentanix.util.InitializedData;
import com.tendcloud.tenddata.TCAgent;

import java.util.ArrayList;

import org.json.JSONException;
import org.json.JSONObject;

public class SearchResultAdapter extends BaseAdapter {
    Context context;
    private ArrayList<Object> items;

    public SearchResultAdapter(Context context, ArrayList<Object> itemList) {
        this.items = itemList;
        this.context = context;
    }

    @Override
    public int getCount() {
        return items == null ? 0 : items.size();
    }

    @Override
    public Object getItem(int position) {
        return items == null ? null : (JSONObject) items.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @SuppressLint("InflateParams")
    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        ItemViewHolder holder = null;

        // ItemViewHolder builds the row the first time and is stored as the tag; recycled rows
        // fetch it back instead of inflating again.
        if (convertView == null) {
            holder = ItemViewHolder.get(context, convertView, parent,
                    R.layout.homesearch_item, position);
            convertView = holder.getConvertView();
            convertView.setTag(holder);
        } else {
            holder = (ItemViewHolder) convertView.getTag();
        }
        GridView mGridView = (GridView) holder.findView(R.id.hs_GridView);
        TextView title = (TextView) holder.findView(R.id.hs_title);
        TextView game_area = (TextView) holder.findView(R.id.hs_area);
        TextView desc_price = (TextView) holder.findView(R.id.hs_price);
        LinearLayout layout = (LinearLayout) holder.findView(R.id.hs_layout3);

        if (items == null) {
            return holder.getConvertView();
        }
        try {
            final JSONObject obj = (JSONObject) items.get(position);
            
            String game = obj.getString("gamename");
            String titlemsg = obj.getString("title");
            String area = obj.getString("area");
            String line = obj.getString("line");
            int type = obj.getInt("type");
            double price = obj.getDouble("price");
            double cash = obj.getDouble("cash_deposit");
            int status = obj.getInt("status");
            
            String msgcontent = "";
            // Empty parts are skipped: game "A", area "" and line "B" give "A/B", while three
            // non-empty parts give "A/area/B".
            if (area != null && !area.equals("")) {
                msgcontent = game + "/" + area;
            } else {
                msgcontent = game;
            }
            if (line != null && !line.equals("")) {
                msgcontent = msgcontent + "/" + line;
            }

            String pricecontent = "";
            // Type 0 shows the free label; any other type shows both amounts with two decimals, so
            // 12.5 appears as 12.50.
            if (type == 0) {
                pricecontent = "免费";
            } else {
                pricecontent = "代玩价：" + String.format("%.2f", price) + "元，保证金： "
                        + String.format("%.2f", cash) + "元";
            }
            title.setText(titlemsg);
            game_area.setText(msgcontent);
            desc_price.setText(pricecontent);

            // Statuses 0–1, 2–4, 5 and 6 each map to a badge; any other status leaves whatever
            // background the recycled row already had.
            if (status == 0 || status == 1) {
                layout.setBackgroundResource(R.drawable.ic_recruit);
            } else if (status == 2 || status == 3 || status == 4) {
                layout.setBackgroundResource(R.drawable.ic_playing);
            } else if (status == 5) {
                layout.setBackgroundResource(R.drawable.ic_nofinish);
            } else if (status == 6) {
                layout.setBackgroundResource(R.drawable.ic_finish);
            }
            // src is split on commas, each piece is resolved through InitializedData.ImageUri, and
            // a new ImageGridAdapter is set on every bind.
            String[] images = obj.getString("src").split(",");
            String images_url[] = new String[images.length];
            for (int i = 0; i < images.length; i++) {
                images_url[i] = InitializedData.ImageUri(images[i]);
            }
            if ((mGridView != null) && (images_url != null)) {
                mGridView
                        .setAdapter(new ImageGridAdapter(context, images_url));
            }
            // The listener holds this row's JSONObject, so a click opens the item most recently
            // bound to this view.
            holder.getConvertView().setOnClickListener(new SearchResultClickListener(this,obj));
        } catch (JSONException e) {
            TCAgent.onError(context, e);
        }
        return holder.getConvertView();
    }

    /**
     * Stores the given list reference itself, then notifies so the list view rebinds every visible
     * row.
     */
    public void setItems(ArrayList<Object> list) {
        items = list;
        notifyDataSetChanged();
    }

}
