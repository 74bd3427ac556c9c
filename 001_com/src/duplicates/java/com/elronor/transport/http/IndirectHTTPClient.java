/*
 * Sends documents by HTTP after re-packaging their first content, and polls a server-side file
 * listing to download and optionally delete files. receive fetches the listing with a GET and
 * walks it with getNextFileName, getFileSize and getFileDate, which share the fromIndex cursor. It
 * downloads a file only after the file shows the same size and date on two polls, tracked in
 * pendingFiles across calls. Each downloaded name goes into returnedFileNames, which delete
 * consumes from the front, so delete acts on the files returned by the most recent receive.
 */
package com.elronor.transport.http;

import com.elronor.I18n.ORMLib;
import com.elronor.cybervan.api.DocumentType;
import com.elronor.cybervan.api.EventConstants;
import com.elronor.cybervan.controller.ControllerConstants2;
import com.elronor.cybervan.controller.EventLogger;
import com.elronor.cybervan.helper.SecurityHelper;
import com.elronor.cybervan.helper.Toolbox;
import com.elronor.packager.DocumentPackager;
import com.elronor.packager.PackagerException;
import com.elronor.packager.framework.ContentType;
import com.elronor.packager.framework.PackagerType;
import com.elronor.packaging.DocumentFactory;
import com.elronor.packaging.PackagingDocument;
import com.elronor.transport.UnableToConnectException;
import com.elronor.transport.UnableToDeleteException;
import com.elronor.transport.UnableToReceiveException;
import com.elronor.transport.UnableToSendException;
import com.elronor.util.URLex;
import com.elronor.util.VirtualData;

import java.io.IOException;
import java.util.Hashtable;
import java.util.Vector;

public class IndirectHTTPClient extends HTTPClient {
    /**
     * Kept between receive calls: maps a listed file name to the size and date seen at its last
     * poll; the entry is removed once the file is downloaded.
     */
    private Hashtable pendingFiles = new Hashtable();
    /**
     * Read position in the listing string, reset to 0 at each receive and moved forward by each
     * tag parser, so for one entry the parsers must run in NAME, SIZE, DATE order.
     */
    private int fromIndex;
    /**
     * Names downloaded by the latest receive, in download order; replaced by a new empty Vector at
     * each receive and emptied from the front by delete.
     */
    private Vector returnedFileNames;
    private static final String NAME_START_TAG = "<NAME>";
    private static final String NAME_END_TAG = "</NAME>";
    private static final String SIZE_START_TAG = "<SIZE>";
    private static final String SIZE_END_TAG = "</SIZE>";
    private static final String DATE_START_TAG = "<DATE>";
    private static final String DATE_END_TAG = "</DATE>";

    /**
     * Splits the URL into host, port and path with URLex, drops any current connection and opens
     * the new one through connect(host, path). Any failure, in parsing or in connecting, becomes
     * an UnableToConnectException with no message or cause; the stack is printed only in debug
     * mode.
     */
    public void connect(String url) throws UnableToConnectException {
        try {
            URLex urlex = new URLex(url);
            String host = urlex.getHost();
            int port = urlex.getPort();
            String file = urlex.getFile();
            this.disconnect();
            this.setPort(port);
            this.connect(host, file);
        } catch (Exception e) {
            Toolbox.printStackTraceIfDebugMode(e, 256);
            throw new UnableToConnectException();
        }

    }

    /**
     * A null document or a missing alias is rejected with an ORMLib text before any work.
     * Otherwise a new PackagingDocument is built around pdoc's working document and packaged as
     * S/MIME binary with security off. Its original document type, type, subtype and packaging
     * type are then put back, plus the receipt for an MDN, before the parent sends it.
     */
    public void send(PackagingDocument pdoc) throws UnableToSendException {
        if(pdoc == null) {
            throw new UnableToSendException(ORMLib.getText("cyc_id_8_45"));
        } else if(this._alias == null) {
            throw new UnableToSendException(ORMLib.getText("cyc_id_8_46"));
        } else {
            PackagingDocument src = null;
            int packageDoc;

            try {
                src = new PackagingDocument(pdoc.getWorkingDocument());
                src.getWorkingDocument().reset();
                src.turnOffSecurity();
                // These four values are overwritten for packaging below and restored after
                // packageDocument returns, so the outgoing document reports its original types
                // rather than SMIME and BINARY.
                PackagerType i = src.getPackagingType();
                DocumentType orgName = src.getWorkingDocument().getType();
                ContentType content = src.getSubType();
                ContentType subType = src.getType();
                src.getWorkingDocument().setFileName(pdoc.getWorkingDocument().getFileName());
                src.getWorkingDocument().setDataFormat("BINARY");
                src.setSubType(ContentType.BINARY);
                src.setPackagingType(PackagerType.SMIME);
                packageDoc = src.getContents().size();

                // only the first content is packaged
                int removeDoc;
                // Always removes index 1, because each removal shifts later contents down: with 3
                // contents packageDoc is 3, the loop runs for 1 and 2, and two removals at index 1
                // leave only index 0.
                for(removeDoc = 1; removeDoc < packageDoc; ++removeDoc) {
                    src.removeContent(1);
                }

                DocumentPackager packager = new DocumentPackager(new DocumentFactory(), SecurityHelper.getSecurityContext());
                // src is replaced by the packager's result, so the types restored next are set on
                // the packaged document.
                src = (PackagingDocument)packager.packageDocument(src);
                src.getWorkingDocument().setType(orgName);
                src.setSubType(content);
                src.setPackagingType(i);
                src.setType(subType);
                if(pdoc.isMdn()) {
                    src.setReceipt(pdoc.getReceipt());
                }
            } catch (PackagerException e) {
                // The event is logged and the send is abandoned.
                EventLogger.logEvent(pdoc.getWorkingDocument().getDocumentId(), pdoc.getWorkingDocument().getPartnerId(), EventConstants.SOURCE_PARTNER, "IndirectHPPTClient", "send", EventConstants.EVENT_UNABLE_TO_PACKAGE, 7004, null, null, e, true);
                // The packager's message becomes the UnableToSendException text; the
                // PackagerException itself goes only to the event log.
                throw new UnableToSendException(e.getMessage());
            }

            // The packaged document src, not the caller's pdoc, is what the parent class
            // transmits.
            super.send(src);
        }
    }

    /**
     * Downloads at most numberOfFiles files listed at the current alias. A first sighting, or a
     * size or date that differs from the stored one, only updates pendingFiles and does not count
     * toward numberOfFiles, so a new file comes back on a later call at the earliest. The loop
     * ends at numberOfFiles downloads or when no further NAME tag is found; with 0 nothing is
     * fetched. Any failure, including a non-numeric SIZE or DATE, is rethrown as
     * UnableToReceiveException.
     */
    public Vector receive(boolean deleteRequest, int numberOfFiles) throws UnableToReceiveException {
        Vector fileList = new Vector();

        try {
            String authFooter = null;
            // Firewall authentication runs here at most once per call, and only when enabled and
            // not already done; its result goes to every GET of this call, which then uses the
            // absolute request form.
            if(!this.bFirewallAuthenticated && this.isFirewallEnabled()) {
                authFooter = this.firewallAuthenticate();
            }

            this.fromIndex = 0;
            String fileListString = this.getFileList(authFooter);
            this.returnedFileNames = new Vector();
            int fileCount = 0;

            while(true) {
                if(fileCount < numberOfFiles) {
                    String fileName = this.getNextFileName(fileListString);
                    if(fileName != null) {
                        long fileSize = this.getFileSize(fileListString);
                        long fileDate = this.getFileDate(fileListString);
                        IndirectHTTPClient$FileInfo originalFileInfo = (IndirectHTTPClient$FileInfo)pendingFiles.get(fileName);
                        // a file is fetched only once its size and date are unchanged since the last poll
                        if(originalFileInfo == null) {
                            IndirectHTTPClient$FileInfo newFileInfo = new IndirectHTTPClient$FileInfo(this, fileName, fileSize, fileDate);
                            pendingFiles.put(fileName, newFileInfo);
                            continue;
                        }

                        if(!this.getOK(originalFileInfo, fileSize, fileDate)) {
                            originalFileInfo.setSize(fileSize);
                            originalFileInfo.setDate(fileDate);
                            continue;
                        }

                        // getFile uses this listed name as the URL to connect to, dropping the
                        // listing connection.
                        VirtualData data = this.getFile(authFooter, fileName);
                        PackagingDocument pdoc = new PackagingDocument();
                        pdoc.setOriginalName(fileName);
                        pdoc.addContent(data, null);
                        data.closeOverflow();
                        fileList.addElement(pdoc);
                        pendingFiles.remove(fileName);
                        ++fileCount;
                        this.returnedFileNames.addElement(fileName);
                        continue;
                    }
                }

                // delete takes fileCount names, so exactly the files downloaded in this call are
                // deleted; a delete failure is only traced, and the files already read are still
                // returned.
                if(deleteRequest) {
                    try {
                        this.delete(fileCount);
                    } catch (UnableToDeleteException e) {
                        Toolbox.printStackTraceIfDebugMode(e, 256);
                    }
                }

                return fileList;
            }
        } catch (Exception e) {
            Toolbox.printStackTraceIfDebugMode(e, 256);
            throw new UnableToReceiveException(e);
        }
    }

    /**
     * Issues a GET on the current alias and returns the whole body as one string, decoding each
     * line with Toolbox's encoding name and joining lines with nothing between them. The content
     * is freed in the finally block even when reading or decoding throws.
     */
    private String getFileList(String authFooter) throws UnableToReceiveException {
        try {
            this.getRequest(authFooter);
            VirtualData content = this.getResponseContent();
            StringBuffer fileList = new StringBuffer();

            byte[] readByteLine;
            try {
                while((readByteLine = content.readByteLine()) != null) {
                    fileList.append(new String(readByteLine, 0, readByteLine.length, Toolbox.getEncodingName()));
                }
            } finally {
                content.free();
            }
            return fileList.toString();
        } catch (IOException e) {
            Toolbox.printStackTraceIfDebugMode(e, 256);
            throw new UnableToReceiveException(e);
        }
    }

    /**
     * Closes the current connection, connects with fileName parsed as a URL by connect(String),
     * and returns the body of a GET on it.
     */
    private VirtualData getFile(String authFooter, String fileName) throws UnableToReceiveException {
        try {
            this.disconnect();
            this.connect(fileName);
            this.getRequest(authFooter);
            return this.getResponseContent();
        } catch (IOException e) {
            Toolbox.printStackTraceIfDebugMode(e, 256);
            throw new UnableToReceiveException(e);
        }
    }

    /**
     * Returns the text between the next NAME tags at or after fromIndex and moves fromIndex to the
     * closing tag; if either tag is missing it returns null and leaves fromIndex alone. For
     * "<NAME>a</NAME><SIZE>5</SIZE>" from 0, the start tag is at 0, the name starts at 6 and the
     * end tag is at 7, so it returns "a" and fromIndex becomes 7.
     */
    private String getNextFileName(String fileList) {
        int nameStartTagStart = fileList.indexOf("<NAME>", this.fromIndex);
        if(nameStartTagStart == -1) {
            return null;
        } else {
            int nameStartTagFinish = nameStartTagStart + "<NAME>".length();
            int nameEndTagStart = fileList.indexOf("</NAME>", nameStartTagFinish);
            if(nameEndTagStart == -1) {
                return null;
            } else {
                this.fromIndex = nameEndTagStart;
                return fileList.substring(nameStartTagFinish, nameEndTagStart);
            }
        }
    }

    /**
     * Same scan for SIZE, starting where getNextFileName left fromIndex: in the example above it
     * finds SIZE at 14, reads "5" between 20 and 21, and sets fromIndex to 21. A missing tag gives
     * 0 and leaves fromIndex unchanged; non-digit text makes Long.parseLong throw
     * NumberFormatException.
     */
    private long getFileSize(String fileList) {
        int sizeStartTagStart = fileList.indexOf("<SIZE>", this.fromIndex);
        if(sizeStartTagStart == -1) {
            return 0L;
        } else {
            int sizeStartTagFinish = sizeStartTagStart + "<SIZE>".length();
            int sizeEndTagStart = fileList.indexOf("</SIZE>", sizeStartTagFinish);
            if(sizeEndTagStart == -1) {
                return 0L;
            } else {
                this.fromIndex = sizeEndTagStart;
                return Long.parseLong(fileList.substring(sizeStartTagFinish, sizeEndTagStart));
            }
        }
    }

    /**
     * Same scan for DATE after SIZE, with the same 0 and NumberFormatException cases.
     */
    private long getFileDate(String fileList) {
        int dateStartTagStart = fileList.indexOf("<DATE>", this.fromIndex);
        if(dateStartTagStart == -1) {
            return 0L;
        } else {
            int dateStartTagFinish = dateStartTagStart + "<DATE>".length();
            int dateEndTagStart = fileList.indexOf("</DATE>", dateStartTagFinish);
            if(dateEndTagStart == -1) {
                return 0L;
            } else {
                this.fromIndex = dateEndTagStart;
                return Long.parseLong(fileList.substring(dateStartTagFinish, dateEndTagStart));
            }
        }
    }

    /**
     * True only when both the stored size and the stored date equal the new ones; a size mismatch
     * returns false without checking the date.
     */
    private boolean getOK(IndirectHTTPClient$FileInfo cachedFileInfo, long fileSize, long fileDate) {
        return cachedFileInfo.getSize() != fileSize?false:cachedFileInfo.getDate() == fileDate;
    }

    /**
     * Deletes up to numberOfFiles names from the front of returnedFileNames, capped at its size,
     * so asking for 5 with 3 names deletes 3. Each pass reconnects to the name, repeats firewall
     * authentication if still needed and sends DELETE. A name leaves the list only after
     * deleteRequest returns, so after an IOException the failed name and those after it remain.
     */
    public void delete(int numberOfFiles) throws UnableToDeleteException {
        try {
            int size = this.returnedFileNames.size();
            if(numberOfFiles > size) {
                numberOfFiles = size;
            }

            for(int i = 0; i < numberOfFiles; ++i) {
                String fileName = (String)this.returnedFileNames.elementAt(0);
                this.disconnect();
                this.connect(fileName);
                String authFooter = null;
                if(!this.bFirewallAuthenticated && this.isFirewallEnabled()) {
                    authFooter = this.firewallAuthenticate();
                }

                this.deleteRequest(authFooter);
                this.returnedFileNames.removeElementAt(0);
            }

        } catch (IOException e) {
            throw new UnableToDeleteException(e);
        }
    }

    /**
     * Writes the GET request line, a Host header, "Connection:close" and, when userName is
     * non-empty, the basic-authentication header, then a blank line, and flushes. With no response
     * header it fails with an ORMLib text. Any status but 200, a 204 or a redirect included, fails
     * with a message naming host, command and code.
     */
    private void getRequest(String authFooter) throws UnableToReceiveException {
        try {
            // through the firewall the request line carries the absolute URI
            if(authFooter != null) {
                String aReq;
                if(!this._alias.startsWith("\\") && !this._alias.startsWith("/")) {
                    aReq = this._alias;
                } else {
                    aReq = this._alias.substring(1);
                }

                this.outStream.write(new StringBuffer().append("GET").append(Constants.SPACE).append("http://").append(this.destinationHost).append(":").append(this.destinationPort).append("/").append(aReq).append(Constants.SPACE).append("HTTP/1.1").append("\r\n").toString());
            } else {
                this.outStream.write(new StringBuffer().append("GET").append(Constants.SPACE).append(this._alias).append(Constants.SPACE).append("HTTP/1.1").append("\r\n").toString());
            }

            this.outStream.write(new StringBuffer().append("Host").append(Constants.COLON).append(Constants.SPACE).append(this.destinationHost).append("\r\n").toString());
            this.outStream.write(new StringBuffer().append("Connection").append(Constants.COLON).append("close").append("\r\n").toString());
            if(this.userName != null && this.userName.length() > 0) {
                this.outStream.write(this.basicAuthentication(this.userName, this.password));
            }

            this.outStream.write("\r\n");
            this.outStream.flush();
            String responseHeader = this.getResponseHeader();
            if(responseHeader == null) {
                throw new UnableToReceiveException(ORMLib.getText("cyc_id_8_48"));
            }

            int response = this.getResponseCode(responseHeader);
            if(response != 200) {
                StringBuffer errorMsg = new StringBuffer();
                errorMsg.append(new StringBuffer().append("Host:").append(this.destinationHost).toString());
                errorMsg.append(", Command:GET");
                errorMsg.append(", Expected:200");
                errorMsg.append(new StringBuffer().append(", Response:").append(response).toString());
                throw new UnableToReceiveException(errorMsg.toString());
            }
        } catch (IOException e) {
            Toolbox.printStackTraceIfDebugMode(e, 256);
            throw new UnableToReceiveException(e);
        }
    }

    /**
     * Same request and status handling as getRequest but with DELETE; a non-200 status raises
     * UnableToDeleteException.
     */
    private void deleteRequest(String authFooter) throws UnableToDeleteException {
        try {
            if(authFooter != null) {
                String path;
                if(!this._alias.startsWith("\\") && !this._alias.startsWith("/")) {
                    path = this._alias;
                } else {
                    path = this._alias.substring(1);
                }

                this.outStream.write(new StringBuffer().append("DELETE").append(Constants.SPACE).append("http://").append(this.destinationHost).append(":").append(this.destinationPort).append("/").append(path).append(Constants.SPACE).append("HTTP/1.1").append("\r\n").toString());
            } else {
                this.outStream.write(new StringBuffer().append("DELETE").append(Constants.SPACE).append(this._alias).append(Constants.SPACE).append("HTTP/1.1").append("\r\n").toString());
            }

            this.outStream.write(new StringBuffer().append("Host").append(Constants.COLON).append(Constants.SPACE).append(this.destinationHost).append("\r\n").toString());
            this.outStream.write(new StringBuffer().append("Connection").append(Constants.COLON).append("close").append("\r\n").toString());
            if(this.userName != null && this.userName.length() > 0) {
                this.outStream.write(this.basicAuthentication(this.userName, this.password));
            }

            this.outStream.write("\r\n");
            this.outStream.flush();
            String responseHeader = this.getResponseHeader();
            if(responseHeader == null) {
                throw new UnableToReceiveException(ORMLib.getText("cyc_id_8_48"));
            }

            int response = this.getResponseCode(responseHeader);
            if(response != 200) {
                StringBuffer errorMsg = new StringBuffer();
                errorMsg.append(new StringBuffer().append("Host:").append(this.destinationHost).toString());
                errorMsg.append(", Command:DELETE");
                errorMsg.append(", Expected:200");
                errorMsg.append(new StringBuffer().append(", Response:").append(response).toString());
                throw new UnableToDeleteException(errorMsg.toString());
            }
        } catch (IOException e) {
            Toolbox.printStackTraceIfDebugMode(e, 256);
            throw new UnableToDeleteException(e);
        }
    }

    public String getType() {
        return ControllerConstants2.sourceIndirectHttp;
    }
}
