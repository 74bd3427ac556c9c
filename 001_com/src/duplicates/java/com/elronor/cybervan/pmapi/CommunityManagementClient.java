package com.elronor.cybervan.pmapi;

import com.elronor.cybervan.db.DBConnect;
import com.elronor.cybervan.db.DbRecord;
import com.elronor.cybervan.db.DbTable;
import com.elronor.cybervan.db.WhereClauseBuilder;
import com.elronor.cybervan.helper.Toolbox;
import com.elronor.cybervan.util.DebugFlags;
import com.elronor.crossworks.x509.CyberCertificate;
import com.elronor.idk.api.InvalidQueryException;
import com.elronor.idk.api.ServerException;
import com.elronor.idk.api.soap.CommunityManagementAPIStub;
import com.elronor.idk.authentication.AuthenticationException;
import com.elronor.idk.soap.client.ClientSession;
import com.elronor.xml.XmlException;
import com.elronor.xml.jdomutils.XmlUtils;

import java.io.IOException;
import java.net.URL;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;

import org.jdom.Element;

public class CommunityManagementClient {

	private CommunityManagementClient() {
		// non-instantiable class, just has a few static methods
	}

	/**
	 * Errors from XML handling or the query give null instead of a list; authentication and server
	 * errors reach the caller.
	 */
	public static List findSubscriptions(URL serverUrl, String orgId, CyberCertificate certificate, DBConnect dbConnection)
		throws AuthenticationException, ServerException {

		try {
			ClientSession session = SessionFactory.createSession(serverUrl, orgId, certificate);
	   		LinkedList communities = new LinkedList();
	   		RequestBuilder builder = new RequestBuilder();
	   		CommunityResponseParser parser = new CommunityResponseParser();

	   		CommunityManagementAPIStub stub = new CommunityManagementAPIStub(session);
			Element query = builder.buildSubscriptionQuery(orgId);

			// log outgoing request when activator debugging is on
			logRequest("getSubscriptionList", "request", query); //$NON-NLS-1$ //$NON-NLS-2$

            	org.w3c.dom.Element xmlResults = stub.findSubscriptions(XmlUtils.toDomElement(query));

            // log server response when activator debugging is on
			logResponse("getSubscriptionList", "response", xmlResults); //$NON-NLS-1$ //$NON-NLS-2$

            // Each page is parsed from the latest response; the loop ends when the parser gives
            // null or the page has no next cursor.
            for(SubscriptionPage page = parser.parseSubscriptionPage(xmlResults); page != null; page = parser.parseSubscriptionPage(xmlResults)) {
            	List subscriptions = page.getSubscriptions();
            	if(subscriptions != null) {
            		communities.addAll(subscriptions);
            	}

            	String cursor = page.getNextCursor();
            	if(cursor == null || cursor.length() <= 0) {
            		break;
            	}

            	// Create the request object with the cursor and call the method again
	            query = builder.buildQuery(ActivatorSettings.SUBSCRIPTION_QUERY, cursor);

	            // log outgoing request when activator debugging is on
				logRequest("getSubscriptionList", "request", query); //$NON-NLS-1$ //$NON-NLS-2$

		        // Send the request object to the server and retrieve the results
	            xmlResults = stub.findSubscriptions(XmlUtils.toDomElement(query));

	            // log server response when activator debugging is on
				logResponse("getSubscriptionList", "response", xmlResults); //$NON-NLS-1$ //$NON-NLS-2$
            }

            // save subscriptions in database
            storeSubscriptions(dbConnection, serverUrl, orgId, communities);

            // Reached only after every page was fetched and stored, so a failure keeps the earlier
            // stored rows.
            return communities;
		}

		// Unexpected problem with the XML or the query
		catch(XmlException error) {
			Toolbox.printStackTraceIfDebugMode(error);
		}
		catch(InvalidQueryException error) {
			Toolbox.printStackTraceIfDebugMode(error);
		}
		return null;
	}

	/**
	 * Store community subscriptions in database
	 * @param serverUrl - URL pointing at server
	 * @param companyOrgId - organization id of the company
	 * @param subscriptions - communities the company is subscribed to
	 */
	private static void storeSubscriptions(DBConnect dbConnection, URL serverUrl, String companyOrgId, List subscriptions) {
   		// For java.net.URL, toString returns toExternalForm, so the delete filter and the stored
   		// rows use the same server string.
   		String serverName = serverUrl.toExternalForm();

   		// Remove old subscription data for this server/company combination
   		DbTable table = new DbTable(dbConnection, 22784); // remote community table
        WhereClauseBuilder clause = new WhereClauseBuilder(table);
        clause.whereEquals(22784, serverName);
        clause.and();
        clause.whereEquals(22785, companyOrgId);
        table.setFilter(clause);
        // Deleting first replaces the whole set; an empty list leaves no rows for this server and
        // company.
        table.deleteWhereFilter();

        // data object for saving results
        for(Iterator i=subscriptions.iterator(); i.hasNext();) {
			Community2 subscription = (Community2)i.next();
			DbRecord newRow = table.newRow();
	        newRow.setValue(22784, serverUrl.toString()); // server name
	        newRow.setValue(22785, subscription.getOrganizationId()); // company org id
	        newRow.setValue(22786, subscription.getCommunityId()); // community org id
	        newRow.setValue(22787, subscription.getName()); // community name
	        newRow.setValue(22788, subscription.getDescription()); // description
	        newRow.save(3);
        }
        // A single commit after the delete and all inserts.
        dbConnection.DBCommit();
	}

	public static List findCommunities(URL serverUrl, String orgId)
		throws AuthenticationException, ServerException {

		try {
			ClientSession session = SessionFactory.createSession(serverUrl);
	   		LinkedList communities = new LinkedList();
	   		RequestBuilder builder = new RequestBuilder();
	   		CommunityResponseParser parser = new CommunityResponseParser();

	   		CommunityManagementAPIStub stub = new CommunityManagementAPIStub(session);
			Element query = builder.buildCommunityQuery(orgId);

			// log outgoing request when activator debugging is on
			logRequest("getCommunityList", "request", query); //$NON-NLS-1$ //$NON-NLS-2$

            	org.w3c.dom.Element xmlResults = stub.findCommunities(XmlUtils.toDomElement(query));

            // log server response when activator debugging is on
			logResponse("getCommunityList", "response", xmlResults); //$NON-NLS-1$ //$NON-NLS-2$

            for(CommunityPage page = parser.parseCommunityPage(xmlResults); page != null; page = parser.parseCommunityPage(xmlResults)) {
            	List foundCommunities = null;
            	// A null orgId returns every community; otherwise only the subscribed ones.
            	if(orgId != null) {
            		foundCommunities = page.getSubscribedCommunities();
            	} else {
            		foundCommunities = page.getAllCommunities();
            	}

            	if(foundCommunities != null) {
            		communities.addAll(foundCommunities);
            	}

            	String cursor = page.getNextCursor();
            	if(cursor == null || cursor.length() <= 0) {
            		break;
            	}

            	// Create the request object with the cursor and call the method again
	            query = builder.buildQuery(ActivatorSettings.COMMUNITY_QUERY, cursor);

	            // log outgoing request when activator debugging is on
				logRequest("getCommunityList", "request", query); //$NON-NLS-1$ //$NON-NLS-2$

		        // Send the request object to the server and retrieve the results
	            xmlResults = stub.findCommunities(XmlUtils.toDomElement(query));

	            // log server response when activator debugging is on
				logResponse("getCommunityList", "response", xmlResults); //$NON-NLS-1$ //$NON-NLS-2$
            }
            return communities;
		}

		// Unexpected problem with the XML or the query
		catch(XmlException error) {
			Toolbox.printStackTraceIfDebugMode(error);
		}
		catch(InvalidQueryException error) {
			Toolbox.printStackTraceIfDebugMode(error);
		}
		return null;
	}

	private static void logDebug(String methodName, String message) {
		if(DebugFlags.isEnabled(1024)) { // activator debugging
			String className = "CommunityManagementClient"; //$NON-NLS-1$
			// The literal has no dot, so index is -1 and the name is printed as is.
			int index = className.lastIndexOf('.');
			if(index > 0) {
				className = className.substring(index + 1);
			}
			System.out.println("[debugactivator] " + className + "." + methodName + " " + message); //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$
		}
	}

	private static void logRequest(String methodName, String message, Element e) {
		if(DebugFlags.isEnabled(1024)) { // activator debugging
			logDebug(methodName, message);
			// Printing failures are only traced, so debug output cannot abort the request.
			try {
				XmlUtils.print(e);
			} catch(IOException error) {
				error.printStackTrace();
			}
		}
	}

	private static void logResponse(String methodName, String message, org.w3c.dom.Element e ) {
		if(DebugFlags.isEnabled(1024)) { // activator debugging
			logDebug(methodName, message);
			try {
				XmlUtils.fromDom4j(e);
			} catch(IOException error) {
				error.printStackTrace();
			}
		}
	}
}
