package com.elronor.idk.profile.pmapi;

import com.elronor.idk.api.InvalidFormatException;
import com.elronor.idk.api.InvalidQueryException;
import com.elronor.idk.api.ServerException;
import com.elronor.idk.bapi.BaseAPIConstant;
import com.elronor.xml.jdomutils.JdomElementParser;
import com.elronor.xml.jdomutils.XmlUtils;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.LinkedList;
import java.util.List;
import java.util.TimeZone;

import org.jdom.Attribute;
import org.jdom.Namespace;
import org.w3c.dom.Element;

/**
 * This utility class parses into objects the top-level message elements of
 * the Profile Management API. These parse methods also inform a handler
 * instance of the determined types and values. Parsing failures
 * raise an InvalidQueryException or InvalidFormatException to be caught and
 * sent back to the caller.
 */
public class ProfileManagementParser extends JdomElementParser
  {
  /** Parses an organization query request message.
    *
    * @param request        the query handler to which the requested values will be passed down;
    *                           acts as a query factory
    * @param queryElement   the types and values of the query to perform
    *
    * @return the query result set, ready to be read by the caller
    */
  public QueryResult parseFindOrganizations(IOrganizationQueryHandler request, Element queryElement) throws InvalidQueryException, ServerException
    {
    // The W3C element is converted to JDOM and handled by the JDOM overload, so both entry points
    // apply the same checks.
    return parseFindOrganizations(request, XmlUtils.toJdomElement(queryElement));
    }

  /** Parses an organization query request message.
    *
    * @param request        the query handler to which the requested values will be passed down;
    *                           acts as a query factory
    * @param queryElement   the types and values of the query to perform
    *
    * @return the query result set, ready to be read by the caller
    */
  public QueryResult parseFindOrganizations(IOrganizationQueryHandler request, org.jdom.Element queryElement) throws InvalidQueryException, ServerException
    {
    // Only the local name is compared here; the namespace of the root element is not checked.
    if(!PMAPIConstant.ORGANIZATION_QUERY.equals(queryElement.getName()))
      throw new InvalidQueryException("Element " + queryElement.getName()
                                               + " is not a " + PMAPIConstant.ORGANIZATION_QUERY.getValue() + " element.");

    // The query's child elements are looked up in the PMAPI namespace, except the cursor, which is
    // looked up in the BAPI namespace.
    Namespace ns = Namespace.getNamespace(PMAPIConstant.URL_PMAPI.getValue());
    // Stays 0 when the attribute is absent. Any value that parses, including zero or a negative
    // number, is passed to the handler unchanged.
    int maxOrgs = 0;
    String queryPerform = null;
    QueryResult results = null;
    Attribute queryAttr = null;

    // extract 'maxOrganizations' attribute value
    queryAttr = queryElement.getAttribute(PMAPIConstant.MAX_ORGS.getValue());
    if(queryAttr != null)
      {
      queryPerform = queryAttr.getValue();

      try
        {
        // Integer.parseInt accepts an optional sign but no whitespace or decimals, so values such
        // as " 10" or "10.0" are rejected.
        maxOrgs = Integer.parseInt(queryPerform);
        }
      catch(NumberFormatException nfe)
        {
        throw new InvalidQueryException(PMAPIConstant.MAX_ORGS.getValue()
                                                 + " value '" + queryPerform
                                                 + "' is not a valid integer value.");
        }
      }

    // see if the caller used a resultset cursor instead
    org.jdom.Element cursorElement = findChild(queryElement, BaseAPIConstant.CURSOR, BaseAPIConstant.NS_BAPI);

    // A cursor continues an earlier result set, so it must be checked before reset() clears the
    // query data. SearchBy and SortBy are ignored when a cursor is present.
    if(cursorElement != null)
      return request.getResults(maxOrgs, cursorElement.getText());

    // we don't need to track cursors anymore so flush the query data
    request.reset();

    // check for sorting elements
    org.jdom.Element sortElement = findChild(queryElement, PMAPIConstant.SORT_BY, ns);

    // Sorting is registered before the search type is chosen, so it is in place for whichever
    // handler call follows. An absent SortBy adds no sort.
    if(sortElement != null)
      parseSortByElements(request, sortElement, ns);

    // ok, first look for the top-level element that tells us if we are searching
    // among all of them or among our partners
    org.jdom.Element searchElement = findChild(queryElement, PMAPIConstant.SEARCH_BY, ns);

    // An empty SearchBy element is not rejected. It adds no constraints, and the query runs with
    // only the sort and maxOrgs.
    if(searchElement != null)
      {
      // ok, now let's figure out what kind of search
      org.jdom.Element orgSearch = null;

      // search for ourself
      orgSearch = findChild(searchElement, PMAPIConstant.MY_ORGANIZATION_ID, ns);

      // MyOrganizationId takes precedence over MyPartners and over the parameterized search.
      // maxOrgs is not passed on in this case.
      if(orgSearch != null)
        {
        results = request.getMyOrganization();

        return results;
        }

      // search for all partner organizations
      orgSearch = findChild(searchElement, PMAPIConstant.MY_PARTNERS, ns);

      // Checked only when MyOrganizationId is absent. Any other search children are then ignored.
      if(orgSearch != null)
        {
        results = request.getMyPartners(maxOrgs);

        return results;
        }

      // build the queries client side for later
      parseParamatizedSearch(request, searchElement, ns);

      // fire the query
      results = request.getResults(maxOrgs);

      return results;
      }

    // Reached only when there is neither a cursor nor a SearchBy element.
    throw new InvalidQueryException("Missing both \"Cursor\" and \"SearchBy\" elements.");
    }

  /** Parses a getOrganizationData request message.
    *
    * @param request        the output handler to which the inputs will be passed down
    * @param dataInput      the IDs of the organizations on which to retrieve profile data
    * @param collabId       the Collaboration ID associated to the request
    *
    * @return the output of the request;
    *         the returned list is composed of the objects given by the handler client side
    */
  public List parseGetOrganizationData(IOrganizationDataOutputHandler request, Element dataInput, String collabId) throws InvalidFormatException, ServerException
    {
    return parseGetOrganizationData(request, XmlUtils.toJdomElement(dataInput), collabId);
    }

  /** Parses a getOrganizationData request message.
    *
    * @param request        the output handler to which the inputs will be passed down
    * @param dataInput      the IDs of the organizations on which to retrieve profile data
    * @param collabId       the Collaboration ID associated to the request
    *
    * @return the output of the request;
    *         the returned list is composed of the objects given by the handler client side
    */
  public List parseGetOrganizationData(IOrganizationDataOutputHandler request, org.jdom.Element dataInput, String collabId) throws InvalidFormatException, ServerException
    {
    if(!BaseAPIConstant.ORGANIZATION_ID_LIST.equals(dataInput.getName()))
      throw new InvalidFormatException("Element " + dataInput.getName()
                                               + " is not a " + BaseAPIConstant.ORGANIZATION_ID_LIST.getValue() + " element.");

    // OrganizationId children are matched in the BAPI namespace only. A list holding only children
    // in other namespaces is rejected below.
    Namespace ns = Namespace.getNamespace(BaseAPIConstant.URL_BAPI.getValue());

    List ids = findChildren(dataInput, BaseAPIConstant.ORGANIZATION_ID, ns);
    LinkedList idVals;
    int idCount = 0;

    // require a list of children with IDs
    if(ids.isEmpty() == true)
      throw new InvalidFormatException("Missing "
                                               + BaseAPIConstant.ORGANIZATION_ID.getValue()
                                               + " child elements, cannot process request.");

    // extract the IDs from the BAPI namespaced sub-elements
    idCount = ids.size();
    idVals = new LinkedList();

    // IDs are passed in document order. Duplicates and empty text are kept as given.
    for(int i = 0; i < idCount; i++)
      idVals.add(((org.jdom.Element)ids.get(i)).getText());

    // collabId is forwarded without a check and may be null.
    return request.getOrganizationData(idVals, collabId);
    }

  /** Parses a setOrganizationData request message.
    *
    * @param request        the output handler to which the inputs will be passed down
    * @param dataInput      the IDs and profile data to be set
    *
    * @return the list returned by the handler for the given OrganizationData objects
    */
  public List parseSetOrganizationData(IOrganizationDataOutputHandler request, Element dataInput) throws InvalidFormatException, ServerException
    {
    return parseSetOrganizationData(request, XmlUtils.toJdomElement(dataInput));
    }

  /** Parses a setOrganizationData request message.
    *
    * @param request        the output handler to which the inputs will be passed down
    * @param dataInput      the IDs and profile data to be set
    *
    * @return the list returned by the handler for the given OrganizationData objects
    */
  public List parseSetOrganizationData(IOrganizationDataOutputHandler request, org.jdom.Element dataInput) throws InvalidFormatException, ServerException
    {
    if(!PMAPIConstant.ORGANIZATION_DATA_INPUT_LIST.equals(dataInput.getName()))
      throw new InvalidFormatException("Element " + dataInput.getName()
                                               + " is not a " + PMAPIConstant.ORGANIZATION_DATA_INPUT_LIST.getValue() + " element.");

    Namespace ns = Namespace.getNamespace(PMAPIConstant.URL_PMAPI.getValue());

    // Only input children in the PMAPI namespace are collected; other children are skipped.
    List ids = findChildren(dataInput, PMAPIConstant.ORGANIZATION_DATA_INPUT, ns);
    LinkedList idVals;
    OrganizationData singleVal;
    Attribute idAtt = null;
    org.jdom.Element singleInput, data;
    List dataList;
    String idVal;
    int idCount = 0;

    // require a list of children with IDs
    if(ids.isEmpty() == true)
      throw new InvalidFormatException("Missing child elements, cannot process request.");

    // extract the IDs from namespaced sub-elements
    idCount = ids.size();
    idVals = new LinkedList();

    for(int i = 0; i < idCount; i++)
      {
      idVal = null;
      data = null;
      singleInput = (org.jdom.Element)ids.get(i);
      // A missing id attribute is not an error; the entry is created with a null ID.
      idAtt = singleInput.getAttribute(PMAPIConstant.ORGANIZATION_ID_ATT.getValue());

      if(idAtt != null)
        idVal = idAtt.getValue();

      // getChildren() with no arguments returns child elements of any namespace. Only the first is
      // used as the data, later ones are ignored, and an entry with no children gets null data.
      dataList = singleInput.getChildren();

      if(dataList.isEmpty() == false)
        data = (org.jdom.Element)dataList.get(0);

      // One OrganizationData is created per input element, in document order.
      idVals.add(new OrganizationData(idVal, data));
      }

    return request.setOrganizationData(idVals);
    }

  /** Parses a removeOrganization request message.
    *
    * @param request        the output handler to which the inputs will be passed down
    * @param dataInput      the IDs to be removed
    *
    * @return the list returned by the handler for the organization IDs to delete
    */
  public List parseRemoveOrganization(IOrganizationDataOutputHandler request, Element dataInput)
    throws InvalidFormatException, ServerException
    {
    return parseRemoveOrganization(request, XmlUtils.toJdomElement(dataInput));
    }

  /** Parses a removeOrganization request message.
    *
    * @param request        the output handler to which the inputs will be passed down
    * @param dataInput      the IDs to be removed
    *
    * @return the list returned by the handler for the organization IDs to delete
    */
  public List parseRemoveOrganization(IOrganizationDataOutputHandler request, org.jdom.Element dataInput)
    throws InvalidFormatException, ServerException
    {
    if(!BaseAPIConstant.ORGANIZATION_ID_LIST.equals(dataInput.getName()))
      throw new InvalidFormatException("Element " + dataInput.getName()
                                               + " is not a " + BaseAPIConstant.ORGANIZATION_ID_LIST.getValue() + " element.");

    // IDs to remove are matched in the BAPI namespace, the same as for getOrganizationData.
    Namespace ns = Namespace.getNamespace(BaseAPIConstant.URL_BAPI.getValue());

    List ids = findChildren(dataInput, BaseAPIConstant.ORGANIZATION_ID, ns);
    LinkedList idVals;
    int idCount = 0;

    // require a list of children with IDs
    if(ids.isEmpty() == true)
      throw new InvalidFormatException("Missing "
                                               + BaseAPIConstant.ORGANIZATION_ID.getValue()
                                               + " child elements, cannot process request.");

    // extract the IDs from the BAPI namespaced sub-elements
    idCount = ids.size();
    idVals = new LinkedList();

    // Duplicates and empty text are passed on as given.
    for(int i = 0; i < idCount; i++)
      idVals.add(((org.jdom.Element)ids.get(i)).getText());

    return request.removeOrganizations(idVals);
    }

  /** Parses the query elements and adds the required constraints to the query.
    *
    * @param qHandler   the query handler to pass the constraints down to
    * @param searchGroup the top-level query grouping element to be interpreted
    * @param ns         the namespace of the query elements
    *
    * @exception InvalidQueryException if the query element is invalid
    * @exception ServerException if anything unexpected happens during the transaction
    */
  protected void parseParamatizedSearch(IOrganizationQueryHandler qHandler, org.jdom.Element searchGroup, Namespace ns)
    throws com.elronor.idk.api.InvalidQueryException, com.elronor.idk.api.ServerException
    {
    // ok, now let's figure out what kind of search
    org.jdom.Element searchItem = null;

    // search by organization name
    searchItem = findChild(searchGroup, PMAPIConstant.ORGANIZATION_NAME, ns);

    // Each criterion is independent. Any combination of name, communities, state and XPath may be
    // added to the same query.
    if(searchItem != null)
      qHandler.addOrganizationNameSearch(searchItem.getText());

    // search among a list of communities
    searchItem = findChild(searchGroup, PMAPIConstant.COMMUNITIES, ns);

    if(searchItem != null)
      {
      List communities;
      LinkedList comIds;
      int comCount = 0;

      communities = findChildren(searchItem, PMAPIConstant.COMMUNITY, ns);

      // A Communities element without Community children adds no community constraint, rather than
      // an empty one.
      if(communities.isEmpty() == false)
        {
        comIds = new LinkedList();
        comCount = communities.size();

        for(int i = 0; i < comCount; i++)
          comIds.add(((org.jdom.Element)communities.get(i)).getText());

        qHandler.addCommunityListSearch(comIds);
        }
      }

    // search by organization state
    searchItem = findChild(searchGroup, PMAPIConstant.ORGANIZATION_STATE, ns);

    if(searchItem != null)
      {
      String changedSinceDate = findChildText(searchItem, PMAPIConstant.CHANGED_SINCE, ns);
      List statii = findChildren(searchItem, PMAPIConstant.STATUS, ns);
      org.jdom.Element changedValue = null;
      LinkedList statusCodes = new LinkedList();
      Date changedSince = null;
      int statusCount = 0;

      // With no Status children, statusCodes stays empty and the empty list is still passed to the
      // handler.
      if(statii.isEmpty() == false)
        {
        statusCount = statii.size();

        for(int i = 0; i < statusCount; i++)
          {
          String statusVal = ((org.jdom.Element)statii.get(i)).getText();

          // A single unknown status rejects the whole query, even if the other statuses are valid.
          if(PMAPIConstant.STATUS_NEW.equals(statusVal)
             || PMAPIConstant.STATUS_MODIFIED.equals(statusVal)
             || PMAPIConstant.STATUS_REMOVED.equals(statusVal))
            statusCodes.add(statusVal);
          else
            throw new InvalidQueryException("Invalid status code specified.");
          }
        }

      // Checked after the statuses, so an invalid status is reported before a missing date.
      if(changedSinceDate == null)
        throw new InvalidQueryException("Missing changed since date.");

      try
        {
        // A new formatter is created per call because SimpleDateFormat is not thread-safe. The
        // pattern needs whole seconds followed by a literal Z, so values with fractional seconds
        // or a numeric offset such as +01:00 fail.
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss'Z'");

        // The trailing Z is matched as literal text, not as a zone. The zone must therefore be set
        // to UTC, or the time would be read in the server's default zone.
        sdf.setTimeZone(TimeZone.getTimeZone("UTC"));
        changedSince = sdf.parse(changedSinceDate);
        }
      catch(Exception e)
        {
        // Every parse failure is reported as the same error; the original exception is not kept.
        throw new InvalidQueryException("Invalid changed since date.");
        }

      qHandler.addOrganizationStateSearch(changedSince, statusCodes);
      }

    // search by xpath
    searchItem = findChild(searchGroup, PMAPIConstant.XPATH, ns);

    if(searchItem != null)
      qHandler.addXPathSearch(searchItem.getText());
    }

  /** Parses the query sorting elements and adds the required query sorting constraints to the query.
    *
    * @param qHandler   the query handler to pass the sorting parameters down to
    * @param sortGroup  the top-level query grouping element to be interpreted
    * @param ns         the namespace of the sorting elements
    *
    * @exception InvalidQueryException if the query sort element is invalid
    * @exception ServerException if anything unexpected happens during the transaction
    */
  protected void parseSortByElements(IOrganizationQueryHandler qHandler, org.jdom.Element sortGroup, Namespace ns)
    throws com.elronor.idk.api.InvalidQueryException, com.elronor.idk.api.ServerException
    {
    org.jdom.Element sortElement;
    Attribute attValue;

    sortElement = findChild(sortGroup, PMAPIConstant.ORGANIZATION_NAME, ns);

    // Sort keys are registered in the fixed order name, modified date, XPath, not in the order the
    // elements appear.
    if(sortElement != null)
      {
      boolean ascending = true;

      // sort order, ascending unless stated otherwise
      attValue = sortElement.getAttribute(PMAPIConstant.ASCENDING.getValue());

      // new Boolean(String) is true only for "true" in any letter case. Values such as "yes", "1"
      // or an empty string give a descending sort.
      if(attValue != null)
        ascending = new Boolean(attValue.getValue()).booleanValue();

      qHandler.addOrganizationNameSort(ascending);
      }

    sortElement = findChild(sortGroup, PMAPIConstant.MODIFIED_DATE, ns);

    // The modified-date sort takes no direction attribute.
    if(sortElement != null)
      qHandler.addModifiedDateSort();

    sortElement = findChild(sortGroup, PMAPIConstant.XPATH, ns);

    if(sortElement != null)
      qHandler.addXPathSort(sortElement.getText());
    }
  }
