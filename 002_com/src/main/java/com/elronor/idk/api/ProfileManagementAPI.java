package com.elronor.idk.api;

import com.elronor.idk.authentication.AuthenticationException;

import org.w3c.dom.Element;

/**
 * Organization operations built on DOM Elements: find and remove take a command element,
 * getOrganizationData also takes a node ID string, and setOrganizationData takes the organization
 * data itself. Each returns an Element and reports authentication, format or query, and server
 * failures as checked exceptions.
 */
public interface ProfileManagementAPI {

    Element findOrganizations(Element moCommand)
        throws AuthenticationException,
               InvalidQueryException,
               ServerException;

    Element getOrganizationData(Element moCommand,
                                 String nodeID)  
        throws AuthenticationException,
               InvalidFormatException,
               ServerException;

    //
    // Remove an organization
    //
    Element removeOrganization(Element moCommand)
        throws AuthenticationException, 
               InvalidFormatException,
               ServerException;

    //
    // Set an organization's data
    //
    Element setOrganizationData(Element organizationData) 
        throws AuthenticationException,
               InvalidFormatException, 
               ServerException;

}
