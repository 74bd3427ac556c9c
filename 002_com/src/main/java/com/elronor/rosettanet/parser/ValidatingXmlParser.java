package com.elronor.rosettanet.parser;

import com.elronor.util.VirtualData;
import com.elronor.util.VirtualDataInputStream;

import java.io.BufferedReader;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.UnsupportedEncodingException;

import org.dom4j.DocumentException;
import org.dom4j.DocumentFactory;
import org.dom4j.io.SAXReader;
import org.xml.sax.ErrorHandler;
import org.xml.sax.SAXParseException;

/**
 * Validating document parser for Rosetta Net RNIF content using a SAX parser
 */

public class ValidatingXmlParser implements ErrorHandler
{
	private boolean failed = false;
	private String errorMessage;
	private SAXReader reader;

	/**
	 * Constructor for a ValidatingXmlParser
	 */
	public ValidatingXmlParser() throws DocumentException
	{
		try
		{
			// always validate
			reader = new SAXReader(true);
			reader.setXMLReaderClassName("org.apache.xerces.parsers.SAXParser");

			// do not expand external general entities
			reader.setFeature("http://xml.org/sax/features/external-general-entities", false);

			// set custom EntityResolver
			reader.getXMLReader().setEntityResolver( new DtdEntityResolver() );

			DocumentFactory factory = DocumentFactory.getInstance();

			reader.setDocumentFactory( factory );

			// set custom error handler
			reader.setErrorHandler( this );
		}
		catch( Exception e )
		{
			if (e instanceof DocumentException)
				throw (DocumentException) e;
		    else
            throw new DocumentException(e);
		}
	}

	public void parse(InputStream is) throws ParserException
	{
		try
		{
			errorMessage=null;
			failed=false;
			// read the content as UTF-8
		   	reader.read(new BufferedReader(new InputStreamReader(is, "UTF-8")));
		}
		catch(DocumentException e)
		{			       
			// prefer the message of the nested exception when there is one
    		if (e.getNestedException() != null)
    			throw new ParserException( e.getNestedException().getMessage() );
    		else
    			throw new ParserException( e.getMessage() );
		}
        catch (UnsupportedEncodingException e)
        {
			throw new ParserException( e.getMessage() );
        }
		
		if (isFailed()) {
			throw new ParserException( getErrorMessage());
		}
	}
	
	public void parse(VirtualData content) throws ParserException
	{
		content.setReadPosMarker( 0 );
		
		parse(new VirtualDataInputStream( content ));	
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
	
	//-----------------------------------------
	//------- ERROR HANDLER IMPLEMENTATION-----
	//-----------------------------------------
	
	public void warning(SAXParseException spe)
	{
		failed = true;
		errorMessage = "Line: " + spe.getLineNumber() + 
			" Details: " + spe.getMessage();
	}
	
	public void error(SAXParseException spe)
	{
		failed = true;
		errorMessage = "Line: " + spe.getLineNumber() + 
			" Details: " + spe.getMessage();
	}
	
	public void fatalError(SAXParseException spe)
	{
		failed = true;
		errorMessage = "Line: " + spe.getLineNumber() + 
			" Details: " + spe.getMessage();
	}	
}
