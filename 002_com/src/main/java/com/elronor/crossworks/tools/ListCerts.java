package com.elronor.crossworks.tools;

import com.elronor.crossworks.CrossworksContext;
import com.elronor.crossworks.DistinguishedName;
import com.elronor.crossworks.x509.CrossworksCertificate;
import com.elronor.util.codec.Base64;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.PrintStream;

/**
 * Handy utility for post-mortem analysis.  Takes as input a stream
 * of lines, one certificate record per line.  INPUT FORMAT:
 * four comma-separated fields, each enclosed in a one-character delimiter
 * (such as quotes), in the following order:
 *
 * 1. the issuer distinguished name.
 * 2. the certificate serial number.
 * 3. the subject distinguished name.
 * 4. the base-64 encoded binary certificate.
 *
 * OUTPUT FORMAT: the line number, the distinguished name values, the
 * serial number and the certificate converted to human-readable form.
 */
public class ListCerts
{
  
  /**
   * Line separator.
   */
  protected static String CRLF = "\r\n";
  
  /**
   * Beginning/end of record separator.
   */
  protected static String SEPARATOR =
    "*******************************";
  
  /**
   * Line number label.
   */
  protected static String LINE = "         Line: ";

  /**
   * Certificate issuer name label.
   */
  protected static String ISSUER_NAME = "       Issuer: ";

  /**
   * Certificate serial number label.
   */
  protected static String SERIAL_NUMBER = "Serial Number: ";

  /**
   * Certificate user name label.
   */
  protected static String USER_NAME = "      Subject: ";

  /**
   * Certificate label.
   */
  protected static String CERTIFICATE = "  Certificate: ";


  /**
   * Main program; just creates a ListCerts instance and calls run().
   * Used for command line execution.
   *
   * @param args
   *        command line arguments (not used).
   *
   */

  public static void main(String[] args) {
    CrossworksContext.getInstance().initialize();
    (new ListCerts()).run();
  }


  /**
   * Processes data from standard input.
   */

  protected void run() {
    listCerts(new BufferedReader(new InputStreamReader(System.in)),
    	      System.out);
  }


  /**
   * Reads list of certificates to process.
   */
  protected void listCerts(BufferedReader in,
			   PrintStream out) {
    int lineCount = 1;
    String line;

    try {
      while ((line = in.readLine()) != null) {
	listCert(lineCount++, line, out);
      }
    } catch (IOException e) {
      out.println("Error reading line " +
		  Integer.toString(lineCount) +
		  ": " + e.toString());
    }
  }

  
  /**
   * Processes a single line holding one certificate record.
   */
  protected void listCert(int line, 
			  String string,
			  PrintStream out)
  {
    out.println(SEPARATOR);
    out.println();
    out.println(LINE + Integer.toString(line));

    try {
      int[] pos = {0};
      
      // Get the issuer name.
      String issuerString = nextField(string, pos);
      DistinguishedName issuerName =
        DistinguishedName.parse(issuerString.substring(
          1, issuerString.length() - 1));
      out.println(ISSUER_NAME + issuerName.toString());

      // Get the serial number.
      String serialString = nextField(string, pos);
      String serialNumber =
        (serialString.substring(1, serialString.length() - 1));
      out.println(SERIAL_NUMBER + serialNumber);

      // Get the subject name.
      String userNameString = nextField(string, pos);
      DistinguishedName userName =
        DistinguishedName.parse(userNameString.substring(
          1, userNameString.length() - 1));
      out.println(USER_NAME + userName.toString());

      // Get the certificate.
      String certString = nextField(string, pos);
      byte[] certBits = Base64.decode(certString.substring(
        1, certString.length() - 1));
      CrossworksCertificate cert = new CrossworksCertificate(certBits);
      out.println(CERTIFICATE + CRLF + cert.describe(true));
    } catch (Exception e) {
      out.println("Error processing line: " + e.toString());
    }

    out.println();
    out.println(SEPARATOR);
  }


  /**
   * Returns the delimited field starting at pos[0], delimiters included,
   * and advances pos[0] past the following comma.
   */
  private static String nextField(String string, int[] pos) {
    char delim = string.charAt(pos[0]);
    int end = string.indexOf(delim + "," + delim, pos[0] + 1);
    if (end < 0) {
      end = string.length() - 1;
    }
    String field = string.substring(pos[0], end + 1);
    pos[0] = end + 2;
    return field;
  }


}
