/*
 * Mouse adapter that keeps a reference to the ProgressDialog passed at construction.
 */
package com.elronor.cybervan.ui;

import java.awt.event.MouseAdapter;

class SnapshotMouseListener extends MouseAdapter {
    SnapshotMouseListener(ProgressDialog dialog) {
        this.dialog = dialog;
    }


    private final ProgressDialog dialog;
}
