/*
 * A table mouse handler that, on double click, starts a ShowServicePaneAction built from itself
 * and the owner pane's frame. Package code reads the owner through getOwner.
 */
package com.elronor.cybervan.ui;

import com.elronor.ui.PrintableTable;
import com.elronor.ui.TableMouseHandler;

import java.awt.event.MouseEvent;

class ClickListener extends TableMouseHandler {
    private final PartnerProfilesPane owner;

    ClickListener(PartnerProfilesPane owner, PrintableTable table) {
        super(table);

        this.owner = owner;

    }

    public void onDoubleClick(MouseEvent mouseEvent) {
        new ShowServicePaneAction(this, owner.frame).start();
    }

    static PartnerProfilesPane getOwner(ClickListener listener) {
        return listener.owner;
    }
}
