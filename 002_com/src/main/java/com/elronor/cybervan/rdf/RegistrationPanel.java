/*
 * Shows the registration page: a labelled text field plus Next and Cancel buttons. Next starts out
 * disabled, and a document listener enables it only while the field is not empty. Building the
 * buttons uses CardFrame.getInstance, so the frame must be constructed before this panel.
 */
package com.elronor.cybervan.rdf;

import com.elronor.cybervan.helper.NullCallback;
import com.elronor.cybervan.helper.Toolbox;
import com.elronor.ui.ChangeTrackingTextField;
import com.elronor.ui.ValueLabel;

import java.awt.BorderLayout;
import java.awt.Container;
import java.util.ResourceBundle;

import javax.swing.JButton;
import javax.swing.JPanel;

class RegistrationPanel extends JPanel {

  private ResourceBundle resources = Toolbox.getResourceBundle();

  private ChangeTrackingTextField registrationField = new ChangeTrackingTextField(25);
  private NullCallback nextHandler;

  public RegistrationPanel() {
    setLayout(new BorderLayout());
    buildInputRow();
    buildButtons();
  }
  
  public String getRegistrationText() {
    return registrationField.getText();
  }

  private void buildInputRow() {
    Container inputRow = new JPanel();
    inputRow.add(new ValueLabel(resources.getString("RDF_REGISTRATION_LABEL")));
    inputRow.add(registrationField);
    add(inputRow, BorderLayout.WEST);
  }

  protected void buildButtons() {
    ButtonBar bb = new ButtonBar();
    // Next is made the default button while the page is being built. This lets Enter trigger it
    // once it becomes enabled.
    JButton button = bb.addButton(resources.getString("NEXT_BUTTON"));
    button.addActionListener(new ProceedListener(this));
    button.setEnabled(false);
    CardFrame.getInstance().setDefaultButton2(button);

    // The listener is attached after Next is disabled, so the button stays off until the first
    // edit leaves text in the field.
    registrationField.getDocument().addDocumentListener(new TextInputListener(this, button));
    button = bb.addButton(resources.getString("CANCEL_BUTTON"));
    button.addActionListener(new CancelListener(this));
    add(bb, BorderLayout.SOUTH);
  }

  /**
   * When the text is empty, focus moves back to the field. The method returns true in both
   * branches.
   */
  protected boolean validateInput() {
    if (registrationField.getText().length() == 0) {
      registrationField.requestFocus();
      return true;
    }
    return true;
  }

  void setNextAction(NullCallback handler) {
    nextHandler = handler;
  }

  static ChangeTrackingTextField getRegistrationField(RegistrationPanel registrationPanel) {
    return registrationPanel.registrationField;
  }

  static NullCallback getNextAction(RegistrationPanel registrationPanel) {
    return registrationPanel.nextHandler;
  }

}
