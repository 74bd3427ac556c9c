/*
 * Models one trading partner: its outbound document queue, its delivery and security settings, its
 * transport endpoints and its certificates, and it turns integration documents into packaged
 * documents addressed to it. In the outbound path, packageDocument first points the document at
 * this partner. It then chooses one of three routes: wrap the document unchanged for direct
 * delivery, build an ebXML message, or run the generic packager through doPackage, which sets
 * transport headers first. The packaged result is license-checked, fingerprinted and logged.
 * dispatchDocument then passes it to a live exchange, appends it to the shared documents vector,
 * or sends it at once. Received profiles rewrite endpoints, are saved to the database, and merge
 * their certificates into the primary, secondary, previous and additional sets.
 */
package com.elronor.cybervan.controller;

import com.elronor.I18n.ORMLib;
import com.elronor.I18n.ORMStrUtil;
import com.elronor.I18n.ORMUtil;
import com.elronor.businessprotocol.mcd.McdHandlerFactoryException;
import com.elronor.businessprotocol.msh.IMessageServiceHandler;
import com.elronor.businessprotocol.msh.MessageServiceHandlerException;
import com.elronor.businessprotocol.msh.MessageServiceHandlerFactory;
import com.elronor.businessprotocol.msh.MessageServiceHandlerFactoryException;
import com.elronor.crossworks.AlgorithmIdentifier;
import com.elronor.crossworks.util.ByteUtil;
import com.elronor.crossworks.x509.CrossworksCertificate;
import com.elronor.cybervan.api.EventConstants;
import com.elronor.cybervan.api.IntegrationDocument;
import com.elronor.cybervan.api.SecurityLevel;
import com.elronor.cybervan.controller.businessprotocol.McdSettings;
import com.elronor.cybervan.db.DBConnect;
import com.elronor.cybervan.db.DbRecord;
import com.elronor.cybervan.db.DbTable;
import com.elronor.cybervan.document.CodedMessage;
import com.elronor.cybervan.document.DocumentChecker;
import com.elronor.cybervan.document.PartnerDocument;
import com.elronor.cybervan.document.TradingSettings;
import com.elronor.cybervan.document.ServerProfile;
import com.elronor.cybervan.helper.License;
import com.elronor.cybervan.helper.ProtocolStatus;
import com.elronor.cybervan.helper.SecurityHelper;
import com.elronor.cybervan.helper.SettingsStore;
import com.elronor.cybervan.helper.Toolbox;
import com.elronor.cybervan.profile.CybervanCertificateFactory;
import com.elronor.cybervan.profile.PartnerProfileMapper;
import com.elronor.cybervan.profile.partner.PartnerProfileDocument;
import com.elronor.cybervan.profile.partner.PartnerProfileXml;
import com.elronor.cybervan.util.DebugFlags;
import com.elronor.idk.profile.tree.cop.Certificate;
import com.elronor.idk.profile.tree.cop.Certificates;
import com.elronor.idk.profile.tree.cop.HttpTransport_Ci;
import com.elronor.idk.profile.tree.cop.SmtpTransport_Ci;
import com.elronor.packager.DocumentPackager;
import com.elronor.packager.PackagerException;
import com.elronor.packager.framework.DocumentAccessException;
import com.elronor.packager.framework.PackagerType;
import com.elronor.packager.framework.ReceiptRequest;
import com.elronor.packaging.Content;
import com.elronor.packaging.DocumentFactory;
import com.elronor.packaging.PackagingDocument;
import com.elronor.transport.ConnectionInterface;
import com.elronor.transport.http.Constants;
import com.elronor.transport.http.servlet.Exchange;
import com.elronor.transport.http.servlet.ExchangeCleanup;
import com.elronor.util.StringUtil;
import com.elronor.util.URLex;
import com.elronor.util.codec.Base64;

import java.io.IOException;
import java.net.MalformedURLException;
import java.security.cert.CertificateEncodingException;
import java.util.Hashtable;
import java.util.Iterator;
import java.util.List;
import java.util.MissingResourceException;
import java.util.Vector;

/**
 * A Partner represents a trading partner.  It contains all of the components
 * needed to send information to the partner.
 */
public class Partner extends com.elronor.cybervan.controller.CompanyBase implements com.elronor.cybervan.db.DataListener {

    /**
     * Outbound queue of PackagingDocument objects waiting to be sent. Every method here that reads
     * or changes it locks on the vector itself, so any new iteration or edit must also run inside
     * synchronized (documents).
     */
    protected Vector documents = new Vector();

    /* Transport information */
    private boolean receiptRequested;
    /**
     * Set by setTunneled from a "1" flag and read by isTunneled. Through isTunneled it also
     * decides isTunnelSendable.
     */
    private boolean sslRequired = false;

    /* Scheduling */
    private long pollTime;
    private int pollInterval;
    private boolean active;

    /* Delivery */
    private String transportType = null;
    /**
     * One mutable instance shared by this partner. setSigned and setEncrypted toggle it, and
     * getSecurityLevel hands out the same object. The boolean packageDocument overload passes it
     * as the security to use.
     */
    private SecurityLevel securityLevel = new SecurityLevel();
    private boolean fallbackEnabled = false;
    /**
     * Stays 0 unless setPriority parses a number. Any nonzero value makes isDirectDelivery return
     * false.
     */
    private int priority;
    private int retryLimit;
    /**
     * Stays null until setEncryptionAlgorithm receives one of its four recognized names. An
     * unrecognized name leaves the previous value in place.
     */
    private com.elronor.crossworks.AlgorithmIdentifier encryptionAlgorithm;
    /**
     * Stays null until setSignatureAlgorithm matches one of its exact names. Any other name leaves
     * the previous value unchanged.
     */
    private com.elronor.crossworks.AlgorithmIdentifier signatureAlgorithm;
    /**
     * setEventSink empties this vector before adding, so filling it only through that method
     * leaves at most one Schedule in it. getEventSinks returns the live vector, not a copy.
     */
    private java.util.Vector eventSinks = new java.util.Vector();
    private boolean deleteAfterSend;
    private boolean packagingEnabled = true;
    private boolean partnerChanged;

    /**
     * Per-service path and port slots used by setPath, getPath, setPort and getPort. HTTP and
     * indirect HTTP share httpUri and httpPort, and HTTPS and indirect HTTPS share sslUri and
     * sslPort. Setting one service of a pair therefore overwrites the other.
     */
    private String ftpDirectory;
    private int ftpPort;
    private String httpUri;
    private int httpPort;
    private String sslUri;
    private int sslPort;

    private String remoteAlias;
    private String remoteDescription;
    private boolean autoReply;
    private int maxConcurrent;
    private int minConcurrent;
    private int threadCount;
    /**
     * Static, so it is shared by every partner. markDebugStart puts the current time under a key
     * only when outbound debugging is on, and a later start for the same key replaces the earlier
     * time.
     */
    private static Hashtable debugTimes = new Hashtable();
    private boolean receiptRequired;
    private int retryCount;
    /**
     * Held in milliseconds. setTimeoutMinutes converts from minutes, so 5 minutes is stored as 5 *
     * 60 * 1000 = 300000.
     */
    private long timeoutMillis;
    /**
     * When true, dispatchDocument skips the queue and sends straight through
     * ControllerDb.sendDocument, the same path taken when ignoreInPlay is set.
     */
    private boolean queueOnly;

//----------------------- PUBLIC INTERFACE -------------------------------

    /**
     * Creates a partner belonging to the given company.
     * @param c com.elronor.cybervan.controller.Company
     */
    public Partner(Company c) {
        // A null company skips both the assignment and the purge, so constructing with null raises
        // nothing here.
        if (c != null) {
            company = c;
            try {
                removeDocumentsFrom(company);
            } catch (DocumentAccessException e) {
                // A failure during the purge is only printed in debug mode, and construction still
                // completes.
                Toolbox.printStackTraceIfDebugMode(e);
            }
        }
    }

    /**
     * Adds a document to the queue of this partner.
     * @param owner com.elronor.cybervan.controller.Company
     * @param doc com.elronor.packaging.PackagingDocument
     * @param addBack true to append the document, false to put it in front
     */
    public void addDocument(Company owner, PackagingDocument doc, boolean addBack)
            throws ControllerException {
        // Appending also records an inbound-document event for the owner. Inserting at the front
        // records no event.
        if (addBack) {
            // The queue change and the OutboundRegistry registration happen under one lock, so no
            // other holder of the documents lock can see one without the other.
            synchronized (documents) {
                documents.addElement(doc);
                OutboundRegistry.getInstance(this).registerDocument(doc);
            }
            // The event is logged after the lock is released, so logging never holds up other
            // threads waiting on the queue.
            DocumentEventLogger.recordInboundDocument(owner, EventConstants.SOURCE_PARTNER, doc,
                    DocumentUtils.currentDate());
        } else {
            synchronized (documents) {
                documents.insertElementAt(doc, 0);
                OutboundRegistry.getInstance(this).registerDocument(doc);
            }
        }
    }

    /**
     * Adds documents to the queue of this partner.
     * @param owner com.elronor.cybervan.controller.Company
     * @param docs vector of com.elronor.packaging.PackagingDocument
     * @param addBack true to append the documents, false to put them in front
     */
    public synchronized void addDocuments(Company owner, Vector docs, boolean addBack)
            throws ControllerException {
        // The whole batch runs while holding this partner's monitor, and each addDocument call
        // additionally takes the documents lock for its own insert.
        int max;
        if (addBack) {
            max = docs.size();
            for (int t = 0; t < max; t++) {
                addDocument(owner, (PackagingDocument)docs.elementAt(t), addBack);
            }
        } else {
            // Front insertion walks the batch backwards so that the batch keeps its order at the
            // head of the queue. For [A, B, C] it inserts C, then B, then A, leaving A, B, C in
            // front.
            for (int t = docs.size() - 1; t >= 0; t--) {
                addDocument(owner, (PackagingDocument)docs.elementAt(t), addBack);
            }
        }
    }

    /**
     * Removes all queued documents sent by the given company.
     * @param owner com.elronor.cybervan.controller.Company
     */
    public void removeDocumentsFrom(Company owner) throws DocumentAccessException {
        synchronized (documents) {
            int a = 0;
            int max = documents.size();
            String key = owner.getId();
            PackagingDocument doc = null;
            // Walks from the last index down to 0, so removing index a never shifts an element
            // that has not been visited yet.
            for (a = max - 1; a >= 0; a--) {
                doc = (PackagingDocument)documents.elementAt(a);
                String docKey = doc.getSenderId();
                if (docKey.equals(key)) {
                    documents.removeElementAt(a);
                }
            }
        }
    }

    /**
     * Packages document and applies transport changes.
     *
     * @param owner com.elronor.cybervan.controller.Company
     * @param idoc IntegrationDocumentImpl
     * @return PackagingDocument
     */
    public PackagingDocument packageDocument(Company owner, IntegrationDocumentImpl idoc)
            throws DocumentAccessException, PackagerException, RecordInputStream, MessageServiceHandlerException, IOException, ControllerException {
        // Delegates with headerOnly false, so the license check in the full overload always
        // applies on this path.
        return packageDocument(owner, idoc, false);
    }

    /**
     * Packages document and applies transport changes.
     * @param owner com.elronor.cybervan.controller.Company
     * @param idoc IntegrationDocumentImpl
     * @param securityToUse com.elronor.cybervan.api.SecurityLevel
     * @return PackagingDocument
     */
    public PackagingDocument packageDocument(Company owner, IntegrationDocumentImpl idoc,
            SecurityLevel securityToUse) throws PackagerException,
            RecordInputStream {
        // Uses expectReturn true and isIntegrationSend false, so a packaged result gets a delivery
        // event logged.
        return packageDocument(owner, idoc, securityToUse, false, true, false);
    }

    /**
     * Packages document and applies transport changes.
     * @param owner com.elronor.cybervan.controller.Company
     * @param idoc IntegrationDocumentImpl
     * @param headerOnly boolean
     * @return PackagingDocument
     */
    public PackagingDocument packageDocument(Company owner, IntegrationDocumentImpl idoc,
            boolean headerOnly) throws PackagerException, RecordInputStream {
        // Passes this partner's own securityLevel as the security to use, with expectReturn true
        // and logging enabled.
        return packageDocument(owner, idoc, securityLevel, headerOnly, true, false);
    }

    /**
     * Packages document and applies transport changes.
     * @param owner com.elronor.cybervan.controller.Company
     * @param idoc IntegrationDocumentImpl
     * @param securityToUse com.elronor.cybervan.api.SecurityLevel
     * @param headerOnly boolean
     * @param expectReturn boolean
     * @return PackagingDocument
     */
    public PackagingDocument packageDocument(Company owner, IntegrationDocumentImpl idoc,
            SecurityLevel securityToUse, boolean headerOnly, boolean expectReturn)
            throws PackagerException, RecordInputStream {
        // Same as the full overload with isIntegrationSend false, so the delivery is logged.
        return packageDocument(owner, idoc, securityToUse, headerOnly, expectReturn, false);
    }

    /**
     * Packages document and applies transport changes.
     * @param owner com.elronor.cybervan.controller.Company
     * @param idoc IntegrationDocumentImpl
     * @param securityToUse com.elronor.cybervan.api.SecurityLevel
     * @param headerOnly boolean
     * @param expectReturn boolean
     * @param isIntegrationSend true to skip logging the delivery
     * @return PackagingDocument
     */
    public PackagingDocument packageDocument(Company owner, IntegrationDocumentImpl idoc,
            SecurityLevel securityToUse, boolean headerOnly, boolean expectReturn, boolean isIntegrationSend)
            throws PackagerException, RecordInputStream {

        try
        {
            // A partner with no transport cannot be addressed. Packaging fails here, before any
            // field of idoc is changed.
            if (transportType == null) {
                throw new PackagerException("Transport is null", new Throwable());
            }

            markDebugStart("Partner.packageDocument");

            // These setters change the caller's idoc in place. They set its receiver id to this
            // partner's id, its reply address to getTransportUrl, its receiver address to the
            // owner's routing target, and its partner to this. They run before any route is
            // chosen, so the direct, ebXML and generic routes all see them.
            idoc.getReceiverId().setEDIId(this.getId());
            idoc.setReplyAddress(this.getTransportUrl());
            idoc.setReceiverAddress(owner.resolveRoutingTarget(this));
            idoc.setPartner(this);

            PackagingDocument packaged = null;

            // FTP, MQ, JMS and file-system partners with no signing, no encryption, priority 0 and
            // no receipt get the document wrapped unchanged. That route skips the packager, the
            // license check, the transport size, the fingerprint and the backup.
            if (isDirectDelivery()) {
                packaged = new PackagingDocument(idoc);
                if (!isIntegrationSend) {
                    DocumentEventLogger.recordDocumentDelivered(owner,
                            EventConstants.SOURCE_PARTNER, packaged,
                            DocumentUtils.currentDate(), expectReturn);
                }
                return packaged;
            }

            // useEbxmlHandler chooses between building an ebXML message and running the generic
            // packager on a plain wrapper.
            if (useEbxmlHandler(idoc)) {
                packaged = packageEbxml(owner, idoc);
            } else {
                packaged = createAndPackage(owner, idoc);
            }

            // A null result from either route skips every step below and is returned as null.
            if (packaged != null) {
                // verify license
                PackagerType pak = packaged.getPackagingType();
                // headerOnly skips the license check, so header-only packaging proceeds even for
                // an unlicensed packaging type. Otherwise an unlicensed type aborts with a
                // localized message that has the type appended.
                if (!headerOnly && !License.getInstance().isPackagerTypeEnabled(pak)) {
                    throw new RecordInputStream(Toolbox.getResourceBundle().
                            getString("CONTROLLER_NOT_LICENSED_SEND_BP") + packaged.getPackagingType());
                }

                // The transport size is the character length of the packaged virtual data, taken
                // before the fingerprint is set.
                packaged.setTransportSize(packaged.getVirtualData().length());
                // set fingerprint
                byte[] digest = packaged.getDigest();
                // The digest is Base64 encoded without line suffixes, so the fingerprint stays on
                // one line. A null digest leaves any earlier fingerprint on the working document
                // untouched.
                if (digest != null) {
                    String strFingerprint = new String(Base64.encodeWithoutLineSuffix(digest));
                    packaged.getWorkingDocument().setFingerprint(strFingerprint);
                }
                // The packaged bytes are written to backup only when the owner's receive-retries
                // setting is exactly 1 or 2. Any other value, including 0, writes nothing.
                if (owner.getReceiveRetries() == 1 || owner.getReceiveRetries() == 2) {
                    BackupStorage.storeData(owner, packaged.getVirtualData(), packaged.getName() + "_packaged", EventConstants.SOURCE_PACKAGER);
                }
                // Integration sends skip the delivery event. Every other packaged result is
                // logged, with expectReturn passed through.
                if (!isIntegrationSend) {
                    DocumentEventLogger.recordDocumentDelivered(owner,
                            EventConstants.SOURCE_PARTNER, packaged,
                            DocumentUtils.currentDate(), expectReturn);
                }
            }
            return packaged;

        } catch (ControllerException ce) {
            // Each checked failure caught here, and any missing resource-bundle key, is printed in
            // debug mode and rewrapped as PackagerException with the cause attached.
            Toolbox.printStackTraceIfDebugMode(ce);
            throw new PackagerException("Error packaging document", ce);

        } catch (MessageServiceHandlerFactoryException mshf) {
            Toolbox.printStackTraceIfDebugMode(mshf);
            throw new PackagerException("Error packaging document", mshf);
        } catch (MessageServiceHandlerException mshe) {
            Toolbox.printStackTraceIfDebugMode(mshe);
            throw new PackagerException("Error packaging document", mshe);
        } catch (McdHandlerFactoryException mhfe) {
            Toolbox.printStackTraceIfDebugMode(mhfe);
            throw new PackagerException("Error packaging document", mhfe);
        } catch (MissingResourceException mre) {
            Toolbox.printStackTraceIfDebugMode(mre);
            throw new PackagerException("Error packaging document", mre);
        }
    }

    /**
     * Send the document to the partner.  If the partner is active then the
     *  document is sent immediately.  Otherwise it is stored for sending when
     *  the partner become active at a later time.
     * @param company com.elronor.cybervan.controller.Company
     * @param active com.elronor.packaging.PackagingDocument
     */
    public void dispatchDocument(Company company, PackagingDocument active,
            boolean sendNow, boolean wait, boolean ignoreInPlay, String sourceName,
            String context) throws Exception {

        // try to send document back through synchronous exchange if available
        if (sendToExchange(active, sourceName, context)) {
            // A document taken by a live synchronous exchange is logged as dispatched and is
            // neither queued nor sent again.
            DocumentEventLogger.dispatchDocument(company, active,
                    active.getTransport(), false, false, sendNow);
            return;
        }

        // Unless ignoreInPlay or queueOnly is set, the document is only appended to the queue for
        // a later send. sendNow and wait play no part in this branch.
        if (!ignoreInPlay && !isQueueOnly()) {
            synchronized (documents) {
                documents.addElement(active);
            }
        } else {
            // The status label is updated before ControllerDb sends the document, with wait passed
            // through unchanged.
            ControllerLog.updateStatus(sourceName, context, ControllerDisplayWindow.SENDING_LABEL);
            ControllerDb.sendDocument(company, this, active, wait);
        }
    }

    private boolean sendToExchange(PackagingDocument doc,
            String sourceName, String context) {
        // Returns true only when the document's session id is not blank, maps to an exchange
        // servlet, and sendReply completes. In every other case it returns false and the caller
        // falls back to the queue or a direct send.
        String sessionId = doc.getSessionId();
        Exchange exchangeServlet = null;
        boolean retVal = false;
        if (!StringUtil.isNullEmptyOrBlank(sessionId)) {
            exchangeServlet = ExchangeCleanup.getExchangeServlet(sessionId);
        }

        // the session should still be active within the container
        if (exchangeServlet != null) {
            try {
                ControllerLog.updateStatus(sourceName, context, ControllerDisplayWindow.SENDING_LABEL);
                exchangeServlet.sendReply(doc);
                retVal = true;
            } catch (Exception ex) {
                Toolbox.printStackTraceIfDebugMode(ex);
            } finally {
                exchangeServlet = null;
            }
        }
        return retVal;
    }

    /**
     * This method packages an MDN document using the normal packaging method.
     * the only change is the host is generally set to a generic host name
     * (the hostname that the MDN was received on).
     * @param owner com.elronor.cybervan.controller.Company
     * @param mdn com.elronor.packaging.PackagingDocument
     * @param origDoc com.elronor.packaging.PackagingDocument
     */
    public PackagingDocument packageWithReceiptHost(Company owner, PackagingDocument mdn, PackagingDocument origDoc)
            throws DocumentAccessException,
                        com.elronor.packager.PackagerException {
        // set the local machine receipt host
        mdn.setReceiptRequestHost(origDoc.getWorkingDocument().getReceiverSegment());

        // package document
        DocumentFactory factory = new DocumentFactory();
        // The receipt host set just above makes applyTransportHeaders use it as the Host header
        // for HTTP and HTTPS, in place of this partner's own host and port.
        PackagingDocument packaged = doPackage(mdn, factory);

        return packaged;
    }

    /**
     * Creates the packaging document and calls packageDocument(Company, PackagingDocument)
     * @param owner
     * @param idoc
     * @return the packaged document
     * @throws DocumentAccessException
     * @throws PackagerException
     */
    private PackagingDocument createAndPackage(Company owner, IntegrationDocumentImpl idoc)
            throws DocumentAccessException, PackagerException {
        // Wraps idoc in a new PackagingDocument and runs it through the generic packager via
        // packageDocument(Company, PackagingDocument).
        idoc.setPartner(this);
        return packageDocument(owner, new PackagingDocument(idoc));
    }

    /**
     * Packages a packaging document.
     * @param owner com.elronor.cybervan.controller.Company
     * @param packDoc com.elronor.packaging.PackagingDocument
     */
    public PackagingDocument packageDocument(Company owner, PackagingDocument packDoc)
            throws DocumentAccessException, PackagerException {
        // Each call builds a fresh DocumentFactory and delegates the work to doPackage.
        DocumentFactory factory = new DocumentFactory();
        PackagingDocument packaged = doPackage(packDoc, factory);
        return packaged;
    }

    private PackagingDocument doPackage(PackagingDocument doc, DocumentFactory factory)
            throws DocumentAccessException, com.elronor.packager.PackagerException {
        IntegrationDocumentImpl idoc = doc.getWorkingDocument();

        // A document whose sender and receiver ids are equal is refused with a localized message,
        // so nothing addressed from one id to itself is packaged.
        if (idoc.getSenderId().getId().equals(idoc.getReceiverId().getId())) {
            throw new PackagerException(Toolbox.getResourceBundle().getString("API_EVENT_RETURNED_MESSAGE"));
        }

        // The document is switched into packaging mode before any header is applied or the
        // packager reads it.
        doc.setPackagingMode();

        // The packager is given the certificate store from SecurityHelper alongside the factory.
        DocumentPackager packager = new DocumentPackager(factory,
                SecurityHelper.getCertificateStore());
        if (DebugFlags.isEnabled(DebugFlags.DEBUG_OUTBOUND)) {
            System.out.println("[debug_outbound] packaging type = " + doc.getPackagingType());
            System.out.println("[debug_outbound] document type =  " + doc.getWorkingDocument().getType().getType());
        }

        // Headers are written before packaging, so the packager receives a document that already
        // carries its To, Host and Connection overrides.
        applyTransportHeaders(doc);

        // Resolve the true receiver and sender ids
        String trueReceiverId;
        trueReceiverId = doc.getTrueReceiverId();
        if (trueReceiverId == null || trueReceiverId.length() == 0) {
            trueReceiverId = doc.getReceiverId();
        }

        if (trueReceiverId == null || trueReceiverId.length() == 0) {
            trueReceiverId = IntegrationDocument.NA_LIT;
        }

        String trueSenderId = doc.getTrueSenderId();
        if (trueSenderId == null || trueSenderId.length() == 0) {
            trueSenderId = doc.getSenderId();
        }

        if (trueSenderId == null || trueSenderId.length() == 0) {
            trueSenderId = IntegrationDocument.NA_LIT;
        }

        if (trueReceiverId.indexOf(" ") != -1) {
            trueReceiverId = "\"" + trueReceiverId + "\"";
        }

        if (trueSenderId.indexOf(" ") != -1) {
            trueSenderId = "\"" + trueSenderId + "\"";
        }

        // The packager returns a document, which is cast back to PackagingDocument for the callers
        // here.
        return (PackagingDocument)packager.packageDocument(doc);
    }


    /**
     * Sets header information on packaging document based on transport type.  The
     * headers set here are used for MDNs and other transport specific information.
     * @param pdoc com.elronor.packaging.PackagingDocument
     */
    private void applyTransportHeaders(PackagingDocument pdoc) {
        // The branch is chosen by comparing the working document's content type name with the
        // transport source constants. A type that matches none of them gets no header changes. The
        // indirect HTTP and HTTPS branches always use the partner's indirect host and port,
        // ignoring any receipt host.
        String type = pdoc.getWorkingDocument().getContentTypeName();

        // Email and SMTP documents get their To header set to the recipient address.
        if (type.equals(ControllerConstants2.sourceEmail) ||
                type.equals(ControllerConstants2.sourceSmtp)) {
            try
            {
                pdoc.overrideHeader("To", pdoc.getRecipientAddress());
            }
            catch (DocumentAccessException dae)
            {
                // If the recipient address cannot be read, the error is printed in debug mode and
                // the To header is left as it was.
                Toolbox.printStackTraceIfDebugMode(dae);
            }
        } else if (type.equals(ControllerConstants2.sourceHttp)) {
            // override the Host and connection headers
            if (pdoc.getReceiptRequestHost() != null) {
                // A receipt host set by packageWithReceiptHost wins. Otherwise Host is the
                // partner's HTTP host and port joined by Constants.COLON.
                pdoc.overrideHeader("Host", pdoc.getReceiptRequestHost());
            } else {
                pdoc.overrideHeader("Host", getHttpHost() + Constants.COLON + getHttpPort());
            }
            // Every HTTP-family branch also sets Connection to close, which in HTTP asks for the
            // connection to end after this exchange.
            pdoc.overrideHeader("Connection", "close");
        } else if (type.equals(ControllerConstants2.sourceHttps)) {
            // override the Host and connection headers
            if (pdoc.getReceiptRequestHost() != null) {
                pdoc.overrideHeader("Host", pdoc.getReceiptRequestHost());
            } else {
                pdoc.overrideHeader("Host", getHttpsHost() + Constants.COLON + getHttpsPort());
            }
            pdoc.overrideHeader("Connection", "close");
        } else if (type.equals(ControllerConstants2.sourceIndirectHttp)) {
            // override the Host and connection headers
            pdoc.overrideHeader("Host", getIndirectHttpHost() + Constants.COLON + getIndirectHttpPort());
            pdoc.overrideHeader("Connection", "close");
        } else if (type.equals(ControllerConstants2.sourceIndirectHttps)) {
            // override the Host and connection headers
            pdoc.overrideHeader("Host", getIndirectHttpsHost() + Constants.COLON + getIndirectHttpsPort());
            pdoc.overrideHeader("Connection", "close");
        }
    }


    /**
     * Returns true if the header should be packaged as an ebxml wrapper.
     *
     * @param doc - the IDoc to examine.
     * @return boolean - true if the doc should be packaged as ebXML.
     */
    private boolean useEbxmlHandler(IntegrationDocumentImpl doc) {
        // A null type object from getType would fail here. The check expects every document to
        // carry a type.
        String docType = doc.getType().getType();

        // Returns true when ProtocolStatus allows ebXML or the document's packaging type is ebXML
        // in any letter case, and the document is open and is neither CERTIFICATE nor PROFILE. For
        // example, an open document with packaging type "EBXML" gives true even with
        // ProtocolStatus off, while a PROFILE document always gives false.
        return (ProtocolStatus.isAllowed() ||
                doc.getPackagingType().equalsIgnoreCase("ebXML")) &&
                !doc.isClosed() &&
                        !docType.equals("CERTIFICATE") &&
                        !docType.equals("PROFILE");
    }


    private PackagingDocument packageEbxml(Company owner, IntegrationDocumentImpl idoc)
            throws DocumentAccessException, MessageServiceHandlerFactoryException,
            MessageServiceHandlerException, McdHandlerFactoryException, PackagerException {

        // The wrapper is forced to the EBXML packaging type at the default version from
        // McdSettings before a message service handler is chosen for it.
        PackagingDocument packDoc = new PackagingDocument(idoc);
        packDoc.setPackagingType(PackagerType.EBXML);
        packDoc.setPackagingVersion(McdSettings.getInstance().getDefaultVersion());
        // The handler factory is loaded from the MSH config path with a DocumentFactory bound to
        // this partner, and the handler is picked from packDoc's settings.
        IMessageServiceHandler msh = MessageServiceHandlerFactory.getInstance(
                    McdDocumentLoader.getMshConfigPath(), new DocumentFactory(this)
                    ).getHandler(packDoc);

        // Packaging info built from idoc is attached under a fixed key before the message is
        // built.
        packDoc.setPackagingInfo("EbxmlPackagingInfo", idoc.buildPackagingInfo());

        // A receipt is requested only when this partner requests receipts. The synchronous-reply
        // flag then follows whether idoc can be tunneled.
        if (isReceiptRequested()) {
            packDoc.setReceiptRequest(new ReceiptRequest());
            packDoc.setSynchronousReplyRequested(idoc.isTunnelSendable());
        }

        Vector c = packDoc.getWorkingDocument().getPartList();

        // More than one part is rejected with a localized message, because the message is built
        // around the single part taken next.
        if (c.size() > 1) {
            throw new DocumentAccessException(Toolbox.getResourceBundle().getString("CONTROLLER_UNEXPECTED_NUM_CONTENTS"));
        }
        // The name is captured before buildMessage and set back afterwards, so the packaged
        // document keeps the name it had on entry.
        String orignalName = packDoc.getName();

        // get our content
        Content originalContent = new Content((DocumentEnvelope)c.get(0));

        // The parts are cleared so that buildMessage alone supplies the working document's
        // contents from originalContent.
        packDoc.getWorkingDocument().clearParts();
        msh.buildMessage(originalContent, packDoc);

        packDoc.setOriginalName(originalContent.getOriginalName());
        packDoc.setName(orignalName);
        packDoc.setFirstContent();
        // The built message then passes through the generic packager, so ebXML documents also get
        // transport headers and the same-id check in doPackage.
        packDoc = packageDocument(owner, packDoc);

        // The control id is copied from the original content after packaging, on the document the
        // packager returned.
        packDoc.setControlId(originalContent.getControlId());

        return packDoc;
    }


    public void setQueueOnly(boolean q) {
        queueOnly = q;
    }

    public boolean isQueueOnly() {
        return queueOnly;
    }

    /**
     * Sets the receiptRequired.
     * @param receiptRequired The receiptRequired to set
     */
    public void setReceiptRequired(boolean receiptRequired) {
        this.receiptRequired = receiptRequired;
    }

    /**
     * Returns the receiptRequired.
     * @return boolean
     */
    public boolean isReceiptRequired() {
        return receiptRequired;
    }

    public void setRetryCount(int c) {
        retryCount = c;
    }

    public void setTimeoutMinutes(int m) {
        // The minutes are multiplied by 60 as an int, then by 1000L as a long. For example, 2
        // minutes gives 120000.
        timeoutMillis = m * 60 * 1000L;
    }

    public long getTimeoutMillis() {
        return timeoutMillis;
    }

    public int getRetryCount() {
        return retryCount;
    }

    public void releaseWaiting() {
        PackagingDocument pdoc = null;
        int max = 0;
        // Resets the wait state of every queued document while holding the queue lock. Null
        // entries are skipped.
        synchronized (documents) {
            max = documents.size();
            for (int t = 0; t < max; t++) {
                pdoc = (PackagingDocument)documents.elementAt(t);
                if (pdoc != null) {
                    pdoc.getWaitState().reset();
                }
            }
        }
    }

    /**
     * Returns a new vector of the queued documents whose wait state is backing off. The queue
     * itself is left unchanged.
     */
    public Vector findWaitingDocuments(String senderId) {
        Vector mylist = new Vector();
        PackagingDocument pdoc = null;
        int max = 0;
        synchronized (documents) {
            max = 0;
            max = documents.size();

            for (int t = 0; t < max; t++) {
                pdoc = (PackagingDocument)documents.elementAt(t);
                if (pdoc != null) {
                    if (pdoc.getWaitState().isBackingOff()) {
                        mylist.addElement(pdoc);
                    }
                }
            }
        }

        return mylist;
    }

    public Vector removeDocumentsBySender(String senderId)
            throws DocumentAccessException {

        Vector mylist = new Vector();

        synchronized (documents) {

            PackagingDocument pdoc = null;
            int max = 0;
            String sysuser = null;
            max = documents.size();
            // A sender id that starts with two spaces is matched on everything after the first two
            // characters of both ids. For example, "  ABC" matches queued senders "XYABC" and "
            // ABC".
            if (senderId.startsWith("  ")) {
                sysuser = senderId.substring(2);
                for (int t = 0; t < max; t++) {
                    pdoc = (PackagingDocument)documents.elementAt(t);
                    if (pdoc.getSenderId().substring(2).equals(sysuser)) {
                        mylist.addElement(pdoc);
                        documents.removeElementAt(t);
                        // max shrinks along with the vector, so the loop bound keeps matching the
                        // vector's size after each removal.
                        max--;
                        // stay on this index, the next element moved into it
                        t--;
                    }
                }
            } else {
                // Without the two-space prefix the whole sender id must match exactly. Null queue
                // entries are skipped in this branch.
                for (int t = 0; t < max; t++) {
                    pdoc = (PackagingDocument)documents.elementAt(t);
                    if (pdoc != null) {
                        if (pdoc.getSenderId().equals(senderId)) {
                            mylist.addElement(pdoc);
                            documents.removeElementAt(t);
                            max--;
                            // stay on this index, the next element moved into it
                            t--;
                        }
                    }
                }
            }
        }

        return mylist;
    }

    /**
     * Updates this partner from a received partner profile document.
     * @param owner com.elronor.cybervan.controller.Company
     * @param doc com.elronor.packaging.PackagingDocument
     * @param append boolean
     */
    public void updateProfile(Company owner, PackagingDocument doc, boolean append) {

        // Any exception in the steps below is logged as a profile-update failure and this method
        // returns normally, so callers are never thrown to.
        try {
            PartnerProfileXml partnerProfileXml;
            PartnerProfileFile newProfileFile = new PartnerProfileFile(owner, doc);
            PartnerProfileDocument ppd = newProfileFile.getPartnerProfile();
            if (DebugFlags.isEnabled(DebugFlags.DEBUG_INBOUND)) {
                System.out.println("[DEBUG INBOUND] updateProfile XML = ");
                System.out.println(ppd.toXMLString(true));
            }
            partnerProfileXml = ppd.getProfile();

            PartnerProfileMapper mapper = partnerProfileXml.getOrganizationProfile();

            String httpHost = getHttpHost();
            if (!StringUtil.isNullEmptyOrBlank(httpHost)) {
                HttpTransport_Ci ht = mapper.getHttpTransportCi();
                if (ht != null) {
                    URLex url = new URLex(ht.getUrl());
                    String base = "http://" + httpHost;
                    String port = base + ":" + url.getPort();
                    ht.setUrl(port + url.getFile());
                }

                HttpTransport_Ci sslT = mapper.getSecureHttpTransportCi();
                if (sslT != null) {
                    URLex url = new URLex(sslT.getUrl());
                    String base = "https://" + httpHost;
                    String port = base + ":" + url.getPort();
                    sslT.setUrl(port + url.getFile());
                }
            }

            // A local SMTP host, when set, replaces the host in the profile's SMTP transport.
            String smtpHost = getSmtpHost();
            if (!StringUtil.isNullEmptyOrBlank(smtpHost)) {
                SmtpTransport_Ci ht = mapper.getSmtpTransportCi();
                if (ht != null) {
                    ht.setHost(smtpHost);
                }
            }

            // is the current transport missing from the profile?
            boolean clearTransport = isTransportMissing(mapper);
            // If the partner's current transport is absent from the new profile, an event is
            // logged at once. transportType itself is cleared only at the end of the method.
            if (clearTransport) {
                EventLogger.logEvent(owner, this, EventConstants.SOURCE_PARTNER,
                        "Partner", "updateProfile", transportType,
                    6002,
                    Toolbox.getResourceBundle().getString("CONTROLLER_ENABLE_TRANSPORT_PARTNER"),
                    null, null, true);
            }

            // The profile is saved before its certificates are merged. The global unique id lets
            // saveProfile update the matching pending entry.
            saveProfile(owner, partnerProfileXml, doc.getGlobalUniqueId());

            // store the certificates of the profile
            updateCertificates(owner, mapper, append);

            // The mapper writes the received profile's values into this partner's partnerProfile.
            mapper.populateProfile(partnerProfile);

            // Clearing the transport comes last, so if any earlier step throws, the partner keeps
            // its current transport.
            if (clearTransport) transportType = null;

        } catch (Exception ex) {
            EventLogger.logEvent(owner, this, EventConstants.SOURCE_PARTNER,
                    "Partner", "updateProfile", EventConstants.EVENT_UNABLE_TO_UPDATE_PROFILE, 7008, null, null, ex, true);
        }
    }

    public boolean updateCertificate(Company owner, CrossworksCertificate certificate,
            String accPartnerId, boolean replace) {
        // Certificates are matched by issuer and serial key from SecurityHelper, not by their full
        // encoding.
        try
        {
            // if the cert we receive matches one that we have already received
            // we only want to update the keychecker, grace period expiration
            // and fingerprint since that information has the possibility of changing.
            if ((primaryCertificate != null &&
                    SecurityHelper.getIssuerSerialKey(certificate).equals(SecurityHelper.getIssuerSerialKey(primaryCertificate))) ||
                    (secondaryCertificate != null &&
                    SecurityHelper.getIssuerSerialKey(certificate).equals(SecurityHelper.getIssuerSerialKey(secondaryCertificate)))) {
                CertificateHelper.updateCertificate(owner, certificate,
                        partnerProfile.sPartnerId, accPartnerId,
                        DocumentUtils.currentDate(), replace, false);

            // else if the cert is already in the list of previous certs,
            // or additional certs, don't do anything with it.
            } else if (containsCertificate(certificate, previousCertificates) ||
                    containsCertificate(certificate, additionalCertificates)) {
                // A certificate already held as previous or additional is ignored and reported as
                // not added.
                return false;

            // else this is a new cert.
            } else {

                // else we haven't seen this certificate before, add it to the cert store
                SecurityHelper.storeCertificate(certificate);
                // With replace, a signing certificate becomes primary and a key-encipherment
                // certificate becomes secondary, and each one displaced is moved to
                // previousCertificates. A certificate with both usages fills both slots. One with
                // neither usage is stored and reported but fills no slot.
                if (replace) {
                    if (SecurityHelper.isDigitalSignature(certificate)) {
                        if (primaryCertificate != null) {
                            previousCertificates.addElement(primaryCertificate);
                        }
                        primaryCertificate = certificate;
                    }
                    if (SecurityHelper.isKeyEncipherment(certificate)) {
                        if (secondaryCertificate != null) {
                            previousCertificates.addElement(secondaryCertificate);
                        }
                        secondaryCertificate = certificate;
                    }
                } else {
                    // Without replace, a new certificate only joins additionalCertificates, and
                    // the primary and secondary slots stay as they are.
                    additionalCertificates.addElement(certificate);
                }
                // update profile
                CertificateHelper.updateCertificate(owner, certificate,
                        partnerProfile.sPartnerId, accPartnerId,
                        DocumentUtils.currentDate(), replace, true);

                // true is returned only for a certificate not seen before. Refreshing a known
                // primary or secondary falls through to the final false.
                return true;
            }
        } catch (Exception ex) {
            // Any failure is logged as a certificate-update failure and the method returns false.
            EventLogger.logEvent(owner, this, EventConstants.SOURCE_PARTNER,
                    "Partner", "updateCertificate", EventConstants.EVENT_UNABLE_TO_UPDATE_CERTIFICATE, 7001, null, null, ex, true);
        }

        return false;
    }

    private void saveProfile(Company owner, PartnerProfileXml partnerProfileXml,
            String globalUniqueId) throws Exception {

        // The preferred routing id serves both as the key for the database lookup and as the
        // message of the update event.
        String edi = partnerProfileXml.getOrganizationProfile().findPreferredRoutingId();
        EventLogger.logEvent(owner, null,
                EventConstants.SOURCE_SERVER, "SystemDatabase", "updateProfile",
                edi, 1, null, null, null, true);
        // Uses the primary database connection when it is loaded, and otherwise a connection from
        // Toolbox.
        DBConnect db = DatabaseLoader.primaryDb;
        String msg = null;
        if (db == null) {
            db = Toolbox.getDbConnection();
        }

        // An existing row for this routing id means an update. A new partner is allowed only while
        // the entry count is below the license's limit, so with a limit of 10 and 10 entries,
        // adding an 11th throws.
        DbRecord existing = DbTable.loadRowByColumn(6400, 6400, edi);

        boolean addNewPartner = true;
        if (existing != null) {
            addNewPartner = false;
        } else if (SettingsStore.countEntries() >= License.getInstance().getMaxSessions()) {
            throw new ControllerException(EventConstants.resBundle.getString("PANE_PART_ADMIN_MAX_PARTNERS_MSG"));
        }

        // The partner document wraps the received profile against the chosen database, and its
        // ServerProfile is then adjusted and saved.
        PartnerDocument partnerDoc = new PartnerDocument(db, partnerProfileXml);

        ServerProfile profile = partnerDoc.getDocument();

        // Only new partners get these defaults, so an update keeps the stored SSL and community
        // settings.
        if (addNewPartner) {
            // a new partner starts with ssl disabled
            profile.setSslEnabled(false);

            // and with the default group community
            TradingSettings defaults = new TradingSettings();
            String nuke = defaults.getDefaultCommunityName();
            profile.setGroupCommunity(nuke);
        }

        DocumentChecker checker = new DocumentChecker(db, profile);

        // Messages from both transport checks are merged into one vector. Only the first message
        // is kept, and it is thrown only after saving and the pending-entry update.
        Vector transportMessages = checker.validateTransports();
        transportMessages.addAll(checker.validateTransportType());

        if (transportMessages.isEmpty() == false) {
            CodedMessage cm = (CodedMessage)transportMessages.firstElement();
            msg = cm.getMessage();

            // profile cannot be active, since the transport is not correct
            profile.setStringValue(6409, "0");
        }

        // A failed save throws before the pending entry is touched.
        if (profile.saveDocument() == false) {
            throw new ControllerException(DocumentEventLogger.updatedProfileLogError);
        }

        // mark the entry in the pending partner table as deleted
        if (globalUniqueId != null) {
            // The where row carries only the loaded row's key value, so updateRows changes just
            // the rows with that key. A false return aborts with the profile-error message.
            DbRecord dr = DbTable.loadRowByColumn(5120, 5135, globalUniqueId);
            if (dr != null) {
                DbRecord where = dr.getTable().newRow();
                DbRecord setThese = dr.getTable().newRow();

                where.setValue(5135, dr.getValue(5135));
                setThese.setValue(5127, "99");

                if (dr.getTable().updateRows(where, setThese) == false) {
                    throw new ControllerException(DocumentEventLogger.updatedProfileLogError);
                }
            }
        }

        // Throwing the validation message last means the inactive profile and the pending-entry
        // change are already stored when updateProfile logs the failure.
        if (msg != null) {
            throw new Exception(msg);
        }
    }

    private void updateCertificates(Company owner, PartnerProfileMapper mapper, boolean replace) {
        Certificates certs = mapper.getCertificates();
        // A profile without certificates leaves every certificate set on this partner unchanged.
        if (certs == null) return;

        List certList = certs.getCertificates();
        Certificate cert;

        Iterator iter = certList.iterator();
        while (iter.hasNext()) {
            cert = (Certificate)iter.next();
            // The factory must be set on each certificate before getX509Certificate converts it.
            cert.setCertificateFactory(CybervanCertificateFactory.getInstance());
            try {
                updateCertificate(owner, cert.getX509Certificate(), null, replace);

            } catch (Exception ex) {

                // A certificate that fails is logged and the loop moves on to the next one, so one
                // bad certificate does not block the rest.
                EventLogger.logEvent(owner, this, EventConstants.SOURCE_PARTNER,
                        "Partner", "updateCertificate", EventConstants.EVENT_UNABLE_TO_UPDATE_CERTIFICATE, 7001, null, null, ex, true);
            }
        }
    }

    /**
     * Tells whether one of this partner's certificates has the given hash (the hex text of its
     * encoding); a matching certificate must also be valid now.
     */
    public boolean matchesCertificate(String certificateHash)
            throws java.security.cert.CertificateNotYetValidException,
            java.security.cert.CertificateExpiredException {
        // Builds a temporary list in the order additional, primary, secondary, so the partner's
        // own vectors are not modified.
        Vector certs = new Vector(additionalCertificates);
        if (primaryCertificate != null) {
            certs.addElement(primaryCertificate);
        }
        if (secondaryCertificate != null) {
            certs.addElement(secondaryCertificate);
        }
        for (int i = 0; i < certs.size(); i++) {
            CrossworksCertificate cert = (CrossworksCertificate) certs.elementAt(i);
            try {
                // Compares the hex text of each DER encoding with String.equals, so the letter
                // case must match exactly.
                if (ByteUtil.bytesToHex(cert.getEncoded()).equals(certificateHash)) {
                    // A matching certificate that is expired or not yet valid throws to the caller
                    // instead of returning false.
                    cert.checkValidity();
                    return true;
                }
            } catch (java.security.cert.CertificateEncodingException e) {
                // A certificate whose encoding cannot be read is skipped, and the search
                // continues.
                Toolbox.printStackTraceIfDebugMode(e);
            }
        }
        return false;
    }

    /**
     * Tells whether a certificate that signed a received document is one of this partner's.
     */
    public boolean isCertificateAccepted(java.security.cert.Certificate cert) throws Exception {
        // A certificate of any other type is rejected at once, without a search.
        if (!(cert instanceof CrossworksCertificate)) {
            return false;
        }
        Vector certs = new Vector(additionalCertificates);
        if (primaryCertificate != null) {
            certs.addElement(primaryCertificate);
        }
        if (secondaryCertificate != null) {
            certs.addElement(secondaryCertificate);
        }
        // The match uses issuer and serial keys against the additional, primary and secondary
        // sets. previousCertificates is not searched, so a replaced certificate is no longer
        // accepted here.
        return containsCertificate((CrossworksCertificate)cert, certs);
    }

    private boolean containsCertificate(CrossworksCertificate cert, Vector certs)
            throws Exception {
        // A linear scan comparing issuer and serial keys. An empty vector returns false.
        String key = SecurityHelper.getIssuerSerialKey(cert);
        int max = certs.size();
        for (int t = 0; t < max; t++) {
            String thisKey = SecurityHelper.getIssuerSerialKey(
                    (CrossworksCertificate)certs.elementAt(t));
            if (thisKey.equals(key)) {
                return true;
            }
        }

        return false;
    }

    /**
     * Tells whether a receipt should be generated from the documents sent
     * to this partner.
     * @return boolean
     */
    public boolean isReceiptRequested() {
        return receiptRequested;
    }

    /**
     * Specifies whether a receipt should be generated from the documents sent
     * to this partner.
     */
    public void setReceiptRequested(String receiptRequested) {
        // Only the exact string "1" turns receipts on, and any other string turns them off. The
        // argument must not be null.
        if (receiptRequested.equals("1")) {
            this.receiptRequested = true;
        } else {
            this.receiptRequested = false;
        }
    }

    public String getCurrentHost() {
        // Returns the credential user name for the current transport through getPrimaryValueFor,
        // not a host name.
        return getPrimaryValueFor(transportType);
    }

    /**
     * Email gives the SMTP user name and FTP gives the FTP user name. Every other transport, and
     * null, gives null.
     */
    public String getPrimaryValueFor(String transport) {
        if (transport == null) {
            return null;
        }
        if (transport.equals(ControllerConstants2.sourceEmail)) {
            return getSmtpUserName();
        } else if (transport.equals(ControllerConstants2.sourceFtp)) {
            return getFtpUserName();
        }
        return null;
    }

    public String getCurrentSecondaryValue() {
        return getSecondaryValueFor(transportType);
    }

    /**
     * Email gives the SMTP password and FTP gives the FTP password. Every other transport, and
     * null, gives null.
     */
    public String getSecondaryValueFor(String transport) {
        if (transport == null) {
            return null;
        }
        if (transport.equals(ControllerConstants2.sourceEmail)) {
            return getSmtpPassword();
        } else if (transport.equals(ControllerConstants2.sourceFtp)) {
            return getFtpPassword();
        }
        return null;
    }

    /**
     * Indicates whether all http and https transports for this partner should
     * use ssl.
     * @return boolean
     */
    public boolean isTunneled() {
        return sslRequired;
    }

    /**
     * Specifies whether all http and https transports for this partner should
     * use ssl.
     */
    public void setTunneled(String sslRequired) {
        if (sslRequired.equals("1")) {
            this.sslRequired = true;
        } else {
            this.sslRequired = false;
        }
    }

    /**
     * Tells whether this profile can be used for tunneling.
     * @return boolean
     */
    public boolean isTunnelSendable() {
        // getTransportType must not be null here. The result is true only for HTTP or HTTPS
        // partners with tunneling switched on.
        boolean tunnelOption = (getTransportType().equals(ControllerConstants2.sourceHttp) ||
                getTransportType().equals(ControllerConstants2.sourceHttps));
        return isTunneled() && tunnelOption;
    }

    /**
     * Return the address on which to reach this profile.
     * @return java.lang.String
     */
    public String getTransportUrl() {

        // Each transport maps to one profile field. HTTP and HTTPS join the host and URI with "/",
        // so host h with URI in gives "h/in". Unrecognized transports give null.
        if (transportType == null) {
            return null;
        } else if (transportType.equals(ControllerConstants2.sourceEmail)) {
            return partnerProfile.sEMailAddress;
        } else if (transportType.equals(ControllerConstants2.sourceFtp)) {
            return partnerProfile.sTempFTPDirectory;
        } else if (transportType.equals(ControllerConstants2.sourceHttp)) {
            return partnerProfile.sHTTPHost + "/" + partnerProfile.sHTTPURI;
        } else if (transportType.equals(ControllerConstants2.sourceHttps)) {
            return partnerProfile.sHTTPHost + "/" + partnerProfile.sSSLURI;
        } else if (transportType.equals(ControllerConstants2.sourceIndirectHttp)) {
            return partnerProfile.sIndirectHTTPURL;
        } else if (transportType.equals(ControllerConstants2.sourceIndirectHttps)) {
            return partnerProfile.sIndirectHTTPSURL;
        } else if (transportType.equals(ControllerConstants2.sourceFileSystem)) {
            return partnerProfile.sFileSystemDirectory;
        } else {
            return null;
        }
    }

    /**
     * Unlike getTransportUrl, this joins HTTP and HTTPS parts with CompanyRegistry.fileSeparator
     * and gives null for the file-system transport.
     */
    public String getTransportUrlFor(String transport) {
        if (transport == null) {
            return null;
        } else if (transport.equals(ControllerConstants2.sourceEmail)) {
            return partnerProfile.sEMailAddress;
        } else if (transport.equals(ControllerConstants2.sourceFtp)) {
            return partnerProfile.sTempFTPDirectory;
        } else if (transport.equals(ControllerConstants2.sourceHttp)) {
            return partnerProfile.sHTTPHost + CompanyRegistry.fileSeparator + partnerProfile.sHTTPURI;
        } else if (transport.equals(ControllerConstants2.sourceHttps)) {
            return partnerProfile.sHTTPHost + CompanyRegistry.fileSeparator + partnerProfile.sSSLURI;
        } else if (transport.equals(ControllerConstants2.sourceIndirectHttp)) {
            return partnerProfile.sIndirectHTTPURL;
        } else if (transport.equals(ControllerConstants2.sourceIndirectHttps)) {
            return partnerProfile.sIndirectHTTPSURL;
        } else {
            return null;
        }
    }

    /**
     * Returns the path/URI portion of the URL on which to reach this profile.
     *
     * @return String The path, as needed for FTP, HTTP and HTTPS transports.
     */
    public String getTransportPath() {

        if (transportType == null) {
            return null;
        } else if (transportType.equals(ControllerConstants2.sourceFtp)) {
            return partnerProfile.sFTPDirectory;
        } else if (transportType.equals(ControllerConstants2.sourceHttp)) {
            return partnerProfile.sHTTPURI;
        } else if (transportType.equals(ControllerConstants2.sourceHttps)) {
            return partnerProfile.sSSLURI;
        } else if (transportType.equals(ControllerConstants2.sourceIndirectHttp)) {
            try {
                // The indirect transports return only the file part of their configured URL. A
                // malformed URL gives null after a debug-mode trace.
                return new URLex(partnerProfile.sIndirectHTTPURL).getFile();
            } catch (MalformedURLException mfe) {
                Toolbox.printStackTraceIfDebugMode(mfe);
                return null;
            }
        } else if (transportType.equals(ControllerConstants2.sourceIndirectHttps)) {
            try {
                return new URLex(partnerProfile.sIndirectHTTPSURL).getFile();
            } catch (MalformedURLException mfe) {
                Toolbox.printStackTraceIfDebugMode(mfe);
                return null;
            }
        } else if (transportType.equals(ControllerConstants2.sourceMqSeries)) {
            return partnerProfile.sMQChannel;
        } else if (transportType.equals(ControllerConstants2.sourceJms)){
            return partnerProfile.sJMSQueue;
        } else if (transportType.equals(ControllerConstants2.sourceFileSystem)) {
            return partnerProfile.sFileSystemDirectory;
        } else {
            return null;
        }
    }

    /**
     * @param pollTime long
     */
    public void setPollTime(long pollTime) {
        this.pollTime = pollTime;
    }

    public long getPollTime() {
        return pollTime;
    }

    /**
     * @param pollInterval int
     */
    public void setPollInterval(int pollInterval) {
        this.pollInterval = pollInterval;
    }

    public int getPollInterval() {
        return pollInterval;
    }

    /**
     * @param active boolean
     */
    public void setActive(boolean active) {
        this.active = active;
    }

    public boolean isActive() {
        return active;
    }

    /**
     * Returns the partner id without its two-character prefix.
     */
    public String getPartnerIdSuffix() {
        // Drops the first two characters of the partner id, so "01ABC" gives "ABC". An id shorter
        // than two characters throws StringIndexOutOfBoundsException.
        return partnerProfile.sPartnerId.substring(2);
    }

    /**
     * Specifies whether to use the fall back transport if the preferred
     * transport is not available.
     * @param fallbackEnabled boolean
     */
    public void setFallbackEnabled(boolean fallbackEnabled) {
        this.fallbackEnabled = fallbackEnabled;
    }

    /**
     * Tells whether to use the fall back transport if the preferred
     * transport is not available.
     * @return boolean
     */
    public boolean isFallbackEnabled() {
        return fallbackEnabled;
    }

    /**
     * Specifies whether to sign the documents sent to this partner.
     * @param signed java.lang.String
     */
    public void setSigned(String signed) {
        // Only "1" turns signing on. Any other string turns it off on the shared securityLevel.
        if (signed.equals("1")) {
            securityLevel.setSigned();
        } else {
            securityLevel.turnOffSigned();
        }
    }

    /**
     * Specifies whether to encrypt the documents sent to this partner.
     * @param encrypted java.lang.String
     */
    public void setEncrypted(String encrypted) {
        if (encrypted.equals("1")) {
            securityLevel.setEncrypted();
        } else {
            securityLevel.turnOffEncrypted();
        }
    }

    /**
     * Tells whether the documents sent to this partner should be encrypted.
     * @return boolean
     */
    public boolean isEncrypted() {
        return securityLevel.isEncrypted();
    }

    /**
     * Tells whether the documents sent to this partner should be signed.
     * @return boolean
     */
    public boolean isSigned() {
        return securityLevel.isSigned();
    }

    /**
     * Returns the SecurityLevel object for the current security settings.
     * @return com.elronor.cybervan.api.SecurityLevel
     */
    public SecurityLevel getSecurityLevel() {
        return securityLevel;
    }

    /**
     * Sets the priority with which documents are sent out to this partner.
     */
    public void setPriority(String priority) {
        try {
            // Text that cannot be parsed keeps the previous priority. For example, "3" sets
            // priority 3, which then rules out direct delivery.
            this.priority = Integer.valueOf(priority).intValue();
        } catch (NumberFormatException nfe) {
            // if unparseable, we'll just leave priority unset
        }
    }

    /**
     * Determines whether a document may be sent directly from the client with no
     * packaging.
     */
    public boolean isDirectDelivery() {
        // Only when both transportType and securityLevel are present can the rule below be
        // checked.
        if (transportType == null || securityLevel == null) {
            return false;
        }
        // True for FTP, MQ, JMS or file-system partners with no signing, no encryption, priority 0
        // and no receipt request. An FTP partner meeting all of these gives true, and turning
        // signing on makes it false.
        return ((transportType.equals(ControllerConstants2.sourceFtp) ||
                transportType.equals(ControllerConstants2.sourceMqSeries)) ||
                transportType.equals(ControllerConstants2.sourceJms) ||
                transportType.equals(ControllerConstants2.sourceFileSystem)) &&
                !securityLevel.isSigned() && !securityLevel.isEncrypted() && priority == 0 && !receiptRequested;
    }

    /**
     * Returns the priority with which documents are sent out to this partner.
     */
    public int getPriority() {
        return priority;
    }

    /**
     * Sets the signature algorithm for signing documents
     * sent to this partner.
     */
    public void setSignatureAlgorithm(String algorithm) {
        // Names are matched exactly and case-sensitively. An unmatched name leaves
        // signatureAlgorithm as it was.
        if (algorithm.equals("MAC")) {
            signatureAlgorithm = AlgorithmIdentifier.hmacSha1;
        } else if (algorithm.equals("MD2")) {
            signatureAlgorithm = AlgorithmIdentifier.md2;
        } else if (algorithm.equals("MD4")) {
            signatureAlgorithm = AlgorithmIdentifier.md4;
        } else if (algorithm.equals("MD5")) {
            signatureAlgorithm = AlgorithmIdentifier.md5;
        } else if (algorithm.equals("SHA1")) {
            signatureAlgorithm = AlgorithmIdentifier.sha1;
        } else if (algorithm.equals("MD2_WITH_RSA_ENCRYPTION")) {
            signatureAlgorithm = AlgorithmIdentifier.md2WithRSAEncryption;
        } else if (algorithm.equals("MD4_WITH_RSA_ENCRYPTION")) {
            signatureAlgorithm = AlgorithmIdentifier.md4WithRSAEncryption;
        } else if (algorithm.equals("MD5_WITH_RSA_ENCRYPTION")) {
            signatureAlgorithm = AlgorithmIdentifier.md5WithRSAEncryption;
        } else if (algorithm.equals("SHA1_WITH_RSA_ENCRYPTION")) {
            signatureAlgorithm = AlgorithmIdentifier.sha1WithRSAEncryption;
        } else if (algorithm.equals("SHA1_WITH_RSA_SIGNATURE")) {
            signatureAlgorithm = AlgorithmIdentifier.sha1WithRSASignature;
        }
    }

    /**
     * Gets the signature algorithm for signing documents
     * sent to this partner.
     */
    public AlgorithmIdentifier getSignatureAlgorithm() {
        return signatureAlgorithm;
    }

    /**
     * Gets the algorithm used to encrypt documents sent to this partner.
     */
    public AlgorithmIdentifier getEncryptionAlgorithm() {
        return encryptionAlgorithm;
    }

    /**
     * Sets the algorithm used to encrypt documents sent to this partner.
     * @param algorithm java.lang.String
     */
    public void setEncryptionAlgorithm(String algorithm) {
        if (algorithm.equals("RC2")) {
            encryptionAlgorithm = AlgorithmIdentifier.rc2_CBC;
        } else if (algorithm.equals("RC4")) {
            encryptionAlgorithm = AlgorithmIdentifier.rc4;
        } else if (algorithm.equals("DES")) {
            encryptionAlgorithm = AlgorithmIdentifier.des_CBC;
        } else if (algorithm.equals("TRIPLE_DES")) {
            encryptionAlgorithm = AlgorithmIdentifier.des_EDE3_CBC;
        } else {
            // An unknown name only prints a localized message, and encryptionAlgorithm keeps its
            // previous value.
            System.out.println(ORMStrUtil.formatMessage(ORMLib.getText("cyc_id_2_5"), ORMUtil.getLocale(), algorithm));
        }
    }

    /**
     * Specifies the retry limit set for this partner.
     * @param retryLimit java.lang.String
     */
    public void setRetryLimit(String retryLimit) {
        // Unlike setPriority and setPort, non-numeric text throws NumberFormatException to the
        // caller.
        this.retryLimit = Integer.parseInt(retryLimit);
    }

    /**
     * Tells the retry limit set for this partner.
     * @return int
     */
    public int getRetryLimit() {
        return retryLimit;
    }

    /**
     * Sets the remote access method used to send data to this partner.
     * @param transportType java.lang.String
     */
    public void setTransportType(String transportType) {
        this.transportType = transportType;
    }

    /**
     * Returns the host used by the current transport of this partner.
     * @param owner com.elronor.cybervan.controller.Company
     * @return java.lang.String
     */
    public String getTransportHost(Company owner) {
        // HTTP and HTTPS share the same host field. The indirect transports parse the host from
        // their URL, and a malformed URL gives an empty string rather than null. JMS returns the
        // JNDI URL.
        if (transportType == null) {
            return null;
        } else if (transportType.equals(ControllerConstants2.sourceEmail)) {
            return partnerProfile.sSMTPHost;
        } else if (transportType.equals(ControllerConstants2.sourceFtp)) {
            return partnerProfile.sFTPHost;
        } else if (transportType.equals(ControllerConstants2.sourceHttp)) {
            return partnerProfile.sHTTPHost;
        } else if (transportType.equals(ControllerConstants2.sourceHttps)) {
            return partnerProfile.sHTTPHost;
        } else if (transportType.equals(ControllerConstants2.sourceIndirectHttp)) {
            try {
                return new URLex(partnerProfile.sIndirectHTTPURL).getHost();
            } catch (MalformedURLException mfe) {
                Toolbox.printStackTraceIfDebugMode(mfe);
                return "";
            }
        } else if (transportType.equals(ControllerConstants2.sourceIndirectHttps)) {
            try {
                return new URLex(partnerProfile.sIndirectHTTPSURL).getHost();
            } catch (MalformedURLException mfe) {
                Toolbox.printStackTraceIfDebugMode(mfe);
                return "";
            }
        } else if (transportType.equals(ControllerConstants2.sourceMqSeries)) {
            return partnerProfile.sMQHost;
        } else if (transportType.equals(ControllerConstants2.sourceJms)) {
            return partnerProfile.sJMSJNDIURL;
        } else {
            return null;
        }
    }

    /**
     * Gets the remote access method used to send data to this partner.
     * @return java.lang.String
     */
    public String getTransportType() {
        return transportType;
    }

    public ConnectionInterface getConnection(Company parent) {
        if (transportType == null) {
            return null;
        }
        // A null transport gives null. Otherwise the outbound connection for the current transport
        // comes from ControllerDb.
        return ControllerDb.getOutboundConnection(transportType, this, parent, false);
    }

    /**
     * Sets the event sink for this partner.
     */
    public void setEventSink(Schedule event) {
        // Replaces any earlier sinks, so after this call the vector holds exactly the given
        // Schedule.
        eventSinks.removeAllElements();
        eventSinks.addElement(event);
    }

    /**
     * Gets the event sinks for this partner.
     */
    public Vector getEventSinks() {
        return eventSinks;
    }

    /**
     * Sets whether this partner wants the event sink files to be deleted after
     * the file has been sent to this partner.
     * @param deleteAfterSend boolean
     */
    public void setDeleteAfterSend(boolean deleteAfterSend) {
        this.deleteAfterSend = deleteAfterSend;
    }

    /**
     * Gets whether this partner wants the event sink files to be deleted after
     * the file has been sent to this partner.
     * @return boolean
     */
    public boolean isDeleteAfterSend() {
        return deleteAfterSend;
    }
    /**
     * Specifies whether outbound documents to be sent to this partner are encapsulated with a
     * business protocol.
     * @param enabled boolean
     */
    public void setPackagingEnabled(boolean enabled) {
        packagingEnabled = enabled;
    }

    /**
     * Tells whether outbound documents to be sent to this partner should be
     * encapsulated with a business protocol.
     * @return boolean
     */
    public boolean isPackagingEnabled() {
        return packagingEnabled;
    }

    /**
     * @param autoReply boolean
     */
    public void setAutoReply(boolean autoReply) {
        this.autoReply = autoReply;
    }

    public boolean isAutoReply() {
        return autoReply;
    }

    public boolean isPartnerChanged() {
        return partnerChanged;
    }

    /**
     * @param changed boolean
     */
    public void setPartnerChanged(boolean changed) {
        partnerChanged = changed;
    }

    public void setPath(String service, String path) {
        // An unrecognized service name is ignored, and no path is stored for it.
        if (service.equals(ControllerConstants2.sourceFtp)) {
            ftpDirectory = path;
        } else if (service.equals(ControllerConstants2.sourceHttp)) {
            httpUri = path;
        } else if (service.equals(ControllerConstants2.sourceHttps)) {
            sslUri = path;
        } else if (service.equals(ControllerConstants2.sourceIndirectHttp)) {
            httpUri = path;
        } else if (service.equals(ControllerConstants2.sourceIndirectHttps)) {
            sslUri = path;
        }
    }

    public String getPath(String service) {
        if (service.equals(ControllerConstants2.sourceFtp)) {
            return ftpDirectory;
        } else if (service.equals(ControllerConstants2.sourceHttp)) {
            return httpUri;
        } else if (service.equals(ControllerConstants2.sourceHttps)) {
            return sslUri;
        } else if (service.equals(ControllerConstants2.sourceIndirectHttp)) {
            return httpUri;
        } else if (service.equals(ControllerConstants2.sourceIndirectHttps)) {
            return sslUri;
        } else {
            return null;
        }
    }

    public void setPort(String service, String portString) {
        int myPort = 0;
        try {
            // Text that cannot be parsed becomes port 0 and is still stored, so "abc" overwrites
            // the service's port with 0.
            myPort = Integer.valueOf(portString).intValue();
        } catch (NumberFormatException nfe) {
            Toolbox.printStackTraceIfDebugMode(nfe);
        }
        setPort(service, myPort);
    }

    public void setPort(String service, int port) {
        // An unrecognized service name is ignored. getPort returns 0 for such a name.
        if (service.equals(ControllerConstants2.sourceFtp)) {
            ftpPort = port;
        } else if (service.equals(ControllerConstants2.sourceHttp)) {
            httpPort = port;
        } else if (service.equals(ControllerConstants2.sourceHttps)) {
            sslPort = port;
        } else if (service.equals(ControllerConstants2.sourceIndirectHttp)) {
            httpPort = port;
        } else if (service.equals(ControllerConstants2.sourceIndirectHttps)) {
            sslPort = port;
        }
    }

    public int getPort(String service) {
        if (service.equals(ControllerConstants2.sourceFtp)) {
            return ftpPort;
        } else if (service.equals(ControllerConstants2.sourceHttp)) {
            return httpPort;
        } else if (service.equals(ControllerConstants2.sourceHttps)) {
            return sslPort;
        } else if (service.equals(ControllerConstants2.sourceIndirectHttp)) {
            return httpPort;
        } else if (service.equals(ControllerConstants2.sourceIndirectHttps)) {
            return sslPort;
        } else {
            return 0;
        }
    }

    public void setRemoteAlias(String alias) {
        remoteAlias = alias;
    }

    public String getRemoteAlias() {
        return remoteAlias;
    }

    public void setRemoteDescription(String aliasDescription) {
        remoteDescription = aliasDescription;
    }

    public String getRemoteDescription() {
        return remoteDescription;
    }

    /**
     * @return int
     */
    public int getThreadCount() {
        return threadCount;
    }

    /**
     * @param threadCount java.lang.String
     */
    public void setThreadCount(String threadCount, boolean onServer) {
        // Null or blank text leaves the thread count unchanged. Non-numeric text throws
        // NumberFormatException from Integer.valueOf.
        if (threadCount != null && threadCount.trim().length() > 0)
        {
            setThreadCount(Integer.valueOf(threadCount).intValue(), onServer);
        }
    }

    /**
     * @param threadCount int
     */
    public void setThreadCount(int threadCount, boolean onServer) {
        this.threadCount = threadCount;
    }

    /**
     * @return int
     */
    public int getMaxConcurrent() {
        return maxConcurrent;
    }

    /**
     * @param max java.lang.String
     */
    public void setMaxConcurrent(String max) {
        int myMax = 0;
        try {
            // Text that cannot be parsed stores 0 as the maximum, after a debug-mode trace.
            myMax = Integer.valueOf(max).intValue();
        } catch (NumberFormatException nfe) {
            Toolbox.printStackTraceIfDebugMode(nfe);
        }
        setMaxConcurrent(myMax);
    }

    /**
     * @param max int
     */
    public void setMaxConcurrent(int max) {
        maxConcurrent = max;
    }

    /**
     * @param min java.lang.String
     */
    public void setMinConcurrent(String min) {
        int myMin = 0;

        try {
            // Text that cannot be parsed stores 0 as the minimum, after a debug-mode trace.
            myMin = Integer.valueOf(min).intValue();
        } catch (NumberFormatException nfe) {
            Toolbox.printStackTraceIfDebugMode(nfe);
        }

        setMinConcurrent(myMin);
    }

    /**
     * @param min int
     */
    public void setMinConcurrent(int min) {
        minConcurrent = min;
    }

    /**
     * @return int
     */
    public int getMinConcurrent() {
        return minConcurrent;
    }

    /**
     * @param docName java.lang.String
     */
    public void addDocumentName(String docName) {
        documentNames.addElement(docName);
    }

    public void clearDocumentList() {
        // A new vector replaces the old one rather than clearing it. A vector obtained earlier
        // from getDocumentList keeps its old names.
        documentNames = new Vector();
    }

    /**
     * @return Vector
     */
    public Vector getDocumentList() {
        return documentNames;
    }

    /**
     * Returns MD5 digests of the partner's certificate encodings, in the order primary, secondary,
     * then additional. It returns null when there is no certificate at all.
     */
    byte[][] getSslFingerPrints2() throws java.lang.SecurityException, CertificateEncodingException {

        byte[][] rval = null;

        // load the ssl certificates from the certificate store if not loaded yet
        if (getSecondaryCertificate() == null) {
            // A missing secondary certificate triggers loading this partner's certificates from
            // the store by partner id before any digest is taken.
            CertificateHelper.populatePartnerCertificates(this, getId());
        }

        // The secondary certificate is added only when a primary exists. With no primary, only the
        // additional certificates contribute digests.
        Vector fingerPrint = new Vector();
        byte[] digest = null;
        CrossworksCertificate primaryCert = getPrimaryCertificate();
        if (primaryCert != null) {
            digest = com.elronor.crossworks.CryptoUtil.digest("MD5", primaryCert.getEncoded());
            fingerPrint.addElement(digest);
            if (DebugFlags.isEnabled(DebugFlags.DEBUG_SSL)) System.out.println("[debugssl] getSslFingerPrints() fingerprint: "
            + ByteUtil.bytesToHex(digest));
            // only add secondaryCert fingerPrint if the secondaryCert is different from primaryCert;
            if (!SecurityHelper.isDualKeyUsage(primaryCert)) {
                CrossworksCertificate secondaryCert = getSecondaryCertificate();
                if (secondaryCert != null) {
                    digest = com.elronor.crossworks.CryptoUtil.digest("MD5", secondaryCert.getEncoded());
                    fingerPrint.addElement(digest);
                    if (DebugFlags.isEnabled(DebugFlags.DEBUG_SSL)) System.out.println("[debugssl] getSslFingerPrints() fingerprint: "
                    + ByteUtil.bytesToHex(digest));
                }
            }
        }

        // Every additional certificate contributes a digest, with no duplicate check against the
        // primary or secondary.
        Vector additionalCertificates = this.getAdditionalCertificates();
        int size = additionalCertificates.size();
        for (int i = 0; i < size; i++) {
            digest = com.elronor.crossworks.CryptoUtil.digest("MD5",
                    ((CrossworksCertificate)additionalCertificates.elementAt(i)).getEncoded());
            fingerPrint.addElement(digest);
        }

        size = fingerPrint.size();

        // No digests yields null rather than an empty array.
        if (size > 0) {
            rval = new byte[size][];

            for (int t = 0; t < size; t++) {
                rval[t] = (byte[])fingerPrint.elementAt(t);
                if (DebugFlags.isEnabled(DebugFlags.DEBUG_SSL))
                    System.out.println("[debugssl] getSslFingerPrints() fingerprint: "
                + ByteUtil.bytesToHex(rval[t]));
            }
        }

        return rval;
    }


    private boolean isTransportMissing(PartnerProfileMapper mapper) {
        // A profile with no transports at all, or a partner with no current transport, counts as
        // not missing, so updateProfile leaves transportType alone.
        if (!mapper.hasTransports() || transportType == null) return false;

        // Email counts as present with either form of SMTP transport. HTTP and HTTPS check the CI
        // transports, while the indirect transports check the plain HTTP transports. For example,
        // an HTTP partner whose new profile has no HTTP CI transport returns true.
        boolean hasSmtp = (mapper.getSmtpTransportCi() != null ||
                mapper.getSmtpTransport() != null);

        if (transportType.equals(ControllerConstants2.sourceEmail) &&
                !hasSmtp) {
            return true;
        } else if (transportType.equals(ControllerConstants2.sourceFtp) &&
                mapper.getFtpTransport() == null) {
            return true;
        } else if (transportType.equals(ControllerConstants2.sourceHttp) &&
                mapper.getHttpTransportCi() == null) {
            return true;
        } else if (transportType.equals(ControllerConstants2.sourceHttps) &&
                mapper.getSecureHttpTransportCi() == null) {
            return true;
        } else if (transportType.equals(ControllerConstants2.sourceIndirectHttp)
                && mapper.getHttpTransport() == null) {
            return true;
        } else if (transportType.equals(ControllerConstants2.sourceIndirectHttps)
                && mapper.getSecureHttpTransport() == null) {
            return true;
        } else if (transportType.equals(ControllerConstants2.sourceMqSeries) &&
                mapper.getMqSeriesTransport() == null) {
            return true;
        } else if (transportType.equals(ControllerConstants2.sourceJms) &&
                mapper.getJmsTransport() == null) {
            return true;
        } else if (transportType.equals(ControllerConstants2.sourceFileSystem) &&
                mapper.getFileTransport() == null) {
            return true;
        }
        return false;
    }

    private static void markDebugStart(String key) {
        // Prints the key and records its start time only when outbound debugging is enabled.
        // Otherwise nothing happens.
        if (DebugFlags.isEnabled(DebugFlags.DEBUG_OUTBOUND)) {
            System.out.println("[DEBUG OUTBOUND] ---->> " + key);
            debugTimes.put(key, new Long(System.currentTimeMillis()));
        }
    }
}
