/*
 * A command-line EDI generator. It validates the arguments and a starting control id of at least
 * 1, then runs the loop on the calling thread, writing .edi files from EdiDocument. Any validation
 * or start failure prints the message to standard error and exits with status 0.
 */
package com.elronor.docgen;

public class HeadlessEdiGenerator extends HeadlessGeneratorBase {
   public void generate(String sender, String receiver, String dir, String docsPerInterval, String docSize, String interval, String controlID, String implementationType) {
      try {
         this.configure(sender, receiver, dir, docsPerInterval, docSize, interval, true);
         int id = 0;

         int parsedId;
         try {
            parsedId = Integer.parseInt(controlID);
         } catch (NumberFormatException e) {
            throw new NumberFormatException(GeneratorMessages.msgInvalidControlId);
         }

         if(parsedId < 1) {
            throw new NumberFormatException(GeneratorMessages.msgInvalidControlId);
         }

         this.setControlId(parsedId);
         // Blocks until the loop ends; the type string selects the summary the loop prints after a
         // one-shot run.
         this.start(true, implementationType);
      } catch (Exception e) {
         System.err.println(e.getMessage());
         System.exit(0);
      }

   }

   protected String getFileExtension() {
      return ".edi";
   }

   protected DocumentWriter createDocument(String sender, String receiver, int maxFileSize, int controlId) {
      return new EdiDocument(sender, receiver, maxFileSize, controlId);
   }
}
