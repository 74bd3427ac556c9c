/*
 * Builds a settings dialog with one titled HTTP section and one titled HTTPS section: user,
 * password and confirm-password fields in each, plus an HTTPS authenticate checkbox. Every field
 * is registered with the inherited validator against one SocketTimeoutConfiguration document,
 * which getDocument2 creates lazily from the database connection. The constructor runs buildUi,
 * and buildUi fetches the document first, so the bindings and later createMeta calls share that
 * single instance. On save, validateInput checks each password against its confirmation before the
 * base checks run. saveAndClose then installs length validators on the document's meta store
 * before handing off to the base class.
 */
package com.elronor.cybervan.ui;

import com.elronor.cybervan.binding.CheckBoxBinding;
import com.elronor.cybervan.binding.EditFieldBinding;
import com.elronor.cybervan.binding.TextBinding;
import com.elronor.cybervan.db.Persistable;
import com.elronor.cybervan.document.SocketTimeoutConfiguration;
import com.elronor.cybervan.helper.MessageDialogs;
import com.elronor.cybervan.helper.Toolbox;
import com.elronor.cybervan.meta.MetaStore;
import com.elronor.cybervan.meta.StringLengthValidator;
import com.elronor.ui.ChangeTrackingTextField;
import com.elronor.ui.IndentedForm;
import com.elronor.ui.IndentedRowPanel;
import com.elronor.ui.PaddedRowPanel;
import com.elronor.ui.TitledPanel;
import com.elronor.ui.TrackedPasswordField;
import com.elronor.ui.ValueCheckBox;
import com.elronor.ui.ValueLabel;

import java.text.Collator;

import javax.swing.JFrame;

public class ApiIntegrationDialog extends BaseDialog implements Persistable {
    private ChangeTrackingTextField httpUserField;
    private TrackedPasswordField httpPasswordField;
    private TrackedPasswordField httpConfirmField;
    private ChangeTrackingTextField httpsUserField;
    private TrackedPasswordField httpsPasswordField;
    private TrackedPasswordField httpsConfirmField;
    private ValueCheckBox httpsAuthenticateButton;

    /**
     * These public label strings come from the shared bundle and are reused in storePasswords as
     * the names given to the length validators.
     */
    public static final String httpUserLabel = bundle.getString("DLG_API_INTEGRATION_HTTP_USER");
    public static final String httpPasswordLabel = bundle.getString("DLG_API_INTEGRATION_HTTP_PASSWORD");
    public static final String httpsUserLabel = bundle.getString("DLG_API_INTEGRATION_HTTPS_USER");
    public static final String httpsPasswordLabel = bundle.getString("DLG_API_INTEGRATION_HTTPS_PASSWORD");
    /**
     * Stays null until getDocument2 first runs; after that it holds the document every binding
     * refers to.
     */
    private SocketTimeoutConfiguration timeoutConfig;

    public ApiIntegrationDialog(JFrame jframe)
    {
        super(jframe, bundle.getString("DLG_API_INTEGRATION_TITLE"));
        buildUi();
    }

    protected void buildUi() {
        // The document must exist before any register call below, because each binding is given
        // it; getDocument2 also sets it as the dialog's target on first use.
        SocketTimeoutConfiguration integrationConfig = getDocument2();
        IndentedForm httpForm = new IndentedForm();
        httpForm.addRow(new ValueLabel(httpUserLabel), httpUserField = new ChangeTrackingTextField(25), 2);
        // Each numeric key here is the same key storePasswords reads from the meta store, so 6200
        // ties the HTTP user field to the length limit stored under 6200.
        validator.register(httpUserField, 6200, integrationConfig, TextBinding.getInstance());
        httpForm.addRow(new ValueLabel(httpPasswordLabel), httpPasswordField = new TrackedPasswordField(25), 2);
        validator.register(httpPasswordField, 6201, integrationConfig, EditFieldBinding.getInstance());
        httpForm.addRow(new ValueLabel(bundle.getString("DLG_API_INTEGRATION_HTTP_CONFIRM_PWD")), httpConfirmField = new TrackedPasswordField(25), 2);
        // The confirm field is registered under the same key, 6201, and the same binding as the
        // password field it must match.
        validator.register(httpConfirmField, 6201, integrationConfig, EditFieldBinding.getInstance());
        IndentedForm httpsForm = new IndentedForm();
        httpsForm.addRow(new ValueLabel(httpsUserLabel), httpsUserField = new ChangeTrackingTextField(25), 2);
        validator.register(httpsUserField, 6198, integrationConfig, TextBinding.getInstance());
        httpsForm.addRow(new ValueLabel(httpsPasswordLabel), httpsPasswordField = new TrackedPasswordField(25), 2);
        validator.register(httpsPasswordField, 6199, integrationConfig, EditFieldBinding.getInstance());
        httpsForm.addRow(new ValueLabel(bundle.getString("DLG_API_INTEGRATION_HTTPS_CONFIRM_PWD")), httpsConfirmField = new TrackedPasswordField(25), 2);
        validator.register(httpsConfirmField, 6199, integrationConfig, EditFieldBinding.getInstance());
        // The checkbox is added directly instead of through addRow, so it gets no separate label
        // column.
        httpsForm.add(httpsAuthenticateButton = new ValueCheckBox(bundle.getString("DLG_API_INTEGRATION_HTTPS_AUTHENTICATE")));
        validator.register(httpsAuthenticateButton, 6197, integrationConfig, CheckBoxBinding.getInstance());
        TitledPanel httpTitlePanel = new TitledPanel(httpForm, bundle.getString("DLG_API_INTEGRATION_HTTP"));
        TitledPanel httpsTitlePanel = new TitledPanel(httpsForm, bundle.getString("DLG_API_INTEGRATION_HTTPS"));
        // Both titled sections are stacked in a padded row panel, with the base class's button
        // panel added last.
        IndentedRowPanel indentedRowPanel = new PaddedRowPanel();
        indentedRowPanel.add(httpTitlePanel, 1);
        indentedRowPanel.add(httpsTitlePanel, 1);
        indentedRowPanel.add(createButtonPanel(), 2);
        getContentPane().add(indentedRowPanel);
    }

    protected boolean validateInput()
    {
        Collator collator = Collator.getInstance();
        // The check runs only when the password field is enabled. Both values are trimmed, so "abc
        // " and "abc" match, and they are compared with the default locale's Collator rather than
        // String.equals. On a mismatch it shows the error, puts focus back on the password field
        // and returns false without running the base validation.
        if(httpPasswordField.isEnabled() && !collator.equals(httpPasswordField.getPasswordText().trim(), httpConfirmField.getPasswordText().trim()))
        {
            MessageDialogs.showMessage(this, bundle.getString("DLG_API_INTEGRATION_HTTP_PWD_ERROR_MSG"), 0);
            httpPasswordField.requestFocus();
            return false;
        }
        // Same rule for the HTTPS pair, checked only after the HTTP pair has passed.
        if(httpsPasswordField.isEnabled() && !collator.equals(httpsPasswordField.getPasswordText().trim(), httpsConfirmField.getPasswordText().trim()))
        {
            MessageDialogs.showMessage(this, bundle.getString("DLG_API_INTEGRATION_HTTPS_PWD_ERROR_MSG"), 0);
            httpsPasswordField.requestFocus();
            return false;
        }
        // Reached only when both password pairs agree or their fields are disabled.
        return super.validateInput();
    }

    protected boolean saveAndClose()
    {
        // Runs before the base save, so the validators are already on the meta store when
        // super.saveAndClose executes.
        storePasswords();
        return super.saveAndClose();
    }

    // Registers length validators for the user and password fields before saving.
    private void storePasswords()
    {
        MetaStore metaStore = createMeta();
        // Each validator takes the field's label as its name, 0 as the lower bound, and the meta
        // store's int value under the same key as the upper bound.
        metaStore.setValidator(6200, new StringLengthValidator(httpUserLabel, 0, metaStore.getIntValue(6200)));
        metaStore.setValidator(6201, new StringLengthValidator(httpPasswordLabel, 0, metaStore.getIntValue(6201)));
        metaStore.setValidator(6198, new StringLengthValidator(httpsUserLabel, 0, metaStore.getIntValue(6198)));
        metaStore.setValidator(6199, new StringLengthValidator(httpsPasswordLabel, 0, metaStore.getIntValue(6199)));
    }

    protected SocketTimeoutConfiguration getDocument2()
    {
        // Lazy creation: the first call builds the document and later calls return that same
        // instance.
        if(timeoutConfig == null)
        {
            timeoutConfig = new SocketTimeoutConfiguration(Toolbox.getDbConnection());
            setTarget(timeoutConfig);
        }
        return timeoutConfig;
    }

    protected MetaStore createMeta()
    {
        // The meta store belongs to the document, so calling this before buildUi would still
        // create the document first.
        return getDocument2().getMetaDescriptor();
    }
}
