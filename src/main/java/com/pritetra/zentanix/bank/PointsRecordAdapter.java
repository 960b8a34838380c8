/*
 * Backs a list of points records with one row per map, each row showing a fixed icon plus the
 * map's "name", "date" and "num" values. Rows are recycled through a holder stored in the view
 * tag, and the list is read directly by getCount and getView.
 */
package com.pritetra.zentanix.bank;

import android.annotation.SuppressLint;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.zentanix.R;

import java.util.List;
import java.util.Map;

/**
 * 积分列表的adapter
 */
public class PointsRecordAdapter extends BaseAdapter {
    @SuppressWarnings("unused")
    private Context context;
    /**
     * "name" and "date" must hold Strings or the cast in getView fails. "num" may be any object
     * because it is only turned into text.
     */
    private List<Map<String, Object>> items;

    private LayoutInflater inflater;

    public PointsRecordAdapter(Context context, List<Map<String, Object>> items) {
        this.context = context;
        this.inflater = LayoutInflater.from(context);
        this.items = items;
    }

    @Override
    public int getCount() {

        return items.size();
    }

    @Override
    public Object getItem(int position) {

        // Gives null for every position, and getItemId below gives 0 for every position, so
        // neither identifies a row.
        return null;
    }

    @Override
    public long getItemId(int position) {

        return 0;
    }

    @SuppressLint("InflateParams")
    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        PointsViewHolder holder;
        if (convertView == null) {
            holder = new PointsViewHolder();
            convertView = inflater.inflate(R.layout.wallet_daibei_list_item, null);
            convertView.setTag(holder);
        } else {
            holder = (PointsViewHolder) convertView.getTag();
        }
        // The lookups run on every call, including for recycled rows, so each field is refreshed
        // before it is used.
        holder.icon = (ImageView) convertView.findViewById(R.id.jifen_img);
        holder.nameText = (TextView) convertView.findViewById(R.id.jifenchange_name);
        holder.dateText = (TextView) convertView.findViewById(R.id.jifenchange_date);
        holder.priceText = (TextView) convertView.findViewById(R.id.jifenchange_price);
        Map<String, Object> map = items.get(position);
        // Every row gets the same drawable as its background, whatever the record holds.
        holder.icon.setBackgroundResource(R.drawable.jifen);
        holder.nameText.setText((String) map.get("name"));
        holder.dateText.setText((String) map.get("date"));
        // If "num" is missing, the row shows the text "null". For a value of 20, it shows "20".
        holder.priceText.setText(map.get("num") + "");

        return convertView;
    }

    public class PointsViewHolder {
        private ImageView icon;
        private TextView nameText, dateText, priceText;
    }
}
