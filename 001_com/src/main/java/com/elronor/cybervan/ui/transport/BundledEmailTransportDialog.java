/*
 * Edits a partner's e-mail transport settings on a private copy of the partner document, so the
 * original changes only after a check with no errors. The constructor copies the partner, clears
 * flags on the five edited ids, lays out the address, host, port and SSL controls and binds each
 * one to an id of the copy. When the base dialog asks for validation errors, the copy is checked.
 * If the check finds nothing, each edited id the copy reports as modified is written to the
 * original document. An item listener keeps the SSL port label and field enabled only while SSL is
 * selected.
 */
package com.elronor.cybervan.ui.transport;

import com.elronor.cybervan.binding.ChoiceBinder;
import com.elronor.cybervan.binding.TextFieldBinder;
import com.elronor.cybervan.document.DocumentBase;
import com.elronor.cybervan.document.DocumentChecker;
import com.elronor.cybervan.document.DocumentPartner;
import com.elronor.cybervan.db.DbRecord;
import com.elronor.cybervan.helper.Toolbox;
import com.elronor.cybervan.meta.MetaSettings;
import com.elronor.cybervan.meta.PartMetaRegistry;
import com.elronor.cybervan.ui.BatchPartWizard;
import com.elronor.cybervan.ui.PartnerDialogBase;
import com.elronor.ui.TriStateRadioButton;
import com.elronor.ui.CheckableLabel;
import com.elronor.ui.ChangeTrackingTextField;
import com.elronor.ui.IndentedFormPanel;
import com.elronor.ui.NumericDocument;
import com.elronor.ui.PaddedPanel;
import com.elronor.ui.StackPanel;

import java.awt.Component;
import java.util.Vector;

import javax.swing.JDialog;
import javax.swing.JFrame;

public class BundledEmailTransportDialog
  extends BundledTransportDialog
{
  private ChangeTrackingTextField addressField, hostField, portField, sslPortField;
  private TriStateRadioButton sslCheckBox;

  // constants
  private final int[] fieldIds = 
  {
    6408, 6458,
    6460, 6461,
    6459
  };

  //----------------------------------------------------------------------------

  public BundledEmailTransportDialog(JFrame parentFrame,
                                     JDialog parentDialog,
                                     DocumentBase partnerDocument)
  {
    super(parentFrame,
          parentDialog, 
          resourceBundle.getString("DLG_BUNDLED_EMAIL_TRANS_TITLE"),
          partnerDocument);

    // Create document to work with
    workingDocument = new DocumentPartner(Toolbox.getDbConnection());
    ((DocumentPartner) partnerDocument).copyTo((DocumentPartner) workingDocument);
    // Flags on the edited ids are cleared in the copy before any control is bound to them.
    resetFields(fieldIds);
    workingDocument.setBoolean(6457, true);

    // Layout user controls & bind controls
    buildLayout();
    bindFields();

    // In view mode the required-field asterisks are stripped and no control starts dirty.
    if(PartnerDialogBase.isViewMode())
    {
      BatchPartWizard.stripAsterisks(this);
      validator.setAllDirty(false);
    }
  }

  //----------------------------------------------------------------------------

  /** Gets called when creating the layout of the dialog */
  protected void buildLayout()
  {
    Component[] cmps =
        {
            new CheckableLabel(resourceBundle.getString(
                "DLG_BUNDLED_EMAIL_TRANS_ADDRESS")),
            addressField = new ChangeTrackingTextField(25),

            new CheckableLabel(resourceBundle.getString(
                "DLG_BUNDLED_EMAIL_TRANS_HOST")),
            hostField = new ChangeTrackingTextField(25),

            new CheckableLabel(resourceBundle.getString(
                "DLG_BUNDLED_EMAIL_TRANS_PORT")),
            portField = new ChangeTrackingTextField(new NumericDocument(), 5)
        };

    // --- Form ---
    IndentedFormPanel form = new IndentedFormPanel();
    // Java evaluates the arguments left to right, so each pass adds cmps[i] as the label and
    // cmps[i+1] as its field and advances i by two; the array must keep an even length or the
    // second read runs past its end.
    for(int i = 0; (i < cmps.length); )
    {
      form.addPair(cmps[i++], cmps[i++], 2);
    }
    form.add(sslCheckBox = new TriStateRadioButton(
        resourceBundle.getString("DLG_BUNDLED_EMAIL_TRANS_USE_SSL"),
        PartnerDialogBase.getAltModeCode(), PartnerDialogBase.getModeCode()));
    // The SSL port pair is indented one step further than the fields above it, so it sits under
    // the SSL button.
    form.indentMore();
    CheckableLabel lb = new CheckableLabel(resourceBundle.getString(
        "DLG_BUNDLED_EMAIL_TRANS_SSL_PORT"));
    form.addPair(lb, sslPortField = new ChangeTrackingTextField(new NumericDocument(), 5));

    // Toggling SSL enables or disables the SSL port label and field together.
    sslCheckBox.addItemListener(new SslToggleListener(this, lb));

    // Default layout container
    StackPanel layout = new PaddedPanel();
    layout.add(form, 1);
    layout.add(createButtonPanel(), 2);

    getContentPane().add(layout);
  }

  //----------------------------------------------------------------------------

  /** Gets called when binding fields to the controls */
  protected void bindFields()
  {
    // Each control is tied to an id of the working copy, not of the partner document.
    validator.register(addressField, 6408,
                 workingDocument, TextFieldBinder.getInstance());
    validator.register(hostField, 6458,
                 workingDocument, TextFieldBinder.getInstance());
    validator.register(portField, 6460,
                 workingDocument, TextFieldBinder.getInstance());
    validator.register(sslPortField, 6461,
                 workingDocument, TextFieldBinder.getInstance());
    validator.register(sslCheckBox, 6459,
                 workingDocument, ChoiceBinder.getInstance());
  }

  protected Vector getValidationErrors()
  {
    // The checker gets the copy and, outside view mode, true as its second argument; on an empty
    // result the edits are copied to the partner, so a successful check already updates the
    // original document.
    Vector errors = new DocumentChecker((DocumentPartner) workingDocument,
        !PartnerDialogBase.isViewMode()).validateEmail();
    if(errors.isEmpty())
    {
      copyDefaultValues();
    }
    return errors;
  }

  //----------------------------------------------------------------------------

  private void copyDefaultValues()
  {
    // Set default values on parent document.
    DbRecord rec = ((DocumentPartner) workingDocument).getMainSettings();
    DocumentBase doc = getPartnerDocument();

    for(int i = 0; (i < fieldIds.length); i++)
    {
      // The main-settings record is queried with the id's low eight bits, e.g. 6408 & 0xff = 8 and
      // 6461 & 0xff = 61; ids not reported as modified keep the partner's value.
      if(rec.isModified(fieldIds[i] & 0xff))
      {
        doc.setValue(fieldIds[i], workingDocument.getValue(fieldIds[i]));
      }
    }
  }

  //----------------------------------------------------------------------------

  protected MetaSettings createMeta()
  {
    return PartMetaRegistry.getInstance();
  }

  //----------------------------------------------------------------------------

  protected DocumentPartner getPartnerDocument()
  {
    return (DocumentPartner) getDocument();
  }

  /**
   * Static accessor so SslToggleListener can reach the private SSL port field.
   */
  static ChangeTrackingTextField getSslPortField(BundledEmailTransportDialog owner)
  {
    return owner.sslPortField;
  }
}
