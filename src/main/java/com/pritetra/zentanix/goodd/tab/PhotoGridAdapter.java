/*
 * Shows the locally picked photos as a grid with an add button. While there are fewer than eight
 * paths, the grid has one extra cell: cell 0 shows the add picture and cell n shows path n-1. Once
 * there are eight paths, the add cell disappears and cell n shows path n. Each photo is loaded
 * from a file URI through Fresco, decoded for a box one seventh of the screen width.
 */
package com.pritetra.zentanix.goodd.tab;

import android.content.Context;
import android.net.Uri;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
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

import java.util.List;

public class PhotoGridAdapter extends BaseAdapter {

	private List<String> paths;
	private LayoutInflater inflater;
	private Context context;

	public PhotoGridAdapter(Context context, List<String> paths) {
		this.context = context;
		this.inflater = LayoutInflater.from(context);
		this.paths = paths;
	}

	@Override
	public int getCount() {
		// Example: three paths give four cells, the first being the add button, while eight paths
		// give eight photo cells.
		if (paths.size() < 8) {
			return paths.size() + 1;
		}
		return paths.size();
	}

	public Object getItem(int position) {
		return paths.get(position);
	}

	public long getItemId(int position) {
		return position;
	}

	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder = null;
		if (convertView == null) {
			convertView = inflater.inflate(R.layout.good_appeal_grid_item, null);
			holder = new ViewHolder();
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}

		// The image view is looked up again on every call, so the holder only carries the latest
		// reference.
		holder.imageView = (SimpleDraweeView) convertView
				.findViewById(R.id.g_add_grid_image);
		holder.imageView.setAdjustViewBounds(false);
		// 已满8张时不显示增加按钮
		if (paths.size() >= 8) {

			// 显示图片的配置
			Uri tempUri = Uri.parse("file:///" + paths.get(position));
			DisplayMetrics localDisplayMetrics = context.getResources()
					.getDisplayMetrics();
			// 设置图片显示的大小
			int tempInt_w = localDisplayMetrics.widthPixels / 7;
			int tempInt_h = localDisplayMetrics.widthPixels / 7;
			ResizeOptions tempResize = new ResizeOptions(tempInt_w, tempInt_h);
			ImageRequest tempRequest = ImageRequestBuilder
					.newBuilderWithSource(tempUri).setResizeOptions(tempResize)// 传进显示的大小
					.build();
			PipelineDraweeControllerBuilder tempControllerBuilder = Fresco
					.newDraweeControllerBuilder();
			// Handing over the current controller lets Fresco reuse it when the cell view is
			// recycled.
			tempControllerBuilder.setOldController(holder.imageView
					.getController());
			tempControllerBuilder.setImageRequest(tempRequest);
			PipelineDraweeController tempController = (PipelineDraweeController) tempControllerBuilder
					.build();
			holder.imageView.setController(tempController);
		} else {
			// Cell 0 shows the add drawable instead of a photo, which matches the position-0 case
			// in PhotoGridClickListener.
			if (position == 0) {
				holder.imageView.setImageDrawable(context.getResources()
						.getDrawable(R.drawable.addpic));
			} else {
				// 显示图片的配置
				Uri tempUri = Uri.parse("file:///" + paths.get(position - 1));
				// Photo cells are shifted by one here, so position 1 shows paths.get(0).
				DisplayMetrics localDisplayMetrics = context.getResources()
						.getDisplayMetrics();
				// 设置图片显示的大小
				int tempInt_w = localDisplayMetrics.widthPixels / 7;
				int tempInt_h = localDisplayMetrics.widthPixels / 7;
				ResizeOptions tempResize = new ResizeOptions(tempInt_w,
						tempInt_h);
				ImageRequest tempRequest = ImageRequestBuilder
						.newBuilderWithSource(tempUri)
						.setResizeOptions(tempResize)// 传进显示的大小
						.build();
				PipelineDraweeControllerBuilder tempControllerBuilder = Fresco
						.newDraweeControllerBuilder();
				tempControllerBuilder.setOldController(holder.imageView
						.getController());
				tempControllerBuilder.setImageRequest(tempRequest);
				PipelineDraweeController tempController = (PipelineDraweeController) tempControllerBuilder
						.build();
				holder.imageView.setController(tempController);
			}
		}

		return convertView;
	}

	/**
	 * Holds a cell's image view and is stored as the convertView tag.
	 */
	public class ViewHolder {
		public SimpleDraweeView imageView;
	}

}
