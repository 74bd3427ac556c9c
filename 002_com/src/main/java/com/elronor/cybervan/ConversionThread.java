package com.elronor.cybervan;

import com.elronor.cybervan.db.DBConnect;
import com.elronor.cybervan.db.DbQuery;
import com.elronor.cybervan.db.Row;
import com.elronor.cybervan.db.WhereClause;
import com.elronor.cybervan.helper.MessageDialogs;

import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.io.PrintWriter;

/**
 * Worker thread behind the schema dialog. It locks the close, convert and output buttons,
 * connects, writes a script to the file named in the output field, then unlocks the buttons. Every
 * exit path must unlock them, or the dialog stays disabled.
 */
public class ConversionThread extends java.lang.Thread
{

    // The OutputScheme object.
    final private OutputSchema form;

    // The Frame.
    OutputSchema owner;


    //=======================================================================================
    // Constructor
    //=======================================================================================

    public ConversionThread ( OutputSchema form, OutputSchema owner )
    {
        super();

        this.form = form;

        this.owner = owner;
    }


    //=======================================================================================
    // Public Methods
    //=======================================================================================

    /**
     * Used to generate a schema and perform the conversion (if selected).
     */
    public void run ()
    {

        // This is static state on OutputSchema, so it is reset at the start of every run instead
        // of being carried over from the previous one.
        OutputSchema.setFirstCollection( true );
        
        // disable buttons
        form.closeButton.setEnabled( false );
        form.convertButton.setEnabled( false );
        form.outputToFileButton.setEnabled( false );

        // No exceptions thrown please
        DBConnect.setFatalDisconnect( false );
        
        // turn off the event log
        DBConnect.setEventLog(false);

        //=======================================================================================
        // The following is used only for data conversion from Access to Sybase.
        //=======================================================================================       
        if( OutputSchema.convertMode )
        {
            // only Access to Sybase is supported
            if( form.accessDsnButton.isSelected() && form.sybaseButton.isSelected() )
            {

                // Conversion needs both the Access source and the config database target. Each
                // connect helper re-enables the buttons and reports its own failure, so a plain
                // return is enough here.
                if( !connectAccess() )
                {
                    return;
                }

                if( !connectConfigDb() )
                {
                    DBConnect.disconnectAll();
                    return;
                }
            }
            // otherwise no go since this version can only be used from MS Access to Sybase
            else
            {
                MessageDialogs.showMessage(owner, "This version can only convert from MS Access to Sybase." );
                // Release whatever connections are open before handing control back to the user.
                DBConnect.disconnectAll();
                // re-enable buttons
                form.closeButton.setEnabled( true );
                form.convertButton.setEnabled( true );
                form.outputToFileButton.setEnabled( true );

                return;
            }

            // default table and type generated
            this.setConversionMode();

            // load primary keys for constraints
            OutputSchema.loadPrimaryKeys( OutputSchema.getSourceConnection(form) );
            // Both are loaded from the source before finishConversion writes anything.
            OutputSchema.loadIndexes( OutputSchema.getSourceConnection(form) );

            // conversion mode
            finishConversion();

            // Conversion mode stops here; the report file handling and viewer launch below belong
            // to schema output only.
            return;
        }


        /*
         * The following only happens in non-conversion mode.
         */

        //=======================================================================================
        // Connect to the Access DB if it is selected
        //=======================================================================================

        if( form.accessDsnButton.isSelected() )
        {
            // On failure connectAccess has already shown a message and re-enabled the buttons.
            if( !connectAccess() )
            {
                return;
            }
        }


        //=======================================================================================
        // Connect to the config DB if it is selected
        //=======================================================================================
        if( form.sybaseFileButton.isSelected() )
        {
            if( !connectConfigDb() )
            {
                return;
            }
        }


        //=======================================================================================
        // Set a few flags based on target selected
        //=======================================================================================
        this.setConversionMode();


        //=======================================================================================
        // Load primary keys and indexes
        //=======================================================================================
        // load primary keys for constraints
        OutputSchema.loadPrimaryKeys( OutputSchema.getSourceConnection(form) );
        OutputSchema.loadIndexes( OutputSchema.getSourceConnection(form) );

        //=======================================================================================
        // Start work on output report.
        //=======================================================================================
        try
        {
            // FileWriter truncates an existing file of that name. If opening fails, the exception
            // text is printed and the run stops.
            OutputSchema.output = new PrintWriter (
                new FileWriter (this.form.outputFileField.getText())
            );
        }
        catch(IOException e)
        {
            System.out.println(e.toString());
            DBConnect.disconnectAll();
            form.closeButton.setEnabled( true );
            form.convertButton.setEnabled( true );
            form.outputToFileButton.setEnabled( true );
            return;
        }

        //
        // If dropping tables
        //
        if( this.form.dropTablesBox.isSelected() )
        {
            // With Access selected the schema is read from the Access source; otherwise it is read
            // from the target itself. The drop pass, passing true, writes indexes before tables,
            // so index drops come ahead of the drops of the tables they belong to.
            if( this.form.accessDsnButton.isSelected() )
            {
                OutputSchema.writeIndexes( OutputSchema.getSourceConnection(form), true, OutputSchema.getTargetConnection(form) );
                OutputSchema.writeCreateTables( OutputSchema.getSourceConnection(form), true, OutputSchema.getTargetConnection(form) );
            }
            else
            {
                OutputSchema.writeIndexes( OutputSchema.getTargetConnection(form), true, OutputSchema.getTargetConnection(form) );
                OutputSchema.writeCreateTables( OutputSchema.getTargetConnection(form), true, OutputSchema.getTargetConnection(form) );
            }
        }

        //
        // If creating tables & indexes
        //
        if( this.form.createTablesBox.isSelected() )
        {
            if( this.form.accessDsnButton.isSelected() )
            {
                // The create pass runs in the reverse order: tables first, then the indexes on
                // them.
                OutputSchema.writeCreateTables( OutputSchema.getSourceConnection(form), false, OutputSchema.getTargetConnection(form) );
                OutputSchema.writeIndexes( OutputSchema.getSourceConnection(form), false, OutputSchema.getTargetConnection(form) );
            }
            else
            {
                OutputSchema.writeCreateTables( OutputSchema.getTargetConnection(form), false, OutputSchema.getTargetConnection(form) );
                OutputSchema.writeIndexes( OutputSchema.getTargetConnection(form), false, OutputSchema.getTargetConnection(form) );
            }
        }

        //
        // If inserting table data
        //
        if( this.form.insertDataBox.isSelected() )
        {
            if( this.form.accessDsnButton.isSelected() )
            {
                // Data comes after the drop and create passes, so in the script the inserts follow
                // the table definitions.
                OutputSchema.writeTableData( OutputSchema.getSourceConnection(form), OutputSchema.getTargetConnection(form) );
            }
            else
            {
                OutputSchema.writeTableData( OutputSchema.getTargetConnection(form), OutputSchema.getTargetConnection(form) );
            }
        }

        // Only Oracle output gets an explicit commit at the end of the script.
        if( this.form.oracleButton.isSelected() )
            OutputSchema.output.println( "commit;" );

        // Connections are released before the file is closed and opened in a viewer.
        DBConnect.disconnectAll();

        try
        {
            // make sure we close the file before launching it
            OutputSchema.output.close();

            String cmdString = null;

            // os.name is matched exactly. On any other system no viewer is launched, but the file
            // is still written.
            if( System.getProperty("os.name").equals( "Windows 95" ) ||
                System.getProperty("os.name").equals( "Windows 98" ) )
            {
                // Runtime.exec runs no shell. Here start is run directly, while on NT and 2000 it
                // is a cmd.exe builtin and is run through cmd.exe /C.
                cmdString = "start " + this.form.outputFileField.getText();
            }
            else if( System.getProperty("os.name").equals( "Windows NT" ) ||
                     System.getProperty("os.name").equals( "Windows 2000" ) )
            {
                cmdString = "cmd.exe /C start " + this.form.outputFileField.getText();
            }

            // launch the viewer (only on the systems handled above)
            if( cmdString != null )
            {
                Runtime.getRuntime().exec( cmdString );
            }

        }
        catch( IOException e ) { System.out.println(e.toString()); }

        // Normal completion; the early returns above unlock the buttons on their own paths.
        form.closeButton.setEnabled( true );
        form.convertButton.setEnabled( true );
        form.outputToFileButton.setEnabled( true );

    }   // end of run method


    //=======================================================================================
    // Private Methods
    //=======================================================================================

    /**
     * Sets the conversion mode.
     */
    private void setConversionMode()
    {
        //=======================================================================================
        // Set the naming flags and output type for the selected target database.
        //=======================================================================================

        if( form.db2Button.isSelected() )
        {
            // outputType values set here: db2Button gives 1, oracleButton 2, nskButton and
            // mssqlButton both 3, sybaseButton 4. If no target button is selected, every flag
            // keeps its previous value.
            OutputSchema.mappedTableNames = true;
            OutputSchema.shortenNames     = true;
            OutputSchema.upperCaseNames   = true;

            OutputSchema.outputType = 1;
        }
        else if( form.nskButton.isSelected() )
        {
            OutputSchema.mappedTableNames = true;
            OutputSchema.shortenNames     = false;

            OutputSchema.outputType = 3;
        }
        else if( form.oracleButton.isSelected() )
        {
            OutputSchema.mappedTableNames = false;
            OutputSchema.shortenNames     = false;
            OutputSchema.upperCaseNames   = false;

            OutputSchema.outputType = 2;
        }
        else if( form.sybaseButton.isSelected() )
        {
            OutputSchema.mappedTableNames = false;
            OutputSchema.shortenNames     = false;
            OutputSchema.upperCaseNames   = false;

            OutputSchema.outputType = 4;
        }
        else if( form.mssqlButton.isSelected() )
        {
            OutputSchema.mappedTableNames = false;
            OutputSchema.shortenNames     = false;
            // DB2 and MS SQL set upperCaseNames, Oracle and Sybase clear it, NSK leaves it as it was.
            OutputSchema.upperCaseNames = true;

            OutputSchema.outputType = 3;
        }
    }   // end setConversionMode

    /**
     * Conversion-mode output: tables, then indexes, then data, all read from the Access source,
     * with no drop pass and no viewer launch. Returns false only if the output file cannot be
     * opened. updateButtons restores the
     * button states before the close button is forced on.
     */
    private boolean finishConversion()
    {
        try
        {
            OutputSchema.output = new PrintWriter (
                new FileWriter (this.form.outputFileField.getText())
            );
        }
        catch(IOException e)
        {
            System.out.println(e.toString());
            DBConnect.disconnectAll();
            form.closeButton.setEnabled( true );
            form.convertButton.setEnabled( true );
            form.outputToFileButton.setEnabled( true );
            return false;
        }

        OutputSchema.writeCreateTables( OutputSchema.getSourceConnection(form), false, OutputSchema.getTargetConnection(form) );
        OutputSchema.writeIndexes( OutputSchema.getSourceConnection(form), false, OutputSchema.getTargetConnection(form) );
        OutputSchema.writeTableData( OutputSchema.getSourceConnection(form), OutputSchema.getTargetConnection(form) );

        // make sure the script is written out before the run ends
        OutputSchema.output.close();

        DBConnect.disconnectAll();

        form.updateButtons();

        // enable the close button
        form.closeButton.setEnabled( true );

        return true;

    }   // end finishConversion

    /**
     * Loads the key row.
     */
    private boolean loadKeyRow( Row rin, DbQuery inQuery, DbQuery outQuery )
    {
        // Looks up the target row matching rin. If a column of the input table is listed in
        // OutputSchema.primaryKeys, only that first key column is matched; otherwise every column
        // is matched. Returns true if outQuery yields a row.
        WhereClause sel_key = new WhereClause();
        WhereClause sel_id = null;
        DbQuery dbHelper = null;


        String col = null;
        String tableName = null;

        int i;
        int colCount = inQuery.getColumnCount();
        int keyCount = 0;

        for( i = 0; i < colCount; i++ )
        {
            col = inQuery.getColumnName( i );
            sel_key.addCondition( col, WhereClause.EQUALS, rin.getString(i) );

            // determine if we should add this to the SEL_ID or not
            if( i < (colCount - 1) )
            {
                // Conditions in sel_key are joined only between entries. When the loop breaks at a
                // key column, sel_key can end with a trailing join, but it is then not used
                // because sel_id is set.
                sel_key.addLogical( WhereClause.AND );
            }

            // The key is the table name after toOutputCase, then "::", then the column, e.g.
            // "<table>::ID".
            tableName = OutputSchema.toOutputCase( inQuery.getTableName() );
            tableName = tableName + "::" + col;

            if( OutputSchema.primaryKeys.get(tableName) == null )
                continue;

            if( sel_id == null )
            {
                sel_id = new WhereClause();
                sel_id.addCondition( inQuery.getColumnName(i), WhereClause.EQUALS, rin.getString(i) );
            }
            else
            {
                sel_id.addLogical( WhereClause.AND );
                sel_id.addCondition( inQuery.getColumnName(i), WhereClause.EQUALS, rin.getString(i) );
            }

            // stop at the first key column
            break;
        }

        if( sel_id != null )
        {
            outQuery.setWhere( sel_id );
        }
        else
        {
            outQuery.setWhere( sel_key );
        }

        outQuery.execute();

        // Only whether a row exists matters; its contents are not read here.
        if( outQuery.nextRow() != null )
        {
            return true;
        }
        else
        {
            return false;
        }

    }   // end loadKeyRow method

    /**
     * Overwrites fixed column positions of rin for two tables; any other table is left untouched.
     * Names compare case-insensitively after toOutputCase.
     */
    private void setDefaultValues( DbQuery inQuery, Row rin )
    {
        String tableName = OutputSchema.toOutputCase( inQuery.getTableName() );

        if( tableName.equalsIgnoreCase("PARM_TABLE") )
        {
            rin.setString( 6144, "" );
            rin.setString( 6145, "" );
            rin.setString( 6146, "" );
            rin.setString( 6148, "" );
            rin.setString( 6151, "" );
            rin.setString( 6153, "" );
            rin.setString( 6154, "" );
            rin.setString( 6156, "" );
            rin.setString( 6157, "" );
            rin.setString( 6152, "" );
            rin.setString( 6170, "" );
        }
        else if( tableName.equalsIgnoreCase("GEIS_CONFIG") )
        {
            rin.setString( 4608, "0" );
        }

    }   // end of setDefaultValues method

    /**
     * Only column 0 is copied; all other columns of destin keep their values.
     */
    private void copyFirstColumn( Row destin, Row source )
    {
        destin.setString( 0, source.getString(0) );

    }   // end of copyFirstColumn method

    /**
     * TIME_ZONE, TRANSPORT_TYPES and DEFAULTS are excluded; the comparison ignores case.
     */
    private boolean isMigratableTable( String tableName )
    {
        if( tableName.equalsIgnoreCase("TIME_ZONE") )
            return false;
        if( tableName.equalsIgnoreCase("TRANSPORT_TYPES") )
            return false;
        if( tableName.equalsIgnoreCase("DEFAULTS") )
            return false;
        return true;

    }   // end of isMigratableTable method

    /**
     * Returns false for the listed configuration tables, so true means the table is not one of
     * them.
     */
    private boolean isNotConfigTable( String tableName )
    {
        if( tableName.equalsIgnoreCase("PARM_TABLE") )
            return false;
        else if( tableName.equalsIgnoreCase("ALERT_CONFIG") )
            return false;
        else if( tableName.equalsIgnoreCase("ARCHIVE_CONFIG") )
            return false;
        else if( tableName.equalsIgnoreCase("EVENT_LOG_CONFIG") )
            return false;
        else if( tableName.equalsIgnoreCase("GEIS_CONFIG") )
            return false;
        else if( tableName.equalsIgnoreCase("INBOUND_RECORD_CFG") )
            return false;
        else if( tableName.equalsIgnoreCase("OUTBOUND_RECORD_CFG") )
            return false;
        else if( tableName.equalsIgnoreCase("REJECTED_CONFIG") )
            return false;
        else if( tableName.equalsIgnoreCase("TRANSACTION_LOG_CONFIG") )
            return false;

        return true;
    }   // end of isNotConfigTable

    /**
     * Connect to Access DB.
     */
    private boolean connectAccess()
    {
        // get the connection string and attempt connect
        String dbName = form.configDbField.getText().trim();
        // The Access source name is taken, trimmed, from configDbField.
        OutputSchema.setSourceConnection(form, OutputSchema.connect( dbName ) );

        // error out if we couldn't connect
        if( OutputSchema.getSourceConnection(form) == null )
        {
            // Buttons are unlocked here because run() returns straight after a failure.
            form.closeButton.setEnabled( true );
            form.convertButton.setEnabled( true );
            form.outputToFileButton.setEnabled( true );

            MessageDialogs.showMessage(owner, "Could not connect to Access DB" );

            return false;
        }

        return true;

    }   // end of connectAccess method

    /**
     * Connect to config DB.
     */
    private boolean connectConfigDb()
    {
        // A relative name, so it is resolved against the working directory.
        String dbName = "ConfigDB.db";

        // Checked first so that a missing file produces a message instead of a failed connection.
        if( new File(dbName).exists() == false )
        {
            form.closeButton.setEnabled( true );
            form.convertButton.setEnabled( true );
            form.outputToFileButton.setEnabled( true );

            MessageDialogs.showMessage(owner, "Could not locate " + dbName );

            return false;
        }
        else
        {
            try
            {
                OutputSchema.setTargetConnection(form,  new DBConnect( 1, true ) );
            }
            catch(Exception e)
            {
                // A failed connection unlocks the buttons and shows a message, like the missing
                // file above.
                form.closeButton.setEnabled( true );
                form.convertButton.setEnabled( true );
                form.outputToFileButton.setEnabled( true );

                MessageDialogs.showMessage(owner, "Could not connect to " + dbName );

                return false;
            }
        }

        return true;

    }   // end of connectConfigDb method

}   // end of ConversionThread class
