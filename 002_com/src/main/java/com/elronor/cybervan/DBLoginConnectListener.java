/*
 * Handles the DBLogin connect button. It acts only when checkPasswordsMatch succeeds, then saves
 * the entered user name and password. On success it closes the dialog; on failure it keeps the
 * dialog open and shows an I/O error message.
 */
package com.elronor.cybervan;

import com.elronor.cybervan.helper.MessageDialogs;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JOptionPane;

/* package */ class DBLoginConnectListener implements ActionListener
{
    private final DBLogin dbLogin;

    /* package */ DBLoginConnectListener(DBLogin dbLogin)
    {
        this.dbLogin = dbLogin;
    }

    public void actionPerformed(ActionEvent evt)
    {
          if (DBLogin.checkPasswordsMatch(dbLogin))
          {
             // A false result from saveCredentials is treated as an I/O failure, so the dialog
             // stays open and the entries can be retried.
             if(!DBLogin.saveCredentials(dbLogin, DBLogin.getUsernameField(dbLogin).getText(), DBLogin.getPasswordField(dbLogin).getPasswordText()))
             {
                MessageDialogs.showMessage( DBLogin.getFrame(dbLogin),
                DBLogin.getMessages().getString("DBLOGIN_IO_ERROR"),
                JOptionPane.ERROR_MESSAGE);
             }
             else
             {
                DBLogin.closeFrame(dbLogin);
             }
          }
       }
}
