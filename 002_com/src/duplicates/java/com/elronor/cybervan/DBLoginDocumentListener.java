/*
 * Re-checks the DBLogin dialog's button states after every edit to a watched text document, by
 * passing the shared DBLogin instance to its static updateButtons.
 */
package com.elronor.cybervan;

import com.elronor.ui.DocumentChangeAdapter;

import javax.swing.event.DocumentEvent;

/* package */ class DBLoginDocumentListener extends DocumentChangeAdapter
{
    private final DBLogin dbLogin;

    /* package */ DBLoginDocumentListener(DBLogin dbLogin)
    {
        this.dbLogin = dbLogin;
    }

    public void documentChanged(DocumentEvent e)
    {
        DBLogin.updateButtons(dbLogin);
    }
}
