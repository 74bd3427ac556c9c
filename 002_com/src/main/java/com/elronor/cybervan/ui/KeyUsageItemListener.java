/*
 * Item listener for the new certificate dialog's key usage controls. On a selection event it
 * stores the key usage check box state in option slot 26 and the given radio button's state in
 * slot 27. It then enables or disables both labels, the field and the button to match the check
 * box, and has the dialog refresh the key usage value from the value button.
 */
package com.elronor.cybervan.ui;

import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;

import javax.swing.JRadioButton;
import javax.swing.JLabel;
import com.elronor.ui.ValueButton;

class KeyUsageItemListener implements ItemListener {
	private final NewCertificateDialog panel;
	private final JRadioButton checkBox;
	private final JLabel label1;
	private final JLabel label2;
	private final ValueButton button;

	KeyUsageItemListener(NewCertificateDialog p, JRadioButton cb, JLabel l1, JLabel l2, ValueButton b) {
		panel = p;
		checkBox = cb;
		label1 = l1;
		label2 = l2;
		button = b;
	}

	public void itemStateChanged(ItemEvent e) {
		if (e.getStateChange() == ItemEvent.SELECTED) {
			boolean selected = panel.getKeyUsageCheck().isSelected();
			panel.getOptions().setValue(26, selected);
			panel.getOptions().setValue(27, checkBox.isSelected());
			label1.setEnabled(selected);
			panel.getKeyUsageField().setEnabled(selected);
			label2.setEnabled(selected);
			panel.getKeyUsageButton().setEnabled(selected);
			panel.updateKeyUsageValue(button);
		}
	}
}
