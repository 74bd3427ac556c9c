/*
 * Calls ServerDialog.updateXmlButtons for the owner on each XML row selection change, without
 * filtering adjusting events.
 */
package com.elronor.cybervan.ui;

import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;

class XmlRowSelectionListener implements ListSelectionListener
{

    XmlRowSelectionListener(ServerDialog serverdialog)
    {
        owner = serverdialog;
    }

    public void valueChanged(ListSelectionEvent listselectionevent)
    {
        ServerDialog.updateXmlButtons(owner);
    }

    private final ServerDialog owner;
}
