/*
 * Confirms the quantity typed into the input dialog. It checks the text, rejects counts over 100,
 * then writes the count into OneFragment's static state, refreshes the total and quantity views,
 * and closes the dialog.
 */
package com.pritetra.zentanix.goodd.tab;

import com.zentanix.R;
import com.zentanix.AmountFormatter;
import com.pritetra.zentanix.util.DialogHelper;

class QuantityConfirmListener implements com.pritetra.zentanix.picker.ConfirmCallback {

	private final InputDialog ib;
	final OneFragment outerBus;

	// Constructor
	QuantityConfirmListener(OneFragment outerBus, InputDialog ib) {
		this.outerBus = outerBus;
		this.ib = ib;
	}

	// End Constructor
	@Override
	public void onClick() {
		String content = ib.getInput().trim();

		if (content.equals(
				AmountFormatter.keepPositiveInteger(content.toString()))) {
			DialogHelper.showMessage(OneFragment.context, OneFragment.context
					.getString(R.string.tip_content24));
		} else {
			// More than three digits (no leading zero) is over 100, and may be too long for an int.
			int count = content.length() > 3 ? Integer.MAX_VALUE : Integer.parseInt(content);
			// Rejected input leaves the dialog open, so the user can correct it.
			if (count > 100) {
				DialogHelper.showMessage(OneFragment.context,
						OneFragment.context.getString(R.string.tip_content25));
			} else {
				OneFragment.count = count;
				// Example: count 3 at a unitPrice of 19.9 shows 59.70 after the priceText prefix.
				OneFragment.totalView.setText(
						"应付："+OneFragment.priceText+String.format("%.2f", OneFragment.count * OneFragment.unitPrice)+"元");
				OneFragment.numberView.setText(String.valueOf(OneFragment.count));
				ib.dismiss();
			}
		}
	}
}
