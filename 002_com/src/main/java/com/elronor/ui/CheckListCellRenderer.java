package com.elronor.ui;

import java.awt.Component;

import javax.swing.JCheckBox;
import javax.swing.JList;
import javax.swing.ListCellRenderer;
import javax.swing.UIManager;
import javax.swing.border.Border;
import javax.swing.border.EmptyBorder;

/**
 * A renderer that shows the items of a list as check boxes.
 *
 */
public class CheckListCellRenderer extends JCheckBox implements ListCellRenderer
{
	protected static Border	emptyBorder = new EmptyBorder(1, 1, 1, 1);
	
	/**
	 * Constructs the renderer.
	 */
	public CheckListCellRenderer()
	{
		super();
		
		setOpaque(true);
		setBorder(emptyBorder);
	}
	
	/**
	 * Gets the rendered component.
	 */
	public Component getListCellRendererComponent(JList list, Object value, int index, boolean isSelected, boolean hasFocus)
    {
		// Every list value must be a non-null ToggleItem: null fails on toString here and any
		// other type fails the cast below.
		setText(value.toString());
		setBackground(isSelected ? list.getSelectionBackground() : list.getBackground());
		setForeground(isSelected ? list.getSelectionForeground() : list.getForeground());
		setSelected(((ToggleItem)value).isSelected());
		setEnabled(list.isEnabled());
		setFont(list.getFont());
		setBorder((hasFocus) ? UIManager.getBorder("List.focusCellHighlightBorder") : emptyBorder);
		
		// One component paints every cell, so each call resets every property it sets.
		return this;
	}
}
