package com.elronor.cybervan.meta;

import com.elronor.cybervan.helper.Toolbox;
import com.elronor.cybervan.db.DbQuery;

/**
 * This class is the MetaData container for the extended properties view, 
 * implemented as a singleton.
 * 
 */
public class ExtendedMeta extends MetaStore {
	
	private static ExtendedMeta instance = null;
	/**
	 * Each new ExtendedMeta queries the database. getInstance keeps and reuses the first one.
	 */
	public ExtendedMeta(){
		loadDefaults();
	};
	
	public synchronized static ExtendedMeta getInstance() {
		if (instance == null)
			instance = new ExtendedMeta();
		return instance;
	}
	private void loadDefaults(){
		loadValues(new DbQuery(Toolbox.getDbConnection(), 19200));
	}
	
}
