package com.elronor.cybervan.rdf;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

/**
 * Shows the next card when the registration panel's input is valid.
 */
class ProceedListener implements ActionListener
{

    private final RegistrationPanel panel;

    ProceedListener(final RegistrationPanel panel)
    {
        this.panel = panel;
    }

    public void actionPerformed(final ActionEvent e)
    {
        // On invalid input nothing happens here and the current card stays shown.
        if (panel.validateInput())
            CardFrame.getInstance().showNext();
    }

}
