/*
 * Receives inbound HTTP or HTTPS POSTs for the company named in the request path and passes each
 * one on for unpackaging, either as a file or in memory. doPost clears the per-request fields and
 * uses the company's settings to decide whether the request is synchronous. readStream then
 * rebuilds the request line, headers and body into a file under the company's temp directory or
 * into a VirtualData container. Asynchronous files are moved into the company's http or https
 * directory, while synchronous content is wrapped in a PackagingDocument and passed to the
 * UnpackagerThreadManager. When the headers ask for a reply on the same connection, the servlet
 * registers with ExchangeCleanup under its session id and blocks until another thread calls
 * sendReply, sendInternalServerError or cancelWaitOnSynchronousReply, each of which writes to the
 * held response and notifies it. All state lives in instance fields, so the code relies on
 * SingleThreadModel giving each instance one request at a time.
 */
package com.elronor.transport.http.servlet;

import com.elronor.cybervan.api.EventConstants;
import com.elronor.cybervan.controller.ControllerException;
import com.elronor.cybervan.controller.ControllerConstants;
import com.elronor.cybervan.controller.CompanyBase;
import com.elronor.cybervan.controller.ControllerState;
import com.elronor.cybervan.controller.EventLogger;
import com.elronor.cybervan.controller.UnpackagerThreadManager;
import com.elronor.cybervan.helper.BackupFile;
import com.elronor.cybervan.helper.Toolbox;
import com.elronor.cybervan.util.DebugLog;
import com.elronor.packager.framework.DocumentAccessException;
import com.elronor.packaging.PackagingDocument;
import com.elronor.transport.UnableToSendException;
import com.elronor.transport.http.Constants;
import com.elronor.util.VirtualData;
import com.elronor.util.VirtualDataOutputStream;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.io.OutputStreamWriter;
import java.io.Reader;
import java.net.URLDecoder;
import java.util.Enumeration;

import javax.servlet.SingleThreadModel;
import javax.servlet.http.HttpServlet;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

/**
 * Handles both the synchronous and asynchronous requests. Depending on whether the request is http or
 * https, the temp file directory is the company's http or https directory with a 'temp' subdirectory.
 * 
 * For Asynchronous requests, the input stream is stored to a file in the temp directory before anything
 * is processed. Once the stream has been read the file is moved to the company's http or https directory.
 * 
 * For Synchronous requests, the input stream is stored to a VirtualData container. This container is
 * handed to the UnpackagerThreadManager for unpackaging. If a synchronous reply is expected, the servlet
 * waits until sendReply, sendInternalServerError or cancelWaitOnSynchronousReply is called.
 *
 * @see com.elronor.cybervan.controller.UnpackagerThreadManager
 */
public class Exchange extends HttpServlet implements SingleThreadModel, Constants, EventConstants {

    /**
     * Shared by every instance and changed only inside the static synchronized buildFileName, so
     * two pooled instances never draw the same count.
     */
    private static int fileNameCount = 0;
    private String tempDir;
    private String tempFileName;
    /** Used for Synchronous Requests */
    private VirtualData tempFileContents;
    /**
     * Built once per request in doPost; it also serves as the session id under which the servlet
     * registers with ExchangeCleanup and which the PackagingDocument carries.
     */
    private String uniqueFileName;
    /**
     * True when the company's settings for the request's scheme call for in-memory unpackaging; it
     * chooses between the disk path and the VirtualData path.
     */
    private boolean synchronousRequest;
    /**
     * Set in readStream from the request headers and independent of synchronousRequest, so an
     * asynchronous file drop can still wait for a reply.
     */
    private boolean synchronousReply;
    private String disp;
    /**
     * Zero unless the request registered for a synchronous reply, in which case it holds the
     * registration time in milliseconds.
     */
    private long timeOfBirth;
    /**
     * Held only while a synchronous reply is awaited; sendReply writes the status, headers and
     * body to it from the replying thread.
     */
    private HttpServletResponse response;
    /**
     * Guard for the wait loop, set before notify so that a reply arriving before
     * waitOnSynchronousReply starts waiting is not lost.
     */
    private boolean replyReceived;

    public void doPost(HttpServletRequest req, HttpServletResponse res) {

        String errMsg = null;
        OutputStreamWriter writer = null;
        // The instance is reused across requests, so every per-request field is cleared first; a
        // stale replyReceived or tempFileName would otherwise carry into this request.
        tempDir = null;
        tempFileName = null;
        tempFileContents = null;
        timeOfBirth = 0;
        synchronousRequest = false;
        synchronousReply = false;
        replyReceived = false;
        this.response = null;
        // The key selects the company for the sync decision, the directories and the unpackager.
        String companyKey = getCompanyId(req);
        synchronousRequest = isSynchronousRequest(req, companyKey);
        uniqueFileName = buildFileName();

        // Setup output stream to store the stream from the client

        try {
            // A failure here leaves writer null, so reading and processing are skipped and only
            // the error branch runs; for an unknown company on the disk path, getDiskOutputStream
            // throws because no temp directory is found.
            writer = new OutputStreamWriter(getOutputStream(req, companyKey), Toolbox.getEncodingName());
        } catch (Exception ex) {
            Toolbox.printStackTraceIfDebugMode(ex);
            errMsg = "Error decoding " + req.getRequestURI();
        }

        // Read the stream from the client, then process the request

        try {
            readStream(req, res, writer);

            if (writer != null) {
                writer.flush();
                writer.close();

                // Processing starts only after the writer is flushed and closed, so the file or
                // VirtualData holds the whole request before it is moved or unpackaged.
                processRequest(req, companyKey);

                // When a reply is expected the response is not completed here but by whichever
                // thread calls sendReply or cancels the wait.
                if (synchronousReply) {
                    waitOnSynchronousReply();
                } else {
                    res.setStatus(200);
                }
            }
        } catch (Exception ex) {
            Toolbox.printStackTraceIfDebugMode(ex);
            errMsg = ex.toString();
            if (writer != null) {
                try {
                    writer.close();
                } catch (IOException e) {
                    Toolbox.printStackTraceIfDebugMode(e);
                }
                // Removes the partial temp file; tempFileName stays null on the synchronous path,
                // so nothing is deleted there.
                if (tempFileName != null) {
                    new File(tempFileName).delete();
                }
            }
        }

        // If there was an error - log it and send it back

        if (errMsg != null) {
            // tempDir stays null for every synchronous request, so 404 is sent only when an
            // asynchronous request found no temp directory for its company; every other failure
            // gets 500 with the exception text.
            if (tempDir == null && !synchronousRequest) {
                res.setStatus(404);
            } else {
                try {
                    res.sendError(500, errMsg);
                } catch (IOException ex) {
                    Toolbox.printStackTraceIfDebugMode(ex);
                }
            }
            EventLogger.logEvent(null, 
                                 null, 
                                 SOURCE_TRANSPORT, 
                                 "Exchange", 
                                 "doPost", 
                                 EVENT_UNABLE_TO_PROCESS, 
                                 7006, 
                                 null, 
                                 null, 
                                 new Exception(errMsg), 
                                 true);
        }
    }

    private String getCompanyId(HttpServletRequest req) {

        String key = req.getPathInfo();

        if ((key != null) && key.startsWith("/")) {
            // Drops the leading slash and URL-decodes the rest, e.g. "/My%20Co" gives "My Co";
            // null path info is returned as null.
            key = URLDecoder.decode(key.substring(1));
        }

        return key;
    }

    private boolean isSynchronousRequest(HttpServletRequest req, String trueId) {
        CompanyBase company = ControllerState.getCompany(trueId);
        // An unknown company yields false, so its request takes the disk path, where the missing
        // temp directory then leads to the 404.
        boolean syncRequest = (company != null) && ((req.isSecure()) ? company.isHttpsSynchronous()
                : company.isHttpSynchronous());

        if (DebugLog.isDebugEnabled(256)) {
            System.out.println("[debughttp] Processing POST " + (syncRequest ? "Synchronously." : "Asynchronously."));
        }

        return syncRequest;
    }

    private OutputStream getOutputStream(HttpServletRequest req, String trueId) throws IOException {
        return (synchronousRequest) ? getVirtualDataOutputStream(req, trueId) : getDiskOutputStream(req, trueId);
    }

    private OutputStream getDiskOutputStream(HttpServletRequest req, String trueId) throws IOException {
        FileOutputStream fos = null;
        tempDir = null;
        tempFileName = null;

        // The secure flag picks the company's https or http directory, each with a "temp"
        // subdirectory.
        tempDir = (req.isSecure()) ? getHttpsTempDir(trueId) : getHttpTempDir(trueId);

        if (tempDir == null) {
            throw new IOException("Server returned null temporary directory for " + trueId);
        }

        // Store the incoming stream in a uniquely named file in the temp directory
        tempFileName = tempDir + System.getProperty("file.separator") + uniqueFileName;
        // FileOutputStream fails with an IOException when the temp subdirectory does not exist.
        fos = new FileOutputStream(tempFileName);

        return fos;
    }

    private OutputStream getVirtualDataOutputStream(HttpServletRequest req, String trueId) throws IOException {
        // Kept in tempFileContents so processSynchronousRequest can hand the same data to the
        // unpackager once the writer closes.
        tempFileContents = new VirtualData();
        return new VirtualDataOutputStream(tempFileContents);
    }

    private static synchronized String buildFileName() {
        // The parts are joined with no separator; a clock of 5000 ms and a count of 12 give
        // "http500012", and the count is incremented after use.
        return "http" + Long.toString(System.currentTimeMillis()) + Long.toString(fileNameCount++);
    }

    private String getHttpDir(String trueId) {
        CompanyBase tempCo = null;

        if ((tempCo = ControllerState.getCompany(trueId)) == null) {
            return null; // company not set up
        }

        return tempCo.getHttpDirectory();
    }

    private String getHttpsDir(String trueId) {
        CompanyBase tempCo = null;

        if ((tempCo = ControllerState.getCompany(trueId)) == null) {
            return null; // company not set up
        }

        return tempCo.getHttpsDirectory();
    }

    private String getHttpTempDir(String trueId) {
        String ret = null;
        String companyHttpDir = null;

        if ((companyHttpDir = getHttpDir(trueId)) == null) {
            return null; // company not set up
        }

        // e.g. a company http directory "/data/in" gives "/data/in/temp" where the separator is
        // "/".
        ret = companyHttpDir + System.getProperty("file.separator") + "temp";

        return ret;
    }

    private String getHttpsTempDir(String trueId) throws IOException {
        String ret = null;
        String companyHttpsDir = null;

        if ((companyHttpsDir = getHttpsDir(trueId)) == null) {
            return null; // company not set up
        }

        ret = companyHttpsDir + System.getProperty("file.separator") + "temp";

        return ret;
    }

    private void readStream(HttpServletRequest req, HttpServletResponse res, OutputStreamWriter out)
            throws IOException {
        char[] cb = new char[32768];
        int amountRead = 0;
        int total = 0;
        int length = req.getContentLength();

        // if we have somewhere to output, output the client's request
        if (out != null) {
            // For AS2, a synchronous reply is wanted only when DISPOSITION-NOTIFICATION-TO is
            // present and RECEIPT-DELIVERY-OPTION is absent; otherwise X-RN-Response-Type "sync",
            // in any case, asks for one.
            if (req.getHeader("AS2-FROM") != null) {
                synchronousReply = true;

                if (req.getHeader("RECEIPT-DELIVERY-OPTION") != null) {
                    synchronousReply = false;
                }
                if (req.getHeader("DISPOSITION-NOTIFICATION-TO") == null) {
                    synchronousReply = false;
                }
            } else if ("sync".equalsIgnoreCase(req.getHeader("X-RN-Response-Type"))) {
                synchronousReply = true;
            } else {
                synchronousReply = false;
            }

            // This is for the ebXML portion
            if (isEbXml(req)) {
                // An ebXML SOAPAction forces a synchronous reply, whatever the earlier headers
                // decided.
                synchronousReply = true;
            }

            // If response required then keep servlet alive 'til sendReply called
            if (synchronousReply) {
                // Registration happens before the body is read, so the servlet can be found under
                // its session id before any unpackaging begins.
                registerExchangeServlet(res);
            }
            StringBuffer headersBuffer = new StringBuffer();

            Enumeration n = null;
            String key = null;
            String value = null;

            // Write the request
            n = req.getHeaderNames();
            while (n.hasMoreElements()) {
                key = (String) n.nextElement();
                value = req.getHeader(key);

                headersBuffer.append(key);
                headersBuffer.append(':');
                headersBuffer.append(' ');
                headersBuffer.append(value);
                headersBuffer.append('\r');
                headersBuffer.append('\n');
            }

            // Append another line feed for final CRLF
            headersBuffer.append('\r');
            headersBuffer.append('\n');

            // Rebuilds a raw HTTP message: e.g. "POST /x/Co HTTP/1.1", then lines such as
            // "Content-Type: text/xml", a blank line and the body.
            out.write("POST " + req.getRequestURI() + " " + req.getProtocol() + '\r' + '\n');
            out.write(headersBuffer.toString());

            // Now write out the body
            Reader producer = req.getReader();
            // The body is read as characters through the request's reader and encoded again by the
            // writer with the Toolbox encoding.
            while ((amountRead = producer.read(cb)) != -1) {
                total += amountRead;
                if (out != null) {
                    out.write(cb, 0, amountRead);
                }
            }
        }
    }

    private void processRequest(HttpServletRequest req, String trueId) throws IOException {
        if (synchronousRequest) {
            processSynchronousRequest(req, trueId);
        } else {
            processAsynchronousRequest(req, trueId);
        }
    }

    private void processAsynchronousRequest(HttpServletRequest req, String trueId) throws IOException {
        // The IOException reaches doPost, which deletes the temp file and answers 500.
        if (!moveTempFile(req, trueId)) {
            throw new IOException("Rename failed");
        }
    }

    private void processSynchronousRequest(HttpServletRequest req, String trueId) throws IOException {
        // Controller and document errors are rethrown as IOException so that doPost reports them
        // as 500.
        try {
            if (DebugLog.isDebugEnabled(256)) {
                System.out.println("[debughttp] Synchronous unpackage.");
            }
            // Hand the VirtualData container to the unpackager
            // together with the transport type and source
            UnpackagerThreadManager.getInstance(trueId).unpackage(buildPackagingDocument(tempFileContents), 
                                                                  getTransportType(req), 
                                                                  getSource(req));
            if (DebugLog.isDebugEnabled(256)) {
                System.out.println("[debughttp] Back from spawning synchronous unpackager.");
            }
        } catch (ControllerException e) {
            Toolbox.printStackTraceIfDebugMode(e);
            throw new IOException(e.getMessage());
        } catch (com.elronor.packager.framework.DocumentAccessException e) {
            Toolbox.printStackTraceIfDebugMode(e);
            throw new IOException(e.getMessage());
        }
    }

    private boolean moveTempFile(HttpServletRequest req, String trueId) {
        boolean moveSuccessful = false;
        BackupFile tempFileObj = new BackupFile(tempFileName);
        String targetDir = null;

        // The destination is the directory whose "temp" subdirectory holds the file, so the move
        // keeps the file name.
        targetDir = (req.isSecure()) ? getHttpsDir(trueId) : getHttpDir(trueId);

        // If there is no valid inbound directory for the target company, do not move the file
        // anywhere.
        // Otherwise, attempt to move the temp file to a regular file name.
        if ((targetDir != null) && !targetDir.equals("")) {
            File targetFileObj = new BackupFile(targetDir, tempFileObj.getName());
            // An existing file with the same name is deleted first so the moved file can take its
            // place.
            if (targetFileObj.exists()) {
                targetFileObj.delete();
            }
            moveSuccessful = tempFileObj.moveTo(targetFileObj);
        }

        return moveSuccessful;
    }

    // Callback that ends the servlet's wait on a synchronous reply
    public synchronized void cancelWaitOnSynchronousReply() {
        if (DebugLog.isDebugEnabled(256)) {
            System.out.println("[debughttp] wait on synchronous reply cancelled");
        }

        // response is null when the servlet never registered; replyReceived is still set, so a
        // later wait returns at once.
        if (response != null) {
            response.setStatus(200);
        }
        replyReceived = true;
        this.notify();
    }

    public synchronized void sendReply(PackagingDocument doc) throws UnableToSendException, IOException,
            com.elronor.packager.framework.DocumentAccessException {
        sendReply(doc, 200);
    }

    public synchronized void sendInternalServerError(PackagingDocument doc) throws UnableToSendException, IOException,
            com.elronor.packager.framework.DocumentAccessException {
        sendReply(doc, 500);
    }

    private synchronized void sendReply(PackagingDocument doc, int status) throws UnableToSendException, IOException,
            com.elronor.packager.framework.DocumentAccessException {
        // This local shadows the field: it holds the reply data, while this.response is the
        // servlet response.
        VirtualData response = doc.getVirtualData();

        // Rewinding makes header parsing start at the document's first line.
        response.setReadPosMarker(0);
        // The status is 200 from sendReply and 500 from sendInternalServerError.
        this.response.setStatus(status);

        // Send the reply back
        sendReplyHeaders(response);
        sendReplyData(response);

        // Wake up servlet to return to the client and close the stream
        replyReceived = true;
        // Notify runs only after the body is flushed and under the monitor the waiting thread
        // released in wait(), so doPost returns only once the reply is written.
        this.notify();
    }

    private void sendReplyHeaders(VirtualData response) throws IOException {
        byte[] readBuf = new byte[40960];
        byte[] line = null;
        String name = null;
        String value = null;

        while ((line = response.readByteLine()) != null) {
            // Each line's last character is dropped as its terminator, so a one-byte line is taken
            // as the blank line that ends the headers; the pending header is set then.
            if (line.length == 1) {
                if (name != null) {
                    this.response.setHeader(name, value);
                }

                break; // end of headers
            }

            if (DebugLog.isDebugEnabled(256)) {
                System.out.println("[debughttp] " + new String(line, Toolbox.getEncodingName()));
            }

            String tempLine = new String(line, Toolbox.getEncodingName());
            int heading = tempLine.indexOf(": ");
            // A line with ": " after its first character starts a new header, e.g. "Content-Type:
            // text/xml\n" gives name "Content-Type" and value "text/xml", while any other line is
            // appended to the previous value. Each header is set only when the next one starts, so
            // appended lines are included.
            if (heading > 0) {
                if (name != null) {
                    this.response.setHeader(name, value);
                }
                name = tempLine.substring(0, heading);
                value = tempLine.substring(heading + 2, tempLine.length() - 1);
            } else {
                value += tempLine.substring(0, tempLine.length() - 1);
            }
        }
    }

    private void sendReplyData(VirtualData response) throws IOException {
        OutputStream out = this.response.getOutputStream();
        int read = 0;
        byte[] readBuf = new byte[40960];

        // Copying continues from where header parsing stopped, so only the body reaches the
        // client.
        while ((read = response.read(readBuf)) > 0) {
            out.write(readBuf, 0, read);
        }

        out.flush();
    }

    public long getBirthTime() {
        return timeOfBirth;
    }

    // Registers the servlet so that it can wait for the reply
    private void registerExchangeServlet(HttpServletResponse res) {
        // Records when the wait began; getBirthTime exposes this value.
        timeOfBirth = System.currentTimeMillis();
        this.response = res;
        ExchangeCleanup.registerExchangeServlet(getSessionId(), this);
    }

    // Waits until the reply is sent or the wait is cancelled
    private synchronized void waitOnSynchronousReply() {
        if (DebugLog.isDebugEnabled(256)) {
            System.out.println("[debughttp] waiting on synchronous reply.");
        }

        try {
            // The loop re-checks the flag, so spurious wakeups do not end the wait and a reply set
            // before this call skips the wait entirely; an interrupt ends the wait with no reply.
            while (!replyReceived) {
                this.wait();
            }
        } catch (InterruptedException e) {
            // do nothing..  just return to servlet code
        }
        
        if (DebugLog.isDebugEnabled(256)) {
            System.out.println("[debughttp] returned from synchronous reply wait()");
        }
        
        // Runs after every wait, replied or not, and drops ExchangeCleanup's reference to this
        // instance.
        ExchangeCleanup.removeExchangeServlet(getSessionId());
    }

    private PackagingDocument buildPackagingDocument(VirtualData content) {
        PackagingDocument ret = new PackagingDocument();
        ret.setOriginalName(uniqueFileName);
        ret.setSessionId(getSessionId());
        // Rewound so the unpackager reads from the first byte the writer wrote.
        content.setReadPosMarker(0);
        ret.addContent(content, null);

        return ret;
    }

    private int getTransportType(HttpServletRequest req) {
        // Secure and plain connections get distinct transport type codes, passed to the unpackager
        // together with the matching source from getSource.
        if (req.isSecure()) {
            return 5;
        }

        return 3;
    }

    private String getSource(HttpServletRequest req) {
        if (req.isSecure()) {
            return ControllerConstants.httpsSource;
        }

        return ControllerConstants.httpSource;
    }

    /** Check for the EbXml header tag SOAPAction in the request */
    private boolean isEbXml(HttpServletRequest req) {
        // Matches SOAPAction with or without surrounding double quotes, ignoring case.
        return "\"ebXML\"".equalsIgnoreCase(req.getHeader("SOAPAction"))
                || "ebXML".equalsIgnoreCase(req.getHeader("SOAPAction"));
    }

    private String getSessionId() {
        // The unique file name doubles as the session id, linking the PackagingDocument to this
        // servlet's ExchangeCleanup registration.
        return uniqueFileName;
    }
}
