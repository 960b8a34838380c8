package com.pritetra.zentanix.photoselector.ui;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.TextView;

import com.facebook.drawee.view.SimpleDraweeView;
import com.zentanix.PhotoPicker.PhotoItem;
import com.zentanix.R;

import java.util.ArrayList;
import java.util.List;

/**
 * 预览已选图片（extra "photos"，从 "position" 开始），可取消选中；
 * 返回时 extra "photos" 为仍选中的图片。
 */
public class PhotoPreviewActivity extends Activity implements View.OnClickListener {

	private List<PhotoItem> photos = new ArrayList<PhotoItem>();
	private ViewPager pager;
	private TextView percentText;
	private CheckBox selectBox;

	@Override
	@SuppressWarnings("unchecked")
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_photopreview);
		Bundle extras = getIntent().getExtras();
		int position = 0;
		if (extras != null) {
			List<PhotoItem> list = (List<PhotoItem>) extras.getSerializable("photos");
			if (list != null) {
				photos.addAll(list);
			}
			position = extras.getInt("position", 0);
		}
		findViewById(R.id.btn_back_app).setOnClickListener(this);
		findViewById(R.id.btn_right_app).setOnClickListener(this);
		percentText = (TextView) findViewById(R.id.tv_percent_app);
		selectBox = (CheckBox) findViewById(R.id.cb_select_app);
		selectBox.setOnClickListener(this);
		pager = (ViewPager) findViewById(R.id.vp_base_app);
		pager.setAdapter(new PreviewAdapter());
		pager.setOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
			@Override
			public void onPageSelected(int page) {
				updatePage();
			}
		});
		if (position >= 0 && position < photos.size()) {
			pager.setCurrentItem(position);
		}
		updatePage();
	}

	private void updatePage() {
		if (photos.isEmpty()) {
			percentText.setText("0/0");
			selectBox.setEnabled(false);
			return;
		}
		int current = pager.getCurrentItem();
		percentText.setText((current + 1) + "/" + photos.size());
		selectBox.setChecked(photos.get(current).isChecked());
	}

	/** 带回仍选中的图片 */
	private void finishWithSelection() {
		ArrayList<PhotoItem> checked = new ArrayList<PhotoItem>();
		for (PhotoItem item : photos) {
			if (item.isChecked()) {
				checked.add(item);
			}
		}
		Bundle bundle = new Bundle();
		bundle.putSerializable("photos", checked);
		Intent data = new Intent();
		data.putExtras(bundle);
		setResult(RESULT_OK, data);
		finish();
	}

	@Override
	public void onClick(View v) {
		int id = v.getId();
		if (id == R.id.cb_select_app) {
			if (!photos.isEmpty()) {
				photos.get(pager.getCurrentItem()).setChecked(selectBox.isChecked());
			}
		} else if (id == R.id.btn_back_app || id == R.id.btn_right_app) {
			finishWithSelection();
		}
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			finishWithSelection();
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}

	private class PreviewAdapter extends PagerAdapter {

		@Override
		public int getCount() {
			return photos.size();
		}

		@Override
		public boolean isViewFromObject(View view, Object object) {
			return view == object;
		}

		@Override
		public Object instantiateItem(ViewGroup container, int position) {
			View page = LayoutInflater.from(PhotoPreviewActivity.this).inflate(R.layout.view_photopreview, container, false);
			SimpleDraweeView image = (SimpleDraweeView) page.findViewById(R.id.iv_content_vpp);
			PhotoSelectorActivity.showThumbnail(image, photos.get(position).getPath(),
					getResources().getDisplayMetrics().widthPixels);
			container.addView(page);
			return page;
		}

		@Override
		public void destroyItem(ViewGroup container, int position, Object object) {
			container.removeView((View) object);
		}
	}
}
