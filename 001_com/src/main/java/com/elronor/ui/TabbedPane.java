/*
 * Tabbed pane whose value is the selected tab's component; switching tabs never sets the modified
 * flag, only setModified does.
 */
package com.elronor.ui;

import javax.swing.JTabbedPane;

/**
 * Adds modification tracking to JTabbedPane objects.
 */
public class TabbedPane extends JTabbedPane implements FocusableComponent {

	private boolean modified = false;

	public Object getValue() {
		return getSelectedComponent();
	}

	public boolean isModified() {
		return modified;
	}

	public void setModified(boolean isModified) {
		modified = isModified;
	}
}
