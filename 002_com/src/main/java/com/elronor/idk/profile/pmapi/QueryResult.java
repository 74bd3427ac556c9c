package com.elronor.idk.profile.pmapi;

import java.util.List;

/**
 * Represents data that should be returned on behalf of an organization
 */
public class QueryResult {
  /**
   * Either field may be null. The builder writes no organizationId elements for a null or empty
   * list, and no Cursor for a null or empty cursor.
   */
  private List orgList;
  private String cursor;

  /**
   * Constructor for a set of organization Ids and a cursor into them
   *
   * @param orgList  A list of organization Ids
   * @param cursor   The cursor indicating where in the list this query is at.
   */
  public QueryResult( List orgList, String cursor ) {
    this.orgList = orgList;
    this.cursor = cursor;
  }

  /**
   * Gets the set of organizations - or null if no organizations matched the 
   * query.
   * @return  The list of organizations
   */
  public List getOrganizationIds() {
    return orgList;
  }

  /**
   * Gets the cursor information for this result - null if no cursor needed to be set
   */
  public String getCursor() {
    return cursor;
  }
}
