/*
 * Routes the window-close control of the DBLogin dialog to DBLogin.closeFrame, the same path as
 * its cancel button.
 */
package com.elronor.cybervan;

import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;

/* package */ class DBLoginWindowListener extends WindowAdapter
{
    private final DBLogin dbLogin;

    /* package */ DBLoginWindowListener(DBLogin dbLogin)
    {
        this.dbLogin = dbLogin;
    }

    public void windowClosing(WindowEvent e)
    {
        DBLogin.closeFrame(dbLogin);
    }
}
