/*
 * Double-click handler for a RootCertDialog's certificate table that opens the certificate view
 * only when the click lands in column 1.
 */
package com.elronor.cybervan.ui;

import java.awt.Point;
import java.awt.event.MouseEvent;

class TableClickListener extends com.elronor.ui.TableMouseHandler {
    private final RootCertDialog owner;

    TableClickListener(final RootCertDialog p1, final com.elronor.ui.PrintableTable p2) {
        super(p2);
        this.owner = p1;
    }

    @Override
    public void onDoubleClick(final MouseEvent p1) {
        final Point point = p1.getPoint();
        final int n = RootCertDialog.certTableOf(this.owner).columnAtPoint(point);
        // columnAtPoint returns -1 outside every column, so such clicks do nothing.
        if (n == 1) {
            this.owner.viewCertificate();
        }
    }
}
