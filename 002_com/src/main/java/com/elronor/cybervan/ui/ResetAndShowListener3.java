/*
 * Refreshes the new certificate dialog's validation display and validity period, then advances its
 * navigator to the next card.
 */
package com.elronor.cybervan.ui;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

public class ResetAndShowListener3 implements ActionListener {
	private final NewCertificateDialog panel;

	protected ResetAndShowListener3(NewCertificateDialog p) {
		panel = p;
	}

	public void actionPerformed(ActionEvent e) {
		panel.showValidation();
		panel.updatePeriod();
		panel.getNavigator().nextCard();
	}
}
