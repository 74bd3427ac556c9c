/*
 * Applies the traffic filter dialog's settings. Only when applyFor returns true does it notify the
 * DialogListener with receiveOK and then hide or dispose the dialog; on false the dialog stays
 * open.
 */
package com.elronor.cybervan.ui;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class OkActionListener implements ActionListener
{

    OkActionListener(TrafficFilterDialog trafficfilterdialog)
    {
        owner = trafficfilterdialog;
    }

    public void actionPerformed(ActionEvent actionevent)
    {
        if(TrafficFilterDialog.applyFor(owner))
        {
            DialogListener dialoglistener = owner.getListener();
            if(dialoglistener != null)
                dialoglistener.receiveOK(owner);
            owner.hideOrDispose();
        }
    }

    private final TrafficFilterDialog owner;
}
