/*
 * Builds a BadgeView anchored right and vertically centred, with the given margins, a badge_red
 * background, empty text and an 18 by 18 size.
 */
package com.zentanix;

import android.content.Context;
import android.view.Gravity;

public class BadgeViewFactory {

	public static BadgeView createBadge(Context context,int topMargin,int rightMargin,int bottomMargin,int leftMargin) {
		BadgeView badge = new BadgeView(context);
		badge.setBadgeGravity(Gravity.RIGHT | Gravity.CENTER);
		badge.setBadgeMargin(topMargin, rightMargin, bottomMargin,leftMargin);
		badge.setBackground(15, context.getResources().getColor(R.color.badge_red));
		badge.setText("");
		badge.setHeight(18);
		badge.setWidth(18);
		return badge;
	}

}
