/*
 * Starts a ToggleCounterAction for the new certificate dialog on the first action only. Later
 * actions do nothing until setShown clears the flag. The static accessors expose the dialog and
 * the flag to that action.
 */
package com.elronor.cybervan.ui;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

public class ShowOnceListener implements ActionListener {
	private boolean shown;
	private final NewCertificateDialog panel;

	protected ShowOnceListener(NewCertificateDialog p) {
		shown = false;
		panel = p;
	}

	public void actionPerformed(ActionEvent e) {
		if (!shown) {
			shown = true;
			new ToggleCounterAction(this, panel).start();
		}
	}

	static NewCertificateDialog getPanel(ShowOnceListener listener) {
		return listener.panel;
	}

	/**
	 * Returns the value just stored, so a caller can assign and test it in one step.
	 */
	static boolean setShown(ShowOnceListener listener, boolean shown) {
		listener.shown = shown;
		return shown;
	}
}
