/*
 * Calls DBLogin.refreshOkButton for the owning dialog on every document change reported by the
 * DocumentChangeListener base, so the OK button's state follows the edited text.
 */
package com.elronor.cybervan;

import com.elronor.ui.DocumentChangeListener;

import javax.swing.event.DocumentEvent;

class DBLoginDocumentListener extends DocumentChangeListener {

    private final DBLogin dbLogin;

    DBLoginDocumentListener(DBLogin dbLogin) {
        this.dbLogin = dbLogin;
    }

    public void onDocumentChange(DocumentEvent e) {
        DBLogin.refreshOkButton(dbLogin);
    }
}
