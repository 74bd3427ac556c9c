package com.elronor.ui;

import java.awt.Component;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.GridLayout;
import java.awt.Insets;
import java.text.Collator;

import javax.swing.JPanel;

/**
 * A panel that standardizes the form for how buttons appear.
 */
public class ButtonPanel extends JPanel {
	/** Various alignment modes. */
	public final static int MODE_NONE = 0;
	public final static int MODE_LEFT = 1;
	public final static int MODE_CENTER = 2;
	public final static int MODE_RIGHT = 3;
	public final static int MODE_FILL = 4;
	public final static int ORIENT_HORIZONTAL = 0;
	public final static int ORIENT_VERTICAL = 1;
	/**
	 * The defaults are centered, horizontal, and with a header line.
	 */
	private int position = MODE_CENTER;
	private int orientation = ORIENT_HORIZONTAL;
	private boolean withHeader = true;
	private JPanel content = new JPanel();

	/**
	 * Constructs a new ButtonPanel object.
	 */
	public ButtonPanel() {
		buildLayout();
	}

	/**
	 * Constructs a new ButtonPanel object.
	 */
	public ButtonPanel(boolean includeHeader) {
		withHeader = includeHeader;
		buildLayout();
	}

	/**
	 * Constructs a new ButtonPanel object.
	 */
	public ButtonPanel(int orientation, int alignment) {
		// This overload defaults to no header, unlike the no-arg constructor.
		this(orientation, alignment, false);
	}

	/**
	 * Constructs a new ButtonPanel object.
	 */
	public ButtonPanel(int orientation, int alignment, boolean doHeader) {
		this.orientation = orientation;
		position = alignment;
		withHeader = doHeader;
		buildLayout();
	}

	/**
	 * Adds the specified component to the end of the button list.
	 */
	public Component add(Component comp) {
		// Buttons go into the inner content panel. buildLayout() uses add(Component, Object),
		// which is not overridden, to place panels on this panel itself.
		return content.add(comp);
	}

	/**
	 * Adds the specified component to the button list at the given position.
	 */
	public Component add(Component comp, int index) {
		return content.add(comp, index);
	}

	private void buildLayout() {
		setLayout(new GridBagLayout());

		GridBagConstraints gbc = new GridBagConstraints();
		gbc.anchor = GridBagConstraints.WEST;
		gbc.fill = GridBagConstraints.BOTH;
		// -1 is GridBagConstraints.RELATIVE: the next cell after the previous component.
		gbc.gridx = -1;
		gbc.gridy = -1;
		gbc.gridwidth = 1;
		gbc.gridheight = 1;
		gbc.weightx = 0.0D;
		gbc.weighty = 0.0D;
		gbc.ipadx = 0;
		gbc.ipady = 0;
		gbc.insets = new Insets(0, 0, 0, 0);

		if (orientation == ORIENT_HORIZONTAL) {
			if (withHeader) {
				// Add header
				gbc.gridwidth = 2;
				// The header rule spans 2 columns in row 0, with an 11-pixel gap below it.
				gbc.gridy = 0;
				gbc.gridx = 0;
				gbc.fill = GridBagConstraints.HORIZONTAL;
				gbc.insets = new Insets(0, 0, 11, 0);

				this.add(new EtchedSpacerPanel(), gbc); // Top header
			}

			// Setup button panel layout
			content.setLayout(new GridLayout(1, 0, 5, 5));
			gbc.insets = new Insets(0, 0, 0, 0);
			gbc.ipady = 0;
			gbc.gridx = -1;
			gbc.fill = GridBagConstraints.BOTH;
			gbc.gridwidth = 1;
			// Without a header gridy moves from -1 to 0; with a header it moves from 0 to 1, below
			// the rule.
			gbc.gridy++;

			switch (position) {
				case MODE_LEFT:
					gbc.weightx = 0.0D;
					gbc.weighty = 0.0D;
					this.add(content, gbc);

					// The weighted filler after the buttons absorbs spare width, so the buttons
					// stay at the left.
					gbc.weightx = 1.0D;
					gbc.weighty = 1.0D;
					this.add(new CheckableLabel(), gbc);
					break;
				case MODE_RIGHT:
					// The weighted filler comes first, so the buttons are pushed to the far edge.
					gbc.weightx = 1.0D;
					gbc.weighty = 1.0D;
					this.add(new CheckableLabel(), gbc);

					gbc.weightx = 0.0D;
					gbc.weighty = 1.0D;
					this.add(content, gbc);
					break;
				default:
					// Nothing carries weight here, so GridBagLayout centers the button row.
					this.add(content, gbc);
			}
		} else { // Vertical
			// Setup button panel layout
			content.setLayout(new GridLayout(0, 1, 5, 5));

			switch (position) {
				case MODE_RIGHT:
					this.add(content, gbc);

					gbc.weightx = 1.0D;
					gbc.weighty = 1.0D;
					this.add(new CheckableLabel(), gbc);
					break;
				case MODE_FILL:
					gbc.weightx = 1.0D;
					gbc.weighty = 1.0D;
					this.add(new CheckableLabel(), gbc);

					gbc.weightx = 0.0D;
					gbc.weighty = 0.0D;
					this.add(content, gbc);
					break;
				default:
					this.add(content, gbc);
			}
		}
	}

	/**
	 * Returns the button with the specified label text. Null is returned if the
	 * button cannot be found in the buttonPanel.
	 * 
	 * Note that this function is NOT case insensitive.
	 */
	public ValueButton findButton(String label) {
		Component comp[] = content.getComponents();
		// A default Collator compares at tertiary strength, so a difference in case means no
		// match. Only direct children of the content panel are searched.
		Collator col = Collator.getInstance();
		for (int i = 0; i < comp.length; i++) {
			if (comp[i] instanceof ValueButton && col.equals(label, ((ValueButton) comp[i]).getText())) {
				return (ValueButton) comp[i];
			}
		}

		return null;
	}
}
