/*
 * Wraps one FTP configuration row (table code 13824) as a document. The row is passed in directly,
 * found by host and user (and by password when one is given), or built as a new row with defaults.
 * The getters and setters read and write columns of that single record through the DocumentBase
 * value helpers. The suspended flag lives only in this object's field and no shown code writes it
 * to the record. ServerSettings supplies the meta entry for the ConfigRecord contract.
 */
package com.elronor.cybervan.document;

import com.elronor.I18n.ORMLib;
import com.elronor.cybervan.db.DBConnect;
import com.elronor.cybervan.db.DbRecord;
import com.elronor.cybervan.db.DbTable;
import com.elronor.cybervan.db.WhereClauseBuilder;
import com.elronor.cybervan.meta.MetaSettings;
import com.elronor.cybervan.meta.ServerSettings;

/**
 * Class which extends DocumentBase and stores FTP
 * configuration information in the database.
 */
public class FtpConfig extends DocumentBase implements ConfigRecord
{

    /**
     * Held in memory only, so each new instance starts unsuspended whatever the stored row
     * contains.
     */
    private boolean suspended = false;

    /**
     * Create stub instance.
     */
    protected FtpConfig(DBConnect conn)
    {
        super( conn, ORMLib.getText("cyc_id_1_405"), 3);
    }

    /**
     * Create instance from record data.
     */
    protected FtpConfig(DBConnect conn, DbRecord rec)
    {
        super( conn, ORMLib.getText("cyc_id_1_405"), 3);

        // Rejects records from any other table, so the column codes used by the accessors below
        // always address FTP configuration columns.
        if( rec.getTableCode() != 13824 )
        {
            throw new IllegalArgumentException(
                    "RecordData argument passed is not a FTP configuration record." );
        }

        setRecord(rec, 0);
    }

    /**
     * Create instance.
     */
    public FtpConfig(DBConnect conn, String host, String user, String password)
    {
        super( conn, ORMLib.getText("cyc_id_1_405"), 3);

        DbRecord rec = null;

        DbTable table = new DbTable( connection, 13824 );
    	WhereClauseBuilder wcb = new WhereClauseBuilder( table );
        wcb.whereEquals( 13824, host );
    	wcb.and();
    	wcb.whereEquals( 13825, user );
        // A null password leaves the password out of the match, so any row with this host and user
        // is accepted. A non-null password must also match.
        if( null != password )
        {
        	wcb.and();
            wcb.whereEquals( 13826, password );
        }
        table.setFilter( wcb );
        table.selectAll();

        // When several rows match, the first row from the query is used. With no match, a new row
        // is filled with the given values and defaults.
        if( table.getRowCount() > 0 )
        {
            rec = table.firstRow();
        }
        else
        {
            rec =  table.newRow();
            rec.setValue( 13824, host );
            rec.setValue( 13825, user );
            // The password is stored as given, which is null when it was left out of the lookup.
            rec.setValue( 13826, password );
            // Defaults for a new row: passive mode and passive-only on, with binary mode and
            // secure stored as "0" so both read as off.
            rec.setValue( 13833, true );
            rec.setValue( 13834, "0" );
            rec.setValue( 13842, true );
            rec.setValue( 13843, "0" );

            // The port starts from the FTP control port reported by a freshly built
            // DocumentSettings.
            DocumentSettings ct =new DocumentSettings();
            rec.setValue( 13831, ct.getFtpControlPort());
            rec.setValue( 13840, ct.getFtpControlPort());
        }

        setRecord(rec, 0);
    }

    /**
     * Does this instance have existing data or is it new?
     *
     * @return true if this instance has data
     */
    public boolean hasEntry()
    {
        // Checks the first record slot, which the other constructors fill through setRecord. The
        // stub constructor never calls setRecord.
        if( records.elementAt( 0 ) != null )
        {
            return true;
        }
        else
        {
            return false;
        }
    }

    /**
     * Set the suspended flag for this FTP configuration.
     */
    public void markSuspended()
    {
        suspended = true;
    }

    /**
     * Clear the suspended flag for this FTP configuration.
     */
    public void clearSuspended()
    {
        suspended = false;
    }

    /**
     * Determine whether this FTP configuration's suspended flag is set.
     *
     * @param includePersistent Argument that is ignored.
     *
     * @return boolean True if the document's suspended flag is set.
     */
    public boolean isSuspended( boolean includePersistent )
    {
        // The argument has no effect. Only the in-memory flag set by markSuspended and cleared by
        // clearSuspended is returned.
        return suspended;
    }

    /************************************************
     * ConfigRecord implementation.
     ************************************************/

    /**
     * Get the meta entry for this config type.
     *
     * @return MetaSettings Associated meta entry
     */
    public MetaSettings getMetaEntry()
    {
        return ServerSettings.getInstance();
    }

    /************************************************
     * Helper methods for setting/getting values.
     ************************************************/

    public String getHost()
    {
        return getValue( 13824 );
    }

    public String getUser()
    {
        return getValue( 13825 );
    }

    public String getPassword()
    {
        return getValue( 13826 );
    }

    public void setRemotePath( String remotePath )
    {
        this.setValue( 13827, remotePath );
    }

    public String getRemotePath()
    {
        return getValue( 13827 );
    }

    public void setPort( int port )
    {
        this.setInt( 13831, port );
    }

    public int getPort()
    {
        return this.getInt( 13831 );
    }

    public void setPassiveHost( String host )
    {
        this.setValue( 13828, host );
    }

    public String getPassiveHost()
    {
        return this.getValue( 13828 );
    }

    public void setLocalPath( String path )
    {
        this.setValue( 13829, path );
    }

    public String getLocalPath()
    {
        return this.getValue( 13829 );
    }

    public void setFileMask( String mask )
    {
        this.setValue( 13830, mask );
    }

    public String getFileMask()
    {
        return this.getValue( 13830 );
    }

    public void setPassive( boolean passive )
    {
        this.setBoolean( 13833, passive );
    }

    public boolean isPassive()
    {
        return this.getBoolean( 13833 );
    }

    public void setBinaryMode( boolean binary )
    {
        this.setBoolean( 13834, binary );
    }

    public boolean isBinaryMode()
    {
        // Read as a number and true only when the stored value is exactly 1. A new row's "0"
        // therefore reads as false.
        return this.getInt( 13834 ) == 1;
    }

    public void setKeyPath( String keyPath )
    {
        this.setValue( 13836, keyPath );
    }

    public String getKeyPath()
    {
        return this.getValue( 13836 );
    }

    public void setRetryCount( int count )
    {
        this.setInt( 13840, count );
    }

    public int getRetryCount()
    {
        return this.getInt( 13840 );
    }

    public void setProxyHost( String host )
    {
        this.setValue( 13837, host );
    }

    public String getProxyHost()
    {
        return this.getValue( 13837 );
    }

    public void setProxyUser( String user )
    {
        this.setValue( 13838, user );
    }

    public String getProxyUser()
    {
        return this.getValue( 13838 );
    }

    public void setProxyPassword( String pw )
    {
        this.setValue( 13839, pw );
    }

    public String getProxyPassword()
    {
        return this.getValue( 13839 );
    }

    public void setPassiveOnly( boolean pasvOnly )
    {
        this.setBoolean( 13842, pasvOnly );
    }

    public boolean isPassiveOnly()
    {
        return this.getBoolean( 13842 );
    }

    public void setSecure( boolean secure )
    {
        this.setBoolean( 13843, secure );
    }

    public boolean isSecure()
    {
        // As with binary mode, only a stored value of exactly 1 counts as secure. The "0" default
        // on a new row reads as false.
        return this.getInt( 13843 ) == 1;
    }
}
