/*
 * Subclasses HttpsIndirectGetDialog so that receiveOK activates, through PartnerBaseDialog, the
 * transport selected for the owner obtained from the SignatureMenuItem.
 */
package com.elronor.cybervan.ui;

import com.elronor.cybervan.document.DocumentBase;

import javax.swing.JFrame;

class HttpsIndirectGetOkDialog extends HttpsIndirectGetDialog 
{

   private final SignatureMenuItem owner;

   HttpsIndirectGetOkDialog(SignatureMenuItem aOwner, JFrame frameIn, DocumentBase docIn)
   {
      super(frameIn, docIn);
      owner = aOwner;
   }


   public void receiveOK(BaseDialog bd)
   {
      PartnerBaseDialog.activateTransport(SignatureMenuItem.getOwner(owner), PartnerBaseDialog.getSelectedTransport(SignatureMenuItem.getOwner(owner)));
   } // end of method receiveOK

}
