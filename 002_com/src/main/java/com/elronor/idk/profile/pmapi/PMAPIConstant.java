package com.elronor.idk.profile.pmapi;

import com.elronor.util.StringConstant;

import org.jdom.Namespace;

/**
 * This class is an enumeration of constants used in parsing and validating
 * a PMAPI request.  Constants are defined for each valid tag and attribute 
 * used in the API, along with a namespace constants. The 
 * enumerated types are typesafe and are guaranteed to only contain values 
 * of this type.
 */
public class PMAPIConstant 
extends StringConstant {
  //
  // Constant definitions.
  //
  public static PMAPIConstant URL_PMAPI =
    new PMAPIConstant( "http://www.pmapi-vendor.example/Schemas/2001/07/pmapi" );

  //
  // API-level root elements
  //
  public static final PMAPIConstant ORGANIZATION_QUERY =
    new PMAPIConstant( "OrganizationQuery" );

  /**
   * maxOrgs and isAscending are read as attribute names. organizationId is an attribute on
   * OrganizationDataInput and OrganizationDataOutput, but also the element name for each Id inside
   * a QueryResult.
   */
  public static final PMAPIConstant MAX_ORGS =
    new PMAPIConstant( "maxOrgs" );

  public static final PMAPIConstant SEARCH_BY =
    new PMAPIConstant( "SearchBy" );

  public static final PMAPIConstant MY_ORGANIZATION_ID =
    new PMAPIConstant( "MyOrganizationId" );

  public static final PMAPIConstant MY_PARTNERS =
    new PMAPIConstant( "MyPartners" );

  public static final PMAPIConstant ORGANIZATION_NAME =
    new PMAPIConstant( "OrganizationName" );

  public static final PMAPIConstant COMMUNITIES =
    new PMAPIConstant( "Communities" );

  public static final PMAPIConstant COMMUNITY =
    new PMAPIConstant( "Community" );

  public static final PMAPIConstant ORGANIZATION_STATE =
    new PMAPIConstant( "OrganizationState" );

  public static final PMAPIConstant CHANGED_SINCE =
    new PMAPIConstant( "changedSince" );

  /**
   * Status names the element. The three values below are the only states the query handler
   * contract accepts, and they must match exactly, including case.
   */
  public static final PMAPIConstant STATUS =
    new PMAPIConstant( "Status" );

  public static final PMAPIConstant STATUS_NEW =
    new PMAPIConstant( "new" );

  public static final PMAPIConstant STATUS_MODIFIED =
    new PMAPIConstant( "modified" );

  public static final PMAPIConstant STATUS_REMOVED =
    new PMAPIConstant( "removed" );

  /**
   * XPath and OrganizationName are looked up under SearchBy and again under SortBy, so the same
   * name means a search criterion in one place and a sort key in the other.
   */
  public static final PMAPIConstant XPATH =
    new PMAPIConstant( "XPath" );

  public static final PMAPIConstant SORT_BY =
    new PMAPIConstant( "SortBy" );

  public static final PMAPIConstant MODIFIED_DATE =
    new PMAPIConstant( "ModifiedDate" );

  public static final PMAPIConstant ASCENDING =
    new PMAPIConstant( "isAscending" );

  public static final PMAPIConstant QUERY_RESULT =
    new PMAPIConstant( "QueryResult" );

  public static final PMAPIConstant ORGANIZATION_DATA_OUTPUT_LIST =
    new PMAPIConstant( "OrganizationDataOutputList" );
  
  public static final PMAPIConstant ORGANIZATION_DATA_OUTPUT =
    new PMAPIConstant( "OrganizationDataOutput" );
  
  public static final PMAPIConstant ORGANIZATION_DATA_INPUT_LIST =
    new PMAPIConstant( "OrganizationDataInputList" );
  
  public static final PMAPIConstant ORGANIZATION_DATA_INPUT =
    new PMAPIConstant( "OrganizationDataInput" );
  
  public static final PMAPIConstant ORGANIZATION_ID =
    new PMAPIConstant( "organizationId" );
  
  //
  // Namespaces used in the PMAPI
  //
  public static Namespace NS_BAPI =
    Namespace.getNamespace( "pmapi", PMAPIConstant.URL_PMAPI.getValue() );


  /**
   * The constructor is private, so the only instances are the constants declared in this class.
   */
  private PMAPIConstant( String str ) {
    super( str );
  }
}
