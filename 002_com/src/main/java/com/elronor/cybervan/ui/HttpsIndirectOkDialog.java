package com.elronor.cybervan.ui;

import com.elronor.cybervan.document.DocumentBase;

import javax.swing.JFrame;

/**
 * Activates the selected transport once the Okay button has been pressed.
 * 
 */
class HttpsIndirectOkDialog extends HttpsIndirectDialog 
{

   private final KeyStoreMenuItem owner;

   HttpsIndirectOkDialog(KeyStoreMenuItem aOwner, JFrame frameIn, DocumentBase docIn)
   {
      super(frameIn, docIn);
      owner = aOwner;
   }


   public void receiveOK(BaseDialog bd)
   {
      // The bd argument is ignored; the transport selected under the owner's owner is activated.
      ServerDialog.activateTransport(KeyStoreMenuItem.getOwner(owner), ServerDialog.getSelectedTransport(KeyStoreMenuItem.getOwner(owner)));
   } // end of method receiveOK

}
