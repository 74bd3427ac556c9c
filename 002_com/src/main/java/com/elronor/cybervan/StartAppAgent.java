/*
 * Entry point that starts the App Agent RMI database server. It parses debug arguments and prints
 * the local host name when it can be resolved. It then creates the RmiDbServers instance and
 * reports success or failure through resource-bundle messages.
 */
package com.elronor.cybervan;

import com.elronor.cybervan.helper.Toolbox;
import com.elronor.cybervan.util.DebugFlags;
import com.elronor.remote.db.RmiDbServers;

import java.net.InetAddress;
import java.rmi.RemoteException;

public class StartAppAgent {

   /**
     Starts the App Agent RMI database server.
   */
   public static void main(String[] args) {

      DebugFlags.parseArgs(args);
      String localHost = null;
      // A failure to resolve the host name or read the message is ignored, and nothing is printed
      // for the host.
      try {
         String appAgentLocalHost = Toolbox.getResourceBundle().getString("APP_AGENT_LOCAL_HOST");
         localHost = InetAddress.getLocalHost().getHostName();
         System.out.println(appAgentLocalHost+localHost);
      } catch (Exception badAddress) {
      }

      RmiDbServers appAgentServer = null;
      try {
         appAgentServer = new RmiDbServers();
      }
      catch (RemoteException ex) {
         String appAgentServerError = Toolbox.getResourceBundle().getString("APP_AGENT_RMI_SERVER_ERROR");
         System.out.println(appAgentServerError);
         System.out.println(ex.toString());
         return;
      }
      String appAgentServerSuccess = Toolbox.getResourceBundle().getString("APP_AGENT_RMI_SERVER_SUCCESS");
      System.out.println(appAgentServerSuccess);
   }
}
