package com.elronor.businessprotocol.ebxml.packager.mime;

import java.io.IOException;

import javax.mail.internet.MimeBodyPart;
import javax.mail.internet.MimeMultipart;

import org.apache.log4j.Category;
import org.apache.xerces.util.URI;
import org.xml.sax.EntityResolver;
import org.xml.sax.InputSource;
import org.xml.sax.SAXException;

/**
 * Implementation of EntityResolver to resolve entities.
 */
public class MimeMultipartEntityResolver implements EntityResolver {
    /** log4j log category */
    static Category log = Category.getInstance(MimeMultipartEntityResolver.class.getName());

    /** reference to the MimeMultipart used for resolving entities. */
    private MimeMultipart multipart = null;

    /**
     * Creates a new MimeMultipartEntityResolver to resolve content from a MimeMultipart
     * 
     * @param multipart the MimeMultipart content from which to resolve the entity.
     */
    public MimeMultipartEntityResolver(MimeMultipart multipart) {
        // A null multipart is accepted here. resolveEntity then fails with a NullPointerException
        // wrapped in SAXException.
        this.multipart = multipart;
    }

     /**
      * Resolves the entity from the body part whose Content-ID matches the path of the system id.
     * @see org.xml.sax.EntityResolver#resolveEntity(java.lang.String,
      * java.lang.String)
     */
     public InputSource resolveEntity(String publicId, String systemId) throws SAXException,
             IOException {
         InputSource source = null;

         try {
             URI uri = new URI(systemId);
             String cid = uri.getPath();

             // first, see if it is there as an absolute
             String cid2 = "<" + cid + ">";
             // The bracketed Content-ID is tried first and the bare path second, e.g. path "part1"
             // looks up "<part1>" and then "part1".
             MimeBodyPart part = (MimeBodyPart) multipart.getBodyPart(cid2);
             if (part == null) {
                // now, see if it is there as a relative
                part = (MimeBodyPart) multipart.getBodyPart(cid);
             }

             if (part != null) {
                 // The stream is decoded for Content-Transfer-Encoding, so the parser gets the
                 // entity content of the part.
                 source = new InputSource(part.getInputStream());
             }
         } catch (IOException iox) {
             log.debug("Caught IOException while resolving entity, publicId: " + publicId
                     + " systemId: " + systemId, iox);
             throw iox;
         } catch (Exception exc) {
             log.debug("Caught Exception while resolving entity, publicId: " + publicId
                     + " systemId: " + systemId, exc);
             throw new SAXException(exc);
         }

         // null means no part matched. Under SAX the parser then resolves the system id itself.
         return source;
     }
}
