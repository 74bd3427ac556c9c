package com.elronor.ui;

import java.awt.Container;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;

import javax.swing.JButton;

/** Adds the rollover button behavior to the toolbar buttons.
 *   Shows the button border as you hover over it. */
public class ButtonHoverListener extends MouseAdapter {

	private final JButton button;
	private final Container toolBar;

	public ButtonHoverListener(Container toolBar, JButton button) {
		this.toolBar = toolBar;
		this.button = button;
	}

	/**
	 * The border is painted only while the pointer is over the button. addAction starts it
	 * unpainted.
	 */
	public void mouseEntered(MouseEvent e) {
		button.setBorderPainted(true);
	}

	public void mouseExited(MouseEvent e) {
		button.setBorderPainted(false);
	}
}
