/*
 * Runs one inbound document through its whole receive path on its own thread. run calls a fixed
 * chain of steps that unpackage and decrypt the document, find the sending partner, validate it,
 * store its content, send any MDN, ebXML or RosettaNet acknowledgement, route it to listeners, and
 * finally log and hold failures. The steps share state through instance fields rather than return
 * values: most record failed, failureStep, failureCode and errorCode and return instead of
 * throwing, and later steps skip their work when failed, duplicate, receiptProcessed or
 * contentStored tell them to. A static table of global unique ids keeps two threads from
 * processing the same id at once, and cleanup releases that entry and the buffered data. Static
 * helpers start a reprocessing thread from a database record and map numeric transport codes to
 * transport names.
 */
package com.elronor.cybervan.controller;

import com.elronor.I18n.ORMLib;
import com.elronor.I18n.ORMStrUtil;
import com.elronor.I18n.ORMUtil;
import com.elronor.businessprotocol.ebxml.msh.EbxmlAcknowledgementInfo;
import com.elronor.businessprotocol.ebxml.msh.EbxmlErrorInfo;
import com.elronor.businessprotocol.ebxml.msh.EbxmlMessageHandler;
import com.elronor.businessprotocol.mcd.McdException;
import com.elronor.businessprotocol.mcd.document.McdDocument;
import com.elronor.businessprotocol.mcd.document.McdHeader;
import com.elronor.businessprotocol.msh.MshException;
import com.elronor.cybervan.api.EventConstants;
import com.elronor.cybervan.api.IntegrationDocument;
import com.elronor.cybervan.api.InterchangeEventDescription;
import com.elronor.cybervan.api.TransportType;
import com.elronor.cybervan.db.DBRecord;
import com.elronor.cybervan.db.DbConstants;
import com.elronor.cybervan.db.DbTable;
import com.elronor.cybervan.db.QueryFilter;
import com.elronor.cybervan.helper.BackupFile;
import com.elronor.cybervan.helper.FileExtensionFilter;
import com.elronor.cybervan.helper.SecurityHelper;
import com.elronor.cybervan.helper.Toolbox;
import com.elronor.crossworks.util.CryptoUtil;
import com.elronor.crossworks.x509.X509Cert;
import com.elronor.packager.DocumentPackager;
import com.elronor.packager.PackagerException;
import com.elronor.packager.framework.ContentList;
import com.elronor.packager.framework.ContentType;
import com.elronor.packager.framework.DocumentAccessException;
import com.elronor.packager.framework.PackagerType;
import com.elronor.packager.framework.Receipt;
import com.elronor.packaging.Content;
import com.elronor.packaging.DocumentContentList;
import com.elronor.packaging.DocumentFactory;
import com.elronor.packaging.PackagingDocument;
import com.elronor.rosettanet.RosettanetConfig;
import com.elronor.rosettanet.mcd.McdHandler;
import com.elronor.rosettanet.mcd.Rosettanet1_1McdHandler;
import com.elronor.rosettanet.mcd.Rosettanet2_0McdHandler;
import com.elronor.rosettanet.parser.RosettaParserException;
import com.elronor.rosettanet.util.RosettaUtil;
import com.elronor.transport.http.servlet.Exchange;
import com.elronor.transport.http.servlet.ExchangeCleanup;
import com.elronor.util.VirtualData;
import com.elronor.util.VirtualDataInputStream;

import java.io.BufferedInputStream;
import java.io.DataInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.security.cert.Certificate;
import java.security.cert.CertificateException;
import java.util.Date;
import java.util.Hashtable;
import java.util.Properties;
import java.util.Vector;

/**
 * This thread is responsible for the processing of an inbound document.
 */
public class UnpackagerThread extends Thread
        implements ControllerConstants, EventConstants, TransportType, ControllerCallback, DbConstants {

	/**
	 * Receiving company: it supplies the target directories, private certificates, partner
	 * delivery and the receiver id and name written onto the document.
	 */
	private CompanyController company;
    /**
     * Sending partner route. It is null until resolvePartner, resolveSenderPartner or
     * detectClearText finds one, and several later steps assume it is set once validation has
     * passed.
     */
    private PartnerRoute partner;
    /**
     * True only while run is executing; isRunning exposes it.
     */
    private boolean running;
    private String displayName;

    /**
     * Number shown in the display name; the value -1 makes buildDisplayName use a thread name
     * instead.
     */
    private int threadId;
    /**
     * Numeric error set by the validation and duplicate checks and by an ebXML fault; buildMdn
     * copies any positive value into the MDN's max-retries field, so the reply carries it.
     */
    private int errorCode;
    /**
     * The inbound document. resolvePartner replaces it with the unpackaged result, and nearly
     * every later step reads or changes it.
     */
    private PackagingDocument document;
    private String transport;
    /**
     * File the document arrived in; it is the copy held on rejection unless resolveSourceName has
     * archived it into backupFile.
     */
    private BackupFile sourceFile;
    private BackupFile backupFile;
    /**
     * True when the document was read from an existing file: the file name is kept, the
     * signed-acknowledgement check is skipped, and reportDelivery updates the received record
     * instead of logging a new one.
     */
    private boolean fromFile;
    private String sourceId;
    /**
     * Sleep interval between checks while the company is paused.
     */
    private long pauseMillis;
    private String profileName; // this is a cached profile name with id for event log use
    /**
     * Failure state shared by every step: failed stops the later processing steps, and
     * failureStep, failureCode and failure are what reportFailure logs.
     */
    private boolean failed;
    private String failureStep;
    private int failureCode;
    private Exception failure;
    /**
     * Set for reprocessing by startForRecord. Besides skipping the pause wait, it makes
     * validateDocument and transferDocument return at once and makes replies use globalId.
     */
    private boolean bypassPause;
    /**
     * RosettaNet or CIDX message from initRosettaHandler; when set, it is written out in place of
     * the raw data and reused as the base of the receipt acknowledgement.
     */
    private McdDocument mcdDocument;
    private McdHandler rosettaHandler;

    /**
     * eventLogged stops deliverIfStored and reportException once a reject was logged and held;
     * receiptProcessed marks an MDN, receipt or acknowledgement; contentStored marks that content
     * was stored; duplicate marks a duplicate match.
     */
    private boolean eventLogged;
    private boolean receiptProcessed;
    private boolean contentStored;
    private boolean duplicate;

    /**
     * ebXML reply produced by handleEbxml; packageEbxmlDocument packages and sends it.
     */
    private PackagingDocument ackDocument;

    private boolean reprocess;
    /**
     * Digest placed in the RosettaNet receipt acknowledgement: the attached MDN's raw content when
     * there is one, else the document digest.
     */
    private byte[] digest;
	/**
	 * True once transferOutlookDocument runs; reportFailure then reports rejected contents one by
	 * one, and sendDocument attaches the contents to the reply.
	 */
	private boolean outlookBatch;
    /**
     * First part that unpackage removed while merging parts; its data becomes the working data of
     * each rejected-content report.
     */
    private Content firstContent;
    private VirtualData virtualData;
    /**
     * True when an MDN holds more than one receipt; passed to the dispatcher for each of them.
     */
    private boolean multipleReceipts;
 	/**
 	 * Set when processAcknowledgement fails, so reportFailure also logs the whole document for a
 	 * batch.
 	 */
 	private boolean ackError;

	private boolean requiresReply = false;
    /**
     * True when the ebXML message was an acknowledgement or a fault. Such documents skip the
     * duplicate-id check, the encryption requirement and, when they carry no payload, storage.
     */
    private boolean acknowledgement;
    /**
     * ebXML fault received; checkSecurity passes such documents without checking.
     */
    private boolean ackFault;
    /**
     * Part the ebXML handler appended, if any; when it is set, an acknowledgement still has
     * payload to store.
     */
    private DocumentEnvelope workingContent;
    /**
     * Extra text logged by reportFailure for partner and certificate failures.
     */
    private String errorDetail;
    /**
     * Set when the dispatcher returns a result for a receipt or acknowledgement; transferDocument
     * then skips reportDelivery for them.
     */
    private boolean delivered;
    /**
     * Global unique id as it stood at construction; replies use it in reprocessing mode because
     * validation, which can assign a new id, is skipped there.
     */
    private String globalId;

    /**
     * Cache HashTable for the unique IDs of the documents
     * in the system that are
     * being actively processed.
     */
    private static Hashtable activeDocuments = new Hashtable();
    // Id this thread registered in activeDocuments, if any
    private String registeredId;
    /**
     * Shared filter that isAllowedExtension matches content types against.
     */
    private FileExtensionFilter fileExtensionFilter = FileExtensionFilter.getInstance();
    /**
     * Static, so setOutlookMode affects every thread. When true, a nameless content is treated as
     * a placeholder for the message itself and is skipped.
     */
    private static boolean outlookMode = false;

    /**
     * The main constructor for the Unpackager Thread
     *
     * @param backupFile      BackupFile containing the full inbound
     *                        file.
     * @param transport       The transport source for this document.
     */
    public UnpackagerThread(CompanyController company, int threadId,
                            PackagingDocument r,
                            String transport, BackupFile backupFile,
                            boolean fromFile, String sourceId,
                            long pauseMillis, boolean bypassPause, boolean reprocess) {

        // Copies the arguments and stamps the document with the company, transport size and
        // transport before the thread starts, so every step sees them.
        this.company = company;

        this.threadId = threadId;
        this.document = r;
        this.transport = transport;
        this.sourceFile = backupFile;
        this.fromFile = fromFile;
        this.sourceId = sourceId;
        this.pauseMillis = pauseMillis;
        this.bypassPause = bypassPause;
        this.reprocess = reprocess;
        // Cached profile name used with displayName in every status line.
        this.profileName = Toolbox.getProfileNameForDisplay(company.getName(), company.getId());

        // maintain uniqueId throughout processing
        globalId = document.getGlobalUniqueId();

        // store controller for access later in processing
        document.setCompany(company);
        document.setTransportSize((int) this.sourceFile.length());
        // Runs on the constructing thread, so a threadId of -1 puts the caller's thread name into
        // the display name.
        buildDisplayName();
        document.setTransport(this.transport);
    }


    /**
     * Convenience method for creating a thread from a DBRecord
     *
     * @param company
     * @param record
     * @return Thread
     * @throws FileNotFoundException
     */
    public static Thread startForRecord(CompanyController company, DBRecord record, boolean reprocess)
            throws FileNotFoundException {

        // Record values are read by numeric key; the value under 5147 goes through
        // protocolFromCodeString, which falls back to SOURCE_INBOUND for a missing or unknown
        // code.
        String action = protocolFromCodeString(record.getValue(5147), SOURCE_INBOUND);

        // The two raw values are joined with the server separator to form the path of the stored
        // file.
        String path = record.getRawValue(5125) + Toolbox.getServerFileSeparator() + record.getRawValue(5123);
        BackupFile backup = new BackupFile(path);

        // A missing file fails at once with the path as message, before any thread is created.
        if (!backup.exists()) {
            throw new FileNotFoundException(path);
        }

        // readDocument returns null when the file cannot be read.
        PackagingDocument document = UnpackagerThread.readDocument(backup);

        try {
            if (record != null) {
                // The stored id under key 5135 replaces the document's id, so the reprocessed run
                // and its replies keep the stored id; a DocumentAccessException leaves the id
                // unchanged.
                String uniqueId = record.getRawValue(5135);
                document.setGlobalUniqueId(uniqueId);
            }
        } catch (DocumentAccessException e1) {
        }
        // Thread id 0, fromFile true, no source id, 5000 ms pause, and bypassPause true, so the
        // run skips the pause wait, validation and storage.
        Thread thread = new UnpackagerThread(company, 0,
                document,
                action, backup,
                true, null,
                5000, true, reprocess);
        thread.start();
        return thread;
    }

    /**
     * Convenience method for reading a file into the PackagingDocument
     * used here for reprocessing rejected documents
     *
     * @param f
     * @return PackagingDocument
     */
    public static PackagingDocument readDocument(File f) {
        // Copies the whole file into one VirtualData in 1024-byte chunks and adds it as the single
        // content, with the file name as original name. Any exception, including a missing file,
        // gives null.
        try {
            BufferedInputStream bis = new BufferedInputStream(new FileInputStream(f));
            PackagingDocument pd = new PackagingDocument();
            pd.setOriginalName(f.getName());
            VirtualData m = new VirtualData();
            byte[] a = new byte[1024];
            int bytesRead = 0;
            try {
                while ((bytesRead = bis.read(a)) > 0) {
                    m.write(a, bytesRead);
                }
            } finally {
                // Closed in finally so a read error does not leave the file open.
                bis.close();
            }
            pd.addContent(m, null);
            return pd;
        } catch (Exception e) {
            Toolbox.printStackTraceIfDebugMode(e);
            return null;
        }
    }

    /**
     * The method called to do multi-threaded message processing.
     */
    public void run() {
        // The steps run in this fixed order on the shared fields, and each checks the flags left
        // by the earlier ones, so reordering them changes which steps do work. Exceptions a step
        // does not catch go to reportException, and cleanup always runs.
        running = true;
        try {
            loadVirtualData();
            waitWhilePaused();
            reportStarted();
            resolvePartner();
            detectClearText();
            validateDocument();
            transferDocument();
            processAcknowledgement();
            deliverIfStored();
            reportFailure();
            reportFinished();
        } catch (Exception e) {
            reportException(e);
        } finally {
            cleanup();
        }
        running = false;
    }

    /**
     * Keeps a handle on the original buffered data so cleanup can free it after resolvePartner
     * replaces document; a failure leaves it null.
     */
    private void loadVirtualData() {
        try {
            virtualData = document.getVirtualData();
        } catch (Exception e) {
            ;
        }
    }

    /**
     * Polls the company's runnable state every pauseMillis ms and logs a paused status each round.
     * An interrupt is only printed, so the wait ends only when the company becomes runnable.
     */
    private void waitWhilePaused() {
        try {
            if (bypassPause) return;
            while (!ControllerState.isRunnable(company)) {
                ControllerLog.logStatus(displayName, profileName,
                        resBundle.getString("CONTROLLER_DISPLAY_PAUSED"));
                try {
                    Thread.sleep(pauseMillis);
                } catch (InterruptedException _ie) {
                    Toolbox.printStackTraceIfDebugMode(_ie);
                } // while paused
            }
        } catch (Exception e) {
            Toolbox.printStackTraceIfDebugMode(e);
        }
    }

    private void reportStarted() {
        ControllerLog.logStatus(displayName, profileName,
                ControllerLabels.THREAD_UNPACKAGING_LABEL);
    }

    /**
     * Unpackages the document and settles its partner and signing certificate. Every exception
     * becomes failure code 7006 at step unpackageDocument, and the run goes on so that
     * detectClearText and failure reporting still happen.
     */
    private void resolvePartner() {
        try {
            // From here document is the unpackaged result, not the object passed to the
            // constructor.
            document = unpackage(document);
            // get EDIFACT, X12 or XML partner here
            if (partner == null && document.getDocumentType() != null &&
                    (document.getDocumentType().getType().equals("EDIFACT") ||
                            document.getDocumentType().getType().equals("X12") ||
                            document.getDocumentType().getType().equals("XML"))) {
                // For EDIFACT, X12 and XML payloads with no partner yet, the interchange itself is
                // parsed and its sender id is looked up; its control id and type are copied onto
                // the document even when no partner matches.
                InterchangeDocument interchangeDocument =
                        DocumentUtils.createDocument(company,
                                new VirtualDataInputStream(document.getVirtualData()),
                                document.getPath(), document.getOriginalName(),
                                document.getDocumentType());
                if (interchangeDocument != null) {
                    partner =
                            ControllerState.findPartner(interchangeDocument.getSenderId().getId());
                    if (partner != null) {
                        this.document.setSenderId(partner.getId());
                    }
                    this.document.setControlId(interchangeDocument.getControlId());
                    document.getWorkingDocument().setType(interchangeDocument.getType());
                }
            }

            // Code 3000 set here is the only failure that detectClearText later clears, and only
            // after it has found a partner.
            if (partner == null) {
                failed = true;
                failureStep = "unpackageDocument";
                failureCode = 3000;
                failure = new PackagerException(EVENT_NO_PARTNER);
                this.errorDetail = "Unknown Partner Id = " + document.getSenderId() + ", " +
                        document.getTrueSenderId() + ", or " + document.getWorkingDocument().getUniqueHash();
                return;
            }
			
            // A signing certificate the partner does not trust fails with 3009; an unsigned
            // document passes, because isCertificateAccepted returns true for a null certificate.
            if (!isCertificateAccepted(document.getWorkingDocument().getCertificate(), partner)) {
				failed = true;
				failureStep = "isSignatureCertInPartnerList";
				failureCode = 3009;
				failure = null;
				this.errorDetail = new StringBuffer()
					.append("Determine why certificate is not in partner's list:\r\n")
					.append(document.getWorkingDocument().getCertificate().toString()).toString();
			    return;
			}
			
            document.setSenderId(partner.getId());
            document.setReceiverId(company.getId());

            // reject documents signed with a retired certificate
            Certificate c = document.getWorkingDocument().getCertificate();
            // The throw is taken when the signing certificate equals any entry of
            // partner.getCertificates(); the catch below records it as code 7006.
            if (c != null) {
                Vector v = partner.getCertificates();
                int n = v.size();
                for (int i = 0; i < n; i++) {
                    X509Cert pcc = (X509Cert) v.elementAt(i);
                    if (c.equals(pcc)) {
                        throw new PackagerException(resBundle.getString("API_EVENT_SIGNED_WITH_RETIRED_CERT"), new Throwable());
                    }
                }
            }  // if there's a certificate
            // Size of the unpackaged contents, before any storage step changes it.
            document.setOriginalSize(document.getContentsByteLength());
            digest = null;
            // With an MDN attached, the MDN's raw content is used as the digest, else the
            // document's own digest.
            if (document.getMdn() != null) {
                digest = document.getMdn().getWorkingDocument().getRawContent();
            } else {
                digest = document.getDigest();
            }
            // Any document type containing smime.p7c gets the original name CERTIFICATE.
            if (document.getDocumentType().getType().indexOf("smime.p7c") != -1) {
                document.getWorkingDocument().setOriginalName("CERTIFICATE");
            }
        } catch (DocumentAccessException e) {
            failureStep = "unpackageDocument";
            failure = e;
            failed = true;
            failureCode = 7006;
        } catch (PackagerException e) {
            failureStep = "unpackageDocument";
            failure = e;
            failed = true;
            failureCode = 7006;
        } catch (RosettaParserException e) {
            failureStep = "unpackageDocument";
            failure = e;
            failed = true;
            failureCode = 7006;
        } catch (Exception e) {
            failureStep = "unpackageDocument";
            failure = e;
            failed = true;
            failureCode = 7006;
        } catch (Throwable t) {
            // Errors beyond Exception are printed and wrapped, so failure always holds an
            // Exception for logging.
            t.printStackTrace();
            failureStep = "unpackageDocument";
            failure = new Exception(t.toString());
            failed = true;
            failureCode = 7006;
        }

    }

    /**
     * Tries to unpackage with the default crypto setup, then with each of the company's decryption
     * certificates in turn, stopping at the first success. If every attempt fails, an ebXML
     * message still gets message handling and a partner lookup, so ackDocument may be set, and the
     * first PackagerException is rethrown. On success, multiple parts are merged and ebXML or
     * RosettaNet handling follows.
     */
    protected PackagingDocument unpackage(PackagingDocument pd)
            throws DocumentAccessException, PackagerException, McdException, IOException, MshException,
            Exception {
        // The company id is set as the unique hash and its name as receiver before unpackaging.
        pd.getWorkingDocument().setUniqueHash(company.getId());
        pd.getWorkingDocument().getReceiverId().setName(company.getName());
        pd.getWorkingDocument().getType().setFileExt(DocumentUtils.getFileExtension(pd.getOriginalName()));
        DocumentPackager packager = new DocumentPackager(new DocumentFactory(),
                SecurityHelper.getCryptoProvider());
        // The document must be in unpackaging mode before the packager is called.
        pd.setUnpackagingMode();
        boolean unpackaged = false;
        PackagerException packagerException = null;
        try {
            pd = (PackagingDocument) packager.unpackageDocument(pd);
            unpackaged = true;
        } catch (PackagerException e) {
            packagerException = e;
        }
        if (!unpackaged) {
            // retry with each of the company's decryption certificates
            Vector certs = company.getPrivateCertificates();
            int n = certs.size();
            // Certificates that are not decryption certificates are skipped; a failure with one
            // certificate just moves to the next.
            for (int i = 0; i < n; i++) {
                X509Cert cert = (X509Cert) certs.elementAt(i);
                if (SecurityHelper.isDecryptionCertificate(cert)) {
                    pd.setEncryptionCert(cert);
                    try {
                        pd = (PackagingDocument) packager.unpackageDocument(pd);
                        unpackaged = true;
                        break;
                    } catch (PackagerException e) {
                    }
                }
            }
        }
        if (!unpackaged) {
            if (pd.getPackagingType() != null && pd.getPackagingType().equals(PackagerType.EBXML)) {
                try {
                    // Part 0 is removed before ebXML handling; errors here are only printed, so
                    // the original packager error is what escapes.
                    pd.getWorkingDocument().getParts().removeElementAt(0);
                    handleEbxml(pd);
                    resolveSenderPartner(pd);
                } catch (Exception e) {
                    Toolbox.printStackTraceIfDebugMode(e);
                }
            }
            throw packagerException;
        }
        int m = pd.getWorkingDocument().getParts().size();
        // With several parts, the first part's control id and any nonzero sequence id are carried
        // onto the second part, and the first part is removed after being kept as firstContent.
        if (m > 1) {
            // merge the first part into the second and drop it
            DocumentEnvelope first = pd.getWorkingDocument().getPart(0);
            DocumentEnvelope second = pd.getWorkingDocument().getPart(1);
            firstContent = new Content(first);
            if (firstContent.getControlId() != IntegrationDocument.NA_LIT) {
                second.setControlId(firstContent.getControlId());
            }
            if (first.getSequenceId() != 0) {
                second.setSequenceId(first.getSequenceId());
            }
            // Security levels of all parts are OR-ed onto the surviving part: parts with levels 1
            // and 2 leave level 3 on the second part.
            int level = 0;
            for (int i = 0; i < m; i++) {
                level |= pd.getWorkingDocument().getPart(i).getSecurityLevel().getLevel();
            }
            second.setSecurityLevel(level);
            pd.getWorkingDocument().getParts().removeElementAt(0);
        }
        // Sender lookup before ebXML and RosettaNet handling, so the ebXML handler is built with
        // the partner's document factory.
        resolveSenderPartner(pd);
        if (pd.getPackagingType().equals(PackagerType.EBXML)) {
            handleEbxml(pd);
        }
        // RosettaNet and CIDX documents get their handler and MCD message here; an unsupported
        // version or parse error escapes as an exception.
        if (document.getPackagingType() == PackagerType.ROSETTANET
                || document.getPackagingType() == PackagerType.CIDX) {
            initRosettaHandler(pd);
        }
        // Runs again because ebXML and RosettaNet handling can fill in sender ids; once a partner
        // is found the call changes nothing.
        resolveSenderPartner(pd);
        setFileExtension(pd);
        return pd;
    }

    /**
     * A missing certificate or route counts as accepted; an exception from the trust check counts
     * as not trusted.
     */
    private boolean isCertificateAccepted(Certificate c, PartnerRoute route)  {
        if(c == null ||route == null) return true;
        boolean trused = false;
        try{
            trused = route.isCertificateTrusted(c);
        } catch  (Exception e){
        }
        return trused;			
    }
    
    /**
     * Sets the extension from the last dot, dot included: "inv.v2.edi" gives ".edi". A null
     * document, null name or name without a dot leaves the extension as it was.
     */
    private void setFileExtension(PackagingDocument pd) {
        if (pd == null) return;
        String origName = pd.getOriginalName();
        if (origName == null) return;
        int dot = origName.lastIndexOf(".");
        if (dot == -1) return;
        pd.setFileExt(origName.substring(dot));
    }

    /**
     * Tries the sender id, then the true sender id, then for email or SMTP the unique hash as a
     * partner name; each lookup runs only while partner is still null.
     */
    private void resolveSenderPartner(PackagingDocument pd) {
        try {
            if (partner == null) {
                partner = ControllerState.findPartner(pd.getSenderId());
            }
            if (partner == null) {
                partner = ControllerState.findPartner(pd.getTrueSenderId());
            }

            if (partner == null && (transport.equals(ControllerConstants.emailSource) || transport.equals("SMTP"))) {
                partner = ControllerState.findPartnerByName(
                        document.getWorkingDocument().getUniqueHash(), false);
                if (partner != null) {
                    // Written to the document field, not to pd, which can differ inside unpackage.
                    document.setSenderId(partner.getId());
                }
            }
        } catch (DocumentAccessException e) {
        	Toolbox.printStackTraceIfDebugMode(e);
        }
    }

    /**
     * Lets the ebXML message handler process the message and produce ackDocument, then reads what
     * it left behind: an appended payload part, a fault or an acknowledgement. Exceptions are held
     * back until any waiting synchronous reply has been cancelled.
     */
    private void handleEbxml(PackagingDocument r)
            throws DocumentAccessException, MshException, IOException, Exception {

        Exception ex = null;
        try {
            // Part count before processing; a larger count afterwards means the handler appended
            // the payload part.
            int m = r.getWorkingDocument().getParts().size();
            ackDocument = (PackagingDocument) new EbxmlMessageHandler(
                    new DocumentFactory(partner), XmlApiDocument.ebxmlConfig).
                    process(r, requiresReply);

            // A fault reply fails the document with code 3008, but the fault reply is still sent
            // by processAcknowledgement.
            if (ackDocument != null && ackDocument.getMessageType().equals(ContentType.FAULT)) {
				failed = true;
				failureStep = "handleEbxmlDocument";
				failureCode = 3008;
				failure = new PackagerException(EVENT_SOAP_FAULT);
            }

            if (ackDocument != null) {
                // The reply's acknowledged flag mirrors whether the sender asked for a synchronous
                // reply.
                ackDocument.getWorkingDocument().setAcknowledged(document.isSynchronousReplyRequested());
            }

            int m2 = r.getWorkingDocument().getParts().size();
            if (m2 > m) {
                // get the working document
                workingContent = r.getWorkingDocument().getPart(m2 - 1);
            }

            // For an inbound fault, the referenced message id becomes the global id and the
            // fault's error code is stored as max retries, where getDispositionCode reads it as
            // the disposition.
            if ((r.getMessageType().equals(ContentType.FAULT))) {
                EbxmlErrorInfo ebxmlDoc = (EbxmlErrorInfo) r.getPackagingInfo("ErrorInfo");
                String uniqueId = ebxmlDoc.getRefMessageId();
                // store the fault's error code as max retries
                errorCode = ebxmlDoc.getErrorCode();
                r.setGlobalUniqueId(uniqueId);
                r.getWorkingDocument().setMaxRetries(errorCode);
                ackFault = true;
                acknowledgement = true;
            }

            // An acknowledgement takes the global id of the message it refers to, so the
            // dispatcher can match it to the original outbound document.
            Object an = r.getPackagingInfo("AcknowledgementInfo");
            if (an != null) {
                acknowledgement = true;
                // set globalUnique id from unpackaged acknowledgement
                r.setGlobalUniqueId(((EbxmlAcknowledgementInfo) an).getRefMessageId());
            }
        } catch (DocumentAccessException dae) {
            ex = dae;
        } catch (MshException me) {
            ex = me;
        } catch (Exception ioe) {
            ex = ioe;
        }

        // Runs even when processing threw, so a waiting HTTP exchange is released before the
        // exception is rethrown.
        if (!r.isSynchronousReplyRequested()) {
            cancelSynchronousReply(r);
        }

        if (ex != null) {
            throw ex;
        }
    }

    /**
     * Looks up the exchange by session id; when none is found, nothing is waiting and nothing is
     * done.
     */
    private void cancelSynchronousReply(PackagingDocument r) {
        Exchange ee = ExchangeCleanup.getExchangeServlet(r.getSessionId());
        if (ee != null) ee.cancelWaitOnSynchronousReply();
    }

    /**
     * Skipped after an earlier failure and in reprocessing mode. Each check sets its own step and
     * codes before throwing; the catch only records the exception, so the step stays
     * validateDocument for errors thrown before any check does so.
     */
    private void validateDocument() {
        if (failed) return;
        if (bypassPause) return;
		try {
            failureStep = "validateDocument";

            // Must run before processReceipts and the duplicate checks, which look documents up by
            // global id.
            ensureGlobalUniqueId();

            setWorkingPackagingType();

            // Set the stream company id to receiver
            document.setReceiverId(company.getId());
            document.getWorkingDocument().getReceiverId().setName(company.getName());

            // Names, archives or deletes the source file before receipts are dispatched.
            resolveSourceName();

            processReceipts();

            // MDNs and RosettaNet receipt signals skip the partner, duplicate and security checks;
            // processReceipts validated them.
            if (!document.isMdn() && !isReceipt()) {

                checkNullPartner();

                // The id check runs first. A true duplicate is not marked failed; transferDocument
                // skips it because duplicate is set. Only when the id is new does the EDIFACT and
                // X12 check run.
                if (!isTrueDuplicate()) {
                    checkDuplicate();
                }

                // Its return value is not used; it sets failed and the codes itself.
                checkSecurity();
            }

            // partner is set here: resolvePartner fails the run when it is null, and
            // detectClearText only clears that failure after assigning a partner. A partner with
            // the company's own id fails with 3007 and error 13.
            if (company.getId().equals(partner.getId())) {
				failureCode = 3007;
				errorCode = 13;
				throw new ValidationException(errorCode);
            }
        } catch (Exception e) {
            failure = e;
            failed = true;
        }
    }

    /**
     * Process MDN and Receipt
     *
     * @throws DocumentAccessException
     * @throws ValidationException
     */
    private void processReceipts()
            throws DocumentAccessException, ValidationException, ControllerException {

        // The partner's name is set as sender name before any dispatcher call logs the document.
        if (partner != null) {
            document.getWorkingDocument().getSenderId().setName(partner.getName());
        }

        // check for mdn-linked data
        if (document.isMdn()) {
            // populate each mdn into the receipt document
            Vector rv = document.getWorkingDocument().getReceipts();
            // Each receipt in the MDN is loaded into the document, checked and dispatched
            // separately. The return after the loop skips the signal and acknowledgement branches.
            if (rv != null) {
                int m = rv.size();
                if (m > 1) multipleReceipts = true;
                for (int i = 0; i < m; i++) {
                    Receipt receipt = (Receipt) rv.elementAt(i);
                    document.loadReceipt(receipt);
                    receiptProcessed = true;
                    // validate all mdns for each update
                    checkReceipt();

                    String dispCode = getDispositionCode();

                    // delivered records that at least one receipt was matched by the dispatcher.
                    if (DocumentDispatcher.processAcknowledgement(
                            company, transport, document, dispCode, multipleReceipts,
                            DocumentUtils.currentDate(), sourceId, false) != null) delivered = true;
                }
                return;
            }
        } else if ((isReceipt())) {
            // RosettaNet receipt signal: only the MDN id is checked, and the control id becomes
            // XML.
            receiptProcessed = true;

            checkSignal();
            String dispCode = getDispositionCode();
            document.setControlId("XML");

            // pass digest to system for processing
            if (rosettaHandler != null) {
                // The handler's digest is stored base64-encoded as fingerprint; any failure leaves
                // the fingerprint unchanged.
                try {
                    byte [] digest = rosettaHandler.getDigest();
                    byte [] digest64 = CryptoUtil.encodeBase64(digest);
                    String digestStr = new String(digest64);
                    document.getWorkingDocument().setFingerprint(digestStr);
                } catch (Exception e)        {
                    ;
                }
            }

            if (DocumentDispatcher.processAcknowledgement(
                    company, transport, document, dispCode,
                    false, DocumentUtils.currentDate(), sourceId, isReceipt()) != null) delivered = true;

        } else if (acknowledgement) {
            // ebXML acknowledgements and faults are checked for a known id and dispatched with
            // disposition "1".
            checkAcknowledgement();
            String dispCode = "1"; // acknowledgement

            if (DocumentDispatcher.processAcknowledgement(
                    company, transport, document, dispCode,
                    false, DocumentUtils.currentDate(), sourceId, isReceipt()) != null) delivered = true;
        }
    }

    /**
     * Matches the packaging type case-insensitively and writes the canonical name; other packaging
     * types keep their type name.
     */
    private void setWorkingPackagingType()
            throws DocumentAccessException {
        if (document.getPackagingType().getValue().equalsIgnoreCase("RosettaNet")) {
            document.getWorkingDocument().setTypeName("RosettaNet");
        } else if (document.getPackagingType().getValue().equalsIgnoreCase("CIDX")) {
            document.getWorkingDocument().setTypeName("CIDX");
        } else if (document.getPackagingType().getValue().equalsIgnoreCase("ebXML")) {
            document.getWorkingDocument().setTypeName("ebXML");
        }
    }

    /**
     * Assigns a global unique id when the document has none.
     *
     * @throws DocumentAccessException
     */
    private void ensureGlobalUniqueId() throws DocumentAccessException {

        // Only an NA_LIT id is replaced: by the message id when that is present and not NA_LIT,
        // else by the current time in milliseconds as a decimal string. The primary part's
        // tracking id is set to match.
        if (document.getGlobalUniqueId().equalsIgnoreCase(IntegrationDocument.NA_LIT)) {
            String split = document.getMessageId();
            if (split == null || split.length() <= 0 || split.equalsIgnoreCase(IntegrationDocument.NA_LIT)) {
                document.setGlobalUniqueId(Long.toString(System.currentTimeMillis()));

            } else {
                document.setGlobalUniqueId(document.getMessageId());
            }
            document.getWorkingDocument().getPrimaryPart().
                    setTrackingId(document.getGlobalUniqueId());
        }
    }

    /**
     * A batch is email or SMTP S/MIME whose original name is NA_LIT, or which holds more than one
     * content with neither an MCD message nor an ebXML payload. A DocumentAccessException yields
     * false.
     */
    private boolean isSmimeBatch(PackagingDocument pd) {
        boolean isSmimeBatch = false;
        try {
            int m = pd.getContents().size();
            if ((pd.getTransport().equalsIgnoreCase(ControllerConstants.emailSource) ||
                    pd.getTransport().equalsIgnoreCase("SMTP")) &&
                    pd.getPackagingType().equals(PackagerType.SMIME) &&
                    (pd.getOriginalName().equals(IntegrationDocument.NA_LIT) ||
                            m > 1 &&
                            mcdDocument == null &&
                            workingContent == null)) {
                isSmimeBatch = true;
            }
        } catch (DocumentAccessException e) {
        }
        return isSmimeBatch;
    }

    /**
     * Returns early after a failure, for MDNs (receiptProcessed without a receipt signal), for
     * acknowledgements without payload, for duplicates and when reprocessing.
     */
    private void transferDocument() {
        if (failed) return;
        if (receiptProcessed && !isReceipt()) return;
        if (acknowledgement && workingContent == null) return;
        if (duplicate) return;
        if (bypassPause) return;
        try {
            // Set the stream company id
            document.getWorkingDocument().getReceiverId().setName(company.getName());

            if (partner != null) {
                document.getWorkingDocument().getSenderId().setName(partner.getName());
            }
            String contentType = document.getDocumentType().getType();

            // Batches store each content separately and skip the single-document path below.
            if (isSmimeBatch(document)) {
            	transferOutlookDocument();
            	return;
            }
            document.getWorkingDocument().getPrimaryPart().
                    setTrackingId(document.getGlobalUniqueId());
            // The extension comes from the original name: "po.xml" gives ".xml", a name without a
            // dot gives "".
            int p = document.getOriginalName().lastIndexOf('.');
            int securityLevel = document.getSecurityLevel().getLevel();
            String content = "";
            String path = IntegrationDocument.NA;
            if (p != -1) {
                content = document.getOriginalName().substring(p);
            }
            // PROFILE and CERTIFICATE content is absorbed into partner settings and leaves the
            // path as NA; XML, EDI, X12 and EDIFACT have their own directories; anything else is
            // stored as binary.
            if (contentType.equals("PROFILE")) {
                applySecurityLevel(securityLevel);
            } else if (contentType.equals("CERTIFICATE")) {
                storeCertificate(securityLevel);
            } else if (contentType.equals("XML")) {
                path = resolveXmlPath(content);
            } else if (contentType.equals("EDI") ||
                    contentType.equals("X12") ||
                    contentType.equals("EDIFACT")) {
            	path = resolveEdiPath((Content)document.getContents().get(0), content, 0);
            } else {
                path = resolveBinaryPath((Content)document.getContents().get(0), content, document.getName(), 0);
            }
            document.setPath(path);
            // Size is taken from the first content's data after storage.
            document.setOriginalSize(document.getContents().get(0).getVirtualData().length());
            contentStored = true;
            // tracking event for receiving the document
            if (!isReceipt() && !acknowledgement || !delivered) {
                reportDelivery();
            }
        } catch (Exception e) {
            failureStep = "transferDocument";
            failure = e;
            failed = true;
            failureCode = 7009;
        }
    }

    /**
     * Checks whether the given content type is matched by the file extension filter.
     */
    private boolean isAllowedExtension(String value) {
        boolean isAllowedExtension = false;
    	if (fileExtensionFilter.matches(value)) { 
    		isAllowedExtension = true;
    	}
    	return isAllowedExtension;
    }

    /**
     * A document can contain 1 or more attachments or what are called contents.
     * Each content is stored and reported on its own.
     */
    private void transferOutlookDocument() {
    	// Each content is stored under its own id and path, and its metadata is copied onto the
    	// shared document before reporting; afterwards the document describes the last content,
    	// except the original name, which is reset below.
    	try {
    		outlookBatch = true;
    		ContentList contentList = document.getContents();
    		int n = contentList.size();
    		String globalUniqueId = document.getGlobalUniqueId();
    		String uniqueId = globalUniqueId;
    		String body = document.getName();
    		String firstAttachment = null;
    		boolean attachmentExists = false;

    		for (int i = 0; i < n; i++) {
    			Content dc = (Content)contentList.get(i);
    			String content = dc.getType().getValue();

    			String filename = dc.getOriginalName();
    			/**
    			 * In outlook mode a content without a file name whose type passes the
    			 * extension filter is a placeholder for the document itself and is skipped.
    			 */
    			if (outlookMode && filename.equals(IntegrationDocument.NA_LIT) &&
                        n != 1 && isAllowedExtension(content)) {
                    // When the skipped placeholder is the last content and nothing was stored yet,
                    // the batch fails: the content is marked rejected and the exception is caught
                    // below, which sets step transferDocumentFromOutlook and code 7009 while error
                    // 13 remains.
                    if (!attachmentExists && i == n - 1) {
                        failed = true;
                        failureStep = "transferDocumentFromEmail";
                        failureCode = 7006;
                        errorCode = 13;
                        duplicate = false;
                        dc.setRejected();
                        throw new Exception("Please provide a valid filename for attachment(s)");
                    }
                } else {
                    attachmentExists = true;
                    // A nameless content that is not a placeholder gets a fresh inbound name so it
                    // can be stored.
                    if (filename.equals(IntegrationDocument.NA_LIT)) {
                        filename = company.createInboundName();
                        dc.setOriginalName(filename);
                    }
                    if (firstAttachment == null) firstAttachment = filename;
                    int securityLevelValue = dc.getSecurityLevel().getLevel();
                    int p = filename.lastIndexOf('.');
                    String ext = "";
                    String path = IntegrationDocument.NA;
                    // The first content keeps the global id; later ones get it with their index:
                    // id "123" gives "123.1", "123.2" and so on.
                    if (i == 0) {
                        dc.setUniqueId(globalUniqueId);
                    } else {
                        uniqueId = globalUniqueId + "." + i;
                        document.setGlobalUniqueId(uniqueId);
                        dc.setUniqueId(uniqueId);
                    }
                    if (p != -1) {
                        ext = filename.substring(p);
                    }
                    if (content.equals("PROFILE")) {
                        applySecurityLevel(securityLevelValue);
                    } else if (content.equals("CERTIFICATE")) {
                        storeCertificate(securityLevelValue);
                    } else if (content.equals("XML")) {
                        path = resolveXmlContentPath(dc, ext, i);
                    } else if (content.equals("EDI") ||
                                content.equals("X12") ||
                                content.equals("EDIFACT")) {
                        path = resolveEdiPath(dc, ext, i);
                    } else {
                        path = resolveBinaryPath(dc, ext, body, i);
                    }
                    document.setPath(path);
                    // Later logging, routing and the duplicate checks read the shared document, so
                    // it must describe this content first.
                    copyContentMetadata(dc);

                    // Contents rejected during storage, such as EDI duplicates from
                    // resolveEdiPath, are neither reported nor routed, and the loop goes on.
                    if (!dc.getRejected()) {
                        // tracking event for receiving the document
                        if (!isReceipt()) {
                            reportDelivery();
                        }
                        // Receipt signals are routed only when receipt routing is enabled.
                        if (!isReceipt() || RosettaUtil.isReceiptRoutingEnabled()) {
                            routeDocument(document.getPath());
                        }
                    }
                }
    		}
            /**
             * Set the original file name back to the first attachment
             * that has not been excluded.
             */
			document.setOriginalName(firstAttachment);
		} catch (Exception e) {
			failureStep = "transferDocumentFromOutlook";
			failure = e;
			failed = true;
			failureCode = 7009;
		}
    }

    /**
     * Copies the metadata of a single content into the document.
     *
     * @throws DocumentAccessException
     */
    private void copyContentMetadata(Content dc) throws DocumentAccessException {
    	// Overwrites the document's size, name, type, subtype, security level, control id and
    	// global id with this content's values.
    	document.setOriginalSize(dc.getVirtualData().length());
        document.setOriginalName(dc.getOriginalName());
        document.setType(dc.getType());
        document.setSubType(dc.getSubtype());
        document.getWorkingDocument().setSecurityLevel(dc.getSecurityLevel().getLevel());
        document.setControlId(dc.getControlId());
        document.setGlobalUniqueId(dc.getUniqueId());
    }

    /**
     * Runs whether or not earlier steps failed, so ebXML faults and MDNs carrying errorCode still
     * go out. async records that a reply was sent; only when none was, and no receipt was
     * processed, are the contents marked transferred.
     */
    private void processAcknowledgement() {
        boolean async = false;

        try {
            if (document.getPackagingType() == PackagerType.EBXML) {
                // An ebXML acknowledgement counts as a processed receipt, so its contents are not
                // marked transferred.
                if (acknowledgement) receiptProcessed = true;
                if (ackDocument != null) {
                    async = true;
                    packageEbxmlDocument();

                } else if (document.isSynchronousReplyRequested() &&
                        (failed || workingContent == null)) {
                    // A synchronous sender with nothing to get back, because of a failure or no
                    // payload, has its waiting exchange released.
                    cancelSynchronousReply(document);
                }
            } else if (document.getPackagingType() != PackagerType.ROSETTANET &&
                    document.getPackagingType() != PackagerType.CIDX) {

                // A non-MDN with an MDN request gets an MDN built and sent; an inbound MDN is
                // marked as a processed receipt.
                if (!document.isMdn()) {
                    if (document.getMdn() != null) {
                        async = true;
                        sendDocument(buildMdn());

                    }
                } else {
                    receiptProcessed = true;
                }
            } else {
                // Rosetta ack
                if (isRosettaSignal()) {
                    // RosettaNet signals are answered here only when an acknowledgement is
                    // required and no synchronous reply was requested.
                    async =
                            (rosettaHandler.isAckRequired())
                            && !document.isSynchronousReplyRequested();

                    if (async) {
                        sendRosettaAck();
                    }
                }
            }

            if (!async) {
                if (!receiptProcessed) {
                    DocumentDispatcher.markContentsTransferred(company, document);
                }
            }
        } catch (Exception e) {
            failureStep = "processAck";
            failure = e;
            failed = true;
            failureCode = 7010;
            // Lets reportFailure log the whole document even for a batch.
            ackError = true;
        }
    }

    /**
     * Routes the stored document once, unless it failed, was not stored, was already logged as a
     * reject, or is a receipt while receipt routing is disabled. Routing errors are only printed.
     */
    private void deliverIfStored() {
        if (failed) return;
        if (!contentStored) return;
        if (eventLogged) return;
        if (receiptProcessed && !RosettaUtil.isReceiptRoutingEnabled()) return;
        try {
            routeDocument(document.getPath());
        } catch (Exception e) {
        	Toolbox.printStackTraceIfDebugMode(e);
        }
    }

    /**
     * Batches report each rejected content and stop there unless the acknowledgement step also
     * failed. Otherwise the failure is logged and, when no content was stored, the source file is
     * held as a reject.
     */
    private void reportFailure() {
        if (!failed) return;
        if (outlookBatch) {
            reportRejectedContents();
            if (!ackError)
                return;
        }
        try {
            // A document without a name gets a fresh inbound name so the log and held file have
            // one.
            if (document.getName().equals(IntegrationDocument.NA)) {
                document.setName(company.createInboundName());
            }

            String name1 = transport;
            // The failure's text replaces the transport as the logged name when a failure exists.
            if (failure != null) {
                name1 = failure.toString();
            }
            InterchangeEventDescription ed = EventLogger.logEvent(company, partner,
                    SOURCE_INBOUND, "UnpackagerThread",
                    failureStep, name1,
                    failureCode, errorDetail,
                    document.getWorkingDocument(), failure, true);

            // eventLogged is set only when the file was held, so later steps don't hold or route
            // it again.
            if (!contentStored) {
                // write the failed document to the hold directory
                BackupFile file = sourceFile;
                // The archived copy from resolveSourceName is preferred over the original source
                // file.
                if (backupFile != null) {
                    file = backupFile;
                }
                RejectStorage.storeRejectedDocumentFile(company,
                        document.getWorkingDocument(), transport, SOURCE_INBOUND, failureCode, ed, file, false);
                eventLogged = true;
            }
        } catch (Exception e) {
        	Toolbox.printStackTraceIfDebugMode(e);
        }
    }


    /**
     * A first pass finds whether any content was accepted; the second logs and holds each rejected
     * content, passing that flag to the reject store. In outlookMode index 0 is the placeholder
     * and is skipped in both passes.
     */
    private void reportRejectedContents() {
        ContentList contentList = document.getContents();
        int n = contentList.size();
        boolean accepted_contents_present = false;
        for (int i = 0; i < n; i++) {
            if(i == 0 && outlookMode) continue;    // skip placeholder content in outlook mode
            Content dc = (Content)contentList.get(i);
            if (!dc.getRejected()) {
                accepted_contents_present = true;
                break;
            }
        }

        for (int i = 0; i < n; i++) {
            if(i == 0 && outlookMode) continue;    // skip placeholder content in outlook mode
            Content dc = (Content)contentList.get(i);
            if (dc.getRejected()) {
                try {
                    // Makes the document describe this content before it is logged.
                    copyContentMetadata(dc);
                    String name = transport;
                    if (failure != null) {
                        name = failure.toString();
                    }
                    document.setName(document.getTrueBackupFilename());
                    if (firstContent != null) {
                        // When parts were merged, the removed first part's data becomes the
                        // working data logged with the reject.
                        document.getWorkingDocument().setData(firstContent.getVirtualData());
                    }
                    InterchangeEventDescription ed = EventLogger.logEvent(company, partner,
                            SOURCE_INBOUND, "UnpackagerThread",
                            failureStep, name,
                            failureCode, null,
                            document.getWorkingDocument(), failure, true);

                    // write the failed document to the hold directory
                    BackupFile file = sourceFile;
                    if (backupFile != null) {
                        file = backupFile;
                    }
                    RejectStorage.storeRejectedDocumentFile(company,
                            document.getWorkingDocument(), transport, SOURCE_INBOUND, failureCode, ed, file,
                            accepted_contents_present);
                } catch (Exception e) {
                	Toolbox.printStackTraceIfDebugMode(e);
                }
            }
        }
    }

    /**
     * Cleanup code to remove document from the system
     * proc cache table.
     */
    private void cleanup() {
        // Hashtable.remove throws NullPointerException for a null key, which happens when this
        // thread never registered an id; the catch absorbs it.
        try {
            activeDocuments.remove(registeredId);
        } catch (Exception e) {
        }
        // The session entry for this source is removed even when processing failed.
        DocumentDispatcher.removeSessionEntry(
                company.getId(), sourceId);
        // Every content's buffered data is freed, then the original data kept by loadVirtualData.
        if (document != null) {
            try {
                ContentList m = document.getContents();
                int n = m.size();
                for (int i = 0; i < n; i++) {
                    VirtualData vd = m.get(i).getVirtualData();
                    if (vd != null) {
                        vd.free();
                    }
                }
            } catch (Exception e) {
            }
        }
        if (virtualData != null) virtualData.free();
    }

    /**
     * Last-resort handling for an exception that escaped a step. It holds a reject copy unless
     * content was stored or a reject already logged, then logs step run with code 7006.
     */
    private void reportException(Exception e) {
        // if haven't stored the content or logged the event, do it as best we can
        if (!contentStored && !eventLogged) {
            RejectStorage.storeRejectedDocumentFile(company,
                    (document == null) ? null : document.getWorkingDocument(),
                    transport, SOURCE_INBOUND, failureCode, null, null, false);
        }
        EventLogger.logEvent(company, partner, SOURCE_INBOUND, "UnpackagerThread",
                "run", transport, 7006, null,
                document.getWorkingDocument(), e, true);
    }

    /**
     * False when there is no RosettaNet handler or the handler throws.
     */
    private boolean isReceipt() {
        try {
            if (rosettaHandler != null) {
                return rosettaHandler.isReceiptSignal();
            }
        } catch (Exception e) {
        }
        return false;
    }

    /**
     * Same rule as isReceipt, for any RosettaNet signal.
     */
    private boolean isRosettaSignal() {
        try {
            if (rosettaHandler != null) {
                return rosettaHandler.isSignal();
            }
        } catch (Exception e) {
        }
        return false;
    }

    /**
     * Fills in the ebXML reply with ids, names, standard and transport protocol from the inbound
     * document, lets the partner package it and sends it; without a partner nothing is sent.
     */
    private void packageEbxmlDocument()
            throws DocumentAccessException, PackagerException, ControllerException {

    	if (partner == null) return;
    	// Reprocessing uses the id captured at construction, otherwise the id validation may have
    	// assigned.
    	if (bypassPause) ackDocument.setGlobalUniqueId(globalId);
    	else ackDocument.setGlobalUniqueId(document.getGlobalUniqueId());

		ackDocument.setFirstContent();
		ackDocument.setPackagingMode();
		ackDocument.setPackagingType(PackagerType.EBXML);
		ackDocument.setType(ContentType.XML);
		ackDocument.setCompany(company);
		ackDocument.setControlId("XML");
		ackDocument.getWorkingDocument().setStandard(document.getStandard());
		ackDocument.getWorkingDocument().setTransportProtocol(
                document.getWorkingDocument().getTransportProtocol());

		ackDocument.setRecipientAddress(partner.getAddress());
		ackDocument.setOriginalName(document.getOriginalName());
	 
		ackDocument.getWorkingDocument().getSenderId().setName(company.getName());
		if (partner != null) {
			ackDocument.getWorkingDocument().getReceiverId().setName(partner.getName());
		}
		// Partner-specific packaging runs after the fields are set; the control id and type name
		// are set again afterwards.
		partner.packageDocument(company, ackDocument);
        ackDocument.setControlId("XML");
        ackDocument.getWorkingDocument().markComplete();
        ackDocument.getWorkingDocument().setTypeName("ebXML");

        sendDocument(ackDocument);
    }

    /**
     * Turns the inbound MCD message into a receipt acknowledgement and sends it in a new document
     * packaged first by the RosettaNet handler and then by the partner.
     */
    private void sendRosettaAck()
            throws DocumentAccessException, McdException, PackagerException, ControllerException {

        // Without an MCD message there is nothing to acknowledge.
        if (mcdDocument == null) return;

        if (partner == null) resolveSenderPartner(document);
        if (partner == null) throw new PackagerException("Could not send RosettaNet signal message: Partner is null");

        // A missing handler is rebuilt from the packaging version; only 01.10 and 02.00 are
        // accepted.
        if (rosettaHandler == null) {
            if (document.getPackagingVersion().equals("01.10")) {
                rosettaHandler = new Rosettanet1_1McdHandler();
            } else if (document.getPackagingVersion().equals("02.00")) {
                rosettaHandler = new Rosettanet2_0McdHandler();
            } else {
                throw new DocumentAccessException(
                        "Unsupported RosettaNet packaging version: "
                        + document.getPackagingVersion(),
                        new Throwable());
            }
        }

        // mark the header as a receipt acknowledgement
        McdHeader header = mcdDocument.getHeader();
        header.setDocumentType("ReceiptAcknowledgement");
        header.setDocumentCode("Ack");

        // update digest if needed
        if (digest != null) {
            // The digest from resolvePartner goes into the header base64-encoded, with the inbound
            // digest algorithm.
            header.setDigestAlgorithm(document.getDigestAlgorithm().getValue());
            header.setDigest(new String(CryptoUtil.encodeBase64(digest)));
        }

        rosettaHandler.setMcdDocument(mcdDocument);

        // Set protocol specific attributes
        Properties props =
                RosettanetConfig.getInstance().getPartnerProperties(partner.getId());
        rosettaHandler.setProperties(props);

        String path = document.getPath();
        String name = document.getName();
        String origName = document.getOriginalName();
        PackagingDocument pd = new PackagingDocument();
        // The handler's own sending is suppressed; the document is sent through sendDocument
        // below.
        pd.getWorkingDocument().markSendSuppressed();
        pd.setRecipientAddress(partner.getAddress());

        rosettaHandler.packageDocument(pd);

        // True ids are set as company then partner, the reverse of the inbound direction.
        pd.getWorkingDocument().setTrueIds(company.getId(), partner.getId());

    	if (bypassPause) pd.setGlobalUniqueId(globalId);
    	else pd.setGlobalUniqueId(document.getGlobalUniqueId());
        pd.setFirstContent();
        pd.setPackagingMode();
        pd.setCompany(company);
        pd.setControlId("XML");
        pd.getWorkingDocument().markComplete();
        pd.getWorkingDocument().setTypeName("RosettaNet");
        pd.setPath(path);
        pd.setName(name);
        pd.setOriginalName(origName);
        pd.getWorkingDocument().getSenderId().setName(partner.getName());

        // sign the container if the partner is fast path
        pd.setShouldContainerBeSigned(partner.isFastPath());
        partner.packageDocument(company, pd);

        sendDocument(pd);
    }

    /**
     * Picks the handler by packaging version, 01.10 or 02.00, and throws for any other, then
     * parses the MCD message.
     */
    private void initRosettaHandler(PackagingDocument pd) throws DocumentAccessException, McdException, IOException {
        if (pd.getPackagingVersion().equals("01.10")) {
            rosettaHandler = new com.elronor.rosettanet.mcd.Rosettanet1_1McdHandler();
        } else if (pd.getPackagingVersion().equals("02.00")) {
            rosettaHandler = new com.elronor.rosettanet.mcd.Rosettanet2_0McdHandler();
        } else {
            throw new DocumentAccessException(
                    "Unsupported RosettaNet packaging version: "
                    + pd.getPackagingVersion(),
                    new Throwable());
        }
        try {
            rosettaHandler.unpackageDocument(pd);
            mcdDocument = rosettaHandler.getMcdDocument();
        } catch (McdException mcde) {
            // The partial MCD message is kept before rethrowing, so later steps can still use it.
            mcdDocument = rosettaHandler.getMcdDocument();
            throw mcde;
        }
    }

    /**
     * Delivers the document stored at the given path to the company's
     * document listeners, unless it is a profile or a certificate.
     *
     * @param path
     */

    protected void routeDocument(String path) {

        // Documents go to the company only when event tracking is enabled or the company has
        // listeners; profiles and certificates are never routed.
        boolean exists = isTrackingEnabled();

        if (company != null && !exists) {
            exists = company.hasDocumentListeners();
        }

        String dt = document.getDocumentType().getType();
        boolean isCert = dt.equals("PROFILE") ||
                dt.equals("CERTIFICATE");

        if (exists && !isCert) {
            company.deliverDocument(
                    document.getWorkingDocument(), path);
            DocumentDispatcher.notifyDocumentArrival
                    (company, document.getWorkingDocument(), path);
        }
    }

    private static boolean isTrackingEnabled() {
        return EventListenerRegistry.getInstance().isEnabled();
    }


    /**
     * Takes the disposition from max retries, where 0 means "1". Values 11, 10 and 12 are also
     * logged as events 2010, 2011 and 2012: max retries 11 logs event 2010 and returns "11".
     */
    private String getDispositionCode() {

        int ackCode =
                document.getWorkingDocument().getMaxRetries();
        if (ackCode == 0) ackCode = Integer.parseInt("1");
        String dispCode = Integer.toString(ackCode);

        // log negative dispositions as events
        int errCode = -1;
        if (ackCode == 11) {
            errCode = 2010;
        } else if (ackCode == 10) {
            errCode = 2011;
        } else if (ackCode == 12) {
            errCode = 2012;
        } else {
            return dispCode;
        }
        EventLogger.logEvent(
                company, partner,
                SOURCE_INBOUND, "UnpackagerThread",
                "processDisposition", dispCode,
                errCode, null, document.getWorkingDocument(),
                null, true);

        return dispCode;
    }

    /**
     * Build an MDN object for the received document
     *
     * @return An MDNDocument object
     */
    protected PackagingDocument buildMdn() throws Exception {

    	// Returns null when no MDN was requested or no partner can be found.
    	if (document.getMdn() == null) return null;

    	if (partner == null) {
    		resolveSenderPartner(document);
    		if (partner == null) return null;
    	}
    	
		// An MDN to the company itself fails with 3007 and error 13.
		if (company.getId().equals(partner.getId())) {
			failureCode = 3007;
			errorCode = 13;
			throw new ValidationException(errorCode);
		}

        PackagingDocument mdn = document.getMdn();
        mdn.setCompany(company);
        mdn.getWorkingDocument().setPartner(partner);
        mdn.setReceiverId(document.getSenderId());
        mdn.getWorkingDocument().getReceiverId().setName(partner.getName());
        mdn.setSenderId(company.getId());
        mdn.getWorkingDocument().getSenderId().setName(company.getName());
        // For HTTP or HTTPS partners, auto-start or a synchronous MDN goes to the partner address;
        // otherwise to the URL and address the sender asked for. Other transports use the
        // requested address, falling back to the partner address.
        if (partner.getTransport().equals(ControllerConstants.httpSource) ||
                partner.getTransport().equals(ControllerConstants.httpsSource)) {
            if (company.isAutoStartEnabled() || mdn.isSynchronousMdn()){
                mdn.setRecipientAddress(partner.getAddress());
            } else {
                mdn.setRecipientUrl(document.getMdnRecipientUrl());
                mdn.setRecipientAddress(document.getMdnRecipientAddress());
            }
        } else {
            String rcptaddr = document.getMdnRecipientAddress();
            if (rcptaddr == null) {
                rcptaddr = partner.getAddress();
            }
            mdn.setRecipientAddress(rcptaddr);
        }
        mdn.setGlobalUniqueId(document.getGlobalUniqueId());
        mdn.setControlId(document.getControlId());
        mdn.setOriginalName(document.getOriginalName());
        // Three retries; a positive errorCode from validation goes into max retries so the MDN
        // carries the failure.
        mdn.getWorkingDocument().setRetryCount(3);
        if (errorCode > 0) {
            mdn.getWorkingDocument().setMaxRetries(errorCode);
        }
        // The MDN itself is not sent; the receipt packaged from it is sent by sendDocument.
        mdn.getWorkingDocument().disableSend();
        PackagingDocument r = partner.packageReceipt(company, mdn, document);
        r.getWorkingDocument().setReceiverAddress(company.resolveRoutingTarget(partner));
        r.setTransportSize(r.getVirtualData().length());
        r.setTransport(partner.getTransport());

        // The receipt's security level is marked signed when its receipt request names a signature
        // digest algorithm.
        if (r.getReceiptRequest() != null && r.getReceiptRequest().getSignatureDigestAlgorithm() != null) {
            r.getSecurityLevel().setSigned();
        }
        return r;
    }

    /**
     * Synchronous MDNs answer the waiting exchange; everything else is delivered to the partner. A
     * null document sends nothing.
     */
    private void sendDocument(PackagingDocument r)
            throws DocumentAccessException, PackagerException, ControllerException {
        if (r == null) return;
        if (outlookBatch) {
        	// In outlookMode the placeholder at index 0 is removed before the contents are
        	// attached to the reply.
        	if (outlookMode) ((DocumentContentList)document.getContents()).removeElementAt(0);
			r.setOutlookContents(document.getContents());
        }
        if (r.isSynchronousMdn()) {
            if (sendSynchronousReply(r, document))
                DocumentDispatcher.logOutlookDocument(company, partner.getTransport(), r, null);
        } else {
            deliverAsync(r);
        }

    }

    /**
     * The second argument, which sendDocument fills with the inbound document, supplies the
     * session id. A SOAP_FAULT message type is answered as an internal server error; without a
     * live exchange the reply is delivered to the partner instead.
     */
    private boolean sendSynchronousReply(
            PackagingDocument r, PackagingDocument mdn)
            throws DocumentAccessException {

        String sid = mdn.getSessionId();
        Exchange exchange = null;
        boolean success = false;
        if (sid != null && sid.length() > 0) {
            exchange = ExchangeCleanup.getExchangeServlet(sid);
        }
        if (exchange != null) {
        	try {
        		String messageType = (String)r.getPackagingInfo("MessageType");
        		if (messageType != null && messageType.equals("SOAP_FAULT")) {
        			exchange.sendInternalServerError(r);
        		} else {
        			exchange.sendReply(r);
        		}
        		success = true;
        		exchange = null;
        	} catch (Exception e) {
        		Toolbox.printStackTraceIfDebugMode(e);
        	}
        } else {
            success = deliverAsync(r);
        }
        return success;
    }

    /**
     * Success is whatever the company reports for delivery to this partner.
     */
    private boolean deliverAsync(PackagingDocument r) {
        return company.deliverToPartner(partner, r);
    }

    /**
     * MDN receipts need an attachable partner certificate, a signature for fast-path partners, and
     * a known MDN id, checked in that order.
     */
    private void checkReceipt()
            throws ValidationException {
        checkSigningCertificate();
        checkSignedAck();
        checkMdnId();
    }

    private void checkSignal()
            throws ValidationException {
        checkMdnId();
    }

    private void checkAcknowledgement()
            throws ValidationException {
        checkMdnId();
    }

    private void checkSigningCertificate()
            throws ValidationException {

        // Fails with 3005 and error 24 when no partner certificate can be attached to the
        // document.
        if (document.getWorkingDocument().attachCertificate(partner) == false) {
            failed = true;
            failureStep = "checkForValidSigningCertificate";
            failureCode = 3005;
            errorCode = 24;
            throw new ValidationException(errorCode);
        }
    }

    private void checkSignedAck()
            throws ValidationException {
        // Check that a signed mdn is present if needed
        if (fromFile) return; // receipts read from file are not required to be signed
        // Fast-path partners must send signed MDNs, else 3001 with error 24; MDNs read from files
        // are exempt.
        if (partner.isFastPath()) {
            if (!document.wasSigned()) {
                failed = true;
                failureStep = "checkForSignedAcknowledgement";
                failureCode = 3001;
                errorCode = 24;
                throw new ValidationException(errorCode);
            }
        }
    }

    private void checkMdnId()
            throws ValidationException {
        // Check to make sure that the mdn id is correct
        // Try with globalUnique
        DBRecord realDbRecord =
                DbTable.selectFirstRow(5888,
                        5903, document.getGlobalUniqueId());
        // Table 5888 is searched by column 5903, first with the global id, then with the service
        // name; no row fails with 3006 and error 23.
        if (realDbRecord == null) {
            // Try with the service name
            realDbRecord =
                    DbTable.selectFirstRow(5888,
                            5903, document.getWorkingDocument().getServiceName());
        }

        if (realDbRecord == null) {
            failed = true;
            failureStep = "checkForValidMdnId";
            failureCode = 3006;
            errorCode = 23;
            throw new ValidationException(errorCode);
        }
    }


    /**
     * Fails the validation when no partner is known for the document.
     *
     * @throws ValidationException
     */
    private void checkNullPartner()
            throws ValidationException {
        // Fails with 3000 and error 21 when no partner was found.
        if (partner == null) {
            failed = true;
            failureStep = "checkForNullPartner";
            failureCode = 3000;
			errorCode = 21;
            throw new ValidationException(errorCode);
        }
    }


    /**
     * Checks the system database to
     * see if a duplicate EDIFACT or X12 document
     * was received from the partner.
     *
     * @throws ValidationException
     */
    private void checkDuplicate()
            throws ValidationException {

    	// Only EDIFACT and X12 documents from partners without bypass are checked; a match fails
    	// with 2009, error 20 and marks the document duplicate.
    	if (partner == null) return;
    	if (partner.isBypass()) return;
    	if (document.getType() == null) return;
    	if (document.getType().equals(ContentType.EDIFACT) ||
                document.getType().equals(ContentType.X12)) {
            if (SystemDatabase.sendPackagingDocument(company,
                    partner, document.getWorkingDocument())) {
                failed = true;
                failureStep = "checkForDuplicate";
                failureCode = 2009;
				errorCode = 20;
                duplicate = true;
                throw new ValidationException(errorCode);
            }
        }
    }

    /**
     * True duplicate is based on the global unique id
     * of the document. Profiles and certificates are
     * never treated as duplicates.
     *
     * @throws DocumentAccessException
     * @throws ValidationException
     */
    private boolean isTrueDuplicate()
            throws DocumentAccessException, ValidationException {
    	// Profiles, certificates and acknowledgements without payload are never duplicates.
    	// Otherwise the id is checked against active threads and the database, and a match logs
    	// event 6 and marks duplicate without failing.
    	if (document.getType() != null &&
                (document.getType().equals(ContentType.CYCLONE_PROFILE) ||
                        document.getType().equals(ContentType.CERTIFICATE))) {
            return false;
        }
		if (workingContent == null && acknowledgement) return false;
        if (isDuplicateId(document.getGlobalUniqueId()) ) {
            EventLogger.logEvent(company, partner, SOURCE_INBOUND,
                    "UnpackagerThread", "checkForTrueDuplicate",
                    document.getGlobalUniqueId(),
                    6,
                    null,
                    document.getWorkingDocument(), null, true);

            errorCode = 20;
            duplicate = true;
            return true;
        }
        return false;
    }

    private boolean checkSecurity()
            throws DocumentAccessException {
        // Returns false and sets failed with codes when security is insufficient; certificates,
        // profiles and ebXML faults always pass.
        if (document.getType() != null &&
                (document.getType().equals(ContentType.CERTIFICATE) ||
                        document.getType().equals(ContentType.CYCLONE_PROFILE))) {
            return true;
        }
        if (ackFault) return true;

        // Partners requiring signatures need a signed document with a signer the company trusts:
        // unsigned gives 3001 and error 24, untrusted gives 4000 and error 11.
        if (partner.isSigned()) {
            if (!document.getSecurityLevel().isSigned()) {
                failed = true;
                failureStep = "checkForInsufficientSecurity";
                failureCode = 3001;
                errorCode = 24;
                return false;
            }
            boolean trust = false;
        	try {
                // A CertificateException counts as untrusted.
                if (company.isTrustedSigner(document.getSigningCertificate())) {
                	trust = true;
                }
			} catch (CertificateException ce) { ; }
			if (!trust) {
                failed = true;
                failureStep = "checkForInsufficientSecurity";
                failureCode = 4000;
                errorCode = 11;
                return false;
            }

        }

        // Partners requiring encryption reject unencrypted documents with 3002 and error 10,
        // except acknowledgements and RosettaNet or CIDX 01.10.
        if (partner.isEncrypted()) {
            if (!document.getSecurityLevel().isEncrypted()) {
                if (acknowledgement) return true;
                if ((document.getPackagingType().getValue().equalsIgnoreCase("RosettaNet")
                        || document.getPackagingType().getValue().equalsIgnoreCase("CIDX"))
                        && document.getPackagingVersion() != null
                        && document.getPackagingVersion().equals("01.10")) {
                    return true;
                } else if ((document.getPackagingType().getValue().equalsIgnoreCase("RosettaNet")
                        || document.getPackagingType().getValue().equalsIgnoreCase("CIDX"))
                        && document.getPackagingVersion() != null
                        && document.getPackagingVersion().equals("02.00")) {
                    // For RosettaNet or CIDX 02.00, one encrypted part suffices, and the
                    // document's security level is then marked encrypted.
                    boolean isEncrypted = false;
                    Vector v = document.getWorkingDocument().getParts();
                    for (int i = 0; i < v.size(); i++) {
                        if (((DocumentEnvelope) v.elementAt(i)).isEncrypted()) {
                            isEncrypted = true;
                            break;
                        }
                    }
                    if (isEncrypted) {
                        document.getSecurityLevel().setEncrypted();
                    } else {
                        failed = true;
                        failureStep = "checkForInsufficientSecurity";
                        failureCode = 3002;
                        errorCode = 10;
                        return false;
                    }
                } else {
                    failed = true;
                    failureStep = "checkForInsufficientSecurity";
                    failureCode = 3002;
                    errorCode = 10;
                    return false;
                }
            }
        }
        return true;
    }


    /**
     * Changes placeholder handling for every thread, including those already running.
     */
    public static void setOutlookMode(boolean b) {
        UnpackagerThread.outlookMode = b;
    }

    private void resolveSourceName()
            throws DocumentAccessException {

		// Files read without reprocessing keep their file name as both name and backup name, and
		// nothing is archived.
		if (fromFile && !reprocess) {
    		if (sourceFile != null && fromFile) { // preserve original file
                document.setName(sourceFile.getName());
                document.setTrueBackupFilename(sourceFile.getName());
            }
			return;
		}

        // Without a source file there is nothing to name or archive.
        if (sourceFile == null || !sourceFile.exists()) return;

        //If number of connect retries > 0 then archive the source file

        try {
            // set inbound filename here
            document.setName(company.createInboundName());
        } catch (ControllerException e) {
            Toolbox.printStackTraceIfDebugMode(e);
        }

        // With connect retries configured, the file is archived under the new name, the session
        // entry points to the archive copy, and backupFile is used for rejects; otherwise the
        // source file is deleted.
        if (company.getConnectRetries() != 0) {

        	String archiveFilename = company.getArchiveDirectory() +
                    Toolbox.getServerFileSeparator() +
                    document.getName();
            DocumentDispatcher.updateSessionEntry(
                    company.getId(), sourceId,
                    archiveFilename, document.getGlobalUniqueId(),
                    document.getDocumentType().getType(),
                    "2");
            File newFile = DocumentFileStore.store(company, sourceFile, document.getName(), SOURCE_INBOUND);
			// save trueFilename
           	document.setTrueBackupFilename(newFile.getName());
            backupFile = new BackupFile(newFile.toString());
        } else {
            if (sourceFile != null) sourceFile.delete(); // remove old file not needed
        }

    }

    public boolean isRunning() {
        return running;
    }

    public int getThreadId() {
        return threadId;
    }

    private boolean isDuplicateId(String id) {
        // The check and insert happen under one lock, so only the first of two threads with the
        // same id registers it; the other gets true. registeredId is set only by the registering
        // thread.
        synchronized (activeDocuments) {
            if (activeDocuments.get(id) != null) return true;
            activeDocuments.put(id, new Object());
            registeredId = id;
        }
        // A stored inbound record with this id is also a duplicate; its raw value under key 5149
        // then becomes the document subtype.
        boolean isDup = SystemDatabase.hasInboundRecord(id);
        if (isDup) { // grab original filetype for processing & logging
            DBRecord record = DbTable.selectFirstRow(5120,
                5135, id);
            if (record != null) {
            	document.getDocumentType().setSubtype(record.getRawValue(5149));
            }
        }
        return isDup;
    }

    private void reportDelivery() throws ControllerException, DocumentAccessException {
        // Documents from files update their received record; others are logged as newly received.
        Date dt = DocumentUtils.currentDate();
        if (fromFile) {
            DocumentDispatcher.updateReceivedDocument(company, transport, document,
                    null, document.getPath(), dt);
        } else {
            DocumentDispatcher.logDocumentReceived(company, transport, document,
                    document.getPath(), dt, null);
        }
    }

    private void applySecurityLevel(int securityLevel) {
        // Bit 0 of the security level becomes the check flag: level 3 gives 3 & 1 = 1, true; level
        // 2 gives false.
        boolean check = ((securityLevel & 1) > 0);
        partner.applyProfileFrom(company, document, check);
        contentStored = true;
    }

    private void storeCertificate(
            int securityLevel) throws Exception {
        // Writes all data to the document path plus ".crt", reads it back whole, deletes the file,
        // decodes it and lets the partner import the certificate.
        X509Cert cert = new X509Cert();

        String path = document.getPath() + ".crt";
        document.writeAllData(path);

        File f = new File(path);
        FileInputStream fis = new FileInputStream(f);
        // The buffer is sized from available(), which the code takes as the file length.
        byte[] data = new byte[fis.available()];
        try {
            new DataInputStream(fis).readFully(data);
        } finally {
            fis.close();
        }
        document.setOriginalSize((int)f.length());
        f.delete();
        cert.decode(data);
        boolean check = ((securityLevel & 1) > 0);
        partner.importCertificate(company, cert,
                document.getGlobalUniqueId(), check);
        contentStored = true;

    }

    private String resolveBinaryPath(final Content dc, final String contentExt, final String body, final int seq)
        throws Exception {
        // Stores non-XML, non-EDI content as binary. The directory depends on the partner and on
        // whether the true receiver is a known partner, the name depends on the partner mode, and
        // a notice is logged when content falls back to the outbound directory.
        String path;
        String dir = null;
        String persistedName = null;
        boolean needsNotice = false;
        boolean isMessageFile = false;
        String receiverId = null;

        // Ensure content type is binary
        dc.setType(ContentType.BINARY);
        // The subtype records the extension, such as ".pdf".
        dc.setSubtype(new ContentType(contentExt));
        dc.setControlId(ContentType.BINARY.getValue());

        // If the binary is associated with a partner route,
        // create it in the destination path.
        if (partner != null) {
            document.setSenderId(partner.getId());
            // For an active company, a true receiver that is a known partner selects the true
            // sender's override directory when it is the document's receiver, else the receiver's
            // secondary directory, which makes a message file when it exists as a directory.
            if (company.isActive()) {
                boolean garbled = true;
                receiverId = document.getTrueReceiverId();
                if (ControllerState.findPartner(receiverId) != null) {
                    garbled = false;
                    if (document.getReceiverId().equals(receiverId)) {
                        dir = company.getOverrideId(document.getTrueSenderId());
                    } else {
                        dir = company.getSecondaryId(receiverId);
                        if (dir != null && new File(dir).isDirectory()) {
                            isMessageFile = true;
                        }
                    }
                }
                // An unknown true receiver is logged as event 6000 with its id, and the partner's
                // override directory is used.
                if (garbled) {
                    EventLogger.logEvent(company, partner,
                            SOURCE_INBOUND, "UnpackagerThread",
                            "transferDocumentBinary", null,
                            6000, ORMStrUtil.formatMessage(ORMLib.getText("cyc_id_9_4"),
                                    ORMUtil.getLocale(), receiverId), document.getWorkingDocument(), null , true);
                    dir = company.getOverrideId(partner.getId());
                }
            } else {
                // For an inactive company the true sender's override directory wins over the
                // partner's when it exists.
                String sender = document.getTrueSenderId();
                dir = company.getOverrideId(partner.getId());
                if(sender != null && company.getOverrideId(sender)!= null) {
                    dir = company.getOverrideId(sender);
                }
            }
            // Without any directory, content goes to the outbound directory and a notice is logged
            // below.
            if (dir == null || dir.length() == 0) {
                dir = company.getOutboundDirectory();
                needsNotice = true;
            }

            // Message files are named "<original>.<body>[.<seq>]": original "a.pdf", body "IN1"
            // and seq 1 give "a.pdf.IN1.1".
            if (isMessageFile) {
                if (dc.getOriginalName() != null &&
                    !dc.getOriginalName().equals(IntegrationDocument.NA)) {
                    persistedName = new StringBuffer(fileNameOnly(dc.getOriginalName()))
                        .append(".").append(body).toString();
                } else {
                    persistedName = new StringBuffer(IntegrationDocument.NA).append(".")
                        .append(body).toString();
                }
                if (seq > 0) {
                    persistedName = new StringBuffer(persistedName)
                        .append(".").append(seq).toString();
                }
                document.setPersistedName(persistedName);
                path = joinPath(dir, Toolbox.getServerFileSeparator(), persistedName);
            } else if (partner.isSynchronous()) {
                String name;
                if ((name = fileNameOnly(dc.getOriginalName())) == null ||
                    name.equals(IntegrationDocument.NA)) {

                    name = body;
                    if (seq > 0) {
                        name = new StringBuffer(name).append(".").append(seq).toString();
                    }
                }
                if (name.indexOf('.') == -1) {
                    name = new StringBuffer(name).append(contentExt).toString();
                }
                assignPersistedName(name);

                persistedName = new String(document.getPersistedName());
                path = joinPath(dir, Toolbox.getServerFileSeparator(), persistedName);
            } else {
                // Otherwise the body is used: "IN1" with seq 2 and ".pdf" gives "IN1.2.pdf", while
                // "IN1.dat" with seq 2 gives "IN1.dat.2".
                persistedName = body;

                if (persistedName.indexOf('.') == -1) {
                    if (seq > 0) {
                        persistedName = new StringBuffer(persistedName).append(".").append(seq).toString();
                    }
                    persistedName = new StringBuffer(persistedName).append(contentExt).toString();
                } else if (seq > 0) {
                    persistedName = new StringBuffer(persistedName).append(".").append(seq).toString();
                }
                document.setPersistedName(persistedName);
                path = new String(new StringBuffer(dir).append(Toolbox.getServerFileSeparator()).append(persistedName).toString());
            }
        } else { // Unknown partner, send to outbound directory
            persistedName = body;
            if (persistedName.indexOf('.') == -1) {
                if (seq > 0) {
                    persistedName = new StringBuffer(persistedName).append(".").append(seq).toString();
                }
                persistedName = new StringBuffer(persistedName).append(contentExt).toString();
            } else if (seq > 0) {
                persistedName = new StringBuffer(persistedName).append(".").append(seq).toString();
            }
            document.setPersistedName(persistedName);
            path = new String(new StringBuffer(company.getOutboundDirectory()).append(Toolbox.getServerFileSeparator()).append(persistedName).toString());
            needsNotice = true;
        }

        // Only content seq is written to the path.
        document.writeSpecificData(seq, path);

        // The notice names the receiver id, or the partner id when the receiver id is missing or
        // NA_LIT.
        if (needsNotice) {
            String receiver = receiverId;
            if (receiver == null || receiver.equals(IntegrationDocument.NA_LIT)) {
                receiver = partner == null ? IntegrationDocument.NA_LIT : partner.getId();
            }
            EventLogger.logEvent(company, partner, SOURCE_INBOUND, "UnpackagerThread",
                "transferDocumentBinary", path,
                2001, EventConstants.resBundle.getString
                ("CONTROLLER_DISPLAY_RECEIVER_NEEDS_BINARY_PARTNER") + " "
                + receiver, document.getWorkingDocument(), null , true);
        }
        contentStored = true;
        return path;
    }

    /**
     * Stores whole-document XML in the company's EDIFACT directory. The name comes from the
     * original name for synchronous partners or the document name otherwise, replaced by the MDN
     * name for acknowledgements and receipts, with the extension added when there is no dot.
     */
    private String resolveXmlPath(String content)
            throws Exception {
        String path;
        String dir;

        dir = company.getEdifactDirectory();

        if (partner != null && partner.isSynchronous()) {
            String name = document.getOriginalName();
            if (name == null || name.equals(IntegrationDocument.NA)) {
                name = document.getName();
            }

            if ((acknowledgement || isReceipt()) && document.getMdnName() != null &&
                    !document.getMdnName().equals(IntegrationDocument.NA_LIT)) {
                name = document.getMdnName();
            }
            // Any directory part of the name is stripped: "in/a.xml" becomes "a.xml".
            name = fileNameOnly(name);
			if (name.indexOf('.') == -1) {
				name = new StringBuffer(name).append(content).toString();
			}
            assignPersistedName(name);
            String persistedName = new String(document.getPersistedName());
            path = joinPath(dir, Toolbox.getServerFileSeparator(), persistedName);
        } else {
            String persistedName = document.getName();

            if ((acknowledgement || isReceipt()) && document.getMdnName() != null &&
                    !document.getMdnName().equals(IntegrationDocument.NA_LIT)) {
                persistedName = document.getMdnName();
            }
            persistedName = fileNameOnly(persistedName);
			if (persistedName.indexOf('.') == -1) {
				persistedName = new StringBuffer(persistedName).append(content).toString();
			}

            document.setPersistedName(persistedName);
            path = new String(new StringBuffer(dir).append(Toolbox.getServerFileSeparator()).append(persistedName).toString());
        }

        // An MCD message is written in place of the raw data, then an ebXML payload part, then all
        // document data; only the MCD and raw-data cases update the original size.
        if (mcdDocument != null) {
            FileOutputStream fos = new FileOutputStream(path);
            try {
                RosettaUtil.writeDocument(mcdDocument, fos);
            } finally {
                fos.close();
            }
            File f = new File(path);
            document.setOriginalSize((int)f.length());
            document.setControlId(ContentType.XML.getValue());
        } else if (workingContent != null) {
            workingContent.writeToFile(path);
		} else {
            document.writeAllData(path);
			document.setOriginalSize(document.getContentsByteLength());
        }
        contentStored = true;
        return path;
    }

    /**
     * Stores a single XML content of a multi-content document.
     */
    private String resolveXmlContentPath(final Content dc, final String contentExt, final int seq)
        throws Exception {
        String path;
        String dir;

        // Same naming as resolveXmlPath for one content of a batch, with the sequence number added
        // to generated names; the content's control id becomes XML.
        dir = company.getEdifactDirectory();
        dc.setControlId(ContentType.XML.getValue());
        if (partner != null && partner.isSynchronous()) {
            String name = fileNameOnly(dc.getOriginalName());
            if (name == null || name.equals(IntegrationDocument.NA)) {
                name = document.getName();
                if (seq > 0) {
                    name = new StringBuffer(name).append(".").append(seq).toString();
                }
            }
            if (name.indexOf('.') == -1) {
                name = new StringBuffer(name).append(contentExt).toString();
            }
            assignPersistedName(name);
            String persistedName = new String(document.getPersistedName());
            path = joinPath(dir, Toolbox.getServerFileSeparator(), persistedName);
        } else {
            String persistedName = document.getName();
            if (seq > 0) {
                persistedName = new StringBuffer(persistedName).append(".").append(seq).toString();
            }
            if (persistedName.indexOf('.') == -1) {
                persistedName = new StringBuffer(persistedName).append(contentExt).toString();
            }
            document.setPersistedName(persistedName);
            path = new String(new StringBuffer(dir).append(Toolbox.getServerFileSeparator()).append(persistedName).toString());
        }

        if (mcdDocument != null) {
            FileOutputStream fos = new FileOutputStream(path);
            try {
                RosettaUtil.writeDocument(mcdDocument, fos);
            } finally {
                fos.close();
            }
            File f = new File(path);
            document.setOriginalSize((int) f.length());
            document.setControlId(ContentType.XML.getValue());
        } else {
            document.writeSpecificData(seq, path);
        }
        contentStored = true;
        return path;
    }

    private String resolveEdiPath(final Content dc, final String contentExt, final int seq)
            throws Exception {
        String path;
        // EDI content goes to the company's X12 directory, named like XML content.
        String dir = company.getX12Directory();

        if (partner != null && partner.isSynchronous()) {
            String name = fileNameOnly(dc.getOriginalName());
            if (name == null || name.equals(IntegrationDocument.NA)) {
                name = document.getName();
                if (seq > 0) {
                    name = new StringBuffer(name).append(".").append(seq).toString();
                }
            }
            if (name.indexOf('.') == -1) {
                name = new StringBuffer(name).append(contentExt).toString();
            }
            assignPersistedName(name);
            String persistedName = new String(document.getPersistedName());
            path = joinPath(dir, Toolbox.getServerFileSeparator(), persistedName);
        } else {
            String persistedName = document.getName();
            if (seq > 0) {
                persistedName = new StringBuffer(persistedName).append(".").append(seq).toString();
            }
            if (persistedName.indexOf('.') == -1) {
                persistedName = new StringBuffer(persistedName).append(contentExt).toString();
            }
            document.setPersistedName(persistedName);
            path = new String(new StringBuffer(dir).append(Toolbox.getServerFileSeparator()).append(persistedName).toString());
        }

        // The content is parsed to read its subtype and control id; parse errors are printed and
        // leave them unchanged.
        if (dc.getType().getValue().equals("X12")) {
            try {
                InterchangeDocument x12Doc = new X12InterchangeDocument(company,
                        new VirtualDataInputStream(dc.getVirtualData()), "path", false, "orig file name", true);
                dc.setSubtype(new ContentType(x12Doc.getType().getSubtype()));
                dc.setControlId(x12Doc.getControlId());
            } catch (Exception e) {
                Toolbox.printStackTraceIfDebugMode(e);
            }
        } else if (dc.getType().getValue().equals("EDIFACT")) {
            try {
                InterchangeDocument edifactDoc = new EdifactInterchangeDocument(company,
                        new VirtualDataInputStream(dc.getVirtualData()), "path", "orig file name", true);
                dc.setSubtype(new ContentType(edifactDoc.getType().getSubtype()));
                dc.setControlId(edifactDoc.getControlId());
            } catch (Exception e) {
                Toolbox.printStackTraceIfDebugMode(e);
            }
        }
        //Check to see if a document already exists with
        //  the both the same sender and the same control id in the system
        //If a document does exist, it is rejected in the same way
        //that a duplicate document would be rejected.
        if (!partner.isBypass() &&
                SystemDatabase.hasMatchingRecord(
                dc.getControlId(),
                        company.getId(), document.getTrueSenderId())) {
            // A stored record with the same control id, company and true sender counts as a
            // duplicate: 2009, error 20, and the content is rejected without being written.
            // Partners with bypass skip this check.
            failed = true;
            failureStep = "transferDocumentEDI";
            failureCode = 2009;
			errorCode = 20;
            duplicate = true;
            dc.setRejected();
        } else {
			document.writeSpecificData(seq, path);
            contentStored = true;
        }
        return path;
    }

    private String joinPath(String dir, String separator, String persistedName) {
        return new String(new StringBuffer(dir).append(separator).append(persistedName).toString()); 
    }

    // Returns the last element of a file name, without any directory part
    private static String fileNameOnly(String name) {
        // Keeps what follows the last slash or backslash: "a/b\c.txt" gives "c.txt"; null stays
        // null.
        if (name == null) return null;
        int i = Math.max(name.lastIndexOf('/'), name.lastIndexOf('\\'));
        return (i == -1) ? name : name.substring(i + 1);
    }

    // Appends a sequence number when records with the same original file name exist
    private void assignPersistedName(String name) {
        // When the partner forbids overwriting, records with the same name are looked up in table
        // 5120, and the select result becomes the suffix: "order.xml" with result 2 gives
        // "order_2.xml". The same value becomes the sequence id.
        int seq = 0;
        String persistedName = new String(name);
        if (!partner.isOverwriteAllowed()) {
            int i;
            int len = name.length();
            String baseName = new String(name);
            String suffix = ""; // suffix of file
            if ((i = name.lastIndexOf('.')) >= 0) {
                baseName = name.substring(0, i);
                suffix = name.substring(i, len);
            }

            DbTable table = new DbTable(SystemDatabase.dbLoggingConnection, 5120);
            QueryFilter filter = new QueryFilter();
            filter.addCondition(5124,
                    200, name);
            table.setWhereClause(filter);
            seq = table.executeSelect();
            if (seq > 0) {
                persistedName = new String(new StringBuffer(baseName).append("_").append(seq)
                        .append(suffix).toString());
            }
        }
        document.setPersistedName(persistedName);
        document.setSequenceId(seq);
    }

    public static String protocolFromCodeString(String code, String defaultCode) {
        // A null or non-numeric code gives the default, since parseInt throws
        // NumberFormatException for both.
        try {
            return protocolFromCode(Integer.parseInt(code), defaultCode);
        } catch (NumberFormatException nfe) {
        }
        return defaultCode;
    }

    public static String protocolFromCode(int iCode, String defaultCode) {
        // Codes 1 to 9 map to transport names; any other number keeps the default.
        String type = defaultCode;
        switch (iCode) {
            case 1:
                type = ControllerConstants.emailSource;
                break;
            case 2:
                type = ControllerConstants.ftpSource;
                break;
            case 3:
                type = ControllerConstants.httpSource;
                break;
            case 4:
                type = ControllerConstants.httpsSource;
                break;
            case 5:
                type = ControllerConstants.mqSeriesSource;
                break;
            case 6:
                type = ControllerConstants.fileSystemSource;
                break;
            case 7:
                type = ControllerConstants.indirectHttpSource;
                break;
            case 8:
                type = ControllerConstants.indirectHttpsSource;
                break;
            case 9:
                type = ControllerConstants.jmsSource;
                break;
        }
        return type;
    }

    // builds list entry display name
    private void buildDisplayName() {
        // Format is the localized label, the transport and the thread id or thread name in
        // parentheses.
        if (threadId != -1) {
            displayName = new StringBuffer(resBundle.getString("CONTROLLER_DISPLAY_INBOUND_DOCUMENT")).append(" ").
            append(transport).append(" (").append(threadId).append(")").toString();
        } else {
            displayName = new StringBuffer(resBundle.getString("CONTROLLER_DISPLAY_INBOUND_DOCUMENT")).append(" ").
            append(transport).append(" (").append(Thread.currentThread().getName()).append(")").toString();
        }
    }

    private void reportFinished() {
        ControllerLog.logStatus(displayName, profileName,
                ControllerLabels.STOPPED_LABEL);
    }

    private void detectClearText() {
        try {
            // Applies only when clear-text detection is enabled, the document holds exactly one
            // content and its primary part has type NA; the raw data is then parsed to find the
            // sender.
            if (!ControllerState.isClearTextEnabled()) return;
            if (document.getContents().size() != 1) return;
            if (!document.getWorkingDocument().getPrimaryPart().getDocumentType().getType().equals(IntegrationDocument.NA)) {
                return;
            }
            InterchangeDocument ft8 = DocumentUtils.detectDocument(
                    company, new VirtualDataInputStream(document.getVirtualData()), document.getPath(), document.getOriginalName());
            if (ft8 == null) return;

            PartnerRoute real = ControllerState.findPartner(ft8.getSenderId().getId());
            if (real == null) return; // no partner

            this.partner = real;
            document.setSenderId(partner.getId());
            // prime for receipt processing
            document.setControlId(ft8.getControlId());
            document.getWorkingDocument().setType(ft8.getType());
    	    
    	    // The global id is replaced by a fresh inbound name.
    	    document.setGlobalUniqueId(company.createInboundName());
            String type = ft8.getType().getType();
            // A duplicate EDI, X12 or EDIFACT interchange from a partner without bypass fails with
            // 2009 and error 20; otherwise a no-partner failure (3000) from resolvePartner is
            // cleared, since a partner is now known.
            if ((type.equals("EDI") ||
                    type.equals("X12") ||
                    type.equals("EDIFACT")) &&
                    SystemDatabase.sendPackagingDocument(company, real, ft8)
                    && !real.isBypass()) {
                failed = true;
                failureStep = "processTrueClearText";
                failureCode = 2009;
				errorCode = 20;
                duplicate = true;
            } else if (failureCode == 3000) {
                failed = false;
            }
        } catch (ControllerException ce) {
        	Toolbox.printStackTraceIfDebugMode(ce);
        } catch (DocumentAccessException dae) {
        	Toolbox.printStackTraceIfDebugMode(dae);
        }
    }

}
