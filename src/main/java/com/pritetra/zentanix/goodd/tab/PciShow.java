/*
 * Shows a scrolling list of images inside a fragment. onCreate inflates the layout once and turns
 * each entry of GoodsDetail.detailImageUris into a one-key map. ImageAdapter then loads each entry
 * into a SimpleDraweeView row. onCreateView returns that same prebuilt view, so GoodsDetail must
 * be filled before onCreate runs; the other lifecycle methods only log.
 */
package com.pritetra.zentanix.goodd.tab;

import android.content.Context;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import com.facebook.drawee.view.SimpleDraweeView;
import com.pritetra.zentanix.view.ListViewForScrollView;
import com.zentanix.R;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class PciShow extends Fragment implements View.OnClickListener {
	/**
	 * Static, so every instance shares it and each onCreate overwrites it with its own activity's
	 * inflater.
	 */
	private static LayoutInflater layoutinf;
	/**
	 * These fields belong to each instance, so every fragment keeps the view its own onCreate
	 * built.
	 */
	private View rootView;
	private ListViewForScrollView listview;
	private Context context;
	private List<Map<String, Object>> images;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		context = getActivity();
		layoutinf = getActivity().getLayoutInflater();
		// Inflated with no parent because onCreateView hands back this view itself rather than
		// inflating a fresh one.
		rootView = layoutinf.inflate(R.layout.picshow, null);
		listview = (ListViewForScrollView) rootView.findViewById(R.id.imgdetail_list);
		images = buildImageList();
		ImageAdapter image = new ImageAdapter(context, images);
		listview.setAdapter(image);
	}

	class ImageAdapter extends BaseAdapter {
		private Context context;
		private List<Map<String, Object>> items;
		private LayoutInflater inflater;

		public ImageAdapter(Context con, List<Map<String, Object>> im) {
			this.context = con;
			this.inflater = LayoutInflater.from(context);
			this.items = im;
		}

		@Override
		public int getCount() {
			return items.size();
		}

		@Override
		public Object getItem(int arg0) {
			return items.get(arg0);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int arg0, View arg1, ViewGroup arg2) {
			// A recycled row keeps its ImageViewHolder in its tag, so findViewById runs only when
			// a row is first inflated.
			ImageViewHolder holder = null;
			if (arg1 == null) {
				holder = new ImageViewHolder();
				arg1 = inflater.inflate(R.layout.picshow_item, null);
				holder.imageView = (SimpleDraweeView) arg1.findViewById(R.id.item_iv);
				arg1.setTag(holder);
			} else
				holder = (ImageViewHolder) arg1.getTag();

			// The value stored under "images" must be a String, and the URI is set on every call,
			// so recycled rows show the right image.
			Uri draweeUri = Uri.parse((String) items.get(arg0).get("images"));
			// Aspect ratio is width over height: a row 400 px wide gets a drawee about 301 px
			// tall.
			holder.imageView.setAspectRatio(1.33f);
			holder.imageView.setImageURI(draweeUri);
			return arg1;
		}

		class ImageViewHolder {
			public SimpleDraweeView imageView;
		}
	}

	/**
	 * Builds one map per URI in array order, keyed "images" as getView expects; an empty array
	 * gives an empty list and no rows.
	 */
	private List<Map<String, Object>> buildImageList() {
		List<Map<String, Object>> list = new ArrayList<Map<String, Object>>();
		for (int i = 0; i < GoodsDetail.detailImageUris.length; i++) {
			Map<String, Object> map = new HashMap<String, Object>();
			map.put("images", GoodsDetail.detailImageUris[i]);
			list.add(map);
		}
		return list;
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		// The cached rootView may still be attached to an earlier parent.
		ViewGroup parent = (ViewGroup) rootView.getParent();
		// A view that already has a parent cannot be added to another, so it is detached first;
		// removeAllViewsInLayout clears every child of that parent without requesting a new
		// layout.
		if (parent != null) {
			parent.removeAllViewsInLayout();
			Log.v("cs", "fragment2.2-->移除已存在的View");
		}

		return rootView;

	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		Log.v("cs", "fragment2.2.2-->onDestroy()");
	}

	@Override
	public void onPause() {
		super.onPause();
		Log.v("cs", "fragment2.2-->onPause()");
	}

	@Override
	public void onResume() {
		super.onResume();
		Log.v("cs", "fragment2.2-->onResume()");
	}

	@Override
	public void onStart() {
		super.onStart();
		Log.v("cs", "fragment2.2-->onStart()");
	}

	@Override
	public void onStop() {
		super.onStop();
		Log.v("cs", "fragment2.2-->onStop()");
	}

	@Override
	public void onClick(View v) {

	}
}
