/*
 * Base class for ebXML message handlers. The constructor rejects a null document factory, stores
 * the factory and the handler configuration, and then calls initialize, which passes the
 * configuration to the subclass's initializeSOAPModules. Subclasses use two helpers on inbound
 * documents. getDOMDocument parses the first content part once and caches the result in the
 * document's packaging info. getCycloneKeyStore gets the key store from the document itself or,
 * failing that, from the PSE named by the document's id.
 */
package com.elronor.businessprotocol.ebxml.msh.handler;

import com.elronor.businessprotocol.ebxml.correlation.ConversationHandler;
import com.elronor.businessprotocol.ebxml.msh.module.ModuleException;
import com.elronor.businessprotocol.ebxml.packager.PackagingInfoKey;
import com.elronor.businessprotocol.ebxml.util.EbxmlUtil;
import com.elronor.businessprotocol.msh.config.document.MessageHandler;
import com.elronor.businessprotocol.msh.handler.IMessageHandler;
import com.elronor.businessprotocol.msh.handler.MessageHandlerException;
import com.elronor.crossworks.certmgmt.PersonalSecurityEnvironment;
import com.elronor.crossworks.certmgmt.PseId;
import com.elronor.crossworks.pse.CycloneKeyStore;
import com.elronor.packager.framework.ApplicationDocumentAdapter;
import com.elronor.packager.framework.ApplicationDocumentFactoryAdapter;
import com.elronor.packager.framework.ContentList;

import java.io.IOException;
import java.util.HashMap;

import org.apache.log4j.Logger;
import org.w3c.dom.Document;

public abstract class AbstractMessageHandler extends ConversationHandler implements IMessageHandler {

    static Logger cat = Logger.getLogger(AbstractMessageHandler.class.getName());

    public static final String SOAP_MODULES = "SOAPModules";
    public static final String PROPERTIES = "Properties";

    protected ApplicationDocumentFactoryAdapter _docFactory;
    protected MessageHandler _msgHandlerConfig;
    protected HashMap _soapModules;

    public AbstractMessageHandler(ApplicationDocumentFactoryAdapter docFactory, MessageHandler msgHandlerConfig)
            throws MessageHandlerException, IOException {
        if (docFactory == null) {
            throw new MessageHandlerException("factory is null");
        }
        _docFactory = docFactory;

        _msgHandlerConfig = msgHandlerConfig;

        // This runs during the superclass constructor, before any subclass field initializers or
        // constructor body, so initializeSOAPModules must not depend on subclass fields.
        initialize();
    }

    protected void initialize() throws MessageHandlerException {
        // A null configuration is allowed: no SOAP modules are set up and construction still
        // succeeds.
        if (_msgHandlerConfig != null) {
            try {
                initializeSOAPModules(_msgHandlerConfig);
            } catch (Exception e) {
                cat.error("initialize caught Exception", e);
                // Any failure, including ModuleException, is logged and then wrapped, so the
                // constructor reports configuration problems only as MessageHandlerException.
                throw new MessageHandlerException("initialize caught Exception", e);
            }
        }
    } // initialize

    protected Document getDOMDocument(ApplicationDocumentAdapter inboundRequest) throws MessageHandlerException {
        Document retm = null;
        try {
            retm = (Document) inboundRequest.getPackagingInfo(PackagingInfoKey.DOM_MSG);
            // On a cache miss only the first content part is parsed. Storing the Document under
            // DOM_MSG lets later calls on the same request reuse it instead of reading the stream
            // again.
            if (retm == null) {
                ContentList contents = inboundRequest.getContents();
                if (contents != null && contents.size() > 0) {
                    retm = EbxmlUtil.getDOMDocument(contents.get(0).getStream());
                    inboundRequest.setPackagingInfo(PackagingInfoKey.DOM_MSG, retm);
                } else {
                    // A null or empty content list ends here, since there is nothing to parse.
                    throw new MessageHandlerException("ApplicationDocumentAdpater request contains no contents");
                }
            }

        } catch (MessageHandlerException mhe) {
            // Rethrown unchanged so the no-contents message is not wrapped a second time by the
            // generic catch below.
            throw mhe;
        } catch (Exception e) {
            throw new MessageHandlerException("getDOMDocument caught Exception", e);
        }
        return retm;
    }

    protected CycloneKeyStore getCycloneKeyStore(ApplicationDocumentAdapter inboundRequest)
            throws MessageHandlerException {
        CycloneKeyStore retm = null;
        try {
            try {
                retm = inboundRequest.getCycloneKeyStore();
            } catch (UnsupportedOperationException uoe) {
                // fall back to looking up the key store through the document's PSE id
                PseId pseId = inboundRequest.getPSEId();
                // Both missing cases are errors: a document without a PSE id, or an id for which
                // no PSE instance is found, each throws instead of returning null.
                if (pseId != null) {
                    PersonalSecurityEnvironment pseMgr = PersonalSecurityEnvironment.getInstance(pseId);
                    if (pseMgr != null) {
                        retm = pseMgr.getKeyStore();
                    } else {
                        throw new MessageHandlerException(
                                "Cannot retrieve CycloneKeyStore, no PSE found for id \"" + pseId + '"');
                    }
                } else {
                    throw new MessageHandlerException(
                            "Cannot retrieve CycloneKeyStore, document does not contain PSEId");
                }
            }
        } catch (MessageHandlerException mhe) {
            // Explicit errors from the fallback pass through unchanged. Any other exception, such
            // as one from the PSE lookup, is wrapped below.
            throw mhe;
        } catch (Exception e) {
            throw new MessageHandlerException("getCycloneKeyStore caught Exception", e);
        }

        return retm;
    }

    /**
     * Called once from initialize, and only when the configuration is non-null. A thrown
     * ModuleException aborts construction.
     */
    abstract protected void initializeSOAPModules(MessageHandler msgHandlerConfig) throws ModuleException;
}
