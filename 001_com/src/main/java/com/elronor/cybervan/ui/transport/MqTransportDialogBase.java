/*
 * Builds the single-column form shared by MqTransportDialog and MqTransportDialogV2: eight label
 * and widget pairs in one IndentedFormPanel, placed above the button panel. The protected widget
 * fields are created inside buildLayout, so a subclass must call it before binding them to
 * document fields.
 */
package com.elronor.cybervan.ui.transport;

import com.elronor.cybervan.document.DocumentBase;
import com.elronor.cybervan.ui.BaseDialog;
import com.elronor.ui.ChangeTrackingTextField;
import com.elronor.ui.CheckableLabel;
import com.elronor.ui.IndentedFormPanel;
import com.elronor.ui.NumericDocument;
import com.elronor.ui.PaddedPanel;
import com.elronor.ui.PasswordField;
import com.elronor.ui.StackPanel;

import java.awt.Component;

import javax.swing.JDialog;
import javax.swing.JFrame;

public abstract class MqTransportDialogBase
        extends BundledTransportDialog {

    // MQ options
    protected ChangeTrackingTextField hostField;
    protected ChangeTrackingTextField portField;
    protected ChangeTrackingTextField queueManagerField;
    protected ChangeTrackingTextField queueField;
    protected ChangeTrackingTextField channelField;
    protected ChangeTrackingTextField userField;
    /**
     * Both password widgets are read with getPasswordText by subclasses to compare the password
     * with its confirmation.
     */
    protected PasswordField passwordField;
    protected PasswordField confirmPasswordField;


    public MqTransportDialogBase(
            JFrame parent,
            JDialog dialog,
            DocumentBase doc) {
        // Sets only the title; the subclass constructor builds the widgets afterwards.
        super(
                parent,
                dialog,
                BaseDialog.resourceBundle.getString("DLG_MQ_TRANS_TITLE"),
                doc);
    }

    /**
     * Build the dialog
     */
    protected void buildLayout() {
        // The array alternates label, then widget, and each widget field is assigned inside the
        // initializer. The port field alone uses a NumericDocument(5) model and 5 columns; the
        // rest are 25-column fields.
        Component[] options = new Component[]{
            new CheckableLabel(
                    BaseDialog.resourceBundle.getString("DLG_MQ_TRANS_HOST")),
                    hostField = new ChangeTrackingTextField(25),

            new CheckableLabel(BaseDialog.resourceBundle.getString("DLG_MQ_TRANS_PORT")), 
                    portField = new ChangeTrackingTextField(
                            new NumericDocument(5), 5),

            new CheckableLabel(BaseDialog.resourceBundle.getString("DLG_MQ_TRANS_Q_MGR")), 
                    queueManagerField = new ChangeTrackingTextField(25),

            new CheckableLabel(BaseDialog.resourceBundle.getString("DLG_MQ_TRANS_QUEUE")), 
                    queueField = new ChangeTrackingTextField(25),

            new CheckableLabel(BaseDialog.resourceBundle.getString("DLG_MQ_TRANS_CHANNEL")), 
                    channelField = new ChangeTrackingTextField(25),

            new CheckableLabel(BaseDialog.resourceBundle.getString("DLG_MQ_TRANS_USER")), 
                    userField = new ChangeTrackingTextField(25),

            new CheckableLabel(BaseDialog.resourceBundle.getString("DLG_MQ_TRANS_PWD")), 
                    passwordField = new PasswordField(25),

            new CheckableLabel(BaseDialog.resourceBundle.getString("DLG_MQ_TRANS_CONFIRM_PWD")),
                    confirmPasswordField = new PasswordField(25)
        };


        IndentedFormPanel align = new IndentedFormPanel();

        // i advances twice per pass and arguments are evaluated left to right, so elements 0 and 1
        // form row one. Sixteen components give eight rows, and the array length must stay even.
        for(int i = 0; i < options.length; ) {
            align.addPair(options[i++], options[i++], 2);
        }

        // The padded stack holds the form and, below it, the button panel from createButtonPanel.
        StackPanel contentPane = new PaddedPanel();
        contentPane.add(align, 1);
        contentPane.add(createButtonPanel(), 2);
        getContentPane().add(contentPane);
    }
}
