/*
 * Edits one MQ Series connection as two matching groups of fields, publish and subscribe. Each
 * group has a host, port, queue manager, queue, channel, user, password and password confirmation.
 * Every field is registered with the inherited validator against an attribute code of an
 * MqSeriesConfiguration. That document is created lazily from the database name, comm id and
 * security key given to the constructor, and it is set as the dialog's target. Input checks
 * compare each group's two passwords when that group has values, and canSave asks MqDocument for
 * the first content issue. A successful save marks the caller's PartnerStore as modified.
 */
package com.elronor.cybervan.ui;

import com.elronor.cybervan.db.DbConstants;
import com.elronor.cybervan.binding.EditFieldBinding;
import com.elronor.cybervan.binding.TextBinding;
import com.elronor.cybervan.document.DocumentBase;
import com.elronor.cybervan.document.MqDocument;
import com.elronor.cybervan.document.MqSeriesConfiguration;
import com.elronor.cybervan.document.PartnerStore;
import com.elronor.cybervan.document.StatusMessage;
import com.elronor.cybervan.helper.MessageDialogs;
import com.elronor.cybervan.helper.Toolbox;
import com.elronor.cybervan.meta.MetaStore;
import com.elronor.ui.ChangeTrackingTextField;
import com.elronor.ui.EtchedPanel;
import com.elronor.ui.FocusableComponent;
import com.elronor.ui.NumericDocument;
import com.elronor.ui.IndentedForm;
import com.elronor.ui.IndentedRowPanel;
import com.elronor.ui.NorthwestPanel;
import com.elronor.ui.PaddedRowPanel;
import com.elronor.ui.TrackedPasswordField;
import com.elronor.ui.ValueLabel;

import java.text.Collator;
import java.util.Vector;

import javax.swing.JComponent;
import javax.swing.JDialog;
import javax.swing.JFrame;
import javax.swing.JOptionPane;

/**
 * This class implements the dialog
 * displayed for MQ Series connectivity
 * Both inbound and outbound connections are
 * filled out within the dialog
 *
 */
public class MqConnectionDialog
    extends BaseDialog
    implements DbConstants
{

    // Publish connection attributes
    private ChangeTrackingTextField publishHost;
    private ChangeTrackingTextField publishPort;
    private ChangeTrackingTextField publishQueueManager;
    private ChangeTrackingTextField publishQueue;
    private ChangeTrackingTextField publishChannel;
    private ChangeTrackingTextField publishUser;
    private TrackedPasswordField publishPassword;
    private TrackedPasswordField publishConfirmPassword;

    // Subscribe connection attributes
    private ChangeTrackingTextField subscribeHost;
    private ChangeTrackingTextField subscribePort;
    private ChangeTrackingTextField subscribeQueueManager;
    private ChangeTrackingTextField subscribeQueue;
    private ChangeTrackingTextField subscribeChannel;
    private ChangeTrackingTextField subscribeUser;
    private TrackedPasswordField subscribePassword;
    private TrackedPasswordField subscribeConfirmPassword;

    // The document passed in by the caller
    private PartnerStore mqDocument;

    private String commId;

    private String securityKey;

    private String dbName;

    // Lazily created connection document
    private MqSeriesConfiguration connectionDocument;

    /**
     * Constructor
     *
     * @param parentFrame - The parent frame that "owns" this.
     * @param parentDialog - The parent dialog.
     * @param doc The PartnerStore containing the data
     */
    public MqConnectionDialog(
        JFrame parentFrame,
        JDialog parentDialog,
        DocumentBase doc,
        String commId,
        String dbName,
        String securityKey)
    {

        super(
            parentFrame,
            parentDialog,
            bundle.getString("DLG_MQ_TITLE"),
            doc);
        // These three values are stored before buildLayout because building the layout binds the
        // fields, and binding creates the connection document from them; if these lines came after
        // buildLayout, the document would be built with null values.
        this.commId = commId;
        this.dbName = dbName;
        this.securityKey = securityKey;

        buildLayout();

        // The cast assumes the caller passes a PartnerStore; this reference is used only to flag
        // the record as modified in saveAndClose.
        mqDocument = (PartnerStore) doc;
        // The connection document is locked only when the caller's record loads; when loadRecord
        // returns false the dialog still opens, with the connection document unlocked.
        if (doc.loadRecord(false) == true)
        {
            getConnectionDocument().lockDocument();
        }

    }

    protected void buildLayout()
    {

        // The field members are created by the assignments inside these addRow calls, so
        // bindFields and the value checks can only run once both groups have been built.
        IndentedForm inBoundPanel = new IndentedForm();

        ValueLabel inBoundHeader = new ValueLabel(bundle.getString("DLG_MQ_PUBLISH"));
        inBoundPanel.add(inBoundHeader);

        inBoundPanel.addRowDefault(new ValueLabel(bundle.getString("DLG_MQ_HOST")), publishHost = new ChangeTrackingTextField(14));

        // Port rows use a NumericDocument and a width of 5 columns, unlike the 14 column text rows.
        inBoundPanel.addRow(
            new ValueLabel(bundle.getString("DLG_MQ_PORT")),
            publishPort =
                new ChangeTrackingTextField(new NumericDocument(), 5),
            2);

        inBoundPanel.addRowDefault(
            new ValueLabel(bundle.getString("DLG_MQ_Q_MANAGER")),
            publishQueueManager = new ChangeTrackingTextField(14));

        inBoundPanel.addRowDefault(new ValueLabel(bundle.getString("DLG_MQ_QUEUE")), publishQueue = new ChangeTrackingTextField(14));

        inBoundPanel.addRowDefault(new ValueLabel(bundle.getString("DLG_MQ_CHANNEL")), publishChannel = new ChangeTrackingTextField(14));

        inBoundPanel.addRowDefault(new ValueLabel(bundle.getString("DLG_MQ_USER")), publishUser = new ChangeTrackingTextField(14));

        inBoundPanel.addRow(
            new ValueLabel(bundle.getString("DLG_MQ_PASSWORD")),
            publishPassword = new TrackedPasswordField(14),
            2);

        inBoundPanel.addRow(
            new ValueLabel(bundle.getString("DLG_MQ_CONFIRM_PASSWORD")),
            publishConfirmPassword = new TrackedPasswordField(14),
            2);

        // The subscribe group repeats the publish layout field for field, with its own set of
        // members.
        IndentedForm outBoundPanel = new IndentedForm();

        ValueLabel outBoundHeader = new ValueLabel(bundle.getString("DLG_MQ_SUBSCRIBE"));
        outBoundPanel.add(outBoundHeader);

        outBoundPanel.addRowDefault(
            new ValueLabel(bundle.getString("DLG_MQ_HOST")),
            subscribeHost = new ChangeTrackingTextField(14));

        outBoundPanel.addRow(
            new ValueLabel(bundle.getString("DLG_MQ_PORT")),
            subscribePort =
                new ChangeTrackingTextField(new NumericDocument(), 5),
            2);

        outBoundPanel.addRowDefault(
            new ValueLabel(bundle.getString("DLG_MQ_Q_MANAGER")),
            subscribeQueueManager = new ChangeTrackingTextField(14));

        outBoundPanel.addRowDefault(new ValueLabel(bundle.getString("DLG_MQ_QUEUE")), subscribeQueue = new ChangeTrackingTextField(14));

        outBoundPanel.addRowDefault(new ValueLabel(bundle.getString("DLG_MQ_CHANNEL")), subscribeChannel = new ChangeTrackingTextField(14));

        outBoundPanel.addRowDefault(new ValueLabel(bundle.getString("DLG_MQ_USER")), subscribeUser = new ChangeTrackingTextField(14));

        outBoundPanel.addRow(
            new ValueLabel(bundle.getString("DLG_MQ_PASSWORD")),
            subscribePassword = new TrackedPasswordField(14),
            2);

        outBoundPanel.addRow(
            new ValueLabel(bundle.getString("DLG_MQ_CONFIRM_PASSWORD")),
            subscribeConfirmPassword = new TrackedPasswordField(14),
            2);

        // The two groups are stacked with an etched separator between them; setMargins is called
        // before each add, which gives the separator a 6, 0 margin and both groups a margin of 0.
        NorthwestPanel panel = new NorthwestPanel();

        panel.setMargins(0);
        panel.add(inBoundPanel, 2);

        panel.setMargins(6, 0);
        panel.add(new EtchedPanel(), 3);

        panel.setMargins(0);
        panel.add(outBoundPanel, 2);

        // This call must follow the creation of all sixteen fields, because an earlier call would
        // register null members with the validator.
        bindFields();

        IndentedRowPanel mainPanel = new PaddedRowPanel();

        mainPanel.add(panel, 3);
        mainPanel.add(createButtonPanel(), 2);

        this.getContentPane().add(mainPanel);

    }

    /**
     * Binds every field to its attribute of the connection document.
     */
    private void bindFields()
    {

        // During construction this is the first call to getConnectionDocument, so the document is
        // created here and becomes the target before any field is registered against it.
        MqSeriesConfiguration doc = getConnectionDocument();

        // Publish
        validator.register(
            publishHost,
            14083,
            doc,
            TextBinding.getInstance());

        validator.register(
            publishPort,
            14095,
            doc,
            TextBinding.getInstance());

        validator.register(
            publishQueueManager,
            14084,
            doc,
            TextBinding.getInstance());

        validator.register(
            publishQueue,
            14085,
            doc,
            TextBinding.getInstance());

        validator.register(
            publishChannel,
            14086,
            doc,
            TextBinding.getInstance());

        validator.register(
            publishUser,
            14087,
            doc,
            TextBinding.getInstance());

        // The password fields use EditFieldBinding, while every other field uses TextBinding.
        validator.register(
            publishPassword,
            14088,
            doc,
            EditFieldBinding.getInstance());

        // The confirmation field is bound to the same attribute code as the password, 14088, so
        // both fields map to one stored value; only the check in validateInput compares what the
        // user typed into each.
        validator.register(
            publishConfirmPassword,
            14088,
            doc,
            EditFieldBinding.getInstance());

        // Subscribe
        validator.register(
            subscribeHost,
            14089,
            doc,
            TextBinding.getInstance());

        validator.register(
            subscribePort,
            14096,
            doc,
            TextBinding.getInstance());

        validator.register(
            subscribeQueueManager,
            14090,
            doc,
            TextBinding.getInstance());

        validator.register(
            subscribeQueue,
            14091,
            doc,
            TextBinding.getInstance());

        validator.register(
            subscribeChannel,
            14092,
            doc,
            TextBinding.getInstance());

        validator.register(
            subscribeUser,
            14093,
            doc,
            TextBinding.getInstance());

        validator.register(
            subscribePassword,
            14094,
            doc,
            EditFieldBinding.getInstance());

        validator.register(
            subscribeConfirmPassword,
            14094,
            doc,
            EditFieldBinding.getInstance());

    }

    /**
     * Returns true when any of host, queue manager, queue or channel is non-empty. Port, user and
     * the passwords are not considered, so a group holding only a user and a password skips the
     * password match check.
     */
    private boolean hasPublishValues()
    {
        return publishHost.getText().length() != 0 || publishQueueManager.getText().length() != 0 || publishQueue.getText().length() != 0 || publishChannel.getText().length() != 0;
    }

    /**
     * Same test for the subscribe group, using its four matching fields.
     */
    private boolean hasSubscribeValues()
    {
        return subscribeHost.getText().length() != 0 || subscribeQueueManager.getText().length() != 0 || subscribeQueue.getText().length() != 0 || subscribeChannel.getText().length() != 0;
    }

    protected boolean validateInput()
    {
        // The inherited checks run first, and any failure there returns before the passwords are
        // compared.
        if (super.validateInput() == false)
        {
            return false;
        }

        // Passwords are compared with the Collator for the default locale rather than with
        // String.equals.
        Collator collator = Collator.getInstance();

        // Publish is checked before subscribe, and only the first mismatch is reported. For
        // example, with a publish host set and passwords "abc" and "abd", the inbound error is
        // shown and focus moves to the publish password field.
        if (hasPublishValues() &&
            collator.equals(
                publishPassword.getPasswordText(),
                publishConfirmPassword.getPasswordText())
                == false)
        {
            MessageDialogs.showMessage(
                this,
                bundle.getString("DLG_MQ_INBOUND_PWD_ERROR_MSG"),
                JOptionPane.ERROR_MESSAGE);
            publishPassword.requestFocus();
            return false;
        }

        // Reached only when the publish group is empty or its two passwords match.
        if (hasSubscribeValues() &&
            collator.equals(
                subscribePassword.getPasswordText(),
                subscribeConfirmPassword.getPasswordText())
                == false)
        {
            MessageDialogs.showMessage(
                this,
                bundle.getString("DLG_MQ_OUTBOUND_PWD_ERROR_MSG"),
                JOptionPane.ERROR_MESSAGE);
            subscribePassword.requestFocus();
            return false;
        }

        return true;
    }

    /**
     * When field validation passes, the caller's PartnerStore is flagged as modified. If the
     * connection document then reloads, the dialog is hidden or disposed and true is returned
     * without calling the base save. In every other case, including failed validation, the base
     * saveAndClose decides the result.
     */
    protected boolean saveAndClose()
    {
        if (validator.validate())
        {
            mqDocument.setModified(true);

            if (getConnectionDocument().loadRecord(false) == true)
            {
                hideOrDispose();

                return true;
            }
        }
        return super.saveAndClose();
    }

    /**
     * Override.
     */
    protected boolean canSave()
    {
        // The connection document is wrapped in a new MqDocument, whose validate returns a Vector
        // of StatusMessage entries; an empty Vector means the data can be saved.
        Vector issues =
            new MqDocument(getConnectionDocument())
                .validate();

        if (issues.isEmpty() == false)
        {
            // Only the first issue is shown. Its code is used to look up the registered control to
            // focus, and a code with no registered control leaves focus where it is.
            StatusMessage msg = (StatusMessage) issues.firstElement();
            MessageDialogs.showMessage(this, msg.getMessage(), JOptionPane.ERROR_MESSAGE);

            FocusableComponent comp = validator.getControl(msg.getCode());
            if (comp != null)
            {
                ((JComponent) comp).requestFocus();
            }

            return false;
        }

        return true;
    }

    /**
     * Creates the document on the first call and registers it as the target through setTarget;
     * later calls return the same instance, so commId, dbName and securityKey are read only at
     * that first call.
     */
    protected MqSeriesConfiguration getConnectionDocument()
    {
        // Create singleton document.
        if (connectionDocument == null)
        {
            connectionDocument =
                new MqSeriesConfiguration(
                    Toolbox.getDbConnection(),
                    dbName,
                    commId,
                    securityKey);
            setTarget(connectionDocument);
        }

        return connectionDocument;
    }

    /**
     * Field metadata for this dialog comes from the MetaConnectionStore singleton.
     */
    protected MetaStore createMeta()
    {
        return com.elronor.cybervan.meta.MetaConnectionStore.getInstance();
    }

}
