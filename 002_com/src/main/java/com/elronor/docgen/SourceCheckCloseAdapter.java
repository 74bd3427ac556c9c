/*
 * Passes window-closing events to MainFrame.onWindowClosing only when the source is that frame;
 * closing events from other windows are ignored.
 */
package com.elronor.docgen;

import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;

class SourceCheckCloseAdapter extends WindowAdapter {
    private final MainFrame target;

    SourceCheckCloseAdapter(MainFrame adaptee) {
        target = adaptee;
    }

    public void windowClosing(WindowEvent e) {
        if (e.getSource() == target) {
            target.onWindowClosing(e);
        }
    }
}
