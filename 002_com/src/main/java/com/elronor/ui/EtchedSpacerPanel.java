package com.elronor.ui;

import java.awt.Dimension;

import javax.swing.BorderFactory;
import javax.swing.JPanel;

/**
 * This is a panel that has an etched border of 2 pixels.
 *
 */
public class EtchedSpacerPanel extends JPanel
{
	/**
	 * Constructs a etchedborder panel.
	 */
	public EtchedSpacerPanel()
	{
		super();
		
		// Set etch
		setBorder(BorderFactory.createEtchedBorder());
	}

	/**
	* This sets the Preferred size dimension.
	*
	* @return the minimum size for this panel.
	*/
	public Dimension getPreferredSize()
	{
		// Preferred equals minimum, 2 by 2, so the panel shows just the etched line unless a
		// layout stretches it along a fill axis.
		return getMinimumSize();
	}

	/**
	 * Set the minimum size to two pixels tall and wide.
	 *
	 * @return the minimum size for this panel.
	 */
	public Dimension getMinimumSize()
	{
		return new Dimension(2, 2);
	}
}
