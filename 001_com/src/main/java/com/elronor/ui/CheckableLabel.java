package com.elronor.ui;

import javax.swing.Icon;
import javax.swing.JLabel;

/**
 * A CheckableLabel is a JLabel that implements the Toggleable interface so it
 * may be toggled on and off.
 * 
 * A renderer can use instanceof to determine what actions to perform when
 * painting a component.
 */
public class CheckableLabel extends JLabel implements FocusableComponent {
	/** Keeps track of whether the user has selected this item. */
	private boolean selected = false;

	/**
	 * Constructs a CheckableLabel with no initial text.
	 */
	public CheckableLabel() {
		// The empty label is also used by the panels here as an invisible, weighted filler.
		;
	}

	/**
	 * Constructs a CheckableLabel with the specified text.
	 */
	public CheckableLabel(String text) {
		super(text);
	}

	/**
	 * Constructs a CheckableLabel with the specified text and alignment.
	 */
	public CheckableLabel(String text, int alignment) {
		super(text, alignment);
	}

	/**
	 * constructs a CheckableLabel with the specified icon.
	 */
	public CheckableLabel(Icon image) {
		super(image);
	}

	/**
	 * Constructs a CheckableLabel with the specified icon and alignment.
	 */
	public CheckableLabel(Icon image, int horizontalAlignment) {
		super(image, horizontalAlignment);
	}

	/**
	 * Constructs a CheckableLabel with the specified text, icon, and alignment.
	 */
	public CheckableLabel(String text, Icon icon, int horizontalAlignment) {
		super(text, icon, horizontalAlignment);
	}

	//
	// Toggleable implementation
	//

	/**
	 * Get the value of this component that will be stored when the item is
	 * selected by the user.
	 */
	public Object getValue() {
		// The stored value is the label's current text.
		return getText();
	}

	/**
	 * Returns true if the toggle item has been selected by the user.
	 */
	public boolean isModified() {
		// This flag is separate from any Swing selection state. It starts false and changes only
		// through setModified().
		return selected;
	}

	/**
	 * Indicate whether the user has "selected" the toggle item.
	 */
	public void setModified(boolean value) {
		selected = value;
	}
}
