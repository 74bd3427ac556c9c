package com.elronor.cybervan.ui;

import javax.swing.event.DocumentEvent;

import com.elronor.ui.ChangeTrackingTextField;

/**
 * Text field that refreshes the owner dialog's buttons whenever
 * its document changes.
 */
 
class DocumentUpdateListener2 
    extends ChangeTrackingTextField
{
  DocumentUpdateListener2(ActivatorDialog a, int b) 
  {
    super (b);
    owner = a;
  }

    /**
     * Fired on insertion of text into document
     * @param a insertion event
     */
    public void insertUpdate(DocumentEvent a) 
    {
        super.insertUpdate (a);
        // Both refreshes run on every insertion, so the buttons follow each keystroke.
        ActivatorDialog.refreshButtonsOf(owner);
        ActivatorDialog.refreshRefreshButtonOf(owner);
    }


    /**
     * Fired on removal of text from document
     * @param a removal event
     */

    public void removeUpdate(DocumentEvent a) 
    {
        super.removeUpdate (a);
        // The same refreshes run on removal, keeping the buttons in step when text is deleted.
        ActivatorDialog.refreshButtonsOf(owner);
        ActivatorDialog.refreshRefreshButtonOf(owner);
    }

    private final ActivatorDialog owner;
}
