package com.elronor.cybervan.ui;

import com.elronor.ui.ThemedScrollPane;

import java.awt.Component;
import java.awt.Dimension;

//
// scroll pane that enforces a minimum size and uses it as preferred size
//
class MinSize480x250Panel extends ThemedScrollPane
{
	private final TrustedRootDialog dialog;


	MinSize480x250Panel(TrustedRootDialog dialog, Component component)
	{
		super (component);
		this.dialog = dialog;
	}

	/**
	 * Each dimension is raised independently. For example, a super size of 600x100 becomes
	 * 600x250.
	 */
	public Dimension getMinimumSize()
	{
		Dimension minSize = super.getMinimumSize();
		if (minSize.width < 480)
			minSize.width = 480;

		if (minSize.height < 250)
			minSize.height = 250;

		return minSize;
	}

	/**
	 * The preferred size is the enforced minimum, so the pane never asks for less than 480x250.
	 */
	public Dimension getPreferredSize()
	{
		return getMinimumSize();
	}
}
