/*
 * Edits the indirect HTTPS get and put settings on a working copy of the passed PartnerStore, and
 * writes them back into the caller's document only after validation passes. The constructor copies
 * the document, sets a flag on the copy, lays out a get form and a put form side by side, and
 * binds their fields to document ids through the inherited validator. validateInput adds
 * password-confirmation checks on top of the inherited ones. getErrors validates the copy with
 * ServerConfigValidator.validateHttps and, on an empty result, copies the seven ids in fieldIds
 * into the original document. Labels and group titles reuse the HTTP bundle keys, and only the
 * dialog title and mismatch messages use HTTPS keys.
 */
package com.elronor.cybervan.ui;

import com.elronor.cybervan.db.Persistable;
import com.elronor.cybervan.binding.EditFieldBinding;
import com.elronor.cybervan.binding.TextBinding;
import com.elronor.cybervan.document.DocumentBase;
import com.elronor.cybervan.document.PartnerStore;
import com.elronor.cybervan.document.ServerConfigValidator;
import com.elronor.cybervan.helper.MessageDialogs;
import com.elronor.cybervan.helper.Toolbox;
import com.elronor.cybervan.meta.MetaStore;
import com.elronor.cybervan.meta.ServerMeta2;
import com.elronor.ui.ChangeTrackingTextField;
import com.elronor.ui.UrlDocument;
import com.elronor.ui.IndentedForm;
import com.elronor.ui.IndentedRowPanel;
import com.elronor.ui.PaddedRowPanel;
import com.elronor.ui.TitledPanel;
import com.elronor.ui.TrackedPasswordField;
import com.elronor.ui.ValueLabel;

import java.awt.Component;
import java.text.Collator;
import java.util.Vector;

import javax.swing.JFrame;
import javax.swing.JOptionPane;

/**
 * <code>HttpsIndirectDialog</code> allows the user to specify the
 * indirect HTTPS transport settings (get and put).
 *
 */
public class HttpsIndirectDialog extends ValidatedDialog implements Persistable
{
   //--- Instance Data -------------------------------------
   //Metadata binding fields
   private ChangeTrackingTextField getUrlField,
      getUsernameField;
   /**
    * The get password is entered twice; validateInput requires the two texts to match before the
    * dialog is accepted.
    */
   private TrackedPasswordField getPasswordField,
      getConfirmPasswordField;
   private ChangeTrackingTextField putUrlField, putUsernameField;
   /**
    * The put password pair works the same way as the get pair and is checked after it.
    */
   private TrackedPasswordField putPasswordField, putConfirmPasswordField;
   
   /**
    * Password pairs are compared through this default-locale collator instead of String.equals, so
    * the collator's strength settings decide equality.
    */
   private final Collator collator = Collator.getInstance();
   
   /**
    * The ids copied back by fillDefaultIds and given to setRowSelection. Only 17665 to 17670 are
    * bound to fields in bindFields; 17664 is copied from the working copy without any field on
    * this dialog.
    */
   private final int[] fieldIds = {17664,
                                   17665,
                                   17666,
                                   17667,
                                   17668,
                                   17669,
                                   17670};
   
   
   //--- Constructors --------------------------------------
      
   /**
    * Creates a http indirect dialog object with the specified documents
    * as its work area.
    * @param anOwnerFrame The <code>Frame</code> which created this dialog.
    * @param aDocument The <code>DocumentBase</code> holding the data to
    * be edited.
    */
   public HttpsIndirectDialog(JFrame anOwnerFrame, DocumentBase aDocument)
   {
      // The original document is passed to the superclass; getDocument() later returns it as the
      // copy-back target.
      super(anOwnerFrame,
            bundle.getString("DLG_HTTPS_TRANS_TITLE"), aDocument);

          // edit a copy; the values are copied back once there are no errors
      document = new PartnerStore(
                        Toolbox.getDbConnection());

      ((PartnerStore)aDocument).copyTo((PartnerStore)document);

      // Uses the same id array that fillDefaultIds walks.
      setRowSelection(fieldIds);

      // Set on the working copy only; 11606 is not in fieldIds, so it never reaches the original
      // document through fillDefaultIds.
      document.setBoolean(
          11606, true);

      // The order matters: buildLayout creates the field objects that bindFields registers, so
      // swapping the two calls would register null components.
      buildLayout();
      bindFields();
   }
   
   //--- My Methods ----------------------------------------
   
   /**
    * Builds the screen layout for this dialog.
    */
   protected void buildLayout()
   {
      // Label and field pairs in that order; the row loop below reads two entries per pass and
      // needs an even length.
      Component[] getFields = new Component[]
      {
         new ValueLabel(bundle.getString("DLG_HTTP_TRANS_INDIRECT_URL")),
         getUrlField = new ChangeTrackingTextField(new UrlDocument(), 25),
         new ValueLabel(bundle.getString("DLG_HTTP_TRANS_INDIRECT_USERNAME")),
         getUsernameField = new ChangeTrackingTextField(25),
         new ValueLabel(bundle.getString("DLG_HTTP_TRANS_INDIRECT_PASSWORD")),
         getPasswordField = new TrackedPasswordField(25),
         new ValueLabel(
             bundle.getString("DLG_HTTP_TRANS_INDIRECT_CONFIRM_PASSWORD")),
         getConfirmPasswordField = new TrackedPasswordField(25)
      };
      
      Component[] putFields = new Component[]
      {
         new ValueLabel(bundle.getString("DLG_HTTP_TRANS_INDIRECT_URL")),
         putUrlField = new ChangeTrackingTextField(new UrlDocument(), 25),
         new ValueLabel(bundle.getString("DLG_HTTP_TRANS_INDIRECT_USERNAME")),
         putUsernameField = new ChangeTrackingTextField(25),
         new ValueLabel(bundle.getString("DLG_HTTP_TRANS_INDIRECT_PASSWORD")),
         putPasswordField = new TrackedPasswordField(25),
         new ValueLabel(
             bundle.getString("DLG_HTTP_TRANS_INDIRECT_CONFIRM_PASSWORD")),
         putConfirmPasswordField = new TrackedPasswordField(25)
      };
      
      IndentedForm getForm = new IndentedForm();
      getForm.setMargins(8, 1);
      
      TitledPanel getGroup = new TitledPanel(getForm,
                                bundle.getString(
                                    "DLG_HTTP_TRANS_INDIRECT_COMPANY_GET"));
      
      // Java evaluates the arguments left to right, so getFields[i++] yields the label and then
      // the field. Eight entries give four rows, with i at 0, 2, 4 and 6, and the loop ends at 8.
      for (int i = 0; i < getFields.length;)
      {
         getForm.addRow(getFields[i++], getFields[i++], 2);
      }
      
      IndentedForm putForm = new IndentedForm();
      putForm.setMargins(8, 1);
      
      TitledPanel putGroup = new TitledPanel(putForm,
                                bundle.getString(
                                    "DLG_HTTP_TRANS_INDIRECT_PARTNER_PUT"));
      
      for (int i = 0; i < putFields.length;)
      {
         putForm.addRow(putFields[i++], putFields[i++], 2);
      }

      // The get and put groups go into one row panel, which is then added to the content panel
      // together with the button panel.
      IndentedRowPanel groupRow = new IndentedRowPanel();
      groupRow.setMargins(0);
      groupRow.add(getGroup, 2);
      groupRow.add(putGroup, 2);
      
      IndentedRowPanel content = new PaddedRowPanel();
      content.add(groupRow, 1);
      content.add(createButtonPanel(), 2);
      getContentPane().add(content);
   }
   
   /**
    * Binds ui components to object fields in the <code>Validator</code>
    * object.
    * @see com.elronor.cybervan.ui.BaseDialog#bindFields()
    */
   protected void bindFields()
   {
      // Every binding targets the working copy. Text fields use TextBinding and password fields
      // use EditFieldBinding.
      validator.register(getUrlField, 
                     17665,
                     document, TextBinding.getInstance());
      
      validator.register(getUsernameField,
                     17666,
                     document, TextBinding.getInstance());
      
      validator.register(getPasswordField,
                     17667,
                     document, EditFieldBinding.getInstance());
      
      // Bound to 17667 like the get password field, so both fields start from the same stored
      // value.
      validator.register(getConfirmPasswordField,
                     17667,
                     document, EditFieldBinding.getInstance());
                     
      validator.register(putUrlField, 
                     17668,
                     document, TextBinding.getInstance());
      
      validator.register(putUsernameField,
                     17669,
                     document, TextBinding.getInstance());
      
      validator.register(putPasswordField,
                     17670,
                     document, EditFieldBinding.getInstance());
      
      // The put confirmation field shares id 17670 with the put password field.
      validator.register(putConfirmPasswordField,
                     17670,
                     document, EditFieldBinding.getInstance());
   }
   
   /**
    * Calls <code>super.validateInput()</code> and, if that passes,
    * checks that each password matches its confirmation field.
    * @see com.elronor.cybervan.ui.BaseDialog#validateInput()
    */
   protected boolean validateInput()
   {
      // The inherited checks run first, and the get pair is compared before the put pair. When
      // both pairs differ, only the get mismatch message appears and focus moves to the get
      // password field.
      if ( super.validateInput() )
      {
         if ( !collator.equals(getPasswordField.getPasswordText(),
                                     getConfirmPasswordField.getPasswordText()) )
         {
            MessageDialogs.showMessage(this, 
                bundle.getString("DLG_HTTPS_TRANS_INDIRECT_GET_PWD_MISMATCH_MSG"),
                JOptionPane.ERROR_MESSAGE);
            
            // Focus goes to the password field, not the confirmation field, after a mismatch.
            getPasswordField.requestFocus();
            return false;
         }
         
         if ( !collator.equals(putPasswordField.getPasswordText(),
                                     putConfirmPasswordField.getPasswordText()) )
         {
            MessageDialogs.showMessage(this, 
                bundle.getString("DLG_HTTPS_TRANS_INDIRECT_PUT_PWD_MISMATCH_MSG"),
                JOptionPane.ERROR_MESSAGE);
                
            putPasswordField.requestFocus();
            return false;
         }
         
         return true;
      }
      
      return false;
   }
    
   /**
    * Validates the HTTPS settings of the working copy. When there are no
    * errors the values are copied back to this dialog's document.
    * @see com.elronor.cybervan.ui.ValidatedDialog#getErrors()
    */
   protected Vector getErrors()
   {
      // Runs the HTTPS checks on the working copy, not the caller's document.
      ServerConfigValidator checker = new ServerConfigValidator((PartnerStore) document);
      Vector errors = checker.validateHttps();

      // The original document is updated only when no errors come back, so a failed validation
      // leaves it unchanged.
      if ( errors.isEmpty() )
      {
         fillDefaultIds();
      }
                
      return errors;
   }
   
   /**
    * Copies the values of this dialog's fields from the working copy
    * into the main document.
    */
   private void fillDefaultIds()
   {
      DocumentBase aDocument = getDocument();
      for(int i = 0; i < fieldIds.length; i++)
      {      
            // Each of the seven ids is written into the original document from getString3 on the
            // working copy, whether or not the user changed it.
            aDocument.setStringValue(fieldIds[i],  document.getString3(fieldIds[i]));
      }
        
   }
   /**
    * Creates and returns this dialog's <code>MetaData</code> object.
    * @see com.elronor.cybervan.ui.ValidatedDialog#createMeta()
    */
   protected MetaStore createMeta()
   {
      // The metadata is chosen from id 11520 of the original document rather than the working
      // copy.
      PartnerStore store = getDocument();
      
      return ServerMeta2.getInstance(
                 store.getString3(11520));
   }
      
   //--- My Accessors --------------------------------------
   
   /**
    * Returns this dialog's <code>DocumentBase</code> object.
    * @return This dialog's <code>PartnerStore</code> object.
    */
   protected PartnerStore getDocument()
   {
      // Throws ClassCastException if the superclass's document is not a PartnerStore.
      return (PartnerStore) super.getDocument();
   }

}//--- End class -----------------------------------------------
