package com.elronor.packaging;

import com.elronor.businessprotocol.ebxml.msh.EbxmlDispositionDetail;
import com.elronor.crossworks.AlgorithmIdentifier;
import com.elronor.cybervan.controller.ControllerConstants2;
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
import com.elronor.rosettanet.packager.RnifDispositionDetail;

/**
 * This class manages mappings between the contstants used by
 * the packager framework and the constants used by the target
 * application.
 *
 */
public class ConstantManager implements ControllerConstants2 {
    /**
     * Contstants maps.
     */
    private ConstantsMap contentTypes = new ConstantsMap();
    private ConstantsMap digestAlgorithms = new ConstantsMap();
    private ConstantsMap dispositions = new ConstantsMap();
    private ConstantsMap dispositionDetails = new ConstantsMap();
    private ConstantsMap encryptionAlgs = new ConstantsMap();
    private ConstantsMap packagingTypes = new ConstantsMap();
    
    private static ConstantManager defaultInstance;
    /**
     * Default constructor that initializes the contstants mappings.
     */
    public ConstantManager() {
        initializeMaps();
    }
    
    /**
     * Lazily creates one shared instance on first use. Direct construction with new builds a
     * separate set of maps.
     */
    public static ConstantManager getInstance() {
        if(defaultInstance == null) {
            defaultInstance = new ConstantManager();
        }
        return defaultInstance;
    }
    
    
    /**
     * Initializes the mappings between this application and the
     * Packager framework.
     */
    private void initializeMaps() {
        initializeContentTypes();
        initializeDigestAlgorithms();
        initializeDispositions();
        initializeDispositionDetails();
        initializeEncryptionAlgs();
        initializePackagingTypes();
    }
    
    /**
     * Initialize the Content Type mapping.
     */
    private void initializeContentTypes() {
        contentTypes.put(ContentType.BINARY, "BINARY");
        contentTypes.put(ContentType.CERTIFICATE, "CERTIFICATE");
        
        contentTypes.put(ContentType.CYCLONE_PROFILE, "PROFILE");
        
        contentTypes.put(ContentType.EBXML, "ebXML");
        
        
        contentTypes.put(ContentType.EDIFACT, "EDIFACT");
        // Both names read back as ACKNOWLEDGEMENT; the last put, "MDN", is the one it converts to.
        contentTypes.put(ContentType.ACKNOWLEDGEMENT, "MDN_SNYC");
        contentTypes.put(ContentType.ACKNOWLEDGEMENT, "MDN");
        contentTypes.put(ContentType.MIME, "SMIME");
        contentTypes.put(ContentType.PING, "EBXML_PING");
        contentTypes.put(ContentType.PONG, "EBXML_PONG");
        contentTypes.put(ContentType.REQUEST, "EBXML_REQUEST");
        contentTypes.put(ContentType.RESPONSE, "EBXML_RESPONSE");
        contentTypes.put(ContentType.ROSETTANET, "RosettaNet");
        contentTypes.put(ContentType.STATUS_REQUEST, "STATUS_EBXML_REQUEST");
        contentTypes.put(ContentType.STATUS_RESPONSE, "STATUS_EBXML_RESPONSE");
        contentTypes.put(ContentType.X12, "X12");
        contentTypes.put(ContentType.XML, "XML");
    }
    
    /**
     * Initialize the digest algorithm mappings.
     */
    private void initializeDigestAlgorithms() {
        // The keyed hmacSha1 identifier is mapped to the MAC digest constant.
        digestAlgorithms.put(DigestAlgorithm.MAC, AlgorithmIdentifier.hmacSha1);
        digestAlgorithms.put(DigestAlgorithm.MD2, AlgorithmIdentifier.md2);
        digestAlgorithms.put(DigestAlgorithm.MD4, AlgorithmIdentifier.md4);
        digestAlgorithms.put(DigestAlgorithm.MD5, AlgorithmIdentifier.md5);
        digestAlgorithms.put(DigestAlgorithm.SHA, AlgorithmIdentifier.sha);
        digestAlgorithms.put(DigestAlgorithm.SHA1, AlgorithmIdentifier.sha1);
    }
    
    /**
     * Application disposition codes: 3 means processed, 6 means failed. toInterchangeDisposition
     * also uses 3 for a null input.
     */
    private void initializeDispositions() {
        dispositions.put(Disposition.FAILED, new Integer(6));
        dispositions.put(Disposition.PROCESSED, new Integer(3));
    }
    
    /**
     * Detail codes fall into ranges: generic details 10 to 24, ebXML details 100 to 109, RNIF
     * details 200 to 201. A code that is not listed here converts to 0 or null.
     */
    private void initializeDispositionDetails() {
        dispositionDetails.put(DispositionDetail.AUTHENTICATION_FAILED,
        new Integer(11));
        
        dispositionDetails.put(DispositionDetail.DECRYPTION_FAILED,
        new Integer(10));
        
        dispositionDetails.put(DispositionDetail.DUPLICATE_DOCUMENT,
        new Integer(20));
        
        dispositionDetails.put(DispositionDetail.INTEGRITY_CHECK_FAILED,
        new Integer(12));
        
        dispositionDetails.put(DispositionDetail.NO_PARTNER,
        new Integer(21));
        
        dispositionDetails.put(DispositionDetail.NOT_SIGNED,
        new Integer(24));
        
        dispositionDetails.put(DispositionDetail.UNEXPECTED_PROCESSING_ERROR,
        new Integer(13));
        
        dispositionDetails.put(DispositionDetail.UNMATCHED_MDN,
        new Integer(23));
        
        dispositionDetails.put(DispositionDetail.UNSUPPORTED_FORMAT,
        new Integer(14));
        
        dispositionDetails.put(
        EbxmlDispositionDetail.VALUE_NOT_RECOGNIZED,
        new Integer(100));
        
        dispositionDetails.put(
        EbxmlDispositionDetail.NOT_SUPPORTED,
        new Integer(101));
        
        dispositionDetails.put(
        EbxmlDispositionDetail.INCONSISTENT,
        new Integer(102));
        
        dispositionDetails.put(
        EbxmlDispositionDetail.OTHER_XML,
        new Integer(103));
        
        dispositionDetails.put(
        EbxmlDispositionDetail.DELIVERY_FAILURE,
        new Integer(104));
        
        dispositionDetails.put(
        EbxmlDispositionDetail.TIME_TO_LIVE_EXPIRED,
        new Integer(105));
        
        dispositionDetails.put(
        EbxmlDispositionDetail.SECURITY_FAILURE,
        new Integer(106));
        
        dispositionDetails.put(
        EbxmlDispositionDetail.UNKNOWN,
        new Integer(107));
        
        dispositionDetails.put(
        EbxmlDispositionDetail.SOAP_FAULT,
        new Integer(108));
        
        dispositionDetails.put(
        EbxmlDispositionDetail.MIME_PROBLEM,
        new Integer(109));
        
        dispositionDetails.put(RnifDispositionDetail.EXCEPTION,
        new Integer(200));
        
        dispositionDetails.put(RnifDispositionDetail.VALIDATION_ERROR,
        new Integer(201));
    }
    
    /**
     * Initialize the  encryption algorithm mappings.
     */
    private void initializeEncryptionAlgs() {
        encryptionAlgs.put(EncryptionAlgorithm.DES_CBC, AlgorithmIdentifier.des_CBC);
        encryptionAlgs.put(EncryptionAlgorithm.RC2_CBC, AlgorithmIdentifier.rc2_CBC);
        encryptionAlgs.put(EncryptionAlgorithm.RC4, AlgorithmIdentifier.rc4);
        encryptionAlgs.put(EncryptionAlgorithm.TRIPLE_DES_EDE_CBC, AlgorithmIdentifier.des_EDE3_CBC);
    }
    
    /**
     * Initialize the packaging type mappings.
     */
    private void initializePackagingTypes() {
        // AS1, AS2, EDIINT and SMIME all map to "SMIME". A reverse lookup of "SMIME" therefore
        // cannot tell which of the four was meant.
        packagingTypes.put(PackagerType.CLEAR, "CLEAR");
        packagingTypes.put(PackagerType.ROSETTANET, "RosettaNet");
        packagingTypes.put(PackagerType.CIDX, "CIDX");
        packagingTypes.put(PackagerType.EBXML, "ebXML");
        packagingTypes.put(PackagerType.AS1, "SMIME");
        packagingTypes.put(PackagerType.AS2, "SMIME");
        packagingTypes.put(PackagerType.EDIINT, "SMIME");
        packagingTypes.put(PackagerType.SMIME, "SMIME");
    }
    
    
    /**
     * Converts the document part type to the String name of the
     * type as referenced in the <code>ServiceHandler</code> framework.
     *
     * @param type  ContentType to convert.
     * @return  The String representation of the ContentType.
     */
    public String toInterchangeContentType(final ContentType type) {
        String result = null;
        
        // A null type, or a type with a null value, converts to null.
        if (type == null || type.getValue() == null) {
            result = null;
        } else {
            result = (String)contentTypes.toApplicationConstant(type);
            
            // An unmapped type falls back to its raw value, so a ContentType with value "FOO"
            // becomes "FOO". toPackagerContentType wraps it back into a ContentType, keeping the
            // round trip.
            if (result == null) {
                result = type.getValue();
            }
        }
        return result;
    }
    
    
    /**
     * Converts the digests algorithm to the application type.
     *
     * @param algorithm  Digest algorithm to convert.
     *
     * @return  The Application framework representation.
     */
    public AlgorithmIdentifier toInterchangeDigestAlgorithm(DigestAlgorithm algorithm) {
        return (AlgorithmIdentifier)digestAlgorithms.toApplicationConstant(algorithm);
    }
    
    
    /**
     * Converts the disposition to the application type.
     * The disposition should not return null for a non-null
     * input parameter and defaults to the sucess value 
     * if null.
     *
     * @param disposition  Disposition to convert.
     *
     * @return The application constant.
     */
    public int toInterchangeDisposition(Disposition disposition) {
        // A null disposition is treated as processed (3).
        if (disposition == null) {
            return 3;
        } else {
            return ((Integer)dispositions.toApplicationConstant(disposition)).intValue();
        }
    }
    
    /**
     * Converts the disposition detail to the application
     * type.
     *
     * @param dispositionDetail  The detail to convert.
     *
     * @return  The application constant or 0 if none.
     */
    public int toInterchangeDispositionDetail(
    DispositionDetail dispositionDetail) {
        Integer disp = (Integer)dispositionDetails.toApplicationConstant(dispositionDetail);
        // An unmapped detail yields 0, which no entry in the detail map uses.
        if (disp == null) {
            return 0;
        } else {
            return disp.intValue();
        }
    }
    
    
    /**
     * Converts the encryption algorithm to the application type.
     *
     * @param algorithm Algorithm to convert.
     *
     * @return  The converted algorithm type.
     */
    public AlgorithmIdentifier toInterchangeEncryptionAlgorithm(EncryptionAlgorithm algorithm) {
        return (AlgorithmIdentifier)encryptionAlgs.toApplicationConstant(algorithm);
    }
    
    
    /**
     * Converts the packaging type to that expected by the
     * the <code>ServiceHandler</code> frameworks.
     *
     * @param type  The packager type to convert.
     *
     * @return Application framework representation.
     */
    public String toInterchangePackagingType(PackagerType type) {
        return (String)packagingTypes.toApplicationConstant(type);
    }
    
    
    /**
     * Converts the packager framework transport protocol to that of the
     * application.
     *
     * @param type  Transport protocol to convert.
     *
     * @return  The application constant value, or null if none matches.
     */
    public String toInterchangeTransportProtocol(final TransportProtocol type) {
        String result = null;
        // Returns null when the protocol is not FTP, HTTP or SMTP.
        if (type.isFtp()) {
            result = sourceFtp;
        } else if (type.isHttp()) {
            result = sourceHttp;
        } else if (type.isSmtp()) {
            result = sourceEmail;
        }
        
        return result;
    }
    
    
    /**
     * Converts the interchange version to that used in the packager
     * frameworks.
     *
     * @param type  The interchange content type to convert.
     *
     * @return  The appropriate packager framework representation.
     */
    public ContentType toPackagerContentType(String type) {
        ContentType result = (ContentType)contentTypes.toPackagerConstant(type);
        
        if (result == null && type != null) {
            // Not a standard ContentType recognized by the packager
            // framework, so wrap the value as given.
            result = new ContentType(type);
        }
        
        return result;
    }
    
    
    /**
     * Converts a digest or signature algorithm identifier to the
     * packager framework digest algorithm.
     *
     * @param algorithm  Algorithm identifier to convert.
     *
     * @return  Resulting digest algorithm.
     */
    public DigestAlgorithm toPackagerDigestAlgorithm(AlgorithmIdentifier algorithm) {
        DigestAlgorithm result = null;
        
        if (algorithm == null) {
            result = null;
        } else {
            // Signature algorithm identifiers are reduced to their digest first. For example,
            // sha1WithRSAEncryption resolves to DigestAlgorithm.SHA1 rather than to nothing.
            AlgorithmIdentifier internalResult = algorithm;
            
            // Replace signature algorithms with the correct digest
            if (internalResult.equals(AlgorithmIdentifier.sha1WithRSAEncryption)
            || internalResult.equals(AlgorithmIdentifier.sha1WithRSASignature)) {
                internalResult = AlgorithmIdentifier.sha1;
            } else if (internalResult.equals(AlgorithmIdentifier.md5WithRSAEncryption)) {
                internalResult = AlgorithmIdentifier.md5;
            } else if (internalResult.equals(AlgorithmIdentifier.md2WithRSAEncryption)) {
                internalResult = AlgorithmIdentifier.md2;
            } else if (internalResult.equals(AlgorithmIdentifier.md4WithRSAEncryption)) {
                internalResult = AlgorithmIdentifier.md4;
            }
            
            result = (DigestAlgorithm)digestAlgorithms.toPackagerConstant(internalResult);
        }
        
        return result;
    }
    
    
    /**
     * Converts the application disposition to that used in
     * the packager framework.
     *
     * @param disposition  Disposition to convert.
     *
     * @return  The packager framework disposition or null
     * if not found.
     */
    public Disposition toPackagerDisposition(int disposition) {
        // Only 3 and 6 are mapped, so any other code returns null.
        return (Disposition)dispositions.toPackagerConstant(new Integer(disposition));
    }
    
    
    /**
     * Converts the application disposition detail to that
     * of the packager framework.
     *
     * @param dispositionDetail    The application implemented disposition
     *  detail to convert.
     *
     * @return The packager framework disposition or null if not found.
     */
    public DispositionDetail toPackagerDispositionDetail(int dispositionDetail) {
        return (DispositionDetail)dispositionDetails.toPackagerConstant(new Integer(dispositionDetail));
    }
    
    
    /**
     * Converts the application encryption algorithm
     * to that used in the packager framework.
     *
     * @param algorithm the application implemented encryption algorithm
     * @return The packager framework encryption algorithm or null
     * if not found.
     */
    public EncryptionAlgorithm toPackagerEncryptionAlgorithm(AlgorithmIdentifier algorithm) {
        return (EncryptionAlgorithm)encryptionAlgs.toPackagerConstant(algorithm);
    }
    
    
    /**
     * Converts the application packaging type to thet
     * used in the packager framework.
     *
     * @param packagingType  The application implemented packaging
     *  type to convert.
     *
     * @return  The packager framework representation.
     */
    public PackagerType toPackagerPackagingType(String packagingType) {
        return (PackagerType)packagingTypes.toPackagerConstant(packagingType);
    }
    
    
    /**
     * Converts the application specific transport protocol to that
     * used by the packager framework.
     *
     * @return  Transport protocol in the packager framework.
     */
    public TransportProtocol toPackagerTransportProtocol(String transportProtocol) {
        // Any value other than the FTP or HTTP source constants, including unknown ones, yields an
        // SMTP protocol.
        if (transportProtocol.equals(sourceFtp)) {
            return new FtpProtocol();
        } else if (transportProtocol.equals(sourceHttp)) {
            return new HttpProtocol();
        } else if (transportProtocol.equals(sourceEmail)) {
            return new SmtpProtocol();
        } else {
            return new SmtpProtocol();
        }
    }
}
