package com.elronor.businessprotocol.ebxml.packager.mime;

import com.elronor.packager.framework.ContentAdapter;
import com.elronor.packager.framework.ContentList;
import com.elronor.packager.framework.ContentType;
import com.elronor.packager.mime.util.CanonicalTextInputStream;
import com.elronor.util.VirtualData;
import com.elronor.util.VirtualDataInputStream;

import java.io.IOException;
import java.io.InputStream;

import org.apache.log4j.Category;
import org.apache.xerces.util.URI;
import org.xml.sax.EntityResolver;
import org.xml.sax.InputSource;
import org.xml.sax.SAXException;

/**
 * Implementation of EntityResolver that resolves entities from a content list by matching the
 * Content-Id of each content against the path of the requested system identifier. XML content is
 * canonicalized before it is returned.
 * 
 * 
 */
public class ContentListEntityResolver implements EntityResolver {
    /** log4j log category. */
    static Category resolverLog =
            Category.getInstance(ContentListEntityResolver.class.getName());

    /** reference to the content list used for this resolver. */
    protected ContentList contents = null;

    /**
     * Creates a new ContentListEntityResolver by setting the content to attempt to resolve.
     * 
     * @param cont the content to resolve.
     */
    public ContentListEntityResolver(ContentList cont) {
        // A null list is rejected here, so resolveEntity can use contents without checking.
        if (cont == null) {
            throw new IllegalArgumentException("contents is null");
        }

        contents = cont;
    }

    /**
     * Searches for content having a Content-Id that is the same as the requested URI, and
     * returns an InputSource for the data, logging an Exception if one occurs.
     * 
     * @param publicId The public identifier of the external entity being referenced, or null if
     *            none was supplied.
     * @param systemId The system identifier of the external entity being referenced.
     * @return An InputSource object describing the new input source.
     * @exception SAXException Unhandled exceptions are wrapped inside SAXException objects.
     * @exception IOException An I/O error occurred.
     * @see org.xml.sax.EntityResolver#resolveEntity(String, String)
     * @see org.xml.sax.EntityResolver
     * @see org.xml.sax.SAXException
     */
    public InputSource resolveEntity(String publicId, String systemId) throws SAXException,
            IOException {
        InputSource source = null;

        try {
            // Only the path of the system id is compared with each Content-Id. The scheme and
            // other URI parts are ignored.
            URI uri = new URI(systemId);
            String controlId = uri.getPath();
            InputStream stream = null;
            int contentLength = contents.size();
            String controlId2 = null;
            ContentAdapter cont = null;
            for (int index = 0; index < contentLength; index++) {
                cont = contents.get(index);
                controlId2 = cont.getContentId();
                // Contents without a Content-Id are skipped, and the first match wins.
                if ((controlId2 != null) && (controlId2.equals(controlId))) {
                    if (resolverLog.isDebugEnabled()) {
                        resolverLog.debug("resolveEntity resolved cid: " + controlId2);
                    }

                    if (cont.getType().equals(ContentType.XML)) // canonicalize xml
                    {
                        if (resolverLog.isDebugEnabled()) {
                            resolverLog.debug("resolveEntity canonicalizing XML content of cid: "
                                    + controlId2);
                        }

                        // extra step to canonicalize content.
                        InputStream rawData = cont.getStream();
                        // The canonical bytes are fully read into a VirtualData before they are
                        // returned.
                        CanonicalTextInputStream cis =
                                new CanonicalTextInputStream(rawData);
                        VirtualData data = new VirtualData();
                        data.readFrom(cis);
                        // The content's data is replaced by the canonical form, so later reads of
                        // this content see canonical XML.
                        cont.setData(data);

                        InputStream newStream = new VirtualDataInputStream(data);

                        stream = newStream;
                    } else {
                        stream = cont.getStream();
                    }
                    source = new InputSource(stream);
                    break;
                }
            }
        } catch (IOException iox) {
            resolverLog.error("Caught IOException while resolving entity, publicId: " + publicId
                    + " systemId: " + systemId, iox);
            // An IOException is rethrown as it is, while other exceptions are wrapped in
            // SAXException.
            throw iox;
        } catch (Exception exc) {
            resolverLog.error("Caught Exception while resolving entity, publicId: " + publicId
                    + " systemId: " + systemId, exc);
            throw new SAXException(exc);
        }

        // null means no content matched. Under SAX the parser then opens the system id itself.
        return source;
    }
}
