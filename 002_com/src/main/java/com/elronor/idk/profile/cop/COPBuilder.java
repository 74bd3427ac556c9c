package com.elronor.idk.profile.cop;

import com.elronor.util.StringConstant;
import com.elronor.xml.jdomutils.ElementBuilder;

import java.util.List;
import java.util.Vector;

import org.jdom.Element;
import org.jdom.Namespace;

/**
 * <p>Title: COPBuilder</p>
 * <p>Description: Builds a COP from the given IOrganizationProfile object</p>
 */
public class COPBuilder extends ElementBuilder {
  /** profile is the IOrganizationProfile object to convert into a COP */
  protected IOrganizationProfile profile;
  /** boolean to indicate that certificates are to be included */
  protected boolean includeCerts = true;

  /**
   * COPBuilder constructor
   * @param theProfile is the IOrganizationProfile object
   */
  public COPBuilder(IOrganizationProfile theProfile) {
      // Defaults to including certificates, with useElem false and no prefix.
      this(theProfile, true);
  }
  
  /**
   * COPBuilder constructor
   * @param theProfile is the IOrganizationProfile object
   * @param includeCertificates if true the certificates are included in the COP
   */
  public COPBuilder(IOrganizationProfile theProfile, boolean includeCertificates) {
      // Plain builder: useElem false and a null prefix go to ElementBuilder.
      this(theProfile, false, null, includeCertificates);
  }

  /**
   * COPBuilder constructor
   * @param theProfile is the IOrganizationProfile object
   * @param useElem flag passed on to the element builder
   * @param pre prefix passed on to the element builder
   */
  public COPBuilder(IOrganizationProfile theProfile, boolean useElem, String pre) {
      // Certificates are included unless the four-argument constructor says otherwise.
      this(theProfile, useElem, pre, true);
  }
  
  /**
   * COPBuilder constructor
   * @param theProfile is the IOrganizationProfile object
   * @param useElem flag passed on to the element builder
   * @param pre prefix passed on to the element builder
   * @param includeCertificates if true the certificates are included in the COP
   */
  public COPBuilder(IOrganizationProfile theProfile, boolean useElem, String pre, boolean includeCertificates) {
    // super must come first in the constructor, so useElem and pre reach ElementBuilder before the
    // fields are set.
    super(useElem, pre);

    // set the profile reference
    profile = theProfile;

    // set whether certs are to be included
    includeCerts = includeCertificates;
  }
  
  /**
   * Builds the root Organization_Profile element
   * @return Organization_Profile element
   * @throws Exception on error
   */
  public Element buildRootElement() throws Exception {
    // get the root element in the default (COP) namespace
    Element op = buildOrganizationProfile(COPConstant.NS_COP);

    // add XSI and DS namespace attributes
    op.addNamespaceDeclaration(COPConstant.NS_XSI);
    // Declared on the root, so XSI and DS prefixes are in scope for every descendant without being
    // declared again.
    op.addNamespaceDeclaration(COPConstant.NS_DS);

    // all done
    return op;
  }

  /**
   * Builds the Organization_Profile root elemet
   * @param ns is the namespace to build the childs in
   * @return Element
   * @throws Exception on error
   */
  protected Element buildOrganizationProfile(Namespace ns)
      throws Exception {
    // outer wrapper
    Element op = createElement(COPConstant.ORANIZATION_PROFILE.getValue(), ns);

    // build the id attribute
    String id = profile.getId();
    // The id attribute is left off when null or empty. The children below are appended in a fixed
    // order: comments, Administrative_Info, Routing_Ids, Broker_ID, Communities, Transports,
    // Certificates. Reordering the calls reorders the output.
    if (id != null && id.length() > 0) {
      op.setAttribute(COPConstant.ID.getValue(), id);
    }

    // handle comments
    addChildren(op, buildComments(profile.getComments(), ns));

    // handle the Administrative_Info object
    addChild(op, buildAdministrativeInfo(profile.getAdministrativeInfo(), ns));

    // handle Routing_Ids
    addChild(op, buildRoutingIds(profile.getRoutingIdList(), ns));

    // handle Broker_ID
    String brokerId = profile.getBrokerId();
    // Broker_ID is optional, and a null or empty value writes nothing.
    if (brokerId != null && brokerId.length() > 0) {
      addTextElement(op, COPConstant.BROKER_ID, brokerId, ns);
    }

    // handle Communities
    addChild(op, buildCommunities(profile.getCommunityList(), ns));

    // handle Transports
    addChild(op, buildTransports(profile.getTransports(), ns));

    // handle Certificates
    if (includeCerts) {
      // Skipped entirely when the builder was created with includeCertificates false.
      addChild(op, buildCertificates(profile.getCertificates(), ns));
    }

    // all done
    return op;
  }

  /**
   * Builds the Routing_Ids element
   * @param routingIds is a List of RoutingID objects
   * @param ns is the namespace to build the childs in
   * @return Element
   */
  protected Element buildRoutingIds(List routingIds, Namespace ns) {
    // go build it
    if (routingIds != null && ! routingIds.isEmpty()) {
      // The wrapper is built only when there is at least one id. A null or empty list returns null
      // instead.
      Element ri = createElement(COPConstant.ROUTING_IDS, ns);
      Element child;
      RoutingID current;
      int size = routingIds.size();
      for (int i = 0; i < size; i++) {
        // Every element must be a RoutingID, or the cast throws ClassCastException.
        current = (RoutingID) routingIds.get(i);
        child = createElement(COPConstant.ROUTING_ID, ns);
        // Unlike the optional attributes elsewhere, type is set here without an emptiness check.
        child.setAttribute(COPConstant.TYPE.getValue(), current.getType());
        child.setText(current.getRoutingId());
        addChild(ri, child);
      }
      return ri;
    }

    // all done
    return null;
  }

  /**
   * Builds the Administrative_Info element
   * @param ai is the AdministrativeInfo to use
   * @param ns is the namespace to build the childs in
   * @return Element
   */
  protected Element buildAdministrativeInfo(IAdministrativeInfo ai,
                                                     Namespace ns) {
    // we need this
    if (ai == null) {
      // No Administrative_Info element is built for a null value. The caller's addChild receives
      // null.
      return null;
    }

    // wrapper
    Element info = createElement(COPConstant.ADMINISTRATIVE_INFO.getValue(), ns);

    // add the organization name element
    addTextElement(info, COPConstant.ORGANIZATION_NAME, ai.getOrganizationName(), ns);

    // build the Postal_Address
    addChild(info, buildPostalAddress(ai.getPostalAddress(), ns));

    // handle contacts
    addChild(info, buildContacts(ai.getContacts(), ns));

    // all done
    return info;
  }

  /**
   * Builds the Postal_Address element
   * @param address is the PostalAddress object to use
   * @param ns is the namespace to build the childs in
   * @return Element
   */
  protected Element buildPostalAddress(IPostalAddress address, Namespace ns) {
    // we need this
    if (address == null) {
      // A null address yields null here and from every caller.
      return null;
    }

    // wrapper
    Element pa = createElement(COPConstant.POSTAL_ADDRESS.getValue(), ns);

    // add comments
    addChildren(pa, buildComments(address.getComments(), ns));

    // add the fields
    addTextElement(pa, COPConstant.STREET, address.getStreet(), ns);
    // Children follow the comments in this order: Street, City, StateProv, Postal_Code, Country.
    // Each is written whatever its value.
    addTextElement(pa, COPConstant.CITY, address.getCity(), ns);
    addTextElement(pa, COPConstant.STATEPROV, address.getStateProv(), ns);
    addTextElement(pa, COPConstant.POSTAL_CODE, address.getPostalCode(), ns);
    addTextElement(pa, COPConstant.COUNTRY, address.getCountry(), ns);

    // all done
    return pa;
  }

  /**
   * Builds the Certificates element
   * @param certificates is the List of Certificate objects to use
   * @param ns is the namespace to build the childs in
   * @return Element
   * @throws Exception on error
   */
  protected Element buildCertificates(List certificates, Namespace ns)
      throws Exception {
    // handle preferred encryption cert id
    String eCert = profile.getPreferredEncryptionCertId();
    // build the Certificates element
    CertificateBuilder cb = new CertificateBuilder();
    // A new CertificateBuilder is made on each call. The preferred encryption cert id comes from
    // the profile, not from the list.
    return cb.buildCertificates(eCert, certificates, ns);
  }

  /**
   * Builds the Contacts element
   * @param contacts is the List of Contact objects to use
   * @param ns is the namespace to build the childs in
   * @return Element
   */
  protected Element buildContacts(List contacts, Namespace ns) {
    // we need this
    if (contacts == null || contacts.isEmpty()) {
      // A null or empty list yields no Contacts element.
      return null;
    }

    // outer wrapper
    Element wrapper = createElement(COPConstant.CONTACTS.getValue(), ns);

    // containers we need
    IContact contact;
    Element contactElem;

    // strings
    String s;
    String type;

    // process the contacts
    IPostalAddress address;
    boolean addIt;
    int size = contacts.size();
    new Vector(size);
    ContactEmail email;
    ContactPhone phone;
    Element elem;
    int childrenSize;
    // Each contact gets a Contact_Info element, but it is kept only if addIt ends up true.
    for (int i = 0; i < size; i++) {
      // reset flag
      addIt = false;

      // get the current contact
      contact = (IContact) contacts.get(i);

      // create the Contact_Info element
      contactElem = createElement(COPConstant.CONTACT.getValue(), ns);

      // handle contact id
      s = contact.getId();
      // The id and type attributes and the comments do not set addIt. A contact with only these is
      // dropped.
      if (s != null && s.length() > 0) {
        contactElem.setAttribute(COPConstant.CONTACT_ID.getValue(), s);
      }

      // handle contact type
      type = contact.getType();
      if (type != null && type.length() > 0) {
        contactElem.setAttribute(COPConstant.TYPE.getValue(), type);
      }

      // handle comments
      addChildren(contactElem, buildComments(contact.getComments(), ns));

      // get the elements that we use to determine whether to add this
      // Contact_Info to the list of Contacts
      String personName = contact.getPersonName();
      // These are the fields that decide whether the contact is kept. Any one of them present is
      // enough.
      String title = contact.getTitle();
      String department = contact.getDepartment();
      List emails = contact.getEmailList();
      List phones = contact.getPhoneList();
      address = contact.getPostalAddress();

      // check for a Person_Name
      if (personName != null && personName.length() > 0) {
        addTextElement(contactElem, COPConstant.PERSON_NAME, personName, ns);
        addIt = true;
      }

      // check for a Title
      if (title != null && title.length() > 0) {
        addTextElement(contactElem, COPConstant.TITLE, title, ns);
        addIt = true;
      }

      // check for a Department
      if (department != null && department.length() > 0) {
        addTextElement(contactElem, COPConstant.DEPARTMENT, department, ns);
        addIt = true;
      }

      // check for any Emails
      if (emails != null && ! emails.isEmpty()) {
        // Each email sets addIt whatever its address value. One entry in the list is enough to
        // keep the contact.
        childrenSize = emails.size();
        for (int j = 0; j < childrenSize; j++) {
          email = (ContactEmail) emails.get(j);
          // The returned element takes the email's own type attribute.
          elem = addTextElement(contactElem, COPConstant.EMAIL, email.getEmail(), ns);
          // Reusing type is harmless because the contact's type attribute was already written
          // above.
          type = email.getType();
          if (type != null && type.length() > 0) {
            elem.setAttribute(COPConstant.TYPE.getValue(), type);
          }
          addIt = true;
        }
      }

      // check for any Phones
      if (phones != null && ! phones.isEmpty()) {
        // Phones follow the same rule as emails: any entry keeps the contact, and each phone may
        // carry its own type.
        childrenSize = phones.size();
        for (int j = 0; j < childrenSize; j++) {
          phone = (ContactPhone) phones.get(j);
          elem = addTextElement(contactElem, COPConstant.PHONE, phone.getPhone(), ns);
          type = phone.getType();
          if (type != null && type.length() > 0) {
            elem.setAttribute(COPConstant.TYPE.getValue(), type);
          }
          addIt = true;
        }
      }

      // check for a Postal_Address
      if (address != null) {
        // A non-null address always makes buildPostalAddress return an element, so it counts as
        // content.
        addChild(contactElem, buildPostalAddress(address, ns));
        addIt = true;
      }

      // if we can use this Contact_Info, add it!
      if (addIt) {
        addChild(wrapper, contactElem);
      }
    }

    // all done
    if (! wrapper.getChildren().isEmpty()) {
      return wrapper;
    }
    else {
      return null;
    }
  }

  /**
   * Builds the Communities element
   * @param communities is the List of Community objects to use
   * @param ns is the namespace to build the childs in
   * @return Element
   */
  protected Element buildCommunities(List communities, Namespace ns) {
    // we need this
    if (communities == null || communities.isEmpty()) {
      // A null or empty list yields no Communities element.
      return null;
    }

    // outer wrapper
    Element commsElem = createElement(COPConstant.COMMUNITIES, ns);

    // loop through the Communities and create the child elements
    String s;
    Community current;
    Element c;
    int size = communities.size();
    new Vector(size);
    for (int i = 0; i < size; i++) {
      // Every element must be a Community, or the cast throws ClassCastException.
      current = (Community) communities.get(i);
      c = createElement(COPConstant.COMMUNITY, ns);
      // The community id is set without an emptiness check. Name and broker id below are optional.
      c.setAttribute(COPConstant.COMMUNITY_ID.getValue(), current.getId());

      // handle Community_Name
      s = current.getName();
      if (s != null && s.length() > 0) {
        addTextElement(c, COPConstant.COMMUNITY_NAME, s, ns);
      }

      // handle Broker_Id
      s = current.getBrokerId();
      if (s != null && s.length() > 0) {
        addTextElement(c, COPConstant.BROKER_ID, s, ns);
      }

      // add it
      addChild(commsElem, c);
    }

    // all done
    return commsElem;
  }

  /**
   * Builds the Transports element
   * @param transports is the Transports object to use
   * @param ns is the namespace to build the childs in
   * @return Element
   */
  protected Element buildTransports(ITransports transports, Namespace ns) {
    // we need this
    if (transports == null) {
      // Null transports yield null. Transports with no entries of any kind also yield null, from
      // the check at the end.
      return null;
    }

    // outer wrapper
    Element transportsElem = createElement(COPConstant.TRANSPORTS.getValue(), ns);

    // handle the preferred transport attribute
    String prefered = transports.getPreferredTranportRef();
    // The preferred transport reference attribute is written only when non-empty.
    if (prefered != null && prefered.length() > 0) {
      transportsElem.setAttribute(COPConstant.PREFERRED_TRANSPORT_REF.getValue(),
                                  prefered);
    }

    // add the Transports elements
    addChildren(transportsElem, buildFileTransports(transports.getFileTransports(),
                                          ns));
    // Kinds are appended in a fixed order after File: FTP, HTTP, HTTP CI, SMTP, SMTP CI, JMS,
    // MQSeries. Each builder returns null when it has nothing to add.
    addChildren(transportsElem, buildFTPTransports(transports.getFtpTransports(),
                                         ns));
    addChildren(transportsElem, buildHTTPTransports(transports.getHttpTransports(),
                                          ns));
    addChildren(transportsElem,
      buildHTTPTransports_Ci(transports.getHttpTransports_Ci(), ns));
    addChildren(transportsElem, buildSMTPTransports(transports.getSmtpTransports(),
                                          ns));
    addChildren(transportsElem,
      buildSMTPTransports_Ci(transports.getSmtpTransports_Ci(), ns));
    addChildren(transportsElem, buildJMSTransports(transports.getJmsTransports(),
                                         ns));
    addChildren(transportsElem,
      buildMQSeriesTransports(transports.getMqSeriesTransports(), ns));
    // all done
    if (! transportsElem.getChildren().isEmpty()) {
      // Returned only if at least one transport of any kind was added.
      return transportsElem;
    }
    else {
      return null;
    }
  }

  /**
   * Builds the File_Transports element
   * @param fileTransports is the List of FileTransport objects to use
   * @param ns is the namespace to build the childs in
   * @return List
   */
  protected List buildFileTransports(List fileTransports, Namespace ns) {
    // we need this
    if (fileTransports == null || fileTransports.isEmpty()) {
      // Returns a List of sibling elements, not a wrapper. The caller appends each one directly
      // under Transports.
      return null;
    }

    FileTransport current;
    Element fte;
    Element vf;
    int size = fileTransports.size();
    List vector = new Vector(size);
    for (int i = 0; i < size; i++) {
      // get the current transport
      current = (FileTransport) fileTransports.get(i);

      // start building
      fte = createElement(COPConstant.FILE_TRANSPORT, ns);

      // handle the common stuff
      buildTransport(fte, current, ns);

      // handle the Directory element and its Local attribute
      vf = addTextElement(fte, COPConstant.DIRECTORY, current.getDirectory(), ns);
      // Local is always written, as "true" or "false".
      vf.setAttribute(COPConstant.LOCAL.getValue(),
                      new Boolean(current.isLocal()).toString());

      // add it
      vector.add(fte);
    }

    // all done
    return vector;
  }

  /**
   * Builds the FTP_Transports element
   * @param ftpTransports is the List of FTPTransport objects to use
   * @param ns is the namespace to build the childs in
   * @return List
   */
  protected List buildFTPTransports(List ftpTransports, Namespace ns) {
    // we need this
    if (ftpTransports == null || ftpTransports.isEmpty()) {
      return null;
    }

    FTPTransport current;
    StringConstant constant;
    Element fte;
    int size = ftpTransports.size();
    List vector = new Vector(size);
    for (int i = 0; i < size; i++) {
      // get the current transport
      current = (FTPTransport) ftpTransports.get(i);

      // start building
      fte = createElement(COPConstant.FTP_TRANSPORT, ns);

      // handle the common stuff
      buildTransport(fte, current, ns);

      // handle the other elements
      addTextElement(fte, COPConstant.HOST, current.getHost(), ns);
      addTextElement(fte, COPConstant.PORT, current.getPort(), ns);
      addTextElement(fte, COPConstant.USERNAME, current.getUserName(), ns);

      // The password goes through addPasswordChild rather than addValueChild, as with every
      // password in this class.
      addTextElement(fte, COPConstant.PASSWORD, current.getPassword(), ns);

      addTextElement(fte, COPConstant.TEMP_DIR, current.getTempDir(), ns);
      addTextElement(fte, COPConstant.PICKUP_DIR, current.getPickupDir(), ns);

      // handle Transfer_Type
      constant = COPConstant.ASCII;
      // Transfer_Type defaults to ASCII and becomes BINARY only when isBinaryTransfer is true.
      if (current.isBinaryTransfer()) {
        constant = COPConstant.BINARY;
      }
      addTextElement(fte, COPConstant.TRANSFER_TYPE, constant.getValue(), ns);

      // handle Mode
      constant = COPConstant.PORT;
      // Mode defaults to the PORT constant, the same one that names the Port element above. It
      // becomes PASSIVE only in passive mode.
      if (current.isPassiveMode()) {
        constant = COPConstant.PASSIVE;
      }
      addTextElement(fte, COPConstant.MODE, constant.getValue(), ns);

      // handle the Firewall and Socket_Security elements
      addChild(fte, buildFirewall(current.getFirewall(), ns));
      addChild(fte, buildSocketSecurity(current.getSocketSecurity(), ns));

      // add it
      vector.add(fte);
    }

    // all done
    return vector;
  }

  /**
   * Builds the HTTP_Transports element
   * @param httpTransports is the List of HTTPTransport objects to use
   * @param ns is the namespace to build the childs in
   * @return List
   */
  protected List buildHTTPTransports(List httpTransports, Namespace ns) {
    // we need this
    if (httpTransports == null || httpTransports.isEmpty()) {
      return null;
    }

    HTTPTransport current;
    Element fte;
    int size = httpTransports.size();
    List vector = new Vector(size);
    for (int i = 0; i < size; i++) {
      // get the current transport
      current = (HTTPTransport) httpTransports.get(i);

      // start building
      fte = createElement(COPConstant.HTTP_TRANSPORT, ns);

      // handle the common stuff
      buildTransport(fte, current, ns);

      // handle the other elements
      addTextElement(fte, COPConstant.URL, current.getUrl(), ns);
      addTextElement(fte, COPConstant.USERNAME, current.getUserName(), ns);
      addTextElement(fte, COPConstant.PASSWORD, current.getPassword(), ns);
      addTextElement(fte, COPConstant.METHOD, current.getMethod(), ns);
      // Double_Mime_Wrapped is always written, as "true" or "false".
      addTextElement(fte, COPConstant.DOUBLE_MIME_WRAPPED,
        new Boolean(current.isDoubleMimeWrapped()).toString(), ns);

      // handle the Firewall and Socket_Security elements
      addChild(fte, buildFirewall(current.getFirewall(), ns));
      addChild(fte, buildSocketSecurity(current.getSocketSecurity(), ns));

      // add it
      vector.add(fte);
    }

    // all done
    return vector;
  }

  /**
   * Builds the HTTP_Transports_CI element
   * @param httpTransports is the List of HTTPTransport_CI objects to use
   * @param ns is the namespace to build the childs in
   * @return List
   */
  protected List buildHTTPTransports_Ci(List httpTransports, Namespace ns) {
    // The CI form carries only the common parts, URL, Firewall and Socket_Security. It has no
    // credentials and no method.
    if (httpTransports == null || httpTransports.isEmpty()) {
      return null;
    }

    HTTPTransport_CI ci;
    Element fte;
    int size = httpTransports.size();
    List vector = new Vector(size);
    for (int i = 0; i < size; i++) {
      ci = (HTTPTransport_CI) httpTransports.get(i);

      // start building
      fte = createElement(COPConstant.HTTP_TRANSPORT_CI, ns);

      // The common parts come first, so the transport id, comments and schedules precede the
      // type-specific children, as in the other transport builders.
      buildTransport(fte, ci, ns);
      addTextElement(fte, COPConstant.URL, ci.getUrl(), ns);
      addChild(fte, buildFirewall(ci.getFirewall(), ns));
      addChild(fte, buildSocketSecurity(ci.getSocketSecurity(), ns));

      vector.add(fte);
    }

    return vector;
  }

  /**
   * Builds the SMTP_Transports element
   * @param smtpTransports is the List of SMTPTransport objects to use
   * @param ns is the namespace to build the childs in
   * @return List
   */
  protected List buildSMTPTransports(List smtpTransports, Namespace ns) {
    // we need this
    if (smtpTransports == null || smtpTransports.isEmpty()) {
      return null;
    }

    SMTPTransport current;
    Element fte;
    int i, port;
    String host, userName, recipient, password;
    int size = smtpTransports.size();
    List vector = new Vector(size);
    for (i = 0; i < size; i++) {
      // get the current transport
      current = (SMTPTransport) smtpTransports.get(i);

      // start building
      fte = createElement(COPConstant.SMTP_TRANSPORT, ns);

      // handle the common stuff
      buildTransport(fte, current, ns);

      // handle the other elements
      host = current.getHost();
      // Host, port, user name and password are optional here. Port is written only when greater
      // than zero, so 0 or a negative value is omitted.
      if (host != null && host.length() > 0) {
        addTextElement(fte, COPConstant.HOST, host, ns);
      }

      port = current.getPort();
      if (port > 0) {
        addTextElement(fte, COPConstant.PORT, port, ns);
      }

      userName = current.getUserName();
      if (userName != null && userName.length() > 0) {
        addTextElement(fte, COPConstant.USERNAME, userName, ns);
      }

      password = current.getPassword();
      if (password != null && password.length() > 0) {
        addTextElement(fte, COPConstant.PASSWORD, password, ns);
      }

      recipient = current.getRecipient();
      // Recipient and Compliant are always written, whatever their values.
      addTextElement(fte, COPConstant.RECIPIENT, recipient, ns);

      addTextElement(fte, COPConstant.COMPLIANT, current.isCompliant(), ns);

      // handle the Firewall and Socket_Security elements
      addChild(fte, buildFirewall(current.getFirewall(), ns));
      addChild(fte, buildSocketSecurity(current.getSocketSecurity(), ns));

      // add it
      vector.add(fte);
    }

    // all done
    return vector;
  }

  /**
   * Builds the SMTP_Transports_CI element
   * @param transports is the List of SMTPTransport_CI objects to use
   * @param ns is the namespace to build the childs in
   * @return List
   */
  protected List buildSMTPTransports_Ci(List transports, Namespace ns) {
    // we need this
    if (transports == null || transports.isEmpty()) {
      return null;
    }

    SMTPTransport_CI current;
    Element fte;
    int size = transports.size();
    List vector = new Vector(size);
    for (int i = 0; i < size; i++) {
      // get the current transport
      current = (SMTPTransport_CI) transports.get(i);

      // start building
      fte = createElement(COPConstant.SMTP_TRANSPORT_CI, ns);

      buildTransport(fte, current, ns);
      // Unlike the plain SMTP transport, host, port and recipient are written without checks.
      addTextElement(fte, COPConstant.HOST, current.getHost(), ns);
      addTextElement(fte, COPConstant.PORT, current.getPort(), ns);
      addTextElement(fte, COPConstant.RECIPIENT, current.getRecipient(), ns);
      addChild(fte, buildFirewall(current.getFirewall(), ns));
      addChild(fte, buildSocketSecurity(current.getSocketSecurity(), ns));

      vector.add(fte);
    }

    // all done
    return vector;
  }

  /**
   * Builds the JMS_Transports element
   * @param jmsTransports is the List of JMSTransport objects to use
   * @param ns is the namespace to build the childs in
   * @return List
   */
  protected List buildJMSTransports(List jmsTransports, Namespace ns) {
    // we need this
    if (jmsTransports == null || jmsTransports.isEmpty()) {
      return null;
    }

    JMSTransport current;
    Element fte;
    Element jndiElem, consumerElem;
    String userName, password, jndiPassword;
    String factory, consumer, type, jndiLocation, jndiUserName;
    String jndiContextFactory;
    int size = jmsTransports.size();
    List vector = new Vector(size);
    for (int i = 0; i < size; i++) {
      // get the current transport
      current = (JMSTransport) jmsTransports.get(i);

      // start building
      fte = createElement(COPConstant.JMS_TRANSPORT, ns);

      // handle the common stuff
      buildTransport(fte, current, ns);

      // handle the other elements
      userName = current.getUserName();
      // Every JMS field is written without an emptiness check.
      addTextElement(fte, COPConstant.USERNAME, userName, ns);

      password = current.getPassword();
      addTextElement(fte, COPConstant.PASSWORD, password, ns);

      factory = current.getConnectionFactory();
      addTextElement(fte, COPConstant.CONNECTION_FACTORY, factory, ns);

      consumer = current.getConsumer();
      consumerElem = addTextElement(fte, COPConstant.CONSUMER, consumer, ns);
      type = current.getConsumerType();
      // The consumer type attribute is added only when non-empty.
      if (type != null && type.length() > 0) {
        consumerElem.setAttribute(COPConstant.TYPE.getValue(), type);
      }

      // handle the JNDI element
      jndiElem = createElement(COPConstant.JNDI.getValue(), ns);
      jndiLocation = current.getJndiLocation();
      addTextElement(jndiElem, COPConstant.LOCATION, jndiLocation, ns);
      jndiUserName = current.getJndiUserName();
      addTextElement(jndiElem, COPConstant.USERNAME, jndiUserName, ns);
      jndiPassword = current.getJndiPassword();
      addTextElement(jndiElem, COPConstant.PASSWORD, jndiPassword, ns);
      jndiContextFactory = current.getJndiContextFactory();
      addTextElement(jndiElem, COPConstant.CONTEXT_FACTORY, jndiContextFactory, ns);

      // add it
      addChild(fte, jndiElem);

      // add it
      vector.add(fte);
    }

    // all done
    return vector;
  }

  /**
   * Builds the MQSeries_Transports element
   * @param mqTransports is the List of MQSeriesTransport objects to use
   * @param ns is the namespace to build the childs in
   * @return List
   */
  protected List buildMQSeriesTransports(List mqTransports, Namespace ns) {
    // we need this
    if (mqTransports == null || mqTransports.isEmpty()) {
      return null;
    }

    MQSeriesTransport current;
    Element fte;
    String host, port, userName, password, queueManager, queue, channel;
    int size = mqTransports.size();
    List vector = new Vector(size);
    for (int i = 0; i < size; i++) {
      // get the current transport
      current = (MQSeriesTransport) mqTransports.get(i);

      // start building
      fte = createElement(COPConstant.MQSERIES_TRANSPORT, ns);

      // handle the common stuff
      buildTransport(fte, current, ns);

      // handle the other elements
      host = current.getHost();
      // MQSeries fields are all written unconditionally. No Firewall or Socket_Security is built
      // for this kind.
      addTextElement(fte, COPConstant.HOST, host, ns);

      port = String.valueOf(current.getPort());
      addTextElement(fte, COPConstant.PORT, port, ns);

      userName = current.getUserName();
      addTextElement(fte, COPConstant.USERNAME, userName, ns);

      password = current.getPassword();
      addTextElement(fte, COPConstant.PASSWORD, password, ns);

      queueManager = current.getQueueManager();
      addTextElement(fte, COPConstant.QUEUE_MANAGER, queueManager, ns);

      queue = current.getQueue();
      addTextElement(fte, COPConstant.QUEUE, queue, ns);

      channel = current.getChannel();
      addTextElement(fte, COPConstant.CHANNEL, channel, ns);

      // add it
      vector.add(fte);
    }

    // all done
    return vector;
  }

  /**
   * Builds the Comments element
   * @param comments is the List of Comment objects to use
   * @param ns is the namespace to build the childs in
   * @return List
   */
  protected List buildComments(List comments, Namespace ns) {
    // we need this
    if (comments == null || comments.isEmpty()) {
      // Returns null for no comments. Callers pass the result straight to addChildren.
      return null;
    }

    Comment current;
    Element c;
    String language;
    int size = comments.size();
    List vector = new Vector(size);
    for (int i = 0; i < size; i++) {
      // get the current comment
      current = (Comment) comments.get(i);

      // build the element
      c = createElement(COPConstant.COMMENT, ns);

      // handle language
      language = current.getLanguageType();
      // lang is optional. The comment text is set whether or not a language is given.
      if (language != null && language.length() > 0) {
        c.setAttribute(COPConstant.LANG.getValue(), language);
      }

      // add the comment
      c.setText(current.getComment());

      // add it
      vector.add(c);
    }

    // all done
    return vector;
  }

  /**
   * Builds the common Transport child elements
   * @param elem is the element to build the childs off of
   * @param t is the AbstractTransport object to use
   * @param ns is the namespace to build the childs in
   */
  protected void buildTransport(Element elem, AbstractTransport t, Namespace ns) {
    // handle the transport_id
    String transportId = t.getTransportId();
    // The transport id is written only when non-empty. Comments are added before Schedules.
    if (transportId != null && transportId.length() > 0) {
      elem.setAttribute(COPConstant.TRANSPORT_ID.getValue(), transportId);
    }

    // handle comments
    addChildren(elem, buildComments(t.getComments(), ns));

    // handle the Schedule
    addChild(elem, buildSchedules(t.getSchedules(), ns));
  }

  /**
   * Builds the Schedules element
   * @param schedules is the List of Schedules objects to use
   * @param ns is the namespace to build the childs in
   * @return Element
   */
  protected Element buildSchedules(List schedules, Namespace ns) {
    // we need this
    if (schedules == null || schedules.isEmpty()) {
      // A null or empty list yields no Schedules element.
      return null;
    }

    // outer wrapper
    int size = schedules.size();
    Element s = createElement(COPConstant.SCHEDULES, ns);
    Schedule current;
    Element child;
    for (int i = 0; i < size; i++) {
      // get the current schedule
      current = (Schedule) schedules.get(i);

      // start building
      child = createElement(COPConstant.SCHEDULE, ns);

      // handle the time attributes
      child.setAttribute(COPConstant.START_TIME.getValue(), current.getStartTime());
      // Start and stop times are set without checks for every schedule.
      child.setAttribute(COPConstant.STOP_TIME.getValue(), current.getStopTime());

      // add it
      addChild(s, child);
    }

    // all done
    return s;
  }

  /***
   * Builds the SocketSecurity element
   * @param socketSecurity is the socket security object
   * @param ns is the namespace to build the childs in
   * @return Element
   */
  protected Element buildSocketSecurity(SocketSecurity socketSecurity,
                                              Namespace ns) {
      // we need this
      if (socketSecurity == null)
          return null;

      // start building
      Element he = createElement(COPConstant.SOCKET_SECURITY, ns);

      // handle the type attribute
      String type = COPConstant.AUTHENTICATED.getValue();
      // The type defaults to Authenticated and is Anonymous only when isAnonymous is true.
      if (socketSecurity.isAnonymous())
          type = COPConstant.ANONYMOUS.getValue();
      he.setAttribute(COPConstant.TYPE.getValue(), type);

      // add the CertificateRef
      String certificateRef = socketSecurity.getCertificateRef();
      // Certificate_Ref is added only for a non-empty reference. The id goes in the Cert_ID
      // attribute, not the element text.
      if (certificateRef != null && certificateRef.length() > 0)
          addTextElement(he, COPConstant.CERTIFICATE_REF, "", ns).setAttribute(COPConstant.CERT_ID.getValue(), certificateRef);

      // all done
      return he;
  }

  /**
   * Builds a firewall element
   * @param firewall is the source firewall object
   * @param ns is the namespace to build the childs in
   * @return Element
   */
  protected Element buildFirewall(Firewall firewall, Namespace ns) {
    // we need this
    if (firewall == null) {
      // A null firewall yields null, so no Firewall element is built.
      return null;
    }

    // build the fw element
    Element fwe = createElement(COPConstant.FIREWALL.getValue(), ns);

    // handle the host element
    addTextElement(fwe, COPConstant.HOST, firewall.getHost(), ns);

    // handle the port element
    addTextElement(fwe, COPConstant.PORT, firewall.getPort(), ns);

    // if this is a proxy server, we don't build any authentication element
    if (! firewall.isProxyServer()) {
      // A proxy server gets only Host and Port. Every other firewall also gets an Authentication
      // element with credentials.
      Element he = createElement(COPConstant.AUTHENTICATION, ns);

      // handle the authentication type
      if (firewall.isSKey()) {
        // The type is SKey when isSKey is true, otherwise Clear_Text.
        he.setAttribute(COPConstant.TYPE.getValue(), COPConstant.SKEY.getValue());
      }
      else {
        he.setAttribute(COPConstant.TYPE.getValue(), COPConstant.CLEAR_TEXT.getValue());
      }

      // handle the credentials
      addTextElement(he, COPConstant.USERNAME, firewall.getUserName(), ns);
      addTextElement(he, COPConstant.PASSWORD, firewall.getPassword(), ns);

      // add the authentication
      addChild(fwe, he);
    }

    // all done
    return fwe;
  }
}
