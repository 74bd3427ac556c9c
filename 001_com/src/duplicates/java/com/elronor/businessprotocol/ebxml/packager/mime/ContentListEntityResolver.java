/*
 * Resolves XML external entities against a list of packaged contents by comparing the URI path of
 * the system id with each content id in list order. The first exact match wins: XML content is
 * first read through a canonicalizing text stream into a VirtualData, which is stored back on the
 * content and then handed to the parser. When no id matches, null is returned, so under SAX the
 * parser opens the system id itself.
 */
package com.elronor.businessprotocol.ebxml.packager.mime;

import com.elronor.businessprotocol.xml.util.URI;
import com.elronor.packager.framework.ContentAdapter;
import com.elronor.packager.framework.ContentList;
import com.elronor.packager.framework.ContentType;
import com.elronor.packager.mime.util.CanonicalTextInputStream;
import com.elronor.util.VirtualData;
import com.elronor.util.VirtualDataInputStream;

import java.io.IOException;
import java.io.InputStream;

import org.apache.log4j.Logger;
import org.xml.sax.EntityResolver;
import org.xml.sax.InputSource;
import org.xml.sax.SAXException;

public class ContentListEntityResolver implements EntityResolver {

	static Logger cat = org.apache.log4j.Logger.getLogger(ContentListEntityResolver.class.getName());
	protected ContentList _contents = null;

	public ContentListEntityResolver(ContentList contents) {

		super();
		// Refusing null here lets resolveEntity call size() on the list without a check.
		if (contents == null) {
			throw new IllegalArgumentException("contents is null");
		}			
		_contents = contents;
	}


	public InputSource resolveEntity(String publicId, String systemId) throws SAXException, IOException {

		try {

			// Only the path takes part in matching, so the scheme is ignored; any exception from
			// parsing the id is wrapped in a SAXException below.
			String correctedSystemId = new URI(systemId).getPath();
			InputSource result = null;
			ContentAdapter content = null;
			VirtualData data = null;
			InputStream contentStream;

			// Ids are compared with equals, so matching is case-sensitive, and with duplicate ids
			// only the first entry is used.
			for (int index = 0, size = _contents.size(); index < size; index++) {

				content = (ContentAdapter)_contents.get(index);
				String contentId = content.getContentId();
				
				if ((contentId != null) && (contentId.equals(correctedSystemId))) {

					cat.debug("resolveEntity resolved cid: "+contentId);

					// canonicalize XML content
					String enc = null;	
					if (content.getType().equals(ContentType.XML)) {
						cat.debug("resolveEntity canonicalizing XML content of cid: "+contentId);
						InputStream canonicalContentStream = new CanonicalTextInputStream(content.getStream());
						data = new VirtualData();
						data.readFrom(canonicalContentStream);
						canonicalContentStream.close();
						// readFrom has drained the original stream, so the content's data is
						// replaced with the canonical copy that the parser receives.
						content.setData(data);
						contentStream = new VirtualDataInputStream(data);
					}
					else {
						contentStream = content.getStream();
					}
					
					result = new InputSource(contentStream);
					return result;					
				}				
			}

			return result;
		}
		catch (IOException ioe) {
			cat.debug("Caught IOException while resolving entity, publicId: " + publicId + " systemId: " + systemId, ioe);
			throw ioe;
		}
		catch (Exception e) {
			cat.debug("Caught Exception while resolving entity, publicId: " + publicId + " systemId: " + systemId, e);
			throw new SAXException(e);
		}
	}
}
