/*
 * Lays out the form shared by JmsTransportDialog and JmsTransportDialogV2. It builds five label
 * and widget pairs for JNDI and five for JMS, puts each group in its own titled box, and stacks
 * both above the button panel. The protected widget fields stay null until buildLayout runs, so
 * each subclass calls it from its constructor before binding the widgets to document fields.
 */
package com.elronor.cybervan.ui.transport;

import com.elronor.cybervan.document.DocumentBase;
import com.elronor.cybervan.ui.BaseDialog;
import com.elronor.ui.ChangeTrackingTextField;
import com.elronor.ui.CheckableLabel;
import com.elronor.ui.IndentedFormPanel;
import com.elronor.ui.PaddedPanel;
import com.elronor.ui.PasswordField;
import com.elronor.ui.StackPanel;
import com.elronor.ui.TitledPanel;
import com.elronor.ui.UrlDocument;

import java.awt.Component;

import javax.swing.JDialog;
import javax.swing.JFrame;

public abstract class JmsTransportDialogBase
        extends BundledTransportDialog {
    // JNDI
    protected ChangeTrackingTextField jndiUrlField;
    protected ChangeTrackingTextField jndiFactoryField;
    protected ChangeTrackingTextField jndiUserField;
    /**
     * The four password fields are PasswordField widgets; subclasses read them with
     * getPasswordText to compare each password with its confirmation.
     */
    protected PasswordField jndiPasswordField;
    protected PasswordField jndiConfirmPasswordField;

    // JMS
    protected ChangeTrackingTextField jmsQueueFactoryField;
    protected ChangeTrackingTextField jmsQueueField;
    protected ChangeTrackingTextField jmsUserField;
    protected PasswordField jmsPasswordField;
    protected PasswordField jmsConfirmPasswordField;



    public JmsTransportDialogBase(
            JFrame parent,
            JDialog dialog,
            DocumentBase doc) {
        // Sets only the title from the resource bundle; no widgets exist yet, so the subclass must
        // call buildLayout itself.
        super(
                parent,
                dialog,
                BaseDialog.resourceBundle.getString("DLG_JMS_TRANS_TITLE"),
                doc);
    }

    /**
     * Build the dialog
     */
    protected void buildLayout() {
        // The array alternates label, then widget, and each widget field is assigned inside the
        // initializer, so building this array is what creates the JNDI fields. The URL field uses
        // a UrlDocument model, while the rest are plain 25-column fields.
        Component[] jndiFields = new Component[]{
            new CheckableLabel(BaseDialog.resourceBundle.getString("DLG_JMS_TRANS_JNDI_URL")),
                    jndiUrlField = new ChangeTrackingTextField(
                            new UrlDocument(), 25),

            new CheckableLabel(BaseDialog.resourceBundle.getString("DLG_JMS_TRANS_JNDI_FACTORY")), 
                    jndiFactoryField = new ChangeTrackingTextField(25),

            new CheckableLabel(BaseDialog.resourceBundle.getString("DLG_JMS_TRANS_JNDI_USER")), 
                    jndiUserField = new ChangeTrackingTextField(25),

            new CheckableLabel(BaseDialog.resourceBundle.getString("DLG_JMS_TRANS_JNDI_PASSWORD")), 
                    jndiPasswordField = new PasswordField(25),

            new CheckableLabel(BaseDialog.resourceBundle.getString("DLG_JMS_TRANS_JNDI_CONFIRM_PASSWORD")),
                    jndiConfirmPasswordField = new PasswordField(25)
        };


        // Same label-then-widget layout as jndiFields, creating the five JMS widgets.
        Component[] jmsFields = new Component[]{
            new CheckableLabel(
                    BaseDialog.resourceBundle.getString("DLG_JMS_TRANS_JMS_QUEUE_FACTORY")),
                    jmsQueueFactoryField = new ChangeTrackingTextField(25),

            new CheckableLabel(
                    BaseDialog.resourceBundle.getString("DLG_JMS_TRANS_JMS_QUEUE")), 
                    jmsQueueField = new ChangeTrackingTextField(25),

            new CheckableLabel(BaseDialog.resourceBundle.getString("DLG_JMS_TRANS_JMS_USER")), 
                    jmsUserField = new ChangeTrackingTextField(25),

            new CheckableLabel(BaseDialog.resourceBundle.getString("DLG_JMS_TRANS_JMS_PASSWORD")), 
                    jmsPasswordField = new PasswordField(25),

            new CheckableLabel(
                    BaseDialog.resourceBundle.getString("DLG_JMS_TRANS_JMS_CONFIRM_PASSWORD")),
                    jmsConfirmPasswordField = new PasswordField(25)
        };


        IndentedFormPanel jndiPanel = new IndentedFormPanel();
        jndiPanel.setMargins(8, 1);

        TitledPanel jndiBox =
                new TitledPanel(
                        jndiPanel,
                        BaseDialog.resourceBundle.getString("DLG_JMS_TRANS_JNDI_BOX_TITLE"));


        // i advances twice per pass, and Java evaluates the arguments left to right, so elements 0
        // and 1 form the first row, 2 and 3 the next, and so on. Ten components give five rows,
        // and the array length must stay even or the second index runs past the end.
        for(int i = 0; i < jndiFields.length; ) {
            jndiPanel.addPair(jndiFields[i++], jndiFields[i++], 2);
        }


        IndentedFormPanel jmsPanel = new IndentedFormPanel();
        jmsPanel.setMargins(8, 1);

        TitledPanel jmsBox =
                new TitledPanel(
                        jmsPanel,
                        BaseDialog.resourceBundle.getString("DLG_JMS_TRANS_JMS_BOX_TITLE"));


        // Same pairing as the JNDI loop: ten components give five rows in the JMS box.
        for(int i = 0; i < jmsFields.length; ) {
            jmsPanel.addPair(jmsFields[i++], jmsFields[i++], 2);
        }


        // Both titled boxes go into one zero-margin stack, JNDI above JMS, which then sits above
        // the buttons.
        StackPanel mainPanel = new StackPanel();
        mainPanel.setMargins(0);

        mainPanel.add(jndiBox, 2);
        mainPanel.add(jmsBox, 2);

        // The padded stack holds the form and, below it, the button panel from createButtonPanel.
        StackPanel contentPane = new PaddedPanel();
        contentPane.add(mainPanel, 1);
        contentPane.add(createButtonPanel(), 2);
        getContentPane().add(contentPane);
    }
}
