package com.elronor.cybervan.ui;

import com.elronor.cybervan.db.Persistable;
import com.elronor.cybervan.binding.EditFieldBinding;
import com.elronor.cybervan.binding.TextBinding;
import com.elronor.cybervan.document.DocumentBase;
import com.elronor.cybervan.document.DocumentServer;
import com.elronor.cybervan.document.JmsConfigDocument;
import com.elronor.cybervan.document.JmsDocument;
import com.elronor.cybervan.document.PartnerStore;
import com.elronor.cybervan.document.StatusMessage;
import com.elronor.cybervan.helper.MessageDialogs;
import com.elronor.cybervan.helper.Toolbox;
import com.elronor.cybervan.meta.ExtendedMeta;
import com.elronor.cybervan.meta.MetaStore;
import com.elronor.ui.ChangeTrackingTextField;
import com.elronor.ui.FocusableComponent;
import com.elronor.ui.IndentedForm;
import com.elronor.ui.IndentedRowPanel;
import com.elronor.ui.NorthwestPanel;
import com.elronor.ui.PaddedRowPanel;
import com.elronor.ui.EtchedPanel;
import com.elronor.ui.TitledPanel;
import com.elronor.ui.TrackedPasswordField;
import com.elronor.ui.ValueLabel;

import java.text.Collator;
import java.util.Vector;

import javax.swing.JComponent;
import javax.swing.JDialog;
import javax.swing.JFrame;
import javax.swing.JOptionPane;

/**
 * Manages inbound and outbound JMS endpoints.
 */
public class JmsSettingsDialog
    extends BaseDialog
    implements Persistable {
    /** Input for an inbound JNDI URL */
    private ChangeTrackingTextField jndiUrlInbound;

    /** Input for an inbound JNDI factory class */
    private ChangeTrackingTextField jndiFactoryInbound;

    /** Input for an inbound JNDI user */
    private ChangeTrackingTextField jndiUserInbound;

    /** Input for an inbound JNDI password */
    private TrackedPasswordField jndiPasswordInbound;

    /** Input for an inbound JNDI password */
    private TrackedPasswordField jndiConfirmInbound;

    /** Input for an inbound JMS queue factory class */
    private ChangeTrackingTextField jmsQueueFactoryInbound;

    /** Input for an inbound JMS queue name */
    private ChangeTrackingTextField jmsQueueInbound;

    /** Input for an inbound JMS user */
    private ChangeTrackingTextField jmsUserInbound;

    /** Input for an inbound JMS password */
    private TrackedPasswordField jmsPasswordInbound;

    /** Input for an inbound JMS password */
    private TrackedPasswordField jmsConfirmInbound;

    /** Input for an outbound JNDI URL */
    private ChangeTrackingTextField jndiUrlOutbound;

    /** Input for an outbound JNDI factory class */
    private ChangeTrackingTextField jndiFactoryOutbound;

    /** Input for an outbound JNDI user */
    private ChangeTrackingTextField jndiUserOutbound;

    /** Input for an outbound JNDI password */
    private TrackedPasswordField jndiPasswordOutbound;

    /** Input for an outbound JNDI password */
    private TrackedPasswordField jndiConfirmOutbound;

    /** Input for an outbound JMS queue factory class */
    private ChangeTrackingTextField jmsQueueFactoryOutbound;

    /** Input for an outbound JMS queue name */
    private ChangeTrackingTextField jmsQueueOutbound;

    /** Input for an outbound JMS user */
    private ChangeTrackingTextField jmsUserOutbound;

    /** Input for an outbound JMS password */
    private TrackedPasswordField jmsPasswordOutbound;

    /** Input for an outbound JMS password */
    private TrackedPasswordField jmsConfirmOutbound;

    /** The reference to the document passed to this dialog */
    private DocumentBase jmsDocument;

    /** The name of the community that this document is being managed under. */
    private String communityName;

    /** The name of the partner for which this document is being managed. */
    private String partnerName;

    /** The name of the database that the information is to be saved into. */
    private String databaseName;

    /** The sole document of this type */
    private JmsConfigDocument currentDocument;

    /**
     * Instantiates a dialog in which to manage the JMS settings.
     *
     * @param parentFrame The parent frame.
     * @param parentDialog The parent dialog.
     * @param document The document for initializing the form fields.
     * @param communityName The community in which this document is to be
     * managed.
     * @param databaseName The name of the database in which the party resides.
     * @param partnerName The partner for which this document is managed.
     */
    public JmsSettingsDialog(JFrame parentFrame, JDialog parentDialog,
        DocumentBase document, String communityName, String databaseName,
        String partnerName) {
        super(parentFrame, parentDialog, bundle.getString("DLG_JMS_TITLE"),
            document);
        // These three names must be set before buildLayout. buildLayout calls bindFields, which
        // calls getDocument, and getDocument builds the JmsConfigDocument from these names.
        this.communityName = communityName;
        this.databaseName = databaseName;
        this.partnerName = partnerName;
        buildLayout();
        // This is assigned after buildLayout, which does not use it: a PartnerStore, or the
        // DocumentServer of the 001 ServerConfigDialog.
        this.jmsDocument = document;

        // The record is loaded on the document that was passed in, but the lock is taken on this
        // dialog's own JmsConfigDocument, and only when the load succeeds.
        if (document.loadRecord(false)) {
            getDocument().lockDocument();
        }
    }

    /**
     * Initializes the form fields and entity properties.
     */
    protected void buildLayout() {
        // One variable is reused for all four titled panels. Each panel is added to its row panel
        // before the variable is reassigned.
        TitledPanel cardPanel;

        // Inbound panels
        //
        IndentedRowPanel inboundRows = new IndentedRowPanel();
        // The inbound and outbound sections mirror each other and share label keys. Any field
        // added to one side needs a matching field and binding on the other.
        inboundRows.add(new ValueLabel(
            bundle.getString("DLG_JMS_INBOUND")));

        IndentedForm inboundJndi = new IndentedForm();
        inboundJndi.addRow(new ValueLabel(
            bundle.getString("DLG_JMS_JNDI_URL")),
            jndiUrlInbound = new ChangeTrackingTextField(14),
            2);
        inboundJndi.addRow(new ValueLabel(
            bundle.getString("DLG_JMS_JNDI_FACTORY")),
            jndiFactoryInbound = new ChangeTrackingTextField(14),
            2);
        inboundJndi.addRow(new ValueLabel(
            bundle.getString("DLG_JMS_JNDI_USER")),
            jndiUserInbound = new ChangeTrackingTextField(14),
            2);
        inboundJndi.addRow(new ValueLabel(
            bundle.getString("DLG_JMS_JNDI_PASSWORD")),
            jndiPasswordInbound = new TrackedPasswordField(14),
            2);
        inboundJndi.addRow(new ValueLabel(
            bundle.getString("DLG_JMS_JNDI_CONFIRM_PASSWORD")),
            jndiConfirmInbound = new TrackedPasswordField(14),
            2);

        cardPanel = new TitledPanel(inboundJndi,
                bundle.getString("DLG_JMS_JNDI"));
        inboundRows.add(cardPanel, 2);

        IndentedForm inboundJms = new IndentedForm();
        inboundJms.addRow(new ValueLabel(
            bundle.getString("DLG_JMS_JMS_QUEUE_FACTORY")),
            jmsQueueFactoryInbound = new ChangeTrackingTextField(14),
            2);
        inboundJms.addRow(new ValueLabel(
            bundle.getString("DLG_JMS_JMS_QUEUE")),
            jmsQueueInbound = new ChangeTrackingTextField(14),
            2);
        inboundJms.addRow(new ValueLabel(
            bundle.getString("DLG_JMS_JMS_USER")),
            jmsUserInbound = new ChangeTrackingTextField(14),
            2);
        inboundJms.addRow(new ValueLabel(
            bundle.getString("DLG_JMS_JMS_PASSWORD")),
            jmsPasswordInbound = new TrackedPasswordField(14),
            2);
        inboundJms.addRow(new ValueLabel(
            bundle.getString("DLG_JMS_JMS_CONFIRM_PASSWORD")),
            jmsConfirmInbound = new TrackedPasswordField(14),
            2);

        cardPanel = new TitledPanel(inboundJms,
                bundle.getString("DLG_JMS_JMS"));
        inboundRows.add(cardPanel, 2);


        // Outbound panels
        //
        IndentedRowPanel outboundRows = new IndentedRowPanel();
        outboundRows.add(new ValueLabel(
            bundle.getString("DLG_JMS_OUTBOUND")));

        IndentedForm outboundJndi = new IndentedForm();
        outboundJndi.addRow(new ValueLabel(
            bundle.getString("DLG_JMS_JNDI_URL")),
            jndiUrlOutbound = new ChangeTrackingTextField(14),
            2);
        outboundJndi.addRow(new ValueLabel(
            bundle.getString("DLG_JMS_JNDI_FACTORY")),
            jndiFactoryOutbound = new ChangeTrackingTextField(14),
            2);
        outboundJndi.addRow(new ValueLabel(
            bundle.getString("DLG_JMS_JNDI_USER")),
            jndiUserOutbound = new ChangeTrackingTextField(14),
            2);
        outboundJndi.addRow(new ValueLabel(
            bundle.getString("DLG_JMS_JNDI_PASSWORD")),
            jndiPasswordOutbound = new TrackedPasswordField(14),
            2);
        outboundJndi.addRow(new ValueLabel(
            bundle.getString("DLG_JMS_JNDI_CONFIRM_PASSWORD")),
            jndiConfirmOutbound = new TrackedPasswordField(14),
            2);

        cardPanel = new TitledPanel(outboundJndi,
                bundle.getString("DLG_JMS_JNDI"));
        outboundRows.add(cardPanel, 2);

        IndentedForm outboundJms = new IndentedForm();
        outboundJms.addRow(new ValueLabel(
            bundle.getString("DLG_JMS_JMS_QUEUE_FACTORY")),
            jmsQueueFactoryOutbound = new ChangeTrackingTextField(14),
            2);
        outboundJms.addRow(new ValueLabel(
            bundle.getString("DLG_JMS_JMS_QUEUE")),
            jmsQueueOutbound = new ChangeTrackingTextField(14),
            2);
        outboundJms.addRow(new ValueLabel(
            bundle.getString("DLG_JMS_JMS_USER")),
            jmsUserOutbound = new ChangeTrackingTextField(14),
            2);
        outboundJms.addRow(new ValueLabel(
            bundle.getString("DLG_JMS_JMS_PASSWORD")),
            jmsPasswordOutbound = new TrackedPasswordField(14),
            2);
        outboundJms.addRow(new ValueLabel(
            bundle.getString("DLG_JMS_JMS_CONFIRM_PASSWORD")),
            jmsConfirmOutbound = new TrackedPasswordField(14),
            2);

        cardPanel = new TitledPanel(outboundJms,
                bundle.getString("DLG_JMS_JMS"));
        outboundRows.add(cardPanel, 2);


        // Put the inbound and outbound panels in a two-column panel...
        //
        NorthwestPanel contentPanel = new NorthwestPanel();
        // The two direction columns get zero margins, and the spacer between them gets 6, 0. Each
        // setMargins call is made just before the add it belongs to.
        contentPanel.setMargins(0);
        contentPanel.add(inboundRows, 2);
        contentPanel.setMargins(6, 0);
        contentPanel.add(new EtchedPanel(), 3);
        contentPanel.setMargins(0);
        contentPanel.add(outboundRows, 2);

        // This must run after every field above has been created, because each field is passed to
        // validator.bind. It is also the first call to getDocument, which creates the document and
        // sets it as the target.
        bindFields();

        IndentedRowPanel rows = new PaddedRowPanel();
        rows.add(contentPanel, 3);
        rows.add(createButtonPanel(), 2);
        getContentPane().add(rows);
    }

    /**
     * Binds the fields to the document. Text fields use a TextBinding,
     * password fields an EditFieldBinding.
     */
    private void bindFields() {
        JmsConfigDocument document = getDocument();

        // Each field is bound under a numeric code. Inbound uses 19203 to 19210 and outbound uses
        // 19211 to 19218. canSave maps error codes back to fields through these codes.
        validator.register(jndiUrlInbound,          19203,
            document, TextBinding.getInstance());
        validator.register(jndiFactoryInbound,      19204,
            document, TextBinding.getInstance());
        validator.register(jndiUserInbound,         19205,
            document, TextBinding.getInstance());
        // The password and its confirmation share code 19206, so both edit the same document
        // value. The check that they match is done in validateInput.
        validator.register(jndiPasswordInbound,     19206,
            document, EditFieldBinding.getInstance());
        validator.register(jndiConfirmInbound,      19206,
            document, EditFieldBinding.getInstance());
        validator.register(jmsQueueFactoryInbound,  19207,
            document, TextBinding.getInstance());
        validator.register(jmsQueueInbound,         19208,
            document, TextBinding.getInstance());
        validator.register(jmsUserInbound,          19209,
            document, TextBinding.getInstance());
        // The JMS password pair shares 19210, in the same way as the JNDI pair.
        validator.register(jmsPasswordInbound,      19210,
            document, EditFieldBinding.getInstance());
        validator.register(jmsConfirmInbound,       19210,
            document, EditFieldBinding.getInstance());

        validator.register(jndiUrlOutbound,         19211,
            document, TextBinding.getInstance());
        validator.register(jndiFactoryOutbound,     19212,
            document, TextBinding.getInstance());
        validator.register(jndiUserOutbound,        19213,
            document, TextBinding.getInstance());
        // The outbound passwords follow the same pattern: 19214 for the JNDI pair and 19218 for
        // the JMS pair.
        validator.register(jndiPasswordOutbound,    19214,
            document, EditFieldBinding.getInstance());
        validator.register(jndiConfirmOutbound,     19214,
            document, EditFieldBinding.getInstance());
        validator.register(jmsQueueFactoryOutbound, 19215,
            document, TextBinding.getInstance());
        validator.register(jmsQueueOutbound,        19216,
            document, TextBinding.getInstance());
        validator.register(jmsUserOutbound,         19217,
            document, TextBinding.getInstance());
        validator.register(jmsPasswordOutbound,     19218,
            document, EditFieldBinding.getInstance());
        validator.register(jmsConfirmOutbound,      19218,
            document, EditFieldBinding.getInstance());
    }

    /**
     * Determines if any of the inbound fields in this dialog contain values.
     *
     * @return True if at least one field contains text, otherwise false.
     */
    private boolean hasInboundValues () {

        // if any of the inbound fields contain text, the inbound JMS
        // configuration may be valid
        return (jndiUrlInbound.getText().length() != 0 ||
            jndiFactoryInbound.getText().length() != 0 ||
            jmsQueueFactoryInbound.getText().length() != 0 ||
            jmsQueueInbound.getText().length() != 0);
    }

    /**
     * Determines if any of the outbound fields in this dialog contain values.
     *
     * @return True if at least one field contains text, otherwise false.
     */
    private boolean hasOutboundValues () {

        // if any of the outbound fields contain text, the outbound JMS
        // configuration may be valid
        return (jndiUrlOutbound.getText().length() != 0 ||
            jndiFactoryOutbound.getText().length() != 0 ||
            jmsQueueFactoryOutbound.getText().length() != 0 ||
            jmsQueueOutbound.getText().length() != 0);
    }

    /**
     * Is the input on this dialog valid? If the superclass vetoes it, it's
     * invalid. In addition, verify that the password and confirm fields
     * match for the inbound and outbound settings that contain data.
     *
     * @return true if the data entered is valid.
     */
    protected boolean validateInput() {
        // Start with the superclass' idea of validity.
        boolean valid = super.validateInput();
        // The mismatch checks run only when the superclass accepts the input. Inbound is checked
        // before outbound, and the first mismatch shows its message, moves focus to the password
        // field and returns false.
        if (valid) {
            // enforce that password and confirm fields match when data is entered

            // inbound JNDI
            if (hasInboundValues() &&
                !Collator.getInstance().equals
                    (jndiPasswordInbound.getPasswordText(),
                 jndiConfirmInbound.getPasswordText())) {
                // hasInboundValues looks only at the URL, factory, queue factory and queue fields.
                // A section with only the user and password fields filled skips these checks.
                MessageDialogs.showMessage(this,
                    bundle.getString(
                        "DLG_JMS_INBOUND_JNDI_PWD_ERROR_MSG"),
                    JOptionPane.ERROR_MESSAGE);
                jndiPasswordInbound.requestFocus();
                return false;
            }

            // inbound JMS
            else if (hasInboundValues() &&
                !Collator.getInstance().equals
                     (jmsPasswordInbound.getPasswordText(),
                      jmsConfirmInbound.getPasswordText()) ) {
                MessageDialogs.showMessage(this,
                    bundle.getString(
                        "DLG_JMS_INBOUND_JMS_PWD_ERROR_MSG"),
                    JOptionPane.ERROR_MESSAGE);
                jmsPasswordInbound.requestFocus();
                return false;
            }

            // outbound JNDI
            if (hasOutboundValues() &&
                !Collator.getInstance().equals
                (jndiPasswordOutbound.getPasswordText(),
                 jndiConfirmOutbound.getPasswordText())) {
                MessageDialogs.showMessage(this,
                    bundle.getString(
                        "DLG_JMS_OUTBOUND_JNDI_PWD_ERROR_MSG"),
                    JOptionPane.ERROR_MESSAGE);
                jndiPasswordOutbound.requestFocus();
                return false;
            }

            // outbound JMS
            else if (hasOutboundValues() &&
                !Collator.getInstance().equals
                (jmsPasswordOutbound.getPasswordText(),
                 jmsConfirmOutbound.getPasswordText())) {
                MessageDialogs.showMessage(this,
                    bundle.getString(
                        "DLG_JMS_OUTBOUND_JMS_PWD_ERROR_MSG"),
                    JOptionPane.ERROR_MESSAGE);
                jmsPasswordOutbound.requestFocus();
                return false;
            }

        }

        return valid;
    }

    /**
     * Save the JMS configuration.
     *
     * @return true if the JMS data saved correctly.
     */
    protected boolean saveAndClose() {

        // When the validator passes, the document passed in is always marked modified, whether or
        // not the load below succeeds.
        if (validator.validate()) {
            // Mark the document passed to this dialog as modified.
            if (jmsDocument instanceof DocumentServer) ((DocumentServer) jmsDocument).setDirty(true);
            else ((PartnerStore) jmsDocument).setModified(true);

            // If the record loads, just close the dialog.
            if (getDocument().loadRecord(false))
                {
                // When the record loads, the dialog closes here and super.saveAndClose is skipped.
                // Otherwise, including when validation fails, the superclass handles the save.
                hideOrDispose();
                return true;
                }
        }

        return super.saveAndClose();
    }

    /**
     * Always perform more refined validation before commiting to the database.
     */
    protected boolean canSave () {

        // Validate the bean...
        JmsDocument beanValidator =
            new JmsDocument (getDocument());

        // Only the first error is reported, and focus moves to the field bound under that error's
        // code.
        Vector errors = beanValidator.validate ();
        if (!errors.isEmpty()) {
            StatusMessage error = (StatusMessage) errors.firstElement();
            MessageDialogs.showMessage (
                this, error.getMessage(), JOptionPane.ERROR_MESSAGE);
            FocusableComponent component = validator.getControl(error.getCode());

            // getComponent can return null when no field is bound under the code. The cast below
            // assumes that the bound components are JComponents.
            if (component != null) {
                ((JComponent) component).requestFocus();
            }
            return false;
        } else {
            return true;
        }
    }

    /**
     * Obtains a JmsConfigDocument to be be backed by this dialog.
     *
     * @return The sole instance of a JmsConfigDocument. If it is the first time
     *         it has been requested, it is created and set as the target.
     */
    protected JmsConfigDocument getDocument() {

        // The document is created once, on first use, which is during construction from
        // bindFields. setTarget is called only at that point.
        if (currentDocument == null) {
            currentDocument = new JmsConfigDocument(
                Toolbox.getDbConnection(), databaseName,
                communityName, partnerName);

            setTarget(currentDocument);
        }

        return currentDocument;
    }

    /**
     * Provides meta data for this dialog.
     *
     * @return The shared ExtendedMeta instance.
     */
    protected MetaStore createMeta () {
        // Every instance returns the same shared instance rather than creating new metadata.
        return ExtendedMeta.getInstance();
    }

}
