/*
 * Item listener that enables its user dialog's company list when the watched item becomes
 * selected. Deselection events leave the list unchanged.
 */
package com.elronor.cybervan.ui;

import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;

/**
 * Enables the company list when the item is selected. 
 */ 
public class StartDateEnableListener implements ItemListener 
{  
    private final UserDialog owner;
    protected StartDateEnableListener(UserDialog owner) 
    {
        this.owner = owner; 
    } 
  
    public void itemStateChanged(ItemEvent e) 
    {
        if (e.getStateChange() == ItemEvent.SELECTED) 
        { 
            owner.getCompanyList(owner).setEnabled(true);  
        } 
    } 
}
