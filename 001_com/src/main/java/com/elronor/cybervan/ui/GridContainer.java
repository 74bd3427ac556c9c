/*
 * Lays out an inner StackPanel, optionally wrapped in a FixedWidthPanel, as the single component
 * of this grid-bag panel, and sends add(comp, place) calls to that inner panel.
 */
package com.elronor.cybervan.ui;

import java.awt.Component;
import java.awt.GridBagConstraints;

import javax.swing.JComponent;

class GridContainer extends com.elronor.ui.GridBagPanel
{
	public GridContainer(boolean addBorder)
	{
		super();
		panel.setMargins(0);
		JComponent content = panel;
		if (addBorder)
			content = new FixedWidthPanel(this, panel);
		addComponent(content, startRow, 0, 1, 1, 1, GridBagConstraints.NORTHWEST, 
						1.0, 1.0, 
						alignment, columns, spacing, spacing);
	}
	
	public Component add(Component comp, int place)
	{
		// Children go to the inner stack panel rather than the grid, so when a border wrapper was
		// chosen they appear inside it.
		return panel.add(comp, place);
	}
	
	private final int columns = 3;
	private final int startRow = 0;
	private final int alignment = 2;
	private final int spacing = 0;
	private com.elronor.ui.StackPanel panel = new com.elronor.ui.StackPanel();
}
