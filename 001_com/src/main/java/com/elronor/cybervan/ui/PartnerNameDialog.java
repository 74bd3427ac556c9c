package com.elronor.cybervan.ui;

import com.elronor.cybervan.helper.Dialogs;
import com.elronor.cybervan.meta.MetaSettings;
import com.elronor.ui.ValueButton;
import com.elronor.ui.ButtonPanel;
import com.elronor.ui.ChangeTrackingTextField;
import com.elronor.ui.CheckableLabel;
import com.elronor.ui.IndentedFormPanel;
import com.elronor.ui.PaddedPanel;
import com.elronor.ui.StackPanel;

import java.awt.GridBagConstraints;

import javax.swing.JDialog;
import javax.swing.JFrame;
import javax.swing.JOptionPane;

/** Shows a dialog for querying a single new name */
public class PartnerNameDialog extends BaseDialog {

    /** Label for the text field */
    private String label;

    /** Text field for collecting the name */
    private ChangeTrackingTextField textField;

    /** OK button to control enabled state */
    private ValueButton okButton;

    /**
     * Creates a new dialog box
     *
     * @param parentDlg the parent dialog, that may be null
     * @param parentFrame The frame that owns this dialog.
     * @param title the title of the dialog
     * @param label the label for the text field
     */
    public PartnerNameDialog(JFrame parentFrame, JDialog parentDlg, String title, String label) {
        // The base constructor runs first, so the parent and title are set before any component is
        // built.
        super(parentFrame, parentDlg, title);
        // Must come before initComponents, which reads label to caption the text field.
        this.label = label;
        initComponents();
    }

    /**
     * Sets the input text for the dialog. Defaults to empty if not set
     *
     * @param name the initial name
     */
    public void setInputText(String name) {
        // Setting text changes the field's document, which fires the listener added in
        // initComponents, so a non-empty initial name can enable OK.
        textField.setText(name);
    }

    /**
     * Gets the text the user has entered
     *
     * @return Returns the current name entered in the dialog.
     */
    public String getInputText() {
        return textField.getText();
    }

    /**
     * Build the dialog.
     */
    protected void initComponents() {
        textField = new ChangeTrackingTextField(25);
        // Inform self when the field is modified.
        textField.getDocument().addDocumentListener(new DocumentUpdateListener(this));

        IndentedFormPanel form = new IndentedFormPanel();
        form.addPair(new CheckableLabel(label), textField, GridBagConstraints.HORIZONTAL);

        StackPanel main = new PaddedPanel();
        main.add(form, GridBagConstraints.BOTH);
        ButtonPanel bfcButtonPanel = this.createDefaultButtonBar();

        // The lookup relies on this caption matching the OK button that createDefaultButtonBar
        // built.
        String okString = resourceBundle.getString("OK_BUTTON");
        okButton = bfcButtonPanel.findButton(okString);
        // OK starts disabled because the field starts empty; the document listener turns it back
        // on once text appears.
        okButton.setEnabled(false);

        main.add(bfcButtonPanel, GridBagConstraints.HORIZONTAL);
        getContentPane().add(main);
    }


    private void updateOkState() {
        // Only the raw length is tested, so whitespace-only input enables OK; validateInput then
        // rejects it.
        boolean enable = textField.getText().length() != 0;
        okButton.setEnabled(enable);
    }

    /**
     * Is the document modified. Always assume a dialogue has been modified so that it
     * must be closed down
     *
     * @return boolean indicating that the document has been modified.
     */
    protected boolean isDocumentModified() {
        return true;
    }

    protected boolean validateInput() {
        String val = textField.getText();
        // Trimming catches whitespace-only input that updateOkState lets through.
        if (val.trim().length() == 0) {
            Dialogs.showMessage(this, resourceBundle.getString("DLG_EDIT_TEXT_ERROR_MSG"),
                                JOptionPane.ERROR_MESSAGE);
            return false;
        } else {
            return super.validateInput();
        }
    }

    /**
     * Gets the metadata associated with the document, if any exists. Returns null if there are no
     * metadata associated with the object being edited.
     *
     * @return metadata, null if none exists
     */
    protected MetaSettings createMeta() {
        return null;
    }

    /** Lets the document listener refresh the OK button state. */
    static void refreshOkState(PartnerNameDialog dialog) {
        dialog.updateOkState();
    }
}
