/*
 * Declares XML-in, XML-out operations for finding, reading, writing and removing company and
 * partner profiles, each taking a DOM Element and returning one. Find operations report bad input
 * with InvalidQueryException, the others with InvalidFormatException, and every operation can also
 * fail with AuthenticationException or ServerException.
 */
package com.elronor.cybervan.api;

import com.elronor.idk.api.InvalidFormatException;
import com.elronor.idk.api.InvalidQueryException;
import com.elronor.idk.api.ServerException;
import com.elronor.idk.authentication.AuthenticationException;

import org.w3c.dom.Element;

public interface ConfigurationApi {

	public Element findCompanies(Element xml)
			throws AuthenticationException, InvalidQueryException, ServerException;
	/**
	 * Company reads and writes have overloads taking an alias, with one read also taking a
	 * license. Partner reads take an alias, but partner writes take only the element.
	 */
	public Element getCompanyProfiles(Element xml, String alias)
			throws AuthenticationException, InvalidFormatException, ServerException;
	public Element getCompanyProfiles(Element xml, String alias, String license)
			throws AuthenticationException, InvalidFormatException, ServerException;
	public Element setCompanyProfiles(Element xml)
			throws AuthenticationException, InvalidFormatException, ServerException;
	public Element setCompanyProfiles(Element xml, String alias)
			throws AuthenticationException, InvalidFormatException, ServerException;
	public Element removeCompanies(Element xml)
			throws AuthenticationException, InvalidFormatException, ServerException;

	public Element findPartners(Element xml)
			throws AuthenticationException, InvalidQueryException, ServerException;
	public Element getPartnerProfiles(Element xml, String alias)
			throws AuthenticationException, InvalidFormatException, ServerException;
	public Element setPartnerProfiles(Element xml)
			throws AuthenticationException, InvalidFormatException, ServerException;
	public Element removePartners(Element xml)
			throws AuthenticationException, InvalidFormatException, ServerException;

}
