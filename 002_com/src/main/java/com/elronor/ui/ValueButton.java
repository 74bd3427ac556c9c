package com.elronor.ui;

import javax.swing.Icon;
import javax.swing.JButton;

/**
 * This is a button that keeps track of whether its value has been modified.
 *
 */
public class ValueButton extends JButton implements FocusableComponent
{
	/**
	 * Starts false and only setModified changes it; clicking or changing the text never sets it,
	 * since the button installs no listener.
	 */
	private boolean		modified = false;
	
	/** 
	 * Constructs a button with no image and no text.
	 */
	public ValueButton()
	{
		super();
	}
	
	/** 
	 * Constructs a button with an image and no text.
	 *
	 * @param icon The Icon image to display on the button.
	 */
	public ValueButton(Icon icon)
	{
		super(icon);
	}
	
	/** 
	 * Constructs a button with text and an image.
	 *
	 * @param text The text of the button.
	 * @param icon The Icon image to display on the button.
	 */
	public ValueButton(String text, Icon icon)
	{
		super(text, icon);
	}
	
	/**
	 * Constructs a button with text.
	 *
	 * @param text The text to display on the button.
	 */
	public ValueButton(String text)
	{
		super(text);
	}
	
	/**
	 * Gets the value of this button, the string of the text.
	 *
	 * @return the value
	 */
	public Object getValue()
	{
		// The value is the current label text, not any pressed or selected state.
		return getText();
	}
	
	/**
	 * Gets if the value of this button has been modified.
	 *
	 * @return the value
	 */
	public boolean isModified()
	{
		return modified;	
	}
	
	/**
	 * Sets if the value of this button has been modified.
	 *
	 * @param modified the new value
	 */
	public void setModified(boolean modified)
	{
		this.modified = modified;	
	}
}
