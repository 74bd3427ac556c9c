package com.elronor.businessprotocol.ebxml.packager.mime;

import com.elronor.businessprotocol.xml.util.URI;

import java.io.IOException;

import javax.mail.internet.MimeBodyPart;
import javax.mail.internet.MimeMultipart;

import org.apache.log4j.Logger;
import org.xml.sax.EntityResolver;
import org.xml.sax.InputSource;
import org.xml.sax.SAXException;

public class MimeMultipartEntityResolver implements EntityResolver {

	static Logger cat = org.apache.log4j.Logger.getLogger(MimeMultipartEntityResolver.class.getName());

	private MimeMultipart _message = null;

	/**
	 * A null message is not rejected here. It fails on the first resolveEntity call, where it
	 * surfaces as a SAXException.
	 */
	public MimeMultipartEntityResolver(MimeMultipart message) {

		super();
		_message = message;
	}


	public InputSource resolveEntity(String publicId, String systemId) throws SAXException, IOException {

		try {
			// look the part up by its bracketed content id first, then by the bare path
			String path = new URI(systemId).getPath();
			// Content-ID headers normally carry angle brackets, so the bracketed form is tried
			// first.
			String correctedSystemId = "<"+path+">";
			MimeBodyPart bodyPart = (MimeBodyPart) _message.getBodyPart(correctedSystemId);
			
			if (bodyPart == null) {
				correctedSystemId = path;
				bodyPart = (MimeBodyPart) _message.getBodyPart(correctedSystemId);
			}			
			// The stream is decoded for Content-Transfer-Encoding, so the parser gets the
			// entity content of the part. A null result lets the parser fall back to default
			// resolution.
			InputSource result = (bodyPart != null) ? new InputSource(bodyPart.getInputStream()) : null;
			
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
