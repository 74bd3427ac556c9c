/*
 * Edits the indirect HTTP get and put settings on a working copy of the passed PartnerStore, so
 * the caller's document is left unchanged until validation passes. The constructor copies the
 * document, sets one flag on the copy, builds the two titled forms and then binds each field to a
 * document id through the inherited validator. validateInput runs the inherited checks and then
 * compares each password with its confirmation. getErrors runs ServerConfigValidator.validateHttp
 * on the copy and, only when that returns no errors, writes the seven ids in fieldIds back into
 * the original document. createMeta picks the metadata from a value of the original document.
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
 * <code>HttpIndirectDialog</code> allows the user to specify the
 * indirect HTTP transport settings (get and put).
 *
 */
public class HttpIndirectDialog extends ValidatedDialog implements Persistable
{
   //--- Instance Data -------------------------------------
   //Metadata binding fields
   private ChangeTrackingTextField getUrlField, 
      getUsernameField;
   /**
    * Each password has a second field for confirmation, and validateInput rejects the input when
    * the two differ.
    */
   private TrackedPasswordField getPasswordField,
      getConfirmPasswordField;
   private ChangeTrackingTextField putUrlField, putUsernameField;
   private TrackedPasswordField putPasswordField, putConfirmPasswordField;

    /**
     * Used by validateInput to compare password text with the default locale's collation rules
     * rather than String.equals, so equality follows that collator's strength and decomposition
     * settings.
     */
    private final Collator collator = Collator.getInstance();
   
   /**
    * These ids go to setRowSelection and are copied from the working copy to the original document
    * in fillDefaultIds. bindFields binds fields to the six ids from 17409 to 17414; 17408 has no
    * field on this dialog but is copied back with the rest.
    */
   private final int[] fieldIds = {17408, 
                                   17409, 
                                   17410, 
                                   17411, 
                                   17412, 
                                   17413, 
                                   17414};
   
   
   //--- Constructors --------------------------------------
      
   /**
    * Creates a http indirect dialog object with the specified documents 
    * as its work area.
    * @param anOwnerFrame the <code>Frame</code> which created this dialog.
    * @param aDocument The <code>DocumentBase</code> holding the data to
    * be edited.
    */
   public HttpIndirectDialog(JFrame anOwnerFrame, DocumentBase aDocument)
   {
      // The caller's document goes to the superclass, and fillDefaultIds later writes into it
      // through getDocument().
      super(anOwnerFrame,
            bundle.getString("DLG_HTTP_TRANS_TITLE"), aDocument);

          // edit a copy; the values are copied back once there are no errors
      document = new PartnerStore(
                        Toolbox.getDbConnection());

      ((PartnerStore)aDocument).copyTo((PartnerStore)document);

      // Receives the same seven ids that fillDefaultIds copies back.
      setRowSelection(fieldIds);

      // This flag is set on the working copy only; 11605 is not in fieldIds, so fillDefaultIds
      // never copies it into the original document.
      document.setBoolean(
          11605, true);

      // buildLayout must run before bindFields, because it creates the field objects and
      // bindFields would otherwise register null components.
      buildLayout();
      bindFields();
   }
   
   //--- My Methods ----------------------------------------
   
   /**
    * Builds the screen layout for this dialog.
    */
   protected void buildLayout ()
   {
      // Labels and fields alternate, label first; the loops below depend on that order and on an
      // even array length.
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
      
      // Both increments happen inside the argument list, which Java evaluates left to right, so
      // each call receives a label and then its field. With eight components the loop adds four
      // rows, with i at 0, 2, 4 and 6, and stops at 8. An odd length would throw
      // ArrayIndexOutOfBoundsException on the last row.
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
      // URL and username fields use TextBinding and password fields use EditFieldBinding. All of
      // them bind to the working copy, not the caller's document.
      validator.register(getUrlField, 
                     17409,
                     document, TextBinding.getInstance());
      
      validator.register(getUsernameField,
                     17410,
                     document, TextBinding.getInstance());
      
      validator.register(getPasswordField,
                     17411,
                     document, EditFieldBinding.getInstance());
      
      // The confirmation field is bound to the same id, 17411, as the password field, so both
      // start from the stored password; the match check itself is in validateInput.
      validator.register(getConfirmPasswordField,
                     17411,
                     document, EditFieldBinding.getInstance());
                     
      validator.register(putUrlField, 
                     17412,
                     document, TextBinding.getInstance());
      
      validator.register(putUsernameField,
                     17413,
                     document, TextBinding.getInstance());
      
      validator.register(putPasswordField,
                     17414,
                     document, EditFieldBinding.getInstance());
      
      validator.register(putConfirmPasswordField,
                     17414,
                     document, EditFieldBinding.getInstance());
   }
   
   /**
    * Calls <code>super.validateInput()</code> and, if that passes,
    * checks that each password matches its confirmation field.
    * @see com.elronor.cybervan.ui.BaseDialog#validateInput()
    */
   protected boolean validateInput()
   {
      // The password pairs are compared only after the superclass checks pass. The get pair is
      // checked before the put pair, so if both differ only the get message is shown and focus
      // goes to the get password field.
      if ( super.validateInput() )
      {
         if ( !collator.equals(getPasswordField.getPasswordText(),
                                      getConfirmPasswordField.getPasswordText()) )
         {
            MessageDialogs.showMessage(this, 
                bundle.getString("DLG_HTTP_TRANS_INDIRECT_GET_PWD_MISMATCH_MSG"),
                JOptionPane.ERROR_MESSAGE);
            
            getPasswordField.requestFocus();
            return false;
         }
         
         if ( !collator.equals(putPasswordField.getPasswordText(),
                                       putConfirmPasswordField.getPasswordText()) )
         {
            MessageDialogs.showMessage(this, 
                bundle.getString("DLG_HTTP_INDIRECT_PUT_PWD_MISMATCH_MSG"),
                JOptionPane.ERROR_MESSAGE);
            
            putPasswordField.requestFocus();
            return false;
         }
         
         return true;
      }
      
      return false;
   }
   
   /**
    * Validates the HTTP settings of the working copy. When there are no
    * errors the values are copied back to this dialog's document.
    * @see com.elronor.cybervan.ui.ValidatedDialog#getErrors()
    */
   protected Vector getErrors()
   {
      // Checks the working copy that the fields are bound to, not the caller's document.
      ServerConfigValidator checker = new ServerConfigValidator((PartnerStore) document);
      Vector errors = checker.validateHttp();

      // Copying back is a side effect of this method and happens only on an empty error vector;
      // with any error the caller's document keeps its old values.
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
      // The target is the original document from getDocument() and the source is the working copy
      // in document, read with getString3 for each id, including 17408.
      DocumentBase aDocument = getDocument();
      for(int i = 0; i < fieldIds.length; i++)
         aDocument.setStringValue(fieldIds[i],  document.getString3(fieldIds[i]));
      
   }
   /**
    * Creates and returns this dialog's <code>MetaData</code> object.
    * @see com.elronor.cybervan.ui.ValidatedDialog#createMeta()
    */
   protected MetaStore createMeta()
   {
      // Reads id 11520 from the original document, not the working copy, to choose the ServerMeta2
      // instance.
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
      // Throws ClassCastException if the superclass holds a document that is not a PartnerStore;
      // the constructor casts the passed document the same way.
      return (PartnerStore) super.getDocument();
   }

}//--- End class -----------------------------------------------
