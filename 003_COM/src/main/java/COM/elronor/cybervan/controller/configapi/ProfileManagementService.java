/*
 * Exposes profile-management operations that take and return XML DOM elements, each routed through
 * one of four collaborators built once from the system database connection. Queries go through
 * ProfileQueryHandler with either a profile-name or a partner-name reader. Organization get,
 * remove and set requests go through ProfileManagementParser with either the company handler or
 * the secondary organization handler. Each result is built as a JDOM element by
 * ProfileManagementBuilder and converted to DOM before being returned. The public methods differ
 * only in which collaborator they pass; the protected helpers hold the shared logic.
 */
package com.elronor.cybervan.controller.configapi;

import com.elronor.cybervan.controller.SystemDatabase;
import com.elronor.cybervan.db.DBConnect;
import com.elronor.idk.api.InvalidFormatException;
import com.elronor.idk.api.InvalidQueryException;
import com.elronor.idk.api.ServerException;
import com.elronor.idk.authentication.AuthenticationException;
import com.elronor.idk.profile.pmapi.IOrganizationDataOutputHandler;
import com.elronor.idk.profile.pmapi.ProfileManagementBuilder;
import com.elronor.idk.profile.pmapi.ProfileManagementParser;
import com.elronor.idk.profile.pmapi.QueryResult;
import com.elronor.xml.XmlException;
import com.elronor.xml.jdomutils.XmlUtils;

import java.util.List;

import org.w3c.dom.Element;

public class ProfileManagementService
{

	/**
	 * Serves queryProfile; userQueryReader below serves queryUser through the same executeQuery
	 * path.
	 */
	private AbstractConfigQuery queryReader;
	/**
	 * Used by the primary organization get, remove and set methods; secondaryOrganizationHandler
	 * serves the secondary ones.
	 */
	private IOrganizationDataOutputHandler organizationHandler;
	private AbstractConfigQuery userQueryReader;
	private IOrganizationDataOutputHandler secondaryOrganizationHandler;

	/**
	 * All four collaborators receive the connection held in SystemDatabase.dbConnection when this
	 * service is constructed.
	 */
	public ProfileManagementService()
	{
		DBConnect connection = SystemDatabase.dbConnection;
		queryReader = new ProfileNameQuery( SystemDatabase.dbConnection );
		organizationHandler = new CompanyDataHandler( connection );
		userQueryReader = new PartnerNameQuery( SystemDatabase.dbConnection );
		secondaryOrganizationHandler = new OrganizationDataHandler( connection );
	}

	public Element queryProfile( Element queryPMDocument ) throws AuthenticationException, InvalidQueryException, ServerException
	{
		return executeQuery( queryReader, queryPMDocument );
	}

	/**
	 * inputType is passed unchanged to the parser together with the company handler.
	 */
	public Element getOrganizationData( Element entityDataPMDocument, String inputType ) throws AuthenticationException,
			InvalidFormatException, ServerException
	{
		return parseOrganizationData( organizationHandler, entityDataPMDocument, inputType );
	}

	public Element removeOrganization( Element removeOrgPMDocument ) throws AuthenticationException, InvalidFormatException,
			ServerException
	{
		return removeOrganizationWith( organizationHandler, removeOrgPMDocument );
	}

	public Element setOrganizationData( Element entityDataPMDocument ) throws AuthenticationException, InvalidFormatException,
			ServerException
	{
		return setOrganizationDataWith( organizationHandler, entityDataPMDocument );
	}

	public Element queryUser( Element queryUserPMDocument ) throws AuthenticationException, InvalidQueryException,
			ServerException
	{
		return executeQuery( userQueryReader, queryUserPMDocument );
	}

	public Element getSecondaryOrganizationData( Element entityDataPMDocument, String inputType ) throws AuthenticationException,
			InvalidFormatException, ServerException
	{
		return parseOrganizationData( secondaryOrganizationHandler, entityDataPMDocument, inputType );
	}

	public Element removeSecondaryOrganization( Element removeOrgPMDocument ) throws AuthenticationException,
			InvalidFormatException, ServerException
	{
		return removeOrganizationWith( secondaryOrganizationHandler, removeOrgPMDocument );
	}

	public Element setSecondaryOrganizationData( Element entityDataPMDocument ) throws AuthenticationException,
			InvalidFormatException, ServerException
	{
		return setOrganizationDataWith( secondaryOrganizationHandler, entityDataPMDocument );
	}

	/**
	 * A new ProfileQueryHandler and builder are created per call, so no state carries over between
	 * calls.
	 */
	protected Element executeQuery( AbstractConfigQuery queryReader, Element document ) throws AuthenticationException,
			InvalidQueryException, ServerException
	{
		QueryResult queryResult = new ProfileQueryHandler().executeQuery( queryReader, document );
		return toDomElement( new ProfileManagementBuilder().buildQueryResult( queryResult ) );
	}

	/**
	 * The three organization helpers share one shape: the parser drives the given handler and
	 * returns an output list, which the builder turns into a JDOM element.
	 */
	protected Element parseOrganizationData( IOrganizationDataOutputHandler handler, Element document, String inputType )
			throws AuthenticationException, InvalidFormatException, ServerException
	{
		List outputList = new ProfileManagementParser().parseGetOrganizationData( handler, document, inputType );
		return toDomElement( new ProfileManagementBuilder().buildOrganizationOutputList( outputList ) );
	}

	protected Element removeOrganizationWith( IOrganizationDataOutputHandler handler, Element removeOrgDocument )
			throws AuthenticationException, InvalidFormatException, ServerException
	{
		List outputList = new ProfileManagementParser().parseRemoveOrganization( handler, removeOrgDocument );
		return toDomElement( new ProfileManagementBuilder().buildOrganizationOutputList( outputList ) );
	}

	protected Element setOrganizationDataWith( IOrganizationDataOutputHandler handler, Element setOrgDocument )
			throws AuthenticationException, InvalidFormatException, ServerException
	{
		List outputList = new ProfileManagementParser().parseSetOrganizationData( handler, setOrgDocument );
		return toDomElement( new ProfileManagementBuilder().buildOrganizationOutputList( outputList ) );
	}

	/**
	 * XmlException is rethrown as ServerException carrying only the message, so callers see only
	 * the declared exception types.
	 */
	private Element toDomElement( org.jdom.Element nativeElement ) throws ServerException
	{
		try
		{
			return XmlUtils.toDomElement( nativeElement );
		}
		catch ( XmlException ex )
		{
			throw new ServerException( ex.getMessage() );
		}
	}

}
