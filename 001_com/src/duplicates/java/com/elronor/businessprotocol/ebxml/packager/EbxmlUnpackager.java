package com.elronor.businessprotocol.ebxml.packager;

import com.elronor.businessprotocol.logging.config.LoggingConfig;
import com.elronor.businessprotocol.soap.packager.SOAPUnpackager;
import com.elronor.packager.PackagerException;
import com.elronor.packager.PackagerSecurityException;
import com.elronor.packager.PackagingConfiguration;
import com.elronor.packager.framework.ApplicationDocumentAdapter;
import com.elronor.packager.framework.ContentAdapter;
import com.elronor.packager.framework.DigestAlgorithm;
import com.elronor.packager.framework.DocumentAccessException;
import com.elronor.packager.framework.PackagerType;
import com.elronor.packager.mime.MimeMultipartRelated;
import com.elronor.packager.mime.content.TextXmlContent;
import com.elronor.util.CharacterConvert;

import java.io.UnsupportedEncodingException;
import java.security.GeneralSecurityException;

import org.apache.log4j.Logger;

public class EbxmlUnpackager extends SOAPUnpackager {
	
	static Logger cat = Logger.getLogger(EbxmlUnpackager.class.getName());
	
	public EbxmlUnpackager(PackagingConfiguration packagingConfig) {
		super(packagingConfig);
		LoggingConfig.getInstance().init();
		cat.info("ConstructedEbxmlUnpackager: " + packagingConfig);
		
	}

	public static Boolean isUnpackagerFor(byte[] documentHead, Integer documentHeadLength) {

		// A null head or a non-positive length returns FALSE without reading the bytes.
		if((documentHead!=null) && documentHeadLength>0) {

			cat.debug("isUnpackagerFor called with documentHead length of " + documentHeadLength.intValue());
			cat.debug("isUnpackagerFor called with documentHead:\n");
			cat.debug(new String(documentHead));
			Boolean isUnpackagerForMe;
			String theDocument = "";
			
			try {
			    // The head is lowercased so every marker below matches regardless of case. For
			    // example, "SOAPAction: \"ebXML\"" matches "soapaction: \"ebxml\"". New markers
			    // must be written in lowercase.
			    theDocument = new String(documentHead, 0, documentHeadLength.intValue(), CharacterConvert.getEncodingName()).toLowerCase();
			} 
			catch (UnsupportedEncodingException e) {
				cat.debug("UnsupportedEncodingException: Unable to convert document head to string to test for ebXML unpackaging");
				return Boolean.FALSE;
			}

			// Any one marker is enough. Besides ebXML headers and namespaces, SOAP fault markers
			// are claimed too, so plain SOAP faults come to this unpackager.
			isUnpackagerForMe = new Boolean(theDocument.indexOf("soapaction: \"ebxml\"") != -1 ||
										theDocument.indexOf("soapaction: ebxml") != -1 ||
										theDocument.indexOf("soapaction: \"fault\"") != -1 ||
										theDocument.indexOf("soapaction: fault") != -1 ||
										theDocument.indexOf("xmlns:eb") != -1 ||
										theDocument.indexOf("http://www.oasis-open.org/committees/ebxml-msg/schema/msg-header-2_0.xsd") != -1 ||
										theDocument.indexOf("http://www.ebxml.org/namespaces/messageheader") != -1 ||
										theDocument.indexOf("eb:messageheader") != -1 ||
										theDocument.indexOf("soap-env:fault") != -1 ||
										theDocument.indexOf("s:fault") != -1 ||
										theDocument.indexOf("soap:fault") != -1);
			cat.debug("isUnpackagerFor tested documentHead and is returning " + isUnpackagerForMe.booleanValue());
            return isUnpackagerForMe;
		}
		else
		    return Boolean.FALSE;
	}

	
	public void unpackageDocument() throws PackagerException {

		cat.info("EbxmlUnpackagerUnpackagingDocument");

		// The duration is logged only when super.unpackageDocument returns normally. If it throws,
		// nothing is timed.
		long startTime = System.currentTimeMillis();

	    super.unpackageDocument();

		long duration = System.currentTimeMillis() - startTime;
		cat.info("unpackageDocument completed processing in " + duration + " milliseconds");

		cat.info("EbxmlUnpackagerUnpackagedDocument");

	}

	/** 
	 * This method returns the PackagerType PackagerType.EBXML
	 * 
	 */
	public PackagerType getPackagerType() throws PackagerException{
		
	    return PackagerType.EBXML;
	}
	
	public String getPackagerVersion() throws PackagerException{
		
		return "";
	}

	protected void onUnpackageDocument() throws PackagerException {

		cat.info("EbxmlUnpackagerOnUnpackagingDocument");

		ContentAdapter rootContent = (ContentAdapter)getDocument().getContents().get(0);
		ApplicationDocumentAdapter appDocument = getDocument().getWorkingDocument(); 
		EbxmlErrorInfo errorInfo;

		// Error info is recorded unless unpackageRootContent marked the root as multipart/related
		// or text/xml.
		if(!_isRootSOAPCompliant) {
			// When there is no root content, the literal text "null" goes into the cid.
			errorInfo = new EbxmlErrorInfo("Invalid Content-Type", "Error", "cid: "+((rootContent != null) ? rootContent.getContentId() : "null"),  "Internal application error: Invalid ebXML root MIME Content-Type, expecting multipart/related or text/xml");
			appDocument.setPackagingInfo("EbxmlErrorInfo", errorInfo);
		}

		cat.info("EbxmlUnpackagerUnpackagedDocument");
	
	}

	
    /**
     *  This method is called when PackagerException is thrown during the unpackaging process.
	 *  Derived classes should implement this method if they intend to do something with 
	 *  exceptions caught during the unpackaging process. Derived classes implementing this method
	 *  are responsible for rethrowing the passed thrown exception.  UnpackagerExceptions thrown 
	 *  by derived classes are considered to be fatal and will terminate the unpackaging process.
     * @param documentAdapter The document being unpackaged.
     * @param packagerException The PackagerException caught.
     * @exception PackagerException The packager exception.
     */
    protected void handlePackagerException(ApplicationDocumentAdapter documentAdapter, PackagerException packagerException) throws PackagerException {
    	
    	// Any failure while recording error info throws a new PackagerException wrapping that
    	// failure. The original exception is then neither logged nor rethrown.
    	try {
	        ContentAdapter rootContent = (ContentAdapter)documentAdapter.getContents().get(0);
	       	Throwable cause = packagerException.getCause(); 
	        // The cause's message is preferred, because it is usually more specific than the
	        // wrapper's.
	        if (cause != null) {
	   	        documentAdapter.setPackagingInfo("EbxmlErrorInfo", new EbxmlErrorInfo("Unknown", "Error", "cid:"+((rootContent != null) ? rootContent.getContentId() : null), "Unpackaging error: Error unpackaging ebXML MIME message "+cause.getMessage()));
	        }
	        else {
	   	        documentAdapter.setPackagingInfo("EbxmlErrorInfo", new EbxmlErrorInfo("Unknown", "Error", "cid:"+((rootContent != null) ? rootContent.getContentId() : null), "Unpackaging error: Error unpackaging ebXML MIME message "+packagerException.getMessage()));
	        }
    	} catch (Exception e) {
    		throw new PackagerException("handlePackagerException caught Exception", e);
    	}

        cat.fatal("EbxmlUnpackagerPackagerException", packagerException);
        throw packagerException;
    }

    /**
     *  This method is called when PackagerSecurityException is thrown during the unpackaging process.
	 *  Derived classes should implement this method if they intend to do something with 
	 *  exceptions caught during the unpackaging process. Derived classes implementing this method
	 *  are responsible for rethrowing the passed thrown exception.  PackagerSecurityExceptions thrown 
	 *  by derived classes are considered to be fatal and will terminate the unpackaging process.
     * @param documentAdapter The document being unpackaged.
     * @param packagerSecurityException The PackagerSecurityException caught.
     * @exception PackagerSecurityException The packager security exception.
     */
    protected void handlePackagerSecurityException(ApplicationDocumentAdapter documentAdapter, PackagerSecurityException packagerSecurityException) throws PackagerException {
        
        // As in handlePackagerException, a failure while recording replaces the security exception
        // with a wrapping PackagerException.
        try {
	        ContentAdapter rootContent = (ContentAdapter)documentAdapter.getContents().get(0);
	 	    documentAdapter.setPackagingInfo("EbxmlErrorInfo", new EbxmlErrorInfo("SecurityFailure", "Error", "cid:"+((rootContent != null) ? rootContent.getContentId() : null), "Unpackaging error: Error unpackaging ebXML MIME message "+packagerSecurityException.getMessage()));
    	} catch (Exception e) {
    		throw new PackagerException("handlePackagerException caught Exception", e);
    	}
	   	
        cat.fatal("EbxmlUnpackagerPackagerException", packagerSecurityException);
        throw packagerSecurityException;
    }

    /**
     * This method is called when Exception is thrown during the unpackaging process.
	 * It records the error on the document and wraps the passed exception in a
	 * PackagerException, which is thrown to abort the unpackaging process.
     * @param documentAdapter The document being unpackaged.
     * @param exception The exception caught.
     * @exception PackagerException The packager exception.
     */
    protected void handleException(ApplicationDocumentAdapter documentAdapter, Exception exception) throws PackagerException {
        
        // There is no try block here, so a failure while recording error info propagates directly
        // instead of the wrapped exception.
        ContentAdapter rootContent = (ContentAdapter)documentAdapter.getContents().get(0);
        cat.debug("handleException handling Exception caught while unpackaging");
	    documentAdapter.setPackagingInfo("EbxmlErrorInfo", new EbxmlErrorInfo("Unknown", "Error", "cid:"+((rootContent != null) ? rootContent.getContentId() : null), "Unpackaging error: Error unpackaging ebXML MIME message: "+exception.getMessage()));
        
        cat.fatal("EbxmlUnpackagerUnexpectedException", exception);
        // The caught exception is always wrapped, so callers only ever see a PackagerException
        // from this path.
        throw new PackagerException("ebXML unpackager unexpected exception", exception);
    }

    
    public void unpackageRootContent(Object content) throws Exception, GeneralSecurityException {

		cat.info("EbxmlUnpackagerUnpackagingRootContent: "+content.getClass());
		
		// The flag is set only after the inherited call returns. If that call throws,
		// _isRootSOAPCompliant is left unchanged.
		super.unpackageRootContent(content);
	    
		// Any other root type leaves the flag as it was and is only logged.
		if((content instanceof MimeMultipartRelated) || (content instanceof TextXmlContent))
			_isRootSOAPCompliant = true;
		else
			cat.debug("handlePackagerException encountered invalid ebXML MIME Content-Type, Expected multipart/related or text/xml, received " + content);

		cat.info("EbxmlUnpackagerUnpackagedRootContent: "+content.getClass());
	}


    /**
     * No digest is recorded on the document. The arguments are ignored and only a log line is
     * written.
     */
    protected void setDocumentDigest(DigestAlgorithm digestAlg, byte digest[])
    throws DocumentAccessException {

		cat.debug("DigestToUnpackagedDocument: null");
    }


	public boolean unpackageAttachmentsOnly() {
		return false;
	}


	public void setSecurityInfo(ContentAdapter ca) {
		
		super.setSecurityInfo(ca);
		// wasSigned and wasEncrypted are logged as they stand after the inherited call.
		cat.info("EbxmlUnpackager determined that ContentAdapter "+ca.toString()+
					(wasSigned ? " was S/MIME signed" : " was not S/MIME signed"));
		cat.info("EbxmlUnpackager determined that ContentAdapter "+ca.toString()+
					(wasEncrypted ? " was S/MIME encrypted" : " was not S/MIME encrypted"));			
	}
}
