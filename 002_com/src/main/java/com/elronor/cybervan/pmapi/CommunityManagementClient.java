/*
 * Fetches an organization's subscriptions and the list of communities from a remote service
 * through a SOAP stub, following a cursor token from page to page until the server returns an
 * empty one. Each request is built as a JDOM element, converted to a W3C DOM element for the stub,
 * and each response is parsed back into a page object. getSubscriptions also writes the collected
 * subscriptions to the database through storeSubscriptions. XML and invalid-query failures are
 * swallowed and turn into a null result, while authentication and server exceptions reach the
 * caller. Request and response XML is printed only when the activator debug flag is on.
 */
package com.elronor.cybervan.pmapi;

import com.elronor.crossworks.x509.CrossworksCertificate;
import com.elronor.cybervan.db.DBConnect;
import com.elronor.cybervan.db.DbQuery;
import com.elronor.cybervan.db.Row;
import com.elronor.cybervan.db.WhereClause;
import com.elronor.cybervan.helper.Toolbox;
import com.elronor.cybervan.util.DebugFlags;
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

public class CommunityManagementClient
{
    /**
     * The class only has static members, so the private constructor keeps it from being
     * instantiated.
     */
    private CommunityManagementClient()
    {
    }

    /**
     * Return a List of the Subscription objects found for a given Organization
     *
     * @param url The URL of the Profile Management Service
     * @param organizationId The id of the organization
     * @param certificate The certificate used to authenticate
     * @param connection
     * @return a List of Subscription objects
     */
    public static List getSubscriptions(URL url, String organizationId, CrossworksCertificate certificate, DBConnect connection)
        throws AuthenticationException, ServerException
    {
        // Only XmlException and InvalidQueryException are caught below, and both make the method
        // return null instead of a list.
        try
        {
            // Create a session
            ClientSession session = TokenSessionFactory.createSessionForOrg(url, organizationId, certificate);

            // Prepare the return list
            LinkedList subscriptionList = new LinkedList();

            // Prepare XML handlers
            PmapiRequestWriter writer = new PmapiRequestWriter();
            PmapiCommunityResultReader reader = new PmapiCommunityResultReader();
            CommunityManagementAPIStub stub = new CommunityManagementAPIStub(session);

            // Only the first request is keyed on the organization id; each later page is asked for
            // with a cursor element that carries the token from the previous page.
            Element queryEl = writer.buildOrganizationIdRequest(organizationId);
            debugLogDomXml("getSubscriptionList", "request", queryEl);
            org.w3c.dom.Element request = XmlUtils.toDomElement(queryEl);

            org.w3c.dom.Element response = stub.findSubscriptions(request);
            debugLogDomXml("getSubscriptionList", "response", response);
            SubscriptionList subscriptions = reader.parseCommunityDataResult(response);
            // Each pass appends one page and then asks for the next; for example, pages whose
            // names are "a", "b" and "" lead to three findSubscriptions calls, and the loop stops
            // after the third.
            while (subscriptions != null)
            {
                List sList = subscriptions.getSubscriptions();
                if (sList != null)
                {
                    subscriptionList.addAll(sList);
                }
                // The page's name serves as the continuation token, so a null or empty name means
                // this is the last page.
                String token = subscriptions.getName();
                if (token == null || token.length() <= 0)
                {
                    break;
                }

                queryEl = writer.buildCursorElement(CmapiConstant.SUBSCRIPTION_QUERY, token);
                debugLogDomXml("getSubscriptionList", "request", queryEl);
                request = XmlUtils.toDomElement(queryEl);

                response = stub.findSubscriptions(request);
                debugLogDomXml("getSubscriptionList", "response", response);
                subscriptions = reader.parseCommunityDataResult(response);
            }

            // Store this list in the database
            storeSubscriptions(connection, url, organizationId, subscriptionList);

            return subscriptionList;
        }
        catch (XmlException x)
        {
            Toolbox.printStackTraceIfDebugMode(x);
        }
        catch (InvalidQueryException e)
        {
            Toolbox.printStackTraceIfDebugMode(e);
        }

        return null;
    }

    /**
     * Save a list of subscriptions for the given organization
     *
     * @param url The URL of the Profile Management Service
     * @param organizationId The id of the organization
     * @param subscriptions
     */
    private static void storeSubscriptions(DBConnect connection, URL url, String organizationId, List subscriptions)
    {
        // The external form of the URL is used to select the existing rows that belong to this
        // server and organization.
        String serverUrl = url.toExternalForm();
        DbQuery query = new DbQuery(connection, 22784);
        WhereClause where = new WhereClause();
        where.addColumnCondition(22784, WhereClause.EQUALS, serverUrl);
        where.addLogical(WhereClause.AND);
        where.addColumnCondition(22785, WhereClause.EQUALS, organizationId);
        query.setWhere(where);
        // The query must run before newRow is called, because the new rows are added to this
        // query's result and written by the single commit at the end.
        query.execute();

        Iterator itr = subscriptions.iterator();
        while (itr.hasNext())
        {
            Subscription subscription = (Subscription)itr.next();
            Row row = query.newRow();
            row.setString(22784, url.toString());
            row.setString(22785, subscription.getRoutingId());
            row.setString(22786, subscription.getCommunityId());
            row.setString(22787, subscription.getCommunityName());
            row.setString(22788, subscription.getOrganizationId());
            row.canRead(3);
        }

        // One commit covers every row added in the loop; an empty list still runs the query and
        // the commit.
        connection.DBCommit();
    }

    /**
     * Return a List of Community objects from the server.
     *
     * @param url
     * @param filter
     * @return Community instances
     */
    public static List getCommunities(URL url, String filter)
        throws AuthenticationException, ServerException
    {
        try
        {
            // Create a session
            ClientSession session = TokenSessionFactory.createSession(url);

            LinkedList communityList = new LinkedList();

            // Prepare XML handlers
            PmapiRequestWriter writer = new PmapiRequestWriter();
            PmapiCommunityResultReader reader = new PmapiCommunityResultReader();
            CommunityManagementAPIStub stub = new CommunityManagementAPIStub(session);

            // Query for the up-to-date list of communities
            Element queryEl = writer.buildCursorRequest(filter);
            debugLogDomXml("getCommunityList", "request", queryEl);
            org.w3c.dom.Element request = XmlUtils.toDomElement(queryEl);

            org.w3c.dom.Element response = stub.findCommunities(request);
            debugLogDomXml("getCommunityList", "response", response);
            CommunityPage page = reader.parseCommunityQueryResult(response);
            while (page != null)
            {
                String persistToken = null;
                List entries = null;

                // With a filter all entries are taken, otherwise only the public ones.
                if (filter != null)
                {
                    entries = page.getEntries();
                }
                else
                {
                    entries = page.getMatchingEntries();
                }

                if (entries != null)
                {
                    communityList.addAll(entries);
                }
                // A null or empty next token ends the paging; otherwise the token is sent back in
                // a cursor element for the following page.
                String token = page.getNextToken();
                if (token == null || token.length() <= 0)
                {
                    break;
                }

                queryEl = writer.buildCursorElement(CmapiConstant.COMMUNITY_QUERY, token);
                debugLogDomXml("getCommunityList", "request", queryEl);
                request = XmlUtils.toDomElement(queryEl);

                response = stub.findCommunities(request);
                debugLogDomXml("getCommunityList", "response", response);
                page = reader.parseCommunityQueryResult(response);
            }

            // The list can be empty if no page had entries; nothing is written to the database
            // here.
            return communityList;
        }
        catch (XmlException x)
        {
            Toolbox.printStackTraceIfDebugMode(x);
        }
        catch (InvalidQueryException e)
        {
            Toolbox.printStackTraceIfDebugMode(e);
        }

        return null;
    }

    /**
     * Prints a one-line header with the short class name, for example "[debugactivator]
     * CommunityManagementClient.getCommunityList request".
     */
    private static void debugLog(String m, String label)
    {
        if (DebugFlags.isEnabled(DebugFlags.DEBUG_ACTIVATOR))
        {
            String className = CommunityManagementClient.class.getName();
            // The n > 0 check keeps the full name when it holds no dot; otherwise everything up to
            // and including the last dot is cut off.
            int n = className.lastIndexOf('.');
            if (n > 0)
            {
                className = className.substring(n + 1);
            }
            System.out.println("[" + "debugactivator" + "] " + className + "." + m + " " + label);
        }
    }

    /**
     * This overload handles the JDOM requests, before they are converted for the stub.
     */
    private static void debugLogDomXml(String m, String label, Element jdomElement)
    {
        if (DebugFlags.isEnabled(DebugFlags.DEBUG_ACTIVATOR))
        {
            debugLog(m, label);
            try
            {
                // An IOException while printing is only dumped to the console and never interrupts
                // the SOAP call it traces.
                XmlUtils.print(jdomElement);
            }
            catch (IOException e)
            {
                e.printStackTrace();
            }
        }
    }

    /**
     * This overload handles the W3C DOM responses that the stub returns.
     */
    private static void debugLogDomXml(String m, String label, org.w3c.dom.Element domElement)
    {
        if (DebugFlags.isEnabled(DebugFlags.DEBUG_ACTIVATOR))
        {
            debugLog(m, label);
            try
            {
                XmlUtils.printDomElement(domElement);
            }
            catch (IOException e)
            {
                e.printStackTrace();
            }
        }
    }
}
