package com.elronor.management.mpe;

import java.io.StringReader;
import java.io.StringWriter;
import java.net.URLEncoder;
import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;

import javax.xml.transform.Transformer;
import javax.xml.transform.TransformerFactory;
import javax.xml.transform.stream.StreamResult;
import javax.xml.transform.stream.StreamSource;

import org.apache.log4j.Category;
import org.jdom.Document;
import org.jdom.Element;
import org.jdom.output.XMLOutputter;

import com.elronor.management.util.ManagementConfig;
import com.elronor.management.util.StatusColor;

/**
 * This class provides for retrieving and formatting an 
 * InterchangeList.
 */
public class InterchangeList
{
	/**
	 * The logger for <code>InterchangeList</code>.
	 */
    private static Category logger = Category.getInstance(InterchangeList.class.getName());

    /**
     * Structure that provides for accessing the results of database 
     * queries and manipulating the data.
     */
    private Document document;

    /**
     * Loads the list of interchanges which are sending 
     * heartbeats. 
     * 
     * Queries the database to retrieve the status of each interchange.
     * Errors are logged.
     */
    public void loadInterchanges()
    {
		Connection connection = null;
		Statement statement = null;
		ResultSet resultSet = null;
	
		try
		{
		    connection = DriverManager.getConnection(
			    ManagementConfig.databaseUrl,
			    ManagementConfig.databaseUser,
			    ManagementConfig.databasePassword);
	
		    /*
		     * get the current status of each interchange and add it to a dom
		     * document
		     */
		    statement = connection.createStatement();
		
		    // The alias "timestamp" is the column name read by getTimestamp below, so the two must
		    // change together. The query returns one row per callBackAddress, holding that
		    // interchange's newest heartbeat time.
		    resultSet = statement.executeQuery(
		    		"select callBackAddress, max(timeStamp) " +
		    		"timestamp from heartBeat group by callBackAddress");
		    Element interchangeListElement = new Element("InterchangeList");
		    // The document is replaced only after the query succeeds. If the connection or query
		    // fails, document keeps its previous value, which is null on the first load. A failure
		    // while reading rows leaves a partial list.
		    this.document = new Document(interchangeListElement);
		    while (resultSet.next())
		    {
				Element interchangeElement = new Element("Interchange");
				interchangeElement.setAttribute("status", StatusColor
					.colorOf(resultSet.getTimestamp("timestamp")));
				String interchangeName = resultSet.getString("callBackAddress");
				interchangeElement.setAttribute("name", interchangeName);
				// URLEncoder.encode(String) uses the platform default encoding and turns a space
				// into "+", e.g. "a b" becomes "a+b".
				interchangeElement.setAttribute("encodedName", URLEncoder
					.encode(interchangeName));
				interchangeListElement.addContent(interchangeElement);
		    }
		}
		catch (Exception exception)
		{
		    logger.error(exception);
		}
		finally
		{
		    // Closes run in the order result set, statement, connection. A failure closing one
		    // skips the closes after it, and close errors are not logged.
		    try
		    {
				if (resultSet != null)
				    resultSet.close();
	
				if (statement != null)
				    statement.close();
	
				if (connection != null)
				    connection.close();
			}
			catch (SQLException sqlException)
			{
			}
		}
	}

	/**
	 * @param args  an array of command-line arguments
	 * @exception  java.lang.Exception  if any error occurs not explicity
	 * 									caught
	 */
	public static void main(String[] args) throws Exception
	{
	    // This only sets the driver class and database URL. It loads and prints nothing.
	    ManagementConfig.setDriverClass("oracle.lite.poljdbc.POLJDBCDriver");
	    ManagementConfig.setDatabaseUrl("jdbc:polite:polite");
	}
	
	/**
	   * Returns the status of the interchanges in XML format. The
	   * <code>loadInterchanges</code> method must be called before this
	   * one.
	   * 
	   * @return the status of the interchanges in XML format, or
	   * 		<code>null</code> if an error occurs.
	   */
	  public String toXml()
	  {
	    try
	    {
	      StringWriter stringWriter = new StringWriter();
	      XMLOutputter xmlOutputter = new XMLOutputter();
	      xmlOutputter.output(document, stringWriter);
	      return stringWriter.toString();
	    }
	    catch (Exception exception)
	    {
	      logger.error(exception);
	      return null;
	    }
	  }
	
	  /**
	   * Returns the status of the interchanges in HTML format. The
	   * <code>loadInterchanges</code> method must be called before this
	   * one.
	   * 
	   * @return the status of the interchanges in HTML format, or
	   * 		<code>null</code> if an error occurs.
	   */
	  public String toHtml()
	  {
	    try
	    {
	      StringWriter responseBuffer = new StringWriter();
	      // Use the static TransformerFactory.newInstance() method
	      // to instantiate a TransformerFactory.
	      TransformerFactory tf = TransformerFactory.newInstance();
	
	      // Use the TransformerFactory to process the stylesheet Source
	      // and generate a Transformer.
	      Transformer transformer = tf.newTransformer(new StreamSource(ClassLoader
	    		  .getSystemClassLoader().getResourceAsStream(
	    				  "stylesheets/interchangeList.xsl")));
	
	      // Transform the XML Source to a Result.
	      transformer.transform(new StreamSource(new StringReader(this.toXml())),
	          new StreamResult(responseBuffer));
	      // Any failure, such as a missing stylesheet resource or toXml returning null, is logged
	      // and turns into a null return.
	      return responseBuffer.toString();
	    }
	    catch (Exception exception)
	    {
	      logger.error(exception);
	      return null;
	    }
	  }
	
	  /**
	   * Constructor creates a new <code>InterchangeList</code> instance and
	   * loads the interchanges from the database.
	   * 
	   * @see #loadInterchanges()
	   */
	  public InterchangeList()
	  {
	    // Every instance opens a database connection here. Call loadInterchanges again to refresh
	    // an existing instance.
	    loadInterchanges();
	  }
}
