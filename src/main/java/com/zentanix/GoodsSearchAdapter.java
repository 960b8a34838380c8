/*
 * Supplies rows for a ListView of goods. Each entry of data is a JSONObject, and getView reads its
 * name and current price plus an optional image path and file name. When both image parts are
 * present, the image is loaded through Fresco at a reduced size. setItems swaps in a new list and
 * redraws, and getCount and getItem treat a null list as empty. goodsName, goodsPrice, path and
 * name are fields, not locals, so every getView call overwrites what the previous row left.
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
import com.facebook.drawee.controller.AbstractDraweeController;
import com.facebook.drawee.view.SimpleDraweeView;
import com.facebook.imagepipeline.common.ResizeOptions;
import com.facebook.imagepipeline.request.ImageRequest;
import com.facebook.imagepipeline.request.ImageRequestBuilder;
import com.pritetra.zentanix.util.InitializedData;
import com.tendcloud.tenddata.TCAgent;

import java.util.ArrayList;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * List adapter for the goods search results of ShopSearch; each item in data must be a
 * JSONObject, since getItem and getView cast it without checking.
 */
public class GoodsSearchAdapter extends BaseAdapter {

    /**
     * Obtained once in the constructor and reused to inflate every new row.
     */
    private LayoutInflater inflater = null;
    /**
     * May be null; set by the constructor and by setItems, and each read checks for null first.
     */
    private ArrayList<Object> data;
    private Context context;
    /**
     * Working values for the row currently being bound, overwritten on every getView call.
     */
    private String goodsName;
    private String goodsPrice;
    private String path;
    private String name;

    public GoodsSearchAdapter(Context context, ArrayList<Object> data) {
        this.data = data;
        this.context = context;
        // The context must not be null, since it is dereferenced here and later used for resources
        // and error reporting.
        this.inflater = (LayoutInflater) this.context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    }

    @Override
    public int getCount() {
        // A null list counts as empty, so the view shows no rows instead of failing.
        return data == null ? 0 : data.size();
    }

    @Override
    public Object getItem(int position) {
        // A position outside the list throws from ArrayList.get, and an entry that is not a
        // JSONObject throws ClassCastException.
        return data == null ? null : (JSONObject) data.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The id is just the position, so it identifies a row only until the list changes.
        return position;
    }

    @Override
    @SuppressLint("InflateParams")
    public View getView(int position, View convertView, ViewGroup parent) {

        // The holder is stored as the row's tag on first inflation and read back when the row is
        // recycled.
        RefreshHandler holder;
        if (convertView == null) {
            holder = new RefreshHandler();
            // Inflated with no parent, so the root's XML layout parameters are not applied; the
            // suppressed lint warning concerns this.
            convertView = inflater.inflate(R.layout.search_relistitem, null);
            convertView.setTag(holder);
        } else {
            holder = (RefreshHandler) convertView.getTag();
        }

        // These lookups run on every call, recycled rows included, so the holder only saves the
        // allocation, not the searches.
        holder.titleView = (TextView) convertView.findViewById(R.id.result_name);
        holder.priceView = (TextView) convertView.findViewById(R.id.result_price);
        holder.imageView = (SimpleDraweeView) convertView.findViewById(R.id.result_image);


        if (data!=null){

            // Stays empty unless both path and name are present; with an empty uri the image
            // request is skipped and the row's picture is cleared.
            String uri ="";
            try {
                JSONObject jdata=(JSONObject)data.get(position);

                // goods_name and goods_price are required; a missing key throws JSONException, the
                // error is reported and the row keeps its old text.
                goodsName=jdata.getString("goods_name");
                goodsPrice=jdata.getString("goods_current_price");
                // Optional keys become empty strings when missing, which leaves uri empty below.
                path = jdata.has("path") ? jdata.getString("path") : "";
                name = jdata.has("name") ? jdata.getString("name") : "";
                if (!path.equals("") && !name.equals("")) {
                    // For path "a/b" and name "c.jpg", the uri is the text from mallUri() followed
                    // by "a/b/c.jpg"; no separator is added between the two.
                    uri = InitializedData.mallUri() + path + "/" + name;
                }
                if (!"".equals(uri)){
                    Uri pipelineUri = Uri.parse(uri);
                    //Thumbnails
                    DisplayMetrics outMetrics = this.context.getResources().getDisplayMetrics();
                    // Decode at two fifths of the screen width, square; a 1080 px wide screen
                    // gives 432 x 432.
                    int thumbWidth = (outMetrics.widthPixels * 2) / 5;
                    // Integer division truncates: a width of 1081 px gives 2162 / 5 = 432.
                    int thumbHeight = (outMetrics.widthPixels * 2) / 5;
                    // Resize options make Fresco decode a smaller bitmap than the source, which
                    // limits memory used per row.
                    ImageRequest request = ImageRequestBuilder.newBuilderWithSource(pipelineUri)
                            .setResizeOptions(new ResizeOptions(thumbWidth, thumbHeight))
                            .build();
                    // Passing the old controller lets the drawee view reuse it when the row is
                    // recycled.
                    AbstractDraweeController controller = Fresco.newDraweeControllerBuilder()
                            .setOldController(holder.imageView.getController())
                            .setImageRequest(request)
                            .build();
                    holder.imageView.setController(controller);
                } else {
                    holder.imageView.setController(null);
                }

                holder.titleView.setText(goodsName);
                // The price string from JSON is shown exactly as given, with only the yuan sign
                // prefixed.
                holder.priceView.setText("￥"+goodsPrice);



            } catch (JSONException e) {
                // The failure is reported with the adapter's context and the row is still
                // returned, so the list keeps drawing.
                TCAgent.onError(context,e);
            }

        }
        return convertView;
    }

    // 替换数据并刷新列表
    @SuppressWarnings("unchecked")
    public void setItems(ArrayList<?> result) {
        // Replaces the list reference rather than copying it, then redraws every row.
        data = (ArrayList<Object>) result;
        // The caller's list is now used directly, so the caller's later changes to it show up at
        // the next notifyDataSetChanged.
        notifyDataSetChanged();
    }

    /**
     * Holds the three views of one row and is kept as that row's tag.
     */
    static class RefreshHandler {
        TextView titleView, priceView;
        SimpleDraweeView imageView;
    }
}
