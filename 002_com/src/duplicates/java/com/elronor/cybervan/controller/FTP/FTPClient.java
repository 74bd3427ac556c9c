/*
 * Bridges the controller and one configured FTP integration in both directions. A poll pulls
 * documents from the FTP receiver, writes the first part of each into the company's interchange
 * output directory, announces each file to the dispatcher, and then asks the transport to delete
 * as many remote documents as were received. In the other direction, an arriving document that
 * matches the configured type (and, for BINARY, the partner) is read from disk, wrapped in a
 * packaging document and sent through the FTP sender. Each direction runs only when its host in
 * the configuration is non-empty. The transport, company, output directory and agent label are all
 * fixed once in the constructor.
 */
package com.elronor.cybervan.controller.FTP;

import com.elronor.I18n.ORMLib;
import com.elronor.I18n.ORMStrUtil;
import com.elronor.I18n.ORMUtil;
import com.elronor.cybervan.api.CompanyId;
import com.elronor.cybervan.api.DefaultDocument;
import com.elronor.cybervan.api.DocumentArrivalEvent;
import com.elronor.cybervan.api.DocumentListener;
import com.elronor.cybervan.api.DocumentType;
import com.elronor.cybervan.api.EventConstants;
import com.elronor.cybervan.api.IntegrationDocument;
import com.elronor.cybervan.api.InterchangeEvent;
import com.elronor.cybervan.api.InterchangeEventListener;
import com.elronor.cybervan.controller.BaseDocument;
import com.elronor.cybervan.controller.Company;
import com.elronor.cybervan.controller.CompanyRegistry;
import com.elronor.cybervan.controller.ControllerConstants;
import com.elronor.cybervan.controller.ControllerContext;
import com.elronor.cybervan.controller.DocumentDispatcher;
import com.elronor.cybervan.controller.EventLogger;
import com.elronor.cybervan.controller.LocalizedException;
import com.elronor.cybervan.helper.Toolbox;
import com.elronor.packaging.PackagingDocument;
import com.elronor.util.VirtualData;
import com.elronor.util.VirtualDataOutputStream;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.Vector;

/**
 * Listens for interchange events, which it ignores, and for document arrival events; one instance
 * serves one FTPIntegrationConfig.
 */
public class FTPClient implements InterchangeEventListener, DocumentListener, ControllerConstants {

    private FTPIntegrationConfig cfg;
    private Company company;
    /**
     * Connected and disconnected around each operation: the receiver for polling, the sender for
     * outbound sends. Its type name picks both the output directory and the agent label.
     */
    private FTPTransport2 ftp;
    /**
     * Resolved once at construction, so a later change to the company's directories is not seen
     * until a new client is built.
     */
    private String interchangeOutDir;
    /**
     * Label identifying this integration in every dispatcher notification it sends.
     */
    private String controllerAgent;

    public FTPClient(FTPIntegrationConfig cfg) {
        // Any failure is logged rather than thrown, so fields assigned after the failing step stay
        // null; if the company lookup has not run yet, the log entry gets a null company.
        try {
            this.cfg = cfg;
            ftp = new FTPTransport2(cfg);
            company = CompanyRegistry.getCompany(cfg.getName());
            interchangeOutDir = getInterchangeOutDir(cfg.getDocumentType());

            // A BINARY label names the partner, e.g. the display text followed by " (BINARY P1)"
            // for partner P1; other types name the document type instead.
            if (ftp.getTypeName().equals("BINARY")) {
                controllerAgent = new StringBuffer().append(Toolbox.getResourceBundle().getString("CONTROLLER_DISPLAY_FTP_INTEGRATION")).append(" (").append("BINARY").append(" ").append(cfg.getPartnerId()).append(")").toString();
            } else {
                controllerAgent = new StringBuffer().append(Toolbox.getResourceBundle().getString("CONTROLLER_DISPLAY_FTP_INTEGRATION")).append(" (").append(cfg.getDocumentType().getType()).append(")").toString();
            }

        } catch (Exception e) {
            EventLogger.logEvent(company, null, EventConstants.SOURCE_SERVER, "FTPClient", "FTPClient", EventConstants.EVENT_UNABLE_TO_GET_FTP_INTEGRATION, 7036, null, null, e, true);
        }
    }

    public boolean isRemote() {
        return false;
    }

    /**
     * Runs only when a receive host is configured. The receiver is disconnected even if receiving,
     * saving or deleting fails. A save failure skips the delete, so the remote documents are left
     * in place, and the exception is then logged here.
     */
    public void pollingForInboundDocuments() {
        if (outboundEnabled() == false) {
            return;
        }

        try {
            Vector ftpDocuments = null;

            ftp.connectReceiver();
            try {
            ftpDocuments = ftp.receiveDocuments(10);
            if (ftpDocuments != null && ftpDocuments.size() > 0) {
                saveDocuments(ftpDocuments, interchangeOutDir);
                // Passes the number of documents just saved, so deletion follows only a save of
                // the whole batch that did not throw.
                ftp.deleteDocument(ftpDocuments.size());
            }
            } finally {
                ftp.disconnectReceiver();
            }

        } catch (Exception e) {
            EventLogger.logEvent(company, null, EventConstants.SOURCE_SERVER, "FTPClient", "pollingForInboundDocuments", EventConstants.EVENT_UNABLE_TO_PROCESS_FTP_INTEGRATION_OUTBOUND, 7025, null, null, e, true);
        }
    }

    /**
     * EDI and XML each map to one company-wide directory; every other type name falls through to
     * the binary directory of the configured partner.
     */
    private String getInterchangeOutDir(DocumentType type) {
        String dir = null;

        if (ftp.getTypeName().equals("EDI")) {
            dir = company.getEdiOutDirectory();
        } else if (ftp.getTypeName().equals("XML")) {
            dir = company.getXmlOutDirectory();
        } else {
            dir = company.getBinaryOutDirectory(cfg.getPartnerId());
        }

        return dir;
    }

    /**
     * Each document's first part is copied in 512-byte chunks to a file named after its original
     * name. The first IOException is logged with that name and rethrown, which ends the loop, so
     * later documents are neither written nor announced. A LocalizedException from the dispatcher
     * only prints a stack trace in debug mode, and the loop continues.
     */
    private void saveDocuments(Vector ftpDocuments, String interchangeOutDir) throws IOException {
        FileOutputStream outStream = null;

        for (int i = 0; i < ftpDocuments.size(); i++) {
            PackagingDocument pdoc = null;
            try {
                pdoc = (PackagingDocument) ftpDocuments.elementAt(i);

                //- write to disk
                File outFile = getOutFile(interchangeOutDir, pdoc.getOriginalName());
                outStream = new FileOutputStream(outFile);
                VirtualData data = pdoc.getWorkingDocument().getPart(0).getData();

                int len = 0;
                byte b[] = new byte[512];
                // The copy stops at the first read that yields no bytes, meaning len is 0 or less.
                do {
                    len = data.read(b);
                    if (len > 0) {
                        outStream.write(b, 0, len);
                    }
                } while (len > 0);

                outStream.close();

            } catch (IOException ioe) {
                EventLogger.logEvent(company, null, EventConstants.SOURCE_SERVER, "FTPClient", "pollingForInboundDocuments", pdoc.getOriginalName(), 7025, null, null, ioe, true);
                throw (ioe);
            } finally {
                if (outStream != null) {
                    outStream.close();
                }
            }

            //- notify about the saved document
            try {
                // The notification carries the company as sender and the configured document type
                // as control id, not values read from the saved file.
                DefaultDocument doc = new DefaultDocument();
                doc.setOriginalName(pdoc.getOriginalName());
                doc.setSenderId(company.getCompanyId());
                doc.setSenderName(company.getCompanyName());
                doc.setControlId(cfg.getDocumentType().getType());
                DocumentDispatcher.notifyOutbound(company, controllerAgent, doc, ControllerContext.current());
            } catch (LocalizedException e) {
                Toolbox.printStackTraceIfDebugMode(e);
            }
        }
    }

    /**
     * Joins dir and name with the server separator, then compares canonical paths. For example,
     * dir /out with name ../etc/x resolves to /etc/x, which does not start with /out/, so an
     * IOException is thrown; name a.edi resolves to /out/a.edi and passes. The trailing separator
     * on basePath keeps a sibling such as /outside from matching /out.
     */
    private static File getOutFile(String dir, String name) throws IOException {
        String prefix = new StringBuffer().append(dir).append(Toolbox.getServerFileSeparator()).toString();
        File outFile = new File(new StringBuffer().append(prefix).append(name).toString());
        String basePath = new File(prefix).getCanonicalPath();
        if (!basePath.endsWith(File.separator)) {
            basePath = basePath + File.separator;
        }
        if (!outFile.getCanonicalPath().startsWith(basePath)) {
            throw new IOException("Document name resolves outside of the output directory: " + name);
        }
        return outFile;
    }

    public void eventArriving(InterchangeEvent event) {
        // do nothing
    }

    /**
     * Runs only when a send host is configured. A document that handleInboundDoc rejects is
     * skipped without logging; any exception while reading, packaging or sending is logged
     * together with the document.
     */
    public void documentArriving(DocumentArrivalEvent event) {
        if (inboundEnabled() == false) {
            return;
        }

        IntegrationDocument doc = event.getDocument();
        try {
            if (handleInboundDoc(doc)) {
                // The whole file is buffered into VirtualData in 40 KB chunks before any
                // connection is made.
                FileInputStream inStream = new FileInputStream(doc.getPath());
                VirtualData data = new VirtualData();
                VirtualDataOutputStream outStream = new VirtualDataOutputStream(data);

                int len = 0;
                byte b[] = new byte[40960];
                try {
                    do {
                        len = inStream.read(b);
                        if (len > 0) {
                            outStream.write(b, 0, len);
                        }
                    } while (len > 0);
                } finally {
                    inStream.close();
                }
                
                ((BaseDocument) doc).setDirectory(cfg.getSendDirectory());
                PackagingDocument pdoc = new PackagingDocument((BaseDocument) doc);
                pdoc.setAsAlert("Document arriving");
                pdoc.addContent(data, null);

                //- send under the persisted name
                String tmp = pdoc.getGlobalUniqueId();
                pdoc.setGlobalUniqueId(doc.getPersistedName());

                ftp.connectSender();
                try {
                    ftp.sendDocument(pdoc);
                } finally {
                    ftp.disconnectSender();
                }

                //- restore the original id
                try {
                    pdoc.setGlobalUniqueId(tmp);
                    DocumentDispatcher.notifyInbound(company, controllerAgent, doc, ControllerContext.current());
                } catch (LocalizedException e) {
                    Toolbox.printStackTraceIfDebugMode(e);
                }
            }
        } catch (Exception e) {

            EventLogger.logEvent(company, null, EventConstants.SOURCE_SERVER, "FTPClient", "documentArriving", EventConstants.EVENT_UNABLE_TO_PROCESS_FTP_INTEGRATION_INBOUND, 7024, null, doc, e, true);
        }
    }

    private boolean inboundEnabled() {
        // A null or empty send host disables documentArriving.
        String host = cfg.getSendHost();
        if (host != null && host.length() >= 1) {
            return true;
        } else {
            return false;
        }
    }

    private boolean outboundEnabled() {
        // A null or empty receive host disables polling.
        String host = cfg.getReceiveHost();
        if (host != null && host.length() >= 1) {
            return true;
        } else {
            return false;
        }
    }

    //- returns true if document should be sent
    private boolean handleInboundDoc(IntegrationDocument doc) {
        boolean out = false;

        // X12 and EDIFACT both count as EDI, so an X12 document matches a configuration of type
        // EDI; any other type must equal the configured type exactly.
        String docTypeName = doc.getType().getType();
        if (docTypeName.equals("X12")
                || docTypeName.equals("EDIFACT")) {
            docTypeName = "EDI";
        }


        if (docTypeName.equals(cfg.getDocumentType().getType())) {
            //- check for binary 
            if (docTypeName.equals("BINARY")) {
                // BINARY also needs a sender whose id equals the configured partner id; a missing
                // sender means the document is not sent.
                CompanyId partnerId = doc.getSenderId();
                if (partnerId != null && partnerId.getId().equals(cfg.getPartnerId())) {
                    out = true;
                }
            } else {
                out = true;
            }
        }
        return out;
    }

    private void documentDebugOut(IntegrationDocument doc) {
        // Prints sender, receiver and document fields to standard output, one localized line each;
        // a missing sender or receiver id skips that group of lines.
        CompanyId id = null;

        id = doc.getSenderId();
        if (id != null) {
            System.out.println(ORMStrUtil.formatMessage(ORMLib.getText("cyc_id_3_19"), ORMUtil.getLocale(), id.getIdWithoutQualifier()));
            System.out.println(ORMStrUtil.formatMessage(ORMLib.getText("cyc_id_3_20"), ORMUtil.getLocale(), id.getId()));
            System.out.println(ORMStrUtil.formatMessage(ORMLib.getText("cyc_id_3_21"), ORMUtil.getLocale(), id.getName()));
        }

        id = doc.getReceiverId();
        if (id != null) {
            System.out.println(ORMStrUtil.formatMessage(ORMLib.getText("cyc_id_3_22"), ORMUtil.getLocale(), id.getIdWithoutQualifier()));
            System.out.println(ORMStrUtil.formatMessage(ORMLib.getText("cyc_id_3_23"), ORMUtil.getLocale(), id.getId()));
            System.out.println(ORMStrUtil.formatMessage(ORMLib.getText("cyc_id_3_24"), ORMUtil.getLocale(), id.getName()));
        }

        System.out.println(ORMStrUtil.formatMessage(ORMLib.getText("cyc_id_3_25"), ORMUtil.getLocale(), doc.getControlId()));
        System.out.println(ORMStrUtil.formatMessage(ORMLib.getText("cyc_id_3_26"), ORMUtil.getLocale(), doc.getOriginalName()));
        System.out.println(ORMStrUtil.formatMessage(ORMLib.getText("cyc_id_3_27"), ORMUtil.getLocale(), doc.getReference(0)));
        System.out.println(ORMStrUtil.formatMessage(ORMLib.getText("cyc_id_3_28"), ORMUtil.getLocale(), new Integer(doc.getOriginalSize())));
        System.out.println(ORMStrUtil.formatMessage(ORMLib.getText("cyc_id_3_29"), ORMUtil.getLocale(), new Integer(doc.getTransportSize())));
        System.out.println(ORMStrUtil.formatMessage(ORMLib.getText("cyc_id_3_30"), ORMUtil.getLocale(), doc.getType().getType()));
        System.out.println(ORMStrUtil.formatMessage(ORMLib.getText("cyc_id_3_31"), ORMUtil.getLocale(), doc.getUniqueId()));
    }
}
