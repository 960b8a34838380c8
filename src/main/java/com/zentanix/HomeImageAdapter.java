/*
 * Feeds the home page's game tiles from JSONObject items, each needing a "game" name and
 * optionally a "src" image path. When src resolves to an image URI, the tile shows a Fresco image
 * downsampled to two fifths of the screen width and gets a HomeImageClickListener. Otherwise a
 * text-only layout showing the game name is inflated instead. JSON errors are reported through
 * TCAgent.onError, and the view is returned as far as it was filled.
 */
package com.zentanix;

import android.app.Activity;
import android.content.Context;
import android.net.Uri;
import android.util.DisplayMetrics;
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
import com.pritetra.zentanix.util.InitializedData;
import com.tendcloud.tenddata.TCAgent;

import java.util.ArrayList;

import org.json.JSONException;
import org.json.JSONObject;

public class HomeImageAdapter extends BaseAdapter    
{
    public HomeImageAdapter(Activity context, ArrayList<Object> itemList)
    {
        items = itemList;
        this.context = context;
    }

    @Override
    public int getCount()
    {
        return items == null ? 0 : items.size();
    }

    @Override
    public Object getItem(int position)
    {
        return items == null ? null : (JSONObject)items.get(position);
    }

    @Override
    public long getItemId(int position)
    {
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent)
    {
        String src = "";
        // A recycled view may be the text-only layout, which has no id_img, so it is reused only
        // when it holds the image view.
        if (convertView == null || convertView.findViewById(R.id.id_img) == null) {
            convertView = ((Activity)context).getLayoutInflater().inflate(R.layout.home_imgs, parent, false);
        }            
        SimpleDraweeView imageView = (SimpleDraweeView)convertView.findViewById(R.id.id_img);
        
        if (items == null) {
            return convertView;
        }
        try {
            JSONObject obj = (JSONObject) items.get(position);
            String game = obj.getString("game");
            
            if (obj.has("src")) {
                src = obj.getString("src");
            }            
            String image = "";
            // A src of one character or less counts as absent, which leaves image empty and
            // selects the text layout below.
            if (src.length() > 1)
                image = InitializedData.ImageUri(src);
            if (image.length() > 1) {
                Uri uri = Uri.parse(image);                
                DisplayMetrics dm = context.getResources().getDisplayMetrics();
                // Both decode dimensions are 2/5 of the screen width; for example, 1080 px gives
                // 432x432. setOldController lets Fresco reuse the controller already on the
                // recycled view.
                int ulistpicsize = dm.widthPixels*2/5;
                int rlistpic = dm.widthPixels*2/5;
                ResizeOptions resizeOptions = new ResizeOptions(ulistpicsize, rlistpic);
                ImageRequest request = ImageRequestBuilder.newBuilderWithSource(uri)
                        .setResizeOptions(resizeOptions).build();
                PipelineDraweeController controller = (PipelineDraweeController) Fresco
                        .newDraweeControllerBuilder().setOldController(imageView.getController())
                        .setImageRequest(request).build();
                imageView.setController(controller);
            } else {
                // convertView becomes a fresh text-only view here, so when this view is recycled
                // it fails the id_img check above and is inflated again.
                convertView = ((Activity)context).getLayoutInflater().inflate(R.layout.home_textviews, parent, false);
                ((TextView)convertView.findViewById(R.id.gametxt)).setText(game);
            }
        } catch (JSONException e) {
            TCAgent.onError(context, e);
        }
        if (imageView != null)
        {
            // The listener keeps only the position and reads items when clicked, so replacing
            // items changes what a later click opens.
            imageView.setOnClickListener(new HomeImageClickListener(this,position));
        }
        return convertView;
    }    
    /**
     * Public so HomeImageClickListener can read the tapped JSONObject; each entry must be a
     * JSONObject or the casts throw.
     */
    public ArrayList<Object> items;
    Context context;
}
