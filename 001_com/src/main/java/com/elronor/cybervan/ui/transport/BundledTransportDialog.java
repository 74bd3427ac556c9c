/*
 * Base for the bundled transport dialogs: subclasses set workingDocument to a copy of the edited
 * document and supply getValidationErrors, while this class turns that list into the save
 * decision. saveAndClose runs the inherited input check, shows the validation state, then calls
 * canSave, which reports the first error and moves focus to its control. Only when there are no
 * errors is the dialog closed and the listener told it was saved.
 */
package com.elronor.cybervan.ui.transport;

import com.elronor.cybervan.document.CodedMessage;
import com.elronor.cybervan.document.DocumentBase;
import com.elronor.cybervan.document.DocumentPartner;
import com.elronor.cybervan.helper.Dialogs;
import com.elronor.cybervan.ui.BaseDialog;
import com.elronor.cybervan.ui.PartnerDialogBase;
import com.elronor.ui.Toggleable;

import java.awt.Dimension;
import java.util.Vector;

import javax.swing.JComponent;
import javax.swing.JDialog;
import javax.swing.JFrame;

public abstract class BundledTransportDialog
  extends BaseDialog
{
  /** partner/server document. */
  protected DocumentBase workingDocument;

  //----------------------------------------------------------------------------

  /**
   * @param parentFrame parent frame
   * @param parentDialog parent dialog
   * @param title dialog title
   * @param document document being edited
   */
  public BundledTransportDialog(JFrame parentFrame, JDialog parentDialog, String title, DocumentBase document)
  {
    super(parentFrame, parentDialog, title, document);
  }

  //----------------------------------------------------------------------------

  public Dimension getPreferredSize()
  {
    // Have some sort of default size.
    Dimension dlgSize = super.getPreferredSize();
    // Each side is raised to a minimum, e.g. a preferred 250 by 400 becomes 300 by 400.
    dlgSize = new Dimension( dlgSize.width < 300 ? 300 : dlgSize.width, dlgSize.height < 150 ? 150 : dlgSize.height );
    return dlgSize;
  }

  //----------------------------------------------------------------------------

  protected void resetFields(int[] idls)
  {
    // Used by the subclass constructors right after copying the document, before any control is
    // bound.
    for(int i = 0; i < idls.length; i++)
      workingDocument.setFlagAll(idls[i], false);
  }

  //----------------------------------------------------------------------------

  protected void clearValidation()
  {
    // In view mode the base behaviour is replaced: validation state is cleared and redrawn, and
    // every main-settings field of the partner copy is marked unmodified.
    if(PartnerDialogBase.isViewMode())
    {
      clearValidationState();
      showValidationState();
      ((DocumentPartner) workingDocument).getMainSettings().setAllModified(false);
    }
    else
    {
      super.clearValidation();
    }
  }

  protected boolean canSave()
  {
    boolean retVal = false;

    Vector errors = getValidationErrors();
    if(errors.isEmpty())
    {
      retVal = true;
    }
    else
    {
      // Advise user of the first error
      CodedMessage error = (CodedMessage)errors.firstElement();
      Dialogs.showMessage(this, error.getMessage(), 0);

      // Move focus to the first error.
      Toggleable button = validator.getControl(error.getCode());
      if(button != null)
        ((JComponent)button).requestFocus();
    }
    return retVal;
  }

  protected abstract Vector getValidationErrors();

  protected boolean isDocumentModified()
  {
    return validator.isAnyModified();
  }

  protected boolean saveAndClose()
  {
    boolean retVal = false;
        
    if(validateInput())
    {
      showValidation();
      if(canSave())
      {
        retVal = true;
        // Close the dialog
        hideOrDispose();
        // Notify the listener.
        notifyListenerSaved();
      }
    }
    return retVal;
  }
}
