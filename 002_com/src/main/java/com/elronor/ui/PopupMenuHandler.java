package com.elronor.ui;

import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;

import javax.swing.JComponent;
import javax.swing.JPopupMenu;

/**
 * A mouse listener that shows the popup menu its subclass creates over the invoker component.
 * The trigger handling is PopupMouseListener's, with this handler as its menu provider.
 */
public abstract class PopupMenuHandler extends MouseAdapter implements PopupMenuProvider
{
	private final PopupMouseListener listener;
	
	public PopupMenuHandler(JComponent invoker)
	{
		listener = new PopupMouseListener(this, invoker);
	}
	
	/**
	 * Creates the menu to show; null shows none.
	 */
	public abstract JPopupMenu createPopupMenu();
	
	public JPopupMenu getPopupMenu()
	{
		return createPopupMenu();
	}
	
	public void mouseClicked(MouseEvent event)
	{
		listener.mouseClicked(event);
	}
	
	public void mousePressed(MouseEvent event)
	{
		listener.mousePressed(event);
	}
	
	public void mouseReleased(MouseEvent event)
	{
		listener.mouseReleased(event);
	}
}
