package com.elronor.cybervan.rdf;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

/**
 * Runs the panel's finish handler, or exits the application when the panel
 * has none.
 */
class SubmitListener implements ActionListener {

    private final ProgressPanel panel;

    SubmitListener(final ProgressPanel panel) {
        this.panel = panel;
    }

    public void actionPerformed(final ActionEvent e) {
        // getFinishHandler is called twice, so it must give the same answer both times. A null
        // handler means the application exits.
        if (ProgressPanel.getFinishHandler(panel) != null)
            ProgressPanel.getFinishHandler(panel).onEvent();
        else
            CardFrame.getInstance().exitApplication();
    }

}
