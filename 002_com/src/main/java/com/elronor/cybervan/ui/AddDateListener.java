/*
 * Forwards the action event from a button to the owning calendar dialog's addDate, ignoring the
 * event itself.
 */
package com.elronor.cybervan.ui;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class AddDateListener implements ActionListener
{

    AddDateListener(CalendarDialog calendardialog)
    {
        owner = calendardialog;
    }

    public void actionPerformed(ActionEvent actionevent)
    {
        owner.addDate();
    }

    private final CalendarDialog owner;
}
