/*
 * A TextView that shows two lines when collapsed and up to twenty when expanded. When the text
 * runs past two lines, it draws a down or up arrow in the bottom-right corner. The expanded flag
 * follows the maxLines field, which only setMaxLine changes. A plain setMaxLines call only changes
 * the visible limit. The real click listener is an ExpandToggleListener set in initView, and
 * setOnClickListener only stores the caller's listener in clickListener.
 */
package com.pritetra.zentanix.util;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.util.AttributeSet;
import android.widget.TextView;

import com.zentanix.R;

public class ExpandableTextView extends TextView {
    //最小行数
    static int collapsedLines = 2;
    // 最大行数
    static int expandedLines = 20;
    /**
     * Starts collapsed.
     */
    int maxLines = collapsedLines;

    Bitmap upBitmap;
    Bitmap downBitmap;
    int arrowWidth;
    int arrowHeight;
    OnClickListener clickListener;
    private boolean expanded = false;

    public ExpandableTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView(context, attrs);

    }


    private void initView(Context context, AttributeSet attrs) {
        setMaxLines(maxLines);

        downBitmap = BitmapFactory.decodeResource(getResources(), R.drawable.down);
        upBitmap = BitmapFactory.decodeResource(getResources(), R.drawable.up);
        // The dimen values are added so that the arrow sits inset from the right and bottom edges.
        arrowWidth = downBitmap.getWidth() + (int) context.getResources().getDimension(R.dimen.expand_textview_right);
        arrowHeight = upBitmap.getHeight() + (int) context.getResources().getDimension(R.dimen.expand_textview_bottom);
        // Calls super directly because the override below would only store the listener.
        super.setOnClickListener(new ExpandToggleListener(this));
    }

    @Override
    public void setOnClickListener(OnClickListener l) {
        if (!isClickable()) {
            this.setClickable(true);
        }
        clickListener = l;
    }


    // 展开状态取决于字段 maxLines，而不是传入的参数
    @Override
    public void setMaxLines(int maxLines) {
        super.setMaxLines(maxLines);
        // Checks the field, not the argument: setMaxLine(20) sets expanded to true, but
        // setMaxLines(20) on its own leaves it as it was.
        if (this.maxLines == expandedLines) {
            this.expanded = true;
        } else {
            this.expanded = false;
        }
    }

    public boolean isExpanded() {
        return expanded;
    }


    @Override
    protected void onDraw(Canvas canvas) {
        // Text of two lines or fewer needs no toggle, so no arrow is drawn.
        if (getLineCount() <= collapsedLines) {
            super.onDraw(canvas);
        } else {
            if (this.maxLines == collapsedLines) {
                // The arrow is painted first, so the text drawn by super.onDraw appears over it.
                canvas.drawBitmap(downBitmap, getWidth() - arrowWidth, getHeight() - arrowHeight, null);
            } else {
                canvas.drawBitmap(upBitmap, getWidth() - arrowWidth, getHeight() - arrowHeight, null);
            }
            super.onDraw(canvas);
        }
    }

    public void setMaxLine(int num) {
        // The field is set first, so the setMaxLines override sees the new value when it updates
        // expanded.
        maxLines = num;
        setMaxLines(maxLines);
    }

}
