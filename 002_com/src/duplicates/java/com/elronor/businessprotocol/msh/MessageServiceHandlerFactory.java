package com.elronor.businessprotocol.msh;

import com.elronor.packager.framework.ApplicationDocumentAdapter;
import com.elronor.packager.framework.ApplicationDocumentFactoryAdapter;
import com.elronor.packager.framework.DocumentAccessException;
import com.elronor.packager.framework.PackagerType;
import com.elronor.rosettanet.mcd.Rosettanet1_1McdHandler;
import com.elronor.rosettanet.mcd.Rosettanet2_0McdHandler;
import com.elronor.rosettanet.mcd.AbstractMcdBuilder;

import java.io.IOException;

/**
 * The MessageServiceHandlerFactory returns the correct implementation instance
 * of a MessageServiceHandler based on the document adapter that is passed
 * in as an argument.
 */
public class MessageServiceHandlerFactory {

  protected static MessageServiceHandlerFactory instance = null;

  protected MessageServiceHandlerFactory() {
  }

  /**
   * Returns a singleton instance of this class.
   */
  public static MessageServiceHandlerFactory getInstance() {
    if (instance == null) {
      instance = new MessageServiceHandlerFactory();
    }

    return instance;
  }

  /**
   * Returns a MessageServiceHandler that is capable of handling incoming and
   * outgoing messages for the given packaging type.
   *
   * @param document The application document to handle.
   * @param factoryAdapter Application document factory adapter.
   * @param cpaId The CPA ID to use with the message.
   */
  public MessageServiceHandler createHandler(ApplicationDocumentAdapter document,
                                             ApplicationDocumentFactoryAdapter factoryAdapter,
                                             String cpaId)
    throws FactoryException {

    MessageServiceHandler msh = null;

    try {
      PackagerType pt = document.getPackagingType();
      String version = document.getPackagingVersion();

      // if the packaging type is ebXML, use the ebXML MessageServiceHandler
      if (PackagerType.EBXML == pt) {
        msh = new com.elronor.businessprotocol.ebxml.msh.MessageServiceHandler(
            factoryAdapter, cpaId);
      }

      // if the packaging type is RosettaNet, use the RosettaNet
      // MessageServiceHandler
      else if ((PackagerType.ROSETTANET == pt) || (PackagerType.CIDX == pt)) {

        AbstractMcdBuilder mcdHandler = null;

        if (version != null && version.indexOf("1.1") >= 0) {
          mcdHandler = new Rosettanet1_1McdHandler();
        }
        else if (version != null && version.indexOf("2.0") >= 0) {
          mcdHandler = new Rosettanet2_0McdHandler();
        }
        else {
          throw new FactoryException("invalid version: " + version);
        }

        // create the RosettanetMessageServiceHandler
        msh = new com.elronor.businessprotocol.rosettanet.msh.RosettanetMessageServiceHandler(
            factoryAdapter, mcdHandler);
      }

    } catch (IOException ex) {
      throw new FactoryException("Error getting MessageServiceHandler", ex);

    } catch (DocumentAccessException ex) {
      throw new FactoryException("Error getting MessageServiceHandler", ex);

    } catch (HandlerException ex) {
      throw new FactoryException("Error getting MessageServiceHandler", ex);
    }

    return msh;
  }

}
