package com.elronor.ui;

import java.awt.event.KeyAdapter;
import java.awt.event.KeyEvent;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;

/**
 * Toggles the check box of the selected item of a ValueList on a mouse press or a SPACE key
 * press, and marks the list modified.
 */
class ListInputHandler extends KeyAdapter implements MouseListener
{
	private final ValueList	list;
	
	ListInputHandler(ValueList list)
	{
		this.list = list;
	}
	
	public void mousePressed(MouseEvent e)
	{
		toggleSelection();
	}
	
	public void mouseClicked(MouseEvent e) {}
	public void mouseReleased(MouseEvent e) {}
	public void mouseEntered(MouseEvent e) {}
	public void mouseExited(MouseEvent e) {}
	
	public void keyPressed(KeyEvent e)
	{
		if(e.getKeyCode() == KeyEvent.VK_SPACE)
			toggleSelection();
	}
	
	/**
	 * Toggles the selected item of an enabled list and repaints the list.
	 */
	private void toggleSelection()
	{
		int index = list.getSelectedIndex();
		if(!list.isEnabled() || index < 0)
			return;
		((ToggleItem)list.getModel().getElementAt(index)).toggle();
		list.setModified(true);
		list.repaint();
	}
}
