package com.elronor.ui;

import javax.swing.Icon;
import javax.swing.JLabel;

/**
 * This is a label that keeps track of whether its value has been modified.
 *
 */
public class ValueLabel extends JLabel implements FocusableComponent
{
	/**
	 * No listener is installed and a label takes no input, so only setModified changes this flag;
	 * setText leaves it as it was.
	 */
	private boolean modified = false;
	
	/** 
	 * Constructs a label with no text and no image.
	 */
	public ValueLabel()
	{
		super();
	}	
	
	/**
	 * 
	 * Constructs a label with a string.
	 *
	 * @param text The text of the label.
	 */
	public ValueLabel(String text)
	{
		super(text);
	}
	
	/** 
	 * Constructs a label with a string with a horizontal alignment.
	 *
	 * @param text The text of the box.
	 * @param horizontalAlignment The alignment for the text.
	 */
	public ValueLabel(String text, int horizontalAlignment)
	{
		// horizontalAlignment takes a SwingConstants value such as LEFT, CENTER or RIGHT; JLabel
		// rejects others with IllegalArgumentException.
		super(text, horizontalAlignment);
	}

	/** 
	 * Constructs a label with a icon.
	 *
	 * @param icon The icon image to display in the box.
	 */
	public ValueLabel(Icon icon)
	{
		super(icon);
	}
	
	/**
	 * Constructs a label with an icon image and a horizontal alignment.
	 * 
	 * @param icon The icon image to display in the label.
	 * @param horizontalAlignment The alignment of the image.
	 */
	public ValueLabel(Icon icon, int horizontalAlignment)
	{
		super(icon, horizontalAlignment);
	}
	
	/**
	 * Constructs a label with text, an image and a horizontal alignment.
	 *
	 * @param text The text to display in the label.
	 * @param icon The icon to display on the label.
	 * @param horizontalAlignment The alignment of the image and text.
	 */
	public ValueLabel(String text, Icon icon, int horizontalAlignment)
	{
		super(text, icon, horizontalAlignment);
	}
	
	/**
	 * Gets the string that is displayed in the label.
	 * 
	 * @return the text displayed.
	 */
	public Object getValue()
	{
		// Returns the text only; an icon contributes nothing to the value.
		return getText();
	}
	
	/**
	 * Gets if the value of this label has been modified.
	 *
	 * @return true if modified otherwise false.
	 */
	public boolean isModified()
	{
		return modified;	
	}
	
	
	/**
	 *Sets if the value of this label has been modified.
	 *	  
	 * @param modified the new value of the boolean.
	 */
	public void setModified(boolean modified)
	{
		this.modified = modified;	
	}
}
