/*
 * Turns one ExchangeProfile into a JDOM element tree for export. The constructor stores the
 * profile, turns a null password into an empty string and fetches the profile's certificate array
 * once. toElement then creates the root, declares the XSI, DS and COP namespaces, sets status and
 * version attributes, appends a COP organization element, and appends one section from each build
 * method in a fixed order. Several builders return null when they have nothing to write. The
 * PKCS12 section and the certificate-state section both walk the same certificate array, and the
 * PKCS12 entries are encrypted with the stored password.
 */
package com.elronor.cybervan.document;

import com.elronor.crossworks.x509.CrossworksCertificate;
import com.elronor.cybervan.db.Row;
import com.elronor.cybervan.helper.SecurityHelper;
import com.elronor.cybervan.helper.Toolbox;
import com.elronor.idk.profile.cop.COPBuilder;
import com.elronor.idk.profile.cop.COPConstant;
import com.elronor.util.StringConstant;
import com.elronor.util.codec.Base64;
import com.elronor.xml.jdomutils.ElementBuilder;
import com.elronor.xml.jdomutils.XmlUtils;

import java.util.Enumeration;
import java.util.Hashtable;
import java.util.List;
import java.util.Vector;

import org.jdom.Element;
import org.jdom.Namespace;

public class DocumentXmlBuilder extends ElementBuilder {
    /**
     * Source of every value written; each build method reads it again when it is called, so the
     * output reflects the profile's state at toElement time.
     */
    private ExchangeProfile profile;
    /**
     * Never null after construction; every certificate is exported to PKCS12 with this string.
     */
    private String password = null;
    /**
     * Gates only the PKCS12 section; the certificate-state section is written either way.
     */
    private boolean includeCertificates = true;
    /**
     * Filled once in the constructor and shared by buildCertificates and buildIssuers, which both
     * read its length directly.
     */
    private NamedCertificate[] certificates = null;

    /**
     * Delegates with includeCertificates set to true, so this form always asks for the PKCS12
     * section.
     */
    public DocumentXmlBuilder(ExchangeProfile profile, boolean includeComment, String comment, String password) {
        this(profile, includeComment, comment, password, true);
    }

    /**
     * Stores the settings and fetches the certificates up front, so both certificate sections are
     * built from one array.
     */
    public DocumentXmlBuilder(ExchangeProfile profile, boolean includeComment, String comment, String password, boolean includeCertificates) {
        super(includeComment, comment);

        // store the profile for later use
        this.profile = profile;

        // determine password
        this.password = password;
        // A null password is replaced by an empty string, so the PKCS12 export is always handed a
        // non-null string.
        if (password == null) {
            this.password = "";
        }

        // determine if the certificates should be included
        this.includeCertificates = includeCertificates;

        // These three codes go to getCertificates as an exclusion list; certificates matching them
        // never reach either certificate section.
        int[] iExclude = { 2, 1, 3 };
        this.certificates = this.profile.getCertificates(iExclude);
    }

    /**
     * Assembles the root element; the order of the addChild calls below is the order of the
     * sections in the output.
     */
    public Element toElement(Namespace nsDefault) throws Exception {
        Element eProfile = createElement(InterchangeProfileNames.profileElement, nsDefault);
        eProfile.addNamespaceDeclaration(COPConstant.NS_XSI);
        eProfile.addNamespaceDeclaration(COPConstant.NS_DS);
        eProfile.addNamespaceDeclaration(COPConstant.NS_COP);

        // status attribute
        String value = InterchangeProfileNames.activeStatusValue.getValue();
        // The status attribute is the active value unless the profile reports inactive, so it
        // takes exactly one of two values.
        if (!this.profile.isActive()) {
            value = InterchangeProfileNames.inactiveStatusValue.getValue();
        }
        eProfile.setAttribute(InterchangeProfileNames.statusAttribute.getValue(), value);

        // version attribute
        eProfile.setAttribute(InterchangeProfileNames.versionAttribute.getValue(), Toolbox.getVersion());

        // add networking information
        OrganizationProfile copProfile = new OrganizationProfile(this.profile);
        // Passes this builder's own isUseDom and getUri settings on, so the nested organization
        // element is built in the same mode and under the same URI.
        COPBuilder copBuilder = new COPBuilder(copProfile, isUseDom(), getUri(), false);
        Element eOrgProfile = copBuilder.buildRootElement();
        XmlUtils.print(eOrgProfile);
        addChild(eProfile, eOrgProfile);

        // add the various sections
        addChild(eProfile, buildHeader(nsDefault));
        // Sections follow the header in this order: routing entries, system directories,
        // integration documents, tuning options, other transports, then certificates and
        // certificate states.
        addChild(eProfile, buildEntries(nsDefault));
        addChild(eProfile, buildProperties(nsDefault));
        addChild(eProfile, buildDocuments(nsDefault));
        addChild(eProfile, buildOptions(nsDefault));
        addChild(eProfile, buildRouting(nsDefault));
        // Only the PKCS12 section is skipped when includeCertificates is false; buildIssuers below
        // still writes issuer, serial and alias for every certificate.
        if (this.includeCertificates) {
            addChild(eProfile, buildCertificates(nsDefault));
        }
        addChild(eProfile, buildIssuers(nsDefault));

        // return the element
        return eProfile;
    }

    /**
     * Always returns an element: the alerts block is optional, but the three backup options and
     * the binary rerouting flag are always written.
     */
    protected Element buildHeader(Namespace nsDefault) {
        Element eOuter = createElement(InterchangeProfileNames.preferencesElement, nsDefault);

        // alerts
        String alertEmail = this.profile.getDocumentTag();
        String alertSMTPHost = this.profile.getReference();

        // Both getters must return non-null strings because they are trimmed here. The alerts
        // element appears when either value is non-blank, but only the SMTP host becomes a child,
        // so a non-blank tag with a blank reference yields an empty alerts element.
        if ((alertEmail.trim().length() > 0) || (alertSMTPHost.trim().length() > 0)) {
            Element eAlerts = createElement(InterchangeProfileNames.alertsElement, nsDefault);
            if (alertSMTPHost.trim().length() > 0) {
                addTextElement(eAlerts, InterchangeProfileNames.smtpHostElement, alertSMTPHost, nsDefault);
            }
            addChild(eOuter, eAlerts);
        }

        // backup
        Element eBackup = createElement(InterchangeProfileNames.documentBackupElement, nsDefault);
        // The three backup entries share one element name and differ only by their type attribute
        // (inbound, outbound, packaged); each carries its integer option as decimal text, such as
        // "2".
        eBackup.setAttribute(InterchangeProfileNames.typeAttribute.getValue(), InterchangeProfileNames.inboundValue.getValue());
        eBackup.setText(Integer.toString(this.profile.getInboundBackupOption()));
        addChild(eOuter, eBackup);

        eBackup = createElement(InterchangeProfileNames.documentBackupElement, nsDefault);
        eBackup.setAttribute(InterchangeProfileNames.typeAttribute.getValue(), InterchangeProfileNames.outboundValue.getValue());
        eBackup.setText(Integer.toString(this.profile.getOutboundBackupOption()));
        addChild(eOuter, eBackup);

        eBackup = createElement(InterchangeProfileNames.documentBackupElement, nsDefault);
        eBackup.setAttribute(InterchangeProfileNames.typeAttribute.getValue(), InterchangeProfileNames.packagedValue.getValue());
        eBackup.setText(Integer.toString(this.profile.getPackagedBackupOption()));
        addChild(eOuter, eBackup);

        // reroute binary
        addTextElement(eOuter, InterchangeProfileNames.binaryReRoutingElement, this.profile.isAutoArchive(), nsDefault);

        // return the element
        return eOuter;
    }

    /**
     * Returns null when the profile has no rows. Otherwise each non-null Row becomes one routing
     * element with a name attribute and sender and receiver text taken from three columns, in the
     * order the vector holds them.
     */
    protected Element buildEntries(Namespace nsDefault) {
        Vector vRoutings = this.profile.getRecords2();
        if ((vRoutings == null) || vRoutings.isEmpty()) {
            return null;
        }

        // create the outer element
        Element eOuter = createElement(InterchangeProfileNames.xmlRoutingsElement, nsDefault);

        // process each inner element
        Enumeration e = vRoutings.elements();
        Vector vRouting = new Vector();
        Element eInner;
        Row xRow;
        while (e.hasMoreElements()) {
            xRow = (Row)e.nextElement();
            // Null rows are skipped, so a vector holding only nulls gives an empty outer element
            // rather than null.
            if (xRow != null) {
                eInner = createElement(InterchangeProfileNames.xmlRoutingElement, nsDefault);
                eInner.setAttribute(InterchangeProfileNames.nameAttribute.getValue(), xRow.getString(13569));
                addTextElement(eInner, InterchangeProfileNames.senderElement, xRow.getString(13570), nsDefault);
                addTextElement(eInner, InterchangeProfileNames.receiverElement, xRow.getString(13571), nsDefault);
                // Children are collected first and attached in one addChildren call after the
                // loop.
                vRouting.add(eInner);
            }
        }

        // add all the inner elements
        addChildren(eOuter, vRouting);

        // return the element
        return eOuter;
    }

    /**
     * Always returns the outer element, even when no directory is set. Each non-blank value
     * becomes one system-directory element whose type attribute names its role, and the output
     * order is fixed by the order of the checks below.
     */
    protected Element buildProperties(Namespace nsDefault) {
        // create the outer element
        Element eOuter = createElement(InterchangeProfileNames.systemDirectoriesElement, nsDefault);

        // create the element vector
        Vector vElements = new Vector();

        // create all the inner elements
        Element eInner;
        String value;

        // inbound EDI
        value = this.profile.getPrimaryName();
        // The blank test trims, but setText receives the untrimmed value, so surrounding spaces
        // are kept in the output; a value of "   " is skipped entirely.
        if (value.trim().length() > 0) {
            eInner = createElement(InterchangeProfileNames.systemDirectoryElement, nsDefault);
            eInner.setAttribute(InterchangeProfileNames.typeAttribute.getValue(), InterchangeProfileNames.inboundEdiValue.getValue());
            eInner.setText(value);
            vElements.add(eInner);
        }

        // outbound EDI
        value = this.profile.getSecondaryName();
        if (value.trim().length() > 0) {
            eInner = createElement(InterchangeProfileNames.systemDirectoryElement, nsDefault);
            eInner.setAttribute(InterchangeProfileNames.typeAttribute.getValue(), InterchangeProfileNames.outboundEdiValue.getValue());
            eInner.setText(value);
            vElements.add(eInner);
        }

        // inbound XML
        value = this.profile.getNamePartA();
        if (value.trim().length() > 0) {
            eInner = createElement(InterchangeProfileNames.systemDirectoryElement, nsDefault);
            eInner.setAttribute(InterchangeProfileNames.typeAttribute.getValue(), InterchangeProfileNames.inboundXmlValue.getValue());
            eInner.setText(value);
            vElements.add(eInner);
        }

        // outbound XML
        value = this.profile.getNamePartB();
        if (value.trim().length() > 0) {
            eInner = createElement(InterchangeProfileNames.systemDirectoryElement, nsDefault);
            eInner.setAttribute(InterchangeProfileNames.typeAttribute.getValue(), InterchangeProfileNames.outboundXmlValue.getValue());
            eInner.setText(value);
            vElements.add(eInner);
        }

        // inbound binary
        value = this.profile.getNamePartC();
        if (value.trim().length() > 0) {
            eInner = createElement(InterchangeProfileNames.systemDirectoryElement, nsDefault);
            eInner.setAttribute(InterchangeProfileNames.typeAttribute.getValue(), InterchangeProfileNames.inboundBinaryValue.getValue());
            eInner.setText(value);
            vElements.add(eInner);
        }

        // outbound binary
        value = this.profile.getNamePartD();
        if (value.trim().length() > 0) {
            eInner = createElement(InterchangeProfileNames.systemDirectoryElement, nsDefault);
            eInner.setAttribute(InterchangeProfileNames.typeAttribute.getValue(), InterchangeProfileNames.outboundBinaryValue.getValue());
            eInner.setText(value);
            vElements.add(eInner);
        }

        // The remaining directories follow the same pattern, tagged other, rejected, archived,
        // backup and the three polling types.
        value = this.profile.getNamePartE();
        if (value.trim().length() > 0) {
            eInner = createElement(InterchangeProfileNames.systemDirectoryElement, nsDefault);
            eInner.setAttribute(InterchangeProfileNames.typeAttribute.getValue(), InterchangeProfileNames.otherValue.getValue());
            eInner.setText(value);
            vElements.add(eInner);
        }

        value = this.profile.getNamePartF();
        if (value.trim().length() > 0) {
            eInner = createElement(InterchangeProfileNames.systemDirectoryElement, nsDefault);
            eInner.setAttribute(InterchangeProfileNames.typeAttribute.getValue(), InterchangeProfileNames.rejectedValue.getValue());
            eInner.setText(value);
            vElements.add(eInner);
        }

        value = this.profile.getNamePartH();
        if (value.trim().length() > 0) {
            eInner = createElement(InterchangeProfileNames.systemDirectoryElement, nsDefault);
            eInner.setAttribute(InterchangeProfileNames.typeAttribute.getValue(), InterchangeProfileNames.archivedValue.getValue());
            eInner.setText(value);
            vElements.add(eInner);
        }

        // Checked after getNamePartH, so the backup directory comes after the archived one in the
        // output.
        value = this.profile.getNamePartG();
        if (value.trim().length() > 0) {
            eInner = createElement(InterchangeProfileNames.systemDirectoryElement, nsDefault);
            eInner.setAttribute(InterchangeProfileNames.typeAttribute.getValue(), InterchangeProfileNames.backupValue.getValue());
            eInner.setText(value);
            vElements.add(eInner);
        }

        // bundled_http
        value = this.profile.getNamePartI();
        if (value.trim().length() > 0) {
            eInner = createElement(InterchangeProfileNames.systemDirectoryElement, nsDefault);
            eInner.setAttribute(InterchangeProfileNames.typeAttribute.getValue(), InterchangeProfileNames.httpPollingValue.getValue());
            eInner.setText(value);
            vElements.add(eInner);
        }

        // bundled_https
        value = this.profile.getNamePartJ();
        if (value.trim().length() > 0) {
            eInner = createElement(InterchangeProfileNames.systemDirectoryElement, nsDefault);
            eInner.setAttribute(InterchangeProfileNames.typeAttribute.getValue(), InterchangeProfileNames.httpsPollingValue.getValue());
            eInner.setText(value);
            vElements.add(eInner);
        }

        // bundled_smtp
        value = this.profile.getNamePartK();
        if (value.trim().length() > 0) {
            eInner = createElement(InterchangeProfileNames.systemDirectoryElement, nsDefault);
            eInner.setAttribute(InterchangeProfileNames.typeAttribute.getValue(), InterchangeProfileNames.emailPollingValue.getValue());
            eInner.setText(value);
            vElements.add(eInner);
        }

        // add all the inner elements
        addChildren(eOuter, vElements);

        // return the element
        return eOuter;
    }

    /**
     * Gathers integration elements from the EDI, XML and binary documents, in that order, and
     * returns null when none of them produce anything.
     */
    protected Element buildDocuments(Namespace nsDefault) {
        // create the outer element
        Element eOuter = createElement(InterchangeProfileNames.integrationElement, nsDefault);

        // create the element vector
        Vector vElements = new Vector(25);

        SystemIntegrationDocument ediDocument = this.profile.getEdiDocument();
        // A document is used only when it exists and has at least one child.
        if ((ediDocument != null) && !ediDocument.getChildren().isEmpty()) {
            Enumeration e = ediDocument.getChildren().elements();
            DocumentBase document;
            while (e.hasMoreElements()) {
                document = (DocumentBase)e.nextElement();
                if (document != null) {
                    vElements.addAll(buildContentPair("EDI", document, nsDefault));
                }
                // The break ends the loop after its first pass, so only the first child of the EDI
                // document is turned into elements.
                break;
            }
        }

        SystemIntegrationDocument xmlDocument = this.profile.getXmlDocument();
        if ((xmlDocument != null) && !xmlDocument.getChildren().isEmpty()) {
            Enumeration e = xmlDocument.getChildren().elements();
            DocumentBase document;
            while (e.hasMoreElements()) {
                document = (DocumentBase)e.nextElement();
                if (document != null) {
                    vElements.addAll(buildContentPair("XML", document, nsDefault));
                }
                // As with EDI, only the first child of the XML document is rendered.
                break;
            }
        }

        SystemIntegrationDocument binaryDocument = this.profile.getBinaryDocument();
        if ((binaryDocument != null) && !binaryDocument.getChildren().isEmpty()) {
            Enumeration e = binaryDocument.getChildren().elements();
            DocumentBase document;
            // No break here: every non-null child of the binary document adds its own
            // inbound/outbound pair.
            while (e.hasMoreElements()) {
                document = (DocumentBase)e.nextElement();
                if (document != null) {
                    vElements.addAll(buildContentPair("BINARY", document, nsDefault));
                }
            }
        }

        // add all the inner elements
        if (!vElements.isEmpty()) {
            // Attached only when at least one element was produced; otherwise the whole
            // integration section is left out.
            addChildren(eOuter, vElements);

            // return the element
            return eOuter;
        }

        // return null
        return null;
    }

    /**
     * Returns up to two elements of the same integration type: an inbound one wrapping the
     * transport built with isInbound true, and an outbound one wrapping the transport built with
     * isInbound false. An unknown type string or document class gives an empty list, never null.
     */
    protected List buildContentPair(String type, DocumentBase document, Namespace nsDefault) {
        // create the element vector
        Vector vElements = new Vector(2);

        Element eInbound = null;
        Element eOutbound = null;

        Element eDefaultTransport = null;
        Element eSpecificTransport = null;
        String partnerIdentifier = null;

        // create the appropriate inbound and outbound elements
        if (type.equals("EDI")) {
            // Inbound and outbound share one element name per type; only the direction attribute
            // set below tells them apart.
            eInbound = createElement(InterchangeProfileNames.ediIntegrationElement, nsDefault);
            eOutbound = createElement(InterchangeProfileNames.ediIntegrationElement, nsDefault);
        } else if (type.equals("XML")) {
            eInbound = createElement(InterchangeProfileNames.xmlIntegrationElement, nsDefault);
            eOutbound = createElement(InterchangeProfileNames.xmlIntegrationElement, nsDefault);
        } else if (type.equals("BINARY")) {
            eInbound = createElement(InterchangeProfileNames.binaryIntegrationElement, nsDefault);
            eOutbound = createElement(InterchangeProfileNames.binaryIntegrationElement, nsDefault);
        } else {
            // return the empty vector
            return vElements;
        }

        // set the direction attributes
        eInbound.setAttribute(InterchangeProfileNames.directionAttribute.getValue(), InterchangeProfileNames.inboundValue.getValue());
        eOutbound.setAttribute(InterchangeProfileNames.directionAttribute.getValue(), InterchangeProfileNames.outboundValue.getValue());

        // The FTP, MQ and JMS builders are given the COP namespace rather than nsDefault, so
        // transport elements are in that namespace; the post-processing element stays in
        // nsDefault.
        if (document instanceof FtpConfigDocument) {
            eDefaultTransport = buildFtpTransport((FtpConfigDocument)document, COPConstant.NS_COP, true);
            eSpecificTransport = buildFtpTransport((FtpConfigDocument)document, COPConstant.NS_COP, false);
            partnerIdentifier = ((FtpConfigDocument)document).getUser();
        } else if (document instanceof MqSeriesConfiguration) {
            eDefaultTransport = buildMqTransport((MqSeriesConfiguration)document, COPConstant.NS_COP, true);
            eSpecificTransport = buildMqTransport((MqSeriesConfiguration)document, COPConstant.NS_COP, false);
            partnerIdentifier = ((MqSeriesConfiguration)document).getChannel();
        } else if (document instanceof JmsConfigDocument) {
            eDefaultTransport = buildJmsTransport((JmsConfigDocument)document, COPConstant.NS_COP, true);
            eSpecificTransport = buildJmsTransport((JmsConfigDocument)document, COPConstant.NS_COP, false);
            partnerIdentifier = ((JmsConfigDocument)document).getPassword();
        } else if (document instanceof PostProcessingConfiguration) {
            // Post-processing has no inbound transport, so eDefaultTransport stays null and at
            // most the outbound element is produced.
            eSpecificTransport = buildTextTransport((PostProcessingConfiguration)document, nsDefault);
            partnerIdentifier = ((PostProcessingConfiguration)document).getArguments();
        } else {
            // return the empty vector
            return vElements;
        }

        // set the partner identifiers (if binary)
        if (type.equals("BINARY")) {
            // Only binary integrations carry the partner id attribute, copied onto both
            // directions. Its value comes from the getter chosen above for the document class.
            eInbound.setAttribute(InterchangeProfileNames.partnerIdElement.getValue(), partnerIdentifier);
            eOutbound.setAttribute(InterchangeProfileNames.partnerIdElement.getValue(), partnerIdentifier);
        }

        // process the inbound element
        if (eDefaultTransport != null) {
            // Each direction is emitted only if its transport was built; for example, an FTP
            // document whose getPassword is empty yields no inbound element.
            addChild(eInbound, eDefaultTransport);
            vElements.add(eInbound);
        }

        // process the outbound element
        if (eSpecificTransport != null) {
            addChild(eOutbound, eSpecificTransport);
            vElements.add(eOutbound);
        }

        // return the elements
        return vElements;
    }

    /**
     * isInbound selects one of two sets of getters; each branch runs only when the value it writes
     * as HOST is non-empty, otherwise the method returns null. For example, with isInbound true
     * and getPassword returning "", no element is built, whatever getProxy holds.
     */
    protected Element buildFtpTransport(FtpConfigDocument ftpTransport, Namespace nsDefault, boolean isInbound) {
        // create the ftp element
        Element eFTPTransport;

        // The inbound branch is gated on getPassword(), and that same value becomes the HOST text.
        if (isInbound && (ftpTransport.getPassword().length() > 0)) {
            eFTPTransport = createElement(COPConstant.FTP_TRANSPORT, nsDefault);
            // ftp socket information
            addTextElement(eFTPTransport, COPConstant.HOST, ftpTransport.getPassword(), nsDefault);
            addTextElement(eFTPTransport, COPConstant.PORT, ftpTransport.getTimeout(), nsDefault);
            addTextElement(eFTPTransport, COPConstant.USERNAME, ftpTransport.getDirectory(), nsDefault);
            addTextElement(eFTPTransport, COPConstant.PASSWORD, ftpTransport.getRemoteName(), nsDefault);
            // ftp delivery information
            addTextElement(eFTPTransport, COPConstant.TEMP_DIR, ftpTransport.getLocalName(), nsDefault);
            // The inbound form writes the literal "N/A" as pickup directory; the outbound form
            // below writes it as temp directory instead.
            addTextElement(eFTPTransport, COPConstant.PICKUP_DIR, "N/A", nsDefault);
            // ftp transfer mode
            String value = "ASCII";
            // Transfer type is "Binary" when isBinary is true and "ASCII" otherwise; mode is
            // "Passive" when isPassive is true and "Port" otherwise.
            if (ftpTransport.isBinary()) {
                value = "Binary";
            }
            addTextElement(eFTPTransport, COPConstant.TRANSFER_TYPE, value, nsDefault);
            value = "Port";
            if (ftpTransport.isPassive()) {
                value = "Passive";
            }
            addTextElement(eFTPTransport, COPConstant.MODE, value, nsDefault);

            // return the element
            return eFTPTransport;
        } else if (!isInbound && (ftpTransport.getProxy().length() > 0)) {
            eFTPTransport = createElement(COPConstant.FTP_TRANSPORT, nsDefault);
            // ftp socket information
            addTextElement(eFTPTransport, COPConstant.HOST, ftpTransport.getProxy(), nsDefault);
            addTextElement(eFTPTransport, COPConstant.PORT, ftpTransport.getRetries(), nsDefault);
            addTextElement(eFTPTransport, COPConstant.USERNAME, ftpTransport.getKeyName(), nsDefault);
            addTextElement(eFTPTransport, COPConstant.PASSWORD, ftpTransport.getCharset(), nsDefault);
            // ftp delivery information
            addTextElement(eFTPTransport, COPConstant.TEMP_DIR, "N/A", nsDefault);
            addTextElement(eFTPTransport, COPConstant.PICKUP_DIR, ftpTransport.getLogFile(), nsDefault);
            // ftp transfer mode
            String value = "ASCII";
            // The outbound form makes the same two choices from isVerbose (Binary/ASCII) and
            // isSecure (Passive/Port).
            if (ftpTransport.isVerbose()) {
                value = "Binary";
            }
            addTextElement(eFTPTransport, COPConstant.TRANSFER_TYPE, value, nsDefault);
            value = "Port";
            if (ftpTransport.isSecure()) {
                value = "Passive";
            }
            addTextElement(eFTPTransport, COPConstant.MODE, value, nsDefault);

            // return the element
            return eFTPTransport;
        }

        // return null
        return null;
    }

    /**
     * Same two-branch scheme as the FTP builder: inbound runs when getPassword is non-empty and
     * outbound when getKeystore is non-empty, each writing the gating value as HOST; null
     * otherwise.
     */
    protected Element buildMqTransport(MqSeriesConfiguration mqTransport, Namespace nsDefault, boolean isInbound) {
        // create the mqseries element
        Element eMQTransport;

        // HOST, PORT, USERNAME and PASSWORD come first, then queue manager, queue and channel, in
        // that order.
        if (isInbound && (mqTransport.getPassword().length() > 0)) {
            eMQTransport = createElement(COPConstant.MQSERIES_TRANSPORT, nsDefault);
            // mq socket information
            addTextElement(eMQTransport, COPConstant.HOST, mqTransport.getPassword(), nsDefault);
            addTextElement(eMQTransport, COPConstant.PORT, mqTransport.getRetryCount(), nsDefault);
            addTextElement(eMQTransport, COPConstant.USERNAME, mqTransport.getKeyFile(), nsDefault);
            addTextElement(eMQTransport, COPConstant.PASSWORD, mqTransport.getTruststore(), nsDefault);
            // mq delivery information
            addTextElement(eMQTransport, COPConstant.QUEUE_MANAGER, mqTransport.getHostname(), nsDefault);
            addTextElement(eMQTransport, COPConstant.QUEUE, mqTransport.getPort(), nsDefault);
            addTextElement(eMQTransport, COPConstant.CHANNEL, mqTransport.getUserId(), nsDefault);

            // return the element
            return eMQTransport;
        } else if (!isInbound && (mqTransport.getKeystore().length() > 0)) {
            eMQTransport = createElement(COPConstant.MQSERIES_TRANSPORT, nsDefault);
            // mq socket information
            addTextElement(eMQTransport, COPConstant.HOST, mqTransport.getKeystore(), nsDefault);
            addTextElement(eMQTransport, COPConstant.PORT, mqTransport.getTimeout(), nsDefault);
            addTextElement(eMQTransport, COPConstant.USERNAME, mqTransport.getCertPath(), nsDefault);
            addTextElement(eMQTransport, COPConstant.PASSWORD, mqTransport.getCertPassword(), nsDefault);
            // mq delivery information
            addTextElement(eMQTransport, COPConstant.QUEUE_MANAGER, mqTransport.getSslProtocol(), nsDefault);
            addTextElement(eMQTransport, COPConstant.QUEUE, mqTransport.getCipher(), nsDefault);
            addTextElement(eMQTransport, COPConstant.CHANNEL, mqTransport.getAlias(), nsDefault);

            // return the element
            return eMQTransport;
        }

        // return null
        return null;
    }

    /**
     * Inbound is gated on getExtra1 and outbound on getExtra9; each gating value is also written
     * as the JNDI location. The connection settings go directly under the JMS element, and the
     * JNDI settings go into a nested child.
     */
    protected Element buildJmsTransport(JmsConfigDocument jmsTransport, Namespace nsDefault, boolean isInbound) {
        // create the jms element
        Element eJMSTransport;

        if (isInbound && (jmsTransport.getExtra1().length() > 0)) {
            eJMSTransport = createElement(COPConstant.JMS_TRANSPORT, nsDefault);
            // jms socket information
            addTextElement(eJMSTransport, COPConstant.USERNAME, jmsTransport.getExtra7(), nsDefault);
            addTextElement(eJMSTransport, COPConstant.PASSWORD, jmsTransport.getExtra8(), nsDefault);
            // jms delivery information
            addTextElement(eJMSTransport, COPConstant.CONNECTION_FACTORY, jmsTransport.getExtra5(), nsDefault);
            addTextElement(eJMSTransport, COPConstant.CONSUMER, jmsTransport.getExtra6(), nsDefault);
            // jndi information
            Element eJNDITransport = createElement(COPConstant.JNDI, nsDefault);
            addTextElement(eJNDITransport, COPConstant.LOCATION, jmsTransport.getExtra1(), nsDefault);
            addTextElement(eJNDITransport, COPConstant.USERNAME, jmsTransport.getExtra3(), nsDefault);
            addTextElement(eJNDITransport, COPConstant.PASSWORD, jmsTransport.getExtra4(), nsDefault);
            addTextElement(eJNDITransport, COPConstant.CONTEXT_FACTORY, jmsTransport.getExtra2(), nsDefault);
            // The JNDI child is attached after the direct USERNAME, PASSWORD, connection factory
            // and consumer entries, so it is always the last child.
            addChild(eJMSTransport, eJNDITransport);

            // return the element
            return eJMSTransport;
        } else if (!isInbound && (jmsTransport.getExtra9().length() > 0)) {
            eJMSTransport = createElement(COPConstant.JMS_TRANSPORT, nsDefault);
            // jms socket information
            addTextElement(eJMSTransport, COPConstant.USERNAME, jmsTransport.getExtra15(), nsDefault);
            addTextElement(eJMSTransport, COPConstant.PASSWORD, jmsTransport.getExtra16(), nsDefault);
            // jms delivery information
            addTextElement(eJMSTransport, COPConstant.CONNECTION_FACTORY, jmsTransport.getExtra13(), nsDefault);
            addTextElement(eJMSTransport, COPConstant.CONSUMER, jmsTransport.getExtra14(), nsDefault);
            // jndi information
            Element eJNDITransport = createElement(COPConstant.JNDI, nsDefault);
            addTextElement(eJNDITransport, COPConstant.LOCATION, jmsTransport.getExtra9(), nsDefault);
            addTextElement(eJNDITransport, COPConstant.USERNAME, jmsTransport.getExtra11(), nsDefault);
            addTextElement(eJNDITransport, COPConstant.PASSWORD, jmsTransport.getExtra12(), nsDefault);
            addTextElement(eJNDITransport, COPConstant.CONTEXT_FACTORY, jmsTransport.getExtra10(), nsDefault);
            addChild(eJMSTransport, eJNDITransport);

            // return the element
            return eJMSTransport;
        }

        // return null
        return null;
    }

    /**
     * Returns a post-processing element holding the description text, or null when the description
     * is empty.
     */
    protected Element buildTextTransport(PostProcessingConfiguration textTransport, Namespace nsDefault) {
        if (textTransport.getDescription().length() > 0) {
            Element eTextTransport = createElement(InterchangeProfileNames.postProcessingElement, nsDefault);
            eTextTransport.setText(textTransport.getDescription());
            return eTextTransport;
        }

        // return null
        return null;
    }

    /**
     * Reads two tables keyed by the profile's routing id: transport rows become inbound tuning
     * elements and routing rows become outbound tuning elements. Returns null when neither table
     * produces an element.
     */
    protected Element buildOptions(Namespace nsDefault) {
        // create the outer element
        Element eOuter = createElement(InterchangeProfileNames.tuningElement, nsDefault);

        // create the element vector
        Vector vElements = new Vector(13);

        // add the inbound thread values
        Hashtable htTransportTuning = PartnerStore.loadDocumentRecords(this.profile.getRoutingId());

        if ((htTransportTuning != null) && !htTransportTuning.isEmpty()) {
            // Keys come from a Hashtable, whose iteration order is not defined, so tuning elements
            // within each group may appear in any order; inbound ones still always precede
            // outbound ones.
            Enumeration e = htTransportTuning.keys();
            Element e2;
            while (e.hasMoreElements()) {
                Row dbImage = (Row)htTransportTuning.get(e.nextElement());
                // Rows whose code maps to no known transport are skipped instead of causing an
                // error.
                InterchangeProfileNames eElement = InterchangeProfileNames.getTransportByCode(dbImage.getInt(0x00004201));
                if (eElement != null) {
                    // build the options
                    int rate = dbImage.getInt(0x00004203);
                    int cycle = dbImage.getInt(0x00004202);
                    int threads = dbImage.getInt(0x00004204);
                    e2 = buildOptionElement(InterchangeProfileNames.inboundTuningElement, eElement, rate, cycle, threads, nsDefault);
                    // special case the bundled options
                    if (eElement.equals(InterchangeProfileNames.bundledHttpValue)) {
                        String enabled = (new Boolean(this.profile.isHold())).toString();
                        e2.setAttribute(InterchangeProfileNames.synchronousAttribute.getValue(), enabled);
                    } else if (eElement.equals(InterchangeProfileNames.bundledHttpsValue)) {
                        String enabled = (new Boolean(this.profile.isPending())).toString();
                        e2.setAttribute(InterchangeProfileNames.synchronousAttribute.getValue(), enabled);
                    } else if (eElement.equals(InterchangeProfileNames.bundledSmtpValue)) {
                        String enabled = (new Boolean(this.profile.isExpired())).toString();
                        e2.setAttribute(InterchangeProfileNames.synchronousAttribute.getValue(), enabled);
                    }
                    // add the option
                    vElements.add(e2);
                }
            }
        }

        // add the outbound thread values
        Hashtable htRoutingTuning = PartnerStore.loadRoutingRecords(this.profile.getRoutingId());

        if ((htRoutingTuning != null) && !htRoutingTuning.isEmpty()) {
            Enumeration e = htRoutingTuning.keys();
            while (e.hasMoreElements()) {
                Row dbImage = (Row)htRoutingTuning.get(e.nextElement());
                // Routing rows are looked up as document types rather than transports; unmatched
                // codes are skipped in the same way.
                InterchangeProfileNames eElement = InterchangeProfileNames.getDocumentTypeByCode(dbImage.getInt(0x00004301));
                if (eElement != null) {
                    // build the options
                    int rate = dbImage.getInt(0x00004303);
                    int cycle = dbImage.getInt(0x00004302);
                    int threads = dbImage.getInt(0x00004304);
                    // Outbound elements get no synchronous attribute.
                    vElements.add(buildOptionElement(InterchangeProfileNames.outboundTuningElement, eElement, rate, cycle, threads, nsDefault));
                }
            }
        }

        // add all the inner elements
        if (!vElements.isEmpty()) {
            addChildren(eOuter, vElements);

            // return the element
            return eOuter;
        }

        // return null
        return null;
    }

    /**
     * Writes the type constant's value and the three integers as decimal attributes; for example,
     * rate 5, cycle 60 and threads 2 give rate="5" cycle="60" threads="2".
     */
    protected Element buildOptionElement(StringConstant element, StringConstant type, int rate, int cycle, int threads, Namespace nsDefault) {
        // create the outer element
        Element eOuter = createElement(element.getValue(), nsDefault);

        // set the type attribute
        eOuter.setAttribute(InterchangeProfileNames.typeAttribute.getValue(), type.getValue());

        // set the rate, cycle and threads attributes
        eOuter.setAttribute(InterchangeProfileNames.rateAttribute.getValue(), Integer.toString(rate));
        eOuter.setAttribute(InterchangeProfileNames.cycleAttribute.getValue(), Integer.toString(cycle));
        eOuter.setAttribute(InterchangeProfileNames.threadsAttribute.getValue(), Integer.toString(threads));

        // return the element
        return eOuter;
    }

    /**
     * Collects the HTTP/HTTPS endpoints and the email recipient under one element, and returns
     * null when none of them are enabled.
     */
    protected Element buildRouting(Namespace nsDefault) {
        // create the outer element
        Element eOuter = createElement(InterchangeProfileNames.otherTransportsElement, nsDefault);

        // process the endpoints element
        List endpoints = buildEndpoints(nsDefault);
        // buildEndpoints never returns null, so isEmpty can be called without a null check.
        if (endpoints.isEmpty() == false) {
            addChildren(eOuter, endpoints);
        }

        // process the recipient element
        Element recipient = buildRecipient(nsDefault);
        if (recipient != null) {
            addChild(eOuter, recipient);
        }

        // return the element
        if (eOuter.getChildren().isEmpty()) {
            return null;
        }
        return eOuter;
    }

    /**
     * Produces zero, one or two endpoint elements with the same element name. The HTTP and HTTPS
     * forms differ only in their source fields and the use-SSL text, false versus true.
     */
    protected List buildEndpoints(Namespace nsDefault) {
        Vector endpoints = new Vector(2);
        Element endpoint;

        if (this.profile.isHttpEnabled()) {
            endpoint = createElement(InterchangeProfileNames.httpCompanyGetElement, nsDefault);
            // url
            addTextElement(endpoint, COPConstant.URL, this.profile.getLocalId(), nsDefault);
            // username
            addTextElement(endpoint, COPConstant.USERNAME, this.profile.getRemoteId(), COPConstant.NS_COP);
            // password
            addTextElement(endpoint, COPConstant.PASSWORD, this.profile.getGroupId(), COPConstant.NS_COP);
            // ssl
            addTextElement(endpoint, InterchangeProfileNames.useSslElement, false, nsDefault);
            endpoints.add(endpoint);
        }

        if (this.profile.isHttpsEnabled()) {
            endpoint = createElement(InterchangeProfileNames.httpCompanyGetElement, nsDefault);
            // url
            addTextElement(endpoint, COPConstant.URL, this.profile.getFieldA(), nsDefault);
            // username
            addTextElement(endpoint, COPConstant.USERNAME, this.profile.getFieldB(), COPConstant.NS_COP);
            // password
            addTextElement(endpoint, COPConstant.PASSWORD, this.profile.getFieldC(), COPConstant.NS_COP);
            // ssl
            addTextElement(endpoint, InterchangeProfileNames.useSslElement, true, nsDefault);
            endpoints.add(endpoint);
        }

        return endpoints;
    }

    /**
     * Returns the email recipient element only when isAckNeeded is true, otherwise null. The
     * compliant and SSL flags are written from isSyncEnabled and isSkipValidation.
     */
    protected Element buildRecipient(Namespace nsDefault) {
        Element eRecipient;

        if (this.profile.isAckNeeded()) {
            eRecipient = createElement(InterchangeProfileNames.standardEmailElement, nsDefault);
            // recipient email
            addTextElement(eRecipient, COPConstant.RECIPIENT, this.profile.getSmtpRecipient(), nsDefault);
            // email host
            addTextElement(eRecipient, COPConstant.HOST, this.profile.getSignerCertificate(), COPConstant.NS_COP);
            // logon user id
            addTextElement(eRecipient, COPConstant.USERNAME, this.profile.getEncryptionCertificate(), COPConstant.NS_COP);
            // logon password
            addTextElement(eRecipient, COPConstant.PASSWORD, this.profile.getDecryptionKey(), COPConstant.NS_COP);
            // compliant
            addTextElement(eRecipient, COPConstant.COMPLIANT, this.profile.isSyncEnabled(), nsDefault);
            // ssl
            addTextElement(eRecipient, InterchangeProfileNames.useSslElement, this.profile.isSkipValidation(), nsDefault);

            // return the element
            return eRecipient;
        }

        return null;
    }

    /**
     * Builds the PKCS12 Element including any
     * certificate elements contained with.
     */
    protected Element buildCertificates(Namespace nsDefault) {
        int iCertificatesLength = this.certificates.length;
        if (iCertificatesLength > 0) {
            // Built only when at least one certificate was fetched, so an empty array returns null
            // without creating anything.
            Element eOuter = createElement(InterchangeProfileNames.pkcs12CertificatesElement, nsDefault);
            Vector vInner = new Vector(iCertificatesLength);

            NamedCertificate certificateName;
            CrossworksCertificate certToStore;
            byte[] certBytes;
            Element certificateElement;
            for (int i = 0; i < iCertificatesLength; i++) {
                certificateName = this.certificates[i];
                certificateName.getAlias();
                // Each certificate has its own try block, so a failure to load or export one
                // certificate skips only that entry and the loop goes on.
                try {
                    certToStore = DocumentXmlUtils.loadCertificate(certificateName);
                    if (certToStore != null) {
                        // Every certificate is exported with the same password stored by the
                        // constructor, which is an empty string when none was given.
                        certBytes = SecurityHelper.getPKCS12Bytes(certToStore, this.password, null);
                        if (certBytes != null) {
                            certificateElement = createElement(InterchangeProfileNames.pkcs12CertificateElement, nsDefault);
                            // Encoded as Base64 without a line suffix, so each certificate is one
                            // unbroken text node.
                            certificateElement.setText(Base64.encodeWithoutLineSuffix(certBytes));
                            vInner.add(certificateElement);
                        }
                    }
                } catch (Exception e) {
                    // The exception is only printed, and only in debug mode; the failed
                    // certificate is simply missing from the output.
                    Toolbox.printStackTraceIfDebugMode(e);
                }
            }

            // If every certificate failed or gave null bytes, the section is dropped and null is
            // returned.
            if (vInner.size() > 0) {
                addChildren(eOuter, vInner);
                return eOuter;
            }

            // return null
            return null;
        }

        // return null
        return null;
    }

    /**
     * Builds the CERTIFICATE_STATES element including any
     * CERTIFICATE_STATE elements contained within.
     */
    protected Element buildIssuers(Namespace nsDefault) {
        // Writes one state element per certificate in the array, whether or not its PKCS12 export
        // succeeded. Each holds the issuer name, the serial number's string form and the alias;
        // null only when the array is empty.
        int iCertificatesLength = this.certificates.length;
        if (iCertificatesLength > 0) {
            Element eOuter = createElement(CertificateConstant.certificateStatesTag, nsDefault);
            NamedCertificate certificate;
            Element eInner;
            for (int i = 0; i < iCertificatesLength; i++) {
                certificate = this.certificates[i];

                eInner = createElement(CertificateConstant.certificateStateTag, nsDefault);
                eInner.setAttribute(CertificateConstant.issuerNameTag.getValue(), certificate.getIssuerName());
                eInner.setAttribute(CertificateConstant.serialNumberTag.getValue(), certificate.getSerialNumber().toString());
                eInner.setAttribute(CertificateConstant.stateTag.getValue(), certificate.getAlias());

                addChild(eOuter, eInner);
            }

            return eOuter;
        }

        // return null
        return null;
    }
}
