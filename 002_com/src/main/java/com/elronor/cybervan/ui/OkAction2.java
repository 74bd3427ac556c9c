/*
 * Action that runs ScheduleTypeDialog.openDocument(1) and then its saveAndClose, in that order,
 * each time it fires.
 */
package com.elronor.cybervan.ui;

import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;
import javax.swing.Icon;

class OkAction2 extends AbstractAction
{
    private final ScheduleTypeDialog owner;

    OkAction2(ScheduleTypeDialog d, String s, Icon i)
    {
        super(s, i);
        owner = d;
    }

    public void actionPerformed(ActionEvent e)
    {
        owner.openDocument(1);
        owner.saveAndClose();
    }
}
