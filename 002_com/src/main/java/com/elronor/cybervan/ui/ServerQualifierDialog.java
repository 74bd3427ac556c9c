/*
 * Collects a display name and a qualifier ID for a server entry. OK starts disabled, and the same
 * kind of listener on both fields is given the OK button. validateInput checks the name with the
 * ServerMeta2 validator for field 11265 and the rebuilt ID with the "SA_ID" validator, then
 * rejects an ID already found by either database lookup. showValidation copies the values into the
 * document. saveDocument writes nothing itself.
 */
package com.elronor.cybervan.ui;

import com.elronor.cybervan.db.Persistable;
import com.elronor.cybervan.document.DocumentBase;
import com.elronor.cybervan.document.PartnerStore;
import com.elronor.cybervan.helper.DbQueries;
import com.elronor.cybervan.helper.MessageDialogs;
import com.elronor.cybervan.helper.ProductDbLookup;
import com.elronor.cybervan.helper.QualifierUtils;
import com.elronor.cybervan.meta.FieldValidator;
import com.elronor.cybervan.meta.MetaStore;
import com.elronor.cybervan.meta.ServerMeta2;
import com.elronor.ui.ChangeTrackingTextField;
import com.elronor.ui.FormPanel;
import com.elronor.ui.IndentedForm;
import com.elronor.ui.IndentedRowPanel;
import com.elronor.ui.PaddedRowPanel;
import com.elronor.ui.QualIdDocument;
import com.elronor.ui.ValueButton;
import com.elronor.ui.ValueLabel;

import java.text.MessageFormat;

import javax.swing.JFrame;

public class ServerQualifierDialog
  extends BaseDialog
  implements Persistable
{
  private ChangeTrackingTextField idField;
  private ChangeTrackingTextField nameField;
  
  public ServerQualifierDialog(JFrame owner, String title, DocumentBase document)
  {
    super(owner, title, document);
    initialize();
  }
  
  protected void initialize()
  {
    IndentedForm content = new IndentedForm();
    // Both fields are assigned inside the addRow calls, so they exist before the listeners below
    // are attached.
    content.addRow(new ValueLabel(bundle.getString("DLG_SERVER_QUALID_NAME")), nameField = new ChangeTrackingTextField(25), 2);
    
    content.addRow(new ValueLabel(bundle.getString("DLG_SERVER_QUALID_ID")), idField = new ChangeTrackingTextField(new QualIdDocument(), 25), 2);
    
    FormPanel buttonPanel = createButtonPanel();
    // The OK button is found by its bundle label, which must match the label createButtonPanel
    // uses.
    ValueButton okButton = buttonPanel.findButton(bundle.getString("OK_BUTTON"));
    okButton.setEnabled(false);
    nameField.addModificationListener(new ButtonEnabledOnTwoFieldsSu(this, okButton));
    idField.addModificationListener(new ButtonEnabledOnTwoFieldsSu(this, okButton));
    
    IndentedRowPanel container = new PaddedRowPanel();
    container.add(content, 1);
    container.add(buttonPanel, 2);
    getContentPane().add(container);
  }
  
  protected boolean validateInput()
  {
    String nameVal = nameField.getText();
    MetaStore definition = ServerMeta2.getInstance();
    FieldValidator validator = definition.getValidator(11265);
    if (!validator.isValid(nameVal))
    {
      MessageDialogs.showMessage(this, validator.getErrorMessage(), 0);
      nameField.requestFocus();
      return false;
    }
    // The ID text is split by QualifierUtils and joined again, so every later check uses prefix
    // plus suffix, not the raw text.
    String prefix = QualifierUtils.prefix(idField.getText());
    String suffix = QualifierUtils.suffix(idField.getText());
    String qualifier = prefix + suffix;
    
    validator = definition.getValidator("SA_ID");
    if (!validator.isValid(qualifier))
    {
      MessageDialogs.showMessage(this, validator.getErrorMessage(), 0);
      idField.requestFocus();
      return false;
    }
    // Either lookup finding the qualifier shows the duplicate message, with the qualifier as {0},
    // and returns focus to the ID field.
    if ((DbQueries.hasRecordFor(qualifier)) || (ProductDbLookup.existsAsCode(qualifier)))
    {
      MessageDialogs.showMessage(this, MessageFormat.format(bundle.getString("DLG_SERVER_QUALID_DUPLICATE_ID_MSG"), qualifier), 0);
      
      idField.requestFocus();
      return false;
    }
    
    return true;
  }
  
  protected void showValidation()
  {
    String nameVal = nameField.getText();
    String prefix = QualifierUtils.prefix(idField.getText());
    String suffix = QualifierUtils.suffix(idField.getText());
    
    // The same qualifier goes into fields 11264, 11008 and 11520, the name into 11265, and it also
    // becomes the partner key. The document must be a PartnerStore, or the casts below throw
    // ClassCastException.
    DocumentBase document = getDocument();
    String qualifier = prefix + suffix;
    document.setStringValue(11264, qualifier);
    document.setStringValue(11008, qualifier);
    document.setStringValue(11520, qualifier);
    document.setStringValue(11265, nameVal);
    ((PartnerStore)document).setPartnerKey(qualifier);
    ((PartnerStore)document).ensureDirectories();
  }
  
  protected boolean saveDocument()
  {
    // Returns true without writing; values reach the document only through showValidation.
    return true;
  }
  
  protected MetaStore createMeta()
  {
    return null;
  }
  
  // Accessors used by the dialog's listener classes
  static ChangeTrackingTextField getNameField(ServerQualifierDialog dialog)
  {
    return dialog.nameField;
  }
  
  static ChangeTrackingTextField getIdField(ServerQualifierDialog dialog)
  {
    return dialog.idField;
  }
}
