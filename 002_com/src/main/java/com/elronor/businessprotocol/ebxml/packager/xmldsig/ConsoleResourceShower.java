/*
 * Prints each signed resource that the IBM XML signature library hands over to standard error,
 * framed by asterisk delimiter lines. The opening banner includes the resource id when there is
 * one, and the constructor keeps the enclosing XmlSignatureUtil.
 */
package com.elronor.businessprotocol.ebxml.packager.xmldsig;

import com.ibm.xml.dsig.ResourceShower;

import java.io.IOException;

import org.w3c.dom.Element;

/**
 * Console version of the <code>ResourceShower</code>
 * interface.  Displays signed resources to err console.
 *
 * @see com.ibm.xml.dsig.ResourceShower
 */
public class ConsoleResourceShower implements ResourceShower
{
	
	/**
	 * CTOR -- takes reference to <code>XmlSignatureUtil</code>
	 * which is enclosed.
	 */
	public ConsoleResourceShower( XmlSignatureUtil context )
	{
		this.context= context;
	}
	
	public void showSignedResource( Element signatureElement, int index, java.lang.String resourceId, java.lang.String resourceType, byte[] data, String encoding )
	{
		// A null or empty id gets a plain delimiter line; an id such as "ref1" gives "***********
		// ref1 ***********".
		if(   null == resourceId
		   || 0 == resourceId.length() )
		{
			System.err.println( RESOURCE_DELIMITER );
		}
		else
		{
			System.err.println( RESOURCE_DELIMITER_LEFT_SIDE + resourceId + RESOURCE_DELIMITER_RIGHT_SIDE );
		}
		
		try
		{
			// With an encoding the bytes are decoded and printed as text; without one they are
			// written raw, followed by a blank line. A bad encoding name throws an IOException
			// subclass, which is caught so the closing delimiter still prints.
			if( null != encoding )
			{
			    System.err.print( new String( data, encoding ) );
			}
			else
			{
				System.err.write( data );
				System.err.println( "\n" );
			}
		}
		catch( IOException e )
		{
			e.printStackTrace();	
		}
	
		System.err.println( RESOURCE_DELIMITER + "\n" );
	}
	
	// data
	private final XmlSignatureUtil context;

	private static final String RESOURCE_DELIMITER = "**********************************";
	private static final String RESOURCE_DELIMITER_LEFT_SIDE = "*********** ";
	private static final String RESOURCE_DELIMITER_RIGHT_SIDE = " ***********";

}
