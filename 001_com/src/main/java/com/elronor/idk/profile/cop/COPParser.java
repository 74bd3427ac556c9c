/*
 * Fills a caller-supplied organization profile from a JDOM element tree. parseInto stores the
 * target profile, then parseOrganizationProfile walks the root element's children in a fixed order
 * and hands each section to its own parse method, which sets values either on the profile or on
 * sub-objects the profile returns. Every child lookup uses the root element's namespace.
 * Transports are parsed before business protocols because each transport that has an id is
 * recorded in the htTransports table, and business protocols later resolve their transport
 * references through that table. The table is discarded once the walk finishes.
 */
package com.elronor.idk.profile.cop;

import com.elronor.xml.jdomutils.ElementParser;

import java.util.Hashtable;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;

import org.jdom.Attribute;
import org.jdom.Document;
import org.jdom.Element;
import org.jdom.Namespace;

/**
 * Parses the entire organization profile from an XML source.
 */
public class COPParser extends ElementParser {
    /**
     * Target of the current parse. parseInto sets it and the section parsers read it, so those
     * methods need it assigned before they run.
     */
    protected IOrganizationProfile profile = null;
    /**
     * Root element passed to the constructor. parseRootElement starts from it and takes its
     * namespace for all child lookups.
     */
    protected Element xmlRoot = null;
    /**
     * Maps a transport id string to its parsed transport object. It is created empty at the start
     * of the transports step, filled by parseTransport, read by parseBusinessProtocol, and set
     * back to null at the end of parseOrganizationProfile.
     */
    protected Hashtable htTransports = null;

    /**
     * Uses the document's root element as the profile element, with no date format.
     */
    public COPParser(Document xmlDoc) {
        this(xmlDoc.getRootElement());
    }

    /**
     * Same as the element constructor with a date format, but starts from the document's root
     * element.
     */
    public COPParser(Document xmlDoc, String dateStringFormat) {
        this(xmlDoc.getRootElement(), dateStringFormat);
    }

    public COPParser(Element elem) {
       // Passes a null date format on to the parent parser.
       this(elem, null);
    }

    public COPParser(Element elem, String dateStringFormat) {
        // The date format is only forwarded to ElementParser; no method shown here reads it.
        super(dateStringFormat);
        xmlRoot = elem;
    }

    /**
     * Synchronized because the target profile and the transport lookup table are per-call state
     * held in fields. Two concurrent parses on one instance would overwrite each other's target
     * and table. An exception from any section propagates to the caller, and setters that already
     * ran keep their effect on the profile.
     */
    public synchronized void parseInto(IOrganizationProfile p) throws Exception {
        this.profile = p;
        parseRootElement();
    }

    protected void parseRootElement() throws Exception {
        // Passes the root's own namespace down as the namespace for every child lookup in the
        // walk.
        parseOrganizationProfile(xmlRoot, xmlRoot.getNamespace());
    }

    protected void parseOrganizationProfile(
           Element elemProfile, Namespace nsTarget) throws Exception {
        Element elem;
        List list;

        // Rejects any element whose name differs from the organization profile constant before
        // anything on the profile is changed.
        if (!COPConstant.ORANIZATION_PROFILE.equals(elemProfile.getName()))
            throw new IllegalArgumentException(
               "Invalid organization profile element parameter.");

        // Comments
        list = parseComments(elemProfile, nsTarget);
        // parseComments returns null when there are no comment children, so the profile's existing
        // comments are kept in that case. An empty list can still arrive when every comment
        // element had empty text.
        if (list != null)
            profile.setComments(list);

        // Id
        Attribute attrib = elemProfile.getAttribute(
            COPConstant.ID.getValue());
        // A missing id attribute leaves whatever id the profile already held.
        if (attrib != null)
            profile.setId(attrib.getValue());

        // AdministrativeInfo
        elem = getChild(elemProfile, COPConstant.ADMINISTRATIVE_INFO,
            nsTarget);
        // Fills the administrative info object the profile already holds instead of creating one.
        // parseAdministrativeInfo returns at once if the profile supplies null.
        if (elem != null)
            parseAdministrativeInfo(profile.getAdministrativeInfo(),
               elem, nsTarget);

        // RoutingIDs
        elem = getChild(elemProfile, COPConstant.ROUTING_IDS, nsTarget);
        // Routing ids are stored on the profile field directly, so parseRoutingIds reads the
        // profile field rather than taking a target parameter.
        if (elem != null)
            parseRoutingIds(elem, nsTarget);

        // BrokerId
        elem = getChild(elemProfile, COPConstant.BROKER_ID, nsTarget);
        // The broker id is the element's text, taken as-is with no trimming or validation here.
        if (elem != null)
            profile.setBrokerId(elem.getText());

        // Communities
        elem = getChild(elemProfile, COPConstant.COMMUNITIES, nsTarget);
        if (elem != null)
            parseCommunities(elem, nsTarget);

        // Transports
        htTransports = new Hashtable(50);
        elem = getChild(elemProfile, COPConstant.TRANSPORTS, nsTarget);
        if (elem != null)
            parseTransports(profile.getTransports(), elem, nsTarget);

        // Certificates
        elem = getChild(elemProfile, COPConstant.CERTIFICATES, nsTarget);
        // Certificates are handed to a separate CertificateParser, which may throw. That exception
        // ends the whole parse.
        if (elem != null)
            parseCertificates(elem, nsTarget);

        // Business Protocols
        elem = getChild(elemProfile, COPConstant.BUSINESS_PROTOCOLS,
            nsTarget);
        // This step must stay after the transports step. parseBusinessProtocol looks up transport
        // references in htTransports, which is filled only while transports are parsed.
        if (elem != null)
            parseBusinessProtocols(elem, nsTarget);

        // drop the transport lookup table
        htTransports = null;
    }

    protected void parseAdministrativeInfo(IAdministrativeInfo admInfo,
            Element elemAdminInfo, Namespace nsTarget) {
        Element elem;

        // A null target leaves nowhere to store values, so the element is skipped without even
        // checking its name.
        if (admInfo == null)
            return;

        // Same name check as the profile element, applied only when a target exists.
        if (!COPConstant.ADMINISTRATIVE_INFO.equals(elemAdminInfo.getName()))
            throw new IllegalArgumentException(
              "Invalid administrative info element parameter.");

        // Organization Name
        admInfo.setOrganizationName(getChildText(elemAdminInfo,
            COPConstant.ORGANIZATION_NAME, nsTarget));

        // Postal Address
        elem = getChild(elemAdminInfo, COPConstant.POSTAL_ADDRESS, nsTarget);
        // Fills the administrative info's existing address object; parsePostalAddress ignores it
        // when that object is null.
        if (elem != null)
            parsePostalAddress(admInfo.getPostalAddress(), elem, nsTarget);

        // Contacts
        elem = getChild(elemAdminInfo, COPConstant.CONTACTS, nsTarget);
        // Contacts go through the administrative info itself, because that object also creates
        // each contact.
        if (elem != null)
            parseContacts(admInfo, elem, nsTarget);
    }

    protected void parsePostalAddress(IPostalAddress postalAddress,
            Element elemPostal, Namespace nsTarget) {
        Element elem;
        List list;

        // Same null-target rule as parseAdministrativeInfo: skip silently instead of validating.
        if (postalAddress == null)
            return;

        if (!COPConstant.POSTAL_ADDRESS.equals(elemPostal.getName()))
            throw new IllegalArgumentException(
               "Invalid postal address element parameter.");

        // Comments
        list = parseComments(elemPostal, nsTarget);
        if (list != null)
            postalAddress.setComments(list);

        // Street
        elem = getChild(elemPostal, COPConstant.STREET, nsTarget);
        // Each address field is set only when its element exists. Absent fields keep whatever
        // value the address object already had.
        if (elem != null)
            postalAddress.setStreet(elem.getText());

        // City
        elem = getChild(elemPostal, COPConstant.CITY, nsTarget);
        if (elem != null)
            postalAddress.setCity(elem.getText());

        // State/Province
        elem = getChild(elemPostal, COPConstant.STATEPROV, nsTarget);
        if (elem != null)
            postalAddress.setStateProv(elem.getText());

        // Postal Code
        elem = getChild(elemPostal, COPConstant.POSTAL_CODE, nsTarget);
        if (elem != null)
            postalAddress.setPostalCode(elem.getText());

        // Country
        elem = getChild(elemPostal, COPConstant.COUNTRY, nsTarget);
        if (elem != null)
            postalAddress.setCountry(elem.getText());
    }

    protected void parseContacts(IAdministrativeInfo admInfo,
            Element elemContacts, Namespace nsTarget) {

        Element elemContact;
        Element elem;
        List list;
        // Collects every contact child. With none, the method returns without calling setContacts,
        // so existing contacts remain.
        List listContacts = getChildren(elemContacts, COPConstant.CONTACT,
            nsTarget);
        if (listContacts.isEmpty())
            return;

        LinkedList llContacts = new LinkedList();
        int iSize = listContacts.size();

        for (int i = 0; i < iSize; i++) {
            elemContact = (Element)listContacts.get(i);

            // The administrative info acts as the factory for contacts. A null result stops the
            // whole method before setContacts, so contacts built in earlier iterations are
            // discarded and the info's contact list is left unchanged.
            IContact contact = admInfo.createContact();
            if (contact == null)
                return;

            // Id
            Attribute attrib = elemContact.getAttribute(
                COPConstant.ID.getValue());
            // Id and type attributes are optional. When absent, the contact's setters are not
            // called at all.
            if (attrib != null)
                contact.setId(attrib.getValue());

            // Type
            Attribute attType = elemContact.getAttribute(
               COPConstant.TYPE.getValue());
            if (attType != null)
                contact.setType(attType.getValue());

            // Comments
            list = parseComments(elemContact, nsTarget);
            if (list != null)
                contact.setComments(list);

            // Person Name
            elem = getChild(elemContact, COPConstant.PERSON_NAME, nsTarget);
            if (elem != null)
                contact.setPersonName(elem.getText());

            // Title
            elem = getChild(elemContact, COPConstant.TITLE, nsTarget);
            if (elem != null)
                contact.setTitle(elem.getText());

            // Department
            elem = getChild(elemContact, COPConstant.DEPARTMENT, nsTarget);
            if (elem != null)
                contact.setDepartment(elem.getText());

            // Email
            list = getChildren(elemContact, COPConstant.EMAIL, nsTarget);
            // Emails are set only when at least one element exists. Each entry pairs the optional
            // type attribute (null when absent) with the element's text, in document order.
            if (!list.isEmpty()) {
                LinkedList llEmail = new LinkedList();

                Iterator iter = list.iterator();
                while (iter.hasNext()) {
                    elem = (Element)iter.next();
                    String strType = null;
                    attType = elem.getAttribute(COPConstant.TYPE.getValue());
                    if (attType != null)
                        strType = attType.getValue();

                    ContactEmail email = new ContactEmail();
                    email.setType(strType);
                    email.setEmail(elem.getText());

                    llEmail.add(email);
                }
                contact.setEmailList(llEmail);
            }

            // Phone
            list = getChildren(elemContact, COPConstant.PHONE, nsTarget);
            // Phones follow the same rule as emails. Two phone elements, one with type "work" and
            // one without, give a list of two entries typed "work" and null.
            if (!list.isEmpty()) {
                LinkedList llPhone = new LinkedList();

                Iterator iter = list.iterator();
                while (iter.hasNext()) {
                    elem = (Element)iter.next();
                    String strType = null;
                    attType = elem.getAttribute(COPConstant.TYPE.getValue());
                    if (attType != null)
                        strType = attType.getValue();

                    ContactPhone phone = new ContactPhone();
                    phone.setType(strType);
                    phone.setPhone(elem.getText());

                    llPhone.add(phone);
                }
                contact.setPhoneList(llPhone);
            }

            // Postal Address
            elem = getChild(elemContact, COPConstant.POSTAL_ADDRESS, nsTarget);
            // A contact's postal address is filled by the same parsePostalAddress used for the
            // organization address, into the object the contact returns.
            if (elem != null)
                parsePostalAddress(
                    contact.getPostalAddress(), elem, nsTarget);

            llContacts.add(contact);
        }

        // The collected list replaces the info's contacts as a whole rather than appending to
        // them.
        admInfo.setContacts(llContacts);
    }

    protected void parseRoutingIds(Element elemRoutingIds, Namespace nsTarget) {
        List listRoutingIds = getChildren(elemRoutingIds,
            COPConstant.ROUTING_ID, nsTarget);
        // With no routing id children the profile's list is left untouched instead of being set to
        // an empty list.
        if (listRoutingIds.isEmpty())
            return;

        LinkedList llRoutingIds = new LinkedList();
        int iSize = listRoutingIds.size();

        for (int i = 0; i < iSize; i++) {
            Element elemRoutingId = (Element)listRoutingIds.get(i);

            RoutingID routingId = new RoutingID();

            // Type
            Attribute attType = elemRoutingId.getAttribute(
               COPConstant.TYPE.getValue());
            String strType = null;
            if (attType != null)
                strType = attType.getValue();
            // The type is set even when the attribute is missing, in which case it is null.
            routingId.setType(strType);

            // Routing Id
            routingId.setRoutingId(elemRoutingId.getText());

            llRoutingIds.add(routingId);
        }

        // The new list replaces any routing ids the profile held.
        profile.setRoutingIdList(llRoutingIds);
    }

    protected void parseCommunities(Element elemCommunities,
                                    Namespace nsTarget) {
        List listCommunities = getChildren(elemCommunities,
            COPConstant.COMMUNITY, nsTarget);
        if (listCommunities.isEmpty())
            return;

        LinkedList llCommunities = new LinkedList();
        int iSize = listCommunities.size();

        for (int i = 0; i < iSize; i++) {
            Element elemCommunity = (Element)listCommunities.get(i);

            Community community = new Community();

            // Community Id
            Attribute attCommunityId = elemCommunity.getAttribute(
               COPConstant.COMMUNITY_ID.getValue());
            String strCommunityId = null;
            if (attCommunityId != null)
                strCommunityId = attCommunityId.getValue();
            // The id is set from the attribute, or null when it is missing, before the
            // keep-or-drop check below.
            community.setId(strCommunityId);

            // Community Name
            community.setName(getChildText(elemCommunity,
                 COPConstant.COMMUNITY_NAME, nsTarget));

            // Broker Id
            community.setBrokerId(getChildText(elemCommunity,
                 COPConstant.BROKER_ID, nsTarget));

            // A community is kept only when its id attribute is present and non-empty; others are
            // parsed and then dropped. For example, three Community elements with ids "A", "" and
            // none give a list holding only "A". The list is still set on the profile even if
            // filtering leaves it empty.
            if (strCommunityId != null && strCommunityId.length() != 0)
                llCommunities.add(community);
        }

        profile.setCommunityList(llCommunities);
    }

    protected void parseTransports(ITransports transportsWrapper,
                    Element elemTransports, Namespace nsTarget) {
        // Name check guards against being handed some other element, since all transport kinds are
        // read as children of this one.
        if (!COPConstant.TRANSPORTS.equals(elemTransports.getName()))
            throw new IllegalArgumentException(
               "Invalid transports element parameter.");

        Attribute attPrefTrans = elemTransports.getAttribute(
                 COPConstant.PREFERRED_TRANSPORT_REF.getValue());
        // A missing preferred-transport attribute explicitly clears the reference to null rather
        // than keeping an earlier value.
        if (attPrefTrans != null)
            transportsWrapper.setPreferredTranportRef(
                 attPrefTrans.getValue());
        else
            transportsWrapper.setPreferredTranportRef(null);

        // Each transport kind is parsed independently. Each parse method returns null when there
        // are no children of its kind, so the matching setter receives null in that case. Every
        // transport that has an id also lands in htTransports as a side effect of parseTransport.
        transportsWrapper.setFileTransports(
           parseFileTransport(elemTransports, nsTarget));

        transportsWrapper.setFtpTransports(
           parseFTPTransport(elemTransports, nsTarget));

        transportsWrapper.setHttpTransports(
           parseHTTPTransport(elemTransports, nsTarget));

        transportsWrapper.setHttpTransports_Ci(
           parseHTTPTransport_Ci(elemTransports, nsTarget));

        transportsWrapper.setSmtpTransports(
           parseSMTPTransport(elemTransports, nsTarget));

        transportsWrapper.setSmtpTransports_Ci(
           parseSMTPTransport_Ci(elemTransports, nsTarget));

        transportsWrapper.setJmsTransports(
           parseJMSTransport(elemTransports, nsTarget));

        transportsWrapper.setMqSeriesTransports(
           parseMQSeriesTransport(elemTransports, nsTarget));
    }

    protected List parseFileTransport(Element elemTransports,
            Namespace nsTarget) {
        List listFileTrans = getChildren(elemTransports,
              COPConstant.FILE_TRANSPORT, nsTarget);
        // Returns null rather than an empty list when there are no file transports, matching the
        // other transport parsers.
        if (listFileTrans.isEmpty())
            return null;

        List listFile = new LinkedList();
        Element elemParent;
        Element elem;
        int iSize = listFileTrans.size();

        for (int i = 0; i < iSize; i++) {
            elemParent = (Element)listFileTrans.get(i);

            FileTransport filetans = new FileTransport();
            // The shared id, comments and schedules come from parseTransport, which also registers
            // the transport under its id for business protocol lookup.
            parseTransport(filetans, elemParent, nsTarget);

            // The Directory child is optional. Without it the local flag is left unset and the
            // directory is set to null.
            elem = getChild(elemParent, COPConstant.DIRECTORY, nsTarget);

            // Local
            Attribute attLocal = (elem == null) ? null
                : elem.getAttribute(COPConstant.LOCAL.getValue());
            // new Boolean(String) is true only for the text "true" in any letter case, so "yes" or
            // "1" give false.
            if (attLocal != null)
                filetans.setLocal(new Boolean(attLocal.getValue()));

            filetans.setDirectory((elem == null) ? null : elem.getText());

            listFile.add(filetans);
        }

        return listFile;
    }

    protected List parseFTPTransport(Element elemTransports, Namespace nsTarget) {
        List listFTPTrans = getChildren(elemTransports,
            COPConstant.FTP_TRANSPORT, nsTarget);
        if (listFTPTrans.isEmpty())
            return null;

        List listFTP = new LinkedList();
        Element elemParent;
        String strTmp;
        int iSize = listFTPTrans.size();

        for (int i = 0; i < iSize; i++) {
            elemParent = (Element)listFTPTrans.get(i);

            FTPTransport ftpTrans = new FTPTransport();
            // Common transport fields are read first, then the FTP-specific children.
            parseTransport(ftpTrans, elemParent, nsTarget);

            ftpTrans.setHost(getChildText(elemParent, COPConstant.HOST, nsTarget));
            ftpTrans.setPort(
                    getChildInt(elemParent, COPConstant.PORT, nsTarget));
            ftpTrans.setUserName(
                    getChildText(elemParent, COPConstant.USERNAME, nsTarget));
            ftpTrans.setPassword(
                   getChildText(elemParent, COPConstant.PASSWORD, nsTarget));
            ftpTrans.setTempDir(
                  getChildText(elemParent, COPConstant.TEMP_DIR, nsTarget));
            ftpTrans.setPickupDir(
                  getChildText(elemParent, COPConstant.PICKUP_DIR, nsTarget));

            boolean bBinTrans = false;
            strTmp = getChildText(elemParent, COPConstant.TRANSFER_TYPE,
               nsTarget);
            // Binary transfer is on only when the transfer type text equals the BINARY constant. A
            // missing element or any other text gives false.
            if (COPConstant.BINARY.equals(strTmp))
                bBinTrans = true;
            ftpTrans.setBinaryTransfer(bBinTrans);

            boolean bPassive = false;
            strTmp = getChildText(elemParent, COPConstant.MODE, nsTarget);
            // Passive mode follows the same rule: true only for a MODE text equal to the PASSIVE
            // constant, false otherwise or when missing.
            if (COPConstant.PASSIVE.equals(strTmp))
                bPassive = true;
            ftpTrans.setPassiveMode(bPassive);

            // parseSocketSecurity and parseFirewall each return null when their child element is
            // absent, so the transport then gets null for that setting.
            ftpTrans.setSocketSecurity(parseSocketSecurity(elemParent,
                nsTarget));

            ftpTrans.setFirewall(parseFirewall(elemParent, nsTarget));

            listFTP.add(ftpTrans);
        }

        return listFTP;
    }

    protected List parseHTTPTransport(Element elemTransports,
            Namespace nsTarget) {
        List listHTTPTrans = getChildren(elemTransports,
            COPConstant.HTTP_TRANSPORT, nsTarget);
        if (listHTTPTrans.isEmpty())
            return null;

        List listHTTP = new LinkedList();
        Element elemParent;
        int iSize = listHTTPTrans.size();

        for (int i = 0; i < iSize; i++) {
            elemParent = (Element)listHTTPTrans.get(i);

            HTTPTransport httpTrans = new HTTPTransport();
            // The HTTP transport reads URL, credentials, method and the double-MIME flag in
            // addition to the shared fields and the optional security and firewall.
            parseTransport(httpTrans, elemParent, nsTarget);

            httpTrans.setUrl(
                   getChildText(elemParent, COPConstant.URL, nsTarget));
            httpTrans.setUserName(
                   getChildText(elemParent, COPConstant.USERNAME, nsTarget));
            httpTrans.setPassword(
                  getChildText(elemParent, COPConstant.PASSWORD, nsTarget));
            httpTrans.setMethod(
                 getChildText(elemParent, COPConstant.METHOD, nsTarget));
            httpTrans.setDoubleMimeWrapped(getChildBoolean(elemParent,
                 COPConstant.DOUBLE_MIME_WRAPPED, nsTarget));
            httpTrans.setSocketSecurity(parseSocketSecurity(elemParent,
                nsTarget));
            httpTrans.setFirewall(parseFirewall(elemParent, nsTarget));

            listHTTP.add(httpTrans);
        }

        return listHTTP;
    }

    protected List parseHTTPTransport_Ci(Element elemTransports,
            Namespace nsTarget) {
        List listHTTPTrans_Ci = getChildren(elemTransports,
            COPConstant.HTTP_TRANSPORT_CI, nsTarget);
        if (listHTTPTrans_Ci.isEmpty())
            return null;

        List listHTTP_Ci = new LinkedList();
        Element elemParent;
        int iSize = listHTTPTrans_Ci.size();

        for (int i = 0; i < iSize; i++) {
            elemParent = (Element)listHTTPTrans_Ci.get(i);

            HTTPTransport_CI httpTrans_Ci = new HTTPTransport_CI();
            // This variant reads only a URL plus the optional security and firewall children, with
            // no credentials or method.
            parseTransport(httpTrans_Ci, elemParent, nsTarget);

            httpTrans_Ci.setUrl(getChildText(elemParent, COPConstant.URL,
                nsTarget));
            httpTrans_Ci.setSocketSecurity(parseSocketSecurity(elemParent,
                nsTarget));
            httpTrans_Ci.setFirewall(parseFirewall(elemParent, nsTarget));

            listHTTP_Ci.add(httpTrans_Ci);
        }

        return listHTTP_Ci;
    }

    protected List parseSMTPTransport(Element elemTransports,
              Namespace nsTarget) {
        List listSMTPTrans = getChildren(elemTransports,
            COPConstant.SMTP_TRANSPORT, nsTarget);
        if (listSMTPTrans.isEmpty())
            return null;

        List listSMTP = new LinkedList();
        Element elemParent;
        int iSize = listSMTPTrans.size();

        for (int i = 0; i < iSize; i++) {
            elemParent = (Element)listSMTPTrans.get(i);

            SMTPTransport smtpTrans = new SMTPTransport();
            // SMTP reads host, port, credentials, recipient and the compliant flag besides the
            // shared fields.
            parseTransport(smtpTrans, elemParent, nsTarget);

            smtpTrans.setHost(getChildText(elemParent, COPConstant.HOST,
                nsTarget));

            smtpTrans.setPort(getChildInt(elemParent, COPConstant.PORT, nsTarget));

            smtpTrans.setUserName(getChildText(elemParent, COPConstant.USERNAME,
                nsTarget));
            smtpTrans.setPassword(getChildText(elemParent, COPConstant.PASSWORD,
                nsTarget));
            smtpTrans.setRecipient(getChildText(elemParent,
                 COPConstant.RECIPIENT, nsTarget));
            smtpTrans.setCompliant(getChildBoolean(elemParent,
                 COPConstant.COMPLIANT, nsTarget));
            smtpTrans.setSocketSecurity(parseSocketSecurity(elemParent,
                nsTarget));
            smtpTrans.setFirewall(parseFirewall(elemParent, nsTarget));

            listSMTP.add(smtpTrans);
        }

        return listSMTP;
    }

    protected List parseSMTPTransport_Ci(Element elemTransports,
              Namespace nsTarget) {
        List listSMTPTrans_Ci = getChildren(elemTransports,
            COPConstant.SMTP_TRANSPORT_CI, nsTarget);
        if (listSMTPTrans_Ci.isEmpty())
            return null;

        List listSMTP_Ci = new LinkedList();
        Element elemParent;
        int iSize = listSMTPTrans_Ci.size();

        for (int i = 0; i < iSize; i++) {
            elemParent = (Element)listSMTPTrans_Ci.get(i);

            SMTPTransport_CI smtpTrans_Ci = new SMTPTransport_CI();
            // This variant reads host, port and recipient but no credentials or compliant flag.
            parseTransport(smtpTrans_Ci, elemParent, nsTarget);

            smtpTrans_Ci.setHost(getChildText(elemParent, COPConstant.HOST,
                 nsTarget));
            smtpTrans_Ci.setPort(getChildInt(elemParent, COPConstant.PORT,
                 nsTarget));
            smtpTrans_Ci.setRecipient(getChildText(elemParent,
                 COPConstant.RECIPIENT, nsTarget));
            smtpTrans_Ci.setSocketSecurity(parseSocketSecurity(elemParent,
                nsTarget));
            smtpTrans_Ci.setFirewall(parseFirewall(elemParent, nsTarget));

            listSMTP_Ci.add(smtpTrans_Ci);
        }

        return listSMTP_Ci;
    }

    protected List parseJMSTransport(Element elemTransports, Namespace nsTarget) {
        List listJMSTrans = getChildren(elemTransports,
            COPConstant.JMS_TRANSPORT, nsTarget);
        if (listJMSTrans.isEmpty())
            return null;

        List listJMS = new LinkedList();
        Element elemParent;
        Element elemJNDI;
        int iSize = listJMSTrans.size();

        for (int i = 0; i < iSize; i++) {
            elemParent = (Element)listJMSTrans.get(i);
            JMSTransport jmsTrans = new JMSTransport();
            parseTransport(jmsTrans, elemParent, nsTarget);

            jmsTrans.setUserName(getChildText(elemParent, COPConstant.USERNAME,
                nsTarget));
            jmsTrans.setPassword(getChildText(elemParent, COPConstant.PASSWORD,
                nsTarget));
            jmsTrans.setConnectionFactory(getChildText(elemParent,
                   COPConstant.CONNECTION_FACTORY, nsTarget));

            // The destination type defaults to the QUEUE constant's value in upper case. A type
            // attribute on the transport element replaces it with its text unchanged, with no case
            // conversion. For example, no attribute gives the upper-cased queue value, while
            // type="topic" passes "topic" as-is.
            String strType = COPConstant.QUEUE.getValue().toUpperCase();
            Attribute attType = elemParent.getAttribute(
                   COPConstant.TYPE.getValue());
            if (attType != null)
                strType = attType.getValue();
            // The consumer text and the resolved type are handed over together in one call.
            jmsTrans.setConsumer(getChildText(elemParent, COPConstant.CONSUMER,
                   nsTarget), strType);

            elemJNDI = getChild(elemParent, COPConstant.JNDI, nsTarget);
            // JNDI settings are set only when a JNDI child exists. Its location, user name,
            // password and context factory are read from inside that child, not from the transport
            // element.
            if (elemJNDI != null) {
                jmsTrans.setJndiLocation(getChildText(elemJNDI,
                     COPConstant.LOCATION, nsTarget));
                jmsTrans.setJndiUserName(getChildText(elemJNDI,
                     COPConstant.USERNAME, nsTarget));
                jmsTrans.setJndiPassword(getChildText(elemJNDI,
                     COPConstant.PASSWORD, nsTarget));
                jmsTrans.setJndiContextFactory(getChildText(elemJNDI,
                     COPConstant.CONTEXT_FACTORY, nsTarget));
            }

            listJMS.add(jmsTrans);
        }

        return listJMS;
    }

    protected List parseMQSeriesTransport(Element elemTransports,
                                                Namespace nsTarget) {
        List listMQTrans = getChildren(elemTransports,
            COPConstant.MQSERIES_TRANSPORT, nsTarget);
        if (listMQTrans.isEmpty())
            return null;

        List listMQ = new LinkedList();
        Element elemParent;
        int iSize = listMQTrans.size();

        for (int i = 0; i < iSize; i++) {
            elemParent = (Element)listMQTrans.get(i);

            MQSeriesTransport mqTrans = new MQSeriesTransport();
            // MQSeries transports get host, port, credentials, queue manager, queue and channel,
            // with no socket security or firewall parsing.
            parseTransport(mqTrans, elemParent, nsTarget);

            mqTrans.setHost(getChildText(elemParent, COPConstant.HOST, nsTarget));
            mqTrans.setPort(getChildInt(elemParent, COPConstant.PORT, nsTarget));
            mqTrans.setUserName(
                getChildText(elemParent, COPConstant.USERNAME, nsTarget));
            mqTrans.setPassword(
                getChildText(elemParent, COPConstant.PASSWORD, nsTarget));
            mqTrans.setQueueManager(getChildText(elemParent,
                 COPConstant.QUEUE_MANAGER, nsTarget));
            mqTrans.setQueue(getChildText(elemParent, COPConstant.QUEUE,
                   nsTarget));
            mqTrans.setChannel(
                 getChildText(elemParent, COPConstant.CHANNEL, nsTarget));

            listMQ.add(mqTrans);
        }

        return listMQ;
    }

    /**
     * Shared by all transport parsers to fill the fields common to every transport type and to
     * register it for reference lookup.
     */
    protected void parseTransport(AbstractTransport trans,
            Element elemTransport, Namespace nsTarget) {
        // Transport Id
        Attribute attrib = elemTransport.getAttribute(
            COPConstant.TRANSPORT_ID.getValue());
        if (attrib != null) {
            String id = attrib.getValue();
            trans.setTransportId(id);
            // Registers the transport for later lookup by business protocols. This needs
            // htTransports to be non-null, which holds only inside parseOrganizationProfile;
            // calling a transport parser on its own with an id attribute present throws a
            // NullPointerException. A repeated id replaces the earlier entry, so references then
            // resolve to the last transport with that id.
            htTransports.put(id, trans);
        }

        // Comments
        List list = parseComments(elemTransport, nsTarget);
        if (list != null)
            trans.setComments(list);

        // Schedules
        Element elemSchedules = getChild(elemTransport,
            COPConstant.SCHEDULES, nsTarget);
        if (elemSchedules != null) {
            List listSchedule = parseSchedules(elemSchedules, nsTarget);
            // parseSchedules returns null when the Schedules element has no Schedule children, so
            // schedules are set only when at least one is present.
            if (listSchedule != null)
                trans.setSchedules(listSchedule);
        }
    }

    protected List parseComments(Element elemParent, Namespace nsTarget) {
        List listComments = getChildren(elemParent, COPConstant.COMMENT,
            nsTarget);
        // Returns null when there are no comment elements at all, which every caller treats as
        // leaving comments unchanged.
        if (listComments.isEmpty())
            return null;

        LinkedList llComments = new LinkedList();
        Element elem;
        String strComment;
        String strLang;
        Attribute attrib;

        int iSize = listComments.size();

        for (int i = 0; i < iSize; i++) {
            elem = (Element)listComments.get(i);

            attrib = elem.getAttribute(COPConstant.LANG.getValue());
            strLang = null;
            if (attrib != null)
                strLang = attrib.getValue();

            strComment = elem.getText();
            // Comments with empty text are skipped. Two elements with texts "" and "hi" produce a
            // one-element list, and elements that are all empty produce an empty, non-null list.
            if (strComment != null && strComment.length() > 0) {
                Comment comment = new Comment();
                comment.setLanguageType(strLang);
                comment.setComment(strComment);
                llComments.add(comment);
            }
        }

        return llComments;
    }

    protected List parseSchedules(Element elemParent, Namespace nsTarget) {
        List listSchedle = getChildren(elemParent, COPConstant.SCHEDULE,
            nsTarget);
        if (listSchedle.isEmpty())
            return null;

        LinkedList llSchedule = new LinkedList();
        Element elem;
        String strStartTime;
        String strStopTime;
        Attribute attrib;

        int iSize = listSchedle.size();

        for (int i = 0; i < iSize; i++) {
            elem = (Element)listSchedle.get(i);

            strStartTime = null;
            strStopTime = null;

            // Start and stop times are kept as the raw attribute strings, null when absent. They
            // are not parsed or checked against each other here.
            attrib = elem.getAttribute(COPConstant.START_TIME.getValue());
            if (attrib != null)
                strStartTime = attrib.getValue();

            attrib = elem.getAttribute(COPConstant.STOP_TIME.getValue());
            if (attrib != null)
                strStopTime = attrib.getValue();


            Schedule schedule = new Schedule();
            schedule.setStartTime(strStartTime);
            schedule.setStopTime(strStopTime);

            llSchedule.add(schedule);
        }

        return llSchedule;
    }

    protected SocketSecurity parseSocketSecurity(Element elemParent,
                    Namespace nsTarget) {
        Element elemSocketSecurity = getChild(elemParent,
               COPConstant.SOCKET_SECURITY, nsTarget);
        if (elemSocketSecurity != null) {
            SocketSecurity socketSecurity = new SocketSecurity();
            // Anonymous is the default. Only a type attribute equal to the AUTHENTICATED constant
            // switches it off, and the certificate reference is read either way.
            boolean bAnonymous = true;

            Attribute attrib = elemSocketSecurity.getAttribute(
                                  COPConstant.TYPE.getValue());
            if (attrib != null && COPConstant.AUTHENTICATED.equals(
                    attrib.getValue()))
                bAnonymous = false;

            socketSecurity.setAnonymous(bAnonymous);
            socketSecurity.setCertificateRef(getChildText(elemSocketSecurity,
                      COPConstant.CERTIFICATE_REF, nsTarget));

            return socketSecurity;
        }
        return null;
    }

    protected Firewall parseFirewall(Element elemParent, Namespace nsTarget) {
        Element elemFirewall = getChild(elemParent,
                 COPConstant.FIREWALL, nsTarget);
        if (elemFirewall != null) {
            Firewall firewall = new Firewall();
            firewall.setHost(getChildText(elemFirewall, COPConstant.HOST,
                 nsTarget));
            // Host and port are read for every firewall, whether or not it has an Authentication
            // child.
            firewall.setPort(getChildInt(elemFirewall, COPConstant.PORT,
                 nsTarget));

            Element elemAuth = getChild(elemFirewall,
                  COPConstant.AUTHENTICATION, nsTarget);
            // An Authentication child marks the firewall as not a proxy server and supplies its
            // credentials. Without that child the firewall is flagged as a proxy server and no
            // credentials are set.
            if (elemAuth != null) {
                firewall.setProxyServer(false);

                boolean bSkey = false;
                Attribute attrib = elemAuth.getAttribute(
                                      COPConstant.TYPE.getValue());
                // S/Key is chosen only when the authentication type attribute equals the SKEY
                // constant; a missing or different type gives false.
                if (attrib != null && COPConstant.SKEY.equals(
                        attrib.getValue()))
                    bSkey = true;

                firewall.setSKey(bSkey);
                firewall.setUserName(getChildText(elemAuth, COPConstant.USERNAME,
                    nsTarget));
                firewall.setPassword(getChildText(elemAuth, COPConstant.PASSWORD,
                    nsTarget));
            } else {
                firewall.setProxyServer(true);
            }
            return firewall;
        }
        return null;
    }

    protected void parseCertificates(Element elemParent, Namespace nsTarget)
                   throws Exception {
        // Delegates to CertificateParser with the Certificates element. Both the certificate list
        // and the preferred encryption certificate id come from that one parser instance, so they
        // are read from the same parse.
        CertificateParser certsParser = new CertificateParser(elemParent);
        List certificateList = certsParser.parseCertificates();
        profile.setCertificates(certificateList);
        String strPrefEncCertId = certsParser.getPreferredEncryptionCertId();
        profile.setPreferredEncryptionCertId(strPrefEncCertId);
    }

    protected void parseBusinessProtocols(Element elemProtocols,
          Namespace nsTarget) throws Exception {
       Element elem;
       BusinessProtocol as1Prot;
       BusinessProtocol as2Prot;
       BusinessProtocol rosettaProt;
       BusinessProtocol ebxmlProt;

       // Each of the four protocol setters is called even when its element is absent.
       // parseBusinessProtocol then returns null, so a missing protocol clears any value the
       // profile held.
       elem = getChild(elemProtocols, COPConstant.AS1_PROTOCOL, nsTarget);
       as1Prot = parseBusinessProtocol(elem, nsTarget);
       profile.setAs1Protocol(as1Prot);

       elem = getChild(elemProtocols, COPConstant.AS2_PROTOCOL, nsTarget);
       as2Prot = parseBusinessProtocol(elem, nsTarget);
       profile.setAs2Protocol(as2Prot);

       elem = getChild(elemProtocols, COPConstant.ROSETTANET_PROTOCOL,
         nsTarget);
       rosettaProt = parseBusinessProtocol(elem, nsTarget);
       profile.setRosettaNetProtocol(rosettaProt);

       elem = getChild(elemProtocols, COPConstant.EBXML_PROTOCOL,
         nsTarget);
       ebxmlProt = parseBusinessProtocol(elem, nsTarget);
       profile.setEbXmlProtocol(ebxmlProt);
    }

    protected BusinessProtocol parseBusinessProtocol(Element elem,
       Namespace nsTarget) throws Exception {
        BusinessProtocol busProt = null;
        if (elem != null) {
           Attribute attrib = elem.getAttribute(
              COPConstant.BUSINESS_PROTOCOL_ID.getValue());
           // A protocol element without its id attribute is treated like a missing one and yields
           // null.
           if (attrib != null) {
              String strId = attrib.getValue();
              // The protocol name is the element's own name, so it tells AS1, AS2, RosettaNet and
              // ebXML entries apart.
              String strName = elem.getName();
              List list = new LinkedList();

              Iterator iter = getChildren(elem,
                COPConstant.TRANSPORT_REF, nsTarget).iterator();
              while (iter.hasNext()) {
                 Element elemRef = (Element)iter.next();
                 String strTransId = elemRef.getText();
                 // Transport references are resolved through htTransports. Ids that match no
                 // parsed transport are skipped silently, and repeated references add the same
                 // object again. For example, refs t1, t9, t1 with only t1 defined give a list of
                 // t1 twice.
                 Object obj = htTransports.get(strTransId);
                 if (obj != null)
                    list.add(obj);
              }

              busProt = new BusinessProtocol();
              busProt.setId(strId);
              busProt.setName(strName);
              // The list keeps reference order and can be empty when no reference resolved, but it
              // is never null.
              busProt.setTransports(list);
           }
        }
        return busProt;
    }
}
