package com.elronor.cybervan.rdf;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

/**
 * Runs the registration panel's next action, if it has one.
 */
class CancelListener implements ActionListener
{

    private final RegistrationPanel panel;

    CancelListener(final RegistrationPanel panel)
    {
        this.panel = panel;
    }

    public void actionPerformed(final ActionEvent e)
    {
        // With no next action the button does nothing; there is no card change or exit.
        if (RegistrationPanel.getNextAction(panel) != null)
            RegistrationPanel.getNextAction(panel).onEvent();
    }

}
