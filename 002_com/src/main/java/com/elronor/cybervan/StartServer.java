/*
 * Entry point that creates a CyberVanController and initialises it with the command-line arguments
 * and a reference to itself. Any exception is printed, with its stack trace only in debug mode,
 * instead of propagating out of main.
 */
package com.elronor.cybervan;

import com.elronor.cybervan.controller.CyberVanController;
import com.elronor.cybervan.helper.Toolbox;

/**
 * This class really starts the server
 *
 */

public class StartServer {

   public StartServer() {
   }

   public static void main(String[] args) {
      try {
         CyberVanController controller = new CyberVanController();
         controller.init(args, controller);
      }
      catch (Exception e) {
         System.out.println("CyberVanController.main");
         System.out.println(e.toString());
         Toolbox.printStackTraceIfDebugMode(e);
      }
   }
}
