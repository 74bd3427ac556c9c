package com.elronor.idk.profile.pmapi;

import com.elronor.idk.api.InvalidQueryException;
import com.elronor.idk.api.ServerException;

import java.util.Date;
import java.util.List;

/**
 * Queries a set of IDK Organization records for a list of Organization Ids. 
 * All searches are subject to authorized access.
 * Specific IDK implementations shall implement this interface.
 */
public interface IOrganizationQueryHandler {

  /**
   * Reset to base state.
   * This shall reset all search and sort arguments.  If there are arguments in the chosen 
   * IDK repository services that are stored for next access, that information 
   * this shall also be reset.
   */
  public void reset();

  /**
   * Search for an alphanumeric subsequence of organization name.<br/>
   * If parameter <tt>organizationName</tt> is <tt>null</tt> or empty, throw <tt>InvalidQueryException</tt>.
   * @param   organizationName    Alphanumeric subsequence for which to search organizations.
   */
  public void addOrganizationNameSearch( String organizationName )
  throws InvalidQueryException, ServerException;

  /**
   * Restrict search to specific communities.<br/>
   * If parameter <tt>communityList</tt> is <tt>null</tt> or empty, throw <tt>InvalidQueryException</tt>.
   * @param   communityList   Restricts the results returned to these communities.
   */
  public void addCommunityListSearch( List communityList )
  throws InvalidQueryException, ServerException;

  /**
   * Search by the state of IDK's Organization records.
   * @param   changedSince    Restricts search to organizations whose records have 
   *                          changed since this date and time.  <tt>null</tt> means no date restriction.
   * @param   status          Restricts the search to organizations whose state matches 
   *                          any of the state strings in this list.  States are {@link PMAPIConstant#STATUS}
   *                          States must match the exact case of &quot;{@link PMAPIConstant#STATUS_NEW new}&quot;,
   *                          &quot;{@link PMAPIConstant#STATUS_MODIFIED modified}&quot; or
   *                          &quot;{@link PMAPIConstant#STATUS_REMOVED removed}&quot;.
   *                          Organizations that do not have a valid state (as determined by the implementation of the IOrganizationQueryHandler)
   *                          must be excluded from the search.  Any invalid states must throw an InvalidQueryException with a message 
   *                          indicating valid states: 
   *                          &quot;{@link PMAPIConstant#STATUS_NEW new}&quot;,
   *                          &quot;{@link PMAPIConstant#STATUS_MODIFIED modified}&quot; or
   *                          &quot;{@link PMAPIConstant#STATUS_REMOVED removed}&quot;.
   */
  public void addOrganizationStateSearch( Date changedSince, List status )
  throws InvalidQueryException, ServerException;
    
  /**
   * Add to the search criteria those organizations which match
   * an XPath expression.
   *
   * @param   query  The XPath expression to be added to the query.
   */
  public void addXPathSearch( String query )
  throws InvalidQueryException, ServerException;

  /**
   * Sort based on the name of organizations.
   *
   * @param isAscending  Indicate whether to sort in ascending or descending order.
   */
  public void addOrganizationNameSort( boolean isAscending )
  throws InvalidQueryException, ServerException;

  /**
   * Sort by the date and time at which an organization was last modified.
   */
  public void addModifiedDateSort()
  throws InvalidQueryException, ServerException;

  /**
   * Specifies a set of resulting organizations to be sorted by the query 
   * expression.
   *
   * @param query  The XPath expression to direct the sort operation.
   */
  public void addXPathSort( String query )
  throws InvalidQueryException, ServerException;

  /**
   * Returns the set of organizations which match the 
   * conditions set during previous search and sort operations, or 
   * matching to a previous cursor id, taking into account any optional
   * sorting and maximum returned data set.
   *
   * @param maxOrganizations Maximum number of organizations to return 
   *        in this data set (the remainder shall be accessible to the 
   *        user via a cursor, and this handler shall keep information 
   *        required to retrieve the additional data sets.)  
   *        If this is a cursor operation, this argument shall be ignored (an 
   *        unlimited value is specified).
   * @param previousCursor The cursor value from the previously run set 
   *          of organizations for which to retrieve the next set.  If 
   *          no cursor was generated, then this parameter should be 
   *          passed as <tt>null</tt>
   * @return {@link QueryResult}
   * @throws InvalidQueryException if maxOrganizations is invalid or if the cursor is invalid or expired.
   * NOTE: It is up to the implementation to decide how long to store cursor state.
   */
  public QueryResult getResults( int maxOrganizations, String previousCursor )
  throws InvalidQueryException, ServerException;

  /**
   * Gets the current set of results without a cursor
   * @return  The set of results
   */
  public QueryResult getResults( int maxOrganizations )
  throws InvalidQueryException, ServerException;

  /**
   * Gets the authenticated organization
   * @return   The QueryResults that represents the organization's own Id.
   */
  public QueryResult getMyOrganization()
  throws InvalidQueryException, ServerException;

  /**
   * Gets the organization's partners
   * @param maxOrganizations Maximum number of organizations to return 
   *        in this data set (the remainder shall be accessible to the 
   *        user via a cursor, and this handler shall keep information 
   *        required to retrieve the additional data sets.)  
   *        If this is a cursor operation, this argument shall be ignored (an 
   *        unlimited value is specified).
   * @return The QueryResults where each partner is represented. 
   */
  public QueryResult getMyPartners( int maxOrganizations )
  throws InvalidQueryException, ServerException;
  

}
