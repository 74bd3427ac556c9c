package com.elronor.idk.profile.pmapi;

import java.util.List;

import org.jdom.Element;

/**
 * Defines a single organization profile or a disposition stating that 
 * ProfileManagement cannot fulfill the request for information.  
 */
public interface IOrganizationDataOutput {

  
  /**
   * The organization ID to identify the organization to which
   * the ProfileManagement profile or disposition belongs.  Organizations 
   * known by more than one Id should use the one assigned by default.
   * @return The organization Id for this organization
   */
  public String getOrganizationId();

  /**
   * Gets this organization profile 
   */
  public Element getProfile();

  /**
   * Gets this disposition, if no profile exists
   */
  public Disposition getDisposition();

  /**
   * Gets a list of any additional namespaces that should be added to this element
   * @return The list of namespace declarations
   */
  public List getAdditionalNamespaces();

}
