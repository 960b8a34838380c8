/*
 * Feeds a list view with one row per map in the supplied list, copying its "name", "state", "date"
 * and "price" entries into the four text views of the freeze list row layout. getView reuses a
 * recycled row when the list offers one and keeps a holder in that row's tag. The list is kept by
 * reference, so later changes to it are what getCount and getView see.
 */
package com.pritetra.zentanix.bank;

import android.annotation.SuppressLint;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.zentanix.R;

import java.util.List;
import java.util.Map;

/**
 * 冻结列表的adapter
 */
public class FrozenRecordAdapter extends BaseAdapter {
    @SuppressWarnings("unused")
    private Context context;

    /**
     * "name", "state" and "date" must map to String values, because getView casts them and a value
     * of another type throws ClassCastException.
     */
    private List<Map<String, Object>> items;

    private LayoutInflater inflater;// 视图容器

    public FrozenRecordAdapter(Context context, List<Map<String, Object>> items) {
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

        // Gives null for every position, and getItemId below gives 0 for every position, so list
        // callbacks cannot get a row's map back through these.
        return null;
    }

    @Override
    public long getItemId(int position) {

        return 0;
    }

    @SuppressLint("InflateParams")
    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        FrozenViewHolder holder;
        if (convertView == null) {
            holder = new FrozenViewHolder();
            // Inflated with a null parent, which the InflateParams suppression covers, so the
            // row's layout params are not resolved against the list.
            convertView = inflater.inflate(R.layout.wallet_freeze_list_item, null);
            convertView.setTag(holder);
        } else {
            holder = (FrozenViewHolder) convertView.getTag();
        }

        // The four views are looked up again on every call, even for a recycled row.
        holder.nameText = (TextView) convertView.findViewById(R.id.zentanix_name);
        holder.stateText = (TextView) convertView.findViewById(R.id.zentanix_state);
        holder.dateText = (TextView) convertView.findViewById(R.id.zentanix_date);
        holder.priceText = (TextView) convertView.findViewById(R.id.zentanix_price);

        holder.nameText.setText((String) items.get(position).get("name"));
        holder.stateText.setText((String) items.get(position).get("state"));
        holder.dateText.setText((String) items.get(position).get("date"));
        // Concatenating with "" turns any price object into text. A missing entry shows as "null"
        // instead of throwing.
        holder.priceText.setText(items.get(position).get("price") + "");

        return convertView;
    }

    public final class FrozenViewHolder {
        private TextView nameText, stateText, dateText, priceText;
    }
}
