package com.elronor.cybervan.ui;

import com.elronor.cybervan.helper.DateUtil;

import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;

/**
 * Clears the inactive date field and fills the active one
 * with the current date when the item is selected.
 */
public class DateModeListener implements ItemListener
{
    private final UserDialog owner;

  protected DateModeListener(UserDialog owner)
    {
        this.owner = owner;
    }

    public void itemStateChanged(ItemEvent event)
    {
        if (event.getStateChange() == ItemEvent.SELECTED)
        {
            // The inactive field is emptied so that only the active field holds a date;
            // RecordModeListener does the reverse.
            owner.getInactiveDateField(owner).setText("");
            owner.getActiveDateField(owner).setText(DateUtil.getCurrentDate());
        }
    }
}
