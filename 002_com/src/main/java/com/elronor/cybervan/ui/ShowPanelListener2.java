/*
 * Action listener that advances the new certificate dialog's navigator to the next card each time
 * it fires.
 */
package com.elronor.cybervan.ui;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

public class ShowPanelListener2 implements ActionListener {
    private final NewCertificateDialog panel;

    protected ShowPanelListener2(NewCertificateDialog p) {
        panel = p;
    }

    public void actionPerformed(ActionEvent e) {
        panel.getNavigator().nextCard();
    }
}
