package com.elronor.management.mpe;

import java.io.ByteArrayInputStream;
import java.io.StringReader;
import java.io.StringWriter;
import java.net.URL;
import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Timestamp;
import java.text.ParseException;
import java.util.Enumeration;
import java.util.Iterator;
import java.util.Properties;
import java.util.Vector;

import javax.xml.transform.Transformer;
import javax.xml.transform.TransformerFactory;
import javax.xml.transform.stream.StreamResult;
import javax.xml.transform.stream.StreamSource;

import org.apache.log4j.Category;
import org.jdom.Document;
import org.jdom.Element;
import org.jdom.output.XMLOutputter;

import com.elronor.management.util.ManagementConfig;

/**
 * This class provides for collecting and viewing errors that are posted to
 * the management server.
 */
public class ErrorList extends Thread
{
	/**
	 * The log4j category logger.
	 */
    private static Category logger = Category.getInstance(ErrorList.class.getName());
    
    /**
     * The list of errors.
     */
    private Vector errors;
    
    /**
     * The call back URL of the interchange that errors belong to.
     */
    private URL callBackUrl;

    /**
     * Parses each error string of the vector into a property list and
     * stores the property lists as the errors of this list.
     * 
     * @param propertyList  the vector containing the error messages
     */
    public void parseErrors(Vector propertyList)
    {
		// Entries that fail to load are logged and left out, so errors can end up shorter than
		// propertyList.
		errors = new Vector();
		Properties errorProperties;
		Enumeration e = propertyList.elements();
		while (e.hasMoreElements())
		{
		    errorProperties = null;
		    String errorProperty = null;
		    try
		    {
		    	errorProperty = (String) e.nextElement();
		    }
		    catch (ClassCastException cce)
		    {
		    	// A single non-string element aborts the whole parse. When called from the
		    	// constructor, the constructor then fails.
		    	throw new IllegalArgumentException("invalid format for error");
		    }
		    
			errorProperties = new Properties();
			try
			{
			    // Each entry must be in properties-file syntax, e.g. "errorMessage=disk full".
			    // saveErrors reads the keys callBackAddress, timeStamp and errorMessage.
			    errorProperties.load(new ByteArrayInputStream(errorProperty.getBytes()));
			    errors.add(errorProperties);
			}
			catch (Exception exception)
			{
			    logger.error(exception);
			    //invalid error ignore
			}
		}
    }
    
    /**
     * Loads the errors for a specific interchange from the DB.
     * Errors while loading are logged.
     */
    public void loadErrors()
    {
		Connection connection = null;
		PreparedStatement preparedStatement = null;
		ResultSet resultSet = null;
	
		try
		{
		    connection = DriverManager
			    .getConnection(ManagementConfig.databaseUrl,
				    ManagementConfig.databaseUser,
				    ManagementConfig.databasePassword);
		
		    /*
		     * pull errors from DB by callBackAddress of interchange
		     */
		    Timestamp sqlTimestamp = null;
		    // This is set only after the connection opens. When called from the constructor, a
		    // connection failure leaves errors null, which toXml tolerates but errorIterator does
		    // not.
		    errors = new Vector();
		    preparedStatement = connection.prepareStatement("select "
			    + "timeStamp,notificationSent,errorMessage from error "
			    + "where callBackAddress = ? order by timeStamp desc");
		    // Matching is by exact string, so only rows whose callBackAddress equals this URL's
		    // text form are found.
		    preparedStatement.setString(1, getCallBackUrl().toString());
		    resultSet = preparedStatement.executeQuery();
		    while(resultSet.next())
		    {
				Properties errorProperty = new Properties();
				errorProperty.setProperty("callBackAddress",
					getCallBackUrl().toString());
				errorProperty.setProperty("timeStamp",
					ManagementConfig.dateFormat
						.format(resultSet.getTimestamp(1)));
				sqlTimestamp = resultSet.getTimestamp(2);
				// notificationSent is optional and is stored only when present. toXml writes an
				// empty element for it when it is missing.
				if (sqlTimestamp != null)
				    errorProperty.setProperty("notificationSent",
					    ManagementConfig.dateFormat
						    .format(sqlTimestamp));
				
				// Properties rejects null values, so a null errorMessage ends the load with only
				// the rows read so far.
				errorProperty.setProperty("errorMessage", resultSet.getString(3));
				errors.add(errorProperty);
		    }
		}
		catch (Exception exception)
		{
		    logger.error(exception);
		}
		finally
		{
		    try
		    {
				if (preparedStatement != null)
				    preparedStatement.close();
				if (connection != null)
				    connection.close();
		    }
		    catch (Exception exception)
		    {
		    	logger.error(exception);
		    }
		}
    }

	public Iterator errorIterator()
	{
	    // errors must be non-null here. toXml checks this before calling.
	    return errors.iterator();
	}

	/**
	 * Returns the callBackAddress property.
	 * 
	 * @return the callBackUrl.
	 */
	public URL getCallBackUrl()
	{
	    return callBackUrl;
	}
	
	/**
	 * This method takes the errors that are stored in a vector and puts them
	 * into an XML format.
	 * 
	 * @return an XML formatted string for the error list.
	 */
	public  String toXml()
	{
		Document document = new Document(new Element("ErrorList"));
		Element errorListElement = document.getRootElement();
		// callBackUrl must be non-null. Both constructors take it as given.
		errorListElement.setAttribute("callBackAddress", getCallBackUrl().toString());
		
		//add each error to the xml doc
		if (errors != null && errors.size() != 0)
		{	
			Iterator it = errorIterator();
			while(it.hasNext())
			{
			    Properties errorProperty = (Properties)it.next();
			
			    Element errorElement = new Element("Error");
			    Element timeStampElement = new Element("timeStamp");
			    Element errorMessageElement = new Element("message");
			    Element notificationElement = new Element("notificationSent");		
			
			    timeStampElement.setText(errorProperty.getProperty("timeStamp"));
			    errorElement.addContent(timeStampElement);
		
			    errorMessageElement.setText(errorProperty.getProperty("errorMessage"));
			    errorElement.addContent(errorMessageElement);		
			
			    String notificationString = errorProperty.getProperty("notificationSent");
			    // An empty string keeps the shape of every Error the same: timeStamp, message and
			    // notificationSent.
			    notificationElement.setText(notificationString == null ? "" : notificationString);
			    errorElement.addContent(notificationElement);
			
			    errorListElement.addContent(errorElement);
			}
			return toXmlString(document);
		}
		// With no errors the result is an empty ErrorList element that still carries
		// callBackAddress.
		return toXmlString(document);
	}
	
	/**
	 * Serializes a document into an XML string.
	 * 
	 * @param document  the document to be serialized.
	 * @return the XML string, or <code>null</code> if an error occurs.
	 */
	private String toXmlString(Document document)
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
	 * Returns the <code>ErrorList</code> in HTML format.
	 * 
	 * @return String the resolved HTML format of the error list
	 */
	public String toHtml()
	{
	
		try
		{
			StringWriter responseBuffer = new StringWriter();
			// Use the static TransformerFactory.newInstance() method
			// to instantiate a TransformerFactory.
			TransformerFactory transformerFactory = TransformerFactory
		    	.newInstance();
		
			// Use the TransformerFactory to process the stylesheet Source
			// and generate a Transformer.
			Transformer transformer = transformerFactory
		    	.newTransformer(new StreamSource(ClassLoader
		    			.getSystemClassLoader()
		    			.getResourceAsStream(
		    					"stylesheets/errorList.xsl")));
		
			// Transform the XML Source to a Result.
			transformer.transform(new StreamSource(new StringReader(
					this.toXml())), new StreamResult(responseBuffer));
			return responseBuffer.toString();
		}
		catch (Exception e)
		{
		    logger.error(e);
		    return null;
		}
	}

    public void saveErrors()
    {
		// When there is nothing to save, no connection is opened.
		if (errors == null || errors.size() == 0)
		    return;
	
		Connection connection = null;
		PreparedStatement preparedStatement = null;
		Properties errorProperty = null;
		
		try
		{
			connection = DriverManager.getConnection(ManagementConfig
		        .databaseUrl, 
		        ManagementConfig.databaseUser,
		        ManagementConfig.databasePassword);
			
			preparedStatement = connection.prepareStatement(
					"insert into error"
					+ "(callBackAddress,timeStamp,errorMessage) "
					+ "values(?,?,?)");
	
			for (Enumeration enumeration = errors.elements(); enumeration
		        .hasMoreElements();)
			{
			    // notificationSent is never written here. Only callBackAddress, timeStamp and
			    // errorMessage are inserted.
			    errorProperty = (Properties) enumeration.nextElement();
			    preparedStatement.setString(1, errorProperty
			        .getProperty("callBackAddress"));
			    try
			    {
			    	// timeStamp must be in ManagementConfig.dateFormat. A ParseException stores
			    	// the current time instead of dropping the row.
			    	preparedStatement.setTimestamp(2, new Timestamp(
	                ManagementConfig.dateFormat.parse(
	                        errorProperty.getProperty("timeStamp", ""))
	                        .getTime()));
			    }
			    catch (ParseException exception)
			    {
			    	//maybe timestamp was not properly formated use current time
			    	preparedStatement.setTimestamp(2, new Timestamp(
		    			new java.util.Date().getTime()));
			    }
			    
			    preparedStatement.setString(3, errorProperty
			        .getProperty("errorMessage"));
			    // Rows are inserted one at a time. A SQLException stops the loop and leaves
			    // earlier rows inserted.
			    preparedStatement.execute();
	
			    preparedStatement.clearParameters();
			}
		}
		catch (SQLException sqlException)
		{
		    logger.error(sqlException);
			
		}
		finally
		{
		    try
		    {
			if (preparedStatement != null)
			    preparedStatement.close();
			// Commit runs in finally, so rows inserted before a failure are still committed.
			if (connection != null && !connection.isClosed())
			{
			    if (!connection.getAutoCommit())
			        connection.commit();
			    connection.close();
			}
		    }
		    catch (Exception exception) 
		    {
		    	logger.error(exception);
		    }
		}
    }

    /**
     * Creates a new ErrorList instance from the errors received from an
     * interchange.
     * 
     * @param callBackUrl  the call back url of the interchange that the errors 
     * 					   were received from.
     * @param errors  the errors received from a specific interchange.
     */
    public ErrorList(URL callBackUrl, Vector errors)
    {
		this.callBackUrl = callBackUrl;
		parseErrors(errors);
    }
    
    /**
     * Creates a new ErrorList instance with the errors loaded from the
     * database.
     * 
     * @param callBackUrl  the call back url of the interchange from which 
     * 					   errors are to be retrieved.
     */
    public ErrorList(URL callBackUrl)
    {
    	this.callBackUrl = callBackUrl;
    	// callBackUrl must be set first, because loadErrors reads it.
    	loadErrors();
    }
}
