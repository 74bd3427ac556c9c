/*
 * Closes the DBLogin dialog when the cancel button is pressed, by passing the shared instance to
 * DBLogin.closeFrame.
 */
package com.elronor.cybervan;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

/* package */ class DBLoginCancelListener implements ActionListener
{
    private final DBLogin dbLogin;

    /* package */ DBLoginCancelListener(DBLogin dbLogin)
    {
        this.dbLogin = dbLogin;
    }

    public void actionPerformed(ActionEvent evt)
    {
        DBLogin.closeFrame(dbLogin);
    }
}
