package com.elronor.cybervan.document;

import com.elronor.cybervan.db.DataListener;
import com.elronor.cybervan.db.DbRecord;
import com.elronor.cybervan.db.DbTable;
import com.elronor.cybervan.db.WhereClauseBuilder;
import com.elronor.cybervan.helper.Toolbox;

import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Vector;

/**
 * Used for storing the multiple values that a document can have.
 */
class DocumentValueCache implements DataListener {

	/** The parent partner */
	private DocumentPartner owner;

	/** Determines if this object should be saved to the database. */
	private boolean dirty = false;

	/** The doc_id that the values are for */
	private String docId;

	/** The list of values */
	private Vector values = new Vector();

	private Hashtable added = new Hashtable();

	private Hashtable removed = new Hashtable();

	/**
	 * Constructor
	 * @param parent  the parent partner
	 */
	DocumentValueCache(DocumentPartner parent) {
		owner = parent;
	}

	/**
	 * Loads the values from the database.
	 */
	private void loadValues(String docId) {
		this.docId = docId;

		values.clear();
		added.clear();
		removed.clear();

		DbTable dbt = new DbTable(Toolbox.getDbConnection(), 6912);
		WhereClauseBuilder wcb = new WhereClauseBuilder(dbt);
		wcb.whereEquals(6912, this.docId);
		dbt.setFilter(wcb);
		dbt.setOrderBy(2);
		dbt.setSortOrder(1);
		dbt.selectAll();

		DbRecord dbr = dbt.firstRow();
		while (dbr != null) {
			values.addElement(dbr.getValue(6913));
			dbr = dbt.nextRow();
		}
	}

	/**
	 * Saves the values to the database.
	 */
	boolean save() {

		if (docId != null && dirty) {
			DbTable dbt = new DbTable(Toolbox.getDbConnection(), 6912);
			WhereClauseBuilder wcb = new WhereClauseBuilder(dbt);
			dbt.setFilter(wcb);
			for (Enumeration e = removed.keys(); e.hasMoreElements();) {
				wcb.clear();
				wcb.whereEquals(6912, docId);
				wcb.and();
				wcb.whereEquals(6913, (String) e.nextElement());
				dbt.deleteWhereFilter();
			}

			for (Enumeration e = added.keys(); e.hasMoreElements();) {
				DbRecord dbr = dbt.newRow();
				dbr.setValue(6912, docId);
				dbr.setValue(6913, (String) e.nextElement());
				dbt.insertRow(dbr);
			}

			added.clear();
			removed.clear();
			dirty = false;
			return true;
		} else {
			return true;
		}
	}

	/**
	 * Adds a new value to the cache.
	 * @return true if the value did not exist before and was added
	 */
	boolean addValue(String value) {
		ensureLoaded();
		if (!containsValue(value)) {
			values.addElement(value);
			added.put(value, Boolean.TRUE);
			dirty = true;
			removed.remove(value);
			return true;
		} else {
			return false;
		}
	}

	/**
	 * @return the values in the cache
	 */
	Vector getValues() {
		ensureLoaded();
		return values;
	}

	/**
	 * Removes a value from the cache.
	 * @param value  the value to remove
	 */
	void removeValue(String value) {
		ensureLoaded();
		values.remove(value);
		removed.put(value, Boolean.TRUE);
		dirty = true;
		added.remove(value);

	}

	/**
	 * @return true if the object has unsaved changes
	 */
	boolean isDirty() {
		return dirty;
	}

	/**
	 * Determines whether a value exists in the cache.
	 * @param value  the value to check for
	 * @return true if the value exists
	 */
	private boolean containsValue(String value) {

		ensureLoaded();
		return values.contains(value);
	}

	private void ensureLoaded() {
		if (docId == null) {
			// Get the doc_id
			docId = owner.getMainSettings().getValue(6400);
			loadValues(docId);
		}
	}
}
