/*
 * Creates one shared store filled by a single numbered query. Access goes only through
 * getInstance, because the constructor is private.
 */
package com.elronor.cybervan.meta;

import com.elronor.cybervan.db.DbQuery;
import com.elronor.cybervan.helper.Toolbox;

public class SimpleMetaRegistry extends MetaStore {

    private static SimpleMetaRegistry instance = null;

    private SimpleMetaRegistry() {
    }
    
    public static synchronized SimpleMetaRegistry getInstance() {
        if (instance == null) {
            initialize();
        }
        return instance;
    }
        
    /**
     * Synchronized on the class like getInstance, and it assigns instance before loading so that
     * loadValues runs on the stored object.
     */
    private static synchronized void initialize() {
        instance = new SimpleMetaRegistry();
        
	DbQuery dbQuery = new DbQuery (Toolbox.getDbConnection(), 16384); 
	instance.loadValues (dbQuery);
    }

}
