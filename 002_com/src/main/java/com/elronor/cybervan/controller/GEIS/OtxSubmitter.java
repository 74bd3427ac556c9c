/*
 * Holds a single static submit method whose only effect is console output, framed by banner lines.
 * It keeps no state and needs no instance.
 */
package com.elronor.cybervan.controller.GEIS;

public class OtxSubmitter {

   // Prints the submission to standard output; always returns 0.
   public static int submit(String host, String port, String username,
            String password, String sender, String receiver, char status,
           String aref, String sref, String filename)
    {
    	System.out.println("++++++++++++++++++++++OTXSubmit++++++++++++++++++++");
    System.out.println("host "+host);
    System.out.println("port "+port);
    System.out.println("nodeId "+username);
    // The password argument is not printed; a fixed mask is printed in its place.
    System.out.println("password ****");
    System.out.println("sender "+sender);
    System.out.println("receiver "+receiver);
    // The status char is printed under the type label, so it appears as a character rather than as
    // its numeric code.
    System.out.println("type "+status);
    System.out.println("appRef "+aref);     
    System.out.println("senderRef "+sref);
    System.out.println("filename "+filename);
    System.out.println("++++++++++++++++++++++OTXSubmit++++++++++++++++++++");
    return 0;
    }

}
