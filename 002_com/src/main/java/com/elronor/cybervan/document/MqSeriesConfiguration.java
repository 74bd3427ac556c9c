package com.elronor.cybervan.document;

import com.elronor.I18n.ORMLib;
import com.elronor.cybervan.db.DBConnect;
import com.elronor.cybervan.db.DbQuery;
import com.elronor.cybervan.db.Row;
import com.elronor.cybervan.db.WhereClause;
import com.elronor.cybervan.meta.MetaConnectionStore;
import com.elronor.cybervan.meta.MetaStore;

/**
 * Wrapper class for the MQ Series Configuration record.
 */
public class MqSeriesConfiguration extends DocumentBase {
    /**
     * Set by lockDocument and cleared by unlockDocument; loadRecord reports this flag and nothing
     * else reads or changes it.
     */
    private boolean modified = false;

    /**********************************************************
     * Purpose: constructor
     * Accepts a <code>db</code> parameter.
     * Creates the document without linking a record.
     **********************************************************/
    protected MqSeriesConfiguration(DBConnect db){
        // No row is attached here, so slot 0 stays as the base class leaves it until setRecord is
        // called.
        super(db, ORMLib.getText("cyc_id_1_408"), 3);
    }

    /************************************************************
     * Purpose: constructor
     * Accepts a <code>db</code> parameter and a <code>RecordData</code>
     * parameter.  The RecordData parameter is used set this object
     * to this record; it must be an MQ series configuration record.
	 ************************************************************/
    protected MqSeriesConfiguration(DBConnect db, Row rd) {
        super(db, ORMLib.getText("cyc_id_1_408"), 3);
        // Only rows of table 14080 are accepted; a row from any other table is rejected before
        // anything is attached.
        if (rd.getTableId() != 14080) throw new IllegalArgumentException("RecordData argument "+
                "passed is not a MQ series configuration record.");
        this.setRecord(rd, 0);
    }

    /************************************************************
     * Purpose: constructor
     * Accepts a <code>db</code> parameter and a <code>name</code>
     * parameter.  The name parameter is used set this object
     * to this configuration record.
     ************************************************************/
    public MqSeriesConfiguration(DBConnect db, String name, 
            String qMgr, String channelName) {
        super(db, ORMLib.getText("cyc_id_1_408"), 3);
        // check to see if we already have one created
        DbQuery query = new DbQuery(this.connection, 14080);
        WhereClause where = new WhereClause();
        
        where.addCondition(query.getColumn(14080), 
                WhereClause.EQUALS, name);
        where.addLogical(WhereClause.AND);
        where.addCondition(query.getColumn(14081), 
                WhereClause.EQUALS, qMgr);
        // With a null channel, any row with this name and queue manager matches, whatever channel
        // it holds.
        if (null != channelName) {
            where.addLogical(WhereClause.AND);
            where.addCondition(query.getColumn(14082), 
                    WhereClause.EQUALS, channelName);
        }
        query.setWhere(where);
        query.execute();
        Row rd = null;
        // When several rows match, only the first is used; its stored retry count and timeout are
        // kept, not reset to the new-row defaults.
        if (query.getRowCount() > 0) {
            rd = query.first();
        } else {
            // if not, create a new record
            rd = query.newRow();
            rd.setString(14080, name);
            rd.setString(14081, qMgr);
            // A null channel is written into the new row unchanged.
            rd.setString(14082, channelName);
            // retry count and timeout both start at 1414
            rd.setInt(14095, 1414);
            rd.setInt(14096, 1414);
        }
        // Slot 0 is the only record slot this class reads or writes.
        this.setRecord(rd, 0);
    }

    public boolean isLinked() {
        // True once a row sits in slot 0; the one-argument constructor never puts one there.
        if (null != records.elementAt(0)) return true;
        else return false;
    }
    
    /**
     * Only flips the flag; the record and its columns are not touched.
     */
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

    /**
     * All instances share the single MetaConnectionStore instance.
     */
    public MetaStore getMetaDescriptor() {
        return MetaConnectionStore.getInstance();
    }

    /************************************************************
     * Purpose: Return the name of the connection
	 ************************************************************/
    public String getName() {
        // Column 14080 is also the first lookup key in the three-argument constructor.
        return this.getString3(14080);
    }
    
    /************************************************************************
	 * Purpose: Return the name of the queue manager
	 ************************************************************************/
    public String getQueueManager() {
        // Column 14081 is the second lookup key in the three-argument constructor.
        return this.getString3(14081);
    }
    
    /************************************************************************
	 * Purpose: Return the name of the channel 
	 ************************************************************************/
    public String getChannel() {
        // Column 14082 takes part in the constructor lookup only when a channel was given, so this
        // may return what the row already held.
        return this.getString3(14082);
    }
    
    /************************************************************************
	 * Purpose: Set the user password
	 ************************************************************************/
    public void setPassword(String password) {
        this.setStringValue(14083, password);
    }
    
    /************************************************************************
	 * Purpose: Return the user password
	 ************************************************************************/
    public String getPassword() {
        return this.getString3(14083);
    }
    
    /************************************************************************
	 * Purpose: Set the retry count
	 ************************************************************************/
    public void setRetryCount(int retries) {
        // Column 14095 starts at 1414 only on rows created by the three-argument constructor;
        // there is no range check here.
        this.setInt(14095, retries);
    }
    
    /************************************************************************
	 * Purpose: Return the retry count
	 ************************************************************************/
    public int getRetryCount() {
        return this.getInt(14095);
    }
    
    /************************************************************************
	 * Purpose: Set the hostname
	 ************************************************************************/
    public void setHostname(String hostname) {
        this.setStringValue(14084, hostname);
    }
    
    /************************************************************************
	 * Purpose: Return the hostname
	 ************************************************************************/
    public String getHostname() {
        return this.getString3(14084);
    }
    
    /************************************************************************
	 * Purpose: Set the port number
	 ************************************************************************/
    public void setPort(String portNumber) {
        // The port is kept as a string; it is neither parsed nor range-checked here.
        this.setStringValue(14085, portNumber);
    }
    
    /************************************************************************
	 * Purpose: Return the port number
	 ************************************************************************/
    public String getPort() {
        return this.getString3(14085);
    }
    
    /************************************************************************
	 * Purpose: Set the userId
	 ************************************************************************/
    public void setUserId(String userId) {
        this.setStringValue(14086, userId);
    }
    
    /************************************************************************
	 * Purpose: Return the userId
	 ************************************************************************/
    public String getUserId() {
        return this.getString3(14086);
    }
    
    /************************************************************************
	 * Purpose: Set the keysfile
	 ************************************************************************/
    public void setKeyFile(String keys) {
        this.setStringValue(14087, keys);
    }
    
    /************************************************************************
	 * Purpose: Return the keysfile
	 ************************************************************************/
    public String getKeyFile() {
    	return this.getString3(14087);
    }
    
    /************************************************************************
	 * Purpose: Set the truststore
	 ************************************************************************/
    public void setTruststore(String truststore) {
        this.setStringValue(14088, truststore);
    }
    
    /************************************************************************
	 * Purpose: Return the truststore
	 ************************************************************************/
    public String getTruststore() {
    	return this.getString3(14088);
    }
    
    /************************************************************************
	 * Purpose: Set the keystore
	 ************************************************************************/
    public void setKeystore(String keystore) {
        this.setStringValue(14089, keystore);
    }
    
    /************************************************************************
	 * Purpose: Return the keystore
	 ************************************************************************/
    public String getKeystore() {
    	return this.getString3(14089);
    }
    
    /************************************************************************
	 * Purpose: Set the timeout
	 ************************************************************************/
    public void setTimeout(int timeout) {
        // Column 14096 starts at 1414 only on rows created by the three-argument constructor; no
        // unit is applied here.
        this.setInt(14096, timeout);
    }
    
    /************************************************************************
	 * Purpose: Return the timeout
	 ************************************************************************/
    public int getTimeout() {
        return this.getInt(14096);
    }
    
    /************************************************************************
	 * Purpose: Set the SSL protocol
	 ************************************************************************/
    public void setSslProtocol(String sslProtocol) {
        this.setStringValue(14090, sslProtocol);
    }
    
    /************************************************************************
	 * Purpose: Return the SSL protocol
	 ************************************************************************/
    public String getSslProtocol() {
    	return this.getString3(14090);
    }
    
    /************************************************************************
	 * Purpose: Set the cipher
	 ************************************************************************/
    public void setCipher(String cipher) {
        this.setStringValue(14091, cipher);
    }
    
    /************************************************************************
	 * Purpose: Return the cipher
	 ************************************************************************/
    public String getCipher() {
    	return this.getString3(14091);
    }
    
    /************************************************************************
	 * Purpose: Set the key alias
	 ************************************************************************/
    public void setAlias(String alias) {
        this.setStringValue(14092, alias);
    }
    
    /************************************************************************
	 * Purpose: Return the key alias
	 ************************************************************************/
    public String getAlias() {
    	return this.getString3(14092);
    }
    
    /************************************************************************
	 * Purpose: Set the cert path
	 ************************************************************************/
    public void setCertPath(String certPath) {
        this.setStringValue(14093, certPath);
    }
    
    /************************************************************************
	 * Purpose: Return the cert path
	 ************************************************************************/
    public String getCertPath() {
    	return this.getString3(14093);
    }
    
    /************************************************************************
	 * Purpose: Set the cert password
	 ************************************************************************/
    public void setCertPassword(String certPassword) {
        this.setStringValue(14094, certPassword);
    }
    
    /************************************************************************
	 * Purpose: Return the cert password
	 ************************************************************************/
    public String getCertPassword() {
    	return this.getString3(14094);
    }
	
}
