package com.pritetra.zentanix.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ListView;

/**
 * List that measures to its full content height so it can sit inside a scrolling parent.
 */
public class ListViewForScrollView extends ListView {

	public ListViewForScrollView(Context context) {
		super(context);
	}
	
	public ListViewForScrollView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}
	
	public ListViewForScrollView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}
	
	// Measure with an unbounded height so the list shows all rows inside a ScrollView
	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // Integer.MAX_VALUE >> 2 because a MeasureSpec keeps its mode in the top two bits. AT_MOST
        // lets the list take as much height as its rows need.
        int expandSpec = MeasureSpec.makeMeasureSpec(Integer.MAX_VALUE >> 2, MeasureSpec
                .AT_MOST);
		super.onMeasure(widthMeasureSpec, expandSpec);
	}
	
	
}
