package com.elronor.cybervan.ui;

import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;
import javax.swing.Icon;
import javax.swing.JMenuItem;

/**
 * Defines an active menu item.
 */
class MenuAction extends AbstractAction {

	/**
	 * The menu item which dynamically changes to match the active
	 * pane.
	 */
	private JMenuItem menuItem;

	private FrameAdmin frame;

	/**
	 * Constructs the Action and links it with the current active
	 * pane.
	 */
	MenuAction(FrameAdmin par, String title, Icon icon) {
		super(title, icon);
		frame = par;
	}

	/* The following methods are defined by the interface. */
	public void actionPerformed(ActionEvent e) {
		// Each action event builds a new ActivePaneSelectAction for this action and frame.
		new ActivePaneSelectAction(this, frame).execute();
	}

	/* The following methods are local to this object. */
	public void setMenuItem(JMenuItem menuItem) {
		// menuItem stays null until this is called, and getMenuItem returns it as stored.
		this.menuItem = menuItem;
	}

	/**
	 * Package-level static accessor that gives helper actions access to the private fields.
	 */
	static FrameAdmin getFrame(MenuAction action) {
		return action.frame;
	}

	static JMenuItem getMenuItem(MenuAction action) {
		return action.menuItem;
	}

}
