/*
 * Builds a tabbed Swing dialog for editing JNDI and JMS connection settings held in a
 * SystemSettings document: an events tab with one JNDI group and one JMS topic group, and a
 * documents tab with inbound and outbound JNDI and JMS queue groups. Each text and password field
 * is bound through FieldBinder to a numeric column of the one document that getDocument8 loads
 * lazily and caches, and each password field shares its column with its confirmation field. On OK,
 * validateForm runs base validation and then checks that every password matches its confirmation.
 * applyOk then adds or removes length validators in the document's meta settings, depending on
 * which groups have key fields filled, before deferring to the base class.
 */
package com.elronor.cybervan.ui;

import java.awt.Component;
import java.text.Collator;

import javax.swing.JFrame;
import javax.swing.JOptionPane;

import com.elronor.cybervan.binding.SelectorBinder;
import com.elronor.cybervan.binding.TextFieldBinder;
import com.elronor.cybervan.db.DataListener;
import com.elronor.cybervan.document.SystemSettings;
import com.elronor.cybervan.helper.Dialogs;
import com.elronor.cybervan.meta.MetaSettings;
import com.elronor.cybervan.meta.StringLengthValidator;
import com.elronor.ui.CheckableLabel;
import com.elronor.ui.ChangeTrackingTextField;
import com.elronor.ui.EtchedSpacerPanelAlt;
import com.elronor.ui.IndentedFormPanel;
import com.elronor.ui.PaddedPanel;
import com.elronor.ui.PasswordField;
import com.elronor.ui.RowPanel;
import com.elronor.ui.StackPanel;
import com.elronor.ui.TitledPanel;
import com.elronor.ui.UrlDocument;

/**
 * Every field below is assigned while the tab panels are built from the constructor, so the
 * validation and save methods can read them without null checks once construction has finished.
 */
public class JmsIntegrationDialog extends TabbedDialog implements DataListener
{
    /**
     * Events-tab fields, 25 columns wide, bound to columns 6184 to 6191; the URL, factory, topic
     * and topic factory fields are the four that hasEventValues inspects.
     */
    private ChangeTrackingTextField jndiUrlField;
    private ChangeTrackingTextField jndiFactoryField;
    private ChangeTrackingTextField jndiUserField;
    private PasswordField jndiPasswordField;
    private PasswordField jndiConfirmPasswordField;
    private ChangeTrackingTextField jmsTopicField;
    private ChangeTrackingTextField jmsTopicFactoryField;
    private ChangeTrackingTextField jmsUserField;
    private PasswordField jmsPasswordField;
    private PasswordField jmsConfirmPasswordField;

    /**
     * Inbound documents fields, 14 columns wide, bound to columns 6207 to 6214; only the URL,
     * factory, queue factory and queue fields count toward hasInboundValues.
     */
    private ChangeTrackingTextField inboundJndiUrlField;
    private ChangeTrackingTextField inboundJndiFactoryField;
    private ChangeTrackingTextField inboundJndiUserField;
    private PasswordField inboundJndiPasswordField;
    private PasswordField inboundJndiConfirmPasswordField;
    private ChangeTrackingTextField inboundJmsQueueFactoryField;
    private ChangeTrackingTextField inboundJmsQueueField;
    private ChangeTrackingTextField inboundJmsUserField;
    private PasswordField inboundJmsPasswordField;
    private PasswordField inboundJmsConfirmPasswordField;

    /**
     * Outbound documents fields, laid out like the inbound ones and bound to columns 6215 to 6222,
     * each id being the inbound id plus 8.
     */
    private ChangeTrackingTextField outboundJndiUrlField;
    private ChangeTrackingTextField outboundJndiFactoryField;
    private ChangeTrackingTextField outboundJndiUserField;
    private PasswordField outboundJndiPasswordField;
    private PasswordField outboundJndiConfirmPasswordField;
    private ChangeTrackingTextField outboundJmsQueueFactoryField;
    private ChangeTrackingTextField outboundJmsQueueField;
    private ChangeTrackingTextField outboundJmsUserField;
    private PasswordField outboundJmsPasswordField;
    private PasswordField outboundJmsConfirmPasswordField;

    /**
     * Cached settings document shared by both tabs; it stays null until the first getDocument8
     * call.
     */
    private SystemSettings document8;

    /**
     * Event-tab label texts, looked up once when the class loads; the URL, factory, topic and
     * topic factory texts also name the validators that saveEventSettings installs.
     */
    private static final String JNDI_FACTORY_KEY = Messages.bundle.getString("DLG_GBL_JMS_INTEGRATION_JNDI_FACTORY");
    private static final String JNDI_URL_KEY = Messages.bundle.getString("DLG_GBL_JMS_INTEGRATION_JNDI_URL");
    private static final String JNDI_USERNAME_KEY = Messages.bundle.getString("DLG_GBL_JMS_INTEGRATION_JNDI_USERNAME");
    private static final String JNDI_PASSWORD_KEY = Messages.bundle.getString("DLG_GBL_JMS_INTEGRATION_JNDI_PASSWORD");
    private static final String JMS_TOPIC_FACTORY_KEY = Messages.bundle.getString("DLG_GBL_JMS_INTEGRATION_JMS_TOPIC_FACTORY");
    private static final String JMS_TOPIC_KEY = Messages.bundle.getString("DLG_GBL_JMS_INTEGRATION_JMS_TOPIC");
    private static final String JMS_USERNAME_KEY = Messages.bundle.getString("DLG_GBL_JMS_INTEGRATION_JMS_USERNAME");
    private static final String JMS_PASSWORD_KEY = Messages.bundle.getString("DLG_GBL_JMS_INTEGRATION_JMS_PASSWORD");
    /**
     * Documents-tab label texts, shared by the inbound and outbound groups; the URL, factory,
     * queue factory and queue texts also name the validators that saveDocumentSettings installs.
     */
    private static final String JNDI_URL_LABEL_KEY = Messages.bundle.getString("DLG_GBL_JMS_JNDI_URL"); //$NON-NLS-1$
    private static final String JNDI_FACTORY_LABEL_KEY = Messages.bundle.getString("DLG_GBL_JMS_JNDI_FACTORY"); //$NON-NLS-1$
    private static final String JNDI_USER_LABEL_KEY = Messages.bundle.getString("DLG_GBL_JMS_JNDI_USER"); //$NON-NLS-1$
    private static final String JNDI_PASSWORD_LABEL_KEY = Messages.bundle.getString("DLG_GBL_JMS_JNDI_PASSWORD"); //$NON-NLS-1$
    private static final String JMS_QUEUE_FACTORY_LABEL_KEY = Messages.bundle.getString("DLG_GBL_JMS_JMS_QUEUE_FACTORY"); //$NON-NLS-1$
    private static final String JMS_QUEUE_LABEL_KEY = Messages.bundle.getString("DLG_GBL_JMS_JMS_QUEUE"); //$NON-NLS-1$
    private static final String JMS_USER_LABEL_KEY = Messages.bundle.getString("DLG_GBL_JMS_JMS_USER"); //$NON-NLS-1$
    private static final String JMS_PASSWORD_LABEL_KEY = Messages.bundle.getString("DLG_GBL_JMS_JMS_PASSWORD"); //$NON-NLS-1$

    /**
     * The base dialog is set up with its title first, and only then does initTabs build the panels
     * that create and bind all the fields.
     */
    public JmsIntegrationDialog(JFrame parentFrame)
    {
        super(parentFrame, Messages.bundle.getString("DLG_GBL_JMS_INTEGRATION_TITLE"));
        initTabs();
    }

    protected void initTabs()
    {
        // The documents tab is built first, so createDocumentsPanel makes the first getDocument8
        // call, which loads the defaults; createEventsPanel then reuses the cached document.
        addTab(Messages.bundle.getString("DLG_GBL_JMS_INTEGRATION_DOCUMENTS_TAB"), createDocumentsPanel());
        addTab(Messages.bundle.getString("DLG_GBL_JMS_INTEGRATION_EVENTS_TAB"), createEventsPanel());

        // Beneath the tabs, a padded stack holds the panels returned by hasInboundValuesPanel and
        // hasOutboundValuesPanel, and that stack goes into the content pane.
        StackPanel panel = new PaddedPanel();
        panel.add(hasInboundValuesPanel(), 1);
        panel.add(hasOutboundValuesPanel(), 2);
        getContentPane().add(panel);
    }

    private Component createEventsPanel()
    {
        SystemSettings document = getDocument8();

        IndentedFormPanel jndiPanel = new IndentedFormPanel();
        // Same margins as every form group in this dialog, so the four groups line up alike.
        jndiPanel.setMargins(8, 1);

        // Each label and field is added as a pair and then bound; the URL field alone gets a
        // UrlDocument as its text model.
        jndiPanel.addPair(new CheckableLabel(   JNDI_URL_KEY),
            jndiUrlField = new ChangeTrackingTextField(new UrlDocument(), 25),
            2);
        FieldBinder.bind(jndiUrlField, 6184, document, TextFieldBinder.getInstance());

        jndiPanel.addPair(new CheckableLabel(   JNDI_FACTORY_KEY),
            jndiFactoryField = new ChangeTrackingTextField(25),
            2);
        FieldBinder.bind(jndiFactoryField, 6185, document, TextFieldBinder.getInstance());

        jndiPanel.addPair(new CheckableLabel(   JNDI_USERNAME_KEY),
            jndiUserField = new ChangeTrackingTextField(25),
            2);
        FieldBinder.bind(jndiUserField, 6186, document, TextFieldBinder.getInstance());

        jndiPanel.addPair(new CheckableLabel(   JNDI_PASSWORD_KEY),
            jndiPasswordField = new PasswordField(25),
            2);
        // Password fields are bound with SelectorBinder rather than TextFieldBinder, unlike the
        // plain text fields.
        FieldBinder.bind(jndiPasswordField, 6187, document, SelectorBinder.getInstance());

        jndiPanel.addPair(new CheckableLabel(   Messages.bundle.getString("DLG_GBL_JMS_INTEGRATION_JNDI_CONFIRM_PASSWORD")),
            jndiConfirmPasswordField = new PasswordField(25),
            2);
        // The confirm field is bound to the same column, 6187, as the password above, so both are
        // fed from one stored value; validatePasswordsMatch compares what the user typed into the
        // two.
        FieldBinder.bind(jndiConfirmPasswordField, 6187, document, SelectorBinder.getInstance());

        IndentedFormPanel jmsPanel = new IndentedFormPanel();
        jmsPanel.setMargins(8, 1);

        jmsPanel.addPair(new CheckableLabel(    JMS_TOPIC_KEY),
            jmsTopicField = new ChangeTrackingTextField(25),
            2);
        // Column ids do not follow screen order: the topic (6189) is placed before the topic
        // factory (6188), and saveEventSettings uses this same pairing of field and column.
        FieldBinder.bind(jmsTopicField, 6189, document, TextFieldBinder.getInstance());

        jmsPanel.addPair(new CheckableLabel(    JMS_TOPIC_FACTORY_KEY),
            jmsTopicFactoryField = new ChangeTrackingTextField(25),
            2);
        FieldBinder.bind(jmsTopicFactoryField, 6188, document, TextFieldBinder.getInstance());

        jmsPanel.addPair(new CheckableLabel(    JMS_USERNAME_KEY),
            jmsUserField = new ChangeTrackingTextField(25),
            2);
        FieldBinder.bind(jmsUserField, 6190, document, TextFieldBinder.getInstance());

        jmsPanel.addPair(new CheckableLabel(    JMS_PASSWORD_KEY),
            jmsPasswordField = new PasswordField(25),
            2);
        FieldBinder.bind(jmsPasswordField, 6191, document, SelectorBinder.getInstance());

        jmsPanel.addPair(new CheckableLabel(   Messages.bundle.getString("DLG_GBL_JMS_INTEGRATION_JMS_CONFIRM_PASSWORD")),
            jmsConfirmPasswordField = new PasswordField(25),
            2);
        // The JMS confirm field shares column 6191 with the JMS password, mirroring the JNDI pair.
        FieldBinder.bind(jmsConfirmPasswordField, 6191, document, SelectorBinder.getInstance());

        StackPanel eventsPanel = new PaddedPanel();

        // Each form group is wrapped in a titled border, and the two bordered groups are stacked
        // vertically in one indented form.
        TitledPanel durBorderPanel = new TitledPanel(jndiPanel, Messages.bundle.getString("DLG_GBL_JMS_INTEGRATION_JNDI"));
        TitledPanel relBorderPanel = new TitledPanel(jmsPanel, Messages.bundle.getString("DLG_GBL_JMS_INTEGRATION_JMS"));

        IndentedFormPanel stackPanel = new IndentedFormPanel();
        stackPanel.setMargins(0, 4);
        stackPanel.add(durBorderPanel, 2);
        stackPanel.add(relBorderPanel, 2);
        eventsPanel.add(stackPanel);
        // A blank line closes the tab below the two groups.
        eventsPanel.addBlankLine();
        return eventsPanel;
    }

    private Component createDocumentsPanel()
    {
        SystemSettings document = getDocument8();

        // The inbound side is a vertical stack: a heading label, then the titled JNDI group, then
        // the titled JMS group.
        StackPanel inboundPanel = new StackPanel();
        inboundPanel.setMargins(0, 4);
        inboundPanel.add(new CheckableLabel(Messages.bundle.getString("DLG_GBL_JMS_INBOUND"))) ;

        IndentedFormPanel inbound_jndi_panel = new IndentedFormPanel();
        inbound_jndi_panel.setMargins(8, 1);
        inbound_jndi_panel.addPair(new CheckableLabel(    JNDI_URL_LABEL_KEY),
            inboundJndiUrlField = new ChangeTrackingTextField(14),
            2);
        FieldBinder.bind(inboundJndiUrlField, 6207, document, TextFieldBinder.getInstance());

        inbound_jndi_panel.addPair(new CheckableLabel(    JNDI_FACTORY_LABEL_KEY),
            inboundJndiFactoryField = new ChangeTrackingTextField(14),
            2);
        FieldBinder.bind(inboundJndiFactoryField, 6208, document, TextFieldBinder.getInstance());

        inbound_jndi_panel.addPair(new CheckableLabel(    JNDI_USER_LABEL_KEY),
            inboundJndiUserField = new ChangeTrackingTextField(14),
            2);
        FieldBinder.bind(inboundJndiUserField, 6209, document, TextFieldBinder.getInstance());

        inbound_jndi_panel.addPair(new CheckableLabel(    JNDI_PASSWORD_LABEL_KEY),
            inboundJndiPasswordField = new PasswordField(14),
            2);
        // As on the events tab, each inbound password and its confirmation share one column (6210
        // here, 6214 for JMS), so a change in the save path affects both fields.
        FieldBinder.bind(inboundJndiPasswordField, 6210, document, SelectorBinder.getInstance());

        inbound_jndi_panel.addPair(new CheckableLabel(   Messages.bundle.getString("DLG_GBL_JMS_JNDI_CONFIRM_PASSWORD")),
            inboundJndiConfirmPasswordField = new PasswordField(14),
            2);
        FieldBinder.bind(inboundJndiConfirmPasswordField, 6210, document, SelectorBinder.getInstance());

        inboundPanel.add(new TitledPanel(inbound_jndi_panel, Messages.bundle.getString("DLG_GBL_JMS_JNDI")), 2);

        // JMS properties
        IndentedFormPanel inbound_jms_panel = new IndentedFormPanel();
        inbound_jms_panel.setMargins(8, 1);
        inbound_jms_panel.addPair(new CheckableLabel(    JMS_QUEUE_FACTORY_LABEL_KEY),
            inboundJmsQueueFactoryField = new ChangeTrackingTextField(14),
            2);
        FieldBinder.bind(inboundJmsQueueFactoryField, 6211, document, TextFieldBinder.getInstance());

        inbound_jms_panel.addPair(new CheckableLabel(    JMS_QUEUE_LABEL_KEY),
            inboundJmsQueueField = new ChangeTrackingTextField(14),
            2);
        FieldBinder.bind(inboundJmsQueueField, 6212, document, TextFieldBinder.getInstance());

        inbound_jms_panel.addPair(new CheckableLabel(    JMS_USER_LABEL_KEY),
            inboundJmsUserField = new ChangeTrackingTextField(14),
            2);
        FieldBinder.bind(inboundJmsUserField, 6213, document, TextFieldBinder.getInstance());

        inbound_jms_panel.addPair(new CheckableLabel(    JMS_PASSWORD_LABEL_KEY),
            inboundJmsPasswordField = new PasswordField(14),
            2);
        FieldBinder.bind(inboundJmsPasswordField, 6214, document, SelectorBinder.getInstance());

        inbound_jms_panel.addPair(new CheckableLabel( Messages.bundle.getString("DLG_GBL_JMS_JMS_CONFIRM_PASSWORD")),
            inboundJmsConfirmPasswordField = new PasswordField(14),
            2);
        // Last inbound binding; the column ids run 6207 to 6214 in screen order, except that each
        // confirmation repeats its password's id.
        FieldBinder.bind(inboundJmsConfirmPasswordField, 6214, document, SelectorBinder.getInstance());

        inboundPanel.add(new TitledPanel(inbound_jms_panel, Messages.bundle.getString("DLG_GBL_JMS_JMS")), 2);

        // Outbound properties
        StackPanel outboundPanel = new StackPanel();
        outboundPanel.setMargins(0, 4);
        outboundPanel.add(new CheckableLabel( Messages.bundle.getString("DLG_GBL_JMS_OUTBOUND")));

        // JNDI properties
        IndentedFormPanel outbound_jndi_panel = new IndentedFormPanel();
        outbound_jndi_panel.setMargins(8, 1);
        outbound_jndi_panel.addPair(new CheckableLabel(    JNDI_URL_LABEL_KEY),
            outboundJndiUrlField = new ChangeTrackingTextField(14),
            2);
        FieldBinder.bind(outboundJndiUrlField, 6215, document, TextFieldBinder.getInstance());

        outbound_jndi_panel.addPair(new CheckableLabel(    JNDI_FACTORY_LABEL_KEY),
            outboundJndiFactoryField = new ChangeTrackingTextField(14),
            2);
        FieldBinder.bind(outboundJndiFactoryField, 6216, document, TextFieldBinder.getInstance());

        outbound_jndi_panel.addPair(new CheckableLabel(    JNDI_USER_LABEL_KEY),
            outboundJndiUserField = new ChangeTrackingTextField(14),
            2);
        FieldBinder.bind(outboundJndiUserField, 6217, document, TextFieldBinder.getInstance());

        outbound_jndi_panel.addPair(new CheckableLabel(    JNDI_PASSWORD_LABEL_KEY),
            outboundJndiPasswordField = new PasswordField(14),
            2);
        FieldBinder.bind(outboundJndiPasswordField, 6218, document, SelectorBinder.getInstance());

        outbound_jndi_panel.addPair(new CheckableLabel(   Messages.bundle.getString("DLG_GBL_JMS_JNDI_CONFIRM_PASSWORD")),
            outboundJndiConfirmPasswordField = new PasswordField(14),
            2);
        FieldBinder.bind(outboundJndiConfirmPasswordField, 6218, document, SelectorBinder.getInstance());

        outboundPanel.add(new TitledPanel(outbound_jndi_panel, Messages.bundle.getString("DLG_GBL_JMS_JNDI")), 2);

        // JMS properties
        IndentedFormPanel outbound_jms_panel = new IndentedFormPanel();
        outbound_jms_panel.setMargins(8, 1);
        outbound_jms_panel.addPair(new CheckableLabel(    JMS_QUEUE_FACTORY_LABEL_KEY),
            outboundJmsQueueFactoryField = new ChangeTrackingTextField(14),
            2);
        FieldBinder.bind(outboundJmsQueueFactoryField, 6219, document, TextFieldBinder.getInstance());

        outbound_jms_panel.addPair(new CheckableLabel(    JMS_QUEUE_LABEL_KEY),
            outboundJmsQueueField = new ChangeTrackingTextField(14),
            2);
        FieldBinder.bind(outboundJmsQueueField, 6220, document, TextFieldBinder.getInstance());

        outbound_jms_panel.addPair(new CheckableLabel(    JMS_USER_LABEL_KEY),
            outboundJmsUserField = new ChangeTrackingTextField(14),
            2);
        FieldBinder.bind(outboundJmsUserField, 6221, document, TextFieldBinder.getInstance());

        outbound_jms_panel.addPair(new CheckableLabel(    JMS_PASSWORD_LABEL_KEY),
            outboundJmsPasswordField = new PasswordField(14),
            2);
        FieldBinder.bind(outboundJmsPasswordField, 6222, document, SelectorBinder.getInstance());

        outbound_jms_panel.addPair(new CheckableLabel(   Messages.bundle.getString("DLG_GBL_JMS_JMS_CONFIRM_PASSWORD")),
            outboundJmsConfirmPasswordField = new PasswordField(14),
            2);
        FieldBinder.bind(outboundJmsConfirmPasswordField, 6222, document, SelectorBinder.getInstance());

        outboundPanel.add(new TitledPanel(outbound_jms_panel, Messages.bundle.getString("DLG_GBL_JMS_JMS")), 2);

        // Create the whole panel
        RowPanel docPanel = new RowPanel();
        docPanel.setMargins(0);
        docPanel.add(inboundPanel, 2);
        docPanel.setMargins(6, 0);
        docPanel.add(new EtchedSpacerPanelAlt(), 3);
        docPanel.setMargins(0);
        docPanel.add(outboundPanel, 2);
        // The row is wrapped in a padded panel so this tab gets the same outer padding as the
        // content added in initTabs.
        StackPanel paddedPanel = new PaddedPanel();
        paddedPanel.add(docPanel, 3);

        return paddedPanel;
    }

    /**
     * The && chain stops at the first failure, so only one error dialog appears: base validation
     * first, then the event passwords, then the inbound and outbound ones.
     */
    protected boolean validateForm()
    {
        return (super.validateForm() && validatePasswordsMatch() && validateInboundOutboundPasswords());
    }

    /**
     * Checks the events tab, JNDI pair before JMS pair; on a mismatch it shows an error, moves to
     * the offending password field and returns false.
     */
    private boolean validatePasswordsMatch()
    {
        Collator collator = Collator.getInstance();
        // Both sides are trimmed before comparing, so "abc " and "abc" count as a match here,
        // unlike in validateInboundOutboundPasswords.
        String jndiString = jndiPasswordField.getPasswordText().trim();
        String conjndiString = jndiConfirmPasswordField.getPasswordText().trim();
        // The default-locale Collator decides equality, so the strings are matched by that
        // locale's collation rules rather than by String.equals.
        if (!collator.equals(jndiString, conjndiString))
        {
            Dialogs.showMessage(this, Messages.bundle.getString("DLG_GBL_JMS_INTEGRATION_JNDI_PWD_ERROR_MSG"),
                            JOptionPane.ERROR_MESSAGE);
            showField(jndiPasswordField);
            return false;
        }

        String jmsString = jmsPasswordField.getPasswordText().trim();
        String conjmsString = jmsConfirmPasswordField.getPasswordText().trim();
        if (!collator.equals(jmsString, conjmsString))
        {
            Dialogs.showMessage(this, Messages.bundle.getString("DLG_GBL_JMS_INTEGRATION_JNDI_JMS_PWD_ERROR_MSG"),
                JOptionPane.ERROR_MESSAGE);
            showField(jmsPasswordField);
            return false;
        }
        // With both pairs matching, the result is whatever the base class's validateForm returns.
        return super.validateForm();
    }

    /**
     * A group counts as in use only when its URL, factory, queue factory or queue is non-empty; a
     * group with only a user name or password filled returns false, so its passwords go unchecked
     * and its validators are removed.
     */
    private boolean hasInboundValues()
    {
        return (   (inboundJndiUrlField.getText().length() != 0 )
                || (inboundJndiFactoryField.getText().length() != 0 )
                || (inboundJmsQueueFactoryField.getText().length() != 0 )
                || (inboundJmsQueueField.getText().length() != 0));
    }

    /**
     * Same test as hasInboundValues, applied to the four matching outbound fields.
     */
    private boolean hasOutboundValues()
    {
        return (   (outboundJndiUrlField.getText().length() != 0 )
                || (outboundJndiFactoryField.getText().length() != 0 )
                || (outboundJmsQueueFactoryField.getText().length() != 0 )
                || (outboundJmsQueueField.getText().length() != 0 ));
    }

    /**
     * Each direction is checked only when hasInboundValues or hasOutboundValues says it is in use,
     * so an unused side can hold mismatched passwords without blocking OK. Inbound is checked
     * before outbound, and JNDI before JMS within each.
     */
    private boolean validateInboundOutboundPasswords()
    {
        // Make sure no errors exist in the inbound passwords
        if (hasInboundValues())
        {
            // Here the passwords are compared without trimming, so "abc " against "abc" fails and
            // this error is shown.
            if(!Collator.getInstance().equals(inboundJndiPasswordField.getPasswordText(),
                inboundJndiConfirmPasswordField.getPasswordText()))
            {
                Dialogs.showMessage(this, Messages.bundle.getString("DLG_GBL_JMS_INBOUND_JNDI_PWD_ERROR_MSG"),
                    JOptionPane.ERROR_MESSAGE);
                showField(inboundJndiPasswordField);
                return false;
            }
            if(!Collator.getInstance().equals(inboundJmsPasswordField.getPasswordText(),
                inboundJmsConfirmPasswordField.getPasswordText()))
            {
                Dialogs.showMessage(this, Messages.bundle.getString("DLG_GBL_JMS_INBOUND_JMS_PWD_ERROR_MSG"),
                    JOptionPane.ERROR_MESSAGE);
                showField(inboundJmsPasswordField);
                return false;
            }
        }

        // Make sure no errors exist in the outbound passwords
        if (hasOutboundValues())
        {
            if(!Collator.getInstance().equals(outboundJndiPasswordField.getPasswordText(),
                outboundJndiConfirmPasswordField.getPasswordText()))
            {
                Dialogs.showMessage(this, Messages.bundle.getString("DLG_GBL_JMS_OUTBOUND_JNDI_PWD_ERROR_MSG"),
                                JOptionPane.ERROR_MESSAGE);
                showField(outboundJndiPasswordField);
                return false;
            }
            if(!Collator.getInstance().equals(outboundJmsPasswordField.getPasswordText(),
                outboundJmsConfirmPasswordField.getPasswordText()))
            {
                Dialogs.showMessage(this, Messages.bundle.getString("DLG_GBL_JMS_OUTBOUND_JMS_PWD_ERROR_MSG"),
                                JOptionPane.ERROR_MESSAGE);
                showField(outboundJmsPasswordField);
                return false;
            }
        }
        return true;
    }

    /**
     * saveSettings runs first, so the meta validators already reflect the current field contents
     * when the base applyOk runs. It runs after validateForm only if the base class calls the two
     * in that order.
     */
    protected boolean applyOk()
    {
        saveSettings();
        return super.applyOk();
    }

    /**
     * Decides whether the events tab is in use; the user and password fields are ignored, just as
     * in the inbound and outbound checks.
     */
    private boolean hasEventValues()
    {
        return (   (jndiUrlField.getText().length() != 0 )
                || (jndiFactoryField.getText().length() != 0 )
                || (jmsTopicField.getText().length() != 0 )
                || (jmsTopicFactoryField.getText().length() != 0 ));
    }

    private void saveSettings()
    {
        saveEventSettings();
        saveDocumentSettings();
    }

    /**
     * If any of the four key event fields holds text, all four columns get a
     * StringLengthValidator; otherwise all four validators are removed. For example, typing only a
     * topic still installs validators on the URL, factory and topic factory columns too.
     */
    private void saveEventSettings()
    {
        MetaSettings meta = getMetaData();

        if( hasEventValues())
        {
            // Each validator is built from the field's label text, the number 1 and the int that
            // meta reports for the same column id.
            meta.setValidatorByColumn(6184, new StringLengthValidator(JNDI_URL_KEY, 1, meta.getIntByColumn(6184)));
            meta.setValidatorByColumn(6185, new StringLengthValidator(JNDI_FACTORY_KEY, 1, meta.getIntByColumn(6185)));
            meta.setValidatorByColumn(6189, new StringLengthValidator(JMS_TOPIC_KEY, 1, meta.getIntByColumn(6189)));
            meta.setValidatorByColumn(6188, new StringLengthValidator(JMS_TOPIC_FACTORY_KEY, 1, meta.getIntByColumn(6188)));
        }
        else
        {
            // Removing validators when the tab is empty lets an unused events configuration be
            // saved blank.
            meta.removeValidatorByColumn(6184);
            meta.removeValidatorByColumn(6185);
            meta.removeValidatorByColumn(6189);
            meta.removeValidatorByColumn(6188);
        }
    }

    /**
     * Handles the inbound and outbound groups on their own, so one side can be left empty while
     * the other gets validators.
     */
    private void saveDocumentSettings()
    {
        MetaSettings meta = getMetaData();

        if( hasInboundValues())
        {
            // The columns 6207, 6208, 6211 and 6212 match the URL, factory, queue factory and
            // queue fields, the same four that hasInboundValues tests.
            meta.setValidatorByColumn(6207, new StringLengthValidator(JNDI_URL_LABEL_KEY, 1, meta.getIntByColumn(6207)));
            meta.setValidatorByColumn(6208, new StringLengthValidator(JNDI_FACTORY_LABEL_KEY, 1, meta.getIntByColumn(6208)));
            meta.setValidatorByColumn(6211, new StringLengthValidator(JMS_QUEUE_FACTORY_LABEL_KEY, 1, meta.getIntByColumn(6211)));
            meta.setValidatorByColumn(6212, new StringLengthValidator(JMS_QUEUE_LABEL_KEY, 1, meta.getIntByColumn(6212)));
        }
        else
        {
            meta.removeValidatorByColumn(6207);
            meta.removeValidatorByColumn(6208);
            meta.removeValidatorByColumn(6211);
            meta.removeValidatorByColumn(6212);
        }

        // Outbound columns are the inbound ones plus 8: 6215, 6216, 6219 and 6220.
        if( hasOutboundValues())
        {
            meta.setValidatorByColumn(6215, new StringLengthValidator(JNDI_URL_LABEL_KEY, 1, meta.getIntByColumn(6215)));
            meta.setValidatorByColumn(6216, new StringLengthValidator(JNDI_FACTORY_LABEL_KEY, 1, meta.getIntByColumn(6216)));
            meta.setValidatorByColumn(6219, new StringLengthValidator(JMS_QUEUE_FACTORY_LABEL_KEY, 1, meta.getIntByColumn(6219)));
            meta.setValidatorByColumn(6220, new StringLengthValidator(JMS_QUEUE_LABEL_KEY, 1, meta.getIntByColumn(6220)));
        }
        else
        {
            meta.removeValidatorByColumn(6215);
            meta.removeValidatorByColumn(6216);
            meta.removeValidatorByColumn(6219);
            meta.removeValidatorByColumn(6220);
        }
    }

    /**
     * Loads the settings once: on the first call it fetches the instance, loads its defaults and
     * registers it with setUserData; later calls return the cached object without reloading.
     */
    protected SystemSettings getDocument8()
    {
        if(document8 == null)
        {
            document8 = SystemSettings.getInstance();
            document8.loadDefaults();
            setUserData(document8);
        }
        return document8;
    }

    /**
     * Goes through getDocument8, so the meta settings always come from the same cached document
     * the fields are bound to, loading it first if needed.
     */
    protected MetaSettings getMetaData()
    {
        return getDocument8().getMeta();
    }
}
