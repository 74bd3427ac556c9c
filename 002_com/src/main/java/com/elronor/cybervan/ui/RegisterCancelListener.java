/*
 * Forwards an action event to the registration dialog's cancel method; the event itself is not
 * examined.
 */
package com.elronor.cybervan.ui;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class RegisterCancelListener implements ActionListener
{

    RegisterCancelListener(RegisterOrganizationDialog registerorganizationdialog)
    {
        owner = registerorganizationdialog;
    }

    public void actionPerformed(ActionEvent actionevent)
    {
        owner.cancel();
    }

    private final RegisterOrganizationDialog owner;
}
