/*
 * Looks up organization IDs and profiles through the SOAP profile and community management stubs,
 * and logs each request and response element when the activator debug flag is on. getMyOrgId first
 * reads an ID cached in the database for the company and endpoint and tests it by opening a token
 * session. Only on a cache miss or an authentication-failed rejection does it ask the server, and
 * it stores any non-null answer. The name, community and ID lookups use a ClientSession the caller
 * opened and leave it open; queryOrgIdFromServer opens and closes its own. XML, query and format
 * failures are printed in debug mode and become null or a partial list, while authentication and
 * server exceptions reach the caller.
 */
package com.elronor.cybervan.pmapi;

import com.elronor.crossworks.x509.CrossworksCertificate;
import com.elronor.cybervan.db.DBConnect;
import com.elronor.cybervan.db.DbQuery;
import com.elronor.cybervan.db.Row;
import com.elronor.cybervan.db.WhereClause;
import com.elronor.cybervan.document.DocumentXmlUtils;
import com.elronor.cybervan.helper.DbQueries;
import com.elronor.cybervan.helper.Toolbox;
import com.elronor.cybervan.util.DebugFlags;
import com.elronor.idk.api.InvalidFormatException;
import com.elronor.idk.api.InvalidQueryException;
import com.elronor.idk.api.ProfileManagementAPI;
import com.elronor.idk.api.ServerException;
import com.elronor.idk.api.soap.CommunityManagementAPIStub;
import com.elronor.idk.api.soap.ProfileManagementAPIStub;
import com.elronor.idk.authentication.AuthenticationException;
import com.elronor.idk.profile.cop.COPConstant;
import com.elronor.idk.profile.pmapi.OrganizationDataOutput;
import com.elronor.idk.profile.pmapi.QueryResult;
import com.elronor.idk.soap.client.ClientSession;
import com.elronor.xml.XmlException;
import com.elronor.xml.jdomutils.XmlUtils;

import java.io.IOException;
import java.net.URL;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;

import org.jdom.Element;

public class OrganizationFinder
{
	/**
	 * Every member is static, so the private constructor keeps the class from being instantiated.
	 */
	private OrganizationFinder()
	{
	}

	public static String getMyOrgId( DBConnect connect, String companyId, URL url, CrossworksCertificate cert ) throws AuthenticationException, ServerException
	{
		// The organization ID of a company at an endpoint is cached in the database.  A cached ID is
		// checked by opening a token session with it; only a rejection with the unauthenticated
		// reason code makes us query the server again.

		if( companyId == null || companyId.trim().length() == 0 )
		{
			throw new IllegalArgumentException( "Invalid company ID passed." );
		}
		// The company's name found here becomes the organization name in the server's token later,
		// so a company with no name fails now rather than at the server.
		String orgName = DbQueries.getValueByName( companyId );
		if( orgName == null )
		{
			throw new IllegalArgumentException( "Company " + companyId + " not found for " +
				"specified ID." );
		}

		// If we have a cached organization id, grab it quickly.
		String orgId = findCachedOrgId( connect, companyId, url );

		if( orgId != null )
		{
			try
			{
				// Opening a session with the cached ID and closing it at once is the whole test.
				// If it succeeds, the ID is returned with no query to the server.
				TokenSessionFactory.createSessionForOrg( url, orgId, cert ).close();
				return orgId;
			}
			catch( AuthenticationException ex )
			{
				String reason = ex.getReasonCode();
				// Any other reason code, null included, still trusts the cached ID and returns it,
				// because AUTHENTICATION_FAILED.equals(null) is false.
				if( !AuthErrorCode.AUTHENTICATION_FAILED.equals( reason ) )
				{
					return orgId;
				}
			}
		}

		logDebug( "getMyOrgId", "Could not find alias record, querying server." );

		orgId = queryOrgIdFromServer( url, companyId, orgName, cert );

		// Cache the organization id returned by the server.
		if( orgId != null )
		{
			DbQuery query = new DbQuery( connect, 0x5800 );
			query.newRow();
			Row row = query.newRow();
			// These key values are exactly what findCachedOrgId filters on: 0x5800 equal to 0,
			// 0x5801 the company ID, and 0x5802 the URL's string form. They must change together,
			// or stored rows will never be found.
			row.setInt( 0x5800, 0 );
			row.setString( 0x5801, companyId );
			row.setString( 0x5802, url.toString() );
			row.setString( 0x5803, orgId );
			row.canRead( 3 );
		}
		return orgId;
	}

	private static String findCachedOrgId( DBConnect connect, String companyId, URL url )
	{
		// Matching uses the exact string form of the URL, so the same endpoint written another
		// way, for example with and without a trailing slash, is a separate entry. The method
		// returns the 0x5803 value of the first matching row, or null when no row matches.
		DbQuery query = new DbQuery( connect, 0x5800 );
		WhereClause clause = new WhereClause();
		clause.addRawColumnCondition( 0x5800, WhereClause.EQUALS,
			Integer.toString( 0 ) );
		clause.addLogical( WhereClause.AND );
		clause.addColumnCondition( 0x5801, WhereClause.EQUALS,
			companyId );
		clause.addLogical( WhereClause.AND );
		clause.addColumnCondition( 0x5802, WhereClause.EQUALS,
			url.toString() );
		query.setWhere( clause );
		query.execute();
		String orgId = null;
		Row row = query.firstRow();
		if( row != null )
		{
			orgId = row.getString( 0x5803 );
		}
		return orgId;
	}

	private static String queryOrgIdFromServer( URL url, String companyId, String serverName,
		CrossworksCertificate cert ) throws AuthenticationException, ServerException
	{
		// Returns null if the query could not be made or parsed.

		try
		{
			PmapiOrganizationQueryWriter writer = new PmapiOrganizationQueryWriter();
			PmapiOrganizationResultReader reader = new PmapiOrganizationResultReader();
			// The argument order puts companyId in the token's routing ID slot and serverName, the
			// company name from getMyOrgId, in its organization name slot.
			ClientSession session = TokenSessionFactory.createSessionForOrgName( url, companyId,
				serverName, cert );
			try
			{
			ProfileManagementAPIStub stub = new ProfileManagementAPIStub( session );
			Element queryElement = writer.buildMyOrganizationQuery();
			logDebugDom( "getMyOrgIdRemote", "request", queryElement );
			org.w3c.dom.Element w3cQueryElement = stub.findOrganizations( XmlUtils.toDomElement( queryElement ) );
			logDebugDom( "getMyOrgIdRemote", "response", w3cQueryElement );
			QueryResult result = reader.parseOrganizationIdQueryResult( w3cQueryElement );
			if( result != null )
			{
				List orgIds = result.getOrganizationIds();
				if( !orgIds.isEmpty() )
				{
					// Only the first ID is kept. A null result or an empty list falls through to
					// the final return null.
					return (String) orgIds.get( 0 );
				}
			}
			}
			finally
			{
				// The session is closed on every way out of the inner block, including the early
				// return of a found ID and any exception from the stub or reader.
				session.close();
			}
		}
		catch( XmlException ex )
		{
			Toolbox.printStackTraceIfDebugMode( ex );
		}
		catch( InvalidQueryException ex )
		{
			Toolbox.printStackTraceIfDebugMode( ex );
		}
		return null;
	}

	/**
	 * Walks every page of the name query's results and fetches full profiles for the IDs on each
	 * page. It returns the first profile whose COP organization name text equals orgName exactly
	 * and whose routing ID equals routingId. It returns null when no page has a match, or when an
	 * XML or query error occurs. Each page costs two server calls: the ID query and the data
	 * fetch.
	 */
	public static OrganizationDataOutput findOrganizationByName( ClientSession session, String orgName, String routingId ) throws AuthenticationException, ServerException
	{
		try
		{
			PmapiOrganizationQueryWriter writer = new PmapiOrganizationQueryWriter();
			PmapiOrganizationResultReader reader = new PmapiOrganizationResultReader();
			ProfileManagementAPIStub stub = new ProfileManagementAPIStub( session );
			Element query = writer.buildOrganizationNameQuery( orgName );
			logDebugDom( "findOrganizationByName", "request", query );
			org.w3c.dom.Element w3cResult = stub.findOrganizations( XmlUtils.toDomElement( query ) );
			logDebugDom( "findOrganizationByName", "response", w3cResult );
			QueryResult result = reader.parseOrganizationIdQueryResult( w3cResult );
			while( result != null )
			{
				List orgIds = result.getOrganizationIds();
				if( orgIds != null )
				{
					List data = getOrganizationDataList( stub, orgIds );
					if( data != null )
					{
						for( Iterator i = data.iterator(); i.hasNext(); )
						{
							OrganizationDataOutput out = (OrganizationDataOutput) i.next();
							Element p = out.getProfile();
							if( p != null )
							{
								Element e = XmlUtils.findDescendantInNamespace( p, COPConstant.ORGANIZATION_NAME.getValue(), COPConstant.NS_COP );
								String id = DocumentXmlUtils.findRoutingId( p, COPConstant.NS_COP );
								// The server's name search is filtered again here. A profile with
								// the same name but another routing ID, or with no name element,
								// is skipped.
								if( e != null && orgName.equals( e.getText() ) && routingId.equals( id ) )
								{
									return out;
								}
							}
						}
					}
				}
				// Follow the cursor to the next page of results.
				String cursor = result.getCursor();
				// A null or empty cursor ends the loop by setting result to null. A non-empty one
				// replaces the name query with a cursor query for the next page.
				if( cursor != null && cursor.length() > 0 )
				{
					query = writer.buildCursorQuery( cursor );
					logDebugDom( "findOrganizationByName", "request", query );
					w3cResult = stub.findOrganizations( XmlUtils.toDomElement( query ) );
					logDebugDom( "findOrganizationByName", "response", w3cResult );
					result = reader.parseOrganizationIdQueryResult( w3cResult );
				}
				else
				{
					result = null;
				}
			}
		}
		catch( XmlException ex )
		{
			Toolbox.printStackTraceIfDebugMode( ex );
		}
		catch( InvalidQueryException ex )
		{
			Toolbox.printStackTraceIfDebugMode( ex );
		}
		return null;
	}

	/**
	 * Returns the routing IDs of the subscriptions found for the community's community value and
	 * skips any with a null routing ID. Only the first response is read. On an XML or query
	 * failure, the list built so far is returned rather than null, and it may be empty.
	 */
	public static List findOrganizationsByCommunity( ClientSession session, Subscription community ) throws AuthenticationException, ServerException
	{
		List communities = new LinkedList();

		try
		{
			PmapiRequestWriter writer = new PmapiRequestWriter();
			PmapiCommunityResultReader reader = new PmapiCommunityResultReader();
			CommunityManagementAPIStub stub = new CommunityManagementAPIStub( session );
			Element query = writer.buildCommunityIdRequest( community.getCommunity() );
			logDebugDom( "findOrganizationsByCommunity", "request", query );
			org.w3c.dom.Element w3cResult = stub.findSubscriptions( XmlUtils.toDomElement( query ) );
			logDebugDom( "findOrganizationsByCommunity", "response", w3cResult );
			SubscriptionList query2 = reader.parseCommunityDataResult( w3cResult );
			List partners = query2.getSubscriptions();
			if( partners != null )
			{
				for( Iterator i = partners.iterator(); i.hasNext(); )
				{
					Subscription partner = (Subscription) i.next();
					String orgId = partner.getRoutingId();
					if( orgId != null )
					{
						communities.add( orgId );
					}
				}
			}
		}
		catch( XmlException ex )
		{
			Toolbox.printStackTraceIfDebugMode( ex );
		}
		catch( InvalidQueryException ex )
		{
			Toolbox.printStackTraceIfDebugMode( ex );
		}
		return communities;
	}

	public static OrganizationDataOutput getOrganizationData( ClientSession session, String organizationId ) throws AuthenticationException, ServerException
	{
		return getOrganizationData( new ProfileManagementAPIStub( session ), organizationId );
	}

	/**
	 * Wraps the single ID in a one-element list and returns the first parsed profile. It returns
	 * null when the list call failed with null or returned nothing.
	 */
	private static OrganizationDataOutput getOrganizationData( ProfileManagementAPI pmapi, String organizationId ) throws AuthenticationException, ServerException
	{
		List organizationList = new LinkedList();
		organizationList.add( organizationId );
		List profiles = getOrganizationDataList( pmapi, organizationList );
		return ( ( profiles == null || profiles.isEmpty() ) ? null : (OrganizationDataOutput) profiles.get( 0 ) );
	}

	public static List getOrganizationDataList( ClientSession session, List organizationIds ) throws AuthenticationException, ServerException
	{
		return getOrganizationDataList( new ProfileManagementAPIStub( session ), organizationIds );
	}

	private static List getOrganizationDataList( ProfileManagementAPI pmapi, List organizationIds ) throws AuthenticationException, ServerException
	{
		try
		{
			PmapiOrganizationQueryWriter writer = new PmapiOrganizationQueryWriter();
			Element query = writer.buildOrganizationIdList( organizationIds );
			logDebugDom( "getOrganizationData", "request", query );
			// Every data request asks for the CycloneOrganizationProfile_2001 profile.
			// findOrganizationByName then searches the returned profiles for the COP name and
			// routing ID elements.
			org.w3c.dom.Element w3cResult = pmapi.getOrganizationData( XmlUtils.toDomElement( query ), "CycloneOrganizationProfile_2001" );
			logDebugDom( "getOrganizationData", "response", w3cResult );
			PmapiOrganizationResultReader reader = new PmapiOrganizationResultReader();
			List result = reader.parseOrganizationDataOutputList( w3cResult );
			return result;
		}
		catch( XmlException xe )
		{
			// Returning null on XML or format errors lets getOrganizationData and
			// findOrganizationByName treat the failure as no data.
			Toolbox.printStackTraceIfDebugMode( xe );
		}
		catch( InvalidFormatException xe )
		{
			Toolbox.printStackTraceIfDebugMode( xe );
		}
		return null;
	}

	private static void logDebug( String methodName, String msg )
	{
		if( DebugFlags.isEnabled( DebugFlags.DEBUG_ACTIVATOR ) )
		{
			// Strips the package, so com.elronor.cybervan.pmapi.OrganizationFinder becomes
			// OrganizationFinder. That gives lines like "[debugactivator]
			// OrganizationFinder.getMyOrgId Could not find alias record, querying server."
			String shortName = OrganizationFinder.class.getName();
			int dotPosition = shortName.lastIndexOf( '.' );
			if( dotPosition > 0 )
			{
				shortName = shortName.substring( dotPosition + 1 );
			}

			System.out.println( "[debugactivator] " + shortName + "." + methodName + " " + msg );
		}
	}

	/**
	 * JDOM overload, used for the request elements this class builds. The flag is checked first,
	 * so nothing is serialized when debug is off.
	 */
	private static void logDebugDom( String methodName, String msg, Element element )
	{
		if( DebugFlags.isEnabled( DebugFlags.DEBUG_ACTIVATOR ) )
		{
			logDebug( methodName, msg );

			try
			{
				XmlUtils.print( element );
			}
			catch( IOException e )
			{
				e.printStackTrace();
			}
		}
	}

	/**
	 * W3C DOM overload, used for the elements the SOAP stubs return. A print failure is only
	 * dumped to standard error and never stops the lookup.
	 */
	private static void logDebugDom( String methodName, String msg, org.w3c.dom.Element element )
	{
		if( DebugFlags.isEnabled( DebugFlags.DEBUG_ACTIVATOR ) )
		{
			logDebug( methodName, msg );

			try
			{
				XmlUtils.printDomElement( element );
			}
			catch( IOException e )
			{
				e.printStackTrace();
			}
		}
	}
}
