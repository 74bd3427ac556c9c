/*
 * Routes a login dialog's window-closing event to its confirm method, so closing the window
 * confirms.
 */
package com.elronor.cybervan.ui;

import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;

class ConfigCloseListener extends WindowAdapter {
    private final LoginDialog window;

    ConfigCloseListener(LoginDialog window) {
        this.window = window;
    }

    public void windowClosing(WindowEvent event) {
        window.confirm();
    }
}
