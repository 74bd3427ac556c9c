/*
 * Routes menu and button events from a MainFrame to its handlers by comparing the event source by
 * identity against its menu items and buttons. Events from any other source are ignored.
 */
package com.elronor.docgen;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class OptionsDialogActionListener implements ActionListener {
   private final MainFrame optionsDialog;

   OptionsDialogActionListener(MainFrame optionsDialog) {
      this.optionsDialog = optionsDialog;
   }

   /**
    * Only the first matching branch runs, so each source triggers exactly one handler.
    */
   public void actionPerformed(ActionEvent actionEvent) {
      Object src = actionEvent.getSource();
      if(src == this.optionsDialog.ediMenuItem) {
         this.optionsDialog.onOpen(actionEvent);
      } else if(src == this.optionsDialog.closeMenuItem) {
         this.optionsDialog.onEdiMenu(actionEvent);
      } else if(src == this.optionsDialog.xmlMenuItem) {
         this.optionsDialog.onXmlMenu(actionEvent);
      } else if(src == this.optionsDialog.ediButton) {
         this.optionsDialog.onEdiButton(actionEvent);
      } else if(src == this.optionsDialog.xmlButton) {
         this.optionsDialog.onXmlButton(actionEvent);
      }

   }
}
