/*
 * Resolves XML entities for a SAX parser by reading the system id as a URL. It tries the URL's
 * path as a local file, then the same path without a leading slash as a system class-path
 * resource. If every lookup fails, it returns a source over an empty string, so a missing entity
 * reads as empty. The public and system ids are set on every result.
 */
package com.elronor.cybervan.helper;

import java.io.File;
import java.io.FileInputStream;
import java.io.InputStream;
import java.io.StringReader;
import java.net.URL;

import org.xml.sax.EntityResolver;
import org.xml.sax.InputSource;

/**
 * Resolves entities from the local file system or the system class path,
 * falling back to an empty source.
 */
public class ResourceEntityResolver implements EntityResolver {

    public ResourceEntityResolver() {
    }

    /**
     * Record the ids from the latest call; they are overwritten on each call, even when nothing is
     * found.
     */
    public String lastPublicId = null;
    public String lastSystemId = null;

    public InputSource resolveEntity(String publicId, String systemId) {
		InputSource inp = null;

		lastPublicId = publicId;
		lastSystemId = systemId;

		try {
			if (systemId != null) {
				File propFile = new File(new URL(systemId).getFile());
				if ( propFile.exists() ) {
					InputStream is = new FileInputStream(propFile);
					inp = new InputSource(is);
				}
				else {
					String lookup = new URL(systemId).getFile();
					int pos = 0;
					// For "file:/cfg/a.dtd" the lookup becomes "cfg/a.dtd"; an empty path makes
					// charAt throw, and the catch yields the empty source.
					char ch = lookup.charAt(pos);
					if (ch == '/' || ch == '\\') {
						lookup = lookup.substring(1);
					}
					InputStream msgStream = ClassLoader.getSystemResourceAsStream(lookup);
					if ( msgStream != null )
						inp = new InputSource(msgStream);
				}
			}
		} catch (Exception ex) {
			inp = null;
		}
		if ( null == inp ) {
			StringReader strReader = new StringReader("");
			inp = new InputSource(strReader);
		}
		inp.setSystemId(systemId);
		inp.setPublicId(publicId);
		return inp;
	}

}
