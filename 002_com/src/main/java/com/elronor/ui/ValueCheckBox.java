package com.elronor.ui;

import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;

import javax.swing.JCheckBox;

/**
 * A checkbox that keeps track of whether its value has been modified.
 *
 */
public class ValueCheckBox extends JCheckBox implements ItemListener, FocusableComponent
{
	private boolean		modified = false;
	private boolean		suppressed = false;
	
	/**
	 * Constructs a box with out initial text, and unselected.
	 */
	public ValueCheckBox()
	{
		super();
		installListener();
	}
	
	/**
	 * Constructs a box with initial text, and unselected.
	 * 
	 * @param text - The text of the checkbox.
	 */
	public ValueCheckBox(String text)
	{
		super(text);
		installListener();
	}
	
	/**
	 *  Constructs a box with initial text and selection.
	 * 
	 * @param text - The text of the checkbox.
	 * @param selected - The initial selection value.
	 */
	public ValueCheckBox(String text, boolean selected)
	{
		// The listener is added after super, so the initial selection given here never marks the
		// box modified.
		super(text, selected);
		installListener();
	}
	
	/**
	 * Installs a listener for this checkbox to determine if its state changed.
	 */
	private void	installListener()
	{
		addItemListener(this);
	}
	
	/**
	 * Gets the selected value of the checkbox
	 */
	public Object getValue()
	{
		// Returns a Boolean, never null, holding the current selection.
		return new Boolean(isSelected());
	}
	/**
	 * Checks if the checkbox value has been modified.
	 * 
	 * @return true if modified otherwise false.
	 */
	public boolean isModified()
	{
		return modified;	
	}
	
	/**
	 * Sets whether the value should be as modified.
	 * 
	 * @param modified - The new modified value.
	 */
	public void setModified(boolean modified)
	{
		this.modified = modified;	
	}
	
	/**
	 * Handles the checkbox item state change.
	 */
	public void itemStateChanged(ItemEvent event)
	{
		// Fires for every selection change, including setSelected calls from code, so restoring a
		// value programmatically also marks the box modified.
		modified = true;
	}
}
