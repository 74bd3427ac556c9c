/*
 * Themed scroll pane wrapping one component; its preferred size is always a fresh 450 by 200 pixel
 * Dimension, independent of the content inside it.
 */
package com.elronor.cybervan.ui;

import com.elronor.ui.ThemedScrollPane;

import java.awt.Component;
import java.awt.Dimension;

//
// scroll pane with a fixed preferred size
//
class PreferredSize450x200Viewport extends ThemedScrollPane
{
	private final CertProfileDialog dialog;


	PreferredSize450x200Viewport(CertProfileDialog dialog, Component component)
	{
		super (component);
		this.dialog = dialog;
	}

	public Dimension getPreferredSize()
	{
		return new Dimension(450, 200);
	}
}
