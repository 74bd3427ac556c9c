/*
 * Action listener that sets its partner update dialog's accepted flag to true and then closes the
 * dialog with closeDialog(false).
 */
package com.elronor.cybervan.ui;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

/**
 * Marks the partners as updated and closes the dialog. 
 */ 
public class FilterOkListener implements ActionListener 
{   
    private final UpdatePartnersDialog owner;
    
    protected FilterOkListener(UpdatePartnersDialog owner) 
    {
        this.owner = owner; 
    } 
 
    public void actionPerformed(ActionEvent e) 
    {
        // The flag is set before closeDialog runs, so it is already true when the dialog closes.
        UpdatePartnersDialog.setAccepted(owner, true); 
        owner.closeDialog(false); 
    } 
}
