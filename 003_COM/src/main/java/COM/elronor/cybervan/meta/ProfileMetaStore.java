/*
 * Keeps one ProfileMetaStore, created and loaded from a DbTable on the first getInstance call,
 * then shared by every later call.
 */
package com.elronor.cybervan.meta;

import com.elronor.cybervan.db.DbTable;
import com.elronor.cybervan.helper.Toolbox;

public class ProfileMetaStore extends MetaSettings {
	private ProfileMetaStore() {
	}

	public static synchronized ProfileMetaStore getInstance() {
		if (instance == null) {
			createInstance();
		}

		return instance;
	}

	private static synchronized void createInstance() {
		ProfileMetaStore store = new ProfileMetaStore();
		DbTable table = new DbTable(Toolbox.getDbConnection(), 14848);
		store.loadFromRecord(table);
		// Published only after loadFromRecord returns, so callers never get a half-loaded store,
		// and a failed load is retried on the next call.
		instance = store;
	}

	private static ProfileMetaStore instance = null;
}
