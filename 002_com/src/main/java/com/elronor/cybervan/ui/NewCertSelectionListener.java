/*
 * Moves the new certificate dialog from its type list to the card that matches the selected
 * option. Options 2 and 4 first ask for confirmation with a warning message, and anything but a
 * yes answer leaves the dialog where it is. After a card is chosen, the navigator advances and
 * refreshes its default button for the card panel.
 */
package com.elronor.cybervan.ui;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JOptionPane;

import com.elronor.cybervan.helper.MessageDialogs;

public class NewCertSelectionListener implements ActionListener {
	private final NewCertificateDialog panel;

	protected NewCertSelectionListener(NewCertificateDialog p) {
		panel = p;
	}

	public void actionPerformed(ActionEvent e) {
		// Check the type of action selected from the choicelist
		// and display of the correct options depending on the certificate
		// selected.
		OptionType ci = (OptionType) panel.getChoiceList().getSelectedValue();

		// Tests run in the order 6, 5, 2, 1, 3, 4, so an option answering true to several of them
		// gets the first matching card.
		if (ci.isOption6()) {
			panel.getCardLayout().show(panel.getCardPanel(), "6");
		} else
			if (ci.isOption5()) {
				panel.getCardLayout().show(panel.getCardPanel(), "5");
			} else
				if (ci.isOption2()) {
					// Verify user really wants to do this
					int userChoice = MessageDialogs.showConfirmDialog(panel, BaseDialog.bundle.getString("DLG_CERT_NEW_ENTRUST_WARNING"), BaseDialog.bundle.getString("DLG_CERT_NEW_TITLE"));
					// A No answer, or closing the confirmation, returns before any card is shown
					// or the navigator moves.
					if (userChoice == JOptionPane.YES_OPTION) {
						panel.getCardLayout().show(panel.getCardPanel(), "2");
					} else {
						return;
					}
				} else
					if (ci.isOption1()) {
						panel.getCardLayout().show(panel.getCardPanel(), "1");
					} else
						if (ci.isOption3()) {
							panel.getCardLayout().show(panel.getCardPanel(), "3");
						} else
							if (ci.isOption4()) {
								// Verify user really wants to do this
								int userChoice = MessageDialogs.showConfirmDialog(panel, BaseDialog.bundle.getString("DLG_CERT_NEW_VERISIGN_WARNING"), BaseDialog.bundle.getString("DLG_CERT_NEW_TITLE"));
								if (userChoice == JOptionPane.YES_OPTION) {
									panel.getCardLayout().show(panel.getCardPanel(), "4");
								} else {
									return;
								}
							}

		// This is also reached when no test matches; then no card is shown here and only the
		// navigator advances.
		panel.getNavigator().nextCard();
		panel.getNavigator().refreshDefaultButtonFor(panel.getCardPanel());
	}
}
