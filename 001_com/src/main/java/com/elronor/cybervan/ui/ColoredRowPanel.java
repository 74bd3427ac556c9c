/*
 * A row panel base that stores its colors and the colorLabels flag for subclasses, lays children
 * out left to right, and places a 4-pixel strut first so each subclass's components start inset.
 */
package com.elronor.cybervan.ui;

import java.awt.Color;

import javax.swing.Box;
import javax.swing.BoxLayout;
import javax.swing.JPanel;

/**
 * Superclass for panels with colored rows.
 */
abstract class ColoredRowPanel extends JPanel {

	/* foreground and background ******************************************** */

	protected Color foreground;
	protected Color background;

	/* constructors ******************************************************** */

	ColoredRowPanel(Color foreground, Color background) {
		this(foreground, background, false);
	}

	ColoredRowPanel(Color foreground, Color background, boolean colorLabels) {
		super();
		this.foreground = foreground;
		this.background = background;
		this.colorLabels = colorLabels;
		setLayout(new BoxLayout(this, BoxLayout.X_AXIS));
		add(Box.createHorizontalStrut(STRUT_WIDTH));
	}

	/**
	 * Field initializers run before the constructor body, so the value the constructor assigns
	 * replaces this false.
	 */
	protected boolean colorLabels = false;

	/* constants *********************************************************** */

	protected final static int STRUT_WIDTH = 4;

}
