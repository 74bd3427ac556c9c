/*
 * Ends editing in the inbound tuning, outbound tuning and XML tables, then tries saveAndClose; if
 * that fails, it focuses the control the validator reports.
 */
package com.elronor.cybervan.ui;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JComponent;

import com.elronor.ui.FocusableComponent;

class OkButtonListener implements ActionListener
{

    OkButtonListener(ServerDialog serverdialog)
    {
        owner = serverdialog;
    }

    public void actionPerformed(ActionEvent actionevent)
    {
        // Editing is stopped first so that values still being edited in cells are part of what
        // saveAndClose sees.
        ServerDialog.getInboundTuning(owner).stopEditing();
        ServerDialog.getOutboundTuning(owner).stopEditing();
        ServerDialog.getXmlTable(owner).stopEditing();
        if(!owner.saveAndClose())
        {
            FocusableComponent focusablecomponent = owner.validator.getCurrentControl();
            if(focusablecomponent != null)
                ((JComponent)focusablecomponent).requestFocus();
        }
    }

    private final ServerDialog owner;
}
