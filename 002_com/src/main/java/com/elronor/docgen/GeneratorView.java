/*
 * Callbacks a generator uses to show its dialog, report status, and lock or unlock the inputs
 * around a run.
 */
package com.elronor.docgen;

interface GeneratorView {
   void showStatus(String message);

   void showView();

   void enableControls();

   void disableControls();
}
