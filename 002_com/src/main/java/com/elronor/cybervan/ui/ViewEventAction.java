/*
 * Shows the selected EventsPane row's details cell in a message dialog, or a no-event-selected
 * message under the events view title when nothing is selected.
 */
package com.elronor.cybervan.ui;

import com.elronor.cybervan.helper.MessageDialogs;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.Vector;

public class ViewEventAction implements ActionListener
{

    private final EventsPane owner;

    protected ViewEventAction(EventsPane owner)
    {
        this.owner = owner;
    }

    public void actionPerformed(ActionEvent e)
    {

        int selectedRow = this.owner.table.getSelectedRow();

        // A negative selected index means no row is selected, so only the notice is shown.
        if (selectedRow < 0)
        {
            MessageDialogs.showMessage(EventsPane.getLogging(this.owner), BasePane.resources.getString("PANE_EVENTS_NO_DOC_SELECTED_MSG"),
                                       BasePane.resources.getString("PANE_EVENTS_VIEW_TITLE"), 0);
        }
        else
        {
            // show the details column of the selected row
            Vector vec = this.owner.table.getRowData(selectedRow);
            // Index 3 is the fourth cell of the row data; it must hold a String or null, or the
            // cast throws ClassCastException.
            MessageDialogs.showMessage(EventsPane.getLogging(this.owner), (String) vec.elementAt(3));
        }
    }
}
