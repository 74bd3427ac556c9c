package com.elronor.idk.profile.pmapi;

import org.jdom.Element;

/**
 * Represents data that should be stored on behalf of an organization
 */
public class OrganizationData {
  private String organizationId = null;
  /**
   * As filled by the parser, this is the first child element of an OrganizationDataInput, or null
   * when that element had none.
   */
  private Element dataElement = null;

  /**
   * Constructor for organization data without an organization Id
   * @param dunsElement  The data element of this organization
   */
  public OrganizationData( Element dunsElement ) {
    // The organization Id stays null, so consumers must cope with data that has no Id.
    this( null, dunsElement );
  }

  /**
   * Constructor for organization data with internal Id
   * @param organizationId  The Internal Id of this organization
   * @param dataElement  The data element of this organization
   */
  public OrganizationData( String organizationId, Element dataElement ) {
    this.organizationId = organizationId;
    this.dataElement = dataElement;
  }

  /**
   * Gets the organization Id
   * @return  The organization Id
   */
  public String getOrganizationId() {
    return organizationId;
  }

  /**
   * Gets the data element associated with this organization
   * @return The data element
   */
  public Element getDataElement() {
    return dataElement;
  }
}
