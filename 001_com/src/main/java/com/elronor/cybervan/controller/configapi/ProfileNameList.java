/*
 * Lists names from the company profile table for the config query, optionally narrowed by a name
 * prefix and by an access status kept in a second table. Results are cached per instance until
 * resetFilters clears them.
 */
package com.elronor.cybervan.controller.configapi;

import com.elronor.cybervan.api.ConfigAPIConstant;
import com.elronor.cybervan.db.DBConnect;
import com.elronor.cybervan.db.DbRecord;
import com.elronor.cybervan.db.DbTable;
import com.elronor.cybervan.db.WhereClauseBuilder;

import java.util.LinkedList;
import java.util.List;

/**
 * Query list of profile names, optionally filtered by a name
 * prefix and by status.
 */
public class ProfileNameList extends AbstractConfigQuery {

  private List results = null;

  public ProfileNameList(DBConnect db) {
    super(db);  
  }

  /**
   * Clears the cached results.
   */
  public void resetFilters() {
    results = null;
    super.resetFilters();
  }

  protected List loadNames() {
    // The table is built before the cache check, so a cached call still creates it but never
    // queries it.
    DbTable table = new DbTable(connection, 11264);
    if (results != null)
      return results;
    else
      results = new LinkedList();
    // When a status filter is given, each name is kept only if the access table has a row for it
    // with the chosen state.
    boolean active = false;
    String state = "1"; // Default is active
    if (!filters.isEmpty()) {
      String profile = (String) filters.get(ConfigAPIConstant.PROFILE_NAME);
      if (profile != null) {
        WhereClauseBuilder builder = new WhereClauseBuilder(table);
        builder.whereLike(11265, profile + "%");
        table.setFilter(builder);
      }
      String status = (String) filters.get(ConfigAPIConstant.PROFILE_STATUS);
      if (status != null) {
        // INACTIVE gives state "0"; any other status keeps "1".
        active = true;
        if (ConfigAPIConstant.INACTIVE.equals(status))
          state = "0";
      }
    }
    table.selectAll();
    DbRecord row = table.firstRow();
    while (row != null) {
      String name = row.getValue(11264);
      if (active) {
        // Each listed row costs one extra query while the status filter is on; e.g. 20 names mean
        // 20 access-table queries.
        DbTable accessTable = new DbTable(connection, 11520);
        WhereClauseBuilder accessFilter = new WhereClauseBuilder(accessTable);
        accessFilter.whereEquals(11520, name);
        accessFilter.and();
        accessFilter.whereEquals(11521, state);
        accessTable.setFilter(accessFilter);
        // A name is kept only when the filtered select returns a value above zero.
        if (accessTable.selectAll() > 0) 
          results.add(name);
      } else
        results.add(name);
      row = table.nextRow();
    }
    return results;
  }

}
