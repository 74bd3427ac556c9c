package com.elronor.packaging;

import com.elronor.cybervan.controller.IntegrationDocumentImpl;
import com.elronor.cybervan.controller.Partner;
import com.elronor.packager.framework.ApplicationDocumentAdapter;
import com.elronor.packager.framework.ApplicationDocumentFactoryAdapter;
import com.elronor.packager.framework.DocumentAccessException;
import com.elronor.packager.framework.DocumentFactoryException;
import com.elronor.packager.framework.Receipt;
import com.elronor.packager.framework.ReceiptRequest;

/**
 * Factory that creates an instance of an <code>ApplicationDocument</code>.
 *
 */
public class DocumentFactory implements ApplicationDocumentFactoryAdapter {
    private Partner partner;
    
    /**
     * With no partner, created documents are left without one.
     */
    public DocumentFactory() {
    }
    
    public DocumentFactory(Partner partner) {
        this.partner = partner;
    }
    
    /**
     * Creates a new <code>ApplicationDocument</code>.
     *
     * @return  New instance of <code>ApplicationDocument</code>
     *
     * @throws  A document factory exception if unable to create
     *  the document.
     */
    public ApplicationDocumentAdapter createDocument() throws DocumentFactoryException {
        // The partner, when present, is set on every document this factory creates.
        IntegrationDocumentImpl doc = new IntegrationDocumentImpl();
        if(partner != null)
            doc.setPartner(partner);
        return new PackagingDocument(doc);
    }
    
    
    /**
     * Creates a new instance of <code>ApplicationDocument</code>
     * for accommodating an incoming MDN.
     *
     * @param originalRequest  The original request.
     * @param mdnFragment  Fragment of the MDN.
     *
     * @return  New instance of <code>ApplicationDocument</code>
     * accommodating an incoming MDN.
     *
     * @throws  A document factory exception if unable to create
     *  the document.
     */
    public ApplicationDocumentAdapter createReceiptDocument(
            ReceiptRequest originalRequest, Receipt mdnFragment)
            throws DocumentFactoryException, DocumentAccessException {
        IntegrationDocumentImpl doc = new IntegrationDocumentImpl();
        if(partner != null)
            doc.setPartner(partner);
        
        // Set the MDN specific attributes.
        doc.setPartOriginalName("MDN");
        // The receipt document's synchronous-MDN flag follows the original request's
        // synchronous-MDN setting.
        doc.setFlagged(originalRequest.isSynchronousMdn());
        doc.setTrustedFlag(false);
        doc.setCompressedFlag(false);
        // The encrypted flag is set whenever the original request named a signature digest
        // algorithm.
        doc.setEncryptedFlag(
                originalRequest.getSignatureDigestAlgorithm() != null);
        doc.setSignedFlag(false);
        doc.setHashValue(mdnFragment.getOriginalMessageId());
        doc.setProtocolName(mdnFragment.getSender());
        doc.setSecondaryAddress(mdnFragment.getOriginalRecipient());
        doc.setOriginatorName(mdnFragment.getFinalRecipient());
        doc.setTimestamp(mdnFragment.getConsumptionDate());
        // The receipt itself is attached to the new document after all of its fields are copied
        // in.
        doc.addReceipt(mdnFragment);

        return new PackagingDocument(doc);
    }
}
