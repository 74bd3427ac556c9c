/*
 * Runs a command-line import check: it opens a database connection with no GUI and loads the
 * company document given by the first argument. It then runs each later argument as a validation
 * of that document's profile and commits only when all of them pass. Results go to standard output
 * as VERIFY ERROR lines, IMPORT_ERROR or IMPORT_SUCCESSFUL, and the exit code is 0 only after a
 * successful commit.
 */
package com.elronor.cybervan.tcds;

import com.elronor.cybervan.db.DBConnect;
import com.elronor.cybervan.db.DataListener;
import com.elronor.cybervan.document.CompanyDocument;
import com.elronor.cybervan.document.DocumentProfile;
import com.elronor.cybervan.document.ServerSettingsValidator;
import com.elronor.cybervan.helper.Toolbox;

import java.util.Enumeration;
import java.util.Vector;

public class AutoImport implements DataListener
{
  public static void main(String[] args)
  {
    CompanyDocument cmp         = null;
    DocumentProfile prf         = null;
    DBConnect con               = null;
    Vector actions              = new Vector();
    ServerSettingsValidator ssv = null;
    String eStr                 = "IMPORT_ERROR";

    // Every argument after the first is an action flag, kept in command-line order.
    for ( int idx=1; idx < args.length; idx++ )
    {
      actions.addElement( args[ idx ] );
    }

    try
    {
      Toolbox.initSecurity();
      DBConnect.setNoGui(true);
      con = new DBConnect(1);
      Toolbox.initProperties(con, null, false);
      // With no arguments args[0] throws inside the try, so the run ends with IMPORT_ERROR and
      // exit code 1.
      cmp = new CompanyDocument( con, args[0], null );
      prf = cmp.getDocument();
      ssv = new ServerSettingsValidator( con, prf );

      Enumeration eList = actions.elements();
      String     action = null;
      Vector     error  = new Vector();

      while( eList.hasMoreElements() )
      {
        action = (String)eList.nextElement();

        // Flags match case-insensitively; an unknown flag leaves error as the previous action's
        // result, which is empty by then, so it changes nothing.
        if ( action.equalsIgnoreCase( "-verifyAll" ) )
          error = ssv.validate();
        else if ( action.equalsIgnoreCase( "-verifyAllTransports" ) )
          error = ssv.validateTransports();
        else if ( action.equalsIgnoreCase( "-verifyDirectories" ) )
          error = ssv.validatePaths();
        else if ( action.equalsIgnoreCase( "-verifyDocumentRecords" ) )
          error = ssv.validateSubsystems();
        else if ( action.equalsIgnoreCase( "-verifyId" ) )
          error = ssv.validateIdentity();
        else if ( action.equalsIgnoreCase( "-verifyIdentityInfo" ) )
          error = ssv.validateAddress();
        else if ( action.equalsIgnoreCase( "-verifyPreferences" ) )
          error = ssv.validateEmailSettings();
        else if ( action.equalsIgnoreCase( "-verifyTransportSet" ) )
          error = ssv.validateTransportSelection();
        else if ( action.equalsIgnoreCase( "-verifyTuning" ) )
          error = ssv.validateThreads();
        else if ( action.equalsIgnoreCase( "-verifyXML" ) )
          error = ssv.validateXmlColumns();

        // The first action that reports errors ends the run with exit code 1 before commit, and
        // later actions never run.
        if ( !error.isEmpty() )
        {
          Enumeration eError = error.elements();

          while ( eError.hasMoreElements() )
          {
            System.out.println
                ( "VERIFY ERROR : " + eError.nextElement().toString() );
          }

          System.out.println( eStr );
          System.exit(1);
        }
      }

      // Commit is reached only after every action passed; a false result is reported as
      // IMPORT_ERROR with exit code 1.
      if ( cmp.commit() )
      { System.out.println( "IMPORT_SUCCESSFUL" ); }
      else
      {
        System.out.println( eStr );
        System.exit(1);
      }
    }
    catch ( Exception e )
    {
      System.out.println( eStr );
      System.out.println( e.toString() );
      System.exit(1);
    }

    System.exit(0);
  }
}
