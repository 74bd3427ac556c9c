package com.elronor.idk.profile.pmapi;

import com.elronor.idk.api.InvalidFormatException;
import com.elronor.idk.api.InvalidQueryException;
import com.elronor.idk.api.ServerException;
import com.elronor.idk.bapi.BaseAPIConstant;
import com.elronor.xml.jdomutils.ElementParser;
import com.elronor.xml.jdomutils.XmlUtils;

import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.LinkedList;
import java.util.List;
import java.util.TimeZone;

import org.jdom.Attribute;
import org.jdom.Namespace;
import org.w3c.dom.Element;

/**
 * Parses Interactive Profile Management XML requests, and passes them to the 
 * Interactive Profile Management handlers (IOrganizationQueryHandler
 * and IOrganizationDataOutputHandler).
 */
public class ProfileManagementParser 
extends ElementParser {
  
  /**
   * Parses a DOM OrganizationQuery request, and gets the resulting 
   * set of organizations, or uses a cursor to get the next set.
   *
   * @param handler The query handler to execute this query
   * @param organizationQuery The PMAPI OrganizationQuery request element
   * @return An QueryResult indicating the results of this query
   * @throws InvalidQueryException when the format of the query is incorrect
   * @throws ServerException if the handler cannot retrieve information necessary to fulfill the requested operation
   */
  public QueryResult parseFindOrganizations( 
      IOrganizationQueryHandler handler, Element organizationQuery )
  throws InvalidQueryException, ServerException {
    // The DOM element is converted to JDOM and handled by the overload below. The other DOM
    // overloads in this class follow the same pattern.
    return parseFindOrganizations( handler, XmlUtils.fromDomElement( organizationQuery ) );
  }
  
  /**
   * Parses a new OrganizationQuery request, and gets the resulting 
   * set of organizations, or uses a cursor to get the next set.
   *
   * @param handler The query handler to execute this query
   * @param organizationQuery The PMAPI OrganizationQuery request element
   * @return An QueryResult indicating the results of this query
   * @throws InvalidQueryException when the format of the query is incorrect
   * @throws ServerException if the handler cannot retrieve information necessary to fulfill the requested operation
   */
  public QueryResult parseFindOrganizations( 
      IOrganizationQueryHandler handler, org.jdom.Element organizationQuery )
  throws InvalidQueryException, ServerException {
    // OrganizationQuery element
    String strRoot = organizationQuery.getName();

    // Only the local name of the root is compared; its namespace is not checked.
    if ( !PMAPIConstant.ORGANIZATION_QUERY.equals( strRoot ) ) {
      throw new InvalidQueryException(
        "Element " + strRoot + " is not a " +
        PMAPIConstant.ORGANIZATION_QUERY.getValue()
        + " element." );
    } else {
      // Children of OrganizationQuery are looked up in the PMAPI namespace URI. The Cursor child
      // is the exception and is looked up in the BaseAPI namespace.
      Namespace nsPMAPI = Namespace.getNamespace( PMAPIConstant.URL_PMAPI.getValue() );

      // maxOrganizations argument        
      int maxOrganizations = 0;

      // maxOrgs is optional, and when it is absent 0 is passed on; the handler decides what 0
      // means. Non-numeric text, an empty value and values outside int range are rejected.
      // Negative numbers pass through unchanged.
      Attribute maxOrgsAttr = organizationQuery.getAttribute( PMAPIConstant.MAX_ORGS.getValue() );

      if ( maxOrgsAttr != null ) {
        String maxStr = maxOrgsAttr.getValue();

        try {
          maxOrganizations = Integer.parseInt( maxStr );
        } catch ( NumberFormatException nfe ) {
          throw new InvalidQueryException( 
            PMAPIConstant.MAX_ORGS.getValue()
            + " value '" + maxStr + "' is not a valid integer value." );
        }
      }

      // retrieve the organization(s) based on the
      // Cursor, if present
      org.jdom.Element cursorElem = getChild( 
        organizationQuery, BaseAPIConstant.CURSOR, BaseAPIConstant.NS_BAPI );

      // A Cursor short-circuits the query. Reset is not called and SortBy and SearchBy are
      // ignored, so the handler must still hold the state of the query that produced the cursor.
      if ( cursorElem != null ) {
        //  all sort/search args are ignored; only the cursor and max is taken into account
        return handler.getResults( maxOrganizations, cursorElem.getText() );
      } else {
        // Reset runs before any sort or search is added, so criteria from an earlier query on the
        // same handler cannot leak into this one.
        handler.reset();
        
        // parse the sort args
        org.jdom.Element sortBy = getChild( organizationQuery, PMAPIConstant.SORT_BY, nsPMAPI );

        // Sort criteria reach the handler before search criteria, and they stay in place even when
        // MyOrganizationId or MyPartners ends the search early.
        if ( sortBy != null ) {
          parseSortByElements( handler, sortBy, nsPMAPI );
        }

        // parse the search args
        org.jdom.Element searchArgs =
          getChild( organizationQuery, PMAPIConstant.SEARCH_BY, nsPMAPI );
        org.jdom.Element orgId =
          getChild(
            searchArgs,
            PMAPIConstant.MY_ORGANIZATION_ID,
            nsPMAPI );
        org.jdom.Element myPartnersId =
          getChild( searchArgs, PMAPIConstant.MY_PARTNERS, nsPMAPI );

        // Only the presence of these elements matters; their text is never read. getMyOrganization
        // also ignores maxOrgs.
        if ( orgId != null ) {
          // this trumps everything else
          return handler.getMyOrganization();
        } else if ( myPartnersId != null ) {
          // this takes the second highest priority
          return handler.getMyPartners( maxOrganizations );
        } else {


          // all other args are parsed
          parseParamatizedSearch( handler, searchArgs, nsPMAPI );

          // now that they are parsed, pull data
          return handler.getResults( maxOrganizations );
        }
      }
    }
  }

  
     /**
   * Parses a DOM getOrganizationData request, and returns the 
   * data properly formatted in a list of IOrganizationDataOutput objects.
   *
   * @param handler The OrganizationDataOutputHandler to retrieve and fulfil data about the organizations 
   * specified in the request (the IOrganizationQueryHandler is not used for this 
   * request, since the request itself specifies organizations.)
   * @param request The XML request
   * @param URL The full URL called before the path information: Use to generate disposition responses
   * @return A list of {@link IOrganizationDataOutput} objects representing the result.
   * @exception InvalidFormatException  If the data receieved is in an invalid format
   * @exception ServerException         
   */
  public List parseGetOrganizationData( IOrganizationDataOutputHandler handler, Element request, String URL )
  throws InvalidFormatException, ServerException {
    return parseGetOrganizationData( handler, XmlUtils.fromDomElement( request ), URL );
  }
  
  /**
   * Parses a new getOrganizationData request, and returns the 
   * data properly formatted in a list of IOrganizationDataOutput objects.
   *
   * @param handler The OrganizationDataOutputHandler to retrieve and fulfil data about the organizations 
   * specified in the request (the IOrganizationQueryHandler is not used for this 
   * request, since the request itself specifies organizations.)
   * @param request The XML request
   * @param URL The full URL called before the path information: Use to generate disposition responses
   * @return A list of {@link IOrganizationDataOutput} objects representing the result.
   * @exception InvalidFormatException  If the data receieved is in an invalid format
   * @exception ServerException         
   */
  public List parseGetOrganizationData( IOrganizationDataOutputHandler handler, org.jdom.Element request, String URL )
  throws InvalidFormatException, ServerException {
    // OrganizationIdList element
    String strRoot = request.getName();
    
    // getOrganizationData and removeOrganization share the OrganizationIdList root, so the same
    // request shape serves both calls.
    if ( !BaseAPIConstant.ORGANIZATION_ID_LIST.equals( strRoot ) ) {
      throw new InvalidFormatException(
        "Element " + strRoot + " is not a " +
        BaseAPIConstant.ORGANIZATION_ID_LIST.getValue()
        + " element." );
    } else {
      org.jdom.Element orgIdElement = null;
      // Ids here are read from the BaseAPI namespace, unlike the OrganizationDataInput children of
      // setOrganizationData, which are in the PMAPI namespace.
      Namespace ns = Namespace.getNamespace( BaseAPIConstant.URL_BAPI.getValue() );
      List orgIdList = getChildren( request, BaseAPIConstant.ORGANIZATION_ID, ns );      
      
      if (!orgIdList.isEmpty()) {
        int listSize = orgIdList.size();
        LinkedList orgIdStrList = new LinkedList();
       for (int i = 0 ; i < listSize; i++) {
        // for each ProfileManagement Organization Id, look up 
        // the data, or the disposition            
          orgIdElement = ( org.jdom.Element )orgIdList.get(i);
          // The element text is passed on untrimmed, and duplicate Ids are kept and sent to the
          // handler as given.
          orgIdStrList.add(orgIdElement.getText());
        }
        
        // Use the OrganizationDataOutputHandler to process this request
        return handler.getOrganizationData( orgIdStrList, URL );
      }
      // With no Ids the handler is never called. The null returned here becomes an empty output
      // list in the builder.
      return null;
    }
  }
  
  /**
   * Parses a DOM setOrganizationData request, and stores or updates the 
   * data, returning the result in a list of IOrganizationDataOutput objects.
   *
   * @param handler The OrganizationDataOutputHandler to retrieve and fulfil data about the organizations 
   * specified in the request (the IOrganizationQueryHandler is not used for this 
   * request, since the request itself specifies organizations.)
   * @param request The XML request
   * @return A list of {@link IOrganizationDataOutput} objects representing the result.
   * @exception InvalidFormatException  If the data receieved is in an invalid format
   * @exception ServerException         
   */
  public List parseSetOrganizationData( IOrganizationDataOutputHandler handler, Element request )
  throws InvalidFormatException, ServerException {
    return parseSetOrganizationData( handler, XmlUtils.fromDomElement( request ) );
  }
  
  /**
   * Parses a new setOrganizationData request, and returns the 
   * data properly formatted in a list of IOrganizationDataOutput objects.
   *
   * @param handler The OrganizationDataOutputHandler to retrieve and fulfil data about the organizations 
   * specified in the request (the IOrganizationQueryHandler is not used for this 
   * request, since the request itself specifies organizations.)
   * @param request The XML request
   * @return A list of {@link IOrganizationDataOutput} objects representing the result.
   * @exception InvalidFormatException  If the data receieved is in an invalid format
   * @exception ServerException         
   */
  public List parseSetOrganizationData( IOrganizationDataOutputHandler handler, org.jdom.Element request )
  throws InvalidFormatException, ServerException {
    // OrganizationDataInputList element
    String strRoot = request.getName();
    
    // Only the local name of the root is compared, as in the other parse methods.
    if ( !PMAPIConstant.ORGANIZATION_DATA_INPUT_LIST.equals( strRoot ) ) {
      throw new InvalidFormatException(
        "Element " + strRoot + " is not a " +
        PMAPIConstant.ORGANIZATION_DATA_INPUT_LIST.getValue()
        + " element." );
    } else {
      org.jdom.Element odiElement = null;
      List childElements = null; 
      String orgId = null;
      Attribute orgIdAttr;
      org.jdom.Element profile;
      Namespace ns = Namespace.getNamespace( PMAPIConstant.URL_PMAPI.getValue() );
      childElements = getChildren( request, PMAPIConstant.ORGANIZATION_DATA_INPUT, ns );      
      
      if (!childElements.isEmpty()) {
        int listSize = childElements.size();
        LinkedList orgDataList = new LinkedList();
       for (int i = 0 ; i < listSize; i++) {
        // each OrganizationDataInput element is expected to contain 
        // exactly one data element as its first child
          orgId = null;
          odiElement = ( org.jdom.Element )childElements.get(i);
          // organizationId is optional. When it is missing, the handler receives an
          // OrganizationData with a null Id.
          orgIdAttr = odiElement.getAttribute( PMAPIConstant.ORGANIZATION_ID.getValue() );
          
          if ( orgIdAttr != null ) {
             orgId = orgIdAttr.getValue();
          }
           
          List children = odiElement.getChildren();
          
          // assume that only one profile is listed
          profile = null;
          
          // getChildren takes element children in any namespace. Only the first is kept and any
          // others are dropped. An entry with no children is still passed on, with a null data
          // element.
          if ( !children.isEmpty() ) {
             profile = ( org.jdom.Element ) children.get( 0 );
          }
          orgDataList.add( new OrganizationData( orgId, profile ) );
        }
        
        // Use the OrganizationDataOutputHandler to process this request
        return handler.setOrganizationData( orgDataList );
      }
      // With no OrganizationDataInput children the handler is never called, and the builder turns
      // this null into an empty output list.
      return null;
    }
  }
    
    /**
   * Parses a DOM removeOrganization request, and returns the 
   * data properly formatted in a list of IOrganizationDataOutput objects.
   *
   * @param handler The OrganizationDataOutputHandler to retrieve and fulfil data about the organizations 
   * specified in the request (the IOrganizationQueryHandler is not used for this 
   * request, since the request itself specifies organizations.)
   * @param request The XML request
   * @return A list of {@link IOrganizationDataOutput} objects representing the result.
   * @exception InvalidFormatException  If the data receieved is in an invalid format
   * @exception ServerException         
   */
  public List parseRemoveOrganization( IOrganizationDataOutputHandler handler, Element request )
  throws InvalidFormatException, ServerException {
    return parseRemoveOrganization( handler, XmlUtils.fromDomElement( request ) );
  }
  
  /**
   * Parses a new removeOrganization request, and returns the 
   * data properly formatted in a list of IOrganizationDataOutput objects.
   *
   * @param handler The OrganizationDataOutputHandler to retrieve and fulfil data about the organizations 
   * specified in the request (the IOrganizationQueryHandler is not used for this 
   * request, since the request itself specifies organizations.)
   * @param request The XML request
   * @return A list of {@link IOrganizationDataOutput} objects representing the result.
   * @exception InvalidFormatException  If the data receieved is in an invalid format
   * @exception ServerException         
   */
  public List parseRemoveOrganization( IOrganizationDataOutputHandler handler, org.jdom.Element request )
  throws InvalidFormatException, ServerException {
    // OrganizationIdList element
    String strRoot = request.getName();
    
    if ( !BaseAPIConstant.ORGANIZATION_ID_LIST.equals( strRoot ) ) {
      throw new InvalidFormatException(
        "Element " + strRoot + " is not a " +
        BaseAPIConstant.ORGANIZATION_ID_LIST.getValue()
        + " element." );
    } else {
      org.jdom.Element orgIdElement = null;
      Namespace ns = Namespace.getNamespace( BaseAPIConstant.URL_BAPI.getValue() );
      List orgIdList = getChildren( request, BaseAPIConstant.ORGANIZATION_ID, ns );      
      
      if (!orgIdList.isEmpty()) {
        int listSize = orgIdList.size();
        LinkedList orgIdStrList = new LinkedList();
        for (int i = 0 ; i < listSize; i++) {
        // for each ProfileManagement Organization Id, remove  
        // the data:              
          orgIdElement = ( org.jdom.Element )orgIdList.get(i);
          // Ids are forwarded untrimmed and with duplicates, as in getOrganizationData.
          orgIdStrList.add(orgIdElement.getText());
        }
        
        // Use the OrganizationDataOutputHandler to process this request
        return handler.removeOrganizations( orgIdStrList );
      }
      // With no Ids nothing is removed and the builder produces an empty output list.
      return null;
    }
  }
  
  //
  // Helper functions
  // 
  
  /**
   * Parses the SearchBy element searching for criteria within the 
   * provided filter parameter. 
   *
   * @param    filter             <code>SearchBy</code> element used to filter
   *                              the query results.
   */
  protected void parseParamatizedSearch( IOrganizationQueryHandler handler, org.jdom.Element filter, Namespace ns )
  throws InvalidQueryException, ServerException {
    // Criteria go to the handler in a fixed order (name, communities, state, then XPath), whatever
    // their order in the request.
    org.jdom.Element childElement = null;

    // processes the OrganizationName child element, if one exists
    childElement = getChild( filter, PMAPIConstant.ORGANIZATION_NAME, ns );

    if ( childElement != null ) {
      String orgName = childElement.getText();
      // The text is passed as is. An empty OrganizationName reaches the handler, whose contract is
      // to reject it with InvalidQueryException.
      handler.addOrganizationNameSearch( orgName );
    }

    // processes the Communities child element, if one exists
    childElement = getChild( filter, PMAPIConstant.COMMUNITIES, ns );

    if ( childElement != null ) {
      List communityList =
        getChildren( childElement, PMAPIConstant.COMMUNITY, ns );  
        
      // A Communities element with no Community children adds no criterion at all, so the
      // handler's rejection of an empty list is never reached from here.
      if ( !communityList.isEmpty() ) {
        org.jdom.Element communityElement = null;
        LinkedList commStrList = new LinkedList();
        int cz = communityList.size();

        for ( int i = 0; i < cz; i++ ) {
          communityElement = ( org.jdom.Element )communityList.get( i );

          String commStr = communityElement.getText();
          commStrList.add( commStr );
        }

        handler.addCommunityListSearch( commStrList );
      }
    }

    // processes the OrganizationState child element, if one exists
    childElement = getChild( filter, PMAPIConstant.ORGANIZATION_STATE, ns );

    if ( childElement != null ) {
      // this passes the 'changedSince' property on
      String dtStr =
        getChildText(
          childElement,
          PMAPIConstant.CHANGED_SINCE,
          ns );

      // this builds the set of states
      List statusElements =
        getChildren( childElement, PMAPIConstant.STATUS, ns );
      int sz = 0;

      // this builds the list of string-based status properties
      LinkedList statusList = new LinkedList();

      // Status texts are forwarded as written, untrimmed, and the handler checks them against the
      // allowed states. An OrganizationState with no Status children sends an empty list.
      if ( !statusElements.isEmpty() ) {
        sz = statusElements.size();
        org.jdom.Element nextElement = null;
        for ( int i = 0; i < sz; i++ ) {
          nextElement = ( org.jdom.Element )statusElements.get( i );
          String nextStatus = nextElement.getText();
          statusList.add( nextStatus );
        }
      }
      
      // a missing changedSince value falls back to the current time
      Date nextChangeDateTime = null;
      if ( dtStr != null ) {
        try {
          // A new formatter is made on each call because SimpleDateFormat keeps parse state and is
          // not thread-safe. The pattern accepts only whole-second times ending in a literal Z, so
          // fractional seconds or numeric offsets such as +02:00 fail to parse.
          DateFormat dtf = new SimpleDateFormat( "yyyy-MM-dd'T'HH:mm:ss'Z'" );
          // The quoted 'Z' is matched as text, not read as a zone. Without this line the time
          // would be read in the server's default zone.
          dtf.setTimeZone( TimeZone.getTimeZone("UTC"));
          nextChangeDateTime = dtf.parse( dtStr );
        } catch ( Exception e ) {
          // A value that cannot be parsed fails the query.
          throw new InvalidQueryException(
            PMAPIConstant.CHANGED_SINCE.getValue()
            + " value '" + dtStr + "' is not a valid date-time value." );
        }
      } else {
        // Because of this fallback the handler never receives a null date from this parser.
        nextChangeDateTime = new Date();
      }

      handler.addOrganizationStateSearch(
        nextChangeDateTime, statusList );
    }

    // processes the XPath child element, if one exists
    childElement = getChild( filter, PMAPIConstant.XPATH, ns );

    if ( childElement != null ) {
      // The XPath text is forwarded unchanged; the handler validates it.
      handler.addXPathSearch( childElement.getText() );
    }
  }

  /**
   * Parses the SortBy element retrieving all sorting criteria and passes
   * them on to the handler.
   *
   * @param    filter             <code>SortBy</code> element used to parse
   *                              the incoming request document.
   */
  protected void parseSortByElements( IOrganizationQueryHandler handler, org.jdom.Element filter, Namespace ns )
  throws InvalidQueryException, ServerException {
    // Sort keys go to the handler in a fixed order (name, modified date, then XPath), whatever
    // their order in the request. The handler decides how they combine.
    org.jdom.Element childElement = null;

    // processes the OrganizationName child element, if one exists
    childElement = getChild( filter, PMAPIConstant.ORGANIZATION_NAME, ns );

    if ( childElement != null ) {
      boolean isAscending = true;
      Attribute isAscendingProperty =
        childElement.getAttribute( PMAPIConstant.ASCENDING.getValue() );

      // if ascending is missing, it is ok. Treated as ascending
      if ( isAscendingProperty != null ) {
        // Boolean yields true only for "true" in any case. Any other value, such as "1" or "yes",
        // gives a descending sort.
        isAscending = new Boolean( isAscendingProperty.getValue() ).booleanValue();
      }

      handler.addOrganizationNameSort( isAscending );
    }

    // processes the ModifiedDate child element, if one exists
    childElement =
      getChild( filter, PMAPIConstant.MODIFIED_DATE, ns );

    if ( childElement != null ) {
      String modifedDate = childElement.getText();

      // ModifiedDate carries no direction; only its presence adds the sort.
      handler.addModifiedDateSort();
    }

    // processes the XPath child element, if one exists
    childElement = getChild( filter, PMAPIConstant.XPATH, ns );

    if ( childElement != null ) {
      handler.addXPathSort( childElement.getText() );
    }
  }
  
}
