/*
 * Base class for dialogs that edit a DocumentBase and must pass validation before they close.
 * Saving runs validateInput, shows the results, and then asks the subclass for errors through
 * getErrors. The first error blocks the save, is shown to the user, and moves focus to its
 * control. The dialog registers itself as its own listener, so the empty receiveOK and
 * receiveCancel run unless a subclass overrides them or another listener is set.
 */
package com.elronor.cybervan.ui;

import java.awt.Dimension;
import java.util.Vector;

import javax.swing.JComponent;
import javax.swing.JFrame;

import com.elronor.cybervan.document.DocumentBase;
import com.elronor.cybervan.document.DocumentPartner;
import com.elronor.cybervan.document.StatusMessage;
import com.elronor.cybervan.helper.MessageDialogs;
import com.elronor.ui.FocusableComponent;

public abstract class ValidatedDialog extends BaseDialog implements DialogListener {

   protected DocumentBase document;

   public ValidatedDialog(JFrame frame, String title, DocumentBase document) {
      super(frame, title, document);
      this.setListener(this);
   }

   public Dimension getPreferredSize() {
      Dimension preferredSize = super.getPreferredSize();
      // Sets a minimum size of 300 by 150 and keeps larger values; for example, 250 by 400 becomes
      // 300 by 400.
      return new Dimension(preferredSize.width < 300?300:preferredSize.width, preferredSize.height < 150?150:preferredSize.height);
   }

   /**
    * Clears the flags of each listed row in the document, one setFlagAll call per index.
    */
   protected void setRowSelection(int[] rows) {
      for(int i = 0; i < rows.length; ++i) {
         this.document.setFlagAll(rows[i], false);
      }

   }

   protected void clearValidation() {
      // In view mode the document must be a DocumentPartner. The validation state is cleared and
      // redrawn, and its main settings are marked unmodified.
      if(PartnerBaseDialog.isViewMode()) {
         this.clearValidationState();
         this.showValidationState();
         ((DocumentPartner)this.document).getMainSettings().setAllModified(false);
      } else {
         super.clearValidation();
      }

   }

   protected boolean canSave() {
      Vector errors = this.getErrors();
      if(!errors.isEmpty()) {
         StatusMessage firstError = (StatusMessage)errors.firstElement();
         MessageDialogs.showMessage(this, firstError.getMessage(), 0);
         // Focus moves to the control that the validator maps to the error code, if there is one.
         // That control must be a JComponent.
         FocusableComponent component = this.validator.getControl(firstError.getCode());
         if(component != null) {
            ((JComponent)component).requestFocus();
         }

         return false;
      } else {
         return true;
      }
   }

   /**
    * Subclasses return StatusMessage entries; an empty vector lets the save go ahead.
    */
   protected abstract Vector getErrors();

   protected boolean isDocumentModified() {
      return this.validator.isAnyModified();
   }

   /**
    * Returns true once the dialog has closed. The listener is notified only after hideOrDispose
    * has run.
    */
   protected boolean saveAndClose() {
      boolean saved = false;
      if(this.validateInput()) {
         this.showValidation();
         if(this.canSave()) {
            saved = true;
            this.hideOrDispose();
            if(this.getListener() != null) {
               this.getListener().receiveOK(this);
            }
         }
      }

      return saved;
   }

   public void receiveOK(BaseDialog dialog) {}

   public void receiveCancel(BaseDialog dialog) {}
}
