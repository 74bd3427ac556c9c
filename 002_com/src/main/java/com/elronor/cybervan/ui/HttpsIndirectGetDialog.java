package com.elronor.cybervan.ui;

import com.elronor.cybervan.db.Persistable;
import com.elronor.cybervan.db.Row;
import com.elronor.cybervan.binding.EditFieldBinding;
import com.elronor.cybervan.binding.TextBinding;
import com.elronor.cybervan.document.DocumentBase;
import com.elronor.cybervan.document.DocumentPartner;
import com.elronor.cybervan.document.PartBaseDocument;
import com.elronor.cybervan.helper.MessageDialogs;
import com.elronor.cybervan.helper.Toolbox;
import com.elronor.cybervan.meta.MetaStore;
import com.elronor.cybervan.meta.PartMetaRegistry;
import com.elronor.ui.ChangeTrackingTextField;
import com.elronor.ui.UrlDocument;
import com.elronor.ui.IndentedForm;
import com.elronor.ui.PaddedRowPanel;
import com.elronor.ui.TrackedPasswordField;
import com.elronor.ui.ValueLabel;

import java.awt.Component;
import java.awt.Container;
import java.text.Collator;
import java.util.Vector;

import javax.swing.JFrame;
import javax.swing.JOptionPane;

/**
 * <code>HttpsIndirectGetDialog</code> allows the user to specify the
 * indirect HTTPS get settings.
 *
 */
public class HttpsIndirectGetDialog extends ValidatedDialog implements Persistable
{
   //--- Instance Data -------------------------------------
   //Metadata binding fields
   private ChangeTrackingTextField urlField, usernameField;
   private TrackedPasswordField passwordField, confirmPasswordField;
   
   private final Collator collator = Collator.getInstance();
   
   /**
    * Ids of the values this dialog edits. The first is not bound to a field, but fillDefaultIds
    * still copies it back when it was modified.
    */
   private final int[] fieldIds = {18176, 
                                   18177, 
                                   18178, 
                                   18179};
   
   
   //--- Constructors --------------------------------------
   
   /**
    * Creates an http indirect dialog object with the specified documents
    * as its work area.
    * @param anOwnerFrame the <code>Frame</code> which created this dialog
    * @param aDocument the <code>DocumentBase</code> holding the data to
    * be edited
    */
   public HttpsIndirectGetDialog(JFrame anOwnerFrame, DocumentBase aDocument)
   {
      // aDocument must be a DocumentPartner; the cast below throws ClassCastException otherwise.
      super(anOwnerFrame,
            bundle.getString("DLG_HTTPS_TRANS_TITLE"), aDocument);

          // edit a copy; the values are copied back once there are no errors
      document = new DocumentPartner(
                        Toolbox.getDbConnection());

      ((DocumentPartner)aDocument).copyTo((DocumentPartner)document);

      setRowSelection(fieldIds);

      // Set after copyTo so the copy cannot overwrite it.
      document.setBoolean(
          6470, true);

      // The fields must exist before bindFields binds them, and before the view-mode step strips
      // marks from the laid-out container.
      buildLayout();
      bindFields();
      
      // In view mode the required marks are removed and the validator is disabled.
      if ( PartnerBaseDialog.isViewMode() )
      {
         BatchPartnerWizard.removeRequiredMarks((Container) this);
         validator.setEnabled(false);
      }
   }
   
   //--- My Methods ----------------------------------------
   
   /**
    * Builds the screen layout for this dialog.
    */
   protected void buildLayout()
   {
      Component[] getFields = new Component[]
      {
         new ValueLabel(bundle.getString("DLG_HTTP_TRANS_INDIRECT_URL")),
         urlField = new ChangeTrackingTextField(new UrlDocument(), 25),
         new ValueLabel(bundle.getString("DLG_HTTP_TRANS_INDIRECT_USERNAME")),
         usernameField = new ChangeTrackingTextField(25),
         new ValueLabel(bundle.getString("DLG_HTTP_TRANS_INDIRECT_PASSWORD")),
         passwordField = new TrackedPasswordField(25),
         new ValueLabel(
             bundle.getString("DLG_HTTP_TRANS_INDIRECT_CONFIRM_PASSWORD")),
         confirmPasswordField = new TrackedPasswordField(25)
      };
      
      IndentedForm getForm = new IndentedForm();
      
      for (int i = 0; i < getFields.length;)
      {
         // Left-to-right evaluation makes each row a label followed by its field; the array length
         // must stay even.
         getForm.addRow(getFields[i++], getFields[i++], 2);
      }
      
      PaddedRowPanel groupRow = new PaddedRowPanel();
      groupRow.add(getForm, 1);
      groupRow.add(createButtonPanel(), 2);
      getContentPane().add(groupRow);
   }
   
   /**
    * Binds UI components to object fields in the <code>Validator</code>
    * object.
    * @see com.elronor.cybervan.ui.BaseDialog#bindFields()
    */
   protected void bindFields()
   {
      validator.register(urlField,
                     18177,
                     document, TextBinding.getInstance());
      
      validator.register(usernameField,
                     18178,
                     document, TextBinding.getInstance());
      
      // Both password fields share one id; only validateInput tells them apart.
      validator.register(passwordField,
                     18179,
                     document, EditFieldBinding.getInstance());
      
      validator.register(confirmPasswordField,
                     18179,
                     document, EditFieldBinding.getInstance());
   }
   
   /** 
    * Calls <code>super.validateInput()</code> and, if that passes,
    * checks that the password matches its confirmation field.
    * @see com.elronor.cybervan.ui.BaseDialog#validateInput()
    */
   protected boolean validateInput()
   {
      if ( super.validateInput() )
      {
         // Compares under the default locale's collation rules; on a mismatch, focus goes to the
         // password field.
         if ( !Collator.getInstance().equals(passwordField.getPasswordText(),
                                      confirmPasswordField.getPasswordText()) )
         {
            MessageDialogs.showMessage(this,
                bundle.getString("DLG_HTTPS_TRANS_INDIRECT_PWD_MISMATCH_MSG"),
                JOptionPane.ERROR_MESSAGE);
                
            passwordField.requestFocus();
            return false;
         }
         
         return true;
      }
      
      return false;
   }
   
   /**
    * Validates the HTTPS get settings of the working copy. When there are
    * no errors the values are copied back to this dialog's document.
    * @see com.elronor.cybervan.ui.ValidatedDialog#getErrors()
    */
   protected Vector getErrors()
   {
      // The second argument is true only outside view mode.
      PartBaseDocument checker =
         new PartBaseDocument((DocumentPartner)document, !PartnerBaseDialog.isViewMode());
      Vector errors = checker.checkHttpIndirectSecureTrans();
      
      // The caller's document is updated only when the working copy has no errors.
      if ( errors.isEmpty() )
      {
         fillDefaultIds();
      }
                
      return errors;
   }
   /**
    * Copies the modified values of this dialog's fields from the working
    * copy into the main document.
    */
   private void fillDefaultIds()
   {
      Row ediSettings = ((DocumentPartner)document).getEdiSettings();
      DocumentBase aDocument = getDocument();
      for(int i = 0; i < fieldIds.length; i++)
      {      
         // The low byte of each id is the column checked in the edi settings row, so only modified
         // values are copied. For example, 18176 is 0x4700, giving 0, and 18179 gives 3.
         if(ediSettings.isModified(fieldIds[i] & 0xff))
            aDocument.setStringValue(fieldIds[i],  document.getString3(fieldIds[i]));
      }
      
   }

   /**
    * Creates and returns this dialog's <code>MetaData</code> object.
    * @see com.elronor.cybervan.ui.ValidatedDialog#createMeta()
    */
   protected MetaStore createMeta()
   {
      return PartMetaRegistry.getInstance();
   }
   
   //--- My Accessors --------------------------------------
   
   /**
    * Returns this dialog's <code>DocumentBase</code> object.
    * @return this dialog's <code>DocumentPartner</code> object.
    */
   protected DocumentPartner getDocument()
   {
      // Throws ClassCastException if the base document is not a DocumentPartner.
      return (DocumentPartner) super.getDocument();
   }

}//--- End class -----------------------------------------------
