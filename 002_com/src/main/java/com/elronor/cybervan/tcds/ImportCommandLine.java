/*
 * Runs an import check from the command line. The first argument names a company profile, and each
 * later argument picks one ServerConfigValidator check by a flag that ignores case. Checks run in
 * argument order. The first check that returns errors prints each error as a VERIFY ERROR line,
 * then prints IMPORT_ERROR and exits with status 1. If every check passes, the profile document's
 * own verify decides between IMPORT_SUCCESSFUL with status 0 and IMPORT_ERROR with status 1.
 */
package com.elronor.cybervan.tcds;

import com.elronor.cybervan.db.DBConnect;
import com.elronor.cybervan.db.Persistable;
import com.elronor.cybervan.document.CompanyProfileDocument;
import com.elronor.cybervan.document.ExchangeProfile;
import com.elronor.cybervan.document.ServerConfigValidator;
import com.elronor.cybervan.helper.Toolbox;

import java.util.Enumeration;
import java.util.Vector;

public class ImportCommandLine
  implements Persistable
{
  public static void main(String[] sArr)
  {
    Vector verifyList = new Vector();
    int index;
    // Starting at 1 skips sArr[0], which is the profile name rather than a flag; with a single
    // argument the list stays empty and no checks run.
    for(index = 1;index < sArr.length;index++)
      verifyList.addElement(sArr[index]);
    try
    {
      Toolbox.initSecurity();
      DBConnect.setNoGui(true);
      DBConnect connection = new DBConnect(1);
      Toolbox.initProperties(connection, null, false);
      // With no arguments at all, sArr[0] throws, and the catch below turns that into IMPORT_ERROR
      // with status 1.
      CompanyProfileDocument profileDocument = new CompanyProfileDocument(connection, sArr[0], null);
      ExchangeProfile profile = profileDocument.getProfile();
      ServerConfigValidator verifier = new ServerConfigValidator(connection, profile);

      Enumeration items;
      Object item = null;
      // Only a recognized flag replaces errors, and any non-empty result has already exited, so an
      // unknown flag sees an empty vector and is skipped silently.
      Vector errors = new Vector();
      for (items = verifyList.elements(); items.hasMoreElements(); )
      {
        item = items.nextElement();
        if (((String)item).equalsIgnoreCase("-verifyAll"))
          errors = verifier.validate();
        else if (((String)item).equalsIgnoreCase("-verifyAllTransports"))
          errors = verifier.validateTransports();
        else if (((String)item).equalsIgnoreCase("-verifyDirectories"))
          errors = verifier.validatePaths();
        else if (((String)item).equalsIgnoreCase("-verifyDocumentRecords"))
          errors = verifier.validateNestedComponents();
        else if (((String)item).equalsIgnoreCase("-verifyId"))
          errors = verifier.validateServerId();
        else if (((String)item).equalsIgnoreCase("-verifyIdentityInfo"))
          errors = verifier.validateZipAndState();
        else if (((String)item).equalsIgnoreCase("-verifyPreferences"))
          errors = verifier.validateEmailSettings();
        else if (((String)item).equalsIgnoreCase("-verifyTransportSet"))
          errors = verifier.validateTransportSelection();
        else if (((String)item).equalsIgnoreCase("-verifyTuning"))
          errors = verifier.validateThreads();
        else if (((String)item).equalsIgnoreCase("-verifyXML"))
          errors = verifier.validateXmlDocTypes();
        if (!errors.isEmpty())
        {
          String error;
          // The update clause prints after the body has fetched the next element, so each error
          // gets exactly one VERIFY ERROR line.
          for (Enumeration errorItems = errors.elements(); errorItems.hasMoreElements(); System.out.println("VERIFY ERROR : " + error))
              error = errorItems.nextElement().toString();

          System.out.println("IMPORT_ERROR");
          // Exiting inside the try ends the run here, so later flags and the final verify never
          // execute.
          System.exit(1);
        }
      }
      if (profileDocument.verify())
        System.out.println("IMPORT_SUCCESSFUL");
      else
      {
        System.out.println("IMPORT_ERROR");
        System.exit(1);
      }
    }
    catch (Exception exception)
    {
      System.out.println("IMPORT_ERROR");
      System.out.println(exception.toString());
      System.exit(1);
    }
    // Reached only on success, because every failing path has already exited with status 1.
    System.exit(0);
  }
}
