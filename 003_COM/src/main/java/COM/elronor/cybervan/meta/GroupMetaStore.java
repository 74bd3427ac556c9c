/*
 * Lazily builds one GroupMetaStore on the first getInstance call, loads its settings from a
 * DbTable, and returns that same object afterwards.
 */
package com.elronor.cybervan.meta;

import com.elronor.cybervan.db.DbTable;
import com.elronor.cybervan.helper.Toolbox;

public class GroupMetaStore extends MetaSettings {
	private GroupMetaStore() {
	}

	public static synchronized GroupMetaStore getInstance() {
		if (instance == null) {
			createInstance();
		}

		return instance;
	}

	private static synchronized void createInstance() {
		GroupMetaStore store = new GroupMetaStore();
		DbTable table = new DbTable(Toolbox.getDbConnection(), 16384);
		store.loadFromRecord(table);
		// Assigned only after loading, so an exception from the load leaves instance null and the
		// next call tries again.
		instance = store;
	}

	private static GroupMetaStore instance = null;
}
