/*
 * Forwards an action event to the registration dialog's submit method, ignoring the event's
 * contents.
 */
package com.elronor.cybervan.ui;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class RegisterOkListener implements ActionListener
{

    RegisterOkListener(RegisterOrganizationDialog registerorganizationdialog)
    {
        owner = registerorganizationdialog;
    }

    public void actionPerformed(ActionEvent actionevent)
    {
        owner.submit();
    }

    private final RegisterOrganizationDialog owner;
}
