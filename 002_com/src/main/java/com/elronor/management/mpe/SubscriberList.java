package com.elronor.management.mpe;

import java.io.StringReader;
import java.io.StringWriter;
import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Timestamp;
import java.util.Enumeration;
import java.util.Properties;

import javax.xml.transform.Transformer;
import javax.xml.transform.TransformerFactory;
import javax.xml.transform.stream.StreamResult;
import javax.xml.transform.stream.StreamSource;

import org.apache.log4j.Category;
import org.jdom.Document;
import org.jdom.Element;
import org.jdom.output.XMLOutputter;

import com.elronor.management.HeartBeatParseException;
import com.elronor.management.util.ManagementConfig;
import com.elronor.management.util.StatusColor;

/**
 * The <code>SubscriberList</code> class loads, stores, and formats the
 * heartbeat status of the active subscribers of a community.
 * 
 */
public class SubscriberList
{
	/**
	 * The logger for <code>SubscriberList</code>.
	 */
	private static Category logger = Category.getInstance(SubscriberList.class
		.getName());

	/**
	 * The subscriber names and their statuses.
	 */
	private Properties subscribers;

	/**
	 * The name of the subscriber community.
	 */
	private String communityName;

	/**
	 * Queries the database and loads the status of each active subscriber
	 * of the community that has sent heartbeats.
	 * 
	 * @exception  java.sql.SQLException  if there is an error querying the 
	 * 									  database.
	 */
	public void loadSubscribers() throws SQLException
	{
		Connection connection = null;
		PreparedStatement subscriberStatement = null, heartBeatStatement = null;
		ResultSet subscribersResultSet = null, beatResultSet = null;
		Timestamp timestamp = null;

		try
		{
			connection = DriverManager.getConnection(ManagementConfig
				.databaseUrl, ManagementConfig.databaseUser,
				ManagementConfig.databasePassword);

			// The list is cleared so that a reload replaces entries instead of merging with them.
			// Because this runs after the connection opens, a connection failure keeps the
			// previous entries.
			subscribers.clear();
			subscriberStatement = connection.prepareStatement(
				"select distinct organizationName from PM_SUB_VIEW" +
				" where status = 'ACTIVE' and communityName = ?");
			
			subscriberStatement.setString(1, communityName);

			subscribersResultSet = subscriberStatement.executeQuery();

			// Prepared once and rebound for each subscriber, rather than prepared inside the loop.
			heartBeatStatement = connection.prepareStatement(
				"select max(timeStamp) from heartBeat where organizationName = ?");
			
			while (subscribersResultSet.next())
			{
				String subscriberName = subscribersResultSet.getString(1);
				// Properties cannot hold a null key, so rows without an organization name are
				// skipped.
				if (subscriberName == null)
					continue;

				heartBeatStatement.setString(1,subscriberName);
				beatResultSet = heartBeatStatement.executeQuery();

				// A max() query without group by returns one row even when nothing matches, with a
				// null value. Subscribers with no heartbeats are therefore dropped by the null
				// check below, not by this branch.
				if (beatResultSet.next())
				{
					timestamp = beatResultSet.getTimestamp(1);
				}
				else
				{
					// The heartbeat result set is reassigned on every pass and is not closed in
					// finally, so each branch closes it here.
					beatResultSet.close();
					continue;
				}
				beatResultSet.close();

				if (timestamp == null)
					continue;

				String status = StatusColor.colorOf(timestamp);
				subscribers.setProperty(subscriberName, status);
			}
		}
		finally
		{
			// SQL errors from the query reach the caller. Only close failures are swallowed.
			try
			{
				if (subscribersResultSet != null)
					subscribersResultSet.close();

				if (subscriberStatement != null)
					subscriberStatement.close();

				if (heartBeatStatement != null)
					heartBeatStatement.close();

				if (connection != null)
					connection.close();
			}
			catch (Exception e)
			{
			}
		}
	}

	/**
	 * Returns the status of the subscribers in XML format.
	 * 
	 * @exception HeartBeatParseException
	 *              if there is an error serializing the subscriber list into XML.
	 */
	public String toXml() throws HeartBeatParseException
	{
		try
		{
			Element subscriberListElement = new Element("SubscriberList");
			subscriberListElement.setAttribute("communityName", this.communityName);
			Document newDocument = new Document(subscriberListElement);
			// Properties is a hash table, so subscribers appear in hash order, not in query order.
			Enumeration e = subscribers.keys();
			Element subscriberElement = null;
			String name = null;

			while (e.hasMoreElements())
			{
				subscriberElement = new Element("Subscriber");
				name = (String)e.nextElement();
				subscriberElement.setAttribute("name", name);
				subscriberElement.setAttribute("encodedName", java.net.URLEncoder
					.encode(name));
				subscriberElement.setAttribute("status", subscribers
					.getProperty(name));

				subscriberListElement.addContent(subscriberElement);
			}

			XMLOutputter xmlOutputter = new XMLOutputter();
			return xmlOutputter.outputString(newDocument);
		}
		catch (Exception exception)
		{
			logger.error("SubscriberList.toXML", exception);
			// Only the message is carried over to the new exception; the original stack trace
			// stays in the log.
			throw new HeartBeatParseException(exception.getMessage());
		}
	}

	/**
	 * Returns the status of the subscribers in HTML format.
	 * 
	 * @exception  HeartBeatParseException  if an error occurs while
	 *                                      creating the XML or transforming
	 *                                      it
	 */
	public String toHtml() throws HeartBeatParseException
	{
		try
		{
			StringWriter responseBuffer = new StringWriter();
			// Use the static TransformerFactory.newInstance() method
			// to instantiate a TransformerFactory.
			TransformerFactory tf = TransformerFactory.newInstance();

			// Use the TransformerFactory to process the stylesheet Source
			// and generate a Transformer.
			Transformer transformer = tf.newTransformer(new StreamSource(
				ClassLoader.getSystemClassLoader().getResourceAsStream(
					"stylesheets/subscriberList.xsl")));

			// Transform the XML Source to a Result.
			transformer.transform(new StreamSource(
				new StringReader(this.toXml())), new StreamResult(responseBuffer));
			return responseBuffer.toString();
		}
		catch (Exception exception)
		{
			logger.error("CommandServer.toHTML", exception);
			// A failure inside toXml is logged twice, once there and once here.
			throw new HeartBeatParseException(exception.getMessage());
		}
	}

	/**
	 * Constructor creates a new <code>SubscriberList</code> instance.
	 * 
	 * @param name
	 *          the name of the subscriber community to load the heartbeat list
	 *          for.
	 */
	public SubscriberList(String name)
	{
		this.communityName = name;

		// The map must exist before loadSubscribers, which clears and fills it.
		subscribers = new Properties();
		try
		{
			loadSubscribers();
		}
		catch (SQLException err)
		{
			// After a database error the list is empty, so toXml still yields a SubscriberList
			// element with no children.
			logger.error("SubscriberList.SubscriberList", err);
		}
	}

}
