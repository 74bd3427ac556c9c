package com.elronor.businessprotocol.rosettanet.msh;

import com.elronor.businessprotocol.correlation.CorrelationStore;
import com.elronor.businessprotocol.correlation.CorrelationFactory;
import com.elronor.businessprotocol.mcd.McdHandler;
import com.elronor.businessprotocol.mcd.document.McdDocument;
import com.elronor.businessprotocol.msh.HandlerException;
import com.elronor.businessprotocol.msh.MessageServiceHandler;
import com.elronor.packager.framework.ApplicationDocumentAdapter;
import com.elronor.packager.framework.ApplicationDocumentFactoryAdapter;
import com.elronor.packager.framework.ContentAdapter;
import com.elronor.packager.framework.ContentList;
import com.elronor.packager.framework.ContentType;
import com.elronor.packager.framework.ReceiptRequest;
import com.elronor.rosettanet.mcd.AbstractMcdBuilder;
import com.elronor.util.VirtualData;
import com.elronor.util.VirtualDataOutputStream;

/**
 * The Rosettanet MessageServiceHandler receives a Document containing
 * Messages and handles the Contents and Acknowledgement messages within those
 * Messages.
 */
public class RosettanetMessageServiceHandler 
  implements MessageServiceHandler {

  /** Used for creating application documents to respond to incoming
    * acknowledgements. */
  protected ApplicationDocumentFactoryAdapter documentFactory = null;

  /** The mcd builder used to read/write mcd information. */
  protected AbstractMcdBuilder mcdHandler = null;

  /** Used to store correlation information. */
  protected CorrelationStore correlator = null;

  public RosettanetMessageServiceHandler(ApplicationDocumentFactoryAdapter documentFactory,
                                         McdHandler mcdHandler)
    throws HandlerException {

    if (documentFactory == null) {
      throw new IllegalArgumentException("factory is null");
    }

    if (mcdHandler == null) {
      throw new IllegalArgumentException("mcdHandler is null");
    }

    this.documentFactory = documentFactory;
    this.mcdHandler = (AbstractMcdBuilder) mcdHandler;
    this.correlator = CorrelationFactory.getInstance().createCorrelationStore();
  }

  /**
   * Process incoming message(s).
   */
  public ApplicationDocumentAdapter process(ApplicationDocumentAdapter document, boolean isDuplicate)
    throws HandlerException {

    if (document == null) {
      throw new IllegalArgumentException("document is null");
    }

    ApplicationDocumentAdapter outBound = null;

    try {
      mcdHandler.buildMcdFromDocument(document);
      McdDocument mcd = mcdHandler.getMcdDocument();

      // write the mcd document into virtual data
      VirtualData data = new VirtualData();
      mcd.writeTo(new VirtualDataOutputStream(data));

      // add the mcd as part of the message
      ContentList contents = document.getContents();

      ContentAdapter lastContent = (contents.isEmpty()) ? null
          : (ContentAdapter) contents.get(0);
      document.addContent(data, lastContent);

      // acknowledgements are marked as such
      if (mcdHandler.isAcknowledgement()) {
        document.setMessageType(ContentType.ACKNOWLEDGEMENT);
      }

      // otherwise, build a response
      else if (mcdHandler.requiresReceipt()) {
        ReceiptRequest receipt = new ReceiptRequest();
        receipt.setType(ContentType.ACKNOWLEDGEMENT);

        document.setReceiptRequest(receipt);

        // create the document for the async acknowledgement
        outBound = this.documentFactory.createDocument();

        mcdHandler.buildAcknowledgementFromMcd(outBound);
      }
    } catch (Exception ex) {
      throw new HandlerException("error handling message", ex);
    }

    return outBound;
  }

  /**
   * Not supported; always returns null.
   */
  public ApplicationDocumentAdapter process(ApplicationDocumentAdapter document, boolean isDuplicate,
                            boolean secure)
    throws HandlerException {

    return null;
  }
 
  /**
   * Does nothing.
   *
   * @param content The content to process.
   * @param document Document containing the content.
   *
   * @throws HandlerException If an error occurs processing the application document.
   */
  public void handleContent(ContentAdapter content, ApplicationDocumentAdapter document)
    throws HandlerException {
  }
}
