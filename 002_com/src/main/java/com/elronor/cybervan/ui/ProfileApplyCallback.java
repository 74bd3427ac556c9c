/*
 * Dialog listener that, on OK, makes the filter dialog's parent apply; cancel does nothing.
 */
package com.elronor.cybervan.ui;

class ProfileApplyCallback implements DialogListener {
	
	private final RejectedTrafficFilter dialog;

	ProfileApplyCallback(RejectedTrafficFilter dialog) {
		this.dialog = dialog;
	}

	public void receiveOK(BaseDialog result) {
		dialog.getParent().apply();
	}

	public void receiveCancel(BaseDialog result) {
	}

}
