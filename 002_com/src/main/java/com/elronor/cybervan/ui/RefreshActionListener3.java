/*
 * Calls the owning LogPane's copyToClipboard whenever the action fires; nothing from the event
 * itself is read or used.
 */
package com.elronor.cybervan.ui;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

public class RefreshActionListener3 implements ActionListener
{

    private final LogPane owner;

    protected RefreshActionListener3(LogPane owner)
    {
        this.owner = owner;
    }

    public void actionPerformed(ActionEvent e)
    {
        this.owner.copyToClipboard();
    }
}
