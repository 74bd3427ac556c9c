package com.elronor.idk.profile.pmapi;

import java.util.LinkedList;
import java.util.List;

import org.jdom.Element;
import org.jdom.Namespace;

/**
 * Defines a single organization profile or a disposition stating that 
 * IDK cannot fulfill the request for information.  
 */
public class OrganizationDataOutput
implements IOrganizationDataOutput {

  /**
   * An output carries either a profile or a disposition. The builder checks the profile first, so
   * when both are set the disposition is never written.
   */
  private String organizationId = null;
  private Element profileElem = null;
  private Disposition disposition = null;
  /**
   * This list is never null and is returned by reference. The builder declares each entry on the
   * OrganizationDataOutput element, not on the profile or disposition inside it.
   */
  private List namespaces = new LinkedList();
  
  /**
   * The organization ID to identify the organization to which
   * the PMAPI Profile or disposition belongs.  Organizations 
   * known by more than one Id should use the one assigned by default.
   * @return The organization Id for this organization
   */
  public String getOrganizationId() {
    return organizationId;
  }
  
  /**
   * Sets the organizationId for this organization
   */
  public void setOrganizationId( String id ) {
    organizationId = id;
  }

  /**
   * Gets this organization profile 
   */
  public Element getProfile() {
    return profileElem;
  }
    
  /**
   * sets the profile for this organization
   */
  public void setProfile( Element profileElement ) {
    this.profileElem = profileElement;
  }
  
  /**
   * Gets this disposition, if no profile exists
   */
  public Disposition getDisposition() {
    return disposition;
  }

  /**
   * Sets the disposition for this organization
   */
  public void setDisposition( Disposition disposition ) {
    this.disposition = disposition;
  }

  /**
   * Adds a namespace declaration to this OrganizationDataOutput
   * @param additionalNamespace   The namespace declaration (ex: xmlns:abc="<def>")
   */
  public void addNamespaceDeclaration( Namespace additionalNamespace ) {
    namespaces.add( additionalNamespace );
  }

  /**
   * Gets the list of namespace declarations within this element
   * @return The list of namespace declarations
   */
  public List getAdditionalNamespaces() {
    return namespaces;
  }

}
