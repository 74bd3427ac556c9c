package com.elronor.cybervan.helper;

import java.awt.Component;

/**
 * Shows a message dialog from the event dispatch thread.
 */
class MessageRunnable implements Runnable {
   private final Component parent;
   private final String message;
   private final int messageType;

   MessageRunnable(Component parent, String message, int messageType){
      this.parent = parent;
      this.message = message;
      this.messageType = messageType;
   }

   public void run(){
      Dialogs.showMessage(parent, message, messageType);
   }
}
