package com.elronor.rosettanet.parser;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.MalformedURLException;

import org.xml.sax.EntityResolver;
import org.xml.sax.InputSource;

/**
 * SAX EntityResolver that retrieves DTDs from the local file system
 * or the classpath.
 */
 
public class DtdEntityResolver implements EntityResolver
{
	/**
	 * Attempts to resolve entities from the local "dtds" directory, the
	 * path of the system id (for .dtd files), or the classpath.  If none of these holds the
	 * entity, an IOException is thrown.
	 * @see org.xml.sax.EntityResolver#resolveEntity(String,String)
	 */
	public InputSource resolveEntity(String pub,String sys) throws IOException
	{
		InputSource source=null;

		publicId=pub;
		systemId=sys;		
		
		if ( systemId != null) 
		{
			File file=null;

			try {
				// look for the dtd in the local "dtds" directory
				file = new File( new java.net.URL(systemId).getFile() );
				file = new File("dtds", file.getName());
			}
			catch (MalformedURLException ex)
			{
				// not a URL; try the next location
			}				

			if (file != null && file.exists()) 
			{
				FileInputStream is=new FileInputStream(file);
				source=new  InputSource(is);
			} 
			else {
				try {
					file = new File( new java.net.URL(systemId).getFile() );
					// only read DTD files directly from the system id path
					if (!file.getName().toLowerCase().endsWith(".dtd"))
					{
						file = null;
					}
				}
				catch (MalformedURLException ex)
				{
					// not a URL; try the next location
				}	
				
				
				if (file != null && file.exists()) 
				{				
					FileInputStream is=new FileInputStream(file);
					source=new  InputSource(is);
				}
				else 
				{
					// last chance, look on the classpath
					file = new File(systemId);
					InputStream is = ClassLoader.getSystemResourceAsStream(file.getName());

					if (is != null)
					{
						source = new InputSource(is);
						
						// use the resource name as the system id
						systemId = file.getName();
					}
					else {
						throw new IOException(file.getName() + " could not be found on filesystem nor classpath");
					}

				}
			}
		} 

		source.setSystemId(systemId);
		source.setPublicId(publicId);

		return source;
	}


	public String publicId = null;
	public String systemId = null;
}
