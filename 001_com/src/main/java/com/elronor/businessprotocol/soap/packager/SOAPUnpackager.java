package com.elronor.businessprotocol.soap.packager;

import com.elronor.businessprotocol.logging.config.LoggingConfig;
import com.elronor.packager.PackagerException;
import com.elronor.packager.PackagerSecurityException;
import com.elronor.packager.PackagingConfiguration;
import com.elronor.packager.framework.ApplicationDocumentAdapter;
import com.elronor.packager.framework.ContentAdapter;
import com.elronor.packager.framework.ContentList;
import com.elronor.packager.framework.DigestAlgorithm;
import com.elronor.packager.framework.DocumentAccessException;
import com.elronor.packager.framework.PackagerType;
import com.elronor.packager.mime.MimeMultipartRelated;
import com.elronor.packager.mime.content.TextXmlContent;
import com.elronor.packager.unpackaging.mime.MimeUnpackager;
import com.elronor.util.CharacterConvert;

import java.io.UnsupportedEncodingException;
import java.security.GeneralSecurityException;

import org.apache.log4j.Logger;

/**
 * <p> The SOAPUnpackager unpackages documents contained in a SOAP MIME
 * envelope. </p>
 */
public class SOAPUnpackager extends MimeUnpackager {

    static Logger cat = Logger.getLogger(SOAPUnpackager.class.getName());

    protected boolean _isRootSOAPCompliant = false;

    /**
     * Constructor
     * 
     * @param packagingConfig
     *            PackagingConfiguration
     */
    public SOAPUnpackager(PackagingConfiguration packagingConfig) {
        super(packagingConfig);
        // init the logger
        LoggingConfig.getInstance().init();

        cat.info("ConstructedSOAPUnpackager: " + packagingConfig);
    }

    /**
     * Returns true if this unpackager can unpack this document. The testing is only
     * meant to use a portion of the document data and does not need to be exhaustive.
     * 
     * @param documentHead
     *            a sufficiently large chunk into the front of a document to let it
     *            fill out its decision.
     * @param lenDocumentHead
     *            the number of bytes of the documentHead array which are actually
     *            contained within the documentHead.
     */
    public static Boolean isUnpackagerFor(byte[] documentHead,
            Integer lenDocumentHead) {

        Boolean isSoapDoc = Boolean.FALSE;
        int length = lenDocumentHead.intValue();

        if (documentHead == null || length <= 0) {
            return isSoapDoc;
        }

        cat.debug("isUnpackagerFor called with documentHead length of "
                + lenDocumentHead.intValue());
        cat.debug("isUnpackagerFor called with documentHead:\n");
        cat.debug(new String(documentHead));

        try {
            String localDocumentHead = new String(documentHead, 0, length,
                    CharacterConvert.getEncodingName()).toLowerCase();

            // look for SOAPAction header and SOAP-ENV:Envelope start tag
            // otherwise return false; the head is lower-cased, so compare lower-case
            isSoapDoc = new Boolean(localDocumentHead.indexOf("soapaction:") != -1
                    || localDocumentHead.indexOf("soap-env:envelope") != -1
                    || localDocumentHead.indexOf("soap:envelope") != -1
                    || localDocumentHead
                            .indexOf("http://schemas.xmlsoap.org/soap/envelope/") != -1);

            cat.debug("isUnpackagerFor tested documentHead and is returning "
                    + isSoapDoc.booleanValue());
        } catch (UnsupportedEncodingException e) {

            // unable to convert doc header to string to check content type
            // just return false as we should not be able to unpackage
            cat.debug("UnsupportedEncodingException: "
                    + "Unable to convert document head to string to test for SOAP unpackaging");

            isSoapDoc = Boolean.FALSE;
        }

        return isSoapDoc;
    }

    /**
     * Unpackage the document. This method will take the packager document passed in
     * its constructor and replace the content list with the unpackaged
     * representation.
     * 
     * @throws PackagerException
     *             if a recoverable error occur during the unpackaging process.
     */
    public void unpackageDocument() throws PackagerException {
        cat.info("SOAPUnpackagerUnpackagingDocument");

        // start time of the unpackaging
        long startTime = System.currentTimeMillis();

        setPackagingType(this.getPackagerType(), this.getPackagerVersion());

        setIsEDIINTMessage(false);

        // Get the document and the working document so it can be set it in the
        // following block

        ContentList contents = this.getDocument().getContents();

        cat.debug("unpackageDocument is unpackaging " + contents.size()
                + " contents");

        if (contents.size() == 0) {
            throw new PackagerException("ContentList is empty");
        }

        ApplicationDocumentAdapter appDoc = this.getDocument()
                .getWorkingDocument();

        try {
            super.unpackageDocument();

            onUnpackageDocument();
        } catch (PackagerSecurityException e) {
            handlePackagerSecurityException(appDoc, e);
        } catch (PackagerException e) {
            handlePackagerException(appDoc, e);
        } catch (Exception e) {
            handleException(appDoc, e);
        }

        // calculate total time it took to unpackage document
        long totalTime = System.currentTimeMillis() - startTime;
        cat.info("unpackageDocument completed processing in " + totalTime
                + " milliseconds");
        cat.info("SOAPUnpackagerUnpackagedDocument");
    }

    /**
     * Get the packager type associated with this packager.
     * 
     * @return the packagerType
     * @throws PackagerException
     *             if there is a problem determining the packager type.
     */
    public PackagerType getPackagerType() throws PackagerException {
        return SOAPPackagerType.SOAP;
    }

    /**
     * Get the packager version associated with this packager.
     * 
     * @return the version
     * @throws PackagerException
     *             if there is a problem determining the version.
     */
    public String getPackagerVersion() throws PackagerException {
        return "";
    }

    /**
     * Behavior called after unpacking is completed.
     * 
     * @throws PackagerException
     *             if a recoverable error occur during the unpackaging process.
     */
    protected void onUnpackageDocument() throws PackagerException {
        cat.info("SOAPUnpackagerOnUnpackagingDocument");

        ContentAdapter rootContent = getDocument().getContents().get(0);
        ApplicationDocumentAdapter appDoc = getDocument()
                .getWorkingDocument();

        if (!_isRootSOAPCompliant) {
            // improper root content - must be multipart/related or text/xml
            SOAPErrorInfo soapErrorInfo = new SOAPErrorInfo(
                    "Invalid Content-Type",
                    "Error",
                    "cid: "
                            + ((rootContent != null) ? rootContent.getContentId()
                                    : "null"),
                    "Internal application error: Invalid SOAP root MIME Content-Type, expecting "
                            + "multipart/related"
                            + " or " + "text/xml");
            appDoc.setPackagingInfo(SOAPPackagingInfoKey.SOAP_ERROR_INFO,
                    soapErrorInfo);
        }
        cat.info("SOAPUnpackagerUnpackagedDocument");
    }

    /**
     * Handles an exception during unpacking.
     * 
     * @param appDoc
     *            ApplicationDocumentAdapter
     * @param e
     *            PackagerException
     * @throws com.elronor.packager.PackagerException
     */
    protected void handlePackagerException(ApplicationDocumentAdapter appDoc,
            PackagerException e) throws PackagerException {
        try {
            ContentAdapter rootContent = appDoc.getContents().get(0);

            Throwable cause = e.getCause();
            SOAPErrorInfo soapErrorInfo = new SOAPErrorInfo(
                    "Unknown",
                    "Error",
                    "cid:"
                            + ((rootContent != null) ? rootContent.getContentId()
                                    : null),
                    "Unpackaging error: Error unpackaging SOAP MIME message "
                            + ((cause != null) ? cause.getMessage() : e.getMessage()));
            appDoc.setPackagingInfo(SOAPPackagingInfoKey.SOAP_ERROR_INFO,
                    soapErrorInfo);
        } catch (Exception eContent) {
            throw new PackagerException(
                    "handlePackagerException caught Exception", eContent);
        }

        cat.fatal("SOAPUnpackagerPackagerException", e);
        throw e;
    }

    protected void handlePackagerSecurityException(
            ApplicationDocumentAdapter appDoc, PackagerSecurityException e)
            throws PackagerException {
        try {
            ContentAdapter rootContent = appDoc.getContents().get(0);
            SOAPErrorInfo soapErrorInfo = new SOAPErrorInfo(
                    "SecurityFailure",
                    "Error",
                    "cid:"
                            + ((rootContent != null) ? rootContent.getContentId()
                                    : null),
                    "Unpackaging error: Error unpackaging SOAP MIME message "
                            + e.getMessage());
            appDoc.setPackagingInfo(SOAPPackagingInfoKey.SOAP_ERROR_INFO,
                    soapErrorInfo);
        } catch (Exception eContent) {
            throw new PackagerException(
                    "handlePackagerException caught Exception", eContent);
        }

        cat.fatal("SOAPUnpackagerPackagerException", e);
        throw e;
    }

    /**
     * Handles a generic runtime exception during unpacking.
     * 
     * @param appDoc
     *            ApplicationDocumentAdapter
     * @param e
     *            Exception
     */
    protected void handleException(ApplicationDocumentAdapter appDoc,
            Exception e) throws PackagerException {
        ContentAdapter rootContent = appDoc.getContents().get(0);

        cat.debug("handleException handling Exception caught while unpackaging");
        SOAPErrorInfo soapErrorInfo = new SOAPErrorInfo(
                "Unknown", "Error",
                "cid:"
                        + ((rootContent != null) ? rootContent.getContentId()
                                : null),
                "Unpackaging error: Error unpackaging SOAP MIME message: "
                        + e.getMessage());
        appDoc.setPackagingInfo(SOAPPackagingInfoKey.SOAP_ERROR_INFO,
                soapErrorInfo);

        cat.fatal("SOAPUnpackagerUnexpectedException", e);

        throw new PackagerException("SOAP unpackager unexpected exception", e);
    }

    /**
     * Unpackage the root content.
     * 
     * @param content
     *            the content.
     * @throws Exception
     * @throws GeneralSecurityException
     *             if a recoverable error occur during the unpackaging process.
     */
    public void unpackageRootContent(Object content) throws Exception,
            GeneralSecurityException {
        cat.info("SOAPUnpackagerUnpackagingRootContent: "
                + content.getClass());

        super.unpackageRootContent(content);

        if (content instanceof MimeMultipartRelated
                || content instanceof TextXmlContent) {
            // compliant content type
            _isRootSOAPCompliant = true;
        } else {
            // improper root content type
            cat.debug("handlePackagerException encountered invalid SOAP MIME Content-Type, "
                    + "Expected "
                    + "multipart/related"
                    + " or "
                    + "text/xml"
                    + ", received " + content);
        }

        cat.info("SOAPUnpackagerUnpackagedRootContent: "
                + content.getClass());
    }

    /**
     * Called with the digest of the document prior to unpackaging. This
     * implementation does not keep the digest; it only logs.
     */
    protected void setDocumentDigest(DigestAlgorithm digestAlgorithm,
            byte[] digest) throws DocumentAccessException {
        cat.debug("DigestToUnpackagedDocument: " + null);
    }

    /**
     * If the unpackager should only unpack the attachments as is, return true.
     */
    public boolean unpackageAttachmentsOnly() {
        return false;
    }

    /**
     * Sets whether msg is signed or encrypted - smime
     */
    public void setSecurityInfo(ContentAdapter rootAdapter) {
        super.setSecurityInfo(rootAdapter);
        cat.info("SOAPUnpackager determined that ContentAdapter "
                + rootAdapter.toString()
                + (wasSigned ? " was S/MIME signed" : " was not S/MIME signed"));
        cat.info("SOAPUnpackager determined that ContentAdapter "
                + rootAdapter.toString()
                + (wasEncrypted ? " was S/MIME encrypted"
                        : " was not S/MIME encrypted"));

    }
}
