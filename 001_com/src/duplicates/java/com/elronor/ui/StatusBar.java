/*
 * Status bar row holding one left-aligned label that starts with the bundle's READY text; callers
 * can add more components with a lowered bevel border.
 */
package com.elronor.ui;

import com.elronor.cybervan.helper.Toolbox;

import java.awt.Component;

import javax.swing.BorderFactory;
import javax.swing.JComponent;
import javax.swing.SwingConstants;

/**
 * GUI component to display status messages.
 */
public class StatusBar extends RowPanel {

	private CheckableLabel statusLabel;

	public StatusBar() {
		setSpacing(1, 0);
		statusLabel = new CheckableLabel(
				Toolbox.getResourceBundle().getString("READY"), SwingConstants.LEFT);
		addAligned(statusLabel, 2);
	}

	public void setStatus(String message) {
		statusLabel.setText(message);
	}

	public Component addBeveled(JComponent component) {
		return addBeveledAt(component, 0);
	}

	public Component addBeveledAt(JComponent component, int at) {
		// This replaces any border the caller's component already had before it is added at the
		// given index.
		component.setBorder(BorderFactory.createLoweredBevelBorder());
		return super.add(component, at);
	}
}
