/*
 * Forwards each action event from the component it is registered on to the request dialog's
 * confirm method; the event itself is never read.
 */
package com.elronor.cybervan.ui;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class RefreshActionListener2 implements ActionListener {
    RefreshActionListener2(final PostRequestDialog panel) {
        m_panel = panel;
    }

    public void actionPerformed(final ActionEvent actionEvent) {
        m_panel.confirm();
    }

    private final PostRequestDialog m_panel;
}
