/*
 * Full-screen image viewer. It reads the image list and start index from the launching Intent and
 * pages through them with a view pager whose fragments each get one address plus the shared
 * loader. An "n/total" label follows the selected page, and the back view finishes the activity.
 */
package com.zentanix;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.TextView;

import com.pritetra.zentanix.ScaleView.HackyViewPager;
import com.pritetra.zentanix.image.cache.ImageLoader;

/**
 * 大图浏览：左右滑动切换、双指缩放。
 * 传入 "images"（图片地址或本地路径数组）和 "position"（先显示的一张）。
 */
public class ShowBigPictrue extends FragmentActivity {
	private HackyViewPager viewPager;
	private TextView indexText;
	private String[] images;
	private ImageLoader imageLoader;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.show_big_pictrue_a);
		images = getIntent().getStringArrayExtra("images");
		if (images == null) {
			// A missing extra becomes an empty array, so the pager has no pages and the label
			// stays blank.
			images = new String[0];
		}
		int position = getIntent().getIntExtra("position", 0);
		// An out-of-range start falls back to the first image, e.g. position 5 with 3 images shows
		// 1/3.
		if (position < 0 || position >= images.length) {
			position = 0;
		}
		imageLoader = new ImageLoader();
		indexText = (TextView) findViewById(R.id.big_pic_index);
		viewPager = (HackyViewPager) findViewById(R.id.viewPager_show_bigPic);
		viewPager.setAdapter(new PictruePagerAdapter(getSupportFragmentManager()));
		viewPager.setOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
			@Override
			public void onPageSelected(int index) {
				showIndex(index);
			}
		});
		viewPager.setCurrentItem(position);
		// For position 0 the pager's current page does not change, so onPageSelected is not
		// called; setting the label here covers that case.
		showIndex(position);
		findViewById(R.id.big_pic_back).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
	}

	private void showIndex(int index) {
		if (images.length > 0) {
			// The label is 1-based, e.g. index 0 of 4 images reads 1/4.
			indexText.setText((index + 1) + "/" + images.length);
		} else {
			indexText.setText("");
		}
	}

	private class PictruePagerAdapter extends FragmentPagerAdapter {

		PictruePagerAdapter(FragmentManager fm) {
			super(fm);
		}

		@Override
		public Fragment getItem(int position) {
			return new PictrueFragment(images[position], imageLoader);
		}

		@Override
		public int getCount() {
			return images.length;
		}
	}
}
