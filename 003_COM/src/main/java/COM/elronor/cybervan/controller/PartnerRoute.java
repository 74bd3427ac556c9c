/*
 * Keeps one trading partner's outbound route: a queue of packaged documents, the chosen transport,
 * its security level and certificates, and the profile values that give addresses, hosts and
 * credentials. A document is either handed to a waiting exchange servlet for the partner's session
 * or appended to the queue, and each queue change is mirrored in the OutboundRegistry for this
 * route. All queue access locks the queuedDocuments vector. Packaging stamps routing and security
 * data onto an InterchangeDocument, then either wraps it unchanged when canSendDirect allows or
 * runs it through DocumentPackager with routing headers and a "receiver;sender" subject. Incoming
 * profile documents are deserialized under a class filter, merged into the current profile,
 * stored, and their certificates imported.
 */
package com.elronor.cybervan.controller;

import COM.ralnodex.cybervan.controller.PartnerProfile;

import com.elronor.I18n.ORMLib;
import com.elronor.I18n.ORMStrUtil;
import com.elronor.I18n.ORMUtil;
import com.elronor.crossworks.AlgorithmIdentifier;
import com.elronor.crossworks.CryptoUtil;
import com.elronor.crossworks.x509.CrossworksCertificate;
import com.elronor.cybervan.api.EventConstants;
import com.elronor.cybervan.api.IntegrationDocument;
import com.elronor.cybervan.api.SecurityLevel;
import com.elronor.cybervan.db.DbConstants;
import com.elronor.cybervan.helper.SecurityHelper;
import com.elronor.cybervan.helper.Toolbox;
import com.elronor.cybervan.util.DebugFlags;
import com.elronor.packager.DocumentPackager;
import com.elronor.packager.PackagerException;
import com.elronor.packager.framework.DocumentAccessException;
import com.elronor.packaging.DocumentFactory;
import com.elronor.packaging.PackagingDocument;
import com.elronor.transport.ConnectionInterface;
import com.elronor.transport.http.HTTPSClient;
import com.elronor.transport.http.servlet.Exchange;
import com.elronor.transport.http.servlet.ExchangeCleanup;
import com.elronor.util.StringUtil;
import com.elronor.util.URLex;
import com.elronor.util.VirtualData;
import com.elronor.util.VirtualDataInputStream;
import com.elronor.util.codec.Base64;

import java.io.IOException;
import java.io.InputStream;
import java.io.InvalidClassException;
import java.io.ObjectInputStream;
import java.io.ObjectStreamClass;
import java.net.MalformedURLException;
import java.util.Hashtable;
import java.util.Vector;

public class PartnerRoute extends CompanyBase implements DbConstants {

    // a list of PackagingDocument
    private Vector queuedDocuments = new Vector();
    /**
     * Set only by setOnHold; while true, canSendDirect returns false, so every document goes
     * through full packaging.
     */
    private boolean onHold;
    private boolean receiptRequested = false;
    private long startTime;
    private int retryCount;
    private boolean bypass;
    /**
     * Null means no transport is chosen: address, host, directory, user and password getters then
     * return null, openConnection returns null, and packageDocument throws.
     */
    private String transport = null;
    /**
     * Created here and never reassigned; setSigned and setEncrypted change it in place, and the
     * two-argument packageDocument overload reads it.
     */
    private SecurityLevel securityLevel = new SecurityLevel();
    private boolean fastPath = false;
    private boolean bypassRouting = false;
    private int interval;
    private AlgorithmIdentifier cipher;
    private AlgorithmIdentifier digest;
    private Vector handlers = new Vector();
    private boolean synchronous;
    private boolean autoSend = true;
    private boolean ackRequired;
    private String ftpPath;
    private int ftpPort;
    private String httpPath;
    private int httpPort;
    private String httpsPath;
    private int httpsPort;
    private String label;
    private String note;
    private boolean trusted;
    private int sequenceNumber;
    private int priority;
    private int mode;
    /**
     * Static, so every route shares it; logDebug records the latest time per prefix string.
     */
    private static Hashtable debugTimestamps = new Hashtable();
    private boolean ready;
    private int errorCount;
    /**
     * Held in milliseconds; setTimeout takes minutes.
     */
    private long timeout;

    /**
     * A null controller leaves the inherited handler unset and the handlers list empty; otherwise
     * the list holds only the controller's handler.
     */
    public PartnerRoute(Company controller) {
        if (controller != null) {
            handler = controller.handler;
            setHandler(handler);
        }
    }

    /**
     * The submission is logged first, before any delivery attempt. A document with no session id,
     * or whose session has no live exchange servlet, goes straight to the queue.
     */
    public void deliverDocument(Company controller, PackagingDocument doc, boolean debug) throws ControllerException {
        DocumentDispatcher.logDocumentSubmitted(controller, EventConstants.SOURCE_PARTNER, doc, DocumentUtils.currentDate(), debug);
        String clientId = doc.getSessionId();
        Exchange servlet = null;
        if (!StringUtil.isNullEmptyOrBlank(clientId)) {
            servlet = ExchangeCleanup.getExchangeServlet(clientId);
        }
        if (servlet != null) {
            // The flag separates the two ways the try can fail: if sendReply throws, the reply
            // never went out and the document is queued for a later attempt; if the delivery log
            // throws after a good reply, replied is true and the document is not queued again.
            boolean replied = false;
            try {
                servlet.sendReply(doc);
                replied = true;
                DocumentDispatcher.logDocumentDelivery(controller, doc, doc.getTransport(), false, false, debug);
            } catch (Exception e) {
                Toolbox.printStackTraceIfDebugMode(e);
                if (!replied) {
                    // The queue add and the registry entry happen under the same lock, so other
                    // threads never see one without the other.
                    synchronized (queuedDocuments) {
                        queuedDocuments.addElement(doc);
                        OutboundRegistry.getInstance(this).registerDocument(doc);
                    }
                }
            }
            servlet = null;
        } else {
            synchronized (queuedDocuments) {
                queuedDocuments.addElement(doc);
                OutboundRegistry.getInstance(this).registerDocument(doc);
            }
        }
    }

    /**
     * With addToBack false the document goes to the head of the queue and no receipt event is
     * logged; only the back insert logs receipt.
     */
    public void enqueueDocument(Company controller, PackagingDocument doc, boolean addToBack) throws ControllerException {
        // add the document to the queue of documents
        // and register it
        if (addToBack) {
            synchronized (queuedDocuments) {
                queuedDocuments.addElement(doc);
                OutboundRegistry.getInstance(this).registerDocument(doc);
            }
            DocumentDispatcher.logDocumentReceipt(controller, EventConstants.SOURCE_PARTNER, doc, DocumentUtils.currentDate());
        } else {
            synchronized (queuedDocuments) {
                queuedDocuments.insertElementAt(doc, 0);
                OutboundRegistry.getInstance(this).registerDocument(doc);
            }
        }
    }

    /**
     * Locks this route, not the queue, so two batch calls cannot interleave, while each single
     * insert still takes the queue lock inside enqueueDocument.
     */
    public synchronized void enqueueDocuments(Company controller, Vector props, boolean addToBack) throws ControllerException {
        int N = props.size();
        if (addToBack) {
            for (int i = 0; i < N; i++) {
                enqueueDocument(controller, (PackagingDocument) props.elementAt(i), addToBack);
            }
        } else {
            // Front inserts walk the batch backwards so it keeps its order: for [A, B, C], C goes
            // to index 0, then B, then A, giving [A, B, C, ...].
            for (int i = N - 1; i >= 0; i--) {
                enqueueDocument(controller, (PackagingDocument) props.elementAt(i), addToBack);
            }
        }
    }

    /**
     * Drops and unregisters every queued document whose sender id equals the controller's company
     * id. A null sender id on a queued document throws NullPointerException.
     */
    public void removeDocumentsFor(Company controller) throws DocumentAccessException {
        synchronized (queuedDocuments) {
            PackagingDocument props = null;
            int len = queuedDocuments.size();
            String companyId = controller.getCompanyId();
            // Walking from the end means a removal only shifts elements already checked, so no
            // index is skipped.
            for (int i = len - 1; i >= 0; i--) {
                props = (PackagingDocument) queuedDocuments.elementAt(i);
                if (props.getSenderId().equals(companyId)) {
                    queuedDocuments.removeElementAt(i);
                    OutboundRegistry.getInstance(this).unregisterDocument(props);
                }
            }
            props = null;
        }
    }

    /**
     * Uses this route's own security level; the three-argument overload lets a caller pass a
     * different one.
     */
    public PackagingDocument packageDocument(Company controller, InterchangeDocument document) throws DocumentAccessException, PackagerException {
        return packageDocument(controller, document, securityLevel);
    }

    /**
     * Changes the given InterchangeDocument in place before packaging, so the caller's object
     * keeps the receiver id, addresses, security flags and partner set here.
     */
    public PackagingDocument packageDocument(Company companyController, InterchangeDocument document, SecurityLevel securityLevel) throws DocumentAccessException, PackagerException {
        if (this.transport == null) {
            throw new DocumentAccessException("Transport is null", new Throwable());
        }

        PackagingDocument rv = null;
        logDebug("Partner.packageDocument");
        document.getReceiverId().setEDIId(getCompanyId());
        document.setAlternateAddress(getAddress());
        // The receiver address comes from the company controller's routing decision for this
        // partner, not from the profile.
        document.setReceiverAddress(companyController.resolveRoutingTarget(this));

        // the signed and encrypted flags come from the security level
        document.setEncrypted(securityLevel.isEncrypted());
        document.setSigned(securityLevel.isSigned());
        document.setPartner(this);
        // Plain transports with no security, routing bypass or hold wrap the document as is and
        // skip DocumentPackager, the working-document flags, the fingerprint and the backup copy.
        if (canSendDirect()) {
            rv = new PackagingDocument(document);
        } else {
            // The packager path goes through createPackagingDocument, which ends in
            // packageWithFactory.
            PackagingDocument docProps = createPackagingDocument(companyController, document);
            if (docProps != null) {
                // For RosettaNet 1.1 and CIDX 1.1 documents the compressed flag is left alone; for
                // all others it follows the encryption setting.
                if (!docProps.getWorkingDocument().isRosettaNet11() && !docProps.getWorkingDocument().isCidx11()) {
                    docProps.getWorkingDocument().setCompressed(securityLevel.isEncrypted());
                }
                docProps.getWorkingDocument().setPartSigned(securityLevel.isSigned());
                // The transport size is the packaged data length, recorded after packaging so it
                // counts any signing or encryption.
                docProps.setTransportSize(docProps.getVirtualData().length());
                byte[] md = docProps.getDigest();
                if (md != null) {
                    // When the packaged document has a digest, its Base64 text without line
                    // endings is stored as the working document's fingerprint.
                    String fingerPrintStr = new String(Base64.encodeWithoutLineSuffix(md));
                    docProps.getWorkingDocument().setFingerprint(fingerPrintStr);
                }
            }
            // At trace level 1 or 2 a copy of the packaged bytes is stored under the document name
            // plus "_packaged"; a storage failure is printed only in debug mode and does not stop
            // the return.
            if (companyController.getTraceLevel() == 1 || companyController.getTraceLevel() == 2) {
                try {
                    BackupStorage.storeData(companyController, docProps.getVirtualData(), docProps.getName() + "_packaged", EventConstants.SOURCE_PACKAGER);
                } catch (DocumentAccessException e) {
                    Toolbox.printStackTraceIfDebugMode(e);
                }
            }
            rv = docProps;
        }
        return rv;
    }

    /**
     * The inbound document's receiver segment becomes the receipt request host, which
     * applyRoutingHeaders then uses as the HTTP or HTTPS Host header instead of the partner's
     * configured host.
     */
    public PackagingDocument packageReceipt(Company cc, PackagingDocument outDoc, PackagingDocument inDoc) throws DocumentAccessException, PackagerException {
        outDoc.setReceiptRequestHost(inDoc.getWorkingDocument().getReceiverSegment());
        return packageWithFactory(outDoc, new DocumentFactory());
    }

    /**
     * Marks this route as the partner again, then wraps the document and packages it through the
     * PackagingDocument overload.
     */
    private PackagingDocument createPackagingDocument(Company controller, InterchangeDocument document) throws DocumentAccessException, PackagerException {
        document.setPartner(this);
        return packageDocument(controller, new PackagingDocument(document));
    }

    /**
     * The company controller is not used; packaging depends only on the document and a new
     * DocumentFactory.
     */
    public PackagingDocument packageDocument(Company companyController, PackagingDocument doc) throws DocumentAccessException, PackagerException {
        return packageWithFactory(doc, new DocumentFactory());
    }

    /**
     * Each call builds a new DocumentPackager over the shared certificate store, so no packager
     * state carries over between documents.
     */
    private PackagingDocument packageWithFactory(PackagingDocument doc, DocumentFactory factory) throws DocumentAccessException, PackagerException {
        InterchangeDocument ntInterDoc = doc.getWorkingDocument();
        // A document addressed from a party to itself is refused with the localized
        // returned-message text before any packaging work.
        if (ntInterDoc.getSenderId().getId().equals(ntInterDoc.getReceiverId().getId())) {
            throw new PackagerException(Toolbox.getResourceBundle().getString("API_EVENT_RETURNED_MESSAGE"));
        }

        // Packaging security set on the working document overrides the packaging document's own
        // setting; without it the existing setting is kept.
        if (ntInterDoc.getPackagingSecurity() != null) {
            doc.setPackagingSecurity(ntInterDoc.getPackagingSecurity());
        }
        doc.setPackagingMode();
        DocumentPackager packager = new DocumentPackager(factory, SecurityHelper.getCertificateStore());
        if (DebugFlags.isEnabled(2048)) {
            System.out.println("[debug_outbound] packaging type = " + doc.getPackagingType());
            System.out.println("[debug_outbound] document type =  " + doc.getWorkingDocument().getType().getType());
        }
        // Headers must be overridden before packager.packageDocument runs, since that call uses
        // them.
        applyRoutingHeaders(doc);
        // Each id falls back from the true id to the plain id and then to NA_LIT, so the subject
        // always has two parts. Example: true receiver empty, receiver "R1", true sender "S9"
        // gives "R1;S9".
        String trueReceiverId = doc.getTrueReceiverId();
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
        doc.setOverrideSubjectHeader(new StringBuffer().append(trueReceiverId).append(";").append(trueSenderId).toString());
        return (PackagingDocument) packager.packageDocument(doc);
    }

    /**
     * Picks the header from the working document's content type name: "To" for email or "SMTP",
     * "Host" for the HTTP kinds. Any other type gets no override.
     */
    private void applyRoutingHeaders(PackagingDocument doc) throws DocumentAccessException {
        String addressType = doc.getWorkingDocument().getContentTypeName();
        if (addressType.equals(ControllerConstants.emailSource) || addressType.equals("SMTP")) {
            doc.overrideHeader("To", doc.getRecipientAddress());
        } else if (addressType.equals(ControllerConstants.httpSource)) {
            // A receipt request host set by packageReceipt wins over the partner's configured
            // host, so a receipt goes back to the host named in the inbound document.
            if (doc.getReceiptRequestHost() != null) {
                doc.overrideHeader("Host", doc.getReceiptRequestHost());
            } else {
                doc.overrideHeader("Host", getHttpHost());
            }
        } else if (addressType.equals(ControllerConstants.httpsSource)) {
            if (doc.getReceiptRequestHost() != null) {
                doc.overrideHeader("Host", doc.getReceiptRequestHost());
            } else {
                doc.overrideHeader("Host", getHttpsHost());
            }
        } else if (addressType.equals(ControllerConstants.indirectHttpSource)) {
            doc.overrideHeader("Host", getIndirectHttpHost());
        } else if (addressType.equals(ControllerConstants.indirectHttpsSource)) {
            doc.overrideHeader("Host", getIndirectHttpsHost());
        }
    }

    public void setReady(boolean value) {
        ready = value;
    }

    public boolean isReady() {
        return ready;
    }

    public void setErrorCount(int count) {
        errorCount = count;
    }

    /**
     * minutes * 60 is int arithmetic, then widened to long by 1000L; for example 5 gives 300000
     * milliseconds.
     */
    public void setTimeout(int minutes) {
        //store the value in milliseconds
        timeout = minutes * 60 * 1000L;
    }

    public long getTimeout() {
        return timeout;
    }

    public int getErrorCount() {
        return errorCount;
    }

    /**
     * Wakes anything blocked on a queued document's wait state; the documents stay in the queue.
     */
    public void releaseWaiters() {
        synchronized (queuedDocuments) {
            PackagingDocument doc = null;
            int len = queuedDocuments.size();
            for (int i = 0; i < len; i++) {
                doc = (PackagingDocument) queuedDocuments.elementAt(i);
                if (doc != null) {
                    doc.getWaitState().release();
                }
            }
            doc = null;
        }
    }

    /**
     * Returns a new vector of the queued documents that are waiting at this moment; later queue
     * changes do not affect it. The controller id is not used to filter.
     */
    public Vector findWaitingDocuments(String controllerId) {
        Vector documents = new Vector();
        synchronized (queuedDocuments) {
            PackagingDocument doc = null;
            int len = queuedDocuments.size();
            for (int i = 0; i < len; i++) {
                doc = (PackagingDocument) queuedDocuments.elementAt(i);
                if (doc != null) {
                    if (doc.getWaitState().isWaiting()) {
                        documents.addElement(doc);
                    }
                }
            }
            doc = null;
        }
        return documents;
    }

    /**
     * Moves the matching documents out of the queue in queue order. Unlike removeDocumentsFor, it
     * does not unregister them from the OutboundRegistry.
     */
    public Vector takeDocumentsBySender(String controllerId) throws DocumentAccessException {
        PackagingDocument doc = null;
        Vector documents = new Vector();
        synchronized (queuedDocuments) {
            int len = queuedDocuments.size();
            // An id starting with two spaces is matched without its first two characters against
            // each sender id also cut by two. Example: "  ABC" becomes "ABC" and matches a sender
            // id "XXABC".
            if (controllerId.startsWith("  ")) {
                controllerId = controllerId.substring(2);
                for (int i = 0; i < len; i++) {
                    doc = (PackagingDocument) queuedDocuments.elementAt(i);
                    if (doc.getSenderId().substring(2).equals(controllerId)) {
                        documents.addElement(doc);
                        queuedDocuments.removeElementAt(i);
                        // After a removal the next element slides into slot i; lowering len and i
                        // keeps the loop on that element and inside the new size.
                        --len;
                        // stay on the element that moved into this slot
                        i--;
                    }
                }
            } else {
                for (int i = 0; i < len; i++) {
                    doc = (PackagingDocument) queuedDocuments.elementAt(i);
                    if (doc != null) {
                        if (doc.getSenderId().equals(controllerId)) {
                            documents.addElement(doc);
                            queuedDocuments.removeElementAt(i);
                            --len;
                            // stay on the element that moved into this slot
                            i--;
                        }
                    }
                }
            }
        }
        doc = null;
        return documents;
    }

    /**
     * The serialized profile is read from the working data that PartnerProfileWriter builds over
     * the document. Any failure in the steps below logs event 7008 and skips the rest, so a
     * failure after the profile swap leaves the new profile in memory.
     */
    public void applyProfileFrom(Company companyController, PackagingDocument document, boolean originating) {
        try {
            VirtualData data = document.getVirtualData();
            InterchangeDocument doc = new PartnerProfileWriter(companyController, data);
            VirtualDataInputStream vdis = new VirtualDataInputStream(doc.getData());
            // Only classes allowed by openProfileStream can be read from this stream.
            ObjectInputStream ois = openProfileStream(vdis);
            PartnerProfile profile = (PartnerProfile) ois.readObject();
            ois.close();
            ois = null;
            PartnerProfile oldProfile = partnerProfile;

            // keep the hosts already configured for this partner
            if (oldProfile.sHTTPHost != null && oldProfile.sHTTPHost.trim().length() > 0) {
                profile.sHTTPHost = oldProfile.sHTTPHost;
            }
            if (oldProfile.sSMTPHost != null && oldProfile.sSMTPHost.trim().length() > 0) {
                profile.sSMTPHost = oldProfile.sSMTPHost;
            }

            partnerProfile = profile;
            boolean reset = false;
            // Reset is set when the transport in use is turned off in the new profile. Example:
            // transport is the FTP source and bFTPEnabled is false, so event 6002 is logged and
            // the transport is cleared at the end.
            if (transport != null) {
                if (transport.equals(ControllerConstants.emailSource) && !profile.bEMailEnabled) {
                    reset = true;
                } else if (transport.equals(ControllerConstants.ftpSource) && !profile.bFTPEnabled) {
                    reset = true;
                } else if (transport.equals(ControllerConstants.httpSource) && !profile.bHTTPEnabled) {
                    reset = true;
                } else if (transport.equals(ControllerConstants.httpsSource) && !profile.bHTTPSEnabled) {
                    reset = true;
                } else if (transport.equals(ControllerConstants.indirectHttpSource) && !profile.bIndirectHTTPEnabled) {
                    reset = true;
                } else if (transport.equals(ControllerConstants.indirectHttpsSource) && !profile.bIndirectHTTPSEnabled) {
                    reset = true;
                } else if (transport.equals(ControllerConstants.mqSeriesSource) && !profile.bMQEnabled) {
                    reset = true;
                } else if (transport.equals(ControllerConstants.jmsSource) && !profile.bJMSEnabled) {
                    reset = true;
                } else if (transport.equals(ControllerConstants.fileSystemSource) && !profile.bFileSystemEnabled) {
                    reset = true;
                }
            }

            if (reset) {
                EventLogger.logEvent(companyController, this, EventConstants.SOURCE_PARTNER, "Partner", "updateProfile", transport, 6002, "Enable transport for this partner.", null, null, true);
            }

            // The profile is stored before certificates are imported, so a certificate failure
            // still leaves the stored profile updated.
            SystemDatabase.updateProfile(companyController, profile, null, document.getGlobalUniqueId(), DocumentUtils.currentDate(), originating);

            oldProfile = null;
            if (profile.encodedCertificates != null && profile.encodedCertificates.length > 0) {
                byte[] decoded = null;
                // Each entry is Base64 text, decoded to bytes and then to an X.509 certificate
                // before being handed to importCertificate.
                for (int i = 0; i < profile.encodedCertificates.length; i++) {
                    CrossworksCertificate x509 = new CrossworksCertificate();
                    decoded = Base64.decode(profile.encodedCertificates[i]);
                    CryptoUtil.fingerprint("SHA1", profile.encodedCertificates[i].getBytes(Toolbox.getEncodingName()));
                    x509.decode(decoded);
                    importCertificate(companyController, x509, null, originating);
                    x509 = null;
                }
                decoded = null;
            }
            // The transport is cleared only after the stored profile and certificates are handled,
            // so those steps still see the old transport.
            if (reset) {
                this.transport = null;
            }
        } catch (Exception e) {
            EventLogger.logEvent(companyController, this, EventConstants.SOURCE_PARTNER, "Partner", "updateProfile", EventConstants.EVENT_UNABLE_TO_UPDATE_PROFILE, 7008, null, null, e, true);
        }
    }

    /**
     * Opens a stream that only resolves the platform's java.* classes and the
     * classes of the partner profile's own package.
     */
    private static ObjectInputStream openProfileStream(InputStream in) throws IOException {
        // Each class name in the stream passes through resolveClass; refusing a name ends reading
        // with InvalidClassException before the class is loaded.
        return new ObjectInputStream(in) {
            protected Class resolveClass(ObjectStreamClass desc) throws IOException, ClassNotFoundException {
                String name = desc.getName();
                int dims = 0;
                // Counts the leading '[' marks, one per array dimension.
                while (dims < name.length() && name.charAt(dims) == '[') {
                    dims++;
                }
                String element = name.substring(dims);
                if (dims > 0) {
                    // An object array name such as "[Ljava.lang.String;" is reduced to
                    // "java.lang.String" and checked like a plain class; primitive arrays such as
                    // "[I" resolve with no check.
                    if (element.startsWith("L") && element.endsWith(";")) {
                        element = element.substring(1, element.length() - 1);
                    } else {
                        return super.resolveClass(desc);
                    }
                }
                String profileClass = PartnerProfile.class.getName();
                // Keeps the trailing dot, so only classes in PartnerProfile's own package pass,
                // not a sibling package whose name merely starts the same way.
                String profilePackage = profileClass.substring(0, profileClass.lastIndexOf('.') + 1);
                if (element.startsWith("java.") || element.startsWith(profilePackage)) {
                    return super.resolveClass(desc);
                }
                throw new InvalidClassException(name, "Unexpected class in partner profile");
            }
        };
    }

    /**
     * Returns true only when the certificate is new to this route and was added to the certificate
     * store and recorded; repeats and failures return false. Any exception logs event 7001 and
     * returns false.
     */
    public boolean importCertificate(Company controller, CrossworksCertificate certificate, String acceptedBy, boolean originating) {
        boolean ret = false;
        try {
            if (primaryCertificate != null) {
                // A certificate whose serial number matches the current primary or secondary is
                // recorded with a false flag and not added again.
                if (certificate.getSerialNumber().equals(primaryCertificate.getSerialNumber())) {
                    CertificateLoader.recordCertificate(controller, certificate, partnerProfile.sPartnerId, acceptedBy, DocumentUtils.currentDate(), originating, false);
                    return false;
                }
                if (secondaryCertificate != null) {
                    if (certificate.getSerialNumber().equals(secondaryCertificate.getSerialNumber())) {
                        CertificateLoader.recordCertificate(controller, certificate, partnerProfile.sPartnerId, acceptedBy, DocumentUtils.currentDate(), originating, false);
                        return false;
                    }
                }
            }
            // if the certificate is in the previous certificates list
            if (containsCertificate(certificate, previousCertificates)) {
                ret = false;
            } else if (containsCertificate(certificate, additionalCertificates)) {
                ret = false;
            } else {
                SecurityHelper.addCertificateToStore(certificate);
                // For certificates from the originating side, key usage picks the slot: a signing
                // certificate replaces the primary, a key encipherment certificate replaces the
                // secondary, and one with both usages fills both. A replaced certificate moves to
                // the previous list, so later imports of it are refused.
                if (originating) {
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
                    // The MD5 fingerprint of each originating certificate is also registered with
                    // the HTTPS client.
                    String fingerPrintStr = CryptoUtil.fingerprint("MD5", certificate.getEncoded());
                    HTTPSClient.addServerFingerPrint(fingerPrintStr);
                } else {
                    // Certificates not from the originating side are kept as additional
                    // certificates and never become primary or secondary.
                    additionalCertificates.addElement(certificate);
                }
                CertificateLoader.recordCertificate(controller, certificate, partnerProfile.sPartnerId, acceptedBy, DocumentUtils.currentDate(), originating, true);
                ret = true;
            }
        } catch (Exception e) {
            EventLogger.logEvent(controller, this, EventConstants.SOURCE_PARTNER, "Partner", "updateCertificate", EventConstants.EVENT_UNABLE_TO_UPDATE_CERTIFICATE, 7001, null, null, e, true);
        }
        return ret;
    }

    /**
     * Return true if one of the certificates passed has the same issuer and serial key
     * as the target certificate.
     */
    private boolean containsCertificate(CrossworksCertificate target, Vector collection) throws Exception {
        // Compares issuer and serial keys as strings; an empty collection returns false.
        String targetIAS = SecurityHelper.getIssuerAndSerialKey(target);
        int size = collection.size();
        for (int i = 0; i < size; i++) {
            CrossworksCertificate cert = (CrossworksCertificate) collection.elementAt(i);
            if (SecurityHelper.getIssuerAndSerialKey(cert).equals(targetIAS)) {
                return true;
            }
        }
        return false;
    }

    public boolean isOnHold() {
        return onHold;
    }

    /**
     * Only the exact string "1" turns the hold on; any other value turns it off, and null throws
     * NullPointerException.
     */
    public void setOnHold(String hold) {
        if (hold.equals("1")) {
            onHold = true;
        } else {
            onHold = false;
        }
    }

    public String getUserName() {
        return getUserName(transport);
    }

    /**
     * Credentials exist only for the email and FTP transports; every other transport, and null,
     * returns null.
     */
    public String getUserName(String transportProtocol) {
        if (transportProtocol == null) {
            return null;
        }
        if (transportProtocol.equals(ControllerConstants.emailSource)) {
            return partnerProfile.sSMTPUserName;
        }
        if (transportProtocol.equals(ControllerConstants.ftpSource)) {
            return partnerProfile.sFTPUserName;
        }
        return null;
    }

    public String getPassword() {
        return getPassword(transport);
    }

    public String getPassword(String transportProtocol) {
        if (transportProtocol == null) {
            return null;
        }
        if (transportProtocol.equals(ControllerConstants.emailSource)) {
            return partnerProfile.sSMTPPassword;
        }
        if (transportProtocol.equals(ControllerConstants.ftpSource)) {
            return partnerProfile.sFTPPassword;
        }
        return null;
    }

    /**
     * Changes only the SMTP user name, whatever transport is active.
     */
    public void setUserName(String userName) {
        partnerProfile.sSMTPUserName = userName;
    }

    /**
     * Changes only the SMTP password, whatever transport is active.
     */
    public void setPassword(String password) {
        partnerProfile.sSMTPPassword = password;
    }

    public boolean isReceiptRequested() {
        return receiptRequested;
    }

    /**
     * "1" turns receipts on, any other value off.
     */
    public void setReceiptRequested(String receipt) {
        if (receipt.equals("1")) {
            receiptRequested = true;
        } else {
            receiptRequested = false;
        }
    }

    /**
     * Calls equals on the current transport, so a transport must be set. True only when a receipt
     * is requested and the transport is direct HTTP or HTTPS; the indirect kinds do not count.
     */
    public boolean requiresHttpReceipt() {
        boolean isHttpRequest = false;
        if (getTransport().equals(ControllerConstants.httpSource) || getTransport().equals(ControllerConstants.httpsSource)) {
            isHttpRequest = true;
        }

        return isReceiptRequested() && isHttpRequest;
    }

    /**
     * HTTP and HTTPS addresses join the shared HTTP host with the HTTP or SSL URI using "/"; MQ,
     * JMS and unknown transports give null.
     */
    public String getAddress() {
        if (transport == null) {
            return null;
        } else if (transport.equals(ControllerConstants.emailSource)) {
            return partnerProfile.sEMailAddress;
        } else if (transport.equals(ControllerConstants.ftpSource)) {
            return partnerProfile.sTempFTPDirectory;
        } else if (transport.equals(ControllerConstants.httpSource)) {
            return new StringBuffer().append(partnerProfile.sHTTPHost).append("/").append(partnerProfile.sHTTPURI).toString();
        } else if (transport.equals(ControllerConstants.httpsSource)) {
            return new StringBuffer().append(partnerProfile.sHTTPHost).append("/").append(partnerProfile.sSSLURI).toString();
        } else if (transport.equals(ControllerConstants.indirectHttpSource)) {
            return partnerProfile.sIndirectHTTPURL;
        } else if (transport.equals(ControllerConstants.indirectHttpsSource)) {
            return partnerProfile.sIndirectHTTPSURL;
        } else if (transport.equals(ControllerConstants.fileSystemSource)) {
            return partnerProfile.sFileSystemDirectory;
        }
        return null;
    }

    /**
     * Unlike the no-argument form, joins HTTP parts with ControllerState.pathSeparator and has no
     * file-system case, so that transport gives null here.
     */
    public String getAddress(String transportProtocol) {
        if (transportProtocol == null) {
            return null;
        } else if (transportProtocol.equals(ControllerConstants.emailSource)) {
            return partnerProfile.sEMailAddress;
        } else if (transportProtocol.equals(ControllerConstants.ftpSource)) {
            return partnerProfile.sTempFTPDirectory;
        } else if (transportProtocol.equals(ControllerConstants.httpSource)) {
            return new StringBuffer().append(partnerProfile.sHTTPHost).append(ControllerState.pathSeparator).append(partnerProfile.sHTTPURI).toString();
        } else if (transportProtocol.equals(ControllerConstants.httpsSource)) {
            return new StringBuffer().append(partnerProfile.sHTTPHost).append(ControllerState.pathSeparator).append(partnerProfile.sSSLURI).toString();
        } else if (transportProtocol.equals(ControllerConstants.indirectHttpSource)) {
            return partnerProfile.sIndirectHTTPURL;
        } else if (transportProtocol.equals(ControllerConstants.indirectHttpsSource)) {
            return partnerProfile.sIndirectHTTPSURL;
        }
        return null;
    }

    /**
     * For the indirect kinds the directory is the file part of the configured URL; a malformed URL
     * is printed only in debug mode and null is returned.
     */
    public String getDirectory() {
        if (transport == null) {
            return null;
        } else if (transport.equals(ControllerConstants.ftpSource)) {
            return partnerProfile.sFTPDirectory;
        } else if (transport.equals(ControllerConstants.httpSource)) {
            return partnerProfile.sHTTPURI;
        } else if (transport.equals(ControllerConstants.httpsSource)) {
            return partnerProfile.sSSLURI;
        } else if (transport.equals(ControllerConstants.indirectHttpSource)) {
            URLex url;
            String branch = null;
            try {
                url = new URLex(partnerProfile.sIndirectHTTPURL);
                branch = url.getFile();
            } catch (MalformedURLException e) {
                Toolbox.printStackTraceIfDebugMode(e);
            }
            return branch;
        } else if (transport.equals(ControllerConstants.indirectHttpsSource)) {
            URLex url;
            String branch = null;
            try {
                url = new URLex(partnerProfile.sIndirectHTTPSURL);
                branch = url.getFile();
            } catch (MalformedURLException e) {
                Toolbox.printStackTraceIfDebugMode(e);
            }
            return branch;
        } else if (transport.equals(ControllerConstants.mqSeriesSource)) {
            return partnerProfile.sMQChannel;
        } else if (transport.equals(ControllerConstants.jmsSource)) {
            return partnerProfile.sJMSQueue;
        } else if (transport.equals(ControllerConstants.fileSystemSource)) {
            return partnerProfile.sFileSystemDirectory;
        }
        return null;
    }

    public void setStartTime(long millis) {
        startTime = millis;
    }

    public long getStartTime() {
        return startTime;
    }

    public void setRetryCount(int count) {
        retryCount = count;
    }

    public int getRetryCount() {
        return retryCount;
    }

    public void setBypass(boolean bypass) {
        this.bypass = bypass;
    }

    public boolean isBypass() {
        return bypass;
    }

    /**
     * Drops the first two characters of the stored partner id; for example "ZZACME" gives "ACME".
     */
    public String getPartnerId() {
        return partnerProfile.sPartnerId.substring(2);
    }

    public void setFastPath(boolean fast) {
        fastPath = fast;
    }

    public boolean isFastPath() {
        return fastPath;
    }

    /**
     * "1" turns signing on; any other value turns it off in the shared security level.
     */
    public void setSigned(String signed) {
        if (signed.equals("1")) {
            securityLevel.setSigned();
        } else {
            securityLevel.turnOffSigned();
        }
    }

    /**
     * "1" turns encryption on; any other value turns it off. Encryption also decides compression
     * in packageDocument.
     */
    public void setEncrypted(String encrypted) {
        if (encrypted.equals("1")) {
            securityLevel.setEncrypted();
        } else {
            securityLevel.turnOffEncrypted();
        }
    }

    public boolean isEncrypted() {
        return securityLevel.isEncrypted();
    }

    public boolean isSigned() {
        return securityLevel.isSigned();
    }

    public SecurityLevel getSecurityLevel() {
        return securityLevel;
    }

    public void setBypassRouting(String bypassRouting) {
        if (bypassRouting.equals("1")) {
            this.bypassRouting = true;
        } else {
            this.bypassRouting = false;
        }
    }

    /**
     * True only for FTP, MQ, JMS or file-system transport with no signing, no encryption, no
     * routing bypass and no hold; when true, packageDocument skips the packager.
     */
    public boolean canSendDirect() {
        if (transport == null || securityLevel == null) {
            return false;
        }
        return (transport.equals(ControllerConstants.ftpSource) || transport.equals(ControllerConstants.mqSeriesSource) || transport.equals(ControllerConstants.jmsSource) || transport.equals(ControllerConstants.fileSystemSource)) && !securityLevel.isSigned() && !securityLevel.isEncrypted() && !bypassRouting && !onHold;
    }

    public boolean getBypassRouting() {
        return bypassRouting;
    }

    /**
     * Maps a digest name to an algorithm identifier; "MAC" maps to HMAC-SHA1. An unknown name
     * leaves the current digest as it was.
     */
    public void setDigest(String digest) {
        if (digest.equals("MAC")) {
            this.digest = AlgorithmIdentifier.hmacSha1;
        } else if (digest.equals("MD2")) {
            this.digest = AlgorithmIdentifier.md2;
        } else if (digest.equals("MD4")) {
            this.digest = AlgorithmIdentifier.md4;
        } else if (digest.equals("MD5")) {
            this.digest = AlgorithmIdentifier.md5;
        } else if (digest.equals("SHA1")) {
            this.digest = AlgorithmIdentifier.sha1;
        } else if (digest.equals("MD2_WITH_RSA_ENCRYPTION")) {
            this.digest = AlgorithmIdentifier.md2WithRSAEncryption;
        } else if (digest.equals("MD4_WITH_RSA_ENCRYPTION")) {
            this.digest = AlgorithmIdentifier.md4WithRSAEncryption;
        } else if (digest.equals("MD5_WITH_RSA_ENCRYPTION")) {
            this.digest = AlgorithmIdentifier.md5WithRSAEncryption;
        } else if (digest.equals("SHA1_WITH_RSA_ENCRYPTION")) {
            this.digest = AlgorithmIdentifier.sha1WithRSAEncryption;
        } else if (digest.equals("SHA1_WITH_RSA_SIGNATURE")) {
            this.digest = AlgorithmIdentifier.sha1WithRSASignature;
        }
    }

    public AlgorithmIdentifier getDigest() {
        return digest;
    }

    public AlgorithmIdentifier getCipher() {
        return cipher;
    }

    /**
     * An unknown cipher name prints a localized message and leaves the current cipher as it was.
     */
    public void setCipher(String cipher) {
        if (cipher.equals("RC2")) {
            this.cipher = AlgorithmIdentifier.rc2_CBC;
        } else if (cipher.equals("RC4")) {
            this.cipher = AlgorithmIdentifier.rc4;
        } else if (cipher.equals("DES")) {
            this.cipher = AlgorithmIdentifier.des_CBC;
        } else if (cipher.equals("TRIPLE_DES")) {
            this.cipher = AlgorithmIdentifier.des_EDE3_CBC;
        } else {
            System.out.println(ORMStrUtil.formatMessage(ORMLib.getText("cyc_id_2_5"), ORMUtil.getLocale(), cipher));
        }
    }

    /**
     * Integer.parseInt throws NumberFormatException on text that is not a number, unlike the port,
     * sequence and priority setters, which fall back to 0.
     */
    public void setInterval(String interval) {
        this.interval = Integer.parseInt(interval);
    }

    public int getInterval() {
        return interval;
    }

    public void setTransport(String transport) {
        this.transport = transport;
    }

    /**
     * HTTP and HTTPS share sHTTPHost. For the indirect and JMS kinds the host is read from a URL,
     * and a malformed URL gives an empty string, not null.
     */
    public String getHost2(Company controller) {
        if (transport == null) {
            return null;
        } else if (transport.equals(ControllerConstants.emailSource)) {
            return partnerProfile.sSMTPHost;
        } else if (transport.equals(ControllerConstants.ftpSource)) {
            return partnerProfile.sFTPHost;
        } else if (transport.equals(ControllerConstants.httpSource)) {
            return partnerProfile.sHTTPHost;
        } else if (transport.equals(ControllerConstants.httpsSource)) {
            return partnerProfile.sHTTPHost;
        } else if (transport.equals(ControllerConstants.indirectHttpSource)) {
            URLex url;
            String host = "";
            try {
                url = new URLex(partnerProfile.sIndirectHTTPURL);
                host = url.getHost();
            } catch (MalformedURLException e) {
                Toolbox.printStackTraceIfDebugMode(e);
            }
            return host;
        } else if (transport.equals(ControllerConstants.indirectHttpsSource)) {
            URLex url;
            String host = "";
            try {
                url = new URLex(partnerProfile.sIndirectHTTPSURL);
                host = url.getHost();
            } catch (MalformedURLException e) {
                Toolbox.printStackTraceIfDebugMode(e);
            }
            return host;
        } else if (transport.equals(ControllerConstants.mqSeriesSource)) {
            return partnerProfile.sMQHost;
        } else if (transport.equals(ControllerConstants.jmsSource)) {
            URLex url;
            String host = "";
            try {
                url = new URLex(partnerProfile.sJMSJNDIURL);
                host = url.getHost();
            } catch (MalformedURLException e) {
                Toolbox.printStackTraceIfDebugMode(e);
            }
            return host;
        }
        return null;
    }

    public String getTransport() {
        return transport;
    }

    /**
     * No connection is opened without a transport; otherwise the system transport layer builds an
     * outbound connection for this route.
     */
    public ConnectionInterface openConnection(Company cc) {
        if (transport == null) {
            return null;
        }
        return SystemTransport.getOutboundConnection(transport, this, cc, false);
    }

    /**
     * Replaces the whole list, so the route always has exactly one handler after this call.
     */
    public void setHandler(Schedule handler) {
        handlers.removeAllElements();
        handlers.addElement(handler);
    }

    public Vector getHandlers() {
        return handlers;
    }

    public void setSynchronous(boolean synchronous) {
        this.synchronous = synchronous;
    }

    public boolean isSynchronous() {
        return synchronous;
    }

    public void setAutoSend(boolean autoSend) {
        this.autoSend = autoSend;
    }

    public boolean isAutoSend() {
        return autoSend;
    }

    public void setTrusted(boolean trusted) {
        this.trusted = trusted;
    }

    public boolean isTrusted() {
        return trusted;
    }

    public boolean isAckRequired() {
        return ackRequired;
    }

    public void setAckRequired(boolean ackRequired) {
        this.ackRequired = ackRequired;
    }

    /**
     * The indirect HTTP and HTTPS kinds share the path fields of direct HTTP and HTTPS, so setting
     * one changes the other; unknown transports are ignored.
     */
    public void setPath(String transport, String path) {
        if (transport.equals(ControllerConstants.ftpSource)) {
            ftpPath = path;
        } else if (transport.equals(ControllerConstants.httpSource)) {
            httpPath = path;
        } else if (transport.equals(ControllerConstants.httpsSource)) {
            httpsPath = path;
        } else if (transport.equals(ControllerConstants.indirectHttpSource)) {
            httpPath = path;
        } else if (transport.equals(ControllerConstants.indirectHttpsSource)) {
            httpsPath = path;
        }
    }

    public String getPath(String transport) {
        if (transport.equals(ControllerConstants.ftpSource)) {
            return ftpPath;
        } else if (transport.equals(ControllerConstants.httpSource)) {
            return httpPath;
        } else if (transport.equals(ControllerConstants.httpsSource)) {
            return httpsPath;
        } else if (transport.equals(ControllerConstants.indirectHttpSource)) {
            return httpPath;
        } else if (transport.equals(ControllerConstants.indirectHttpsSource)) {
            return httpsPath;
        }
        return null;
    }

    /**
     * Text that is not a number is printed in debug mode and stored as port 0.
     */
    public void setPortFromString(String transport, String port) {
        int num = 0;
        try {
            num = Integer.valueOf(port).intValue();
        } catch (NumberFormatException nfe) {
            Toolbox.printStackTraceIfDebugMode(nfe);
        }
        setPort(transport, num);
    }

    /**
     * Indirect kinds share the direct HTTP and HTTPS port fields, as setPath does.
     */
    public void setPort(String transport, int port) {
        if (transport.equals(ControllerConstants.ftpSource)) {
            ftpPort = port;
        } else if (transport.equals(ControllerConstants.httpSource)) {
            httpPort = port;
        } else if (transport.equals(ControllerConstants.httpsSource)) {
            httpsPort = port;
        } else if (transport.equals(ControllerConstants.indirectHttpSource)) {
            httpPort = port;
        } else if (transport.equals(ControllerConstants.indirectHttpsSource)) {
            httpsPort = port;
        }
    }

    /**
     * Unknown transports return 0, the same value as an unset port.
     */
    public int getPort(String transport) {
        if (transport.equals(ControllerConstants.ftpSource)) {
            return ftpPort;
        } else if (transport.equals(ControllerConstants.httpSource)) {
            return httpPort;
        } else if (transport.equals(ControllerConstants.httpsSource)) {
            return httpsPort;
        } else if (transport.equals(ControllerConstants.indirectHttpSource)) {
            return httpPort;
        } else if (transport.equals(ControllerConstants.indirectHttpsSource)) {
            return httpsPort;
        }
        return 0;
    }

    public void setLabel(String label) {
        this.label = label;
    }

    public String getLabel() {
        return label;
    }

    public void setNote(String note) {
        this.note = note;
    }

    public String getNote() {
        return note;
    }

    public int getMode() {
        return mode;
    }

    /**
     * Null or blank text leaves the mode as it was; other text that is not a number throws
     * NumberFormatException.
     */
    public void setMode(String mode, boolean isTA1) {
        if (mode != null && mode.trim().length() > 0) {
            setMode(Integer.valueOf(mode).intValue(), isTA1);
        }
    }

    public void setMode(int mode, boolean isTA1) {
        this.mode = mode;
    }

    public int getSequenceNumber() {
        return sequenceNumber;
    }

    /**
     * Text that is not a number stores 0.
     */
    public void setSequenceNumber(String sequenceNumber) {
        int num = 0;
        try {
            num = Integer.valueOf(sequenceNumber).intValue();
        } catch (NumberFormatException nfe) {
            Toolbox.printStackTraceIfDebugMode(nfe);
        }
        setSequenceNumber(num);
    }

    public void setSequenceNumber(int sequenceNumber) {
        this.sequenceNumber = sequenceNumber;
    }

    /**
     * Text that is not a number stores 0.
     */
    public void setPriority(String priority) {
        int num = 0;
        try {
            num = Integer.valueOf(priority).intValue();
        } catch (NumberFormatException nfe) {
            Toolbox.printStackTraceIfDebugMode(nfe);
        }
        setPriority(num);
    }

    public void setPriority(int priority) {
        this.priority = priority;
    }

    public int getPriority() {
        return priority;
    }

    public void addEntry(String input) {
        documentNames.addElement(input);
    }

    public void clearEntries() {
        // Replaces the vector instead of emptying it, so a vector returned earlier by getEntries
        // keeps its old contents.
        documentNames = new Vector();
    }

    public Vector getEntries() {
        return documentNames;
    }

    /**
     * Prints and times only when debug flag 2048 is on; a repeated prefix overwrites its earlier
     * timestamp in the shared table.
     */
    private static void logDebug(String prefix) {
        if (DebugFlags.isEnabled(2048)) {
            System.out.println("[DEBUG OUTBOUND] ---->> " + prefix);
            debugTimestamps.put(prefix, new Long(System.currentTimeMillis()));
        }
    }
}
