/*
 * Turns a double click on a FindPartnerDialog table into a click on that dialog's find button, so
 * the same find action runs.
 */
package com.elronor.cybervan.ui;

import com.elronor.ui.PrintableTable;
import com.elronor.ui.TableMouseHandler;

import java.awt.event.MouseEvent;

class TableClickListener extends TableMouseHandler
{

    TableClickListener(FindPartnerDialog findpartnerdialog, PrintableTable printabletable)
    {
        super(printabletable);
        owner = findpartnerdialog;
    }

    public void onDoubleClick(MouseEvent mouseevent)
    {
        FindPartnerDialog.getFindButton(owner).doClick();
    }

    private final FindPartnerDialog owner;
}
