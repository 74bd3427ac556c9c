package com.elronor.cybervan.upgrade;

import com.elronor.cybervan.db.DBConnect;

import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;

/**
 * Closing the upgrade or import window ends the utility the way its Close button does: the
 * connections are released, then the JVM exits.
 */
class CloseWindowListener extends WindowAdapter {

    public void windowClosing(WindowEvent e) {
        DBConnect.disconnectAll();
        System.exit(0);
    }
}
