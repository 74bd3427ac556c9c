package com.elronor.transport.http.servlet;

import com.elronor.cybervan.api.CompanyId;
import com.elronor.cybervan.api.DefaultDocument;
import com.elronor.cybervan.api.EventConstants;
import com.elronor.cybervan.controller.AbstractApiHandler;
import com.elronor.cybervan.controller.Company;
import com.elronor.cybervan.controller.ControllerState;
import com.elronor.cybervan.controller.DocumentDispatcher;
import com.elronor.cybervan.controller.EventLogger;
import com.elronor.cybervan.controller.IntegrationDocumentImpl;
import com.elronor.cybervan.controller.ControllerApiHandler;
import com.elronor.cybervan.helper.Toolbox;
import com.elronor.transport.http.Constants;
import com.elronor.util.VirtualData;
import com.elronor.util.VirtualDataOutputStream;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.io.Reader;
import java.util.Date;

import javax.servlet.ServletException;
import javax.servlet.http.HttpServlet;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

/**
 * InterchangeApi is a servlet through which files can be fetched from a company's inbound directory
 * and outgoing documents can be built and optionally sent. It handles one type of GET and one type
 * of POST.
 * <ol>
 * <li><em>GET file</em>, which also logs that the file has been picked up
 * </li>
 * <li><em>POST to build and optionally send an outgoing document</em>
 * </li>
 * </ol>
 * <p>
 * The POST requires that the necessary info be packed into request parameters and that the raw
 * data for the document is passed as the content of the POST. Each GET contains parameters that
 * tell the servlet the company information, the document type, and the filename.
 * </p>
 * <p>
 * <b>POST </b> RECEIVERID, RECEIVEREDIID, RECEIVERTRUEID, RECEIVERNAME -> Receiver; SENDERID,
 * SENDEREDIID, SENDERTRUEID, SENDERNAME -> Sender; DOCTYPE -> document type; REFID -> Reference ID
 * for response; CORRID -> correlation ID; NAME -> original file name; BACKUP, SYNCSEND -> flags.
 * <b>GET </b> RECEIVEREDIID -> Receiver; SENDEREDIID -> Sender; DOCTYPE -> document type; NAME ->
 * Filename of the document wanting to be downloaded.
 * </p>
 */
public class InterchangeApi extends HttpServlet implements Constants, EventConstants {

    /**
     * Get incoming message.
     * 
     * @param req the <a href="http://java.sun.com/j2ee/javadocs/javax/servlet/http/HttpServletRequest.html">HttpServletRequest</a> that caused the call.
     * @param res the <a href="http://java.sun.com/j2ee/javadocs/javax/servlet/http/HttpServletResponse.html">HttpServletResponse</a> to use for the reply.
     */

    public void doGet(HttpServletRequest req, HttpServletResponse res) throws ServletException, IOException {

        try {
            String rId = req.getParameter("RECEIVEREDIID");
            String docType = req.getParameter("DOCTYPE");
            String sId = req.getParameter("SENDEREDIID");
            String name = req.getParameter("NAME");

            // Use only the file name so the request cannot leave the inbound directory
            if (name != null) {
                name = new File(name).getName();
            }

            String dir = getCompanyInboundDir(rId, docType, sId);

            File tempFile = new File(dir + System.getProperty("file.separator") + name);
            returnFile(res, tempFile);

        } catch (Exception ex) {
            res.sendError(404);
            EventLogger.logEvent(null, 
                                 null, 
                                 SOURCE_TRANSPORT, 
                                 "InterchangeApi", 
                                 "doGet", 
                                 EVENT_UNABLE_TO_PROCESS, 
                                 7006, 
                                 null, 
                                 null, 
                                 ex, 
                                 true);
            if (ControllerState.getDebugLevel() == 0) {
                ex.printStackTrace();
            }
            return;
        }

        logGet(req);

    }

    /**
     * Write requested file's contents as response.
     * 
     * @param res the <a href="http://java.sun.com/j2ee/javadocs/javax/servlet/http/HttpServletResponse.html">HttpServletResponse</a> to use for the reply.
     * @param f the file to return.
     */
    private void returnFile(HttpServletResponse res, File f) throws IOException {

        OutputStream os = res.getOutputStream();

        Integer errstatus = new Integer(0);
        String status = "OK";

        os.write(("HTTP/1.0 " + errstatus.toString() + " " + status + "\r\n").getBytes(Toolbox.getEncodingName()));

        // Write required headers
        os.write(("Content-Type:application/octet-stream" + "\r\n").getBytes(Toolbox.getEncodingName()));
        Long size = new Long(f.length());
        os.write(("Content-Length:" + size.toString() + "\r\n" + "\r\n").getBytes(Toolbox.getEncodingName()));

        // Now return file contents
        FileInputStream fis = new FileInputStream(f);

        try {
            int read = 0;
            byte[] readBuf = new byte[40960];

            while ((read = fis.read(readBuf)) > 0) {
                os.write(readBuf, 0, read);
            }
            os.flush();
        } finally {
            fis.close();
        }
    }

    /**
     * Log that the file has been picked up.
     * 
     * @param req the <a href="http://java.sun.com/j2ee/javadocs/javax/servlet/http/HttpServletRequest.html">HttpServletRequest</a> that caused the call.
     */
    private void logGet(HttpServletRequest req) {
        String rId = req.getParameter("RECEIVEREDIID");
        String docType = req.getParameter("DOCTYPE");
        String sId = req.getParameter("SENDEREDIID");
        String name = req.getParameter("NAME");

        try {
            Company controller = new Company(rId);
            controller.loadProfile(rId);

            DefaultDocument doc = new DefaultDocument();
            doc.setType(docType);

            doc.setControlId(req.getParameter("CONTROLID"));

            CompanyId spartner = new CompanyId();
            spartner.setId(req.getParameter("SENDERID"));
            spartner.setEDIId(sId);
            spartner.setTrueId(req.getParameter("SENDERTRUEID"));
            spartner.setName(req.getParameter("SENDERNAME"));
            doc.setSenderId(spartner);

            CompanyId rpartner = new CompanyId();
            rpartner.setId(req.getParameter("RECEIVERID"));
            rpartner.setEDIId(rId);
            rpartner.setTrueId(req.getParameter("RECEIVERTRUEID"));
            rpartner.setName(req.getParameter("RECEIVERNAME"));

            doc.setReceiverId(rpartner);

            DocumentDispatcher.logDocumentFinalized(controller, SOURCE_HTTP, doc, new Date());
        } catch (Exception ex) {
            Toolbox.printStackTraceIfDebugMode(ex);
        }
    }

    /**
     * Get a company's inbound directory.
     * 
     * @param partnerTID String containing the TID of the company whose inbound directory we want to
     *        look up.
     * @param documentType String containing the document type we're processing.
     * @param partnerEDIId String containing the EDI ID of the company whose inbound directory we
     *        want to look up.
     */
    private String getCompanyInboundDir(String partnerTID, String documentType, String partnerEDIId) {
        // Get company's directory
        Company company = ControllerState.findCompany(partnerTID);
        if (company == null) {
            return null;
        }

        // Get appropriate inbound directory
        String dir = null;
        if (documentType.equals("X12") || documentType.equals("EDIFACT")
                || documentType.equals("EDI")) {
            dir = company.getX12Directory();
        } else if (documentType.equals("XML")) {
            dir = company.getEdifactDirectory();
        } else { // TEXT / others
            dir = company.getOverrideId(partnerEDIId);

            if (dir == null) {
                dir = company.getOutboundDirectory();
            }
        }
        return dir;
    }

    /**
     * doPost - Processing component of a POST request See HttpServlets documentation by Sun
     */
     public void doPost( HttpServletRequest req, HttpServletResponse res ) throws ServletException, IOException {

        String interchangeId = null;
        DefaultDocument doc = null;
        VirtualData vdTemp = new VirtualData();

        // First, build a DefaultDocument from the request parameters.
        doc = buildOutboundDocument(req);
        // Second, Take out the document payload and put it in a VirtualDataOutputStream

        Reader producer = null;
        char[] cb = new char[32768];
        int amountRead = 0;
        int total = 0;
        int length = req.getContentLength();

        try {
            VirtualDataOutputStream vdos = new VirtualDataOutputStream(vdTemp);
            producer = req.getReader();
            // the form parameters may already have consumed the body: stop at its end
            while ((amountRead = producer.read(cb)) != -1) {
                total += amountRead;
                byte[] encoded = new String(cb, 0, amountRead).getBytes(Toolbox.getEncodingName());
                vdos.write(encoded, 0, encoded.length);
            }
            vdos.close();
        } catch (Exception e) {
            Toolbox.printStackTraceIfDebugMode(e);
            vdTemp.free();
            res.sendError(500);
            return;
        }

        // Third, build the interchange document from the DefaultDocument and the data.

        AbstractApiHandler ach = ControllerApiHandler.getInstance();
        IntegrationDocumentImpl iDoc = null;
        boolean backup = false;

        try {
            String temp = req.getParameter("BACKUP");
            backup = new Boolean(temp).booleanValue();
            iDoc = ach.buildDocument(doc, vdTemp, true, backup);

            if (iDoc != null) {
                interchangeId = iDoc.getUniqueId();
            }
        } catch (Exception dcEx) {
            Toolbox.printStackTraceIfDebugMode(dcEx);
            vdTemp.free();
            res.sendError(500);
            return;
        }

        // Send synchronously if requested, otherwise reply first and then send
        String tempFlag = req.getParameter("SYNCSEND");
        Boolean flag = new Boolean(tempFlag);
        if (flag.booleanValue()) {
            try {
                ach.packageAndSend(iDoc, true, true);
                // Fourth, send the uniqueId in the response.
                res.getWriter().println(interchangeId);
            } catch (Exception e) {
                res.sendError(500);
                EventLogger.logEvent(null, 
                                     null, 
                                     SOURCE_TRANSPORT, 
                                     "InterchangeApi", 
                                     "doPost", 
                                     EVENT_UNABLE_TO_SEND, 
                                     7042, 
                                     null, 
                                     null, 
                                     e, 
                                     true);
            }
        } else {
            try {
                res.getWriter().println(interchangeId);
                ach.packageAndSend(iDoc, true, false);
            } catch (Exception e) {
                EventLogger.logEvent(null, 
                                     null, 
                                     SOURCE_TRANSPORT, 
                                     "InterchangeApi", 
                                     "doPost", 
                                     EVENT_UNABLE_TO_PACKAGE, 
                                     7004, 
                                     null, 
                                     null, 
                                     e, 
                                     true);
            }
        }
        
        vdTemp.free();
    }

    /**
     * Given an HTTP request, build an outbound document. The request parameters hold info used to
     * build an outbound document for processing.
     * 
     * @param req Request containing document metadata.
     * @return a <code>DefaultDocument</code> representing the outbound document being processed.
     */
    private DefaultDocument buildOutboundDocument(HttpServletRequest req) {
        DefaultDocument doc = new DefaultDocument();

        CompanyId spartner = new CompanyId();
        spartner.setId(req.getParameter("SENDERID"));
        spartner.setEDIId(req.getParameter("SENDEREDIID"));
        spartner.setTrueId(req.getParameter("SENDERTRUEID"));
        spartner.setName(req.getParameter("SENDERNAME"));

        doc.setSenderId(spartner);

        CompanyId rpartner = new CompanyId();
        rpartner.setId(req.getParameter("RECEIVERID"));
        rpartner.setEDIId(req.getParameter("RECEIVEREDIID"));
        rpartner.setTrueId(req.getParameter("RECEIVERTRUEID"));
        rpartner.setName(req.getParameter("RECEIVERNAME"));

        doc.setReceiverId(rpartner);

        doc.setType(req.getParameter("DOCTYPE"));
        doc.setCorrelationId(req.getParameter("CORRID"));
        doc.setRefToMessageId(req.getParameter("REFID"));

        String fName = req.getParameter("NAME");
        File temp = new File(fName);
        fName = temp.getName();
        doc.setOriginalName(fName);

        // Copy the REF0, REF1, ... parameters into the document's references.
        for (int i = 0; i < doc.getMaxReferences(); i++) {
            doc.setReference(i, req.getParameter("REF" + String.valueOf(i)));
        }

        return doc;
    }
}
