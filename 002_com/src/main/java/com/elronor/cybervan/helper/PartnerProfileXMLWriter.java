/*
 * Turns a PartnerProfile into a JDOM document rooted at Routing and writes it out as XML. The
 * constructor builds the whole tree once from the profile's public fields, so later changes to the
 * profile never reach the output; the write methods, getXMLString and getRootElement all read that
 * stored document. The tree holds an Administrative section of contact fields and a DynamicRouting
 * section, which gets a comment node and a Transport element for each transport flag that is set.
 * Null or empty profile values produce no element at all rather than an empty one. main reads a
 * serialized profile from a fixed directory and writes its XML beside it.
 */
package com.elronor.cybervan.helper;

import COM.ralnodex.cybervan.controller.PartnerProfile;

import com.elronor.util.URLex;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.OutputStream;
import java.io.StringWriter;
import java.io.Writer;

import org.jdom.Comment;
import org.jdom.Document;
import org.jdom.Element;
import org.jdom.output.Format;
import org.jdom.output.XMLOutputter;

public class PartnerProfileXMLWriter implements PartnerProfileXMLConstants
{

  /**
   * Read by every section builder, so it must be assigned before buildDOMTree runs.
   */
  private PartnerProfile m_profile = null;
  /**
   * Set only by buildDOMTree from the constructor; every public method depends on it and does not
   * rebuild it.
   */
  private Document m_xmlDoc = null;



   /**
   * Constructor.
   * @param profile The partner profile to write as XML.
   */
  public PartnerProfileXMLWriter(PartnerProfile profile ) {
    // Must come before buildDOMTree, which dereferences the profile in createAdminSection; a null
    // profile therefore fails there with a NullPointerException.
    m_profile = profile;
    buildDOMTree();
  }


  /**
   * Streams the prebuilt document using outputFormat; this method does not close the stream, so
   * the caller owns it, as main does with its finally block.
   */
  public void write(OutputStream outputStream) throws IOException
  {
    /* use a JDOM XMLOutputter object and stream out the document
     * XMLOutputter takes in 3 parameters
     *   -  a String for the indentation value
     *   -  a boolean value for the newlines option
     *   -  a String for the desired output Encoding
     *   These options will be used when writing out the XML document
     */
    XMLOutputter outputter = new XMLOutputter(outputFormat());
    outputter.output( m_xmlDoc, outputStream );
  } // write (OutputStream)


  /**
   * Three-space indentation with a newline before each element, text kept as it is, encoding
   * ISO-8859-1 (with an indent set, JDOM 1 writes the newlines).
   */
  private static Format outputFormat()
  {
    // A new Format per call, so setting indent and encoding here never affects another outputter;
    // the raw format leaves text content untrimmed.
    Format format = Format.getRawFormat();
    format.setIndent("   ");
    // The encoding is used both to encode the bytes and to name the encoding in the XML
    // declaration.
    format.setEncoding("ISO-8859-1");
    return format;
  }

  /**
   * Characters go to the writer as they are, while the declaration still names ISO-8859-1 whatever
   * encoding the writer itself uses.
   */
  public void write(Writer writer) throws IOException
  {
    XMLOutputter outputter = new XMLOutputter(outputFormat());
    outputter.output( m_xmlDoc, writer );
  } // write (Writer)


  /**
   * Renders through the Writer overload, so the returned string also carries the ISO-8859-1
   * declaration even though it is held as Java text.
   */
  public String getXMLString() throws IOException
  {
    StringWriter stringWriter = new StringWriter();
    this.write( stringWriter );
    return stringWriter.toString();
  } // getXMLString


  /**
   * Each call returns a new copy, so a caller changing or reparenting it never alters what this
   * writer later outputs.
   */
  public Element getRootElement()
  {
    Element docRootElement = m_xmlDoc.getRootElement();
    // Must clone the element so it can be added to some new document
    // without detaching it from this one.
    return ((Element) docRootElement.clone());
  } // getRootElement


  private void buildDOMTree()
  {
    // Administrative is added before DynamicRouting, and JDOM keeps that child order in the
    // output.
    Element root = new Element("Routing");

    Element adminSection = createAdminSection();
    root.addContent(adminSection);

    Element dynamicRoutingSection = createDynamicRoutingSection();
    root.addContent(dynamicRoutingSection);

    // return a JDOM document with root element
    m_xmlDoc = new Document(root);
  } // buildDOMTree


  private Element createAdminSection()
  {
    // Children follow this fixed order, each only if its value is non-empty; a profile with just a
    // company name and city yields an Administrative element holding only Name and City.
    Element adminSection = new Element("Administrative");

    appendElement(adminSection, "Name", m_profile.sCompanyName);
    appendElement(adminSection, "ID", m_profile.sPartnerId);
    appendElement(adminSection, "Address1", m_profile.sAddress1);
    appendElement(adminSection, "Address2", m_profile.sAddress2);
    appendElement(adminSection, "City", m_profile.sCity);
    appendElement(adminSection, "State", m_profile.sState);
    appendElement(adminSection, "ZIP", m_profile.sZIP);
    appendElement(adminSection, "Country", m_profile.sCountry);
    appendElement(adminSection, "ContactName", m_profile.sContactName);
    appendElement(adminSection, "ContactTitle", m_profile.sContactTitle);
    appendElement(adminSection, "ContactDepartment", m_profile.sContactDept);
    appendElement(adminSection, "ContactPhone", m_profile.sContactPhone);
    appendElement(adminSection, "ContactFAX", m_profile.sContactFAX);
    appendElement(adminSection, "ContactEmailAddress", m_profile.sContactEMailAddress);

    return adminSection;
  } // createAdminSection


  private Element createDynamicRoutingSection()
  {
    // Flags are checked in a fixed order, each enabled one adding a comment then a Transport; with
    // HTTP and FTP enabled the section holds two comments and two Transport elements, and with no
    // flags set it stays empty.
    Element dynRoutingSection = new Element("DynamicRouting");

    // The following code dynamically adds users transport elements
    // based upon their configured transport properties

    if ( m_profile.bHTTPEnabled )
    {
      dynRoutingSection.addContent(new Comment("Interchange Classic, Bundled HTTP"));
      Element transport = createBundledHTTPTransportSection();
      dynRoutingSection.addContent(transport);
    } // if HTTP bundled is supported

    if ( m_profile.bHTTPSEnabled )
    {
      dynRoutingSection.addContent(new Comment("Interchange Classic, Bundled HTTPS"));
      Element transport = createBundledHTTPSTransportSection();
      dynRoutingSection.addContent(transport);
    } // if HTTPS bundled is supported

    if ( m_profile.bIndirectHTTPEnabled )
    {
      dynRoutingSection.addContent(new Comment("Interchange Classic, Indirect HTTP"));
      Element transport = createIndirectHTTPTransportSection();
      dynRoutingSection.addContent(transport);
    } // if HTTP indirect is supported

     if ( m_profile.bIndirectHTTPSEnabled )
    {
      dynRoutingSection.addContent(new Comment("Interchange Classic, Indirect HTTPS"));
      Element transport = createIndirectHTTPSTransportSection();
      dynRoutingSection.addContent(transport);
    } // if HTTPS indirect is supported

    if ( m_profile.bSMTPLocalServerEnabled )
    {
      dynRoutingSection.addContent(new Comment("Interchange Classic, Bundled SMTP"));
      Element transport = createBundledSMTPTransportSection();
      dynRoutingSection.addContent(transport);
    } // if SMTP bundled is supported

    if ( m_profile.bEMailEnabled )
    {
      dynRoutingSection.addContent(new Comment("Interchange Classic, Regular SMTP"));
      Element transport = createRegularSMTPTransportSection();
      dynRoutingSection.addContent(transport);
    } // if SMTP is supported

    if ( m_profile.bFTPEnabled )
    {
      dynRoutingSection.addContent(new Comment("Interchange Classic, FTP"));
      Element transport = createFTPTransportSection();
      dynRoutingSection.addContent(transport);
    } // if FTP is supported

    if ( m_profile.bMQEnabled )
    {
      dynRoutingSection.addContent(new Comment("Interchange Classic, MQSeries"));
      Element transport = createMQSeriesTransportSection();
      dynRoutingSection.addContent(transport);
    } // if MQSeries is supported

    if ( m_profile.bJMSEnabled )
    {
      dynRoutingSection.addContent(new Comment("Interchange Classic, JMS"));
      Element transport = createJMSTransportSection();
      dynRoutingSection.addContent(transport);
    } // if JMS is supported

    if ( m_profile.bFileSystemEnabled )
    {
      dynRoutingSection.addContent(new Comment("Interchange Classic, File System"));
      Element transport = createFSTransportSection();
      dynRoutingSection.addContent(transport);
    } // if the file system transport is supported

    if ( m_profile.certificateIssuers != null && m_profile.certificateIssuers.length > 0 )
    {
    }
    return dynRoutingSection;
  } // createDynamicRoutingSection


  /**
   * Host, URI and port come from the profile; the mode is fixed to POST and the socket security
   * type to NONE.
   */
  private Element createBundledHTTPTransportSection()
  {
     Element transSection = new Element("Transport");

     appendElement(transSection, "Vendor", "Example Vendor Corp");
     appendElement(transSection, "Server", "Interchange Classic");

     // HTTP Section

     appendElement(transSection, "Protocol", "HTTP");
     appendElement(transSection, "Host", m_profile.sHTTPHost);
     appendElement(transSection, "Location1", m_profile.sHTTPURI);
     // Concatenating with an empty string turns the int into decimal text that is never empty, so
     // Port1 is always written, even as "0".
     appendElement(transSection, "Port1", "" + m_profile.nHTTPPort);
     appendElement(transSection, "Mode1", "POST");

     // HTTP SSL Section
     appendSSL(transSection, "NONE");

     return transSection;
  } // createBundledHTTPTransportSection


  /**
   * Shares the host with plain HTTP but uses the SSL URI and port; bHTTPSAuthenticate chooses
   * AUTHENTICATED over ANONYMOUS.
   */
  private Element createBundledHTTPSTransportSection()
  {
    Element transSection = new Element("Transport");

    appendElement(transSection, "Vendor", "Example Vendor Corp");
    appendElement(transSection, "Server", "Interchange Classic");

    // HTTPS Section

    appendElement(transSection, "Protocol", "HTTP");
    appendElement(transSection, "Host", m_profile.sHTTPHost);
    appendElement(transSection, "Location1", m_profile.sSSLURI);
    appendElement(transSection, "Port1", "" + m_profile.nSSLPort);
    appendElement(transSection, "Mode1", "POST");

    // HTTPS SSL Section

    if ( m_profile.bHTTPSAuthenticate )
      appendSSL(transSection, "AUTHENTICATED");
    else
      appendSSL(transSection, "ANONYMOUS");

     return transSection;
  } // createBundledHTTPSTransportSection


  /**
   * Host, port and location are not separate profile fields here but are taken apart from the
   * single URL in sIndirectHTTPURL.
   */
  private Element createIndirectHTTPTransportSection()
  {
    Element transSection = new Element("Transport");

    appendElement(transSection, "Vendor", "Generic");
    appendElement(transSection, "Server", "Generic");

    // Any exception in this block is swallowed, so the Transport keeps only what was added before
    // it, at least Vendor and Server, and the section is still added.
    try
    {
      String httpURL = m_profile.sIndirectHTTPURL;
      URLex    url     = new URLex(httpURL);

      String httpHostname =     url.getHost();
      int httpPort     =     url.getPort();
      String httpLocation     =     url.getFile();

      // HTTP Section

      appendElement(transSection, "Protocol", "HTTP");
      appendElement(transSection, "Host", httpHostname);
      appendElement(transSection, "User", m_profile.sIndirectHTTPUserName);
      appendElement(transSection, "Password", m_profile.sIndirectHTTPPassword);
      appendElement(transSection, "Location1", httpLocation);
      appendElement(transSection, "Port1", "" + httpPort);
      appendElement(transSection, "Mode1", "PUT");

      // HTTP SSL Section

      appendSSL(transSection, "NONE");
    }
    catch ( Exception ex )
    {

    }

    return transSection;
  } // createIndirectHTTPTransportSection


  /**
   * Same parsing as the indirect HTTP section but from the HTTPS URL and credentials, and the
   * security type is always ANONYMOUS.
   */
  private Element createIndirectHTTPSTransportSection()
  {
    Element transSection = new Element("Transport");

    appendElement(transSection, "Vendor", "Generic");
    appendElement(transSection, "Server", "Generic");

    try
    {
      String httpsURL = m_profile.sIndirectHTTPSURL;
      URLex    url     = new URLex(httpsURL);

      String httpsHostname =     url.getHost();
      int httpsPort     =     url.getPort();
      String httpsLocation     =     url.getFile();

      // HTTPS Section

      appendElement(transSection, "Protocol", "HTTP");
      appendElement(transSection, "Host", httpsHostname);
      appendElement(transSection, "User", m_profile.sIndirectHTTPSUserName);
      appendElement(transSection, "Password", m_profile.sIndirectHTTPSPassword);
      appendElement(transSection, "Location1", httpsLocation);
      appendElement(transSection, "Port1", "" + httpsPort);
      appendElement(transSection, "Mode1", "PUT");

      // HTTPS SSL Section

      appendSSL(transSection, "ANONYMOUS");
    }
    catch ( Exception ex )
    {

    }

    return transSection;
  } // createIndirectHTTPSTransportSection


  /**
   * Location1 is the temporary directory and Location2 the final one; bFTPPASV picks PASSIVE over
   * PORT, a transfer mode of 0 gives BINARY and any other value ASCII, and bFTPSSLEnabled picks
   * ANONYMOUS over NONE.
   */
  private Element createFTPTransportSection()
  {
    Element transSection = new Element("Transport");

    appendElement(transSection, "Vendor", "Generic");
    appendElement(transSection, "Server", "Generic");

    // FTP Section

    appendElement(transSection, "Protocol", "FTP");
    appendElement(transSection, "Host", m_profile.sFTPHost);
    appendElement(transSection, "User", m_profile.sFTPUserName);
    appendElement(transSection, "Password", m_profile.sFTPPassword);

    // FTP Location Section

      appendElement(transSection, "Location1", m_profile.sTempFTPDirectory);
      appendElement(transSection, "Location2", m_profile.sFTPDirectory);

      // FTP Port Section

      appendElement(transSection, "Port1", "" + m_profile.nFTPControlPort);

      // FTP Data Connection Modes

      if ( m_profile.bFTPPASV )
        appendElement(transSection, "Mode1", "PASSIVE");
      else
        appendElement(transSection, "Mode1", "PORT");

      // FTP Transfer Modes

      if ( m_profile.nFTPTransMode == 0 )
          appendElement(transSection, "Mode2", "BINARY");
      else
          appendElement(transSection, "Mode2", "ASCII");

      // FTP SSL Section

      if ( m_profile.bFTPSSLEnabled )
        appendSSL(transSection, "ANONYMOUS");
      else
          appendSSL(transSection, "NONE");

    return transSection;
  } // createFTPTransportSection


  /**
   * Both the plain port and the SSL port are written whatever the SSL flag says; the modes are
   * fixed to COMPLIANT and REMOTE, and only the socket security type follows bSMTPHostSSLEnabled.
   */
  private Element createBundledSMTPTransportSection()
  {
    Element transSection = new Element("Transport");

    appendElement(transSection, "Vendor", "Example Vendor Corp");
    appendElement(transSection, "Server", "Interchange Classic");

    // SMTP Section

    appendElement(transSection, "Protocol", "SMTP");
    appendElement(transSection, "Host", m_profile.sSMTPHost);
    appendElement(transSection, "User", m_profile.sSMTPUserName);
    appendElement(transSection, "Password", m_profile.sSMTPPassword);
    appendElement(transSection, "Location1", m_profile.sEMailAddress);
    appendElement(transSection, "Port1", "" + m_profile.nSMTPPort);
    appendElement(transSection, "Port2", "" + m_profile.nSMTPSSLPort);

    // SMTP Modes

    appendElement(transSection, "Mode1", "COMPLIANT");
    appendElement(transSection, "Mode2", "REMOTE");

    // SMTP SSL Section

    if ( m_profile.bSMTPHostSSLEnabled )
      appendSSL(transSection, "ANONYMOUS");
    else
      appendSSL(transSection, "NONE");

     return transSection;
  } // createBundledSMTPTransportSection


  /**
   * Only the address is taken from the profile; no host, credentials or port are written for this
   * transport.
   */
  private Element createRegularSMTPTransportSection()
  {
    Element transSection = new Element("Transport");

    appendElement(transSection, "Vendor", "Generic");
    appendElement(transSection, "Server", "Generic");

    appendElement(transSection, "Protocol", "SMTP");
    appendElement(transSection, "Location1", m_profile.sEMailAddress);

    // Mode1 appears only for a defective gateway; otherwise the element is left out rather than
    // set to COMPLIANT, while Mode2 is always LOCAL.
    if ( m_profile.bGatewayDefective )
      appendElement(transSection, "Mode1", "NON_COMPLIANT");

    appendElement(transSection, "Mode2", "LOCAL");
    appendSSL(transSection, "NONE");

    return transSection;
  } // createRegularSMTPTransportSection


  /**
   * Location1 to Location3 hold queue manager, queue and channel in that order, and no socket
   * security element is added.
   */
  private Element createMQSeriesTransportSection()
  {
    Element transSection = new Element("Transport");

    appendElement(transSection, "Vendor", "Generic");
    appendElement(transSection, "Server", "Generic");

    appendElement(transSection, "Protocol", "MQSERIES");
    appendElement(transSection, "Host", m_profile.sMQHost);
    appendElement(transSection, "User", m_profile.sMQUser);
    appendElement(transSection, "Password", m_profile.sMQPassword);
    appendElement(transSection, "Location1", m_profile.sMQQueueManager);
    appendElement(transSection, "Location2", m_profile.sMQQueue);
    appendElement(transSection, "Location3", m_profile.sMQChannel);
    appendElement(transSection, "Port1", "" + m_profile.nMQPort);

    return transSection;
  } // createMQSeriesTransportSection


  /**
   * Host carries the JNDI URL; User and Password are the JNDI credentials, and User2 and Password2
   * are the JMS connection's own.
   */
  private Element createJMSTransportSection()
  {
    Element transSection = new Element("Transport");

    appendElement(transSection, "Vendor", "Generic");
    appendElement(transSection, "Server", "Generic");

    appendElement(transSection, "Protocol", "JMS");
    appendElement(transSection, "Host", m_profile.sJMSJNDIURL);
    appendElement(transSection, "User", m_profile.sJMSJNDIUserName);
    appendElement(transSection, "Password", m_profile.sJMSJNDIPassword);
    appendElement(transSection, "User2", m_profile.sJMSUserName);
    appendElement(transSection, "Password2", m_profile.sJMSPassword);
    appendElement(transSection, "Location1", m_profile.sJMSJNDIFactory);
    appendElement(transSection, "Location2", m_profile.sJMSQueueConnectionFactory);
    appendElement(transSection, "Location3", m_profile.sJMSQueue);

    return transSection;
  } // createJMSTransportSection


  /**
   * Only the directory comes from the profile; the mode is fixed to REMOTE.
   */
  private Element createFSTransportSection()
  {
    Element transSection = new Element("Transport");

    appendElement(transSection, "Vendor", "Generic");
    appendElement(transSection, "Server", "Generic");

    appendElement(transSection, "Protocol", "FILE_SYSTEM");
    appendElement(transSection, "Location1", m_profile.sFileSystemDirectory);
    appendElement(transSection, "Mode1", "REMOTE");

    return transSection;
  } // createFSTransportSection


  /**
   * Pairs issuers and serial numbers by index, so certificateSerialNumbers must be at least as
   * long as certificateIssuers or the loop throws ArrayIndexOutOfBoundsException.
   */
  private Element createPublicSecuritySection()
  {
    Element xpktSec = new Element("PublicSecurity");
    for(int i=0; i < m_profile.certificateIssuers.length; i++)
    {
      Element cert = new Element("Certificate");
      xpktSec.addContent(cert);
      // A null or empty issuer or serial is skipped by appendElement, which can leave a
      // Certificate element with no children.
      appendElement(cert, "IssuerName", m_profile.certificateIssuers[i]);
      appendElement(cert, "SerialNumber", m_profile.certificateSerialNumbers[i]);
    }
    return xpktSec;
  } // createPublicSecuritySection


  /**
   * Adds SocketSecurity with a single Type child; unlike appendElement it always adds the
   * elements, whatever text is passed.
   */
  private void appendSSL(Element transSection, String sslType)
  {
    Element socketSec = new Element("SocketSecurity");

    transSection.addContent(socketSec);

    Element eSSLType = new Element("Type");

    eSSLType.setText(sslType);
    socketSec.addContent(eSSLType);
  }

  /**
   * Adds the data as a text node, so characters such as ampersands are escaped by the outputter
   * rather than parsed as markup.
   */
  private void appendElement(Element xmlTree, String element,
                             String data)
  {
    if ( !isNullOrEmpty(data) )
    {
      Element aElement = new Element(element);
        aElement.addContent(data);
      xmlTree.addContent(aElement);
    }

  }

private boolean isNullOrEmpty(String checkMe)
{
  if ( (checkMe == null) || (checkMe.length() == 0) )
    return true;
  else
    return false;
}


 /**
  * Reads the profile named by partnerName from a .pfl file in the fixed directory, prints it, and
  * writes the XML to a .xml file of the same name there; any failure only prints a stack trace.
  */
 public static void main(String[] args)
  {
    try
    {
      FileInputStream fis;
      String partnerName;
      File fProfile;
      PartnerProfile profile;
      ObjectInputStream ois;
      String dirProfiles = "D:/Cyclone3.1.0/profiles/";

      partnerName = "Coyote_Den";

      fProfile = new File(dirProfiles, partnerName + ".pfl");

      // The inner finally closes the file stream even when reading the object fails; closing it
      // again after ois.close is a no-op.
      fis = new FileInputStream(fProfile);
      try
      {
        ois = new ObjectInputStream(fis);

        // Needs a PartnerProfile class compatible with the serialized form; a mismatch throws and
        // falls through to the outer catch.
        profile = (PartnerProfile)ois.readObject();
        ois.close();
      }
      finally
      {
        fis.close();
      }

      System.out.println(profile.toString());

      File outputFile = new File(dirProfiles, partnerName + ".xml");

      // Creates the output file or truncates an existing one before anything is written.
      FileOutputStream fos = new FileOutputStream(outputFile);
      try
      {
        // Building the writer builds the whole tree, then write streams it; fos is closed in the
        // finally block below even if writing fails.
        new PartnerProfileXMLWriter(profile).write(fos);
      }
      finally
      {
        fos.close();
      }
    }
    catch ( Exception ex )
    {
      ex.printStackTrace();
    }

  }
}
