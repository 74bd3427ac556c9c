/*
 * Closes the owning traffic filter dialog through its cancelAndClose when the bound control fires;
 * the event is ignored.
 */
package com.elronor.cybervan.ui;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class CancelActionListener2 implements ActionListener
{

    CancelActionListener2(TrafficFilterDialog trafficfilterdialog)
    {
        owner = trafficfilterdialog;
    }

    public void actionPerformed(ActionEvent actionevent)
    {
        owner.cancelAndClose();
    }

    private final TrafficFilterDialog owner;
}
