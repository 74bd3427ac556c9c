/*
 * Item listener that enables its user dialog's community list when the watched item becomes
 * selected. Deselection events are ignored, so they leave the list's state unchanged.
 */
package com.elronor.cybervan.ui;

import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;

/**
 *  Enables the community list when the item is selected.
*/
public class EndDateEnableListener implements ItemListener
{
    private final UserDialog owner;
    protected EndDateEnableListener(UserDialog owner)
    {
        this.owner = owner;
    }

    public void itemStateChanged(ItemEvent e)
    {
        if (e.getStateChange() == ItemEvent.SELECTED)
        {
            owner.getCommunityList(owner).setEnabled(true);
        }
    }
}
