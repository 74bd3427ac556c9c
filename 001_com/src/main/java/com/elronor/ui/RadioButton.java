package com.elronor.ui;

import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;

import javax.swing.JRadioButton;

/**
 * Same as javax.swing.JRadioButton, except that it is a toggleable component
 * and listens for item changes so that it records whether its state has been
 * changed.
 */
public class RadioButton extends JRadioButton implements ItemListener, FocusableComponent {

	/**
	 * Set by every item event, including programmatic setSelected and deselection by another
	 * button in the same group.
	 */
	private boolean modified = false;

	public RadioButton() {
		super();
		initListener();
	}

	public RadioButton(String text) {
		super(text);
		initListener();
	}

	public RadioButton(String text, boolean selected) {
		super(text, selected);
		initListener();
	}

	/**
	 * Added after super, so the selection passed to the constructor does not mark the button
	 * modified.
	 */
	private void initListener() {
		addItemListener(this);
	}

	/**
	 * Convenience method used with the Toggleable interface
	 */
	public Object getValue() {
		return new Boolean(isSelected());
	}

	public boolean isModified() {
		return modified;
	}

	public void setModified(boolean isModified) {
		modified = isModified;
	}

	/**
	 * From the ItemListener interface - lets us know that the radiobutton
	 * changed.
	 */
	public void itemStateChanged(ItemEvent e) {
		modified = true;
	}
}
