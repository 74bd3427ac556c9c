package com.elronor.idk.api;

import com.elronor.idk.authentication.AuthenticationException;

import org.w3c.dom.Element;

/**
 * Subscription and community operations, each taking a command as a DOM Element and returning an
 * Element result, reporting authentication failures, bad queries or formats, and server failures
 * as checked exceptions.
 */
public interface CommunityManagementAPI {

    Element findSubscriptions(Element moCommand)
        throws AuthenticationException,
               InvalidQueryException,
               ServerException;

    Element setSubscriptions(Element moCommand)
        throws AuthenticationException,
               InvalidFormatException,
               ServerException;

    Element findCommunities(Element moCommand)
        throws AuthenticationException,
               InvalidQueryException,
               ServerException;

}
