/*
 * Creates one shared store filled by a single numbered query and nothing else, with no validators
 * or lists.
 */
package com.elronor.cybervan.meta;

import com.elronor.cybervan.db.DbQuery;
import com.elronor.cybervan.helper.Toolbox;

public class MetaConnectionStore extends MetaStore {
    private static MetaConnectionStore instance = null;
    
    /**
     * Public, and the query runs in the constructor, so each new instance reloads its data while
     * getInstance hands back one shared object.
     */
    public MetaConnectionStore () {
	initialize();
    }

    public static synchronized MetaConnectionStore getInstance() {
        if (instance == null) {
           instance = new MetaConnectionStore ();
        }
        return instance;
    }

    private void initialize () {
	DbQuery dbQuery = new DbQuery (Toolbox.getDbConnection(), 14080); 
	loadValues (dbQuery);
    }
}
