/*
 * Shows a button's border only while the mouse pointer is over it. Border painting is switched on
 * when the pointer enters and switched off again when it leaves.
 */
package com.elronor.cybervan.ui;

import java.awt.event.MouseAdapter;

import javax.swing.JButton;

class ButtonBorderHighlighter extends MouseAdapter
{
	private final JButton button;

	private final ScheduleTypeDialog owner;

	ButtonBorderHighlighter(ScheduleTypeDialog owner, JButton currentButton)
	{
		this.owner = owner;
		this.button = currentButton;
	}

	@Override
    public void mouseEntered(java.awt.event.MouseEvent e)
	{
		this.button.setBorderPainted(true);
	}

	@Override
    public void mouseExited(java.awt.event.MouseEvent e)
	{
		this.button.setBorderPainted(false);
	}
}
