/*
 * Hands a packaging document to a message service handler, which the factory picks per document
 * using the MSH config path and the document factory, and turns the handler's and factory's
 * checked exceptions into PackagerException. unpackage simply delegates to handleDocument.
 * handleDocument copies the incoming document's synchronous-reply request onto the result's ack
 * flag, then raises an MCD_ADDED event when an MCD was produced. An MCD counts as produced for
 * RosettaNet and CIDX packaging, and for ebXML only when the MCD_CREATED packaging info is Boolean
 * true. Subclasses can override getMshConfig to point at another handler list.
 */
package com.elronor.packaging;

import com.elronor.businessprotocol.msh.IMessageServiceHandler;
import com.elronor.businessprotocol.msh.MessageServiceHandlerException;
import com.elronor.businessprotocol.msh.MessageServiceHandlerFactory;
import com.elronor.businessprotocol.msh.MessageServiceHandlerFactoryException;
import com.elronor.businessprotocol.soap.packager.SOAPPackagingInfoKey;
import com.elronor.cybervan.controller.DocumentEnvelope;
import com.elronor.cybervan.controller.McdDocumentLoader;
import com.elronor.cybervan.util.DebugFlags;
import com.elronor.packager.PackagerException;
import com.elronor.packager.framework.PackagerType;

/**
 * Delegate processing of business protocols to a business
 * protocol handler.  A business protocol is so called b/c these are
 * protocols governing the business "choreography", or business steps
 * executed by collaborating trading partners.
 *
 */
public abstract class BusinessProtocolHandler extends DocumentHandler {
  protected static final String MSH_CONFIG = "msh_config.xml";

  public BusinessProtocolHandler(PackagingDocument doc) {
    super(doc);
  }


  /**
   * Passes the document to the message service handler and returns
   * the document it produces.
   */
  public PackagingDocument unpackage()
  throws PackagerException {
    return handleDocument();
  }


  /**
   * Asks the handler chosen for the current document to build an error reply from it; both factory
   * and handler failures surface with the same PackagerException message.
   */
  public PackagingDocument buildErrorMessage()
  throws PackagerException {
    try {
      return (PackagingDocument)getMessageServiceHandler().buildErrorMessage(getDocument());
    } catch (MessageServiceHandlerFactoryException e) {
      throw new PackagerException("Error building error message", e);
    } catch (MessageServiceHandlerException e) {
      throw new PackagerException("Error building error message", e);
    }
  }


  protected PackagingDocument handleDocument()
  throws PackagerException {
    try {
      PackagingDocument result =
        (PackagingDocument)getMessageServiceHandler().handleMessage( getDocument() );
      // The handler may return no document; a null result skips the ack flag, but the MCD check
      // and debug output still run and null is returned.
      if (result != null) {
        result.getWorkingDocument().setAckRequested( getDocument().isSynchronousReplyRequested() );
      }

      if (wasMcdGenerated()) {
        // The MCD is taken to be the last part: the index is the packaging document's content
        // count minus one, but the part is read from the controller document, so both must hold
        // the same parts.
        DocumentEnvelope mcd = getControllerDocument().getPart(getDocument().getContents().size()-1);

        raiseEvent( new Event(EventId.MCD_ADDED, mcd) );
      }

      if (DebugFlags.isEnabled(DebugFlags.DEBUG_MCD)) {
        System.out.println("[debugmcd] <> Business Protocol return document is " + (result==null ? "null" : "not null"));
      }

      return result;
    } catch (MessageServiceHandlerException e) {
      throw new PackagerException("Error handling document", e);
    } catch (MessageServiceHandlerFactoryException e) {
      throw new PackagerException("Error getting MSH factory", e);
    }
  }


  private boolean wasMcdGenerated() {
    boolean result = wasRosettaNetMcdGenerated() || wasEbXmlMcdGenerated();

    return result;
  }


  private boolean wasRosettaNetMcdGenerated() {
    // RosettaNet and CIDX are treated as always producing an MCD, without checking any packaging
    // info.
    boolean result = getDocument().getPackagingType() == PackagerType.ROSETTANET ||
      getDocument().getPackagingType() == PackagerType.CIDX;

    return result;
  }

  private boolean wasEbXmlMcdGenerated() {
    boolean result = false;

    if (getDocument().getPackagingType() == PackagerType.EBXML) {
      Boolean bResult = (Boolean)getDocument().getPackagingInfo(SOAPPackagingInfoKey.MCD_CREATED);
      // A missing MCD_CREATED entry or Boolean.FALSE both leave the result false.
      if (bResult != null && bResult.booleanValue()) {
        result = true;
      }
    }

    return result;
  }

  protected IMessageServiceHandler getMessageServiceHandler()
  throws MessageServiceHandlerFactoryException {
    // The handler is requested from the factory again on every call, chosen for the current
    // document.
    return getMessageServiceHandlerFactory().getHandler(getDocument());
  }


  protected MessageServiceHandlerFactory getMessageServiceHandlerFactory()
  throws MessageServiceHandlerFactoryException {
    // The config path comes from getMshConfig, so overriding that method changes which handlers
    // the factory can return.
    return MessageServiceHandlerFactory.getInstance(getMshConfig(), getDocumentFactory());
  }

  /**
   * Template method to get the path of the config file that
   * lists the MSHs to use.
   */
  protected String getMshConfig() {
    return McdDocumentLoader.getMshConfigPath();
  }
  
}
