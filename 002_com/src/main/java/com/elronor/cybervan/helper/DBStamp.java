package com.elronor.cybervan.helper;

import com.elronor.I18n.ORMLib;
import com.elronor.cybervan.db.DBConnect;
import com.elronor.cybervan.db.DbQuery;
import com.elronor.cybervan.db.Persistable;
import com.elronor.cybervan.db.Row;

import java.io.FileOutputStream;
import java.io.PrintStream;
import java.security.GeneralSecurityException;

/**
 * Command line tool that stores the given settings in the configuration
 * record and writes the current timestamp into the partner and transfer
 * profile records.  Changes made by this class are committed to the
 * database.
 */
public class DBStamp implements Persistable
{

    // The database connection object.
    static DBConnect dbc;


    /**
     * Stores the settings given in args and updates the timestamps
     * of the partner and transfer profile records.
     * <P>
     * @param args         command line arguments
     * @return flag    error return code 0=success
     */
    public static int doStamp(String[] args)
    {
        // Ordinary return.
        int rc = 0;

        // The required input was not there.
        int rc1 = 1;

        // A failure in security or connection setup is printed and ends the tool with return
        // code 1.
        try
        {
            // Initialize security before opening the database.
            if (!Toolbox.initSecurity())
            {
                throw new GeneralSecurityException(
                        "Security initialization failed");
            } // end if

            // Set up the path to the db.
            DBConnect.setPath(args[0]);
            // Batch tool: no event log and no GUI during the run.
            DBConnect.setEventLog(false);
            DBConnect.setNoGui(true);
            dbc = new DBConnect(1);
        } // end try
        catch (Exception e)
        {
            e.printStackTrace();
            return rc1;
        } // end catch

        // The configuration record is the first row of this query; only that row is updated.
        DbQuery dq = new DbQuery(dbc, 6144);
        dq.execute();

        // An empty result stops the tool with return code 1 before anything is written.
        Row firstRecord = dq.first();

        if (firstRecord == null)
        {
            // No configuration record was found.
            System.err.println(ORMLib.getText("cyc_id_3_212"));

            return rc1;
        } // end if

        // Variable to keep updated values.
        Row updateValues = dq.newRow();

        // Variable used to key the query.
        Row keyValues = dq.newRow();

        // The key field doesn't change.
        keyValues.setString(0, firstRecord.getString(0));

        // Each argument other than "none" or empty is stored in its field.
        if ((args[0].length() > 0) && (!args[0].equalsIgnoreCase("none")))
        {
            // args[0] is both the database path and a stored value. Fewer than five arguments
            // throws ArrayIndexOutOfBoundsException here, outside any catch.
            updateValues.setString(6156, args[0]);
        } // end if

        if ((args[1].length() > 0) && (!args[1].equalsIgnoreCase("none")))
        {
            updateValues.setString(6152, args[1]);
        } // end if

        // The length check below throws StringIndexOutOfBoundsException for values under ten
        // characters, before any row is written.
        if ((args[2].length() > 0) && (!args[2].equalsIgnoreCase("none")))
        {
            updateValues.setString(6145, args[2]);

            // The value must have at least ten characters.
            args[2].charAt(9);
        } // end if

        if ((args[3].length() > 0) && (!args[3].equalsIgnoreCase("none")))
        {
            updateValues.setString(6146, args[3]);
        } // end if

        if ((args[4].length() > 0) && (!args[4].equalsIgnoreCase("none")))
        {
            updateValues.setString(6170, args[4]);
        } // end if

        // On platforms other than Windows this field is reset.
        if (!System.getProperty("os.name").startsWith("Windows"))
        {
            // Compared against the os.name system property, so any OS name not starting with
            // "Windows" resets this field.
            updateValues.setString(6162, "0"); // NOI18N
	        
		}

        // Reset this field together with the fifth argument.
        if ((args[4].length() > 0) && (!args[4].equalsIgnoreCase("none")))
        {
            // Reset only when the fifth argument supplied a value.
            updateValues.setString(6177, "0"); // NOI18N
             
		}

        // Only proceed if the configuration record was updated.
        if (!dq.update(keyValues, updateValues))
        {
            // If the configuration update fails, the partner and transfer profile timestamps are
            // left untouched.
            System.err.println(ORMLib.getText("cyc_id_3_213"));
            return rc1;
        } // end if
        else
        {
            // This code block updates the timestamps on all partners.

            String timestamp =
            	"" + DateUtil.getMillis(DateUtil.parseDate(DateUtil.getCurrentDate()));

            DbQuery pq = new DbQuery(dbc, 8192);

            pq.execute(); // select all
            // The first row comes from first() and the rest from next() until it returns null, so
            // every row gets the same timestamp.
            firstRecord = pq.first();

            Row updatedPartner, oldPartner;

            if (firstRecord != null)
            {
                // keep an unmodified copy as the key of the update
                Row rowIn = firstRecord.copy();

                // Sets a new timestamp value for each partner.
                firstRecord.setString(8199, timestamp);
                firstRecord.setString(8200, timestamp);

                // The unmodified copy serves as the key, so the row is matched by its old values.
                pq.update(rowIn, firstRecord);
            } // end if

            // Retrieve all the rows.
            do
            {
                oldPartner = pq.next();
                if (oldPartner != null)
                {
                    updatedPartner = oldPartner.copy();
                    oldPartner.setString(8199, timestamp);
                    oldPartner.setString(8200, timestamp);

                    pq.update(updatedPartner, oldPartner);
                }
            } // end do
            while(oldPartner != null);

            // Commits the db changes.
            if (!dbc.DBCommit())
            {
                // A failed commit is reported and doStamp returns 1.
                System.err.println(ORMLib.getText("cyc_id_3_216"));
                return rc1;
            } // end if

            // This code block updates the timestamps on all
            // transfer profiles.

            DbQuery tpq = new DbQuery(dbc, 10496);

            Row tr_firstRecord;
            Row savOldTransProt;
            Row oldTransProt;
            Row updatedTransProt;

            tpq.execute(); // select all
            tr_firstRecord = tpq.first();
            if (tr_firstRecord != null)
            {
                // Same copy-as-key pattern as for partners, with a single timestamp field.
                savOldTransProt = tr_firstRecord.copy();

                // Sets a new timestamp value for each transfer profile.
                tr_firstRecord.setString(10501, timestamp);

                tpq.update(savOldTransProt, tr_firstRecord);
            } // end if

            do
            {
                // Retrieve all the rows.
                oldTransProt = tpq.next();
                if (oldTransProt != null)
                {
                    updatedTransProt = oldTransProt.copy();
                    oldTransProt.setString(10501, timestamp);

                    tpq.update(updatedTransProt, oldTransProt);
                }
            } // end do
            while(oldTransProt != null);

            // Commits the db changes.
            if (!dbc.DBCommit())
            {
                System.err.println(ORMLib.getText("cyc_id_3_216"));
                return rc1;
            } // end if
        } // end else

        // The method completed successfully.
        return rc;
    } // end method


    /**
     * Main provides the entry point.
     * <P>
     * @param args the command line arguments: 0=path
     */
    public static void main(String[] args)
    {
        /**
         * Set up and redirect output streams in order to help in de-bugging.
         */
        String fileSep = System.getProperty("file.separator");

        try
        {
            // The log goes to args[0]/logs/dbstamp.log, so the path argument must exist before the
            // tool runs.
            String dbStampLogpath = 
                args[0] + fileSep +
		"logs" +
		fileSep + "dbstamp.log"; // NOI18N

		// Printed before the redirect, so the path still shows on the console.
		System.out.println(dbStampLogpath); // NOI18N

            PrintStream ps = new PrintStream(
                    new FileOutputStream(dbStampLogpath));

            // From here on, normal and error output both go to the log file. If opening it failed,
            // output stays on the console.
            System.setOut(ps);
            System.setErr(ps);
        } // end try
        catch (Exception e)
        {
            System.out.println(e.toString());
            e.printStackTrace();
        } // end catch
        
        // Holder for the returns.
        int rc0 = doStamp(args);

        // If everything went cleanly disconnect the database.
        if (rc0 == 0)
        {
            // Disconnect only after success; System.exit ends the process in either case.
            dbc.Disconnect();
            DBConnect.disconnectAll();
        } // end if

        // Provide the return code.
        System.exit(rc0);
    } // end method
} // end class
