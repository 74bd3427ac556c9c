/*
 * Resolves XML entity references against the inherited content list by matching each content's id
 * to the path part of the requested system id. The first content whose id matches supplies the
 * entity stream. A null return, when nothing matches or the stream is null, lets the SAX parser
 * fall back to its default resolution.
 */
package com.elronor.businessprotocol.ebxml.packager.mime;

import org.apache.xerces.util.URI;
import com.elronor.packager.framework.ContentAdapter;
import com.elronor.packager.framework.ContentList;
import com.elronor.util.VirtualData;

import java.io.IOException;
import java.io.InputStream;

import org.apache.log4j.Logger;
import org.xml.sax.InputSource;
import org.xml.sax.SAXException;

public class NonCanonicalizingEntityResolver extends ContentListEntityResolver {

	static Logger cat = org.apache.log4j.Logger.getLogger(NonCanonicalizingEntityResolver.class.getName());

	public NonCanonicalizingEntityResolver(ContentList contents) {

		super(contents);
	}


	public InputSource resolveEntity(String publicId, String systemId) throws SAXException, IOException {

		try {
			String correctedSystemId = new URI(systemId).getPath();
			InputSource result = null;
			ContentAdapter content = null;
			VirtualData data = null;
			InputStream contentStream;

			for (int index = 0, size = contents.size(); index < size; index++) {

				content = contents.get(index);

				String contentId = content.getContentId();
				
				// Exact, case-sensitive match with no angle brackets added or stripped; contents
				// without an id are skipped.
				if ((contentId != null) && (contentId.equals(correctedSystemId))) {

					cat.debug("resolveEntity resolved cid: "+contentId);
                     	
                    contentStream = content.getStream();
                    if (contentStream != null) {
                    	result = new InputSource(contentStream);
                    }
                    else {
                    	cat.debug("cid " + contentId + " resolved content is null");
                    }

					// Returns on the first match even when its stream is null, so later contents
					// with the same id are never tried.
					return result;					
				}				
			}

			// Reached only when no content id matches.
			return result;
		}
		
		catch (IOException ioe) {			
			cat.debug("Caught IOException while resolving entity, publicId: " + publicId + " systemId: " + systemId, ioe);
			throw ioe;
		}
		catch (Exception e) {
			// Other failures are wrapped so callers see only the exception types resolveEntity
			// declares.
			cat.debug("Caught Exception while resolving entity, publicId: " + publicId + " systemId: " + systemId, e);
			throw new SAXException(e);
		}
	}
}
