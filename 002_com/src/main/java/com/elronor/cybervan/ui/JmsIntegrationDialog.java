/*
 * Shows a two-tab settings dialog for JNDI and JMS connection values. Every input is registered
 * with the inherited validator under a numeric id against one SocketTimeoutConfiguration, which
 * getDocument4 creates lazily. The constructor builds all widgets once, so every field exists
 * before validation or saving. validateInput runs the base checks and then compares each password
 * with its confirmation field. It stops at the first mismatch with a message and moves focus to
 * that password field. saveAndClose first rewrites the metadata validators so a group's key fields
 * get a validator with lower bound 1 only while that group has text, then calls the base save.
 */
package com.elronor.cybervan.ui;

import com.elronor.cybervan.binding.EditFieldBinding;
import com.elronor.cybervan.binding.TextBinding;
import com.elronor.cybervan.db.Persistable;
import com.elronor.cybervan.document.SocketTimeoutConfiguration;
import com.elronor.cybervan.helper.MessageDialogs;
import com.elronor.cybervan.helper.Toolbox;
import com.elronor.cybervan.meta.MetaStore;
import com.elronor.cybervan.meta.StringLengthValidator;
import com.elronor.ui.ChangeTrackingTextField;
import com.elronor.ui.EtchedPanel;
import com.elronor.ui.FormPanel;
import com.elronor.ui.IndentedForm;
import com.elronor.ui.IndentedRowPanel;
import com.elronor.ui.NorthwestPanel;
import com.elronor.ui.PaddedRowPanel;
import com.elronor.ui.UrlDocument;
import com.elronor.ui.TitledPanel;
import com.elronor.ui.TrackedPasswordField;
import com.elronor.ui.TrackedTabbedPane;
import com.elronor.ui.ValueButton;
import com.elronor.ui.ValueLabel;

import java.awt.Component;
import java.text.Collator;

import javax.swing.AbstractButton;
import javax.swing.JFrame;
import javax.swing.JTabbedPane;

public class JmsIntegrationDialog extends BaseDialog implements Persistable {
    /**
     * Fields in this first group are created by createEventsPanel at 25 columns and registered
     * under ids 6184 to 6191; hasDocumentValues and validateJndiPasswords read them.
     */
    private ChangeTrackingTextField documentsJndiUrlField;
    private ChangeTrackingTextField documentsJndiFactoryField;
    private ChangeTrackingTextField documentsJndiUserField;
    private TrackedPasswordField documentsJndiPasswordField;
    private TrackedPasswordField documentsJndiConfirmPasswordField;
    private ChangeTrackingTextField documentsJmsTopicField;
    private ChangeTrackingTextField documentsJmsTopicFactoryField;
    private ChangeTrackingTextField documentsJmsUserField;
    private TrackedPasswordField documentsJmsPasswordField;
    private TrackedPasswordField documentsJmsConfirmPasswordField;
    /**
     * Inbound fields are created by createDocumentsPanel at 14 columns and registered under ids
     * 6207 to 6214.
     */
    private ChangeTrackingTextField eventsInboundUrlField;
    private ChangeTrackingTextField eventsInboundFactoryField;
    private ChangeTrackingTextField eventsInboundUserField;
    private TrackedPasswordField eventsInboundPasswordField;
    private TrackedPasswordField eventsInboundConfirmPasswordField;
    private ChangeTrackingTextField eventsInboundQueueFactoryField;
    private ChangeTrackingTextField eventsInboundQueueField;
    private ChangeTrackingTextField eventsInboundJmsUserField;
    private TrackedPasswordField eventsInboundJmsPasswordField;
    private TrackedPasswordField eventsInboundJmsConfirmPasswordField;
    /**
     * Outbound fields mirror the inbound set, registered under ids 6215 to 6222, each eight above
     * its inbound counterpart.
     */
    private ChangeTrackingTextField eventsOutboundUrlField;
    private ChangeTrackingTextField eventsOutboundFactoryField;
    private ChangeTrackingTextField eventsOutboundUserField;
    private TrackedPasswordField eventsOutboundPasswordField;
    private TrackedPasswordField eventsOutboundConfirmPasswordField;
    private ChangeTrackingTextField eventsOutboundQueueFactoryField;
    private ChangeTrackingTextField eventsOutboundQueueField;
    private ChangeTrackingTextField eventsOutboundJmsUserField;
    private TrackedPasswordField eventsOutboundJmsPasswordField;
    private TrackedPasswordField eventsOutboundJmsConfirmPasswordField;
    /**
     * Null until getDocument4 first runs, then reused, so every registered field and the metadata
     * edited on save refer to this one object.
     */
    private SocketTimeoutConfiguration timeoutConfig;
    /**
     * Resolved from the inherited bundle once, at class load; the same strings label the form rows
     * and are passed to the StringLengthValidator instances built on save.
     */
    private static final String jndiFactoryLabel = bundle
            .getString("DLG_GBL_JMS_INTEGRATION_JNDI_FACTORY");
    private static final String jndiUrlLabel = bundle
            .getString("DLG_GBL_JMS_INTEGRATION_JNDI_URL");
    private static final String jndiUsernameLabel = bundle
            .getString("DLG_GBL_JMS_INTEGRATION_JNDI_USERNAME");
    private static final String jndiPasswordLabel = bundle
            .getString("DLG_GBL_JMS_INTEGRATION_JNDI_PASSWORD");
    private static final String jmsTopicFactoryLabel = bundle
            .getString("DLG_GBL_JMS_INTEGRATION_JMS_TOPIC_FACTORY");
    private static final String jmsTopicLabel = bundle
            .getString("DLG_GBL_JMS_INTEGRATION_JMS_TOPIC");
    private static final String jmsUsernameLabel = bundle
            .getString("DLG_GBL_JMS_INTEGRATION_JMS_USERNAME");
    private static final String jmsPasswordLabel = bundle
            .getString("DLG_GBL_JMS_INTEGRATION_JMS_PASSWORD");
    /**
     * These events labels are used by both the inbound and the outbound forms, so one bundle entry
     * changes both places.
     */
    private static final String eventsJndiUrlLabel = bundle
            .getString("DLG_GBL_JMS_JNDI_URL");
    private static final String eventsJndiFactoryLabel = bundle
            .getString("DLG_GBL_JMS_JNDI_FACTORY");
    private static final String eventsJndiUserLabel = bundle
            .getString("DLG_GBL_JMS_JNDI_USER");
    private static final String eventsJndiPasswordLabel = bundle
            .getString("DLG_GBL_JMS_JNDI_PASSWORD");
    private static final String eventsJmsQueueFactoryLabel = bundle
            .getString("DLG_GBL_JMS_JMS_QUEUE_FACTORY");
    private static final String eventsJmsQueueLabel = bundle
            .getString("DLG_GBL_JMS_JMS_QUEUE");
    private static final String eventsJmsUserLabel = bundle
            .getString("DLG_GBL_JMS_JMS_USER");
    private static final String eventsJmsPasswordLabel = bundle
            .getString("DLG_GBL_JMS_JMS_PASSWORD");

    /**
     * Layout is built inside the constructor, so all field references are non-null before any
     * validate or save method can be called.
     */
    public JmsIntegrationDialog(JFrame frame) {
        super(frame, bundle.getString("DLG_GBL_JMS_INTEGRATION_TITLE"));
        this.buildLayout();
    }

    /**
     * The tab titled by the documents key is added first and holds the inbound and outbound form;
     * the tab titled by the events key holds the JNDI and JMS form. Because createDocumentsPanel
     * runs first, its getDocument4 call is the one that creates the shared configuration.
     */
    protected void buildLayout() {
        JTabbedPane pane = new TrackedTabbedPane();
        pane.addTab(bundle.getString("DLG_GBL_JMS_INTEGRATION_DOCUMENTS_TAB"),
                this.createDocumentsPanel());
        pane.addTab(bundle.getString("DLG_GBL_JMS_INTEGRATION_EVENTS_TAB"),
                this.createEventsPanel());
        FormPanel buttonPanel = new FormPanel(false);
        ValueButton okButton;
        buttonPanel.add(okButton = new ValueButton(bundle.getString("OK_BUTTON")));
        // Made the root pane's default button, so pressing Enter in a field activates OK.
        this.getRootPane().setDefaultButton(okButton);
        okButton.addActionListener(new FocusFieldListener(this));
        AbstractButton cancelButton;
        buttonPanel.add(cancelButton = new ValueButton(bundle.getString("CANCEL_BUTTON")));
        cancelButton.addActionListener(new DialogCloseListener(this));
        IndentedRowPanel contentPanel = new PaddedRowPanel();
        contentPanel.add(pane, 1);
        contentPanel.add(buttonPanel, 2);
        this.getContentPane().add(contentPanel);
    }

    /**
     * Builds the form registered under ids 6184 to 6191 and returns it for the tab titled by the
     * events key. Text fields are registered with TextBinding and password fields with
     * EditFieldBinding, each right after the field is created, against the configuration returned
     * by getDocument4.
     */
    private Component createEventsPanel() {
        // Same instance that createDocumentsPanel already obtained, since getDocument4 only
        // constructs on its first call.
        SocketTimeoutConfiguration document = this.getDocument4();
        IndentedForm jndiForm;
        (jndiForm = new IndentedForm()).setMargins(8, 1);
        (jndiForm).addRow(
                new ValueLabel(jndiUrlLabel),
                this.documentsJndiUrlField = new ChangeTrackingTextField(
                        new UrlDocument(), 25), 2);
        this.validator.register(this.documentsJndiUrlField, 6184, document,
                TextBinding.getInstance());
        (jndiForm).addRow(
                new ValueLabel(jndiFactoryLabel),
                this.documentsJndiFactoryField = new ChangeTrackingTextField(
                        25), 2);
        this.validator.register(this.documentsJndiFactoryField, 6185, document,
                TextBinding.getInstance());
        (jndiForm).addRow(
                new ValueLabel(jndiUsernameLabel),
                this.documentsJndiUserField = new ChangeTrackingTextField(25),
                2);
        this.validator.register(this.documentsJndiUserField, 6186, document,
                TextBinding.getInstance());
        (jndiForm)
                .addRow(
                        new ValueLabel(jndiPasswordLabel),
                        this.documentsJndiPasswordField = new TrackedPasswordField(
                                25), 2);
        this.validator.register(this.documentsJndiPasswordField, 6187, document,
                EditFieldBinding.getInstance());
        (jndiForm)
                .addRow(
                        new ValueLabel(
                                bundle
                                        .getString("DLG_GBL_JMS_INTEGRATION_JNDI_CONFIRM_PASSWORD")),
                        this.documentsJndiConfirmPasswordField = new TrackedPasswordField(
                                25), 2);
        // Registered under 6187, the same id as the password field above, so both fields are tied
        // to one attribute; their contents are compared only in validateJndiPasswords.
        this.validator.register(this.documentsJndiConfirmPasswordField, 6187,
                document, EditFieldBinding.getInstance());
        IndentedForm jmsForm;
        (jmsForm = new IndentedForm()).setMargins(8, 1);
        (jmsForm).addRow(
                new ValueLabel(jmsTopicLabel),
                this.documentsJmsTopicField = new ChangeTrackingTextField(25),
                2);
        // Topic uses 6189 and topic factory 6188, although topic is shown first;
        // saveDocumentMetaFields pairs 6189 with the topic label and 6188 with the topic factory
        // label the same way.
        this.validator.register(this.documentsJmsTopicField, 6189, document,
                TextBinding.getInstance());
        (jmsForm)
                .addRow(
                        new ValueLabel(jmsTopicFactoryLabel),
                        this.documentsJmsTopicFactoryField = new ChangeTrackingTextField(
                                25), 2);
        this.validator.register(this.documentsJmsTopicFactoryField, 6188,
                document, TextBinding.getInstance());
        (jmsForm).addRow(new ValueLabel(jmsUsernameLabel),
                this.documentsJmsUserField = new ChangeTrackingTextField(25), 2);
        this.validator.register(this.documentsJmsUserField, 6190, document,
                TextBinding.getInstance());
        (jmsForm)
                .addRow(
                        new ValueLabel(jmsPasswordLabel),
                        this.documentsJmsPasswordField = new TrackedPasswordField(
                                25), 2);
        this.validator.register(this.documentsJmsPasswordField, 6191, document,
                EditFieldBinding.getInstance());
        (jmsForm)
                .addRow(
                        new ValueLabel(
                                bundle
                                        .getString("DLG_GBL_JMS_INTEGRATION_JMS_CONFIRM_PASSWORD")),
                        this.documentsJmsConfirmPasswordField = new TrackedPasswordField(
                                25), 2);
        // Shares id 6191 with the JMS password field, as the JNDI confirmation shares 6187.
        this.validator.register(this.documentsJmsConfirmPasswordField, 6191,
                document, EditFieldBinding.getInstance());
        // The JNDI and JMS groups are each wrapped in a titled border and placed together in one
        // form inside this panel.
        IndentedRowPanel panel = new PaddedRowPanel();
        TitledPanel jndiPanel = new TitledPanel(jndiForm,
                bundle.getString("DLG_GBL_JMS_INTEGRATION_JNDI"));
        TitledPanel jmsPanel = new TitledPanel(jmsForm,
                bundle.getString("DLG_GBL_JMS_INTEGRATION_JMS"));
        IndentedForm formsPanel;
        (formsPanel = new IndentedForm()).setMargins(0, 4);
        (formsPanel).add(jndiPanel, 2);
        (formsPanel).add(jmsPanel, 2);
        panel.add(formsPanel);
        panel.addBlankCell();
        return panel;
    }

    /**
     * Builds the form registered under ids 6207 to 6222 and returns it for the tab titled by the
     * documents key. Each direction gets a caption label, a titled JNDI group and a titled JMS
     * group, and the two directions are separated by an etched panel.
     */
    private Component createDocumentsPanel() {
        SocketTimeoutConfiguration document = this.getDocument4();
        // Inbound column: caption, then the JNDI group (6207 to 6210), then the JMS group (6211 to
        // 6214).
        IndentedRowPanel inboundPanel;
        (inboundPanel = new IndentedRowPanel()).setMargins(0, 4);
        (inboundPanel).add(new ValueLabel(bundle.getString("DLG_GBL_JMS_INBOUND")));
        IndentedForm inboundJndiForm;
        (inboundJndiForm = new IndentedForm()).setMargins(8, 1);
        (inboundJndiForm).addRow(
                new ValueLabel(eventsJndiUrlLabel),
                this.eventsInboundUrlField = new ChangeTrackingTextField(14),
                2);
        this.validator.register(this.eventsInboundUrlField, 6207, document,
                TextBinding.getInstance());
        (inboundJndiForm).addRow(
                new ValueLabel(eventsJndiFactoryLabel),
                this.eventsInboundFactoryField = new ChangeTrackingTextField(14),
                2);
        this.validator.register(this.eventsInboundFactoryField, 6208, document,
                TextBinding.getInstance());
        (inboundJndiForm).addRow(new ValueLabel(eventsJndiUserLabel),
                this.eventsInboundUserField = new ChangeTrackingTextField(14),
                2);
        this.validator.register(this.eventsInboundUserField, 6209, document,
                TextBinding.getInstance());
        (inboundJndiForm)
                .addRow(
                        new ValueLabel(eventsJndiPasswordLabel),
                        this.eventsInboundPasswordField = new TrackedPasswordField(
                                14), 2);
        this.validator.register(this.eventsInboundPasswordField, 6210, document,
                EditFieldBinding.getInstance());
        (inboundJndiForm)
                .addRow(
                        new ValueLabel(
                                bundle
                                        .getString("DLG_GBL_JMS_JNDI_CONFIRM_PASSWORD")),
                        this.eventsInboundConfirmPasswordField = new TrackedPasswordField(
                                14), 2);
        // Shares id 6210 with the inbound JNDI password field; validateEventPasswords compares the
        // two.
        this.validator.register(this.eventsInboundConfirmPasswordField, 6210,
                document, EditFieldBinding.getInstance());
        (inboundPanel).add(new TitledPanel(inboundJndiForm, bundle
                .getString("DLG_GBL_JMS_JNDI")), 2);
        IndentedForm inboundJmsForm;
        (inboundJmsForm = new IndentedForm()).setMargins(8, 1);
        (inboundJmsForm)
                .addRow(
                        new ValueLabel(eventsJmsQueueFactoryLabel),
                        this.eventsInboundQueueFactoryField = new ChangeTrackingTextField(
                                14), 2);
        this.validator.register(this.eventsInboundQueueFactoryField, 6211,
                document, TextBinding.getInstance());
        (inboundJmsForm).addRow(new ValueLabel(eventsJmsQueueLabel),
                this.eventsInboundQueueField = new ChangeTrackingTextField(14), 2);
        this.validator.register(this.eventsInboundQueueField, 6212, document,
                TextBinding.getInstance());
        (inboundJmsForm).addRow(new ValueLabel(eventsJmsUserLabel),
                this.eventsInboundJmsUserField = new ChangeTrackingTextField(
                        14), 2);
        this.validator.register(this.eventsInboundJmsUserField, 6213, document,
                TextBinding.getInstance());
        (inboundJmsForm)
                .addRow(
                        new ValueLabel(eventsJmsPasswordLabel),
                        this.eventsInboundJmsPasswordField = new TrackedPasswordField(
                                14), 2);
        this.validator.register(this.eventsInboundJmsPasswordField, 6214,
                document, EditFieldBinding.getInstance());
        (inboundJmsForm)
                .addRow(
                        new ValueLabel(
                                bundle
                                        .getString("DLG_GBL_JMS_JMS_CONFIRM_PASSWORD")),
                        this.eventsInboundJmsConfirmPasswordField = new TrackedPasswordField(
                                14), 2);
        // Shares id 6214 with the inbound JMS password field.
        this.validator.register(this.eventsInboundJmsConfirmPasswordField,
                6214, document, EditFieldBinding.getInstance());
        (inboundPanel).add(new TitledPanel(inboundJmsForm, bundle.getString("DLG_GBL_JMS_JMS")),
                2);
        // Outbound column has the same structure and labels as inbound, with every id offset by
        // eight, e.g. URL 6207 becomes 6215 and queue 6212 becomes 6220.
        IndentedRowPanel outboundPanel = new IndentedRowPanel();
        (outboundPanel).setMargins(0, 4);
        (outboundPanel).add(new ValueLabel(bundle.getString("DLG_GBL_JMS_OUTBOUND")));
        IndentedForm outboundJndiForm;
        (outboundJndiForm = new IndentedForm()).setMargins(8, 1);
        (outboundJndiForm).addRow(
                new ValueLabel(eventsJndiUrlLabel),
                this.eventsOutboundUrlField = new ChangeTrackingTextField(14),
                2);
        this.validator.register(this.eventsOutboundUrlField, 6215, document,
                TextBinding.getInstance());
        (outboundJndiForm).addRow(
                new ValueLabel(eventsJndiFactoryLabel),
                this.eventsOutboundFactoryField = new ChangeTrackingTextField(14),
                2);
        this.validator.register(this.eventsOutboundFactoryField, 6216, document,
                TextBinding.getInstance());
        (outboundJndiForm).addRow(new ValueLabel(eventsJndiUserLabel),
                this.eventsOutboundUserField = new ChangeTrackingTextField(14),
                2);
        this.validator.register(this.eventsOutboundUserField, 6217, document,
                TextBinding.getInstance());
        (outboundJndiForm)
                .addRow(
                        new ValueLabel(eventsJndiPasswordLabel),
                        this.eventsOutboundPasswordField = new TrackedPasswordField(
                                14), 2);
        this.validator.register(this.eventsOutboundPasswordField, 6218, document,
                EditFieldBinding.getInstance());
        (outboundJndiForm)
                .addRow(
                        new ValueLabel(
                                bundle
                                        .getString("DLG_GBL_JMS_JNDI_CONFIRM_PASSWORD")),
                        this.eventsOutboundConfirmPasswordField = new TrackedPasswordField(
                                14), 2);
        // Shares id 6218 with the outbound JNDI password field.
        this.validator.register(this.eventsOutboundConfirmPasswordField, 6218,
                document, EditFieldBinding.getInstance());
        (outboundPanel).add(new TitledPanel(outboundJndiForm, bundle
                .getString("DLG_GBL_JMS_JNDI")), 2);
        IndentedForm outboundJmsForm;
        (outboundJmsForm = new IndentedForm()).setMargins(8, 1);
        (outboundJmsForm)
                .addRow(
                        new ValueLabel(eventsJmsQueueFactoryLabel),
                        this.eventsOutboundQueueFactoryField = new ChangeTrackingTextField(
                                14), 2);
        this.validator.register(this.eventsOutboundQueueFactoryField, 6219,
                document, TextBinding.getInstance());
        (outboundJmsForm)
                .addRow(
                        new ValueLabel(eventsJmsQueueLabel),
                        this.eventsOutboundQueueField = new ChangeTrackingTextField(
                                14), 2);
        this.validator.register(this.eventsOutboundQueueField, 6220, document,
                TextBinding.getInstance());
        (outboundJmsForm)
                .addRow(
                        new ValueLabel(eventsJmsUserLabel),
                        this.eventsOutboundJmsUserField = new ChangeTrackingTextField(
                                14), 2);
        this.validator.register(this.eventsOutboundJmsUserField, 6221, document,
                TextBinding.getInstance());
        (outboundJmsForm)
                .addRow(
                        new ValueLabel(eventsJmsPasswordLabel),
                        this.eventsOutboundJmsPasswordField = new TrackedPasswordField(
                                14), 2);
        this.validator.register(this.eventsOutboundJmsPasswordField, 6222,
                document, EditFieldBinding.getInstance());
        (outboundJmsForm)
                .addRow(
                        new ValueLabel(
                                bundle
                                        .getString("DLG_GBL_JMS_JMS_CONFIRM_PASSWORD")),
                        this.eventsOutboundJmsConfirmPasswordField = new TrackedPasswordField(
                                14), 2);
        // Shares id 6222 with the outbound JMS password field.
        this.validator.register(this.eventsOutboundJmsConfirmPasswordField,
                6222, document, EditFieldBinding.getInstance());
        (outboundPanel).add(new TitledPanel(outboundJmsForm, bundle.getString("DLG_GBL_JMS_JMS")),
                2);
        // Margins are set before each add, giving the etched separator different margins from the
        // two direction panels on either side of it.
        NorthwestPanel northwestPanel;
        (northwestPanel = new NorthwestPanel()).setMargins(0);
        (northwestPanel).add(inboundPanel, 2);
        (northwestPanel).setMargins(6, 0);
        (northwestPanel).add(new EtchedPanel(), 3);
        (northwestPanel).setMargins(0);
        (northwestPanel).add(outboundPanel, 2);
        IndentedRowPanel contentPanel;
        (contentPanel = new PaddedRowPanel()).add(northwestPanel, 3);
        return contentPanel;
    }

    /**
     * Evaluated with short-circuit AND in this order: base checks, then the JNDI/JMS pairs, then
     * the inbound/outbound pairs. The first false stops the chain, so at most one of these
     * password messages appears per attempt.
     */
    protected boolean validateInput() {
        return super.validateInput() && this.validateJndiPasswords()
                && this.validateEventPasswords();
    }

    /**
     * Compares each password with its confirmation after trimming both, using equals on the
     * default-locale Collator rather than String.equals. Surrounding spaces never cause a
     * mismatch: " pw " against "pw" passes. On a mismatch it shows the error, focuses the password
     * field and returns false. If both pairs match, it returns the base validateInput result,
     * which validateInput has already evaluated before reaching here.
     */
    private boolean validateJndiPasswords() {
        Collator collator;
        // The collator is kept in a local so the JMS pair below is compared with the same
        // instance.
        if (!(
                collator = Collator.getInstance()).equals(
                this.documentsJndiPasswordField.getPasswordText().trim(),
                this.documentsJndiConfirmPasswordField.getPasswordText().trim())) {
            MessageDialogs
                    .showMessage(
                            this,
                            bundle
                                    .getString("DLG_GBL_JMS_INTEGRATION_JNDI_PWD_ERROR_MSG"),
                            0);
            this.documentsJndiPasswordField.requestFocus();
            return false;
        } else if (!collator.equals(
                this.documentsJmsPasswordField.getPasswordText().trim(),
                this.documentsJmsConfirmPasswordField.getPasswordText().trim())) {
            MessageDialogs
                    .showMessage(
                            this,
                            bundle
                                    .getString("DLG_GBL_JMS_INTEGRATION_JNDI_JMS_PWD_ERROR_MSG"),
                            0);
            this.documentsJmsPasswordField.requestFocus();
            return false;
        } else {
            return super.validateInput();
        }
    }

    /**
     * Unlike validateJndiPasswords, these comparisons do not trim, so "pw " against "pw" fails.
     * Each direction is checked only when its has...Values method finds text, so mismatched
     * passwords in a direction whose URL, factory, queue factory and queue are all empty still
     * pass. Inbound is checked before outbound, and within each direction JNDI comes before JMS.
     */
    private boolean validateEventPasswords() {
        Collator.getInstance();
        // Skipped entirely when the four inbound key fields are empty.
        if (this.hasInboundValues()) {
            if (!Collator.getInstance().equals(
                    this.eventsInboundPasswordField.getPasswordText(),
                    this.eventsInboundConfirmPasswordField.getPasswordText())) {
                MessageDialogs
                        .showMessage(
                                this,
                                bundle
                                        .getString("DLG_GBL_JMS_INBOUND_JNDI_PWD_ERROR_MSG"),
                                0);
                this.eventsInboundPasswordField.requestFocus();
                return false;
            }
            if (!Collator.getInstance()
                    .equals(
                            this.eventsInboundJmsPasswordField
                                    .getPasswordText(),
                            this.eventsInboundJmsConfirmPasswordField
                                    .getPasswordText())) {
                MessageDialogs.showMessage(this, bundle
                        .getString("DLG_GBL_JMS_INBOUND_JMS_PWD_ERROR_MSG"), 0);
                this.eventsInboundJmsPasswordField.requestFocus();
                return false;
            }
        }
        // Reached only when every inbound pair matched or inbound was empty.
        if (this.hasOutboundValues()) {
            if (!Collator.getInstance()
                    .equals(
                            this.eventsOutboundPasswordField.getPasswordText(),
                            this.eventsOutboundConfirmPasswordField
                                    .getPasswordText())) {
                MessageDialogs
                        .showMessage(
                                this,
                                bundle
                                        .getString("DLG_GBL_JMS_OUTBOUND_JNDI_PWD_ERROR_MSG"),
                                0);
                this.eventsOutboundPasswordField.requestFocus();
                return false;
            } else {
                // Checked only after the outbound JNDI pair matched, so only one outbound message
                // can appear.
                if (!Collator.getInstance()
                        .equals(
                                this.eventsOutboundJmsPasswordField
                                        .getPasswordText(),
                                this.eventsOutboundJmsConfirmPasswordField
                                        .getPasswordText())) {
                    MessageDialogs.showMessage(this, bundle
                            .getString("DLG_GBL_JMS_OUTBOUND_JMS_PWD_ERROR_MSG"),
                            0);
                    this.eventsOutboundJmsPasswordField.requestFocus();
                    return false;
                }
            }
        }

        // Reached when every checked pair matches or when both directions are empty.
        return true;
    }

    /**
     * Validators are rewritten before the base save, so whether each key field has a validator
     * matches the field contents at the moment of saving.
     */
    protected boolean saveAndClose() {
        this.saveMetaFields();
        return super.saveAndClose();
    }

    /**
     * Only URL, factory, topic and topic factory count; a user name or password alone leaves the
     * group empty. Length is taken untrimmed, so a single space counts as a value.
     */
    private boolean hasDocumentValues() {
        return this.documentsJndiUrlField.getText().length() != 0
                || this.documentsJndiFactoryField.getText().length() != 0
                || this.documentsJmsTopicField.getText().length() != 0
                || this.documentsJmsTopicFactoryField.getText().length() != 0;
    }

    /**
     * Inbound counterpart: URL, factory, queue factory and queue count, while user and password
     * entries do not.
     */
    private boolean hasInboundValues() {
        return this.eventsInboundUrlField.getText().length() != 0
                || this.eventsInboundFactoryField.getText().length() != 0
                || this.eventsInboundQueueFactoryField.getText().length() != 0
                || this.eventsInboundQueueField.getText().length() != 0;
    }

    /**
     * Same four-field rule for outbound; it decides both the password checks and the validators
     * set on save.
     */
    private boolean hasOutboundValues() {
        return this.eventsOutboundUrlField.getText().length() != 0
                || this.eventsOutboundFactoryField.getText().length() != 0
                || this.eventsOutboundQueueFactoryField.getText().length() != 0
                || this.eventsOutboundQueueField.getText().length() != 0;
    }

    /**
     * Document fields are handled before event fields; the two helpers touch disjoint ids.
     */
    private void saveMetaFields() {
        this.saveDocumentMetaFields();
        this.saveEventMetaFields();
    }

    // Fields become required only while their section has any value entered.
    private void saveDocumentMetaFields() {
        // Descriptor of the shared configuration, which is the same object the fields were
        // registered against.
        MetaStore meta = this.createMeta();
        if (this.hasDocumentValues()) {
            // Each validator gets the row label, 1 and the int already stored in the metadata
            // under the same id. Example: with only the topic filled, hasDocumentValues is true,
            // so all four ids get a validator, including the still-empty URL.
            meta.setValidator(6184, new StringLengthValidator(
                    jndiUrlLabel, 1, meta
                            .getIntValue(6184)));
            meta.setValidator(6185, new StringLengthValidator(
                    jndiFactoryLabel, 1, meta
                            .getIntValue(6185)));
            meta.setValidator(6189, new StringLengthValidator(
                    jmsTopicLabel, 1, meta
                            .getIntValue(6189)));
            meta.setValidator(6188, new StringLengthValidator(
                    jmsTopicFactoryLabel, 1, meta
                            .getIntValue(6188)));
        } else {
            // User and password ids (6186, 6187, 6190, 6191) are never given or stripped of
            // validators here, in either branch.
            meta.removeValidator(6184);
            meta.removeValidator(6185);
            meta.removeValidator(6189);
            meta.removeValidator(6188);
        }
    }

    /**
     * Inbound and outbound are decided independently. Example: inbound URL filled and outbound
     * blank sets validators on 6207, 6208, 6211 and 6212, and removes those on 6215, 6216, 6219
     * and 6220.
     */
    private void saveEventMetaFields() {
        MetaStore meta = this.createMeta();
        // Same rule as for the document group: lower bound 1 and the stored int for each id while
        // any inbound key field has text.
        if (this.hasInboundValues()) {
            meta.setValidator(6207, new StringLengthValidator(
                    eventsJndiUrlLabel, 1, meta
                            .getIntValue(6207)));
            meta.setValidator(6208, new StringLengthValidator(
                    eventsJndiFactoryLabel, 1, meta
                            .getIntValue(6208)));
            meta.setValidator(6211, new StringLengthValidator(
                    eventsJmsQueueFactoryLabel, 1, meta
                            .getIntValue(6211)));
            meta.setValidator(6212, new StringLengthValidator(
                    eventsJmsQueueLabel, 1, meta
                            .getIntValue(6212)));
        } else {
            meta.removeValidator(6207);
            meta.removeValidator(6208);
            meta.removeValidator(6211);
            meta.removeValidator(6212);
        }

        // Uses the same labels as inbound, so the validator on each outbound id carries the same
        // label as its inbound counterpart.
        if (this.hasOutboundValues()) {
            meta.setValidator(6215, new StringLengthValidator(
                    eventsJndiUrlLabel, 1, meta
                            .getIntValue(6215)));
            meta.setValidator(6216, new StringLengthValidator(
                    eventsJndiFactoryLabel, 1, meta
                            .getIntValue(6216)));
            meta.setValidator(6219, new StringLengthValidator(
                    eventsJmsQueueFactoryLabel, 1, meta
                            .getIntValue(6219)));
            meta.setValidator(6220, new StringLengthValidator(
                    eventsJmsQueueLabel, 1, meta
                            .getIntValue(6220)));
        } else {
            meta.removeValidator(6215);
            meta.removeValidator(6216);
            meta.removeValidator(6219);
            meta.removeValidator(6220);
        }

    }

    /**
     * On the first call, builds the configuration from the Toolbox database connection and hands
     * it to setTarget; later calls return that same instance. The first call comes from
     * createDocumentsPanel during construction.
     */
    protected SocketTimeoutConfiguration getDocument4() {
        if (this.timeoutConfig == null) {
            this.timeoutConfig = new SocketTimeoutConfiguration(Toolbox
                    .getDbConnection());
            // Set only once, at creation, so the dialog's target and the object the fields were
            // registered against stay the same.
            this.setTarget(this.timeoutConfig);
        }

        return this.timeoutConfig;
    }

    /**
     * Not cached: each call asks the configuration for its descriptor, and each of the two save
     * helpers calls it once.
     */
    protected MetaStore createMeta() {
        return this.getDocument4().getMetaDescriptor();
    }
}
