/*
 * Copies the name of the picked ReasonItem into the activity's reason text and dismisses the
 * dialog it was built with. The list must hold ReasonItem objects in the same order as the
 * dialog's rows, since position indexes it directly.
 */
package com.pritetra.zentanix.goodd.tab;

import android.view.View;
import android.widget.AdapterView;

import java.util.ArrayList;

import com.pritetra.zentanix.picker.OnItemPickListener;
import com.pritetra.zentanix.picker.ReasonDialog;
import com.pritetra.zentanix.picker.ReasonItem;

class ReasonSelectListener implements OnItemPickListener {
	
	final GoodAppealActivity activity;
	private final ArrayList items;
	private final ReasonDialog dialog;
	
	ReasonSelectListener(GoodAppealActivity GoodAppealActivity,
			ArrayList arrayList, ReasonDialog ordderC) {
		activity = GoodAppealActivity;
		items = arrayList;
		dialog = ordderC;
	}
	@Override
	public void onItemPick(AdapterView<?> parent, View view, int position, long id) {
		// 更新选中的值
		String mKey = ((ReasonItem) items
				.get(position)).name;
		activity.reasonText.setText(mKey);
		// 关闭
		dialog.dismiss();
	}
}
