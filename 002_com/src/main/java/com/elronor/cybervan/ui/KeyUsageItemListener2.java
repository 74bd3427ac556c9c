/*
 * Item listener for the certificate dialog's second set of key usage controls. On a selection
 * event it records the second key usage check box in flag 32 and the given radio button in flag
 * 33. It enables or disables the two value labels, the field and the button to match the check
 * box. It then calls updateKeyUsageValue2 with the value button.
 */
package com.elronor.cybervan.ui;

import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;

import com.elronor.ui.TrackedRadioButton;
import com.elronor.ui.ValueButton;
import com.elronor.ui.ValueLabel;

class KeyUsageItemListener2 implements ItemListener {
	private final CertificateDialog panel;
	private final TrackedRadioButton checkBox;
	private final ValueLabel label1;
	private final ValueLabel label2;
	private final ValueButton button;

	KeyUsageItemListener2(CertificateDialog p, TrackedRadioButton cb, ValueLabel l1, ValueLabel l2, ValueButton b) {
		panel = p;
		checkBox = cb;
		label1 = l1;
		label2 = l2;
		button = b;
	}

	public void itemStateChanged(ItemEvent e) {
		// Deselection events are ignored, so the flags and enabled states change only when an item
		// becomes selected.
		if (e.getStateChange() == ItemEvent.SELECTED) {
			boolean selected = panel.getKeyUsageCheck2().isSelected();
			panel.getOptions().setFlag(32, selected);
			panel.getOptions().setFlag(33, checkBox.isSelected());
			label1.setEnabled(selected);
			panel.getKeyUsageField2().setEnabled(selected);
			label2.setEnabled(selected);
			panel.getKeyUsageButton2().setEnabled(selected);
			panel.updateKeyUsageValue2(button);
		}
	}
}
