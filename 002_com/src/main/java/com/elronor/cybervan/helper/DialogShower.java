/*
 * Runnable that shows its dialog, for handing to the Swing event thread from other threads.
 */
package com.elronor.cybervan.helper;

import javax.swing.JDialog;

class DialogShower implements Runnable {

   private final JDialog dialog;

   DialogShower(JDialog inDialog){
      super();
      dialog = inDialog;
   }

   public void run(){
      dialog.setVisible(true);
   }
}
