/*
 * Translates constants in both directions between the packager framework types and the interchange
 * values: strings, integer codes and AlgorithmIdentifier objects. Six ConstantsMap tables, one for
 * each kind of constant, are filled once by the constructor. The toInterchange… and toPackager…
 * methods then read those tables. Transport protocols are handled by fixed branches on the
 * source-type constants instead of a table. Some conversions fall back to a default when a lookup
 * finds nothing, while the rest return the map's result as is.
 */
package com.elronor.packaging;

import com.elronor.crossworks.AlgorithmIdentifier;
import com.elronor.cybervan.controller.ControllerConstants;
import com.elronor.packager.framework.ConstantsMap;
import com.elronor.packager.framework.ContentType;
import com.elronor.packager.framework.DigestAlgorithm;
import com.elronor.packager.framework.Disposition;
import com.elronor.packager.framework.DispositionDetail;
import com.elronor.packager.framework.EncryptionAlgorithm;
import com.elronor.packager.framework.FtpProtocol;
import com.elronor.packager.framework.HttpProtocol;
import com.elronor.packager.framework.PackagerType;
import com.elronor.packager.framework.SmtpProtocol;
import com.elronor.packager.framework.TransportProtocol;

/**
 * The ConstantManager maps packager framework constants to interchange
 * constants and back, using ConstantsMap for each kind of constant.
 *
 * @see ConstantsMap
 */
public class ConstantManager implements ControllerConstants
{

  /**
   * Shared instance, created on the first call to getInstance and reused after that; the public
   * constructor can still build separate instances.
   */
  private static ConstantManager defaultInstance;


  public static ConstantManager getInstance()
  {
    if (defaultInstance == null) defaultInstance = new ConstantManager();
    return defaultInstance;
  }


  /**
   * Each table pairs a packager constant with an interchange value, and the paired methods below
   * look it up from either side.
   */
  private ConstantsMap contentTypes = new ConstantsMap();
  private ConstantsMap digestAlgorithms = new ConstantsMap();
  private ConstantsMap dispositions = new ConstantsMap();
  private ConstantsMap dispositionDetails = new ConstantsMap();
  private ConstantsMap encryptionAlgs = new ConstantsMap();
  private ConstantsMap packagingTypes = new ConstantsMap();


  public ConstantManager()
  {
    // The tables must be filled before any conversion, since no conversion method fills them on
    // demand.
    initializeMaps();
  }


  private void initializeMaps()
  {
    initializeContentTypes();
    initializeDigestAlgorithms();
    initializeDispositions();
    initializeDispositionDetails();
    initializeEncryptionAlgs();
    initializePackagingTypes();
  }


  private void initializeContentTypes()
  {
    contentTypes.put(ContentType.BINARY, "BINARY");
    contentTypes.put(ContentType.CERTIFICATE, "CERTIFICATE");
    contentTypes.put(ContentType.CYCLONE_PROFILE, "PROFILE");
    contentTypes.put(ContentType.EBXML, "EBXML");
    contentTypes.put(ContentType.EDIFACT, "EDIFACT");
    contentTypes.put(ContentType.ACKNOWLEDGEMENT, "MDN_SNYC");
    contentTypes.put(ContentType.ACKNOWLEDGEMENT, "MDN");
    contentTypes.put(ContentType.MIME, "SMIME");
    contentTypes.put(ContentType.PING, "EBXML_PING");
    contentTypes.put(ContentType.PONG, "EBXML_PONG");
    contentTypes.put(ContentType.REQUEST, "EBXML_REQUEST");
    contentTypes.put(ContentType.RESPONSE, "EBXML_RESPONSE");
    contentTypes.put(ContentType.ROSETTANET, "RossetaNet");
    contentTypes.put(ContentType.STATUS_REQUEST, "STATUS_EBXML_REQUEST");
    contentTypes.put(ContentType.STATUS_RESPONSE, "STATUS_EBXML_RESPONSE");
    contentTypes.put(ContentType.X12, "X12");
    contentTypes.put(ContentType.XML, "XML");
  }


  private void initializeDigestAlgorithms()
  {
    digestAlgorithms.put(DigestAlgorithm.MAC, AlgorithmIdentifier.hmacSha1);
    digestAlgorithms.put(DigestAlgorithm.MD2, AlgorithmIdentifier.md2);
    digestAlgorithms.put(DigestAlgorithm.MD4, AlgorithmIdentifier.md4);
    digestAlgorithms.put(DigestAlgorithm.MD5, AlgorithmIdentifier.md5);
    digestAlgorithms.put(DigestAlgorithm.SHA, AlgorithmIdentifier.sha);
    digestAlgorithms.put(DigestAlgorithm.SHA1, AlgorithmIdentifier.sha1);
  }


  private void initializeDispositions()
  {
    // Only these two dispositions have codes: FAILED maps to 6 and PROCESSED to 3.
    dispositions.put(Disposition.FAILED, new Integer(6));
    dispositions.put(Disposition.PROCESSED, new Integer(3));
  }


  private void initializeDispositionDetails()
  {
    // Detail codes used by both directions; for example NO_PARTNER maps to 21, and
    // toPackagerDispositionDetail(21) gives NO_PARTNER back.
    dispositionDetails.put(DispositionDetail.AUTHENTICATION_FAILED,
                           new Integer(11));
    dispositionDetails.put(DispositionDetail.DECRYPTION_FAILED,
                           new Integer(10));
    dispositionDetails.put(DispositionDetail.DUPLICATE_DOCUMENT,
                           new Integer(20));
    dispositionDetails.put(DispositionDetail.INTEGRITY_CHECK_FAILED,
                           new Integer(12));
    dispositionDetails.put(DispositionDetail.NO_PARTNER, new Integer(21));
    dispositionDetails.put(DispositionDetail.NOT_SIGNED, new Integer(24));
    dispositionDetails.put(DispositionDetail.UNEXPECTED_PROCESSING_ERROR,
                           new Integer(13));
    dispositionDetails.put(DispositionDetail.UNMATCHED_MDN, new Integer(23));
    dispositionDetails.put(DispositionDetail.UNSUPPORTED_FORMAT,
                           new Integer(14));
  }


  private void initializeEncryptionAlgs()
  {
    encryptionAlgs.put(EncryptionAlgorithm.DES_CBC,
                       AlgorithmIdentifier.des_CBC);
    encryptionAlgs.put(EncryptionAlgorithm.RC2_CBC,
                       AlgorithmIdentifier.rc2_CBC);
    encryptionAlgs.put(EncryptionAlgorithm.RC4,
                       AlgorithmIdentifier.rc4);
    encryptionAlgs.put(EncryptionAlgorithm.TRIPLE_DES_EDE_CBC,
                       AlgorithmIdentifier.des_EDE3_CBC);
  }


  private void initializePackagingTypes()
  {
    packagingTypes.put(PackagerType.SMIME, "SMIME");
    packagingTypes.put(PackagerType.CLEAR, "CLEAR");
    packagingTypes.put(PackagerType.ROSETTANET, "RosettaNet");
    packagingTypes.put(PackagerType.CIDX, "CIDX");
    packagingTypes.put(PackagerType.EBXML, "ebXML");
  }


  public String toInterchangeContentType(ContentType packagerConstant)
  {
    String result = (String)contentTypes.toApplicationConstant(packagerConstant);
    // A content type with no table entry falls back to its own value string, so unlisted types
    // still convert to a string.
    if (result == null) result = packagerConstant.getValue();
    return result;
  }


  public AlgorithmIdentifier toInterchangeDigestAlgorithm
   (DigestAlgorithm packagerConstant)
  {
    return (AlgorithmIdentifier)
     digestAlgorithms.toApplicationConstant(packagerConstant);
  }


  public int toInterchangeDisposition(Disposition constant)
  {
    // A null disposition is sent as code 3, the same code that PROCESSED maps to.
    if (constant == null) return 3;
    return ((Integer)dispositions.toApplicationConstant(constant)).intValue();
  }


  public int toInterchangeDispositionDetail(DispositionDetail constant)
  {
    Integer result = (Integer)dispositionDetails.toApplicationConstant(constant);
    // When the table holds no code for the detail, the method returns 1 instead of a table value.
    if (result == null) return 1;
    else return result.intValue();
  }


  public AlgorithmIdentifier toInterchangeEncryptionAlgorithm
   (EncryptionAlgorithm packagerConstant)
  {
    return (AlgorithmIdentifier)
     encryptionAlgs.toApplicationConstant(packagerConstant);
  }


  public String toInterchangePackagingType(PackagerType constant)
  {
    // There is no fallback here, unlike content types: the caller gets exactly what the table
    // lookup returns.
    return (String)packagingTypes.toApplicationConstant(constant);
  }


  public String toInterchangeTransportProtocol(TransportProtocol type)
  {
    // The type must not be null; a protocol that reports none of FTP, HTTP or SMTP yields null.
    if (type.isFtp()) return FTP_SOURCE;
    else if (type.isHttp()) return HTTP_SOURCE;
    else if (type.isSmtp()) return EMAIL_SOURCE;
    else return null;
  }


  public ContentType toPackagerContentType(String applicationConstant)
  {
    ContentType result = (ContentType)contentTypes.toPackagerConstant(applicationConstant);
    // An unknown interchange string such as "FOO" is wrapped as new ContentType("FOO") rather than
    // rejected, matching the fallback in toInterchangeContentType.
    if (result == null) result = new ContentType(applicationConstant);
    return result;
  }


  public DigestAlgorithm toPackagerDigestAlgorithm(AlgorithmIdentifier ident)
  {
    // The result comes straight from the digest table with no default, so callers must handle an
    // identifier that has no entry.
    return (DigestAlgorithm)digestAlgorithms.toPackagerConstant(ident);
  }


  public Disposition toPackagerDisposition(int interchangeCode)
  {
    // The code is boxed so it can be compared with the Integer values stored during setup; for
    // example 6 gives FAILED.
    return (Disposition)dispositions.toPackagerConstant
     (new Integer(interchangeCode));
  }


  public DispositionDetail toPackagerDispositionDetail(int interchangeCode)
  {
    return (DispositionDetail)dispositionDetails.toPackagerConstant
     (new Integer(interchangeCode));
  }


  public EncryptionAlgorithm toPackagerEncryptionAlgorithm
   (AlgorithmIdentifier ident)
  {
    // The lookup reverses the encryption table, so for example des_EDE3_CBC yields
    // TRIPLE_DES_EDE_CBC.
    return (EncryptionAlgorithm)encryptionAlgs.toPackagerConstant(ident);
  }


  public PackagerType toPackagerPackagingType(String interchangeCode)
  {
    // Matching is against the exact strings stored at setup, such as "ebXML" or "RosettaNet".
    return (PackagerType)packagingTypes.toPackagerConstant(interchangeCode);
  }


  public TransportProtocol toPackagerTransportProtocol(String sourceType)
  {
    // The sourceType must not be null; any string other than the FTP and HTTP sources falls
    // through to an SmtpProtocol, just like the email source.
    if (sourceType.equals(FTP_SOURCE)) return new FtpProtocol();
    else if (sourceType.equals(HTTP_SOURCE)) return new HttpProtocol();
    else if (sourceType.equals(EMAIL_SOURCE)) return new SmtpProtocol();
    else return new SmtpProtocol();
  }
}
