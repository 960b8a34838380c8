/*
 * Span that draws its text in the paint's link color and turns off the underline.
 */
package com.zentanix;

import android.text.TextPaint;
import android.text.style.UnderlineSpan;

/**
 * 自定义Span调整Textview中部分字体的颜色去掉下划线
 */
public class NoUnderlineSpan extends UnderlineSpan {
	@Override
	public void updateDrawState(TextPaint ds) {
		ds.setColor(ds.linkColor);
		ds.setUnderlineText(false);
	}
}
