/*
 * Forwards every window-closing event it receives to the EdiConfigDialog given at construction.
 */
package com.elronor.docgen;

import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;

class ViewCloseAdapter extends WindowAdapter {
    private final EdiConfigDialog target;

    ViewCloseAdapter(EdiConfigDialog adaptee) {
        target = adaptee;
    }

    public void windowClosing(WindowEvent e) {
        target.onWindowClosing(e);
    }
}
