/*
 * Stacks a header row above a footer row in a BorderLayout, both built with the same foreground
 * and background colours. The themed flag, which the two-argument constructor leaves off, also
 * paints this panel in those colours and recolours labels added to the header. The text and icon
 * setters pass straight through to the matching row.
 */
package com.elronor.cybervan.ui;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Component;

import javax.swing.Icon;
import javax.swing.JLabel;
import javax.swing.JPanel;

class HeaderFooterPanel extends JPanel
{
	HeaderFooterPanel(Color foreground, Color background)
	{
		this(foreground, background, false);
	}

	HeaderFooterPanel(Color foreground, Color background, boolean themed)
	{
		this.foreground = foreground;
		this.background = background;
		this.themed = themed;
		this.setLayout(new BorderLayout());
		add(header = new HeaderRowPanel(foreground, background, themed), BorderLayout.NORTH);
		add(footer = new LabelRowPanel(foreground, background, themed), BorderLayout.SOUTH);
		if (themed)
		{
			setBackground(background);
			setForeground(foreground);
		}
	}
	
	void addHeaderComponent(Component comp)
	{
		// Only JLabel components are recoloured, and only when themed; other components keep their
		// own colours.
		if (themed && (comp instanceof JLabel))
		{
			comp.setForeground(foreground);
			comp.setBackground(background);
		}

		header.addComponent(comp);
	}

	void setHeaderText(String headerText)
	{
		header.setLabelText(headerText);
	}

	void setHeaderIcon(Icon icon)
	{
		header.setLabelIcon(icon);
	}

	void setFooterText(String statusText)
	{
		footer.setLabelText(statusText);
	}

	private HeaderRowPanel header;
	private LabelRowPanel footer;
	private Color foreground;
	private Color background;
	private boolean themed = false;
}
