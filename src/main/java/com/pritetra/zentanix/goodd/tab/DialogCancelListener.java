/*
 * Cancel callback for the input dialog that only dismisses it; outerBus is kept but not read here.
 */
package com.pritetra.zentanix.goodd.tab;

class DialogCancelListener implements com.pritetra.zentanix.picker.CancelCallback {

	private final InputDialog ib;
	final OneFragment outerBus;

	// Constructor
	DialogCancelListener(OneFragment outerBus, InputDialog ib) {
		this.outerBus = outerBus;
		this.ib = ib;
	}

	// End Constructor
	@Override
	public void onClick() {
		ib.dismiss();
	}

}
