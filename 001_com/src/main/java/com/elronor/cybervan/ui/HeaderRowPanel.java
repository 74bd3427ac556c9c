/*
 * Builds a header row with a bold label on the left and a content panel pushed to the right end,
 * which callers fill one component at a time through addComponent. With colorLabels, the label,
 * the row and each JLabel added later take the stored colors.
 */
package com.elronor.cybervan.ui;

import com.elronor.ui.CheckableLabel;

import java.awt.Color;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.Font;

import javax.swing.Box;
import javax.swing.BoxLayout;
import javax.swing.Icon;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.SwingConstants;

/**
 * Displays a simple row (colored background) of header/data items.
 */
class HeaderRowPanel extends ColoredRowPanel {

	/* object members ****************************************************** */

	private CheckableLabel label;
	private JPanel contentPanel;

	private final static Font LABEL_FONT = new Font("Dialog", Font.BOLD, 16);

	/**
	 * Unlike the three-argument form, this adds neither the label nor the content panel to the row
	 * and sets no layout on the content panel, so only the base class strut is placed.
	 */
	HeaderRowPanel(Color foreground, Color background) {
		super(foreground, background);
		label = new CheckableLabel();
		contentPanel = new JPanel();
	}

	HeaderRowPanel(Color foreground, Color background, boolean colorLabels) {
		super(foreground, background, colorLabels);
		label = new CheckableLabel();
		contentPanel = new JPanel();
		contentPanel.setLayout(
			new BoxLayout(contentPanel, BoxLayout.X_AXIS));
		add(label);
		label.setHorizontalTextPosition(SwingConstants.LEFT);
		label.setFont(LABEL_FONT);
		// Fixed 50x30 gap after the label; the glue then absorbs the spare width so the content
		// panel ends at the right edge.
		add(Box.createRigidArea(new Dimension(50, 30)));
		add(Box.createGlue());
		if(colorLabels) {
			label.setForeground(foreground);
			setBackground(background);
			setForeground(foreground);
		}
		add(contentPanel);
	}

	void addComponent(Component component) {
		if (colorLabels && (component instanceof JLabel)) {
			component.setForeground(foreground);
			component.setBackground(background);
		}
		contentPanel.add(component);
	}

	void setLabelText(String text) {
		label.setText(text);
	}

	void setLabelIcon(Icon icon) {
		label.setIcon(icon);
	}

}
