package com.elronor.businessprotocol.ebxml.cpa.document;

import com.elronor.businessprotocol.ebxml.document.DocumentException2;
import com.elronor.businessprotocol.ebxml.document.EbxmlDocument;
import com.elronor.businessprotocol.ebxml.document.PartyId;
import com.elronor.businessprotocol.ebxml.document.QualityOfServiceInfo;
import com.elronor.businessprotocol.ebxml.document.TraceHeader;
import com.elronor.businessprotocol.ebxml.document.TraceHeaderList;
import com.elronor.businessprotocol.ebxml.document.ViaHeader;
import com.elronor.businessprotocol.ebxml.document.xmldsig.Signature2;
import com.elronor.businessprotocol.ebxml.util.EbxmlUtils;
import com.elronor.businessprotocol.xml.tree.AbstractXmlDocument;
import com.elronor.businessprotocol.xml.tree.XmlTreeException;

import java.io.File;
import java.io.InputStream;
import java.net.URL;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.TimeZone;

import org.dom4j.Attribute;
import org.dom4j.DocumentException;
import org.dom4j.Element;
import org.dom4j.Namespace;
import org.dom4j.QName;

/**
 * CpaDocument models an ebXML Collaboration Protocol Agreement document.
 */
public class CpaDocument extends AbstractXmlDocument
{
    /**
     * The name of the CollaborationProtocolAgreement root element.
     */
    public static final String ROOT_ELEMENT = "CollaborationProtocolAgreement";

    /**
     * The CPA ID attribute found on the root element.
     */
    public static final String CPA_ID_ATTR = "cpaid";

    /**
     * The version attribute for the CPA.
     */
    public static final String VERSION_ATTR = "version";

    public static final String STATUS_ELEMENT = "Status";
    public static final String START_ELEMENT = "Start";
    public static final String END_ELEMENT = "End";

    /**
     * Constraints associated with the new Collaboration.
     */
    public static final String CONVERSATION_CONSTRAINTS =
        "ConversationConstraints";

    /**
     * The maximum number of invocations allowed by this CPA.
     */
    public static final String INVOCATION_LIMIT_ATTR = "invocationLimit";

    /**
     * The maximum number of concurrent conversations allowed by this
     * CPA.
     */
    public static final String CONCURRENT_CONVERSATIONS_ATTR =
        "concurrentConversations";

    public static final String PARTY_INFO = "PartyInfo";
    public static final String PARTY_ID = "PartyId";

    public static final String CERTIFICATE = "Certificate";
    public static final String CERTIFICATE_REF = "CertificateRef";
    public static final String CERT_ID_ATTR = "certId";
    public static final String KEY_INFO = "KeyInfo";

    public static final String DELIVERY_CHANNEL = "DeliveryChannel";
    public static final String CHANNEL_ID_ATTR = "channelId";
    public static final String DOC_EXCHANGE_ID_ATTR = "docExchangeId";

    public static final String CHARACTERISTICS = "Characteristics";
    public static final String SYNC_REPLY_MODE_ATTR = "syncReplyMode";
    public static final String NON_REPUDIATION_OF_ORIGIN_ATTR =
        "nonrepudiationOfOrigin";
    public static final String NON_REPUDIATION_OF_RECEIPT_ATTR =
        "nonrepudiationOfReceipt";

    public static final String SECURE_TRANSPORT_ATTR = "secureTransport";
    public static final String CONFIDENTIALITY_ATTR = "confidentiality";

    public static final String AUTHENTICATED_ATTR = "authenticated";
    public static final String AUTHORIZED_ATTR = "authorized";

    public static final String TRANSPORT = "Transport";
    public static final String TRANSPORT_ID_ATTR = "transportId";
    public static final String SENDING_PROTOCOL = "SendingProtocol";
    public static final String RECEIVING_PROTOCOL = "ReceivingProtocol";
    public static final String ENDPOINT = "Endpoint";
    public static final String URI_ATTR = "uri";
    public static final String TRANSPORT_SECURITY = "TransportSecurity";
    public static final String PROTOCOL = "Protocol";

    public static final String DOC_EXCHANGE = "DocExchange";
    /**
     * Same attribute name as DOC_EXCHANGE_ID_ATTR.
     */
    public static final String DOC_EXCHANGE_ID_REF_ATTR = "docExchangeId";
    public static final String EBXML_BINDING = "ebXMLBinding";
    public static final String RELIABLE_MESSAGING = "ReliableMessaging";
    public static final String DELIVERY_SEMANTICS_ATTR = "deliverySemantics";
    public static final String IDEMPOTENCY_ATTR = "idempotency";
    public static final String MESSAGE_ORDER_SEMANTICS_ATTR =
        "messageOrderSemantics";
    public static final String RETRIES = "Retries";
    public static final String RETRY_INTERVAL = "RetryInterval";
    public static final String PERSIST_DURATION = "PersistDuration";
    public static final String NON_REPUDIATION = "NonRepudiation";
    public static final String HASH_FUNCTION = "HashFunction";
    public static final String SIGNATURE_ALGORITHM = "SignatureAlgorithm";
    public static final String DIGITAL_ENVELOPE = "DigitalEnvelope";
    public static final String ENCRYPTION_ALGORITHM = "EncryptionAlgorithm";

    public static final String TYPE_ATTR = "type";
    public static final String PARTY_REF = "PartyRef";
    public static final String HREF_ATTR = "href";

    public static final String PACKAGING = "Packaging";
    public static final String PROCESSING_CAPABILITIES = "ProcessingCapabilities";
    public static final String PARSE_MODE = "parse";
    public static final String GENERATE_MODE = "generate";
    public static final String SIMPLE_PART = "SimplePart";
    public static final String ID_ATTR = "id";
    public static final String IDREF_ATTR = "idref";
    public static final String MIMETYPE_ATTR = "mimetype";
    public static final String MIME_PARAMETERS_ATTR = "mimeparameters";
    public static final String NAMESPACE_SUPPORTED = "NamespaceSupported";
    public static final String LOCATION_ATTR = "location";
    public static final String COMPOSITE_LIST = "CompositeList";
    public static final String COMPOSITE = "Composite";
    public static final String CONSTITUENT = "Constituent";
    public static final String ENCAPSULATION = "Encapsulation";
    public static final String COMMENT = "Comment";
    public static final String LANG_ATTR = "lang";
    public static final String COLLABORATION_ROLE = "CollaborationRole";
    public static final String SERVICE_BINDING = "ServiceBinding";
    public static final String PACKAGE_ID_ATTR = "packageId";
    public static final String NAME_ATTR = "name";
    public static final String OVERRIDE = "Override";
    public static final String ACTION_ATTR = "action";
    public static final String SERVICE = "Service";
    public static final String PROCESS_SPECIFICATION = "ProcessSpecification";
    public static final String ROLE = "Role";
    public static final String ONCE_AND_ONLY_ONCE = "OnceAndOnlyOnce";
    public static final String BEST_EFFORT = "BestEffort";
    public static final String GUARANTEED = "Guaranteed";
    public static final String SMIME = "S/MIME";

    /**
     * usesXmlDsig compares the non-repudiation protocol to this value.
     */
    public static final String XMLDSIG_NS =
        "http://www.w3.org/2000/09/xmldsig#";

    public static final String XMLDSIG_SHA1_URI =
        XMLDSIG_NS + "sha1";

    public static final String XMLDSIG_DSA_SHA1_URI =
        XMLDSIG_NS + "dsa-sha1";

    public static final String XMLDSIG_RSA_SHA1_URI =
        XMLDSIG_NS + "rsa-sha1";

    //**************************************************************
    //*
    //* DATA MEMBERS
    //*
    //**************************************************************

    /**
     * Date format of Start and End values that carry milliseconds.
     */
    protected static final String DATE_FORMAT_MILLIS =
        "yyyy-MM-dd'T'HH:mm:ss'.'SSS'Z'";

    /**
     * Date format of Start and End values without milliseconds.
     */
    protected static final String DATE_FORMAT_SECONDS =
        "yyyy-MM-dd'T'HH:mm:ss'Z'";

    /**
     * Namespace constants are package-visible, so wrappers such as CollaborationRole build
     * qualified attribute names from them.
     */
    protected static Namespace TP_NAMESPACE =
        new Namespace("tp", "http://www.ebxml.org/namespaces/tradePartner");

    protected static Namespace XLINK_NAMESPACE =
        new Namespace("xlink", "http://www.w3.org/1999/xlink");

    protected static Namespace DS_NAMESPACE =
        new Namespace("ds", "http://www.w3.org/2000/09/xmldsig#");

    /**
     * Needed to read xml:lang on Comment; a plain lang attribute would not match.
     */
    protected static Namespace XML_NAMESPACE =
        new Namespace("xml", "http://www.w3.org/XML/1998/namespace");

    //***************************************************************
    //*
    //*  CONSTRUCTORS
    //*
    //***************************************************************

    /**
     * This method constructs and parses a CpaDocument with
     * the supplied data.
     *
     * @param in Inputstream data from which to parse the DOM
     * @exception DocumentException if the XML cannot be parsed
     * @exception XmlTreeException if the tree cannot be constructed
     * @see InputStream
     */
    public CpaDocument(InputStream in)
        throws DocumentException, XmlTreeException
    {
        super(in);
    }

    /**
     * This method constructs and parses a CpaDocument with
     * the supplied data.
     *
     * @param in Inputstream data from which to parse the DOM
     * @exception DocumentException if the XML cannot be parsed
     * @exception XmlTreeException if the tree cannot be constructed
     * @see InputStream
     */
    public CpaDocument(InputStream in, boolean validate)
        throws DocumentException, XmlTreeException
    {
        super(in, validate);
    }

    /**
     * This method constructs and parses a CpaDocument with
     * the supplied data.
     *
     * @param str String data from which to parse the DOM
     * @exception DocumentException if the XML cannot be parsed
     * @exception XmlTreeException if the tree cannot be constructed
     */
    public CpaDocument(String str)
        throws DocumentException, XmlTreeException
    {
        super(str);
    }

    /**
     * This method constructs and parses a CpaDocument with
     * the supplied data.
     *
     * @param str String data from which to parse the DOM
     * @exception DocumentException if the XML cannot be parsed
     * @exception XmlTreeException if the tree cannot be constructed
     */
    public CpaDocument(String str, boolean validate)
        throws DocumentException, XmlTreeException
    {
        super(str, validate);
    }

    /**
     * This method constructs and parses a CpaDocument with
     * the supplied file.
     *
     * @param file File from which to parse the DOM
     * @exception DocumentException if the XML cannot be parsed
     * @exception XmlTreeException if the tree cannot be constructed
     * @see File
     */
    public CpaDocument(File file)
        throws DocumentException, XmlTreeException
    {
        super(file);
    }

    /**
     * This method constructs and parses a CpaDocument with
     * the supplied file.
     *
     * @param file File from which to parse the DOM
     * @exception DocumentException if the XML cannot be parsed
     * @exception XmlTreeException if the tree cannot be constructed
     * @see File
     */
    public CpaDocument(File file, boolean validate)
        throws DocumentException, XmlTreeException
    {
        super(file, validate);
    }

    /**
     * This method constructs and parses a CpaDocument from
     * the supplied URL.
     *
     * @param url URL from which to parse the DOM
     * @exception DocumentException if the XML cannot be parsed
     * @exception XmlTreeException if the tree cannot be constructed
     * @see URL
     */
    public CpaDocument(URL url)
        throws DocumentException, XmlTreeException
    {
        super(url);
    }

    /**
     * This method constructs and parses a CpaDocument from
     * the supplied URL.
     *
     * @param url URL from which to parse the DOM
     * @exception DocumentException if the XML cannot be parsed
     * @exception XmlTreeException if the tree cannot be constructed
     * @see URL
     */
    public CpaDocument(URL url, boolean validate)
        throws DocumentException, XmlTreeException
    {
        super(url, validate);
    }

    /**
     * Status, Start and End must be direct children of the root element, and at least two
     * PartyInfo elements are required.
     */
    protected void validate()
        throws XmlTreeException
    {
        if (document == null)
        {
            throw new XmlTreeException("Document is null");
        }

        Element root = document.getRootElement();

        if (root == null)
        {
            throw new XmlTreeException(
                "missing CollaborationProtocolAgreemen root element");
        }

        Element status = root.element(STATUS_ELEMENT);

        if (status == null)
        {
            throw new XmlTreeException("missing Status element");
        }

        Element start = root.element(START_ELEMENT);

        if (start == null)
        {
            throw new XmlTreeException("missing Start element");
        }

        Element end = root.element(END_ELEMENT);

        if (end == null)
        {
            throw new XmlTreeException("missing End element");
        }

        List parties = root.elements(PARTY_INFO);

        // One PartyInfo fails here even though the element is present.
        if ((parties == null) || (parties.size() < 2))
        {
            throw new XmlTreeException("missing PartyInfo element");
        }
    }

    /**
     * This method fills in the header fields of the given EbxmlDocument
     * from the information in this CPA: the conversation id, the reliable
     * messaging values, the trace headers, the signature and the
     * collaboration info.
     *
     * @param msgHdr EbxmlDocument object to populate with header
     * values; a new one is created if null
     * @param fromBusId party reference used to find the delivery channel
     * of the To party
     * @param toBusId party reference used to find the delivery channel
     * of the From party
     *
     * @exception DocumentException if there is a problem with the
     * underlying XML document.
     * @exception CpaDocumentException If the CPA has fewer than two
     * PartyInfo elements or the 'from' or 'to' PartyInfo is not found
     * in the CPA.
     * @exception DocumentException2 if the EbxmlDocument object does
     * not contain a From or To PartyId.
     * @see EbxmlDocument
     * @see CpaException
     */
    public void fillMessageHeader(EbxmlDocument msgHdr, String fromBusId,
        String toBusId)
        throws DocumentException, CpaDocumentException, DocumentException2
    {
        if (msgHdr == null)
        {
            msgHdr = new EbxmlDocument();
        }

        // retrieve PartyInfo elements
        List parties = getPartyInfos();

        // Both parties must be found before any header field is written, so a failure leaves
        // msgHdr unchanged.
        if ((parties == null) || (parties.size() < 2))
        {
            throw new CpaDocumentException(
                "CPA document contains only " +
                ((parties == null) ? 0 : parties.size()) +
                " PartyInfo elements");
        }

        PartyInfo fromParty = null;

        // get the From Party Id from the EbxmlMessage
        String fromPartyId = msgHdr.getFromParty().getPartyIdValue();

        // An empty PartyId value is rejected the same way as a missing one.
        if ((fromPartyId == null) || (fromPartyId.length() == 0))
        {
            throw new DocumentException2(
                "ebXML document does not contain From PartyId");
        }

        // get PartyInfo for From Party Id
        fromParty = getPartyInfo(fromPartyId);

        if (fromParty == null)
        {
            throw new CpaDocumentException("From PartyInfo is null");
        }

        // get the To Party Id from the EbxmlMessage
        PartyInfo    toParty = null;
        String        toPartyId = msgHdr.getToParty().getPartyIdValue();

        if ((toPartyId == null) || (toPartyId.length() == 0))
        {
            throw new DocumentException2(
                "ebXML document does not contain To PartyId");
        }

        // get PartyInfo for To Party Id
        toParty = getPartyInfo(toPartyId);

        if (toParty == null)
        {
            throw new CpaDocumentException("To PartyInfo is null");
        }

        // The cpaid is used both as the conversation id and, further down, as the CPA id of the
        // collaboration info.
        msgHdr.setConversationId(getCpaId());

        // defaults for reliable messaging, replaced by the values of the
        // document exchange of the To party if one is found
        String    dle = "BestEffort";
        String    ord = "NotGuaranteed";
        String    recpt = "None";

        String    service = msgHdr.getService();
        String    action = msgHdr.getAction();

        // look for a deliveryChannel
        DeliveryChannel dc =
            findDocExchange(toPartyId, fromBusId, service, action);

        if (dc != null)
        {
            // get the associated document exchange
            String docExchangeId = dc.getDocExchangeId();

            if ((docExchangeId != null) && (docExchangeId.length() > 0))
            {
                EbxmlBinding binding = toParty.findDocExchange(docExchangeId);

                if (binding != null)
                {
                    // Once a binding is found, its values replace the defaults even if they are
                    // null.
                    dle = binding.getDeliverySemantics();
                    ord = binding.getMessageOrderSemantics();

                    // recpt becomes Signed only when a binding was resolved;
                    // nonrepudiationOfReceipt alone is not enough.
                    if (dc.isNonRepudiationOfReceipt())
                    {
                        recpt = "Signed";
                    }
                }
            }

        }

        // create 'reliable messaging'
        msgHdr.setQualityOfServiceInfo(new QualityOfServiceInfo(dle, ord, recpt));

        // set TraceHeaderList
        TraceHeaderList thList = new TraceHeaderList();

        // Each endpoint is the first Endpoint URI of the party's ServiceBinding transport, or
        // null.
        thList.addTraceHeader(
            new TraceHeader(
                new PartyId(fromParty.getPartyId(), fromParty.getPartyType()),
                getPartyProtocol(fromParty),
                new PartyId(toParty.getPartyId(), toParty.getPartyType()),
                getPartyProtocol(toParty)));
        msgHdr.setTraceHeaderList(thList);

        // see if destination endpoint requires signed messages
        if (usesXmlDsig(toParty))
        { // yes it does
            msgHdr.setSignature(new Signature2(true));
        }

        // see which acknowledgment and sync reply the From party's
        // document exchange asks for
        dc = findDocExchange(fromPartyId, toBusId, service, action);
        // If no From-side channel is found, ah stays null and sr stays false, and both are still
        // written to the collaboration info.
        String ah = null;
        boolean sr = false;

        if (dc != null)
        {
            // Checks run in order: signed receipt first, then reliable delivery by party reference
            // when toBusId is given, and otherwise by service.
            if ((dc.isNonRepudiationOfReceipt() == true))
            {
                // association found - indicate signed acknowledgment
                ah = "Signed";
            }
            else if (toBusId != null)
            {
                if (EbxmlUtils.isReliableDelivery(
                    this, fromPartyId, toBusId, action))
                {
                    ah = "Unsigned";
                }
            }
            else if (EbxmlUtils.isReliableDeliveryForAction(
                this, fromPartyId, service, action))
            {
                ah = "Unsigned";
            }

            // A channel that matches none of the checks still asks for an acknowledgment of None,
            // not null.
            if (ah == null)
            {
                // no association found - indicate no acknowledgment
                ah = "None";
            }

            // see if a sync reply is needed
            String s = dc.getSyncReplyMode();

            // A missing mode means no sync reply. Any value other than None, in any case, turns
            // sync reply on.
            if ((s != null) &&
                (s.equalsIgnoreCase("None") == false))
            {
                sr = true;
            }
        }

        // create CollaborationInfo block
        ViaHeader colHdr = new ViaHeader();
        colHdr.setCpaId(getCpaId());
        colHdr.setAckRequested(ah);
        colHdr.setSyncReply(sr);

        msgHdr.setCollaborationInfo(colHdr);
    }

    /**
     * This method attempts to look for an associated document exchange
     * association from within the CPA.  The reference information is
     * a PartyId and action, together with either a party reference or,
     * if that is null, a service. The actual processing of the references
     * is delegated to the EbxmlUtils class so that it may be reused by
     * other classes.
     *
     * @param toparty String value PartyId of the party to look in
     * @param fromparty String value party reference, may be null
     * @param service String value to a ebXML abstract Service input parameter
     * @param action String value to a ebXML abstract ActionName input parameter
     *
     * @return DeliveryChannel object to the appropriate associated document
     * exchange if any.
     *
     * @exception CpaDocumentException If there is an error from the CPA
     * document model while trying to find the delivery channel.
     * @see DeliveryChannel
     * @see EbxmlUtils#findPartyRoleByService
     * @see EbxmlUtils#findPartyRoleByAction
     */
    protected DeliveryChannel findDocExchange(String toparty, String fromparty,
        String service, String action)
        throws CpaDocumentException
    {
        // A non-null fromparty, including an empty string, takes the first branch, and service is
        // then ignored.
        DeliveryChannel dc = null;

        // Prefer the given party reference
        if (fromparty != null)
        {
            dc = EbxmlUtils.findPartyRoleByService(this, toparty, fromparty, action);
        }
        else
        {
            // otherwise, look up by service
            dc = EbxmlUtils.findPartyRoleByAction(this, toparty, service, action);
        }

        return dc;
    }

    /**
     * This method returns the URI of the first Endpoint of the Transport
     * used by the ServiceBinding delivery channel of the given party, if any.
     *
     * @param party Trading partner PartyInfo to check
     *
     * @return Endpoint URI to use to communicate with the
     * input trading partner, or null
     */
    protected String getPartyProtocol(PartyInfo party)
    {
        // Returns null when the party has no ServiceBinding channel, no matching transport, or no
        // endpoints.
        String protocol = null;
        String    serviceBindingId = party.getServiceBindingChannelId();

        if (serviceBindingId != null)
        {
            // retrieve deliveryChannel for serviceBinding
            DeliveryChannel deliveryChannel =
                party.findDeliveryChannel(serviceBindingId);

            // find Transport referenced by DeliveryChannel
            Transport2 transport = (deliveryChannel == null) ? null :
                party.findTransport(deliveryChannel.getTransportId());

            if (transport != null)
            {
                List endpoints = transport.getEndpoints();

                // Only the first Endpoint is used, even when the transport lists several.
                if (endpoints.size() >= 1)
                {
                    UriReference endpoint =
                        (UriReference)endpoints.get(0);

                    if (endpoint != null)
                    {
                        protocol = endpoint.getUri();
                    }
                }
            }
        }

        return protocol;
    }

    /**
     * This method returns the sync reply mode of the ServiceBinding
     * delivery channel of the given party, if any.
     *
     * @param party Trading partner PartyInfo to check
     *
     * @return the sync reply mode, or null
     */
    protected String getPartyTransportId(PartyInfo party)
    {
        // The value returned is the ServiceBinding channel's sync reply mode, or null if there is
        // no channel id or channel.
        String transportId = null;
        String    serviceBindingId = party.getServiceBindingChannelId();

        if (serviceBindingId != null)
        {
            // retrieve deliveryChannel for serviceBinding
            DeliveryChannel deliveryChannel =
                party.findDeliveryChannel(serviceBindingId);

            if (deliveryChannel != null)
            {
                transportId = deliveryChannel.getSyncReplyMode();
            }
        }

        return transportId;
    }

    /**
     * This method returns true if the given party requires
     * XML signed messages, otherwise false.
     *
     * @param toParty Trading partner PartyInfo to check for XML
     * signing.
     *
     * @return Boolean value of true if xmldsig is used by the
     * party, otherwise false
     * @exception CpaDocumentException if there is a problem with
     * the underlying document model object
     * @see CpaException
     */
    protected boolean usesXmlDsig(PartyInfo toParty)
        throws CpaDocumentException
    {
        // False unless the service-binding channel resolves to a doc exchange whose
        // non-repudiation protocol names xmldsig.
        boolean xmldsig = false;

        // see if the To Party requires signed messages
        String serviceBindingId = toParty.getServiceBindingChannelId();

        if (serviceBindingId != null)
        {
            // retrieve deliveryChannel for serviceBinding
            DeliveryChannel deliveryChannel =
                toParty.findDeliveryChannel(serviceBindingId);

            // find DocExchange referenced by DeliveryChannel
            String docExchangeId = (deliveryChannel == null) ? null :
                deliveryChannel.getDocExchangeId();

            if ((docExchangeId != null) && (docExchangeId.length() > 0))
            {
                EbxmlBinding binding =
                    toParty.findDocExchange(docExchangeId);

                if (binding != null)
                {
                    // check the non-repudiation protocol
                    String signType = binding.getNonRepudiationProtocol();

                    // The substring test is case-sensitive and also accepts values such as
                    // XMLDSIG_RSA_SHA1_URI. Exact XMLDSIG_NS also passes the substring test.
                    if ((signType != null) &&
                        (signType.equals(XMLDSIG_NS) ||
                         (signType.indexOf("xmldsig") != -1)))
                    {
                        xmldsig = true;
                    }
                }
            }
        }

        return xmldsig;
    }

    /**
     * This method returns the cpaid attribute value from the top-level
     * CPA element. Can return null.
     *
     * @return The 'cpaid' attribute
     */
    public String getCpaId()
    {
        // All root-level getters return null, or 0 for the numeric ones, when the root or the
        // element or attribute they read is absent.
        Element    root = document.getRootElement();
        String    retval = null;

        if (root != null)
        {
            Attribute    attr = root.attribute(CPA_ID_ATTR);

            if (attr != null)
            {
                retval = attr.getText();
            }
        }

        return retval;
    }

    /**
     * This method returns the version attribute value from the top-level
     * CPA element. Can return null.
     *
     * @return The 'version' attribute
     */
    public String getVersion()
    {
        Element    root = document.getRootElement();
        String    retval = null;

        if (root != null)
        {
            Attribute    attr = root.attribute(VERSION_ATTR);

            if (attr != null)
            {
                retval = attr.getText();
            }
        }

        return retval;
    }

    /**
     * This method returns the status of the CPA
     *
     * @return The status of the CPA
     */
    public String getStatus()
    {
        Element    root = document.getRootElement();
        String    retval = null;

        if (root != null)
        {
            Element    elem = root.element(STATUS_ELEMENT);

            if (elem != null)
            {
                retval = elem.getText();
            }
        }

        return retval;
    }

    /**
     * This method returns the start date of the CPA
     *
     * @return The start date of the CPA
     */
    public String getStart()
    {
        Element    root = document.getRootElement();
        String    retval = null;

        if (root != null)
        {
            Element    elem = root.element(START_ELEMENT);

            if (elem != null)
            {
                retval = elem.getText();
            }
        }

        return retval;
    }

    /**
     * This method returns the expiration date of the CPA
     *
     * @return The expiration date of the CPA
     */
    public String getEnd()
    {
        Element    root = document.getRootElement();
        String    retval = null;

        if (root != null)
        {
            Element    elem = root.element(END_ELEMENT);

            if (elem != null)
            {
                retval = elem.getText();
            }
        }

        return retval;
    }

    /**
     * This method returns the validity of the CPA. The CPA could not be
     * valid if the current date is before the start date or after the
     * expiration date.
     *
     * @return The validity status of the CPA
     * @exception CpaDocumentException if the Start or End date
     * cannot be converted into Date objects
     */
    public boolean isValid()
        throws CpaDocumentException
    {
        boolean            retval = false;
        // New formatter instances are made on every call because SimpleDateFormat is not
        // thread-safe.
        SimpleDateFormat    format = new SimpleDateFormat(DATE_FORMAT_MILLIS);
        format.setTimeZone(TimeZone.getTimeZone("UTC"));
        SimpleDateFormat    format2 = null;
        Date                start = null;
        Date                end = null;

        try
        {
            // get the start and end date and check if current date is
            // within them
            try
            {
                // Each date tries the millisecond pattern first and falls back to the seconds
                // pattern on its own. For example, a value ending ":30.250Z" matches the first
                // pattern, while one ending ":30Z" needs the fallback.
                start = format.parse(getStart());
            }
            catch (ParseException ex)
            {
                format2 = new SimpleDateFormat(DATE_FORMAT_SECONDS);
                format2.setTimeZone(format.getTimeZone());
                start = format2.parse(getStart());
            }

            try
            {
                end = format.parse(getEnd());
            }
            catch (ParseException ex)
            {
                format2 = new SimpleDateFormat(DATE_FORMAT_SECONDS);
                format2.setTimeZone(format.getTimeZone());
                end = format2.parse(getEnd());
            }

            long curmillis = System.currentTimeMillis();
            long startmillis = start.getTime();
            long endmillis = end.getTime();

            // Both bounds are inclusive: a current time equal to Start or End counts as valid.
            if ((curmillis >= startmillis) && (curmillis <= endmillis))
            {
                retval = true;
            }

            // else this CPA is not valid
        }
        catch (Exception ex)
        {
            // Any failure is wrapped here, including a missing Start or End element, since the
            // null value fails inside parse.
            throw new CpaDocumentException(
                "Error verifying CPA validity period", ex);
        }

        return retval;
    }

    /**
     * This method returns the value of the invocationLimit attribute found in
     * the ConversationConstraints block.
     *
     * @return the invocationLimit attribute
     */
    public int getInvocationLimit()
    {
        Element    root = document.getRootElement();
        // An absent constraint returns 0, so 0 cannot be told apart from an explicit zero.
        int         retval = 0;

        if (root != null)
        {
            Element    elem = root.element(CONVERSATION_CONSTRAINTS);

            if (elem != null)
            {
                Attribute    attr = elem.attribute(INVOCATION_LIMIT_ATTR);

                if (attr != null)
                {
                    // A non-integer value throws an unchecked NumberFormatException to the caller.
                    retval = Integer.parseInt(attr.getText());
                }
            }
        }

        return retval;
    }

    /**
     * This method returns the value of the concurrentConversations attribute found in
     * the ConversationConstraints block.
     *
     * @return the concurrentConversations attribute
     */
    public int getConcurrentConversations()
    {
        Element    root = document.getRootElement();
        int         retval = 0;

        if (root != null)
        {
            Element    elem = root.element(CONVERSATION_CONSTRAINTS);

            if (elem != null)
            {
                Attribute    attr = elem.attribute(
                    CONCURRENT_CONVERSATIONS_ATTR);

                if (attr != null)
                {
                    // As with invocationLimit, non-numeric text throws NumberFormatException.
                    retval = Integer.parseInt(attr.getText());
                }
            }
        }

        return retval;
    }

    /**
     * This method returns the value of the Comment element in the CPA. Can be
     * null.
     *
     * @return The Comment value
     */
    public String getComment()
    {
        Element    root = document.getRootElement();
        String    retval = null;

        if (root != null)
        {
            // Only the first Comment element is read.
            Element    elem = root.element(COMMENT);

            if (elem != null)
            {
                retval = elem.getText();
            }
        }

        return retval;
    }

    /**
     * This method returns the language value of the Comment element in the
     * CPA.
     *
     * @return The Comment language
     */
    public String getCommentLang()
    {
        Element    root = document.getRootElement();
        String    retval = null;

        if (root != null)
        {
            Element    elem = root.element(COMMENT);

            if (elem != null)
            {
                Attribute    attr =
                    elem.attribute(new QName(LANG_ATTR, XML_NAMESPACE));

                if (attr != null)
                {
                    retval = attr.getText();
                }
            }
        }

        return retval;
    }

    /**
     * This method returns a Collection of PartyInfo objects found in the CPA.
     *
     * @return The PartyInfo collection
     */
    public List getPartyInfos()
    {
        List        partyList = null;
        Element    root = document.getRootElement();

        if (root != null)
        {
            // get a list of PartyInfo elements
            List        parties = root.elements(PARTY_INFO);

            // No PartyInfo elements yields null, not an empty list.
            if ((parties != null) && (parties.size() > 0))
            {
                // build the collection of parties
                int size = parties.size();
                partyList = new ArrayList(size);

                // get reference PartyInfo
                Element    party = null;
                PartyInfo    info = null;

                for (int i = 0; i < size; i++)
                {
                    party = (Element)parties.get(i);
                    info = new PartyInfo(party);
                    partyList.add(info);
                }
            }
        }

        return partyList;
    }

    /**
     * This method returns a boolean indicating whether or not the give sender
     * is authorized within the Collaboration.
     *
     * @param partyId the party id to check
     *
     * @return true if authorized, false otherwise
     * @exception CpaDocumentException if there is a problem verifying the
     * status of the party
     */
    public boolean isAuthorized(String partyId)
        throws CpaDocumentException
    {
        boolean        retval = false;
        PartyInfo    info = getPartyInfo(partyId);

        // An unknown party is reported as not authorized rather than raising an error.
        if (info != null)
        {
            DeliveryChannel deliveryChannel =
                info.findDeliveryChannel(info.getServiceBindingChannelId());

            if (deliveryChannel != null)
            {
                // Authorization here means the party's ServiceBinding channel has
                // nonrepudiationOfOrigin set.
                retval = deliveryChannel.isNonRepudiationOfOrigin();
            }
        }

        return retval;
    }

    /**
     * This method returns the PartyInfo element whose PartyId value
     * matches the given value.
     *
     * @param id Party's String PartyId value to look for
     *
     * @return the PartyInfo element, or null if none matches
     * @see PartyInfo
     */
    public PartyInfo getPartyInfo(String id)
    {
        PartyInfo retval = null;
        Element    root = document.getRootElement();

        if (root != null)
        {
            // get a list of PartyInfo elements
            List parties = root.elements(PARTY_INFO);
            if ((parties != null) && (parties.size() > 0))
            {
                // identify the correct party
                int        size = parties.size();
                Element    party = null;
                Element    partyid = null;
                // The first PartyInfo whose first PartyId text matches wins; later duplicates are
                // never returned.
                for (int i = 0; i < size; i++)
                {
                    party = (Element)parties.get(i);
                    if (party != null)
                    {
                        // look for the PartyId element
                        partyid = party.element(PARTY_ID);
                        // The match is exact: case-sensitive and untrimmed. A null id never
                        // matches, so null is returned.
                        if ((partyid != null) &&
                            partyid.getText().equals(id))
                        {
                            retval = new PartyInfo(party);
                            break;
                        }
                    }
                }
            }
        }

        return retval;
    }
}
