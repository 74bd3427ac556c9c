package com.elronor.cybervan.meta;

import com.elronor.cybervan.db.DbTable;
import com.elronor.cybervan.helper.Toolbox;

/**
 * A class used to load up all the table information for the service table.
 */
public class ServiceMetaRegistry extends MetaSettings {
	/**
	 * The singleton.
	 */
	private static ServiceMetaRegistry instance = null;

	/**
	 * Constructor.
	 */
	public ServiceMetaRegistry() {
		// Loading runs in the constructor, so every new instance, not just the singleton, queries
		// the database again.
		registerStores();
	}

	/**
	 * The instance accessor.
	 * 
	 * @return The instance.
	 */
	public static synchronized ServiceMetaRegistry getInstance() {
		// Synchronized so concurrent first callers build and load only one instance.
		if (instance == null) {
			instance = new ServiceMetaRegistry();
		}

		return instance;
	}

	/**
	 * Loads up the data described by the meta.
	 */
	private void registerStores() {
		DbTable table = new DbTable(Toolbox.getDbConnection(),
				14080);

		loadFromRecord(table);
	}

}
