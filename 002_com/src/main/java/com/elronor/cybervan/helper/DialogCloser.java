/*
 * Action listener that hides its dialog when fired; MessageDialogs attaches it to the list
 * dialog's OK button.
 */
package com.elronor.cybervan.helper;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JDialog;

class DialogCloser implements ActionListener {

   private final JDialog dialog;

   DialogCloser(JDialog inDialog){
      super();
      dialog = inDialog;
   }

   public void actionPerformed(ActionEvent e){
      dialog.setVisible(false);
   }
}
