/*
 * Each constructor ends with configureViewport, so the viewport always takes the look-and-feel's
 * Table.background colour. wrapInPanel gives the surrounding panel the same colour, so empty space
 * around a short view matches the table cells.
 */
package com.elronor.ui;

import java.awt.BorderLayout;
import java.awt.Component;

import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JViewport;
import javax.swing.UIManager;

/**
 * Scroll pane whose viewport uses the table background color.
 */
public class ScrollPane extends JScrollPane {

	public ScrollPane() {
		super();
		configureViewport();
	}

	public ScrollPane(Component view) {
		super(view);
		configureViewport();
	}

	public ScrollPane(Component view, int vsbPolicy, int hsbPolicy) {
		super(view, vsbPolicy, hsbPolicy);
		configureViewport();
	}

	public ScrollPane(int vsbPolicy, int hsbPolicy) {
		super(vsbPolicy, hsbPolicy);
		configureViewport();
	}

	private void configureViewport() {
		JViewport viewport = getViewport();
		viewport.setBackground(UIManager.getColor("Table.background"));
	}

	public JPanel wrapInPanel() {
		// With zero-gap BorderLayout, the default add puts the pane in the centre, so it fills the
		// whole panel.
		JPanel panel = new JPanel(new BorderLayout(0, 0));
		panel.setBackground(UIManager.getColor("Table.background"));
		panel.add(this);
		return panel;
	}
}
