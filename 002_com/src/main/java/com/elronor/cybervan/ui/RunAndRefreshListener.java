/*
 * Steps the new certificate dialog back one card, then refreshes the navigator's default button
 * for the card panel so it matches the card now shown.
 */
package com.elronor.cybervan.ui;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

public class RunAndRefreshListener implements ActionListener {
    private final NewCertificateDialog panel;

    protected RunAndRefreshListener(NewCertificateDialog p) {
        panel = p;
    }

    public void actionPerformed(ActionEvent e) {
        panel.getNavigator().previousCard();
        panel.getNavigator().refreshDefaultButtonFor(panel.getCardPanel());
    }
}
