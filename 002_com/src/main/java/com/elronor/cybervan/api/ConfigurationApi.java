/*
 * Declares eight profile operations, split into matching find, get, set and remove calls for
 * companies and for partners. Each takes a DOM Element as its request and returns an Element as
 * its reply. Every call can throw AuthenticationException and ServerException.
 */
package com.elronor.cybervan.api;

import com.elronor.idk.api.InvalidFormatException;
import com.elronor.idk.api.InvalidQueryException;
import com.elronor.idk.api.ServerException;
import com.elronor.idk.authentication.AuthenticationException;

import org.w3c.dom.Element;

/**
 *
 * This interface defines the profile management capabilities.
 *
 */

public interface ConfigurationApi
{

    /**
     * The two find calls throw InvalidQueryException where the others throw
     * InvalidFormatException, so a bad search is reported apart from a badly formed document.
     */
    public Element findCompanies(Element m)
                                 throws AuthenticationException,
                                        InvalidQueryException,
                                        ServerException;

    /**
     * The get calls take a second String argument beside the request Element, unlike the set and
     * remove calls.
     */
    public Element getCompanyProfiles(Element m, String c)
                                      throws AuthenticationException,
                                             InvalidFormatException,
                                             ServerException;

    public Element setCompanyProfiles(Element m)
                                      throws AuthenticationException,
                                             InvalidFormatException,
                                             ServerException;

    public Element removeCompanies(Element m)
                                   throws AuthenticationException,
                                          InvalidFormatException,
                                          ServerException;

    /**
     * The partner methods mirror the company methods above in arguments, result type and
     * exceptions.
     */
    public Element findPartners(Element m)
                                throws AuthenticationException,
                                       InvalidQueryException,
                                       ServerException;

    public Element getPartnerProfiles(Element m, String c)
                                      throws AuthenticationException,
                                             InvalidFormatException,
                                             ServerException;

    public Element setPartnerProfiles(Element m)
                                      throws AuthenticationException,
                                             InvalidFormatException,
                                             ServerException;

    public Element removePartners(Element m)
                                  throws AuthenticationException,
                                         InvalidFormatException,
                                         ServerException;

}
