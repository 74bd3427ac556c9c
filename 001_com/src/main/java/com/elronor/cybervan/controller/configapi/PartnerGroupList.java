/*
 * Lists ids from the partner group table for the config query, narrowed by up to three optional
 * filters: a name prefix, an active or inactive status, and an owning group name. Results are
 * cached in the instance until resetFilters clears them. One TradingSettings, shared by all
 * instances, resolves the default community name.
 */
package com.elronor.cybervan.controller.configapi;

import com.elronor.cybervan.api.ConfigAPIConstant;
import com.elronor.cybervan.db.DBConnect;
import com.elronor.cybervan.db.DbRecord;
import com.elronor.cybervan.db.DbTable;
import com.elronor.cybervan.db.WhereClauseBuilder;
import com.elronor.cybervan.document.TradingSettings;
import com.elronor.cybervan.helper.Toolbox;

import java.util.LinkedList;
import java.util.List;

/**
 * Query list of partner group ids, optionally filtered by a name
 * prefix, by status and by the owning partner group name.
 */
public class PartnerGroupList extends AbstractConfigQuery {

  /**
   * While non-null, loadNames returns this list without querying, even if the filters changed,
   * until resetFilters clears it.
   */
  private List results = null;
  private static String defaultCommunityName = Toolbox.getResourceBundle().getString("DEFAULT_COMMUNITY_NAME");
  /**
   * Static; the first constructor call creates it and all later instances share it.
   */
  private static TradingSettings communityDocument = null;

  public PartnerGroupList(DBConnect db) {
    super(db);
    if (communityDocument == null) 
      communityDocument = new TradingSettings(); 
  }
  
  /**
   * Clears the cached results.
   */
  public void resetFilters() {
    results = null;
    super.resetFilters();
  }
  
  protected List loadNames() {
    if (results != null)
      return results;
    else
      results = new LinkedList();
    DbTable table = new DbTable(connection, 6400);
    WhereClauseBuilder builder = new WhereClauseBuilder(table);
    // Records whether a condition already exists, so and() is inserted only between conditions.
    boolean qualified = false;
    String profile = (String) filters.get(ConfigAPIConstant.PROFILE_NAME);
    if (profile != null) {
      builder.whereLike(6401, profile + "%");
      qualified = true;
    }
    String status = (String) filters.get(ConfigAPIConstant.PROFILE_STATUS);
    if (status != null) {
      if (qualified)
        builder.and();
      // Any status other than INACTIVE, including an unknown value, filters on "1".
      String s = "1";
      if (ConfigAPIConstant.INACTIVE.equals(status))
        s = "0";
      builder.whereEquals(6409, s);
      qualified = true;
    }
    String org = (String) filters.get(ConfigAPIConstant.PARTNER_GROUP);
    if (org != null) {
      if (qualified)
        builder.and();
      // If the owning group name matches no row, the filter compares against "-2147483648", the
      // text of Integer.MIN_VALUE, instead of a looked-up id.
      String id = Integer.toString(Integer.MIN_VALUE);
      // The default community name is resolved through the shared TradingSettings rather than by a
      // table lookup.
      if (org.equals(defaultCommunityName)) {
        id = communityDocument.getRootCommunityId();
      }
      else {
        DbRecord row = DbTable.loadRowByColumn(3072, 3073, org);
        if (row != null)
          id = row.getValue(3072);
      }
      builder.whereEquals(6447, id);
      qualified = true;
    }
    // With no filters the builder yields empty SQL, and the table is read unfiltered.
    if (builder.toSql().length() > 0) 
      table.setFilter(builder);
    table.selectAll();
    DbRecord row = table.firstRow();
    while (row != null) {
      String id = row.getValue(6400);
      results.add(id);
      row = table.nextRow();
    }
    return results;
  }

}
