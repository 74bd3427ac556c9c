/*
 * Routes button events from a GeneratorOptionsDialog to its generate, cancel, save and browse
 * handlers, matching the event source by identity. Events from any other source do nothing.
 */
package com.elronor.docgen;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class XmlDialogActionListener implements ActionListener {
   private final GeneratorOptionsDialog dialog;

   XmlDialogActionListener(GeneratorOptionsDialog dialog) {
      this.dialog = dialog;
   }

   public void actionPerformed(ActionEvent actionEvent) {
      Object src = actionEvent.getSource();
      if(src == this.dialog.generateButton) {
         this.dialog.onGenerate(actionEvent);
      } else if(src == this.dialog.cancelButton) {
         this.dialog.onCancel(actionEvent);
      } else if(src == this.dialog.closeButton) {
         this.dialog.onSave(actionEvent);
      } else if(src == this.dialog.browseButton) {
         this.dialog.onBrowse(actionEvent);
      }

   }
}
