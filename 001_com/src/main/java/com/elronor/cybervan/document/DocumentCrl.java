package com.elronor.cybervan.document;

import com.elronor.cybervan.db.DBConnect;
import com.elronor.cybervan.db.DbRecord;
import com.elronor.cybervan.db.DbTable;
import com.elronor.cybervan.helper.Toolbox;

import java.text.MessageFormat;
import java.util.Vector;

/**
 * Document class to store the CRL checking data.
 * 
 * It has two record lists - one for the document level record and another for associated CRLs within the document
 */
public class DocumentCrl extends DocumentBase
{
    /**
     * CRL table rows held as DbRecord objects; addCrl and clearCrls keep this list in step with
     * the table.
     */
    private Vector crls = null;

    public DocumentCrl(DBConnect conn)
    {
        super( conn, "documentCRL");
        this.documentType = 17;

        // Load the document record.
        DbTable docTable =
            new DbTable( conn, 6144);
        docTable.selectAll();
        // Only the first row of the document table is used.
        setRecord(docTable.firstRow(), 0);

        // Load the CRL list.
        DbTable crlTable =
            new DbTable( conn, 15360 );
        int count = crlTable.selectAll();
        // The row count from selectAll sizes the vector.
        crls = new Vector( count );
        DbRecord record = crlTable.firstRow();
        while( record != null )
        {
            crls.add( record );
            record = crlTable.nextRow();
        }
    }

    /**
     * Retrieves the list of CRL records.
     * 
     * @return Vector of CRL records (DbRecord objects)
     */
    public Vector getCrls()
    {
        return crls;
    }

    /**
     * Clears all the CRL records of this document.
     * 
     */
    public void clearCrls()
    {
        DbTable crlTable = new DbTable( connection, 15360 );
        // Rows leave the table immediately, not on save; the document is only marked dirty.
        crlTable.deleteAll();
        crls.clear();
        setForceUpdate( true );
    }

    // HELPERS
    /**
     * Sets the enabled status of this CRL document.
     *
     * @param enabled the boolean flag that indicates if this CRL document is enabled or not
     */
    public void setEnabled( boolean enabled )
    {
        setBoolean(6171, enabled );
    }

    /**
     * Checks the enabled status of this CRL document.
     *
     * @return boolean flag that indicates if this CRL document is enabled or not
     */
    public boolean isEnabled()
    {
        return getBoolean(6171);
    }

    /**
     * Adds a CRL record to this CRL document.
     * 
     * @param enabled
     *            "Enabled" status of the CRL listing
     * @param name
     *            Name of the CRL listing
     * @param host
     *            Host of the CRL listing (part of URL)
     * @param port
     *            Port of the CRL listing (part of URL)
     * @param path
     *            Path of the CRL listing (part of URL)
     * @param description
     *            Description of the CRL listing
     */
    public void addCrl( boolean enabled, String name, String host, int port,
                        String path, String description )
    {
        DbTable crlTable = new DbTable( connection, 15360 );
        DbRecord rec = crlTable.newRow();
        rec.setValue( 15360, enabled );
        rec.setValue( 15363, name );

        Object[] args = new Object[2];
        args[0] = host;
        args[1] = String.valueOf( port );

        // Host and port are joined into one column using the resource bundle pattern; the path
        // goes in its own column.
        rec.setValue( 15362, MessageFormat.format( Toolbox.getResourceBundle().getString( "DLG_CRL_HOST_PORT_FMT" ), args ));
        rec.setValue( 15361, path );
        rec.setValue( 15365, description );
        // The row is inserted at once, whether or not save is called later.
        crlTable.insertRow( rec );

        crls.add( rec );
        setForceUpdate( true );
    }

    /***************************************************************************************************************
     * @see com.elronor.cybervan.document.DocumentBase#saveDocument()
     */
    @Override
    public boolean saveDocument()
    {
        // If we don't have any CRL's, default to disabled.
        if( crls.isEmpty() && isEnabled() )
        {
            // crls holds only what this instance loaded or added.
            setEnabled( false );
        }

        return super.saveDocument();
    }
}
