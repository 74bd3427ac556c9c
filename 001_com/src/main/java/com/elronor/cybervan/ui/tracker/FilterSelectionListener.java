/*
 * Every list selection change asks the owning RecoveryDialog to refresh its reprocess button.
 */
package com.elronor.cybervan.ui.tracker;

class FilterSelectionListener implements javax.swing.event.ListSelectionListener {

	private final RecoveryDialog owner;

	FilterSelectionListener(RecoveryDialog owner) {
		this.owner = owner;
	}

	public void valueChanged(javax.swing.event.ListSelectionEvent event) {
		RecoveryDialog.refreshReprocessButton(owner);
	}
}
