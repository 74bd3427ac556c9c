/*
 * Action listener that closes the new certificate dialog by calling its closeDialog method with
 * false on every action.
 */
package com.elronor.cybervan.ui;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

public class CloseDialogListener3 implements ActionListener {
	private final NewCertificateDialog panel;

	protected CloseDialogListener3(NewCertificateDialog p) {
		panel = p;
	}

	/** Closes the dialog. */
	public void actionPerformed(ActionEvent e) {
		panel.closeDialog(false);
	}
}
