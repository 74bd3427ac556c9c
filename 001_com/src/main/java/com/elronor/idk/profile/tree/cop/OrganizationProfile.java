package com.elronor.idk.profile.tree.cop;

import com.elronor.xml.XmlHelper;
import com.elronor.xml.tree.ElementException;

import org.dom4j.Element;
import org.w3c.dom.Node;

/**
 * The xml root node mapped to an object form. This class is used
 * to parse organization profile files, and represents all elements
 * that will be found in the root of the document.
 */
public class OrganizationProfile extends AbstractCommentableElement {

    /**
     * Construct an uninitialized OrganizationProfile.
     * No id or anything else.
     */
    public OrganizationProfile() {
        // Only this constructor stamps the xsi:schemaLocation attribute; the element and node
        // constructors leave an existing element's attributes as they are.
        super(CopConstant.ORGANIZATION_PROFILE);
        // getSchemaLocation is called from the constructor, so an override in a subclass runs
        // before that subclass's fields are set.
        XmlHelper.setAttribute(element,
                               "schemaLocation",
                               getSchemaLocation(),
                               CopConstant.NS_XSI);
    }

    /**
     * Construct a OrganizationProfile with a id, but no
     * other child elements.
     *
     * @param  orgId  Organization id.
     */
    public OrganizationProfile(final String orgId) {
        // this() runs first so the schema location attribute is present before the id is set.
        this();
        setOrganizationId(orgId);
    }

    /**
     * Construct a OrganizationProfile from an existing DOM
     * element.
     *
     * @param  el  DOM element to be used.
     */
    public OrganizationProfile(Element el) {
        super(el);
    }

    /**
     * Construct a OrganizationProfile from an existing DOM node.
     *
     * @param  node  DOM element to be used.
     */
    public OrganizationProfile(final Node node)
                        throws ElementException {
        super(node);
    }

    /**
     * Initialize element names for explicit access.
     */
    protected void init() {
        // Let the super class initialize first
        super.init();

        // Register all of the possible element names
        registerName(CopConstant.ADMINISTRATIVE_INFO);
        // The organization id is an attribute, not a child, so it is not registered here.
        registerName(CopConstant.ROUTING_IDS);
        registerName(CopConstant.BROKER_ID);
        registerName(CopConstant.COMMUNITIES);
        registerName(CopConstant.TRANSPORTS);
        registerName(CopConstant.CERTIFICATES);
        registerName(CopConstant.BUSINESS_PROTOCOLS);
    }

    /**
     * Sets the id of the hosting organization.
     * If <code>null</code>, it will remove any current value.
     */
    public void setOrganizationId(final String id) {
        // The id is the ID attribute on the root element itself.
        XmlHelper.setAttribute(element, CopConstant.ID, id);
    }

    /**
     * Return the id of the hosting organization.
     *
     * @return  The id of the hosting organization or <code>null</code>
     *          if not set.
     */
    public String getOrganizationId() {
        return XmlHelper.getAttributeValue(element, CopConstant.ID);
    }

    /**
     * Accessor for the administrative information for this
     * organization. <code>null</code> will remove a current
     * AdministrativeInfo element.
     */
    public void setAdministrativeInfo(final AdministrativeInfo info) {
        // Passing null removes the AdministrativeInfo child.
        setChild(CopConstant.ADMINISTRATIVE_INFO, info);
    }

    /**
     * Accessor for the administrative information for this
     * organization. <code>null</code> is returned if there
     * is not an administrative information element for this
     * organization.
     */
    public AdministrativeInfo getAdministrativeInfo() {
        // Returns null when there is no AdministrativeInfo child.
        final AdministrativeInfo info = (AdministrativeInfo) getChildAs(CopConstant.
                                                                        ADMINISTRATIVE_INFO,
                                                                        AdministrativeInfo.class);
        return info;
    }

    /**
     * Accessor for the routing IDs for this organization.
     * A <code>null</code> value will remove a current
     * routing IDs element.
     */
    public void setRoutingIds(final RoutingIds ids) {
        setChild(CopConstant.ROUTING_IDS, ids);
    }

    /**
     * Accessor for the routing IDs for this organization.
     */
    public RoutingIds getRoutingIds() {
        // Returns null when there is no RoutingIds child.
        final RoutingIds ids = (RoutingIds) getChildAs(CopConstant.ROUTING_IDS,
                                                       RoutingIds.class);
        return ids;
    }

    /**
     * Identifies the broker for this organization. <code>null</code>
     * will remove a current brokerId element.
     */
    public void setBrokerId(final String id) {
        // This writes through XmlHelper directly while the getter uses getChildText; both address
        // the same BROKER_ID child.
        XmlHelper.setChildText(element, CopConstant.BROKER_ID, id);
    }

    /**
     * Return the id of the broker for this organization.
     */
    public String getBrokerId() {
        return getChildText(CopConstant.BROKER_ID);
    }

    /**
     * Accessor for the communities for this organization.
     * A <code>null</code> value will remove a current
     * communities element.
     */
    public void setCommunities(final Communities community) {
        setChild(CopConstant.COMMUNITIES, community);
    }

    /**
     * Accessor for the communities for this organization.
     */
    public Communities getCommunities() {
        // Returns null when there is no Communities child.
        final Communities com = (Communities) getChildAs(CopConstant.COMMUNITIES,
                                                         Communities.class);
        return com;
    }

    /**
     * Accessor for the transports for this organization.
     * A <code>null</code> value will remove a current
     * transports element.
     */
    public void setTransports(final Transports trans) {
        setChild(CopConstant.TRANSPORTS, trans);
    }

    /**
     * Accessor for the transports for this organization.
     */
    public Transports getTransports() {
        // Returns null when there is no Transports child.
        final Transports trans = (Transports) getChildAs(CopConstant.TRANSPORTS,
                                                         Transports.class);
        return trans;
    }

    /**
     * Accessor for the certificates for this organization.
     * A <code>null</code> value will remove a current
     * certificates element.
     */
    public void setCertificates(final Certificates certs) {
        setChild(CopConstant.CERTIFICATES, certs);
    }

    /**
     * Accessor for the certificates for this organization.
     */
    public Certificates getCertificates() {
        // Returns null when there is no Certificates child.
        final Certificates certs = (Certificates) getChildAs(CopConstant.CERTIFICATES,
                                                             Certificates.class);
        return certs;
    }

    /**
     * Accessor for the business protocols for this organization.
     * A <code>null</code> value will remove a current
     * business protocols element.
     */
    public void setBusinessProtocols(final BusinessProtocols protocols) {
        setChild(CopConstant.BUSINESS_PROTOCOLS, protocols);
    }

    /**
     * Accessor for the business protocols for this organization.
     */
    public BusinessProtocols getBusinessProtocols() {
        // Returns null when there is no BusinessProtocols child.
        final BusinessProtocols protocols = (BusinessProtocols) getChildAs(CopConstant.
                                                                           BUSINESS_PROTOCOLS,
                                                                           BusinessProtocols.class);
        return protocols;
    }

    /**
     * Return the URL for the schema location for this
     * xml content.
     */
    public String getSchemaLocation() {
        // This returns SCHEMA_LOCATION, whereas OrganizationProfileDocument.getSchemaLocation
        // returns URI_COP; the two are separate constants.
        return CopConstant.SCHEMA_LOCATION.getValue();
    }
}
