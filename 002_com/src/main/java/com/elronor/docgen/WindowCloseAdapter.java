/*
 * Forwards every window-closing event it receives to the GeneratorOptionsDialog given at
 * construction.
 */
package com.elronor.docgen;

import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;

class WindowCloseAdapter extends WindowAdapter {
    private final GeneratorOptionsDialog target;

    WindowCloseAdapter(GeneratorOptionsDialog adaptee) {
        target = adaptee;
    }

    public void windowClosing(WindowEvent e) {
        target.onWindowClosing(e);
    }
}
