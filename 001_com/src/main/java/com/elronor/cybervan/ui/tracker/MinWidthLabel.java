/*
 * Label that reports a preferred width of at least 150 pixels; for example, a natural width of 90
 * becomes 150, while wider labels and the height stay unchanged.
 */
package com.elronor.cybervan.ui.tracker;

import com.elronor.ui.CheckableLabel;

import java.awt.Dimension;

class MinWidthLabel extends CheckableLabel
{
	private final RunBasePane owner;


	MinWidthLabel(RunBasePane owner, String label)
	{
		super(label);
		this.owner = owner;
	}

	public Dimension getPreferredSize()
	{
		Dimension toReturn = super.getPreferredSize();
		if (toReturn.width < 150)
		{
			toReturn.width = 150;
		}
		return toReturn;
	}
}
