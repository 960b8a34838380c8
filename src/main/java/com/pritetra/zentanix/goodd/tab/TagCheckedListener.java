/*
 * Links a tag's check change to the tag view's single-choice state: it clears the view's
 * selection, marks this item and forwards the change to tagClickListener. The cast requires the
 * button to be a TagView.
 */
package com.pritetra.zentanix.goodd.tab;

import android.widget.CompoundButton;

class TagCheckedListener implements CompoundButton.OnCheckedChangeListener {
	final SingleTagView tagView;
	private final TagItem tagItem;

	TagCheckedListener(SingleTagView tagView, TagItem tagItem) {
		this.tagView = tagView;
		this.tagItem = tagItem;
	}

	@Override
	public void onCheckedChanged(CompoundButton button, boolean isChecked) {
		tagView.clearSelection();
		tagItem.setSelected(isChecked);
		if (tagView.tagClickListener != null) {
			tagView.tagClickListener.onTagSelected((TagView) button, tagItem, isChecked);
		}
	}
}
