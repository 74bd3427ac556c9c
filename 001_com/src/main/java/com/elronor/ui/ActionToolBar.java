/*
 * Builds a non-floating, borderless toolbar of compact buttons made from Actions, and keeps each
 * button's Action so its label can be rebuilt later. Whether text shows is a static flag shared by
 * all toolbars, but setTextVisible relabels only this instance's buttons. Labels and tooltips are
 * cut at the first occurrence of a marker string loaded from the resource bundle.
 */
package com.elronor.ui;

import com.elronor.cybervan.helper.Toolbox;

import java.awt.Component;
import java.awt.Insets;
import java.util.HashMap;

import javax.swing.Action;
import javax.swing.JButton;
import javax.swing.JToolBar;

public class ActionToolBar extends JToolBar {

	private static final String ellipses =
		Toolbox.getResourceBundle().getString("ELIPSES");
	
	/**
	 * Static, so a change made through any instance also governs buttons that other toolbars add
	 * afterwards.
	 */
	private static boolean textVisible = true;
	private HashMap actionMap = new HashMap();

	public ActionToolBar() {
		super();
		setFloatable(false);
		setBorderPainted(false);
	}

	public boolean isTextVisible() {
		return textVisible;
	}

	public void setTextVisible(boolean flag) {
		textVisible = flag;
		updateButtonText();
	}

	private void updateButtonText() {
		for (int i = 0; i < getComponentCount(); i++) {
			Component comp = getComponentAtIndex(i);
			// buttons must receive control of text display
			if (comp instanceof JButton) {
				JButton button = (JButton) comp;
				if (textVisible) {
					// Buttons not added through addAction have no entry here and keep their
					// current text.
					Action action = (Action) actionMap.get(comp);
					String text = action == null ? null : (String) action.getValue(Action.NAME);
					if (text != null) button.setText(stripEllipses(text));
				} else {
					button.setText("");
				}
			}
		}

	}

	public JButton addAction(Action action) {
		final JButton button = new JButton(action);
		button.setHorizontalTextPosition(JButton.CENTER);
		button.setVerticalTextPosition(JButton.BOTTOM);
		add(button);
		actionMap.put(button, action);
		button.addMouseListener(new ButtonHoverListener(this, button));

		button.setMargin(new Insets(1, 1, 1, 1));
		button.setBorderPainted(false);
		button.setFocusPainted(false);
		if (textVisible == false) {
			button.setText("");
		} else {
			// if the action name is set then present this as the text
			String text = button.getText();
			if (text == null) text = (String) action.getValue(Action.NAME);

			if (text != null) button.setText(stripEllipses(text));
		}
		String toolTipText = (String) action.getValue(Action.SHORT_DESCRIPTION);
		// The tooltip falls back to the action name when the action has no short description.
		if (toolTipText == null)
			toolTipText = (String) action.getValue(Action.NAME);
		if (toolTipText != null)
			button.setToolTipText(stripEllipses(toolTipText));

		return button;
	}
	
	private String stripEllipses(String text) {
		// Everything from the first match onward is dropped; text without the marker is returned
		// unchanged.
		int pos = text.indexOf(ellipses);
		if (-1 != pos)
			return text.substring(0, pos);
		return text;
	}
}
