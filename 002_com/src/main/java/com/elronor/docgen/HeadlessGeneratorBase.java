/*
 * Command-line generation without a control id. The call is ignored while a run is active;
 * otherwise it configures the run and executes it on the caller's thread. Any failure prints the
 * message and exits with status 0.
 */
package com.elronor.docgen;

public abstract class HeadlessGeneratorBase extends GeneratorBase {
   public void generate(String sender, String receiver, String dir, String docsPerInterval, String docSize, String interval, String implementationType) {
      try {
         if(!this.running) {
            this.configure(sender, receiver, dir, docsPerInterval, docSize, interval, true);
            this.start(true, implementationType);
         }
      } catch (Exception e) {
         System.err.println(e.getMessage());
         System.exit(0);
      }

   }
}
