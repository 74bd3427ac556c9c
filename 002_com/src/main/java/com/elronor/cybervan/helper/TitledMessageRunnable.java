package com.elronor.cybervan.helper;

import java.awt.Component;

/**
 * Shows a titled message dialog from the event dispatch thread.
 */
class TitledMessageRunnable implements Runnable {
   private final Component parent;
   private final String message;
   private final String title;
   private final int messageType;

   TitledMessageRunnable(Component parent, String message, String title, int messageType){
      this.parent = parent;
      this.message = message;
      this.title = title;
      this.messageType = messageType;
   }

   public void run(){
      Dialogs.showMessage(parent, message, title, messageType);
   }
}
