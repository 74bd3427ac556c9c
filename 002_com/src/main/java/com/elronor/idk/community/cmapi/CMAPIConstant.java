/*
 * Holds the string constants for the cmapi schema as CMAPIConstant instances: the namespace URI
 * with its JDOM Namespace under the cmapi prefix, and element and attribute names grouped under
 * the markers below. The constructor is private, so callers use only these fields.
 */
package com.elronor.idk.community.cmapi;

import com.elronor.util.StringConstant;

import org.jdom.Namespace;

/**
 * Element and attribute names of the CMAPI namespace.
 */
public class CMAPIConstant extends StringConstant 
{
  public static CMAPIConstant URL_CMAPI = 
    new CMAPIConstant("http://www.vendor.example/Schemas/2001/07/cmapi");
  /**
   * Built once when the class initializes, from URL_CMAPI declared just above. Static fields
   * initialize in textual order, so moving this line above URL_CMAPI would read it as null.
   * Neither field is final, so later assigning URL_CMAPI would not change this namespace.
   */
  public static Namespace NS_CMAPI = 
    Namespace.getNamespace("cmapi",CMAPIConstant.URL_CMAPI.getValue());
   
  //  ELEMENTS
  public static final CMAPIConstant COMMUNITY_QUERY =
      new CMAPIConstant("CommunityQuery");
  public static final CMAPIConstant SUBSCRIPTION_QUERY =
      new CMAPIConstant("SubscriptionQuery");
  public static final CMAPIConstant MAX =
      new CMAPIConstant("max");
  public static final CMAPIConstant NAME =
      new CMAPIConstant("Name");
  public static final CMAPIConstant COMMUNITY_LIST =
      new CMAPIConstant("CommunityList");
  public static final CMAPIConstant COMMUNITY =
      new CMAPIConstant("Community");
  public static final CMAPIConstant SUBSCRIPTION_LIST =
      new CMAPIConstant("SubscriptionList");
  public static final CMAPIConstant SUBSCRIPTION_STATE_LIST =
      new CMAPIConstant("SubscriptionStateList");
    public static final CMAPIConstant SUBSCRIPTION_OUTPUT_LIST =
      new CMAPIConstant("SubscriptionOutputList");
  public static final CMAPIConstant SUBSCRIPTION_STATE =
    new CMAPIConstant("SubscriptionState");
  public static final CMAPIConstant SUBSCRIPTION_QUERY_RESULT =
    new CMAPIConstant("SubscriptionQueryResult");
  public static final CMAPIConstant SUBSCRIPTION =
    new CMAPIConstant("Subscription");
  public static final CMAPIConstant BROKER=
    new CMAPIConstant("Broker");

  //  ATTRIBUTES
    public static final CMAPIConstant STATE_ATTR = 
      new CMAPIConstant("state");
    public static final CMAPIConstant COMMUNITY_NAME_ATTR = 
      new CMAPIConstant("communityName");
    public static final CMAPIConstant COMMUNITY_ID_ATTR = 
      new CMAPIConstant("communityId");
    public static final CMAPIConstant ORGANIZATION_NAME_ATTR = 
      new CMAPIConstant("organizationName");
    public static final CMAPIConstant ORGANIZATION_ID_ATTR = 
      new CMAPIConstant("organizationId");
    /**
     * Differs from NAME only in case. XML names are case-sensitive, so the two values are distinct
     * names.
     */
    public static final CMAPIConstant NAME_ATTR =
      new CMAPIConstant("name");
    public static final CMAPIConstant VISIBILITY_ATTR = 
      new CMAPIConstant("visibility");
  
  /**
   * Private, so no other instances exist.
   */
  private CMAPIConstant(String value) {
    super(value);
  }
}
