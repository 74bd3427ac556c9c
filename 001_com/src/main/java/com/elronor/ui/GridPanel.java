package com.elronor.ui;

import java.awt.Component;
import java.awt.GridBagConstraints;
import java.awt.GridLayout;
import java.awt.Insets;

import javax.swing.JPanel;

/**
 * Arranges the components added to it into a thin stripe. Use this to add
 * components in a horizontal fashion, across. Components are not stretched to
 * fill the row.
 */
public class GridPanel extends GridBagPanel {
	/**
	 * Only TOP_ALIGN and BOTTOM_ALIGN add a spacer; any other value, DEFAULT_ALIGN included, lays
	 * out the row alone.
	 */
	public static final int DEFAULT_ALIGN = 10;
	public static final int BOTTOM_ALIGN = 13;
	public static final int TOP_ALIGN = 17;

	private JPanel panel = new JPanel();
	private int alignment = DEFAULT_ALIGN;

	public GridPanel() {
		layoutContents();
	}

	/*
	 * Creates a grid panel with the specified alignment. The alignment can be
	 * either GridPanel.BOTTOM_ALIGN or GridPanel.TOP_ALIGN.
	 */
	public GridPanel(int alignment) {
		this.alignment = alignment;
		layoutContents();
	}

	private void layoutContents() {
		setAnchor(GridBagConstraints.WEST);

		Insets margins = getMargins();
		// Gaps are the mean of opposite margins, e.g. left 4 and right 6 give hgap 5.
		int hgap = (margins.right + margins.left) / 2;
		int vgap = (margins.bottom + margins.top) / 2;
		panel.setLayout(new GridLayout(1, 0, hgap, vgap));

		if (alignment == GridPanel.TOP_ALIGN) {
			addSpacer();
		}

		super.addComponent(panel, -1, 0, 1, 1, FILL_NONE, getAnchor(), 0.0, 0.0);

		if (alignment == GridPanel.BOTTOM_ALIGN) {
			addSpacer();
		}
	}

	private void addSpacer() {
		super.addComponent(new CheckableLabel(), -1, 0, 1, 1, FILL_BOTH, getAnchor(), 1.0, 1.0);
	}

	public Component add(Component comp) {
		return panel.add(comp);
	}

	public void setMargins(int top, int left, int bottom, int right) {
		super.setMargins(top, left, bottom, right);
		// Rebuilds so the new gaps apply. The inner panel is re-added with its children, so
		// components added earlier remain.
		removeAll();
		layoutContents();
	}
}
