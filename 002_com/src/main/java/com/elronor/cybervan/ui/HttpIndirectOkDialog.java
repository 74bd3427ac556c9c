package com.elronor.cybervan.ui;

import com.elronor.cybervan.document.DocumentBase;

import javax.swing.JFrame;

/**
 * Activates the selected transport once the Okay button
 * has been pressed.
 */
class HttpIndirectOkDialog extends HttpIndirectDialog 
{

   private final OcspMenuItem owner;

   HttpIndirectOkDialog(OcspMenuItem aOwner, JFrame frameIn, DocumentBase docIn)
   {
      super(frameIn, docIn);
      owner = aOwner;
   }


   public void receiveOK(BaseDialog bd)
   {
      // The bd argument is ignored; the transport selected under the owner's owner is activated.
      ServerDialog.activateTransport(OcspMenuItem.getOwner(owner), ServerDialog.getSelectedTransport(OcspMenuItem.getOwner(owner)));
   } // end of method receiveOK

}
