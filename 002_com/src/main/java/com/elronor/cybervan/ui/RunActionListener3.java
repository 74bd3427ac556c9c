/*
 * Action listener that steps the new certificate dialog's navigator back to the previous card each
 * time it fires.
 */
package com.elronor.cybervan.ui;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

public class RunActionListener3 implements ActionListener {
	private final NewCertificateDialog panel;

	protected RunActionListener3(NewCertificateDialog p) {
		panel = p;
	}

	public void actionPerformed(ActionEvent e) {
		panel.getNavigator().previousCard();
	}
}
