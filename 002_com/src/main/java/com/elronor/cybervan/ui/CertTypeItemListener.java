/*
 * Keeps the export options, the dependent controls and the suggested file name in step with the
 * save format radio buttons. On each selection it writes the three button states into option slots
 * 3, 4 and 6. It then enables the all-certificates check box only for the P7C format and shows the
 * password row only for P12. Finally it swaps the extension on the name held in option slot 7.
 */
package com.elronor.cybervan.ui;

import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;

import com.elronor.ui.TrackedRadioButton;

class CertTypeItemListener implements ItemListener {
	private final CertExportDialog panel;
	private final TrackedRadioButton certCheckBox;
	private final TrackedRadioButton p7cCheckBox;

	CertTypeItemListener(CertExportDialog p, TrackedRadioButton cb1, TrackedRadioButton cb2) {
		panel = p;
		certCheckBox = cb1;
		p7cCheckBox = cb2;
	}

	/** Called when the save type radio buttons change.  */
	public void itemStateChanged(ItemEvent e) {

		// Deselection events are skipped, so the option writes and UI changes run only for the
		// newly chosen button.
		if (e.getStateChange() == ItemEvent.SELECTED) {

			// Update option values
			panel.getOptions().setBoolean(3, certCheckBox.isSelected());
			panel.getOptions().setBoolean(4, p7cCheckBox.isSelected());
			panel.getOptions().setBoolean(6, panel.getP12Radio().isSelected());

			// Update UI
			panel.getAllCertsCheck().setEnabled(p7cCheckBox.isSelected());
			panel.getPasswordLabel().setVisible(panel.getP12Radio().isSelected());
			panel.getPasswordField().setVisible(panel.getP12Radio().isSelected());

			// Update file name
			String name = panel.getOptions().getValue(7);
			int index = name.lastIndexOf(".");
			// A name with no dot is left unchanged. Otherwise everything after the last dot is
			// dropped, so "mycert.cer" becomes "mycert." and then gets the new format's extension.
			if (index != -1) {
				name = name.substring(0, index + 1);
				if (certCheckBox.isSelected()) {
					panel.getOptions().setValue(7, name + BaseDialog.bundle.getString("CERT_FILE_EXT"));
				} else if (p7cCheckBox.isSelected()) {
					panel.getOptions().setValue(7, name + BaseDialog.bundle.getString("P7C_FILE_EXT"));
				} else {
					// When neither the cert nor the P7C button is selected, the P12 radio is the
					// chosen one, so the P12 extension is used.
					panel.getOptions().setValue(7, name + BaseDialog.bundle.getString("P12_FILE_EXT"));
				}

				// The field is refilled from option slot 7, so the visible name and the stored
				// option match.
				panel.getFileNameField().setText(panel.getOptions().getValue(7));
			}

		}

	}

}
