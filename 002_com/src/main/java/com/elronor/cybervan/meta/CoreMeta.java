package com.elronor.cybervan.meta;

import com.elronor.cybervan.helper.Toolbox;
import com.elronor.cybervan.db.DbQuery;

/**
 * CoreMeta implements a singleton object for tracking
 * data mapped to a database table. Values are stored as integers. 
 *
 */
public class CoreMeta extends MetaStore {
	
	private static CoreMeta instance = null;
	private CoreMeta(){};
	
	/**
	 * Values are loaded once when the instance is first created. Later database changes are not
	 * seen by the cached instance.
	 */
	public synchronized static CoreMeta getInstance() {
		if (instance == null)
			createInstance();
		return instance;
	}
	
	/**
	 * Called only from getInstance, which already holds the class lock.
	 */
	private synchronized static void createInstance(){
		instance = new CoreMeta();
		instance.loadValues(new DbQuery(Toolbox.getDbConnection(), 14592));
	}

}
