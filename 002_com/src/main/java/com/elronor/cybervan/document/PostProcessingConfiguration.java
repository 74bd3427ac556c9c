package com.elronor.cybervan.document;

import com.elronor.cybervan.db.DBConnect;
import com.elronor.cybervan.db.DbQuery;
import com.elronor.cybervan.db.Row;
import com.elronor.cybervan.db.WhereClause;
import com.elronor.cybervan.meta.MetaStore;
import com.elronor.cybervan.meta.SimpleMetaRegistry;

/**
 * Wrapper class for the post processing configuration record.
 */
public class PostProcessingConfiguration extends DocumentBase {
    /**
     * Set by lockDocument and cleared by unlockDocument; loadRecord reports only this flag.
     */
    private boolean modified = false;

    /**********************************************************
     * Purpose: constructor
     * Accepts a <code>db</code> parameter.
     **********************************************************/
    protected PostProcessingConfiguration(DBConnect db){
        // No row is attached here, so slot 0 stays as the base class leaves it.
        super(db, "postProcessing", 3);
    }

    /************************************************************
     * Purpose: constructor
     * Accepts a <code>db</code> parameter and a <code>RecordData</code>
     * parameter.  The RecordData parameter is used set this object
     * to this record; it must be a post processing configuration record.
	 ************************************************************/
    protected PostProcessingConfiguration(DBConnect db, Row rd) {
        super(db, "postProcessing", 3);
        // Only rows of table 16384 are accepted; any other row is rejected before anything is
        // attached.
        if (rd.getTableId() != 16384) throw new IllegalArgumentException("RecordData argument "+
                "passed is not a post processing configuration record.");
        this.setRecord(rd, 0);
    }

    /************************************************************
     * Purpose: constructor
     * Accepts a <code>db</code> parameter and a <code>name</code>
     * parameter.  The name parameter is used set this object
     * to this configuration record.
     ************************************************************/
    public PostProcessingConfiguration(DBConnect db, String name, 
            String command, String arguments) {
        super(db, "postProcessing", 
              3);
        // check to see if we already have one created
        DbQuery query = new DbQuery(this.connection, 16384);
        WhereClause where = new WhereClause();
        
        where.addCondition(query.getColumn(16384), 
                WhereClause.EQUALS, name);
        where.addLogical(WhereClause.AND);
        where.addCondition(query.getColumn(16385),
                WhereClause.EQUALS, command);
        // With null arguments, any row with this name and command matches, whatever arguments it
        // holds.
        if (null != arguments) {
            where.addLogical(WhereClause.AND);
            where.addCondition(query.getColumn(16386), 
                    WhereClause.EQUALS, arguments);
        }
        query.setWhere(where);
        query.execute();
        Row rd = null;
        // When several rows match, only the first is used.
        if (query.getRowCount() > 0) {
            rd = query.first();
        } else {
            // if not, create a new record
            rd = query.newRow();
            rd.setString(16384, name);
            rd.setString(16385, command);
            rd.setString(16386, arguments);
        }
        this.setRecord(rd, 0);
    }

    public boolean isLinked() {
        // True once a row sits in slot 0; the one-argument constructor never puts one there.
        if (null != records.elementAt(0)) return true;
        else return false;
    }
    
    public void lockDocument() {
        this.modified = true;
    }
    
    public void unlockDocument() {
        this.modified = false;
    }
	
	/**
	 * Does not load anything; only reports whether the document is locked.
	 */
    public boolean loadRecord(boolean createNewRecord) {
    	// The createNewRecord argument has no effect.
    	return modified;
    }

    /************************************************************
     * Purpose: Return the name of the connection
	 ************************************************************/
    public String getName() {
        return this.getString3(16384);
    }

    /************************************************************************
	 * Purpose: Return the command(s) to execute
	 ************************************************************************/
    public String getCommand() {
        return this.getString3(16385);
    }

    /************************************************************************
	 * Purpose: Return the argument(s) to the command
	 ************************************************************************/
    public String getArguments() {
        return this.getString3(16386);
    }    
    
    public MetaStore getMetaDescriptor() {
        // All instances share the single SimpleMetaRegistry instance.
        return SimpleMetaRegistry.getInstance();
    }
    
    /************************************************************************
     * Purpose: Set the user description
     ************************************************************************/
    public void setDescription(String description) {
        // The description column is not part of the constructor lookup, so changing it does not
        // affect which row is found.
        this.setStringValue(16387, 
        				    description);
    }
    
    /************************************************************************
     * Purpose: Return the user description
     ************************************************************************/
     public String getDescription() {
    	 return this.getString3(16387);
     }
	
}
