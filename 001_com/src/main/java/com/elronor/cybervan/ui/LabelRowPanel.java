/*
 * A colored row holding one label placed after the base class strut. With colorLabels, the label
 * gets the foreground color and the row gets both colors; setLabelText changes only the label's
 * text.
 */
package com.elronor.cybervan.ui;

import com.elronor.ui.CheckableLabel;

import java.awt.Color;

/**
 * Displays a simple row (colored background) of label/string items.
 */
class LabelRowPanel extends ColoredRowPanel {

	/* object members ****************************************************** */

	private CheckableLabel label;

	LabelRowPanel(Color foreground, Color background) {
		this(foreground, background, false);
	}

	LabelRowPanel(
		Color foreground,
		Color background,
		boolean colorLabels) {
	  super(foreground, background, colorLabels);
	  label = new CheckableLabel();
	  add(label);
	  if (colorLabels) {
	    label.setForeground(foreground);
	    setBackground(background);
	    setForeground(foreground);
	  }
	}

	void setLabelText(String text) {
		label.setText(text);
	}

}
