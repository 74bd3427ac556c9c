/*
 * Reads an organization-profile XML tree (JDOM) and copies its values into a caller-supplied
 * IOrganizationProfile. The caller builds the parser around a root element and then calls
 * parseInto, which stores the target profile in a field and walks down from the root. Each section
 * is handled by its own method in a fixed order: comments, id, administrative info, routing ids,
 * broker id, communities, transports and certificates. Transport methods build one object per
 * matching child element and share parseTransport, parseSocketSecurity and parseFirewall for their
 * common parts. Child lookups and text conversions come from the inherited ElementParser helpers,
 * all scoped to the root element's namespace.
 */
package com.elronor.idk.profile.cop;

import com.elronor.xml.jdomutils.ElementParser;

import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;
import java.util.Vector;

import org.jdom.Attribute;
import org.jdom.Document;
import org.jdom.Element;
import org.jdom.Namespace;

public class COPParser extends ElementParser
{
  /**
   * Target of the current parse, set by parseInto; every method that writes top-level values uses
   * it, so those methods only work after parseInto has run.
   */
  protected IOrganizationProfile profile = null;
  /**
   * Root element given at construction; parseRootElement always starts from it, so each parseInto
   * call rereads the same tree.
   */
  protected Element xmlRoot = null;
  protected Vector vCerts = null;

  /**
   * Builds the parser on the document's root element with no parser name.
   */
  public COPParser(Document xmlDoc)
  {
    this(xmlDoc.getRootElement());
  }

  /**
   * Builds the parser on the document's root element and passes the name on to ElementParser.
   */
  public COPParser(Document xmlDoc, String parserName)
  {
    this(xmlDoc.getRootElement(), parserName);
  }

  public COPParser(Element xmlRoot)
  {
    this(xmlRoot, null);
  }

  /**
   * Every other constructor ends here; the name goes to the superclass and the root is kept for
   * parseInto.
   */
  public COPParser(Element xmlRoot, String parserName)
  {
    super(parserName);
    this.xmlRoot = xmlRoot;
  }

  /**
   * Synchronized because the target profile is held in a shared field; two calls interleaving on
   * one instance would write each other's values. Sets the field first, then parses, so every
   * later step writes into this profile.
   */
  public synchronized void parseInto(IOrganizationProfile profile) throws Exception
  {
    this.profile = profile;
    parseRootElement();
  }

  /**
   * Kept separate from parseInto as the single entry point for the walk; it passes the root's own
   * namespace so every child lookup matches the document's namespace.
   */
  protected void parseRootElement()
    throws Exception
  {
    parseOrganizationProfile(this.xmlRoot, this.xmlRoot.getNamespace());
  }

  /**
   * Checks the element name before touching the profile, so a wrong root throws
   * IllegalArgumentException and leaves the profile unchanged. After that each optional section is
   * parsed only when its child exists; a missing section leaves the profile's existing value as it
   * was. Certificates are parsed last, and any exception from them propagates after the earlier
   * sections have already been written.
   */
  protected void parseOrganizationProfile(Element e, Namespace ns)
    throws Exception
  {
    if (!COPConstant.ORANIZATION_PROFILE.equals(e.getName())) {
      throw new IllegalArgumentException("Invalid organization profile element parameter.");
    }

    // parseComments returns null when there are no comment children, so existing profile comments
    // are kept in that case.
    List comments = parseComments(e, ns);
    if (comments != null) {
      this.profile.setComments(comments);
    }

    Attribute attr = e.getAttribute(COPConstant.ID.getValue());
    if (attr != null) {
      this.profile.setId(attr.getValue());
    }

    Element adminElem = getChild(e, COPConstant.ADMINISTRATIVE_INFO, ns);
    if (adminElem != null) {
      // Parses into the administrative-info object the profile already holds, not a new one; if
      // the profile returns null, parseAdministrativeInfo does nothing.
      parseAdministrativeInfo(this.profile.getAdministrativeInfo(), adminElem, ns);
    }

    Element idsElem = getChild(e, COPConstant.ROUTING_IDS, ns);
    if (idsElem != null) {
      parseRoutingIds(idsElem, ns);
    }

    Element bidElem = getChild(e, COPConstant.BROKER_ID, ns);
    if (bidElem != null) {
      this.profile.setBrokerId(bidElem.getText());
    }

    Element commsElem = getChild(e, COPConstant.COMMUNITIES, ns);
    if (commsElem != null) {
      parseCommunities(commsElem, ns);
    }

    Element transElem = getChild(e, COPConstant.TRANSPORTS, ns);
    if (transElem != null) {
      // As with administrative info, transports are filled into the profile's own ITransports
      // object.
      ITransports trans = this.profile.getTransports();
      parseTransports(trans, transElem, ns);
    }

    Element certsElem = getChild(e, COPConstant.CERTIFICATES, ns);
    if (certsElem != null)
      parseCertificates(certsElem, ns);
  }

  /**
   * Returns quietly when the profile has no administrative-info object, and throws on a wrongly
   * named element. The organization name is set every time, even when the child is absent, so it
   * takes whatever getChildText yields then; the address and contacts are only touched when
   * present.
   */
  protected void parseAdministrativeInfo(IAdministrativeInfo ai, Element e, Namespace ns)
  {
    if (ai == null) {
      return;
    }

    if (!COPConstant.ADMINISTRATIVE_INFO.equals(e.getName())) {
      throw new IllegalArgumentException("Invalid administrative info element parameter.");
    }

    ai.setOrganizationName(getChildText(e, COPConstant.ORGANIZATION_NAME, ns));

    Element addrElem = getChild(e, COPConstant.POSTAL_ADDRESS, ns);
    if (addrElem != null) {
      parsePostalAddress(ai.getPostalAddress(), addrElem, ns);
    }

    Element contsElem = getChild(e, COPConstant.CONTACTS, ns);
    if (contsElem != null)
      parseContacts(ai, contsElem, ns);
  }

  /**
   * Each address field is set only when its child element exists, so a partial address updates
   * some fields and keeps the others. Used both for the organization address and for each
   * contact's address.
   */
  protected void parsePostalAddress(IPostalAddress pa, Element e, Namespace ns)
  {
    if (pa == null) {
      return;
    }

    if (!COPConstant.POSTAL_ADDRESS.equals(e.getName())) {
      throw new IllegalArgumentException("Invalid postal address element parameter.");
    }

    List comments = parseComments(e, ns);
    if (comments != null) {
      pa.setComments(comments);
    }

    Element stElem = getChild(e, COPConstant.STREET, ns);
    if (stElem != null) {
      pa.setStreet(stElem.getText());
    }

    Element ctElem = getChild(e, COPConstant.CITY, ns);
    if (ctElem != null) {
      pa.setCity(ctElem.getText());
    }

    Element pvElem = getChild(e, COPConstant.STATEPROV, ns);
    if (pvElem != null) {
      pa.setStateProv(pvElem.getText());
    }

    Element pcElem = getChild(e, COPConstant.POSTAL_CODE, ns);
    if (pcElem != null) {
      pa.setPostalCode(pcElem.getText());
    }

    Element cnElem = getChild(e, COPConstant.COUNTRY, ns);
    if (cnElem != null)
      pa.setCountry(cnElem.getText());
  }

  /**
   * Builds one contact per contact element through ai.createContact, fills it, and replaces the
   * contact list only at the end. With no contact elements the existing list is kept.
   */
  protected void parseContacts(IAdministrativeInfo ai, Element e, Namespace ns)
  {
    List elems = getChildren(e, COPConstant.CONTACT, ns);
    if (elems.isEmpty()) {
      return;
    }

    List contacts = new LinkedList();
    int max = elems.size();
    for (int i = 0; i < max; ++i) {
      Element cElem = (Element)elems.get(i);

      IContact contact = ai.createContact();
      // If createContact yields null the method returns at once; contacts already built in this
      // loop are dropped and setContacts is never called.
      if (contact == null) {
        return;
      }

      Attribute attr = cElem.getAttribute(COPConstant.ID.getValue());
      if (attr != null) {
        contact.setId(attr.getValue());
      }

      attr = cElem.getAttribute(COPConstant.TYPE.getValue());
      if (attr != null) {
        contact.setType(attr.getValue());
      }

      List comments = parseComments(cElem, ns);
      if (comments != null) {
        contact.setComments(comments);
      }

      Element pnElem = getChild(cElem, COPConstant.PERSON_NAME, ns);
      if (pnElem != null) {
        contact.setPersonName(pnElem.getText());
      }

      Element ttElem = getChild(cElem, COPConstant.TITLE, ns);
      if (ttElem != null) {
        contact.setTitle(ttElem.getText());
      }

      Element dpElem = getChild(cElem, COPConstant.DEPARTMENT, ns);
      if (dpElem != null) {
        contact.setDepartment(dpElem.getText());
      }

      // Every email element becomes one ContactEmail, with a null type when the type attribute is
      // missing; the list is set only when at least one exists.
      List emList = getChildren(cElem, COPConstant.EMAIL, ns);
      if (!emList.isEmpty()) {
        List cEmails = new LinkedList();
        Iterator itEm = emList.iterator();
        while (itEm.hasNext()) {
          Element emElem = (Element)itEm.next();

          String type = null;
          Attribute emtAttr = emElem.getAttribute(COPConstant.TYPE.getValue());
          if (emtAttr != null) {
            type = emtAttr.getValue();
          }
          ContactEmail cEm = new ContactEmail();
          cEm.setType(type);
          cEm.setEmail(emElem.getText());

          cEmails.add(cEm);
        }
        contact.setEmailList(cEmails);
      }

      // Phones follow the same rule as emails: one ContactPhone per element, null type when
      // unspecified, list set only if non-empty.
      List phList = getChildren(cElem, COPConstant.PHONE, ns);
      if (!phList.isEmpty()) {
        List cPhones = new LinkedList();
        Iterator itPh = phList.iterator();
        while (itPh.hasNext()) {
          Element phElem = (Element)itPh.next();

          String type = null;
          Attribute ptAttr = phElem.getAttribute(COPConstant.TYPE.getValue());
          if (ptAttr != null) {
            type = ptAttr.getValue();
          }
          ContactPhone cPhone = new ContactPhone();
          cPhone.setType(type);
          cPhone.setPhone(phElem.getText());

          cPhones.add(cPhone);
        }
        contact.setPhoneList(cPhones);
      }

      Element pElem = getChild(cElem, COPConstant.POSTAL_ADDRESS, ns);
      if (pElem != null) {
        // Fills the contact's own address object; parsePostalAddress ignores it if the contact
        // returns null.
        IPostalAddress pa = contact.getPostalAddress();
        parsePostalAddress(pa, pElem, ns);
      }

      contacts.add(contact);
    }

    ai.setContacts(contacts);
  }

  /**
   * Builds one RoutingID per routing-id element, with a null type when the attribute is missing,
   * and replaces the profile's list only when at least one element is found.
   */
  protected void parseRoutingIds(Element e, Namespace ns)
  {
    List elems = getChildren(e, COPConstant.ROUTING_ID, ns);
    if (elems.isEmpty()) {
      return;
    }

    List rids = new LinkedList();
    int max = elems.size();
    for (int i = 0; i < max; ++i) {
      Element rElem = (Element)elems.get(i);

      RoutingID rid = new RoutingID();

      String type = null;
      Attribute attr = rElem.getAttribute(COPConstant.TYPE.getValue());
      if (attr != null) {
        type = attr.getValue();
      }
      rid.setType(type);
      rid.setRoutingId(rElem.getText());

      rids.add(rid);
    }
    this.profile.setRoutingIdList(rids);
  }

  /**
   * Builds one Community per community element but keeps only those whose id attribute is present
   * and non-empty. For example, three elements with ids "A", "" and none give a list holding only
   * community "A".
   */
  protected void parseCommunities(Element e, Namespace ns)
  {
    List elems = getChildren(e, COPConstant.COMMUNITY, ns);
    if (elems.isEmpty()) {
      return;
    }

    List comms = new LinkedList();
    int max = elems.size();
    for (int i = 0; i < max; ++i) {
      Element cElem = (Element)elems.get(i);

      Community comm = new Community();

      String stringVal = null;
      Attribute attr = cElem.getAttribute(COPConstant.COMMUNITY_ID.getValue());
      if (attr != null) {
        stringVal = attr.getValue();
      }
      comm.setId(stringVal);
      comm.setName(getChildText(cElem, COPConstant.COMMUNITY_NAME, ns));
      comm.setBrokerId(getChildText(cElem, COPConstant.BROKER_ID, ns));

      if ((stringVal != null) && (stringVal.length() != 0)) {
        comms.add(comm);
      }
    }
    // Runs whenever at least one community element exists, so if every community lacks an id the
    // profile gets an empty list rather than keeping its old one.
    this.profile.setCommunityList(comms);
  }

  /**
   * Replaces every transport list on tb, including setting null for kinds with no elements,
   * because each parse method returns null then. The preferred reference is also reset to null
   * when the attribute is missing, so values already on tb do not survive.
   */
  protected void parseTransports(ITransports tb, Element e, Namespace ns)
  {
    if (!COPConstant.TRANSPORTS.equals(e.getName())) {
      throw new IllegalArgumentException("Invalid transports element parameter.");
    }

    Attribute attr = e.getAttribute(COPConstant.PREFERRED_TRANSPORT_REF.getValue());
    if (attr != null)
      tb.setPreferredTranportRef(attr.getValue());
    else {
      tb.setPreferredTranportRef(null);
    }
    tb.setFileTransports(parseFileTransport(e, ns));
    tb.setFtpTransports(parseFTPTransport(e, ns));
    tb.setHttpTransports(parseHTTPTransport(e, ns));
    tb.setHttpTransports_Ci(parseHTTPTransport_Ci(e, ns));
    tb.setSmtpTransports(parseSMTPTransport(e, ns));
    tb.setSmtpTransports_Ci(parseSMTPTransport_Ci(e, ns));
    tb.setJmsTransports(parseJMSTransport(e, ns));
    tb.setMqSeriesTransports(parseMQSeriesTransport(e, ns));
  }

  /**
   * Each file transport gets the shared transport fields, then its directory text and local flag.
   * The local flag uses Boolean's string constructor, so "true" in any case gives true and any
   * other text gives false; with no attribute the flag is left unset.
   */
  protected List parseFileTransport(Element parentElement, Namespace ns)
  {
    List elems = getChildren(parentElement, COPConstant.FILE_TRANSPORT, ns);
    if (!elems.isEmpty()) {
      List transports = new LinkedList();
      int max = elems.size();
      for (int i = 0; i < max; ++i) {
        Element ftElem = (Element)elems.get(i);

        FileTransport tr = new FileTransport();
        parseTransport(tr, ftElem, ns);

        Element fdElem = getChild(ftElem, COPConstant.DIRECTORY, ns);
        if (fdElem != null) {
          Attribute flAttr = fdElem.getAttribute(COPConstant.LOCAL.getValue());
          if (flAttr != null) {
            tr.setLocal(new Boolean(flAttr.getValue()));
          }

          tr.setDirectory(fdElem.getText());
        }

        transports.add(tr);
      }
      return transports;
    }

    return null;
  }

  /**
   * Returns null, not an empty list, when there are no FTP elements; parseTransports passes that
   * null straight to the setter.
   */
  protected List parseFTPTransport(Element parentElement, Namespace ns)
  {
    List elems = getChildren(parentElement, COPConstant.FTP_TRANSPORT, ns);
    if (!elems.isEmpty()) {
      List transports = new LinkedList();
      int max = elems.size();
      for (int i = 0; i < max; ++i) {
        Element ftElem = (Element)elems.get(i);

        FTPTransport tr = new FTPTransport();
        parseTransport(tr, ftElem, ns);

        tr.setHost(getChildText(ftElem, COPConstant.HOST, ns));

        int port = getChildInt(ftElem, COPConstant.PORT, ns);
        tr.setPort(port);

        tr.setUserName(getChildText(ftElem, COPConstant.USERNAME, ns));
        tr.setPassword(getChildPassword(ftElem, COPConstant.PASSWORD, ns));
        tr.setTempDir(getChildText(ftElem, COPConstant.TEMP_DIR, ns));
        tr.setPickupDir(getChildText(ftElem, COPConstant.PICKUP_DIR, ns));

        // Binary transfer is true only when the transfer-type text equals the BINARY constant; a
        // missing or different value gives false.
        boolean wbinary = false;
        String str = getChildText(ftElem, COPConstant.TRANSFER_TYPE, ns);
        if (COPConstant.BINARY.equals(str)) {
          wbinary = true;
        }

        tr.setBinaryTransfer(wbinary);

        // Passive mode follows the same rule: only an exact match of the PASSIVE constant turns it
        // on.
        boolean wPassive = false;
        str = getChildText(ftElem, COPConstant.MODE, ns);
        if (COPConstant.PASSIVE.equals(str)) {
          wPassive = true;
        }

        tr.setPassiveMode(wPassive);

        // parseSocketSecurity and parseFirewall return null when their child is absent, so these
        // setters may receive null.
        tr.setSocketSecurity(parseSocketSecurity(ftElem, ns));

        tr.setFirewall(parseFirewall(ftElem, ns));

        transports.add(tr);
      }

      return transports;
    }

    return null;
  }

  /**
   * Each HTTP element yields one HTTPTransport with URL, credentials, method and the double-MIME
   * flag, plus the optional socket-security and firewall blocks; null when none exist.
   */
  protected List parseHTTPTransport(Element parentElement, Namespace ns)
  {
    List elems = getChildren(parentElement, COPConstant.HTTP_TRANSPORT, ns);
    if (!elems.isEmpty()) {
      List transports = new LinkedList();
      int max = elems.size();
      for (int i = 0; i < max; ++i) {
        Element ftElem = (Element)elems.get(i);

        HTTPTransport tr = new HTTPTransport();
        parseTransport(tr, ftElem, ns);
        tr.setUrl(getChildText(ftElem, COPConstant.URL, ns));
        tr.setUserName(getChildText(ftElem, COPConstant.USERNAME, ns));
        tr.setPassword(getChildPassword(ftElem, COPConstant.PASSWORD, ns));
        tr.setMethod(getChildText(ftElem, COPConstant.METHOD, ns));
        tr.setDoubleMimeWrapped(getChildBoolean(ftElem, COPConstant.DOUBLE_MIME_WRAPPED, ns));
        tr.setSocketSecurity(parseSocketSecurity(ftElem, ns));
        tr.setFirewall(parseFirewall(ftElem, ns));

        transports.add(tr);
      }

      return transports;
    }

    return null;
  }

  /**
   * The CI variant reads only the URL and the socket-security and firewall blocks, on top of the
   * shared transport fields.
   */
  protected List parseHTTPTransport_Ci(Element parentElement, Namespace ns)
  {
    List elems = getChildren(parentElement, COPConstant.HTTP_TRANSPORT_CI, ns);
    if (!elems.isEmpty()) {
      List transports = new LinkedList();
      int max = elems.size();
      for (int i = 0; i < max; ++i) {
        Element ftElem = (Element)elems.get(i);

        HTTPTransport_CI tr = new HTTPTransport_CI();
        parseTransport(tr, ftElem, ns);
        tr.setUrl(getChildText(ftElem, COPConstant.URL, ns));
        tr.setSocketSecurity(parseSocketSecurity(ftElem, ns));
        tr.setFirewall(parseFirewall(ftElem, ns));

        transports.add(tr);
      }

      return transports;
    }

    return null;
  }

  /**
   * Same as the FTP case for host, port and credentials, plus recipient and a compliance flag read
   * with getChildBoolean.
   */
  protected List parseSMTPTransport(Element parentElement, Namespace ns)
  {
    List elems = getChildren(parentElement, COPConstant.SMTP_TRANSPORT, ns);
    if (!elems.isEmpty()) {
      List transports = new LinkedList();
      int max = elems.size();
      for (int i = 0; i < max; ++i) {
        Element ftElem = (Element)elems.get(i);

        SMTPTransport tr = new SMTPTransport();
        parseTransport(tr, ftElem, ns);

        tr.setHost(getChildText(ftElem, COPConstant.HOST, ns));

        int port = getChildInt(ftElem, COPConstant.PORT, ns);
        tr.setPort(port);

        tr.setUserName(getChildText(ftElem, COPConstant.USERNAME, ns));
        tr.setPassword(getChildPassword(ftElem, COPConstant.PASSWORD, ns));
        tr.setRecipient(getChildText(ftElem, COPConstant.RECIPIENT, ns));
        tr.setCompliant(getChildBoolean(ftElem, COPConstant.COMPLIANT, ns));
        tr.setSocketSecurity(parseSocketSecurity(ftElem, ns));
        tr.setFirewall(parseFirewall(ftElem, ns));

        transports.add(tr);
      }

      return transports;
    }

    return null;
  }

  /**
   * The CI variant keeps host, port and recipient but reads no credentials or compliance flag.
   */
  protected List parseSMTPTransport_Ci(Element parentElement, Namespace ns)
  {
    List elems = getChildren(parentElement, COPConstant.SMTP_TRANSPORT_CI, ns);
    if (!elems.isEmpty()) {
      List transports = new LinkedList();
      int max = elems.size();
      for (int i = 0; i < max; ++i) {
        Element ftElem = (Element)elems.get(i);

        SMTPTransport_CI tr = new SMTPTransport_CI();
        parseTransport(tr, ftElem, ns);
        tr.setHost(getChildText(ftElem, COPConstant.HOST, ns));
        tr.setPort(getChildInt(ftElem, COPConstant.PORT, ns));
        tr.setRecipient(getChildText(ftElem, COPConstant.RECIPIENT, ns));
        tr.setSocketSecurity(parseSocketSecurity(ftElem, ns));
        tr.setFirewall(parseFirewall(ftElem, ns));

        transports.add(tr);
      }

      return transports;
    }

    return null;
  }

  /**
   * Each JMS element yields one JMSTransport; JNDI settings are read only when a JNDI child exists
   * and are otherwise left unset.
   */
  protected List parseJMSTransport(Element parentElement, Namespace ns)
  {
    List elems = getChildren(parentElement, COPConstant.JMS_TRANSPORT, ns);
    if (!elems.isEmpty()) {
      List transports = new LinkedList();
      int max = elems.size();
      for (int i = 0; i < max; ++i) {
        Element ftElem = (Element)elems.get(i);

        JMSTransport tr = new JMSTransport();
        parseTransport(tr, ftElem, ns);

        tr.setUserName(getChildText(ftElem, COPConstant.USERNAME, ns));
        tr.setPassword(getChildPassword(ftElem, COPConstant.PASSWORD, ns));
        tr.setConnectionFactory(getChildText(ftElem, COPConstant.CONNECTION_FACTORY, ns));

        // The consumer type defaults to the upper-cased QUEUE constant value and is replaced by
        // the element's type attribute when one is present; setConsumer then receives the consumer
        // text together with that type.
        String consumerType = COPConstant.QUEUE.getValue().toUpperCase();
        Attribute attr = ftElem.getAttribute(COPConstant.TYPE.getValue());
        if (attr != null) {
          consumerType = attr.getValue();
        }
        tr.setConsumer(getChildText(ftElem, COPConstant.CONSUMER, ns), consumerType);

        Element jndiElem = getChild(ftElem, COPConstant.JNDI, ns);
        if (jndiElem != null) {
          tr.setJndiLocation(getChildText(jndiElem, COPConstant.LOCATION, ns));
          tr.setJndiUserName(getChildText(jndiElem, COPConstant.USERNAME, ns));
          tr.setJndiPassword(getChildPassword(jndiElem, COPConstant.PASSWORD, ns));
          tr.setJndiContextFactory(getChildText(jndiElem, COPConstant.CONTEXT_FACTORY, ns));
        }

        transports.add(tr);
      }

      return transports;
    }

    return null;
  }

  /**
   * Each MQSeries element yields one MQSeriesTransport with host, port, credentials, queue
   * manager, queue and channel; unlike most other kinds it has no socket-security or firewall
   * block.
   */
  protected List parseMQSeriesTransport(Element parentElement, Namespace ns)
  {
    List elems = getChildren(parentElement, COPConstant.MQSERIES_TRANSPORT, ns);
    if (!elems.isEmpty()) {
      List transports = new LinkedList();
      int max = elems.size();
      for (int i = 0; i < max; ++i) {
        Element ftElem = (Element)elems.get(i);

        MQSeriesTransport tr = new MQSeriesTransport();
        parseTransport(tr, ftElem, ns);
        tr.setHost(getChildText(ftElem, COPConstant.HOST, ns));
        tr.setPort(getChildInt(ftElem, COPConstant.PORT, ns));
        tr.setUserName(getChildText(ftElem, COPConstant.USERNAME, ns));
        tr.setPassword(getChildPassword(ftElem, COPConstant.PASSWORD, ns));
        tr.setQueueManager(getChildText(ftElem, COPConstant.QUEUE_MANAGER, ns));
        tr.setQueue(getChildText(ftElem, COPConstant.QUEUE, ns));
        tr.setChannel(getChildText(ftElem, COPConstant.CHANNEL, ns));

        transports.add(tr);
      }

      return transports;
    }

    return null;
  }

  /**
   * Fills the fields every transport kind shares: the transport id attribute, comments and
   * schedules. Each is set only when found, so absent parts keep the transport object's defaults.
   */
  protected void parseTransport(AbstractTransport t, Element e, Namespace ns)
  {
    Attribute attr = e.getAttribute(COPConstant.TRANSPORT_ID.getValue());
    if (attr != null) {
      t.setTransportId(attr.getValue());
    }

    List comments = parseComments(e, ns);
    if (comments != null) {
      t.setComments(comments);
    }

    Element schedElem = getChild(e, COPConstant.SCHEDULES, ns);
    if (schedElem != null) {
      List schedules = parseSchedules(schedElem, ns);
      // parseSchedules returns null for a schedules element with no schedule children, which
      // leaves the transport's schedules unset.
      if (schedules != null)
        t.setSchedules(schedules);
    }
  }

  /**
   * Returns null when there are no comment children, but a list, possibly empty, once any exist.
   * Comments with empty text are skipped, so two comment elements where one is empty give a
   * one-item list; the language is null when the attribute is missing.
   */
  protected List parseComments(Element parentElement, Namespace ns)
  {
    List elems = getChildren(parentElement, COPConstant.COMMENT, ns);
    if (elems.isEmpty()) {
      return null;
    }

    List comments = new LinkedList();
    int max = elems.size();
    for (int i = 0; i < max; ++i) {
      Element cElem = (Element)elems.get(i);

      String langType = null;
      Attribute attr = cElem.getAttribute(COPConstant.LANG.getValue());
      if (attr != null) {
        langType = attr.getValue();
      }

      String comVal = cElem.getText();
      if ((comVal != null) && (comVal.length() > 0)) {
        Comment comment = new Comment();
        comment.setLanguageType(langType);
        comment.setComment(comVal);

        comments.add(comment);
      }
    }

    return comments;
  }

  /**
   * Every schedule element produces one Schedule, even with no attributes, in which case both
   * times are null; the times are kept as raw attribute strings.
   */
  protected List parseSchedules(Element parentElement, Namespace ns)
  {
    List elems = getChildren(parentElement, COPConstant.SCHEDULE, ns);
    if (elems.isEmpty()) {
      return null;
    }

    List schedules = new LinkedList();
    int max = elems.size();
    for (int i = 0; i < max; ++i) {
      Element schedElem = (Element)elems.get(i);

      String startTime = null;
      String stopTime = null;

      Attribute attr = schedElem.getAttribute(COPConstant.START_TIME.getValue());
      if (attr != null) {
        startTime = attr.getValue();
      }
      attr = schedElem.getAttribute(COPConstant.STOP_TIME.getValue());
      if (attr != null) {
        stopTime = attr.getValue();
      }

      Schedule schedule = new Schedule();
      schedule.setStartTime(startTime);
      schedule.setStopTime(stopTime);

      schedules.add(schedule);
    }
    return schedules;
  }

  /**
   * Returns null when there is no socket-security child. Otherwise the connection is anonymous
   * unless the type attribute equals the AUTHENTICATED constant, so a missing or unknown type
   * counts as anonymous.
   */
  protected SocketSecurity parseSocketSecurity(Element parentElement, Namespace ns)
  {
    Element sockSecElem = getChild(parentElement, COPConstant.SOCKET_SECURITY, ns);
    if (sockSecElem != null) {
      SocketSecurity sockSec = new SocketSecurity();
      boolean wAnon = true;
      Attribute attr = sockSecElem.getAttribute(COPConstant.TYPE.getValue());
      if ((attr != null) && 
        (
        COPConstant.AUTHENTICATED.equals(attr.getValue()))) {
        wAnon = false;
      }

      sockSec.setAnonymous(wAnon);

      sockSec.setCertificateRef(getChildText(sockSecElem, COPConstant.CERTIFICATE_REF, ns));

      return sockSec;
    }

    return null;
  }

  /**
   * Returns null when there is no firewall child. Host and port are always read from it; the
   * presence of an authentication child decides the mode.
   */
  protected Firewall parseFirewall(Element parentElement, Namespace ns)
  {
    Element firewallElem = getChild(parentElement, COPConstant.FIREWALL, ns);
    if (firewallElem != null) {
      Firewall firewall = new Firewall();

      firewall.setHost(getChildText(firewallElem, COPConstant.HOST, ns));
      firewall.setPort(getChildInt(firewallElem, COPConstant.PORT, ns));

      Element authElem = getChild(firewallElem, COPConstant.AUTHENTICATION, ns);
      if (authElem != null) {
        // An authentication child means not a proxy server; S/Key is chosen only when its type
        // equals the SKEY constant, and the user name and password come from inside it.
        firewall.setProxyServer(false);

        boolean wSkey = false;
        Attribute attr = authElem.getAttribute(COPConstant.TYPE.getValue());
        if ((attr != null) && 
          (
          COPConstant.SKEY.equals(attr.getValue()))) {
          wSkey = true;
        }

        firewall.setSKey(wSkey);

        firewall.setUserName(getChildText(authElem, COPConstant.USERNAME, ns));
        firewall.setPassword(getChildText(authElem, COPConstant.PASSWORD, ns));
      }
      else {
        // Without an authentication child the firewall is treated as a proxy server, and no
        // credentials are set.
        firewall.setProxyServer(true);
      }

      return firewall;
    }

    return null;
  }

  /**
   * Hands the certificates element to a separate CertificateParser and stores both its certificate
   * list and the preferred encryption certificate id it reports. The list is set even if empty or
   * null, replacing the profile's previous certificates, and any exception from the certificate
   * parser propagates to parseInto's caller.
   */
  protected void parseCertificates(Element parentElement, Namespace ns)
    throws Exception
  {
    CertificateParser certParser = new CertificateParser(parentElement);
    List certList = certParser.parseCertificates();

    this.profile.setCertificates(certList);
    this.profile.setPreferredEncryptionCertId(certParser.getPreferredEncryptionCertId());
  }
}
