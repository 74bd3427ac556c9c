/*
 * Dialog listener that, on OK, makes the filter dialog's parent apply; cancel does nothing.
 */
package com.elronor.cybervan.ui;

class ConnectionApplyCallback implements DialogListener {
	
	private final TransactionsFilter dialog;

	ConnectionApplyCallback(TransactionsFilter dialog) {
		this.dialog = dialog;
	}

	public void receiveOK(BaseDialog result) {
		dialog.getParent().apply();
	}

	public void receiveCancel(BaseDialog result) {
	}
}
