/*
 * Exports one partner's stored exchange profile, opened through PartnerStore by the partner id
 * given to the constructor, in three forms. These are a partner XML file that wraps a COP root
 * element, a Java-serialized PartnerProfile object, and a company configuration XML file. Each
 * export opens the store again and returns false when the partner is not found or when an
 * exception is caught while writing. Each also closes its file in finally. When debug flag 1 is
 * on, both XML exports add an xsi:schemaLocation attribute that points at the local xmlschema
 * directory.
 */
package com.elronor.cybervan.document;

import COM.ralnodex.cybervan.controller.PartnerProfile;

import com.elronor.I18n.ORMLib;
import com.elronor.I18n.ORMStrUtil;
import com.elronor.I18n.ORMUtil;
import com.elronor.cybervan.db.DBConnect;
import com.elronor.cybervan.db.DbQuery;
import com.elronor.cybervan.db.Persistable;
import com.elronor.cybervan.db.Row;
import com.elronor.cybervan.helper.Toolbox;
import com.elronor.cybervan.util.DebugFlags;
import com.elronor.idk.profile.cop.COPBuilder;
import com.elronor.idk.profile.cop.COPConstant;
import com.elronor.idk.profile.cop.OrganizationCertificate;
import com.elronor.util.codec.Base64;
import com.elronor.xml.jdomutils.XmlUtils;

import java.io.FileOutputStream;
import java.io.IOException;
import java.io.ObjectOutputStream;
import java.net.URLEncoder;

import org.jdom.Attribute;
import org.jdom.Element;
import org.jdom.Namespace;

public class PartnerConfigExporter implements Persistable
{

  /**
   * Passed unchanged to COPBuilder and DocumentXmlBuilder.
   */
  protected static final String defaultCompanyId = "8838646873";
  private DBConnect connection;
  private String partnerId = null;


  /**
   * Creates an exporter for the given database connection and partner id.
   */
  public PartnerConfigExporter(DBConnect conn,String participantid ) {
     connection= conn;
     partnerId = participantid;
  }
  /**
   *
   * Writes the XML file of the exported partner profile for the partner id.
   *
   * @param filePath path of the file to write
   * @return true if the file was written
   *
   */
  public boolean exportPartnerXml(String filePath)
  {
    // A missing partner returns false before any file is created.
    ExchangeProfile ep = PartnerStore.openPartnerStore(connection,partnerId);
    if(ep == null){
      return false;
    }

    FileOutputStream fos = null;
    boolean bRet = true;
    try {
       // The wrapper root declares the xsi, ds and cop namespaces so the nested COP element can
       // use their prefixes, and it records Toolbox.getVersion() in its version attribute.
       Namespace  namespace = Namespace.getNamespace(XmlConstant.namespaceUri.getValue());
       Element partnerElem = new Element(XmlConstant.partnerProfileTag.getValue(), namespace);
       partnerElem.addNamespaceDeclaration(COPConstant.NS_XSI);
       partnerElem.addNamespaceDeclaration(COPConstant.NS_DS);
       partnerElem.addNamespaceDeclaration(COPConstant.NS_COP);
       partnerElem.setAttribute(XmlConstant.versionTag.getValue(), Toolbox.getVersion());

       OrganizationProfile op = new OrganizationProfile(ep);

       COPBuilder co = new COPBuilder(op, true, defaultCompanyId);
       Element cp = co.buildRootElement();
       XmlUtils.print(cp);
       partnerElem.addContent(cp);


       if (DebugFlags.isEnabled(1)) {
          String separator = Toolbox.getServerFileSeparator();
          // With a local path of /opt/app and a separator of "/", the attribute value becomes the
          // COP URL, a space, then /opt/app/xmlschema/InterchangePartnerConfig.xsd.
          String location = new StringBuffer()
                      .append(Toolbox.getLocalPath())
                      .append(separator)
                      .append("xmlschema")
                       .toString();
         Attribute schemaLocation = new Attribute("schemaLocation",
                                    new StringBuffer()
                                    .append(COPConstant.URL_COP.getValue())
                                    .append(" ")
                                    .append(location)
                                    .append(separator)
                                    .append("InterchangePartnerConfig.xsd")
                                    .toString(), COPConstant.NS_XSI);
         partnerElem.setAttribute(schemaLocation);
       }

       // The file is opened only after the element tree is built, so a build failure leaves no
       // file behind.
       fos = new FileOutputStream(filePath);

       XmlUtils.writeToStream(fos, partnerElem);
    }catch(Exception e) {
        e.printStackTrace();
        bRet = false;
    }
    finally
    {
      try {

        if(null!=fos)
          fos.close();
      }catch(java.io.IOException e){e.printStackTrace();
      bRet = false;
      }
    }
    return bRet;
   }


  public boolean exportProfileObject(String filePath)
  {
     ExchangeProfile ep = PartnerStore.openPartnerStore(connection,partnerId);
    if(ep == null){
      return false;
    }
    // The scalar and transport fields are copied first; certificate data is added below from the
    // pending documents.
    PartnerProfile oProfile = buildPartnerProfile(ep);


    // set the certificate issuers/serial numbers in the partner profile.
      NamedCertificate[] aDocs = ep.listPendingDocuments();
      // The three arrays run in step, one slot per pending document; a document whose getters
      // throw is logged and keeps null slots while the others are still filled, and the encoded
      // form is set only when the certificate bytes are non-null.
      if( aDocs != null && aDocs.length > 0){
        int size = aDocs.length;
        oProfile.certificateIssuers = new String[size];
        oProfile.certificateSerialNumbers = new String[size];
        oProfile.encodedCertificates = new String[size];

        for(int i = 0; i < size; i++){
          OrganizationCertificate doc = aDocs[i];

          try {
            String issuer = doc.getIssuerName();
            String serialNumber = doc.getSerialNumber().toString();
            byte[] foo = doc.getX509Certificate();

            oProfile.certificateIssuers[i] = issuer;
            oProfile.certificateSerialNumbers[i] = serialNumber;
            if(foo != null){
              // Encoded as Base64 with no line breaks, so each certificate fits on one string
              // line.
              oProfile.encodedCertificates[i] = new String(Base64.encodeWithoutLineSuffix(foo));
            }
          } catch(Exception e) {
            System.err.println(ORMStrUtil.formatMessage(ORMLib.getText("cyc_id_1_424"), ORMUtil.getLocale(), e));
          }
        }
        // The single-value fields take index 0, so they hold null when the first document's
        // getters failed.
        oProfile.sCertificateIssuer = oProfile.certificateIssuers[0];
        oProfile.sCertificateSerialNumber = oProfile.certificateSerialNumbers[0];
        oProfile.sEncodedCertificate = oProfile.encodedCertificates[0];
      }


      boolean bRet = true;

      // serialize the profile object.
      FileOutputStream fo = null;
      // writeObject throws NotSerializableException if PartnerProfile cannot be serialized; any
      // exception here yields false without printing, and the second close in finally has no
      // effect once fo is closed.
      try {
        fo = new FileOutputStream(filePath);
        ObjectOutputStream so = new ObjectOutputStream(fo);
        so.writeObject(oProfile);
        so.close();
        fo.close();
      }catch(Exception e) {
        bRet = false;
      }
      finally
      {
        try {
          if(null!=fo)
            fo.close();
        }catch(java.io.IOException e){e.printStackTrace();}
      }

   return bRet;
 }

 public boolean exportCompanyXml(String filePath, String companyId)
{
    ExchangeProfile ep = PartnerStore.openPartnerStore(connection,partnerId);
    if(ep == null){
      return false;
    }
    FileOutputStream fos = null;
    boolean bRet = true;
    try {

        // The builder gets both the fixed default id and the caller's companyId, and the element
        // is built in the InterchangeProfileNames namespace.
        DocumentXmlBuilder d = new DocumentXmlBuilder(ep, true, defaultCompanyId, companyId);
        // The output file is opened before toElement runs, so it exists, possibly empty, even when
        // building the element throws.
        fos = new FileOutputStream(filePath);
        Element elem = d.toElement(Namespace.getNamespace(InterchangeProfileNames.namespaceUri.getValue()));
        if (DebugFlags.isEnabled(1)) {
           String separator = Toolbox.getServerFileSeparator();
           String location = new StringBuffer()
                       .append(Toolbox.getLocalPath())
                       .append(separator)
                       .append("xmlschema")
                        .toString();
          Attribute schemaLocation = new Attribute("schemaLocation",
                                     new StringBuffer()
                                     .append(InterchangeProfileNames.namespaceUri.getValue())
                                     .append(" ")
                                     .append(location)
                                     .append(separator)
                                     .append("InterchangeCompanyConfig.xsd")
                                     .toString(), COPConstant.NS_XSI);
           elem.setAttribute(schemaLocation);
        }
        XmlUtils.writeToStream(fos, elem);
        fos.close();
     }catch(Exception e) {
         e.printStackTrace();
        bRet = false;
     }
     finally
     {
      try {

        if(null!=fos)
            fos.close();

      }catch(java.io.IOException e){e.printStackTrace();
      bRet = false;
      }
    }

  return bRet;
}



 /**
  * Copies numbered profile columns into a new PartnerProfile; each transport block is filled only
  * when its enable flag is true, so disabled transports keep the PartnerProfile field defaults.
  */
 private PartnerProfile buildPartnerProfile(ExchangeProfile ep){

  PartnerProfile oProfile = new PartnerProfile();
    oProfile.sPartnerId = ep.getString(11264);
    oProfile.sCompanyName = ep.getString(11265);
    oProfile.sAddress1 = ep.getString(11266);
    oProfile.sAddress2 = ep.getString(11267);
    oProfile.sCity = ep.getString(11268);
    oProfile.sState = ep.getString(11269);
    oProfile.sZIP = ep.getString(11270);
    oProfile.sCountry = ep.getString(11276);

    // populate contact information
    oProfile.sContactName = ep.getString(11271);
    oProfile.sContactTitle = ep.getString(11272);
    oProfile.sContactDept = ep.getString(11273);
    oProfile.sContactPhone = ep.getString(11274);
    oProfile.sContactFAX = ep.getString(11275);
    oProfile.sContactEMailAddress = ep.getString(11278);

      if (ep.getBoolean(11545))
      {
        oProfile.bHTTPEnabled = ep.getBoolean(11545);
        String S = ep.getString(11533);
        int colon = S.indexOf(':');
        if (colon != -1)
          S = S.substring(colon + 1);

      // The path is /exchange/ plus the form-encoded partner id; for example, the id "A B" gives
      // "/exchange/A+B".
      oProfile.sHTTPURI = new StringBuffer()
                                    .append("/exchange/")
                                    .append(URLEncoder.encode(oProfile.sPartnerId))
                                    .toString();



      }

      if (ep.getBoolean(11546))
      {
        oProfile.bHTTPSEnabled = ep.getBoolean(11546);
         oProfile.bHTTPSAuthenticate =ep.getBoolean(11568);
         oProfile.nSSLPort = ep.getInt(11547);
          // The HTTPS path uses the same /exchange/ prefix and encoded partner id as the HTTP
          // path.
          oProfile.sSSLURI = new StringBuffer()
                                    .append("/exchange/")
                                    .append(URLEncoder.encode(oProfile.sPartnerId))
                                    .toString();
      }
       if (ep.getBoolean(11605))
      {
        oProfile.bIndirectHTTPEnabled = ep.getBoolean(11605);
        oProfile.sIndirectHTTPURL =    ep.getString(17412);
        oProfile.sIndirectHTTPUserName = ep.getString(17413);
        oProfile.sIndirectHTTPPassword = ep.getString(17414);
      }
       if (ep.getBoolean(11606))
      {
        oProfile.bIndirectHTTPSEnabled = ep.getBoolean(11606);
        oProfile.sIndirectHTTPSURL = ep.getString(17668);
        oProfile.sIndirectHTTPSUserName = ep.getString(17669);
        oProfile.sIndirectHTTPSPassword =ep.getString(17670);
      }

      if (ep.getBoolean(11544))
      {
        oProfile.bFTPEnabled = ep.getBoolean(11544);
        oProfile.nFTPControlPort = ep.getInt(11530);
        oProfile.nFTPDataPort = ep.getInt(11531);
        oProfile.sFTPHost = ep.getString(11527);
        oProfile.sFTPUserName = ep.getString(11528);
        oProfile.sFTPPassword = ep.getString(11529);
        oProfile.sFTPDirectory = ep.getString(11012);
        oProfile.sTempFTPDirectory = ep.getString(11013);
        oProfile.bFTPPASV = ep.getBoolean(11600);
        oProfile.nFTPTransMode = ep.getInt(11601);
        oProfile.bFTPSSLEnabled = ep.getBoolean(11608);
      }

      if (ep.getBoolean(11543))
      {
        oProfile.bEMailEnabled = true;
        oProfile.sEMailAddress = ep.getString(11522);
         oProfile.bGatewayDefective = ep.getBoolean(11537);
      }

      if (ep.getBoolean(11599))
          oProfile.bPOPEnabled = true;

      if (ep.getBoolean(11577))
          oProfile.bSMTPLocalServerEnabled = true;

      if (ep.getBoolean(11579))
      {
        oProfile.bMQEnabled = ep.getBoolean(11579);
        oProfile.sMQHost = ep.getString(11580);
        oProfile.nMQPort = ep.getInt(11602);
        oProfile.sMQQueueManager = ep.getString(11581);
        oProfile.sMQQueue = ep.getString(11582);
        oProfile.sMQChannel = ep.getString(11583);
        oProfile.sMQUser = ep.getString(11584);
        oProfile.sMQPassword = ep.getString(11585);
      }

      if (ep.getBoolean(11607))
      {
        oProfile.bJMSEnabled = ep.getBoolean(11607);
        oProfile.sJMSJNDIURL = ep.getString(18689);
        oProfile.sJMSJNDIFactory = ep.getString(18690);
        oProfile.sJMSJNDIUserName = ep.getString(18691);
        oProfile.sJMSJNDIPassword = ep.getString(18692);
        oProfile.sJMSQueueConnectionFactory = ep.getString(18693);
        oProfile.sJMSQueue = ep.getString(18694);
        oProfile.sJMSUserName = ep.getString(18695);
        oProfile.sJMSPassword = ep.getString(18696);
      }

      if (ep.getBoolean(11603))
      {
        oProfile.bFileSystemEnabled = ep.getBoolean(11603);
        oProfile.sFileSystemDirectory = ep.getString(11604);
      }

   // The first row of this query, which has no filter, supplies the host and port values read
   // below, and it is read only when the matching transport is enabled.
   DbQuery dbquery1 = new DbQuery(Toolbox.getDbConnection(), 0x1800);
    dbquery1.execute();
    Row row1 = dbquery1.first();

    if (ep.getBoolean(11577))
    {

      oProfile.sSMTPHost = row1.getString(6166);
      oProfile.nSMTPPort = row1.getInt(6180);
      oProfile.nSMTPSSLPort = row1.getInt(6181);
    }

  if (ep.getBoolean(11545))
  {
      oProfile.sHTTPHost = row1.getString(6166);
      // The port column is read as a long and narrowed to int.
      oProfile.nHTTPPort = (int)row1.getLong(6167);
  }

    if (ep.getBoolean(11546))
    {
       // HTTPS reuses column 6166 for sHTTPHost, so when both HTTP and HTTPS are enabled the same
       // value is written twice.
       oProfile.sHTTPHost = row1.getString(6166);
    }


  return oProfile;
}
}
