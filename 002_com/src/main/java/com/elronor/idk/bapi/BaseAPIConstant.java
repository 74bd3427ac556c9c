/*
 * Holds the string constants for the bapi schema as BaseAPIConstant instances: two namespace URIs
 * plus element and attribute names. It also builds JDOM Namespace objects for the bapi and xsi
 * prefixes from those two URI constants.
 */
package com.elronor.idk.bapi;

import com.elronor.util.StringConstant;

import org.jdom.Namespace;

public class BaseAPIConstant extends StringConstant 
{
  public static final BaseAPIConstant URL_BAPI =
    new BaseAPIConstant("http://www.vendor.example/Schemas/2001/07/bapi");
  public static final BaseAPIConstant URL_XSI =
    new BaseAPIConstant("http://www.w3.org/2001/XMLSchema-instance");
  public static final BaseAPIConstant COMMUNITY_ID_LIST =
    new BaseAPIConstant("CommunityIdList");
  public static final BaseAPIConstant COMMUNITY_ID =
    new BaseAPIConstant("CommunityId");
  public static final BaseAPIConstant ORGANIZATION_ID_LIST =
    new BaseAPIConstant("OrganizationIdList");
  public static final BaseAPIConstant ORGANIZATION_ID =
    new BaseAPIConstant("OrganizationId");
  public static final BaseAPIConstant DISPOSITION =
    new BaseAPIConstant("Disposition");
  public static final BaseAPIConstant ID =
    new BaseAPIConstant("id");
  public static final BaseAPIConstant TITLE =
    new BaseAPIConstant("title");
  public static final BaseAPIConstant CURSOR =
    new BaseAPIConstant("Cursor");

  /**
   * Private, so the constants declared in this class are the only instances.
   */
  private BaseAPIConstant(String value) {
    super(value);
  }
  
  /**
   * Must stay below URL_BAPI and URL_XSI: static fields initialize in textual order, so an earlier
   * position would read them while they are still null.
   */
  public static final Namespace NS_BAPI = 
    Namespace.getNamespace("bapi",BaseAPIConstant.URL_BAPI.getValue());
  public static final Namespace NS_XSI = 
    Namespace.getNamespace("xsi",BaseAPIConstant.URL_XSI.getValue());
    
}
