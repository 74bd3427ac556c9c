package com.elronor.ui;

import javax.swing.JFrame;

/**
 * An extension of JFrame that always pack()'s.
 */
public class PackFrame extends JFrame {
	/**
	 * Constructs a new PackFrame without a title.
	 */
	public PackFrame() {
		super();
	}

	/**
	 * Constructs a new PackFrame with a title.
	 * 
	 * @param title
	 *            The window's title
	 */
	public PackFrame(String title) {
		super(title);
	}

	/**
	 * Forces the frame to truly pack(), temporarily making it resizable if it
	 * is not.
	 */
	public void pack() {
		// A non-resizable frame is made resizable only for the pack, then restored, so the
		// caller's setting survives.
		if (super.isResizable()) {
			super.pack();
		} else {
			super.setResizable(true);
			super.pack();
			super.setResizable(false);
		}
	}
}
