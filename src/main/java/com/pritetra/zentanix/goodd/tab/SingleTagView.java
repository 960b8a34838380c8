package com.pritetra.zentanix.goodd.tab;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;

import com.zentanix.R;

import java.util.ArrayList;
import java.util.List;

/**
 * Tags (规格、套餐) laid out as a flow; each tag is a TagView carrying this view's id, so the
 * listener can tell the tag groups apart. In single mode only one tag is checked at a time.
 */
public class SingleTagView extends SingleLayout {

	/**
	 * A tag was checked or unchecked.
	 */
	public interface OnTagClickListener {
		void onTagSelected(TagView tagView, TagItem tagItem, boolean isChecked);
	}

	private boolean isSingle;
	private final List<TagItem> tags = new ArrayList<TagItem>();
	private final List<TagView> tagViews = new ArrayList<TagView>();
	OnTagClickListener tagClickListener;

	public SingleTagView(Context context) {
		super(context);
	}

	public SingleTagView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public void setIsSingle(boolean isSingle) {
		this.isSingle = isSingle;
	}

	public void setOnTagClickListener(OnTagClickListener listener) {
		tagClickListener = listener;
	}

	/**
	 * Shows the tags; a selected item starts checked (in single mode only the last selected one).
	 */
	public void setTags(List<TagItem> list) {
		removeAllViews();
		tags.clear();
		tagViews.clear();
		if (list == null) {
			return;
		}
		int lastSelected = -1;
		for (int i = 0; i < list.size(); i++) {
			if (list.get(i).isSelected()) {
				lastSelected = i;
			}
		}
		for (int i = 0; i < list.size(); i++) {
			TagItem item = list.get(i);
			if (isSingle && item.isSelected() && i != lastSelected) {
				item.setSelected(false);
			}
			addTag(item);
		}
	}

	private void addTag(TagItem item) {
		TagView tagView = new TagView(getContext());
		tagView.setId(getId());
		tagView.setSaveEnabled(false);
		tagView.setText(item.getName());
		tagView.setGravity(Gravity.CENTER);
		tagView.setButtonDrawable(new ColorDrawable(Color.TRANSPARENT));
		tagView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
		int padH = dp(12), padV = dp(6);
		tagView.setPadding(padH, padV, padH, padV);
		tagView.setMinWidth(dp(48));
		tagView.setChecked(item.isSelected());
		showState(tagView, item, item.isSelected());
		tagView.setOnCheckedChangeListener(new TagCheckedListener(this, item));
		tags.add(item);
		tagViews.add(tagView);
		addView(tagView, createDefaultLayoutParams());
	}

	/**
	 * In single mode, unchecks the tag that was checked before (without calling the listener) and
	 * marks every item unselected; the tag just tapped keeps its new state.
	 */
	public void clearSelection() {
		if (!isSingle) {
			return;
		}
		for (int i = 0; i < tagViews.size(); i++) {
			TagView tagView = tagViews.get(i);
			TagItem item = tags.get(i);
			if (item.isSelected() && tagView.isChecked()) {
				tagView.setOnCheckedChangeListener(null);
				tagView.setChecked(false);
				tagView.setOnCheckedChangeListener(new TagCheckedListener(this, item));
				showState(tagView, item, false);
			}
			item.setSelected(false);
		}
	}

	private void showState(TagView tagView, TagItem item, boolean checked) {
		if (checked) {
			tagView.setBackgroundResource(R.drawable.btn_tag_roll2);
			tagView.setTextColor(Color.WHITE);
		} else {
			tagView.setBackgroundResource(item.getTagId() != 0 ? item.getTagId() : R.drawable.btn_tag);
			tagView.setTextColor(Color.parseColor("#333333"));
		}
	}

	private int dp(int value) {
		return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, value,
				getResources().getDisplayMetrics());
	}
}
