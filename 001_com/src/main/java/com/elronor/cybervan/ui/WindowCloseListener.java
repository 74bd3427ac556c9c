/*
 * Routes a dialog's window-closing event to its cancelAndClose method, so closing the window by
 * its frame cancels the dialog.
 */
package com.elronor.cybervan.ui;

import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;

class WindowCloseListener extends WindowAdapter {
    private final BaseDialog window;

    WindowCloseListener(BaseDialog window) {
        this.window = window;
    }

    public void windowClosing(WindowEvent event) {
        window.cancelAndClose();
    }
}
