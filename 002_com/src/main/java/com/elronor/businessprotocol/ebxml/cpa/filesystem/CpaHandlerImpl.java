package com.elronor.businessprotocol.ebxml.cpa.filesystem;

import com.elronor.businessprotocol.ebxml.cpa.CpaDataException;
import com.elronor.businessprotocol.ebxml.cpa.CpaHandler;
import com.elronor.businessprotocol.ebxml.cpa.document.CpaDocument;

import java.io.BufferedInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.MalformedURLException;
import java.net.URL;
import java.util.Hashtable;
import java.util.List;

import org.xml.sax.InputSource;
import org.xml.sax.SAXException;
import org.xml.sax.XMLReader;
import org.xml.sax.helpers.XMLReaderFactory;

/**
 * This class is responsible for the implementation of the CpaHandler interface.
 *
 * @see CpaHandler
 */
public class CpaHandlerImpl implements CpaHandler {
    //--- Constants
    /** The property name for the location of the CPA registry */
    public static final String CPA_REGISTRY_PROPERTY = "CpaRegistry";

    /** The property name for whether to cache Cpa entries */
    public static final String CACHE_CPA_ENTRIES_PROPERTY = "CacheCpaEntries";

    /** The property name for whether to validate a CPA document */
    public static final String VALIDATE_CPA_PROPERTY = "validateCpa";

    /** Data Members */
    protected Hashtable properties = null;

    /**
     * Filled by loadEntries. It stays null until setProperties succeeds, and every lookup throws
     * CpaDataException while it is null.
     */
    protected List entries = null;
    /**
     * Read by CpaRegistryHandler while the registry is parsed. It decides whether each entry holds
     * a parsed CpaDocument or only a location.
     */
    protected boolean cacheEnabled = false;
    protected boolean validationEnabled = false;

    //--- Constructors
    /**
     * Create a new CpaHandlerImpl.
     */
    public CpaHandlerImpl() {
        super(); // Explicit no-arg call

    } //--- Constructor

    /**
     * @return The list of properties and values used to initialize this plugin.
     */
    public Hashtable getProperties() {
        return properties;
    } //--- getProperties()

    /**
     * Initialize the plugin with the list of properties.
     *
     * @param properties
     *            A Hashtable of name/value String pairs. Should NEVER be null.
     */
    public void setProperties(Hashtable properties) throws CpaDataException {
        if (properties == null) {
            throw new IllegalArgumentException("properties cannot be null");
        }

        // Stored before the check below, so getProperties returns this table even when the
        // registry property is missing and an exception follows.
        this.properties = properties;
        StringBuffer err = null;

        String temp = (String) this.properties.get(CPA_REGISTRY_PROPERTY);
        // An empty string counts as missing, the same as null.
        if (temp == null || temp.length() <= 0) {
            err = new StringBuffer("Required property: ");
            err.append(CPA_REGISTRY_PROPERTY);
            err.append(" = ");
            err.append(temp);
            throw new CpaDataException(err.toString());
        } else {
            String cache = (String) properties.get(CACHE_CPA_ENTRIES_PROPERTY);
            String validate = (String) properties.get(VALIDATE_CPA_PROPERTY);

            // Only "true", in any case, enables caching. Any other value leaves the flag as it
            // was.
            if (cache != null && cache.equalsIgnoreCase("true")) {
                cacheEnabled = true;
            }

            if (validate != null) {
                // Boolean.valueOf is true only for "true", ignoring case. Any other value, such as
                // "yes", turns validation off.
                validationEnabled = Boolean.valueOf(validate).booleanValue();
            }

            // Must run after both flags are set, because the registry parser reads them while
            // building each entry. Entries are not rebuilt if the flags change later.
            entries = loadEntries(temp);
        } //--- End ELSE
    } //--- setProperties()

    /**
     * Retrieves a CPA document from this subsystem and returns it as an
     * InputStream. If the CPA ID cannot be found, null is returned.
     *
     * @param cpaId
     *            A <code>String</code> containing the CPA ID.
     * @return An InputStream containing the CPA document.
     * @exception com.elronor.businessprotocol.ebxml.cpa.CpaDataException
     *                If the CPA cannot be retrieved.
     */
    public InputStream getInputStream(String cpaId) throws CpaDataException {
        InputStream stream = null;

        try {
            // The caller owns the returned stream and must close it; null means no entry matched.
            // An IllegalArgumentException for a null cpaId reaches the caller wrapped in
            // CpaDataException.
            stream = openCpaStream(cpaId);
        } catch (CpaDataException err) {
            throw err;
        } catch (Exception err) {
            throw new CpaDataException("Error getting CPA InputStream", err);
        }

        return stream;
    } //--- getInputStream()

    /**
     * Retrieves a CPA document from this subsystem and returns it as an
     * InputStream. If either fromPartyId or toPartyId cannot be found, null is
     * returned.
     *
     * @param fromPartyId
     *            A <code>String</code> containing the "from" party ID.
     * @param toPartyId
     *            A <code>String</code> containing the "to" party ID.
     * @return An InputStream containing the CPA document.
     * @exception com.elronor.businessprotocol.ebxml.cpa.CpaDataException
     *                If the CPA cannot be retrieved.
     */
    public InputStream getInputStream(String fromPartyId, String toPartyId)
            throws CpaDataException {
        InputStream stream = null;

        try {
            stream = openCpaStreamForParties(fromPartyId, toPartyId);
        } catch (CpaDataException err) {
            throw err;
        } catch (Exception err) {
            throw new CpaDataException("Error getting CPA InputStream", err);
        }

        return stream;
    } //--- getInputStream()

    /**
     * Retrieves a CPA document from this subsystem and returns it as a
     * CpaDocument object. If the CPA ID cannot be found, null is returned.
     *
     * @param cpaId
     *            A <code>String</code> containing the CPA ID.
     * @return A <code>CpaDocument</code> object or null if not found.
     * @exception com.elronor.businessprotocol.ebxml.cpa.CpaDataException
     *                If the CPA cannot be retrieved.
     */
    public CpaDocument getDocument(String cpaId) throws CpaDataException {
        CpaDocument doc = null;

        try {
            // With caching, the same CpaDocument instance parsed at load time is returned on every
            // call. Without it, the file is read and parsed anew each time.
            if (cacheEnabled) {
                doc = loadCpaDocument(cpaId);
            } else {
                InputStream istream = openCpaStream(cpaId);
                if (istream != null) {
                    doc = new CpaDocument(istream, validationEnabled);
                }
            }
        } catch (CpaDataException err) {
            throw err;
        } catch (Exception err) {
            throw new CpaDataException("Error getting CPA document");
        }

        return doc;
    } //--- getDocument()

    /**
     * Retrieves a CPA document from this subsystem and returns it as a
     * CpaDocument object. If either fromPartyId or toPartyId cannot be
     * found, null is returned.
     *
     * @param fromPartyId
     *            A <code>String</code> containing the "from" party ID.
     * @param toPartyId
     *            A <code>String</code> containing the "to" party ID.
     * @return A <code>CpaDocument</code> object or null if not found.
     * @exception com.elronor.businessprotocol.ebxml.cpa.CpaDataException
     *                If the CPA cannot be retrieved.
     */
    public CpaDocument getDocument(String fromPartyId, String toPartyId)
            throws CpaDataException {
        CpaDocument doc = null;

        try {
            if (cacheEnabled) {
                doc = loadCpaDocumentForParties(fromPartyId, toPartyId);
            } else {
                InputStream istream = openCpaStreamForParties(fromPartyId,
                        toPartyId);
                if (istream != null) {
                    doc = new CpaDocument(istream, validationEnabled);
                }
            }
        } catch (CpaDataException err) {
            throw err;
        } catch (Exception err) {
            throw new CpaDataException(
                    "Error getting CPA document for sender: " + fromPartyId
                            + " and receiver: " + toPartyId, err);
        }

        return doc;
    } //--- getDocument()

    /**
     * Load the list of entries in the location specified by property name
     * <code>CPA_REGISTRY_PROPERTY</code>.
     *
     * @param location
     *            The CPA registry location, as a URL or a file path.
     */
    protected List loadEntries(String location) throws CpaDataException {
        List list = null;

        try {
            XMLReader parser = null;
            try {
                // If no default SAX driver can be created, this falls back to naming the Xerces
                // parser. If that class is also absent, the error surfaces as a registry parse
                // failure.
                parser = XMLReaderFactory.createXMLReader();
            } catch (SAXException err) {
                // Try specific parser
                parser = XMLReaderFactory
                    .createXMLReader("org.apache.xerces.parsers.SAXParser");
            } //--- End CATCH block

            // Do not resolve external entities in the registry file
            disableExternalEntities(parser);

            CpaRegistryHandler handler = new CpaRegistryHandler(this);
            parser.setContentHandler(handler);

            InputSource source = null;

            try {
                // The location is tried as a URL first. A string without a known protocol, such as
                // a plain file path, throws MalformedURLException and is opened as a file instead.
                URL url = new URL(location);
                source = new InputSource(url.openStream());
            } catch (MalformedURLException merr) {
                File file = new File(location);
                source = new InputSource(new BufferedInputStream(
                        new FileInputStream(file)));
            } //--- End CATCH block

            // Parse the CPA registry file.
            try {
                parser.parse(source);
            } finally {
                try {
                    source.getByteStream().close();
                } catch (IOException ignore) {
                    // Nothing more can be done with the stream
                }
            }
            // Entries keep the registry's document order, which decides which entry wins when IDs
            // repeat.
            list = handler.getEntries();
        } catch (Exception err) {
            throw new CpaDataException("Error parsing CpaRegistry XML file",
                    err);
        } //--- End CATCH block

        return list;
    } //--- loadEntries()

    /**
     * Turn off external entity resolution where the parser supports it.
     *
     * @param parser
     *            The SAX parser.
     */
    private void disableExternalEntities(XMLReader parser) {
        try {
            // Both features share one try block, so if the first is rejected the second is not
            // attempted. Parsing then runs with the parser's default entity handling.
            parser.setFeature(
                    "http://xml.org/sax/features/external-general-entities",
                    false);
            parser.setFeature(
                    "http://xml.org/sax/features/external-parameter-entities",
                    false);
        } catch (SAXException err) {
            // Feature not supported by this parser
        }
    } //--- disableExternalEntities()

    /**
     * Create an InputStream from a URL.
     *
     * @param url
     *            A URL.
     */
    protected InputStream openUrlStream(String url) throws IOException {
        InputStream stream = null;

        // A null or empty location yields null rather than an exception. Unlike the registry
        // location, this must be a URL, since a plain path throws MalformedURLException.
        if (url != null && url.length() != 0) {
            URL InternetURL = new URL(url);
            stream = InternetURL.openStream();
        }

        return stream;
    } //--- openUrlStream()

    /**
     * Open an InputStream for the CPA document specified by CPA ID.
     *
     * @param cpaId
     *            The CPA ID.
     */
    protected InputStream openCpaStream(String cpaId) throws CpaDataException,
            IOException {
        // Null is rejected before lookup because findEntryById calls cpaId.equals.
        if (cpaId == null) {
            throw new IllegalArgumentException("cpaId cannot be null");
        }

        if (entries == null) {
            throw new CpaDataException("List of CPA entries is null");
        }

        // Open a stream for the Cpa file specified by the CPA ID.
        InputStream stream = null;
        String location = null;
        CpaEntry entry = null;
        entry = findEntryById(cpaId);

        if (entry != null) {
            location = entry.location;
        }

        // Entries created while caching was enabled carry no location, so in that mode this
        // returns null for every ID.
        if (location != null) {
            stream = openUrlStream(location);
        }

        return stream;
    } //--- openCpaStream()

    /**
     * Open an InputStream for the CPA document matching the Party IDs provided.
     *
     * @param fromPartyId
     *            The "from" party ID.
     * @param toPartyId
     *            The "to" party ID.
     */
    protected InputStream openCpaStreamForParties(String fromPartyId,
            String toPartyId) throws CpaDataException, IOException {
        if (fromPartyId == null) {
            throw new IllegalArgumentException("fromPartyId cannot be null");
        }

        if (toPartyId == null) {
            throw new IllegalArgumentException("toPartyId cannot be null");
        }

        if (entries == null) {
            throw new CpaDataException("List of CPA entries is null");
        }

        // Open a stream for the Cpa file matching the party IDs.
        InputStream stream = null;
        String location = null;
        CpaEntry entry = null;
        entry = findEntryForParties(fromPartyId, toPartyId);

        if (entry != null) {
            location = entry.location;
        }

        if (location != null) {
            stream = openUrlStream(location);
        }

        return stream;
    } //--- openCpaStreamForParties()

    /**
     * Get the CPA specified by CPA ID.
     *
     * @param cpaId
     *            The ID of the CPA requested
     * @return CpaDocument for the CPA id
     */
    protected CpaDocument loadCpaDocument(String cpaId)
            throws CpaDataException, IOException {
        CpaDocument doc = null;

        if (cpaId == null) {
            throw new IllegalArgumentException("cpaId cannot be null");
        }

        if (entries == null) {
            throw new CpaDataException("List of CPA entries is null");
        }

        // Find the requested entry
        CpaEntry entry = null;
        entry = findEntryById(cpaId);
        // Entries created while caching was disabled carry no document, so this returns null for
        // them. getDocument calls this only when caching is enabled.
        if (entry != null) {
            doc = entry.document;
        }

        return doc;
    } //--- loadCpaDocument()

    /**
     * Get the CPA specified by the "from" and "to" party IDs.
     *
     * @param fromPartyId
     *            The "from" party ID.
     * @param toPartyId
     *            The "to" party ID.
     * @return CpaDocument for the CPA id or null
     */
    protected CpaDocument loadCpaDocumentForParties(String fromPartyId,
            String toPartyId) throws CpaDataException, IOException {
        CpaDocument doc = null;

        if (fromPartyId == null) {
            throw new IllegalArgumentException("fromPartyId cannot be null");
        }

        if (toPartyId == null) {
            throw new IllegalArgumentException("toPartyId cannot be null");
        }

        if (entries == null) {
            throw new CpaDataException("List of CPA entries is null");
        }

        // Find the requested entry
        CpaEntry entry = null;
        entry = findEntryForParties(fromPartyId, toPartyId);
        if (entry != null) {
            doc = entry.document;
        }

        return doc;
    } //--- loadCpaDocumentForParties()

    /**
     * Locate an entry by CPA ID.
     *
     * @return The CPA entry.
     */
    protected CpaEntry findEntryById(String cpaId) {
        CpaEntry entry = null;
        // Find the requested CPA entry
        int numEntries = entries.size();

        for (int i = 0; i < numEntries; i++) {
            entry = (CpaEntry) entries.get(i);
            // The first matching entry in registry order wins, and later entries with the same ID
            // are never returned. Entries with a null ID never match.
            if (cpaId.equals(entry.cpaId)) {
                // Found it
                break;
            }

            // Cleared so that a search ending without a match returns null instead of the last
            // entry examined.
            entry = null;
        } //--- End FOR loop

        return entry;
    } //--- findEntryById()

    /**
     * Locate an entry by the Party IDs.
     *
     * @return The CPA entry.
     */
    protected CpaEntry findEntryForParties(String fromPartyId, String toPartyId) {
        CpaEntry entry = null;
        // Find the requested CPA entry
        int numEntries = entries.size();

        for (int i = 0; i < numEntries; i++) { // Match is either from:from and to:to or from:to and to:from
            entry = (CpaEntry) entries.get(i);
            // Direction is ignored: a request from A to B also matches an entry registered from B
            // to A. The first match in registry order wins, and entries with a null party ID never
            // match.
            if ((fromPartyId.equals(entry.fromPartyId) && toPartyId
                    .equals(entry.toPartyId))
                    || (fromPartyId.equals(entry.toPartyId) && toPartyId
                            .equals(entry.fromPartyId))) {
                // Found it
                break;
            }

            entry = null;
        } //--- End FOR loop

        return entry;
    } //--- findEntryForParties()
} //--- Class CpaHandlerImpl
