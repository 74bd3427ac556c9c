/*
 * Sends an action event to the owning schedule type dialog's cancelAndClose; the protected
 * constructor limits creation to the package and to subclasses.
 */
package com.elronor.cybervan.ui;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

public class CancelListener implements ActionListener
{

    protected CancelListener(ScheduleTypeDialog scheduletypedialog)
    {
        owner = scheduletypedialog;
    }

    public void actionPerformed(ActionEvent actionevent)
    {
        owner.cancelAndClose();
    }

    private final ScheduleTypeDialog owner;
}
