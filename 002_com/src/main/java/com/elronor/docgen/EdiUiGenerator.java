/*
 * A graphical EDI generator. It validates the dialog input plus a starting control id, then starts
 * a background run that writes .edi files built by EdiDocument. Any failure is shown in the
 * dialog's status line rather than thrown, and stopping copies the current id back into the
 * dialog.
 */
package com.elronor.docgen;

import javax.swing.JFrame;

class EdiUiGenerator extends UiGeneratorBase {
   public void generate(String sender, String receiver, String dir, String docsPerInterval, String docSize, String interval, String controlID) {
      try {
         this.configure(sender, receiver, dir, docsPerInterval, docSize, interval, false);
         int id = 0;

         int parsedId;
         try {
            // The id must be a whole number of at least 1; for example, both "0" and "abc" end
            // with the invalid control id message.
            parsedId = Integer.parseInt(controlID);
         } catch (NumberFormatException e) {
            throw new NumberFormatException(GeneratorMessages.msgInvalidControlId);
         }

         if(parsedId < 1) {
            throw new NumberFormatException(GeneratorMessages.msgInvalidControlId);
         }

         this.setControlId(parsedId);
         this.start(false, "EDI");
      } catch (Exception e) {
         this.getView().showStatus(e.getMessage());
      }

   }

   public void stopGeneration() {
      super.stopGeneration();
      ((EdiConfigDialog)this.getView()).setControlIdText(Integer.toString(this.getControlId()));
   }

   protected String getFileExtension() {
      return ".edi";
   }

   protected DocumentWriter createDocument(String sender, String receiver, int maxFileSize, int controlId) {
      return new EdiDocument(sender, receiver, maxFileSize, controlId);
   }

   protected GeneratorView createView(JFrame parent, UiGeneratorBase controller) {
      return new EdiConfigDialog(parent, controller);
   }
}
