/*
 * Feeds a grid of remote images from a URL array. Each cell view comes from ItemViewHolder, and
 * its image is loaded through Fresco, resized to two fifths of the screen width. A click listener
 * built with the cell's index opens the large-picture screen. imageUrls and context are
 * package-visible so that ImageClickListener can read them.
 */
package com.pritetra.zentanix.goodd.tab;

import android.content.Context;
import android.net.Uri;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import com.facebook.drawee.backends.pipeline.Fresco;
import com.facebook.drawee.backends.pipeline.PipelineDraweeController;
import com.facebook.drawee.backends.pipeline.PipelineDraweeControllerBuilder;
import com.facebook.drawee.view.SimpleDraweeView;
import com.facebook.imagepipeline.common.ResizeOptions;
import com.facebook.imagepipeline.request.ImageRequest;
import com.facebook.imagepipeline.request.ImageRequestBuilder;
import com.zentanix.R;
import com.zentanix.ItemViewHolder;

public class ImageGridAdapter extends BaseAdapter {
	String[] imageUrls;
	Context context;
	private SimpleDraweeView imageView;
	private int position = 0;

	public ImageGridAdapter(String[] imageUrls, Context context) {
		this.imageUrls = imageUrls;
		this.context = context;
	}

	@Override
	public int getCount() {
		// A null array counts as zero cells, so getView is not asked for any cell in that case.
		return imageUrls == null ? 0 : imageUrls.length;
	}

	@Override
	public Object getItem(int position) {
		return imageUrls == null ? null : imageUrls[position];
	}

	@Override
	public long getItemId(int position) {
		this.position = position;
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ItemViewHolder holder;
		View view;
		if (convertView == null) {
			holder = ItemViewHolder.get(context, convertView, parent,
					R.layout.good_appeal_result_grid_item, position);
			// The holder is tagged on its view, so a recycled convertView hands back the same
			// holder in the else branch.
			holder.getConvertView().setTag(holder);
		} else {
			holder = (ItemViewHolder) convertView.getTag();
		}
		imageView = (SimpleDraweeView) holder.getView( R.id.ls_image_single);
		if(imageUrls.length>0){
			// 显示图片的配置
			Uri tempUri = Uri.parse(imageUrls[position]);
			DisplayMetrics tempMetrics = context.getResources().getDisplayMetrics();
			// 设置图片显示的大小
			int tempInt_w = 2* tempMetrics.widthPixels / 5;
			int tempInt_h = 2* tempMetrics.widthPixels / 5;
			ResizeOptions tempResize = new ResizeOptions(tempInt_w, tempInt_h);
			ImageRequest tempRequest = ImageRequestBuilder.newBuilderWithSource(tempUri)
					.setResizeOptions(tempResize)// 传进显示的大小
					.build();
	
			
	
			PipelineDraweeControllerBuilder tempControllerBuilder = Fresco
					.newDraweeControllerBuilder();
			// Passing the current controller lets Fresco reuse it when this cell view is recycled
			// instead of building a fresh one.
			tempControllerBuilder.setOldController(imageView.getController());
			tempControllerBuilder.setImageRequest(tempRequest);
	
			PipelineDraweeController tempController = (PipelineDraweeController) tempControllerBuilder
					.build();
			imageView.setController(tempController);
			
			if (imageView != null) {
						// A new listener is set on every bind, so a recycled view opens the image
						// for its current position.
						imageView.setOnClickListener(new ImageClickListener(this, position));
					}
			}
		view = holder.getConvertView();
		return view;

		}
	}
