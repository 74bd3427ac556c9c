package com.elronor.cybervan.meta;

import com.elronor.cybervan.db.DbTable;
import com.elronor.cybervan.helper.Toolbox;

/**
 * A class used to load up all the table information for the extra table.
 */
public class ExtraMetaRegistry extends MetaSettings {
	/**
	 * The singleton.
	 */
	private static ExtraMetaRegistry instance = null;

	/**
	 * Constructor.
	 */
	private ExtraMetaRegistry() {
		// Private, so instances come only from getInstance; it loads nothing itself.
		super();
	}

	/**
	 * The instance accessor.
	 * 
	 * @return The instance.
	 */
	public static synchronized ExtraMetaRegistry getInstance() {
		if (instance == null) {
			initialize();
		}

		return instance;
	}

	/**
	 * Initializes the singleton instance. MUST BE CALLED WHILE HOLDING THE
	 * LOCK!
	 */
	private static synchronized void initialize() {
		// The instance is assigned before loading; getInstance callers wait on the class lock
		// until loadFromRecord returns.
		instance = new ExtraMetaRegistry();
		DbTable table = new DbTable(Toolbox.getDbConnection(),
				16384);

		instance.loadFromRecord(table);
	}
}
