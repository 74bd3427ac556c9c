/*
 * Relays an action event to TrafficFilterDialog.resetFor for the dialog given at construction; the
 * event is unused.
 */
package com.elronor.cybervan.ui;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class ResetActionListener2 implements ActionListener
{

    ResetActionListener2(TrafficFilterDialog trafficfilterdialog)
    {
        owner = trafficfilterdialog;
    }

    public void actionPerformed(ActionEvent actionevent)
    {
        TrafficFilterDialog.resetFor(owner);
    }

    private final TrafficFilterDialog owner;
}
