/*
 * The base for the graphical generators. It creates the subclass's view with the main window as
 * parent, starts a background run from the view's input, and stops that run on request. Validation
 * errors are printed and also shown in the view's status line.
 */
package com.elronor.docgen;

import javax.swing.JFrame;

public abstract class UiGeneratorBase extends GeneratorBase {
   public void initUi() {
      // initUi must run before generate or stopGeneration, since both use the view it creates
      // here.
      this.view = this.createView(DocGenApp.getInstance().getMainWindow(), this);
      this.view.showView();
   }

   public void generate(String sender, String receiver, String dir, String docsPerInterval, String docSize, String interval) {
      try {
         if(!this.running) {
            this.configure(sender, receiver, dir, docsPerInterval, docSize, interval, false);
            // The type string is not used in graphical mode.
            this.start(false, "XML");
         }
      } catch (Exception e) {
         e.printStackTrace(System.err);
         this.view.showStatus(e.getMessage());
      }

   }

   public void stopGeneration() {
      this.running = false;
      if(this.worker != null) {
         // The interrupt wakes the worker from its sleep, so it sees running cleared at once
         // instead of after the full interval.
         this.worker.interrupt();
      }

      this.view.enableControls();
   }

   /**
    * Called once the view is closed: a run stops and the generator leaves the application's
    * list of open generators.
    */
   public void dialogClosed() {
      this.stop();
      DocGenApp.vWindows.removeElement(this);
   }

   protected GeneratorView getView() {
      return this.view;
   }

   protected abstract GeneratorView createView(JFrame parent, UiGeneratorBase controller);
}
