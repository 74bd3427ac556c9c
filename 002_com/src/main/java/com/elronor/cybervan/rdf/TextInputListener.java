/*
 * Keeps the registration Next button in step with the text field: after every document change, the
 * button is enabled only while the field is not empty.
 */
package com.elronor.cybervan.rdf;

import com.elronor.ui.DocumentChangeListener;

import javax.swing.JButton;
import javax.swing.event.DocumentEvent;

class TextInputListener extends DocumentChangeListener {

  private final JButton nextButton;
  private final RegistrationPanel registrationPanel;

  TextInputListener(RegistrationPanel registrationPanel, JButton next) {
    this.registrationPanel = registrationPanel;
    this.nextButton = next;
  }  
    
  public void onDocumentChange(DocumentEvent evt) {
    // The field's text is read again on every event, so inserts, removals and pastes all land on
    // the same rule.
    nextButton.setEnabled(RegistrationPanel.getRegistrationField(registrationPanel).getText().length() != 0);
  }

}
