/*
 * Asks for a configuration file password twice and hands it to the listener when both entries
 * match. onOk trims the password, runs validateInput, and only then calls the listener's receiveOK
 * and hides or disposes the dialog, so the listener can read getPassword during that callback.
 * validateInput compares the two trimmed entries with a collator for the default locale. On a
 * mismatch it shows a message and puts focus back on the first field, and the base validation is
 * not reached.
 */
package com.elronor.cybervan.ui;

import java.text.Collator;

import javax.swing.JFrame;

import com.elronor.cybervan.db.Persistable;
import com.elronor.cybervan.helper.MessageDialogs;
import com.elronor.cybervan.meta.MetaStore;
import com.elronor.ui.FormPanel;
import com.elronor.ui.IndentedForm;
import com.elronor.ui.IndentedRowPanel;
import com.elronor.ui.PaddedRowPanel;
import com.elronor.ui.TrackedPasswordField;
import com.elronor.ui.ValueButton;
import com.elronor.ui.ValueLabel;

/**
 * The dialog asks for the configuration file password and its confirmation.
 */
public class ConfigFilePasswordDialog extends FilterDialog 
    implements Persistable {
    private TrackedPasswordField passwordField;
    private TrackedPasswordField confirmField;
    private ValueButton okButton;
    private ValueButton cancelButton;
    /**
     * Set by onOk before validation, so it holds the trimmed first entry even when the two entries
     * differ.
     */
    private String password;
    private boolean ready = false;


    public ConfigFilePasswordDialog(JFrame owner) {
        super (owner, bundle.getString("DLG_CONFIG_FILE_PWD_TITLE"));
    
        buildLayout();
    }

    protected void buildLayout() {
        IndentedRowPanel label = new IndentedRowPanel();
        label.add(new ValueLabel(bundle.getString("DLG_CONFIG_FILE_PWD_TEXT")),
            2);
        IndentedForm form = new IndentedForm();
        // Both fields are 14 columns wide.
        passwordField = new TrackedPasswordField(14);
        form.addRow(new ValueLabel(bundle.getString("DLG_CONFIG_FILE_PWD")),
            passwordField, 2);
        confirmField = new TrackedPasswordField(14);
        form.addRow(new ValueLabel(bundle.getString("DLG_CONFIG_FILE_CONFIRM_PWD")),
            confirmField, 2);
            
        // Add the buttons
        FormPanel buttons = new FormPanel();
	    buttons.add(okButton = new ValueButton(bundle.getString("OK_BUTTON")));
        // Enter triggers OK.
        getRootPane().setDefaultButton(okButton);
        buttons.add(cancelButton = new ValueButton(bundle.getString("CANCEL_BUTTON")));
    
        okButton.addActionListener(new OkAction(this));
        cancelButton.addActionListener(new CancelAction(this));

        // Assemble it all together.
        IndentedRowPanel panel = new PaddedRowPanel();
        panel.add(label, 3);
        panel.add(form, 3);
        panel.add(buttons, 1);

        getContentPane().add(panel);
    }
    
    public void onOk() {
        // Leading and trailing whitespace is removed, so "  abc " becomes "abc"; validateInput
        // trims the confirmation the same way.
        password = passwordField.getPasswordText().trim();
        if (!validateInput()) {
            return;
        }

        // Reached only when validation passed; the dialog is hidden or disposed after the listener
        // returns.
        getListener().receiveOK(this);
        hideOrDispose();
    }

    public String getPassword() {
        return password;
    }

    protected boolean validateInput() {
        Collator collator = Collator.getInstance();
        
        // The two fields must be identical.
        String pwd1 = passwordField.getPasswordText().trim();
        String pwd2 = confirmField.getPasswordText().trim();
        // Equality follows the default locale's collation rules rather than String.equals.
        if (!collator.equals(pwd1, pwd2)) {
            MessageDialogs.showMessage(getFrame(),
                bundle.getString("DLG_CONFIG_FILE_PWD_MISMATCH_MSG"),
                0);
            passwordField.requestFocus();
            return false;
        }

        // The base checks run only after the two entries match.
        return super.validateInput();
    }

    protected MetaStore createMeta() {
        return null;
    }

}
