package com.elronor.businessprotocol.ebxml.cpa.filesystem;

import com.elronor.businessprotocol.ebxml.cpa.document.CpaDocument;

/**
 * A struct to hold data about entries in the CPA registry file. This class is
 * also used to cache CpaDocument objects in memory if CACHE_CPA_ENTRIES_PROPERTY
 * is set to "true".
 *
 * @see CpaDocument
 */
public class CpaEntry {
    /**
     * Create a new CpaEntry with no values.
     *
     * @param handler
     *            The owning CpaHandlerImpl.
     */
    public CpaEntry(CpaHandlerImpl handler) {
        super();

        // All fields start null. Only the fields set by the chosen constructor hold values.
        this.handler = handler;
        cpaId = null;
        fromPartyId = null;
        toPartyId = null;
        location = null;
        document = null;
    } //--- Constructor (CpaEntry)

    /**
     * Create a new CpaEntry with given values excluding document.
     *
     * @param handler
     *            The owning CpaHandlerImpl.
     * @param id
     *            The CPA id.
     * @param from
     *            The fromPartyId.
     * @param to
     *            The toPartyId.
     * @param uri
     *            The file location.
     */
    public CpaEntry(CpaHandlerImpl handler, String id, String from, String to, String uri) {
        super();

        this.handler = handler;
        cpaId = null;
        fromPartyId = null;
        toPartyId = null;
        location = null;
        document = null;

        // Used when caching is off: location is set and document stays null.
        cpaId = id;
        fromPartyId = from;
        toPartyId = to;
        location = uri;
    } //--- Constructor (CpaEntry)

    /**
     * Create a new CpaEntry with given values.
     *
     * @param handler
     *            The owning CpaHandlerImpl.
     * @param id
     *            The CPA id.
     * @param from
     *            The fromPartyId.
     * @param to
     *            The toPartyId.
     * @param doc
     *            The Cpa document.
     */
    public CpaEntry(CpaHandlerImpl handler, String id, String from, String to, CpaDocument doc) {
        super();

        this.handler = handler;
        cpaId = null;
        fromPartyId = null;
        toPartyId = null;
        location = null;
        document = null;

        // Used when caching is on: document is set and location stays null, so opening a stream
        // for such an entry yields null.
        cpaId = id;
        fromPartyId = from;
        toPartyId = to;
        document = doc;
    } //--- Constructor (CpaEntry)

    /** The CPA id. */
    public String cpaId;
    /** The from partyId. */
    public String fromPartyId;
    /** The to partyId. */
    public String toPartyId;
    /** The URI location of the Cpa file. */
    public String location;
    /** The CpaDocument Object. */
    public CpaDocument document;
    /** The handler that owns this entry. */
    private final CpaHandlerImpl handler;
} //--- Class CpaEntry
