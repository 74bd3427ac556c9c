package com.elronor.cybervan;

import com.elronor.cybervan.db.DBConnect;
import com.elronor.cybervan.db.DbRecord;
import com.elronor.cybervan.db.DbTable;
import com.elronor.cybervan.db.WhereClauseBuilder;
import com.elronor.cybervan.helper.Dialogs;

import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.io.PrintWriter;

/**
 * Thread for the actual converting and copying of tables.
 */
public class ConversionThread extends Thread
{
    ///////////// Constructors

    /**
     * Create a conversion thread. 'container' is used for dialogs,
     * 'parent' for coordinating with the window.
     */

    public ConversionThread(OutputSchema parent, OutputSchema container)
    {
        // container is used only for dialogs; every button and field is read from parent.
        this.parent = parent;
        this.container = container;
    }

    ///////////// Methods

    /**
     * Run the conversion.
     */

    public void run()
    {
        // Disable buttons until this thread is done.

        OutputSchema.setBusy(true);
        // Every failure return below turns these three buttons back on before leaving, either here
        // or inside connectAccess and connectConfigDb.
        parent.convertButton.setEnabled(false);
        parent.optionsButton.setEnabled(false);
        parent.closeButton.setEnabled(false);


        // Disable aggressive disconnecting of DB connections

        DBConnect.setFatalDisconnect(false);
        DBConnect.setEventLog(false);


        // Check if we're in 3x to 5x mode - we can only do MS Access -> Sybase
        if (OutputSchema.upgradeMode)
        {
            // Upgrade mode accepts only the Access source together with the Cv3x target. Any other
            // pair stops here, before any connection is opened.
            if ((parent.accessSourceButton.isSelected() == false) || (parent.sybaseCv3xButton.isSelected() == false))
            {
                Dialogs.showMessage(container, "This version can only convert from MS Access to Sybase.");

	        DBConnect.disconnectAll();

                parent.convertButton.setEnabled(true);
                parent.optionsButton.setEnabled(true);
                parent.closeButton.setEnabled(true);
                return;
            }


            // Connect to both databases


            // Connect to Access
            if (connectAccess() == false) return;

            
            // Connect to ConfigDB.db
            if (connectConfigDb() == false)
            {
                DBConnect.disconnectAll();
                return;
            }


            // The export mode flags are set from the buttons before any table is loaded or
            // written.
            setExportMode();
            // In upgrade mode the source is always Access. finish() then opens the output file and
            // writes schema, data and prekeys in one pass.
            OutputSchema.loadTables(OutputSchema.getAccessDb(parent));
            OutputSchema.loadKeys(OutputSchema.getAccessDb(parent));
            
            finish();
            return;
        }


        // Connect to source and destination databases


        // Connect to Access
        if (parent.accessSourceButton.isSelected()) if (connectAccess() == false) return;


        // Connect to ConfigDB.db
        if (parent.configDbSourceButton.isSelected()) if (connectConfigDb() == false) return;


        // Tables and keys are loaded from the Access connection whichever source button is
        // selected.
        setExportMode();
        OutputSchema.loadTables(OutputSchema.getAccessDb(parent));
        OutputSchema.loadKeys(OutputSchema.getAccessDb(parent));


        // If the file cannot be opened, the error is printed and the run stops.
        try
        {
            // open the output file
            OutputSchema.output = new PrintWriter(new FileWriter(parent.outputFileField.getText()));
        }
        catch (IOException ioe)
        {
            System.out.println(ioe.toString());
            DBConnect.disconnectAll();
            parent.convertButton.setEnabled(true);
            parent.optionsButton.setEnabled(true);
            parent.closeButton.setEnabled(true);
            return;
        }

        // Preprocess the tables marked for both schema and data in separate loop.
        if (parent.schemaAndDataCheckBox.isSelected())
        {
            // Passing true selects the tables marked for schema and data. This pass writes data
            // before schema, the reverse of the main loop, which passes false.
            if (parent.accessSourceButton.isSelected())
           {
               OutputSchema.exportData(OutputSchema.getAccessDb(parent), true, OutputSchema.getConfigDb(parent));
               OutputSchema.exportSchema(OutputSchema.getAccessDb(parent), true, OutputSchema.getConfigDb(parent));
           }
           else
           {
               // With ConfigDB.db as the source, the same connection is passed as both source and
               // config database.
               OutputSchema.exportData(OutputSchema.getConfigDb(parent), true, OutputSchema.getConfigDb(parent));
               OutputSchema.exportSchema(OutputSchema.getConfigDb(parent), true, OutputSchema.getConfigDb(parent));
           }
        }


        // Main loop - export the chosen tables

       if (parent.exportTablesCheckBox.isSelected())
       {
           // The main loop writes schema before data for the chosen tables.
           if (parent.accessSourceButton.isSelected())
          {
              OutputSchema.exportSchema(OutputSchema.getAccessDb(parent), false, OutputSchema.getConfigDb(parent));
              OutputSchema.exportData(OutputSchema.getAccessDb(parent), false, OutputSchema.getConfigDb(parent));
          }
           else
          {
              OutputSchema.exportSchema(OutputSchema.getConfigDb(parent), false, OutputSchema.getConfigDb(parent));
              OutputSchema.exportData(OutputSchema.getConfigDb(parent), false, OutputSchema.getConfigDb(parent));
         }
      }


        // Do prekeys

       if (parent.prekeysCheckBox.isSelected())
      {
           // Prekeys are written after all table output.
           if (parent.accessSourceButton.isSelected()) OutputSchema.exportPrekeys(OutputSchema.getAccessDb(parent),
                                                       OutputSchema.getConfigDb(parent));
           else OutputSchema.exportPrekeys(OutputSchema.getConfigDb(parent), OutputSchema.getConfigDb(parent));
       }


        // Send a commit in SQL92 mode

        if (parent.sql92Button.isSelected()) OutputSchema.output.println("commit;");


        // Final processing


        // disconnect from source db if necessary
	    DBConnect.disconnectAll();

	  

        // done writing stuff so close output file
        try
        {
            // Closing flushes the PrintWriter, so the shell opens a complete file.
            OutputSchema.output.close();
            String command = null;


            // on windows systems, tell the shell to open the file
            if ((System.getProperty("os.name").equals("Windows 95")) || (System.getProperty("os.name").equals("Windows 98")))
            {
                // On Windows 95 and 98, start is run directly. On NT and 2000, start is a cmd.exe
                // built-in, so it needs cmd.exe /C.
                command = "start " + parent.outputFileField.getText();
            }
            else if (System.getProperty("os.name").equals("Windows NT") || System.getProperty("os.name").equals("Windows 2000"))
            {
                command = "cmd.exe /C start " + parent.outputFileField.getText();
            }
            // For any other os.name, command stays null and no program is launched.
            if (command != null) Runtime.getRuntime().exec(command);
         }
         catch (IOException ioe)
         {
             System.out.println(ioe.toString());
         }

        parent.convertButton.setEnabled(true);
        parent.optionsButton.setEnabled(true);
        parent.closeButton.setEnabled(true);
    }


    /**
     * Set the main 'mode' of the dialog, based on what buttons are selected.
     */

    private void setExportMode()
    {
        // The buttons are tested in this order and the first selected one wins. If none is
        // selected, every flag keeps its previous value.
        if (parent.sybaseCsvButton.isSelected())
        {
	    OutputSchema.sybaseSyntax = true;
	    OutputSchema.sybaseCsv = true;
	    OutputSchema.csvFormat = true;

            OutputSchema.exportMode = 1;
        }
        else if (parent.sybaseButton.isSelected())
        {
	    OutputSchema.sybaseSyntax = true;
	    OutputSchema.sybaseCsv = false;
	    OutputSchema.csvFormat = false;
            OutputSchema.exportMode = 3;
        }
        else if (parent.sql92Button.isSelected())
        {
	    OutputSchema.sybaseSyntax = false;
	    OutputSchema.sybaseCsv = false;
            OutputSchema.exportMode = 2;
        }
        else if (parent.sybaseCv3xButton.isSelected())
        {
	    OutputSchema.sybaseSyntax = false;
	    OutputSchema.sybaseCsv = false;
            OutputSchema.exportMode = 4;
        }
        else if (parent.csvButton.isSelected())
        {
	    OutputSchema.sybaseSyntax = false;
	    OutputSchema.sybaseCsv = false;
	    OutputSchema.csvFormat = true;
            // Plain Sybase and CSV share exportMode 3 and are told apart only by csvFormat.
            OutputSchema.exportMode = 3;
        }
    }


    /**
     * Export everything in 3x to 5x mode and clean up afterwards.
     */

    private boolean finish()
    {
        // Open the text file for output

        try
        {
            // open the output file
            OutputSchema.output = new PrintWriter(new FileWriter(parent.outputFileField.getText()));
        }
        catch (IOException ioe)
        {
            System.out.println(ioe.toString());
            DBConnect.disconnectAll();
            parent.convertButton.setEnabled(true);
            parent.optionsButton.setEnabled(true);
            parent.closeButton.setEnabled(true);
            return false;
        }

        // Schema, data and prekeys in the same order as the normal path. There is no
        // schema-and-data pre-pass and no commit line.
        OutputSchema.exportSchema(OutputSchema.getAccessDb(parent), false, OutputSchema.getConfigDb(parent));
        OutputSchema.exportData(OutputSchema.getAccessDb(parent), false, OutputSchema.getConfigDb(parent));
        OutputSchema.exportPrekeys(OutputSchema.getAccessDb(parent), OutputSchema.getConfigDb(parent));

        // disconnect from source db if necessary
        DBConnect.disconnectAll();

        // done writing stuff so clean up
        parent.finishExport();

        parent.convertButton.setEnabled(true);

        // False only if the output file cannot be opened; run ignores the result.
        return true;
    }


    /**
     * Check whether a record of a table already exists in the output table.
     * Returns true if it does.
     */

    private boolean copyTable(DbRecord recIn, DbTable rs, DbTable rsOut)
    {
        // Build up a where-clause containing the value of the PK.
        // We basically want to take every column in the PK, get its value, and
        // use this to check if the record we're about to insert already
        // exists in the database.
        //
        // If a column is listed as a broken key, a filter on that
        // column alone is used instead.

        WhereClauseBuilder filter = new WhereClauseBuilder();
        WhereClauseBuilder newFilter = null;
        String keyName;
        boolean useFilter2 = false;

        // Every column is added to filter, joined by AND. The loop stops at the first column
        // listed in brokenKeys. newFilter then holds that single column and replaces filter.
        for (int kx = 0, ncols = rs.getColumnCount(); kx < ncols; ++kx)
        {
            keyName = rs.getColumnName(kx);

            filter.whereEquals(kx, recIn.getValue(kx));
            if (kx < (ncols - 1)) filter.and();

            // if it's on the list, then start building the filter
            String tableName = OutputSchema.baseTableName(rs.getTableName());
            // Keys have the form base table name, then "::", then column name, for example
            // "PARM_TABLE::" followed by the column name.
            Object dropKey = OutputSchema.brokenKeys.get(tableName + "::" + keyName);

	        if (dropKey != null)
	        {
                useFilter2 = true;
                if (newFilter == null)
                {
                    newFilter = new WhereClauseBuilder();
                    newFilter.whereEquals(kx, recIn.getValue(kx));
                }
                else
                {
                    newFilter.and();
                    newFilter.whereEquals(kx, recIn.getValue(kx));
                }

                break;
            }
        }


        // See if the filter has anything in it.  If it does, then we're
        // copying a table with a broken primary key.

        if (newFilter != null) rsOut.setFilter(newFilter);
        else rsOut.setFilter(filter);


        // Run the select

        rsOut.selectAll();

        // true means a row matching the filter is already in the output table. The filter stays
        // set on rsOut after this returns.
        if (rsOut.firstRow() != null) return true;

        return false;
    }


    /**
     * Sets default values in the output record for some tables.
     */

   private void applyDefaults(DbTable rsOut, DbRecord recOut)
   {
        // Table names match case-insensitively after baseTableName.
        String tableName = OutputSchema.baseTableName(rsOut.getTableName());

        // Give these PARM fields an empty String value
            
        if (tableName.equalsIgnoreCase("PARM_TABLE"))
        {
            // These column ids get an empty string rather than being left unset.
            recOut.setValue(6144, "");
            recOut.setValue(6145, "");
            recOut.setValue(6146, "");
            recOut.setValue(6148, "");
            recOut.setValue(6151, "");
            recOut.setValue(6153, "");
            recOut.setValue(6156, "");
            recOut.setValue(6157, "");
            recOut.setValue(6152, "");
            recOut.setValue(6170, "");
        }
        else if (tableName.equalsIgnoreCase("GEIS_CONFIG"))
        {
            // The value is the string "0", not a number.
            recOut.setValue(4608, "0");
        }
    }


    /**
     * Copy the primary key from one record to another.
     */

    private void copyKey(DbRecord recOut, DbRecord recIn)
    {
        // Only index 0 is copied, so this covers just a single-column key.
        recOut.setValue(0, recIn.getValue(0));
    }


    /**
     * Returns false for the tables that are skipped.
     */

    private boolean shouldCopyTable(String tableName)
    {
        // copy all tables except for the time_zone, transport_types
        // and defaults tables.

        if (tableName.equalsIgnoreCase("TIME_ZONE")
        || (tableName.equalsIgnoreCase("TRANSPORT_TYPES"))
        || (tableName.equalsIgnoreCase("DEFAULTS"))
        ) return false;

        // The match is case-insensitive. Every other name, including an empty one, is copied.
        return true;
    }

    
    /**
     * This returns false for the few tables to not copy data for.
     */
    private boolean shouldCopyData(String tableName)
    {
        // These tables may still be created; only their rows are skipped. PARM_TABLE and
        // GEIS_CONFIG are also the tables applyDefaults fills.
        if (tableName.equalsIgnoreCase("PARM_TABLE")
        || tableName.equalsIgnoreCase("ALERT_CONFIG")
        || tableName.equalsIgnoreCase("ARCHIVE_CONFIG")
        || tableName.equalsIgnoreCase("EVENT_LOG_CONFIG")
        || tableName.equalsIgnoreCase("GEIS_CONFIG")
        || tableName.equalsIgnoreCase("INBOUND_RECORD_CFG")
        || tableName.equalsIgnoreCase("OUTBOUND_RECORD_CFG")
        || tableName.equalsIgnoreCase("REJECTED_CONFIG")
        || tableName.equalsIgnoreCase("TRANSACTION_LOG_CONFIG")
        ) return false;

        return true;
    }
    
    
    ///////////// Private methods

    /**
     * Connects to MS Access. Errors are displayed in a dialog. The method
     * returns true if the connection succeeded, false otherwise.
     */

    private boolean connectAccess()
    {
        // The text is trimmed so surrounding whitespace from the field is not passed to
        // openAccessDb.
        String url = parent.accessUrlField.getText().trim();


        // The result is stored even when null; the check below reads it back.
        OutputSchema.setAccessDb(parent, OutputSchema.openAccessDb(url));

        if (OutputSchema.getAccessDb(parent) == null)
        {
            parent.convertButton.setEnabled(true);
            parent.optionsButton.setEnabled(true);
            parent.closeButton.setEnabled(true);

            Dialogs.showMessage(container, "Could not connect to Access DB");

            return false;
        }

        return true;
    }


    /**
     * Connects to the ConfigDB.db configuration database. An
     * error dialog is displayed if the file is missing. The method returns
     * true if the connection succeeded, false otherwise.
     */

    private boolean connectConfigDb()
    {
        // A relative name, resolved against the JVM working directory.
        String dbFileName = "ConfigDB.db";


        // Make sure the db file exists

        if (!(new File(dbFileName)).exists())
        {
            parent.convertButton.setEnabled(true);
            parent.optionsButton.setEnabled(true);
            parent.closeButton.setEnabled(true);

            Dialogs.showMessage(container, "Could not locate " + dbFileName);
            return false;
        }


        // Make a connection to the db

        try
        {
            // Any exception here returns false with a dialog, like the missing-file case
            // above.
            OutputSchema.setConfigDb(parent, new DBConnect(1, true));
        }
        catch (Exception e)
        {
            parent.convertButton.setEnabled(true);
            parent.optionsButton.setEnabled(true);
            parent.closeButton.setEnabled(true);

            Dialogs.showMessage(container, "Could not connect to " + dbFileName);
            return false;
        }

        return true;
    }
    
    
    ///////////// Attributes

    OutputSchema container;
    private final OutputSchema parent;

} //  end ConversionThread class
