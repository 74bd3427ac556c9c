/*
 * Item listener that disables its user dialog's community list when the watched item becomes
 * selected. Deselection events change nothing.
 */
package com.elronor.cybervan.ui;

import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;

/**
* Disables the community list when the item is selected.
*/
public class EndDateToggleListener implements ItemListener
{
	private final UserDialog owner;
  protected EndDateToggleListener(UserDialog owner)
	{
		this.owner = owner;
	}

	public void itemStateChanged(ItemEvent e)
	{
		if (e.getStateChange() == ItemEvent.SELECTED)
		{
			owner.getCommunityList(owner).setEnabled(false);
		}
	}
}
