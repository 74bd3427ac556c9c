package com.elronor.cybervan.helper;

import java.io.File;
import java.io.FileInputStream;
import java.io.InputStream;
import java.io.StringReader;
import java.net.URL;

import org.xml.sax.EntityResolver;
import org.xml.sax.InputSource;

/**
 * <P>Entity resolver that resolves entities against real disk files, falling back
 * to system resources and finally to an empty input source.
 **/

public class LocalEntityResolver implements EntityResolver {

  /* Public for easy access to file name */
  public String	publicId	= null;
  public String	systemId	= null;

  public InputSource resolveEntity(String publicId, String systemId)
  {
  	InputSource iSource 	= null;
  	this.publicId			= publicId;
  	this.systemId			= systemId;

	try {
			if (systemId != null) {
			  File file	= new File(new URL(systemId).getFile());
			  if (file.exists()) {
			  	iSource = new InputSource(new FileInputStream(file));
			  } else {
			  	String urlFileString= new URL(systemId).getFile();

			  	char slash = urlFileString.charAt(0);
			  	if (slash == '/' || slash == '\\')
			  		urlFileString = urlFileString.substring(1);

					InputStream tempIn = ClassLoader.getSystemResourceAsStream(urlFileString);
					if (tempIn != null)
				  	iSource = new InputSource(tempIn);
				}
			}
		} catch (Exception ex) {
	  }

	  if (iSource == null) {
		StringReader dummyInput = new StringReader("");
		iSource = new InputSource(dummyInput);
  	  }

	  iSource.setSystemId(systemId);
	  iSource.setPublicId(publicId);

  	  return iSource;
	  }
}
