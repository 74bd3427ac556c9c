/*
 * Reads a company profile XML document from a file path, a stream, an in-memory buffer or an
 * already parsed element, and turns it into an ExchangeProfile plus any certificates it carries.
 * The root must be the profile element and must hold a non-empty routing id, which is kept in
 * version and keys the database lookups for signature and encryption validity. Both lookups run
 * once and their Boolean results are cached. verify() then saves the profile with document
 * notifications switched off and imports the certificates, so it needs a constructor to have
 * finished without throwing, since it uses profile directly.
 */
package com.elronor.cybervan.document;

import com.elronor.crossworks.asn1.Asn1Exception;
import com.elronor.crossworks.x509.CrossworksCertificate;
import com.elronor.cybervan.db.DBConnect;
import com.elronor.cybervan.helper.Toolbox;
import com.elronor.idk.api.InvalidFormatException;
import com.elronor.idk.profile.cop.COPConstant;
import com.elronor.idk.profile.cop.OrganizationCertificate;
import com.elronor.util.VirtualData;
import com.elronor.util.VirtualDataInputStream;
import com.elronor.xml.XmlException;
import com.elronor.xml.jdomutils.XmlUtils;
import com.elronor.xml.tree.DocumentException2;

import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.List;
import java.util.Vector;

import org.jdom.Document;
import org.jdom.Element;

public class CompanyProfileDocument
{
  private DBConnect connection;
  private String companyId;
  private String emptyText;
  private Element rootElement;
  private String version;
  private Boolean signatureValid;
  private Boolean encryptionValid;
  private ExchangeProfile profile;
  /**
   * Filled by CertificateListParser when a certificates element exists; stays null when there is
   * no such element or parsing it failed.
   */
  private List certificates;
  /**
   * Set when the certificates element exists but findCertificates threw DocumentException2; the
   * rest of the document is still accepted.
   */
  private boolean certificateLoadFailed;
  /**
   * Static and shared by every instance; the first constructor or load call to find it null
   * creates it, and later ones reuse it.
   */
  private static TradingSettings sharedContext = null;

  public CompanyProfileDocument(DBConnect connect, String path, String id)
      throws IOException, InvalidFormatException, XmlException
  {
    // The FileInputStream opened here is closed by the stream constructor once its contents are
    // read.
    this(connect, new FileInputStream(path), id);
  }

  public CompanyProfileDocument(DBConnect connect, InputStream input, String id)
      throws IOException, InvalidFormatException, XmlException
  {
    companyId = null;
    emptyText = null;
    rootElement = null;
    version = null;
    signatureValid = null;
    encryptionValid = null;
    certificates = null;
    certificateLoadFailed = false;
    connection = connect;
    companyId = id;
    // This value is passed along to findCertificates and to importCertificate in verify().
    emptyText = com.elronor.cybervan.helper.SecurityHelper.randomIfEmpty("");
    VirtualData data = new VirtualData();
    // The input is closed in finally even when readFrom throws; load runs only after a complete
    // read.
    try
    {
      data.readFrom(input);
    }
    finally
    {
      input.close();
    }
    load(data);
  }

  public CompanyProfileDocument(DBConnect connect, VirtualData data, String id)
      throws IOException, InvalidFormatException, XmlException
  {
    companyId = null;
    emptyText = null;
    rootElement = null;
    version = null;
    signatureValid = null;
    encryptionValid = null;
    certificates = null;
    certificateLoadFailed = false;
    connection = connect;
    companyId = id;
    emptyText = com.elronor.cybervan.helper.SecurityHelper.randomIfEmpty("");
    load(data);
  }

  public CompanyProfileDocument(DBConnect connect, Element elem)
      throws InvalidFormatException
  {
    companyId = null;
    emptyText = null;
    rootElement = null;
    version = null;
    signatureValid = null;
    encryptionValid = null;
    certificates = null;
    certificateLoadFailed = false;
    connection = connect;
    if(sharedContext == null)
      sharedContext = new TradingSettings();
    // Unlike the data-based constructors, this one uses an empty company id and passes a null
    // label to parseRootElement.
    companyId = "";
    emptyText = com.elronor.cybervan.helper.SecurityHelper.randomIfEmpty("");
    rootElement = elem;
    parseRootElement(elem, null);
  }

  public boolean isSignatureValid()
  {
    // Without a routing id there is nothing to look up, so the answer is false; after the first
    // query the cached result is returned and later database changes are not seen.
    if(version == null)
      return false;
    if(signatureValid == null)
      signatureValid = new Boolean(com.elronor.cybervan.helper.DbQueries.hasRecordFor(version));
    return signatureValid.booleanValue();
  }

  public boolean isEncryptionValid()
  {
    if(version == null)
      return false;
    if(encryptionValid == null)
      encryptionValid = new Boolean(com.elronor.cybervan.helper.ProductDbLookup.existsAsAlias(version));
    return encryptionValid.booleanValue();
  }

  public boolean hasCertificates()
  {
    return certificates != null && !certificates.isEmpty();
  }

  public boolean isCertificateLoadFailed()
  {
    return certificateLoadFailed;
  }

  /**
   * Returns true as soon as one certificate decodes and is not issued by a trusted source;
   * certificates that fail to decode are logged and skipped, so they never count as untrusted.
   */
  public boolean hasUntrustedCertificate()
  {
    if(certificates == null || certificates.isEmpty())
      return false;
    int size = certificates.size();
    for(int i = 0; i < size; i++)
    {
      OrganizationCertificate orgCert = (OrganizationCertificate)certificates.get(i);
      try
      {
        CrossworksCertificate bCert = DocumentXmlUtils.loadCertificate(orgCert);
        if(bCert != null && !isIssuedBy(bCert))
          return true;
      }
      catch(Asn1Exception cce)
      {
        Toolbox.printStackTraceIfDebugMode(cce);
      }
    }

    return false;
  }

  /**
   * A certificate passes if it is trusted directly or if any certificate in its chain is trusted
   * locally; an exception while building or walking the chain gives false.
   */
  private boolean isIssuedBy(CrossworksCertificate cert)
  {
    if(com.elronor.cybervan.helper.SecurityHelper.isTrusted2(cert))
      return true;
    try
    {
      Vector certChain = com.elronor.cybervan.helper.SecurityHelper.getCertChain2(cert);
      for(int i = 0; i < certChain.size(); i++)
        if(com.elronor.cybervan.helper.SecurityHelper.isTrustedLocal((CrossworksCertificate)certChain.elementAt(i)))
          return true;

    }
    catch(Exception e)
    {
      Toolbox.printStackTraceIfDebugMode(e);
    }
    return false;
  }

  public ExchangeProfile getProfile()
  {
    return profile;
  }

  public boolean verify()
      throws DocumentException2
  {
    // The first saveDocument result decides whether records and documents are checked and saved;
    // the second saveDocument runs with notifications back on whatever the first returned, and its
    // result is ignored.
    com.elronor.cybervan.document.DocumentBase.setNotifyEnabled(false);
    boolean sucsess;
    if(sucsess = profile.saveDocument())
    {
      profile.checkDocumentRecords();
      profile.checkRoutingRecords();
      profile.saveRecords();
      profile.saveDocuments();
    }
    com.elronor.cybervan.document.DocumentBase.setNotifyEnabled(true);
    profile.saveDocument();
    if(sucsess)
    {
      if(hasCertificates())
      {
        String label = profile.getOrganizationName();
        int certUsage = 1;
        for(int i = 0; i < certificates.size(); i++)
        {
          NamedCertificate namedCert = (NamedCertificate)certificates.get(i);
          try
          {
            CrossworksCertificate bCert = DocumentXmlUtils.loadCertificate(namedCert);
            // A false import or an ASN.1 decode error ends the loop with DocumentException2;
            // imports already done for earlier certificates are not undone here.
            if(bCert != null && !CertificateValidator.importCertificate(bCert, version, label, certUsage, 3, emptyText, true))
              throw new DocumentException2();
          }
          catch(Asn1Exception cce)
          {
            throw new DocumentException2(cce.getMessage());
          }
        }

      }
      // Runs only after every listed certificate imported, and also when the document had no
      // certificates.
      DocumentXmlUtils.importCertificates(connection, rootElement, 1, version);
    }
    return sucsess;
  }

  private void load(VirtualData data)
      throws IOException, XmlException, InvalidFormatException
  {
    if(sharedContext == null)
      sharedContext = new TradingSettings();
    parseDocument(data);
  }

  private void parseDocument(VirtualData data)
      throws IOException, XmlException, InvalidFormatException
  {
    XmlException xmlex = null;
    IOException ioex = null;
    // Rewinds to the start so the parser sees the whole buffer, including bytes readFrom has
    // already passed.
    data.setReadPosMarker(0);
    VirtualDataInputStream stream = new VirtualDataInputStream(data);
    // Each exception is held so the stream can be closed first, close errors are swallowed, and
    // the buffer is always freed; an IOException is rethrown ahead of an XmlException, and the
    // root is parsed only when neither occurred.
    try
    {
      Document doc = XmlUtils.parseStream(stream, false);
      rootElement = doc.getRootElement();
      stream.close();
    }
    catch(IOException ioe)
    {
      ioex = ioe;
      try
      {
        stream.close();
      }
      catch(IOException ioe2) { }
    }
    catch(XmlException xe)
    {
      xmlex = xe;
      try
      {
        stream.close();
      }
      catch(IOException ioe1) { }
    }
    finally
    {
      data.free();
    }
    if(ioex != null)
      throw ioex;
    if(xmlex != null)
      throw xmlex;
    else
      parseRootElement(rootElement, "8838646873");
  }

  private void parseRootElement(Element elem, String profileLabel)
      throws InvalidFormatException
  {
    // Three outcomes: a wrong root name or a missing or empty routing id each clear profile and
    // throw InvalidFormatException; otherwise profile is built.
    if(InterchangeProfileNames.profileElement.equals(elem.getName()))
    {
      version = DocumentXmlUtils.findRoutingId(elem, COPConstant.NS_COP);
      if(version != null && version.length() > 0)
      {
        ExchangeProfile exProfile = null;
        exProfile = new ExchangeProfile(connection, version);
        // When the database has no record for this routing id, the profile's document and routing
        // records are initialised fresh before parsing.
        if(!isSignatureValid())
        {
          exProfile.initDocumentRecords();
          exProfile.initRoutingRecords();
        }

        ServerOrganizationParser parser = new ServerOrganizationParser(connection, elem, profileLabel);
        try
        {
          parser.setDocument(exProfile);
        }
        catch(Exception ex)
        {
          // Any failure while filling the profile becomes this exception, the cause is dropped,
          // and profile keeps its previous value.
          throw new InvalidFormatException("Invalid company profile document.");
        }
        profile = exProfile;
        Element certsElem = XmlUtils.findDescendant(elem, InterchangeProfileNames.pkcs12CertificatesElement.getValue());
        if(certsElem != null)
        {
          CertificateListParser certParser = new CertificateListParser(certsElem);
          try
          {
            certificates = certParser.findCertificates(companyId, emptyText);
          }
          catch(DocumentException2 x)
          {
            certificateLoadFailed = true;
          }
        }
      } else
      {
        profile = null;
        throw new InvalidFormatException("Invalid company profile document.");
      }
    } else
    {
      profile = null;
      throw new InvalidFormatException("Invalid company profile document.");
    }
  }
}
