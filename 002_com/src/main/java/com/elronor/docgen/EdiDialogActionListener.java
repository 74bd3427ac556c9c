/*
 * Routes button clicks from an EdiConfigDialog to its handlers by comparing the event source by
 * identity against the dialog's four buttons. Events from any other source are ignored.
 */
package com.elronor.docgen;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class EdiDialogActionListener implements ActionListener {
   private final EdiConfigDialog dialog;

   EdiDialogActionListener(EdiConfigDialog dialog) {
      this.dialog = dialog;
   }

   /**
    * Reads the dialog's button fields on each event, so the buttons must exist before the first
    * click arrives.
    */
   public void actionPerformed(ActionEvent actionEvent) {
      Object src = actionEvent.getSource();
      if(src == this.dialog.startButton) {
         this.dialog.onStart(actionEvent);
      } else if(src == this.dialog.stopButton) {
         this.dialog.onStop(actionEvent);
      } else if(src == this.dialog.okButton) {
         this.dialog.onSaveAndClose(actionEvent);
      } else if(src == this.dialog.browseButton) {
         this.dialog.onBrowse(actionEvent);
      }

   }
}
