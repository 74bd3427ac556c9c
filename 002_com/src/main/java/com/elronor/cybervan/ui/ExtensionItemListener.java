/*
 * Item listener that ties the extension controls to the extension check box. On a selection event
 * it enables or disables both labels, the extension field and the extension button together,
 * matching the check box. It then asks the dialog to refresh the extension value from the given
 * value button.
 */
package com.elronor.cybervan.ui;

import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;

import com.elronor.ui.ValueButton;
import javax.swing.JLabel;

class ExtensionItemListener implements ItemListener {
    private final NewCertificateDialog panel;
    private final JLabel label1;
    private final JLabel label2;
    private final ValueButton button;

    ExtensionItemListener(NewCertificateDialog p, JLabel l1, JLabel l2, ValueButton b) {
        panel = p;
        label1 = l1;
        label2 = l2;
        button = b;
    }

    public void itemStateChanged(ItemEvent e) {
        // Only SELECTED events act, and the check box is read directly rather than taken from the
        // event.
        if (e.getStateChange() == ItemEvent.SELECTED) {
            boolean selected = panel.getExtensionCheck().isSelected();
            label1.setEnabled(selected);
            panel.getExtensionField().setEnabled(selected);
            label2.setEnabled(selected);
            panel.getExtensionButton().setEnabled(selected);
            panel.updateExtensionValue(button);
        }
    }
}
