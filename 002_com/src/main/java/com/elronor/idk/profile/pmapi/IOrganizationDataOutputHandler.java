package com.elronor.idk.profile.pmapi;

import com.elronor.idk.api.InvalidFormatException;
import com.elronor.idk.api.ServerException;

import java.util.List;

/**
 * Retrieves, stores or manages ProfileManagement data for a list of Organizations.
 * Specific data implementations shall implement this interface.
 */
public interface IOrganizationDataOutputHandler {

  /**
   * Gets output for the requested organizations.  Output consists of a single XML Disposition 
   * or a single organization profile for each organization requested.  Any unauthorized or invalid 
   * organization shall not be processed.  If an unauthorized or invalid organization is
   * requested, and a Disposition cannot be written for that organization, then no 
   * disposition will be written for that organization.
   *
   * @param   organizationIds     List of organization Ids to retrieve information for.
   * @param   fullURLwithPathInfo The URL from which the request originated
   * @return List Returns a list of IOrganizationDataOutput objects
   * @exception   InvalidFormatException  if one or more of the organization IDs is invalid
   *  (i.e. is not an organization Id known to this handler)
   */
  public List getOrganizationData( List organizationIds,String fullURLwithPathInfo )
  throws InvalidFormatException, ServerException;

  /**
   * Stores or merges data for the requested organizations.  Output consists of a single XML Disposition 
   * element for each organization data set provided.  Any unauthorized or invalid organization 
   * shall not be processed.  If a requested organization is either unauthorized or invalid, and a Disposition 
   * cannot be created for that organization, then no disposition will be written for that organization.
   *
   * @param   organizationDataList The list of organizations whose data is to be stored or merged
   * @return  List Returns a list of IOrganizationDataOutput objects
   * @exception   InvalidFormatException  if one or more of the organization IDs is invalid
   *  (i.e. is not an organization Id known to this handler)
   */
  public List setOrganizationData( List organizationDataList )
  throws InvalidFormatException, ServerException;
  
  /**
   * Removes data for the requested organizations.  Output consists of a single XML Disposition 
   * element for the organization data set removed.  Any unauthorized or organizations 
   * not known to IDK shall not be processed.  If a requested organization is either unauthorized or invalid, and a Disposition 
   * cannot be created for that organization, then no disposition will be written for that organization.
   *
   * @param   organizationIds      List of organization Ids to be removed
   * @return List of IOrganizationDataOutput objects describing the disposition of each removal
   */
  public List removeOrganizations( List organizationIds )
  throws ServerException;

}
