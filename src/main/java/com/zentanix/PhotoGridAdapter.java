/*
 * Shows a fixed array of image URI strings in a grid, one cell per entry, each loaded through
 * Fresco at two fifths of the screen width. Tapping a picture attaches a PhotoImageClickListener,
 * which reads imagePaths and context straight from this adapter to open ShowBigPictrue at that
 * position. context must be an AppealFirst, because the listener casts it to that type.
 */
package com.zentanix;

import android.content.Context;
import android.net.Uri;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import com.facebook.drawee.backends.pipeline.Fresco;
import com.facebook.drawee.backends.pipeline.PipelineDraweeController;
import com.facebook.drawee.view.SimpleDraweeView;
import com.facebook.imagepipeline.common.ResizeOptions;
import com.facebook.imagepipeline.request.ImageRequest;
import com.facebook.imagepipeline.request.ImageRequestBuilder;

public class PhotoGridAdapter extends BaseAdapter {

	/**
	 * Package-visible so that PhotoImageClickListener can pass the whole array on.
	 */
	String[] imagePaths;
	Context context;
	/**
	 * Holds only the view of the last cell bound, because getView reassigns it on every call.
	 */
	private SimpleDraweeView imageView;
	private int lastItemId = 0;

	public PhotoGridAdapter(String[] griditems, Context context) {
		this.imagePaths = griditems;
		this.context = context;
	}

	@Override
	public int getCount() {
		// A null array gives an empty grid instead of throwing.
		return imagePaths==null ? 0 : imagePaths.length;
	}

	@Override
	public Object getItem(int item) {
		return imagePaths==null ? null : imagePaths[item];
	}

	@Override
	public long getItemId(int id) {
		lastItemId = id;
		return id;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		ItemViewHolder holder = null;
		if (convertView == null) {
			
			holder = ItemViewHolder.create(context, convertView, parent, R.layout.appeal_first_griditem, position);
			holder.getView().setTag(holder);
		}else{
			holder = (ItemViewHolder) convertView.getTag();
		}

		imageView = (SimpleDraweeView) holder.findViewById(R.id.appeal_first_iv);

		if (imagePaths.length > 0) {
			Uri uri = Uri.parse(imagePaths[position]);
			/**将图片转换成相应真实像素显示在屏幕上**/
			DisplayMetrics dm = context.getResources().getDisplayMetrics();
			// The multiplication comes before the division, because int 2/5 would be 0; a
			// 1080-pixel screen gives 432 by 432.
			int sWidth = dm.widthPixels*2/5;
			int sHeight = dm.widthPixels*2/5;
			ImageRequest request = ImageRequestBuilder.newBuilderWithSource(uri)
					.setResizeOptions(new ResizeOptions(sWidth,sHeight))//设置解码的宽高像素（这个很重要）
					.build();
			PipelineDraweeController controller = (PipelineDraweeController)
					Fresco.newDraweeControllerBuilder()
							.setOldController(imageView.getController())
							.setImageRequest(request)
							.build();
			imageView.setController(controller);
			if (imageView != null) {
				// A new listener is set on each bind, so a recycled cell opens the position it now
				// shows.
				imageView.setOnClickListener(new PhotoImageClickListener(this,position));
			}
		}

		return holder.getView();
	}

}
