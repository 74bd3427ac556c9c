package com.elronor.cybervan.ui;

import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;

import javax.swing.JButton;

/**
 * A MouseAdapter that turns on the border on the button while the mouse is over it.
 */
class ButtonBorderHighlighter extends MouseAdapter
{

    private final JButton button;
    private final ScheduleTypeDialog dialog;


    ButtonBorderHighlighter(ScheduleTypeDialog dialog, JButton button)
    {
        this.dialog = dialog; /*needed for inner class compilation*/
        this.button = button;
    }

    /**
     * The border shows only while the pointer is over the button and is hidden again on exit.
     */
    public void mouseEntered(MouseEvent e)
    {
        button.setBorderPainted(true);
    }

    public void mouseExited(MouseEvent e)
    {
        button.setBorderPainted(false);
    }
}
