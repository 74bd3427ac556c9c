/*
 * Tries saveAndClose on the serial reentry dialog and, when it returns false, moves focus to the
 * control its validator reports, if there is one.
 */
package com.elronor.cybervan.ui;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JComponent;

import com.elronor.ui.FocusableComponent;

class ReentryOkListener implements ActionListener
{

    public void actionPerformed(ActionEvent actionevent)
    {
        if(!owner.saveAndClose())
        {
            FocusableComponent focusablecomponent = owner.validator.getCurrentControl();
            // The cast assumes the validator's current control is a JComponent.
            if(focusablecomponent != null)
                ((JComponent)focusablecomponent).requestFocus();
        }
    }

    private ReentryOkListener(SerialReentryDialog serialreentrydialog)
    {
        owner = serialreentrydialog;
    }

    /**
     * Reachable from the package only with a ReentryAccessTag argument.
     */
    ReentryOkListener(SerialReentryDialog serialreentrydialog, ReentryAccessTag reentryaccesstag)
    {
        this(serialreentrydialog);
    }

    private final SerialReentryDialog owner;
}
