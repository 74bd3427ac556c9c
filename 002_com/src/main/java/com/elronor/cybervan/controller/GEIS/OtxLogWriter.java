/*
 * Writes one log entry to standard output, as labeled lines between two matching banner lines. The
 * constructor does all the work, so creating an instance is the whole call, and the object keeps
 * no state.
 */
package com.elronor.cybervan.controller.GEIS;

import java.io.IOException;

public class OtxLogWriter {

    /** 
     * Prints the log entry to standard output.
     */
   public OtxLogWriter(String host, String port, String username, String password,
        String sender, String receiver, String sref, String aref, String kref, 
        String status, String detail) throws IOException
   {
	   System.out.println("------------------------OTXLogWrite---------------------");
	   System.out.println("Host "+host);
	   System.out.println("Port "+port);
	   // The username argument appears under the nodeId label.
	   System.out.println("nodeId "+username);
	   // The password argument is never printed; a fixed mask is printed in its place.
	   System.out.println("passwd ****");
    System.out.println("sender "+sender);
    System.out.println("receiver "+receiver);
    System.out.println("sender_ref "+sref);
    System.out.println("app_ref "+aref);
    System.out.println("service_ref "+kref);
    System.out.println("status "+status);
    System.out.println("details "+detail);
    System.out.println("------------------------OTXLogWrite---------------------");
   }
}
