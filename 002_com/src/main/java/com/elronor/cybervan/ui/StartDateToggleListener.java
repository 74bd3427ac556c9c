/*
 * Item listener that disables its user dialog's company list when the watched item becomes
 * selected. Deselection events leave the list unchanged.
 */
package com.elronor.cybervan.ui;

import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;

/**
 * Disables the company list when the item is selected. 
 */ 
public class StartDateToggleListener implements ItemListener 
{  
    private final UserDialog owner;
    protected StartDateToggleListener(UserDialog owner) 
    {
        this.owner = owner; 
    } 
  
    public void itemStateChanged(ItemEvent e) 
    {
        if (e.getStateChange() == ItemEvent.SELECTED) 
        { 
            owner.getCompanyList(owner).setEnabled(false);  
        } 
    } 
}
