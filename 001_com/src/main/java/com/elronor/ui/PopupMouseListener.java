package com.elronor.ui;

import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;

import javax.swing.JComponent;
import javax.swing.JPopupMenu;

/**
 * A standard mouse listener to handle triggering of popup menus. A benefit of
 * using this class is that our popup menu trigger code is in one place.
 */

public class PopupMouseListener extends MouseAdapter {

	/** Object which will create popup menus on demand. */
	private PopupMenuProvider provider;

	/** Component host for popup menu. */
	private JComponent component;

	/**
	 * Constructor.
	 * @param provider
	 *            Provides popup menus on demand.
	 * @param component
	 *            Serving as host for popup menus.
	 */
	public PopupMouseListener (PopupMenuProvider provider, JComponent component){
		this.provider  = provider;
		this.component = component;
		}

	/**
	 * On mouse click, activate context menu if mouse event is a popup trigger.
	 * @param event
	 *            Mouse event.
	 */
	public void mouseClicked (MouseEvent event){
		// Platforms differ on which mouse event is the popup trigger, so all three callbacks check
		// isPopupTrigger.
		if (event.isPopupTrigger())
			showPopup (event);
		}

	/**
	 * On mouse press, activate context menu if mouse event is a popup trigger.
	 * @param event
	 *            Mouse event.
	 */
	public void mousePressed (MouseEvent event){
		if (event.isPopupTrigger())
			showPopup (event);
		}

	/**
	 * On mouse release, activate context menu if mouse event is a popup trigger.
	 * @param event
	 *            Mouse event.
	 */
	public void mouseReleased (MouseEvent event){
		if (event.isPopupTrigger())
			showPopup (event);
		}

	/**
	 * Handle activation of context menu.
	 * @param event
	 *            mouse event
	 */
	private void showPopup (MouseEvent event){
		// A null provider, or a provider that returns no menu, means no popup is shown for this
		// event.
		if (provider != null){
			JPopupMenu menu = provider.getPopupMenu();
			// The event's x and y are used as coordinates within component, which matches when
			// this listener is installed on that same component.
			if (menu != null)
				menu.show (component, event.getX(), event.getY());
			}
		}
	}
