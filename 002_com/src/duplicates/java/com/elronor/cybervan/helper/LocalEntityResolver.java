package com.elronor.cybervan.helper;

import java.io.File;
import java.io.FileInputStream;
import java.io.InputStream;
import java.io.StringReader;
import java.net.URL;

import org.xml.sax.EntityResolver;
import org.xml.sax.InputSource;

/**
 * This class covers the EntityResolver callback with local resources
 */
public class LocalEntityResolver implements EntityResolver
{
	//Resolves from a local file or the class path; otherwise an empty
	//source lets the parser go on and ignore the entry
	public InputSource resolveEntity(String publicId, String systemId)
	{
		InputSource source = null;

		this.publicId = publicId;
		this.systemId = systemId;

		try
		{
			if (systemId !=null)
			{
				File localFile = new File ( new URL(systemId).getFile() );
				if (localFile.exists())
				{
					source = new InputSource(new FileInputStream(localFile));
				}
				else
				{
					String resourceName = new URL(systemId).getFile();
					char firstChar = resourceName.charAt(0);
					if (firstChar == '/' || firstChar == '\\')
					{
						resourceName = resourceName.substring(1);
					}
					InputStream in = ClassLoader.getSystemResourceAsStream( resourceName );
					if (in != null)
					{
						source = new InputSource(in);
					}
				}
			}
		}
		catch(Exception e)
		{
		}

		if (source == null)
		{
			StringReader reader = new StringReader("");
			source = new InputSource(reader);
		}

		source.setSystemId(systemId);
		source.setPublicId(publicId);
		return source;
	}

	public String publicId = null;
	public String systemId = null;
}
