/*
 * Shows the selected AlertsPane row's details cell in a message dialog, or a no-document-selected
 * message under the view title when nothing is selected.
 */
package com.elronor.cybervan.ui;

import com.elronor.cybervan.helper.MessageDialogs;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.Vector;

public class ViewDocumentAction implements ActionListener
{

    private final AlertsPane owner;

    protected ViewDocumentAction(AlertsPane owner)
    {
        this.owner = owner;
    }

    public void actionPerformed(ActionEvent e)
    {
        int selectedRow = this.owner.table.getSelectedRow();

        // A negative selected index means no row is selected, so there is nothing to show.
        if (selectedRow < 0)
        {
            MessageDialogs.showMessage(AlertsPane.getLogging(owner), BasePane.resources.getString("PANE_ALERT_NO_DOC_SELECTED_MSG"),
                                       BasePane.resources.getString("PANE_ALERT_VIEW_TITLE"), 0);
        }
        else
        {
            // show the details column of the selected row
            Vector vec = this.owner.table.getRowData(selectedRow);
            // Index 4 is the fifth cell of the row data; it must hold a String or null, or the
            // cast throws ClassCastException.
            MessageDialogs.showMessage(AlertsPane.getLogging(owner), (String) vec.elementAt(4));
        }
    }
}
