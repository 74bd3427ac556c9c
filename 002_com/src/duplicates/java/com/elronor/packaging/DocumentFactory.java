package com.elronor.packaging;

import com.elronor.cybervan.controller.BaseDocument;
import com.elronor.cybervan.controller.Partner;
import com.elronor.packager.framework.ApplicationDocumentAdapter;
import com.elronor.packager.framework.ApplicationDocumentFactoryAdapter;
import com.elronor.packager.framework.DocumentAccessException;
import com.elronor.packager.framework.DocumentFactoryException;
import com.elronor.packager.framework.Receipt;
import com.elronor.packager.framework.ReceiptRequest;

/**
 * This factory creates new packager document instances.
 */
public class DocumentFactory implements ApplicationDocumentFactoryAdapter
{

  private Partner partner;

  /**
   * Create a new empty document factory
   */
  public DocumentFactory()
  {

  }

  /**
   * Create a new document factory with a known partner
   *
   * @param partner the partner set on every created document
   */
  public DocumentFactory(Partner partner)
  {
    this.partner = partner;
  }

  /**
   * Create a new document for the packager framework that is backed by a
   * CyberVAN document.
   *
   * @return instance of an ApplicationDocumentAdapter
   * @exception DocumentFactoryException
   */
  public ApplicationDocumentAdapter createDocument()
   throws DocumentFactoryException
  {
    // Without a partner, the new document is left with none set.
    BaseDocument applicationDocument = new BaseDocument();

    if (partner != null)
    {
      applicationDocument.setPartner(partner);
    }

    return new PackagingDocument(applicationDocument);
  }


  /**
   * Create a new receipt document for the packager framework that is backed by
   * a CyberVAN Document.
   *
   * @param request the receipt request
   * @param receipt the receipt
   * @return instance of an ApplicationDocumentAdapter
   * @exception DocumentFactoryException
   * @exception DocumentAccessException
   */
  public ApplicationDocumentAdapter createReceiptDocument
   (ReceiptRequest request, Receipt receipt)
   throws DocumentFactoryException, DocumentAccessException
  {
    BaseDocument applicationDocument = new BaseDocument();

    if (partner != null)
    {
      applicationDocument.setPartner(partner);
    }

    // Marks the document as a receipt, using the same type name ConstantManager maps for
    // acknowledgements.
    applicationDocument.setType("MDN");
    applicationDocument.setSynchronousMdn(request.isSynchronousMdn());
    // The receipt is signed only when the request names a signature digest algorithm.
    applicationDocument.setSigned
     (request.getSignatureDigestAlgorithm() != null);
    // The receipt's original message, parties and consumption date are copied onto the document so
    // it can be matched to the message it acknowledges.
    applicationDocument.setOriginalMessageId(receipt.getOriginalMessageId());
    applicationDocument.setSender(receipt.getSender());
    applicationDocument.setOriginalRecipient(receipt.getOriginalRecipient());
    applicationDocument.setFinalRecipient(receipt.getFinalRecipient());
    applicationDocument.setConsumptionDate(receipt.getConsumptionDate());

    return new PackagingDocument(applicationDocument);
  }

}
