package com.elronor.cybervan.ui;

import com.elronor.cybervan.helper.DateUtil;

import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;

/**
* Clears the active date field and fills the inactive one
* with the current date when the item is selected.
*/
public class RecordModeListener implements ItemListener
{
    private final UserDialog owner;

    protected RecordModeListener(UserDialog owner)
    {
        this.owner = owner;
    }

    public void itemStateChanged(ItemEvent event)
    {
        if (event.getStateChange() == ItemEvent.SELECTED)
        {
            // Mirror of DateModeListener: the active field is emptied and the inactive one gets
            // today's date, so only one holds a date.
            owner.getActiveDateField(owner).setText("");
            owner.getInactiveDateField(owner).setText(DateUtil.getCurrentDate());
        }
    }
}
