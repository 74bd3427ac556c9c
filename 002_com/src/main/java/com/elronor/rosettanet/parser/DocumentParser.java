package com.elronor.rosettanet.parser;

import java.io.BufferedReader;
import java.io.InputStream;
import java.io.InputStreamReader;

import org.dom4j.Document;
import org.dom4j.DocumentException;
import org.dom4j.DocumentFactory;
import org.dom4j.Element;
import org.dom4j.Node;
import org.dom4j.io.SAXReader;
import org.xml.sax.ErrorHandler;
import org.xml.sax.SAXException;
import org.xml.sax.SAXParseException;

import com.elronor.rosettanet.util.RosettaUtils;

/**
 * Generic document parser for Rosetta Net RNIF content using DOM4J
 */

public class DocumentParser implements ErrorHandler
{
	private Document document;
	private Element rootElement;
	private boolean failed = false;
	private String errorMessage;

	public DocumentParser(InputStream is) throws DocumentException
	{
		this(is, false);
	}
	
	/**
	 * Constructor for a Document Parser
	 *
	 * @param is InputStream for XML content
	 * @param validate whether to validate the content against its DTD
	 */
	public DocumentParser(InputStream is, boolean validate) 
		throws DocumentException
	{
		try
		{
			RosettaUtils.logStart("create_content_parser");

			SAXReader reader = new SAXReader(validate);
			reader.setXMLReaderClassName("org.apache.xerces.parsers.SAXParser");

			// do not expand external general entities
			reader.setFeature("http://xml.org/sax/features/external-general-entities", false);
		
			// set custom EntityResolver
			reader.getXMLReader().setEntityResolver(new DtdEntityResolver());
				
			DocumentFactory factory = DocumentFactory.getInstance();
			
			reader.setDocumentFactory(factory);
			
			// set custom error handler
			reader.setErrorHandler(this);
			
			// read the content as UTF-8
			InputStreamReader isr = new InputStreamReader(is, "UTF-8");
			document = reader.read(new BufferedReader(isr));
			rootElement = document.getRootElement();
			
			RosettaUtils.logEnd("create_content_parser");
		}
		catch(Exception e)
		{
			if (e instanceof DocumentException)
				throw (DocumentException)e;
			else
				throw new DocumentException("document creation failed", e);
		}
	}
	
    /**
     * Retrieve the root element
     *
     * @return root element
     */
	public Element getRootElement()
	{
		return rootElement;
	}
	
    /**
     * Determine if a detail exists for a given xpath query
     *
     * @param path xpath query
     *
     * @return true if tag exists; otherwise, false
     */
	public boolean hasNode(String path)
	{
		boolean result = false;
		Node node = document.selectSingleNode(path);
		
		if (node != null)
			result = true;
		
		return result;
	}
	
    /**
     * Returns the error message
     *
     * @return error message
     */
	public String getErrorMessage()
	{
		return errorMessage;
	}
	
    /**
     * Returns the failed state during parsing of the document
     *
     * @return true if failed; otherwise, false
     */
	public boolean isFailed()
	{
		return failed;
	}
	
    /**
     * Retrieve a detail item from the document
     *
     * @param path xpath query
     *
     * @return detail value
     */
	public String getValue(String path)
	{
		Node node = document.selectSingleNode(path);
		String value = null;
		
		if (node != null)
			value = node.getText();
			
		return (value == null ? "" : value);
	}
	
	/**
     * Retrieve the name of the root XML element
     *
	 * @return the name of the root element
	 */
	public String getRootName()
	{
		return rootElement.getName();
	}
	
	//-----------------------------------------
	//------- ERROR HANDLER IMPLEMENTATION-----
	//-----------------------------------------
	
	public void warning(SAXParseException spe) throws SAXException
	{
		failed = true;
		errorMessage = "Line: " + spe.getLineNumber() + " Details: " +
			spe.getMessage();
	}
	
	public void error(SAXParseException spe) throws SAXException
	{
		failed = true;
		errorMessage = "Line: " + spe.getLineNumber() + " Details: " +
			spe.getMessage();
	}
	
	public void fatalError(SAXParseException spe) throws SAXException
	{
		failed = true;
		errorMessage = "Line: " + spe.getLineNumber() + " Details: " +
			spe.getMessage();
	}
}
