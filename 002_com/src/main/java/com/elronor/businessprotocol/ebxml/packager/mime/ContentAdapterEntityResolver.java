package com.elronor.businessprotocol.ebxml.packager.mime;

import com.elronor.packager.framework.ContentAdapter;
import com.elronor.packager.framework.ContentList;

import java.io.IOException;
import java.io.InputStream;

import org.apache.log4j.Category;
import org.apache.xerces.util.URI;
import org.xml.sax.InputSource;
import org.xml.sax.SAXException;

/**
 * Implementation of EntityResolver to resolve entities via a ContentAdapter. This class extends the
 * ContentListEntityResolver but the resolveEntity is overridden so that the canonicalization is not
 * done for any XML content.
 */
public class ContentAdapterEntityResolver extends ContentListEntityResolver {
    /** log4j log category */
    static Category adapterLog = Category.getInstance(ContentAdapterEntityResolver.class.getName());

    /**
     * A null list is rejected by the superclass constructor.
     */
    public ContentAdapterEntityResolver(ContentList cont) {
        super(cont);
    }

    /**
     * Search for a content whose Control-Id header is the same as the requested URI, and returns an
     * InputSource for the data, logging an Exception if one occurs
     * 
     * @see org.xml.sax.EntityResolver for details.
     */
    public InputSource resolveEntity(String publicId, String systemId) throws SAXException,
            IOException {
        InputSource source = null;

        try {
            URI uri = new URI(systemId);
            String controlId = uri.getPath();
            InputStream stream = null;
            int contentLength = contents.size();
            String controlId2 = null;
            ContentAdapter cont = null;
            for (int index = 0; index < contentLength; index++) {
                cont = contents.get(index);
                controlId2 = cont.getControlId();
                if ((controlId2 != null) && (controlId2.equals(controlId))) {
                    if (adapterLog.isDebugEnabled()) {
                        adapterLog.debug("resolveEntity resolved cid: " + controlId2);
                    }
                    // The stream is returned as stored, without canonicalization, and the
                    // content's data is left unchanged.
                    stream = cont.getStream();

                    // If the matching content has no stream, null is returned and the parser falls
                    // back to its own resolution of the system id.
                    if (stream != null) {
                        source = new InputSource(stream);
                    } else {
                        if (adapterLog.isDebugEnabled()) {
                            adapterLog.debug("cid " + controlId2 + " resolved content is null");
                        }

                    }
                    // The search returns at the first matching Control-Id even when its stream is
                    // null. Later contents with the same id are never tried.
                    return source;
                }
            }

        } catch (IOException iox) {
            // Failures are logged at debug level only, but are still rethrown.
            adapterLog.debug("Caught IOException while resolving entity, publicId: " + publicId
                    + " systemId: " + systemId, iox);
            throw iox;
        } catch (Exception exc) {
            adapterLog.debug("Caught Exception while resolving entity, publicId: " + publicId
                    + " systemId: " + systemId, exc);
            throw new SAXException(exc);
        }

        return source;
    }
}
