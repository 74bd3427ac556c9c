/*
 * Wraps one document part: its content as a VirtualData buffer, plus file path and name, original
 * name, description, content id, document type and security flags. The stream constructor fills
 * the buffer through a StreamCopier and derives the size and file extension from it, while setData
 * swaps buffers and keeps the size in step. The persistent flag decides whether a replaced buffer
 * is freed. Readers get the buffer rewound to position zero by getData and writeToFile, so each
 * consumer reads from the start.
 */
package com.elronor.cybervan.controller;

import com.elronor.cybervan.api.DocumentType;
import com.elronor.cybervan.api.IntegrationDocument;
import com.elronor.cybervan.api.SecurityLevel;
import com.elronor.util.VirtualData;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.Serializable;

public class DocumentEnvelope implements Serializable {
    static final long serialVersionUID = 1954106526834108416L;
    private String filePath;
    private String fileName;
    private String originalName;
    private String description;
    private String contentId;
    private DocumentType documentType;
    private int size;
    private SecurityLevel securityLevel;
    /**
     * Not serialized: on a deserialized envelope this field is null until setData is called, and
     * getData or writeToFile would then fail.
     */
    private transient VirtualData data;
    /**
     * Set only through markResendRequested; nothing in this class turns it back off.
     */
    private boolean resendRequested;
    private String correlationId;
    /**
     * While true, releaseData keeps the current buffer alive, so a buffer shared elsewhere
     * survives being replaced by setData.
     */
    private boolean persistent;
    private String storagePath;

    /**
     * Every string field starts as IntegrationDocument.NA_LIT rather than null, which is what
     * assignDefaultIds in McdDocumentLoader tests to detect a missing original name.
     */
    public DocumentEnvelope() {
        this.filePath = IntegrationDocument.NA_LIT;
        this.fileName = IntegrationDocument.NA_LIT;
        this.originalName = IntegrationDocument.NA_LIT;
        this.description = IntegrationDocument.NA_LIT;
        this.contentId = IntegrationDocument.NA_LIT;
        this.documentType = new DocumentType();
        this.size = 0;
        this.securityLevel = new SecurityLevel();
        this.data = new VirtualData();
    }

    /**
     * The given buffer is stored as is, but size stays 0 here; only setData or setSize brings it
     * in line with data.length().
     */
    public DocumentEnvelope(VirtualData data) {
        this.filePath = IntegrationDocument.NA_LIT;
        this.fileName = IntegrationDocument.NA_LIT;
        this.originalName = IntegrationDocument.NA_LIT;
        this.description = IntegrationDocument.NA_LIT;
        this.contentId = IntegrationDocument.NA_LIT;
        this.documentType = new DocumentType();
        this.size = 0;
        this.securityLevel = new SecurityLevel();
        this.data = new VirtualData();
        this.data = data;
    }

    /**
     * Order matters: readInto must fill the fresh buffer before setSize reads its length, and
     * setFilePath also sets fileName from the path's last segment.
     */
    public DocumentEnvelope(InputStream stream, String filePath, String originalName, StreamCopier copier) throws Exception {
        this.filePath = IntegrationDocument.NA_LIT;
        this.fileName = IntegrationDocument.NA_LIT;
        this.originalName = IntegrationDocument.NA_LIT;
        this.description = IntegrationDocument.NA_LIT;
        this.contentId = IntegrationDocument.NA_LIT;
        this.documentType = new DocumentType();
        this.size = 0;
        this.securityLevel = new SecurityLevel();
        this.data = new VirtualData();
        this.setFilePath(filePath);
        this.setOriginalName(originalName);
        this.readInto(stream, copier);
        this.setSize(this.data.length());
        // The extension is taken from the name as passed, not from the directory-stripped value
        // that setOriginalName stored.
        this.setFileExt(DocumentUtils.getFileExtension(originalName));
    }

    public String getDescription() {
        return this.description;
    }

    public String getStoragePath() {
        return this.storagePath;
    }

    public void setStoragePath(String storagePath) {
        this.storagePath = storagePath;
    }

    public VirtualData getData() {
        // Rewinds on every call, so two callers that read in turn each see the content from its
        // first byte.
        this.data.setReadPosMarker(0);
        return this.data;
    }

    public void setEncrypted(boolean encrypted) {
        if (encrypted) {
            this.securityLevel.setEncrypted();
        } else {
            this.securityLevel.turnOffEncrypted();
        }

    }

    public boolean isEncrypted() {
        return this.securityLevel.isEncrypted();
    }

    public String getFileName() {
        return this.fileName;
    }

    public String getOriginalName() {
        return this.originalName;
    }

    public int getSize() {
        return this.size;
    }

    public String getFilePath() {
        return this.filePath;
    }

    public String getType() {
        return this.documentType.getType();
    }

    public SecurityLevel getSecurityLevel() {
        return this.securityLevel;
    }

    public String getSubtype() {
        return this.documentType.getSubtype();
    }

    public String getFileExt() {
        return this.documentType.getFileExt();
    }

    public DocumentType getDocumentType() {
        return this.documentType;
    }

    public void setDescription(String description) {
        // A null description is ignored and the previous value, NA_LIT by default, is kept.
        if (description != null) {
            this.description = description;
        }

    }

    public void setData(VirtualData data) {
        // The old buffer is released only when it is a different object; passing the current
        // buffer again would otherwise free the data being kept.
        if (this.data != null && this.data != data) {
            this.releaseData();
        }

        this.data = data;
        // Size always follows the new buffer, so callers need not call setSize after setData.
        this.setSize(this.data.length());
    }

    public void setFileName(String fileName) {
        this.fileName = fileName;
    }

    public void setOriginalName(String name) {
        if (name != null) {
            // Keeps only the last path segment: "in/orders/a.xml" is stored as "a.xml"; a null
            // name leaves the previous value.
            this.originalName = (new File(name)).getName();
        }

    }

    public void setSize(int size) {
        this.size = size;
    }

    public void setFilePath(String filePath) {
        this.filePath = filePath;
        // fileName is always derived from filePath: "out/b.xml" gives "b.xml", and a null path
        // clears both fields.
        if (this.filePath != null) {
            this.fileName = (new File(this.filePath)).getName();
        } else {
            this.fileName = null;
        }

    }

    public void setType(String type) {
        this.documentType.setType(type);
    }

    public void setSecurityLevelValue(int level) {
        this.securityLevel.setLevel(level);
    }

    public void setSigned(boolean signed) {
        if (signed) {
            this.securityLevel.setSigned();
        } else {
            this.securityLevel.turnOffSigned();
        }

    }

    public boolean isSigned() {
        return this.securityLevel.isSigned();
    }

    public void setSubtype(String subtype) {
        this.documentType.setSubtype(subtype);
    }

    public void setDocumentType(DocumentType documentType) {
        this.documentType = documentType;
    }

    public void setFileExt(String fileExt) {
        this.documentType.setFileExt(fileExt);
    }

    public void resetData() {
        // Does nothing when no buffer is attached, for example after releaseData has dropped it.
        if (this.data != null) {
            this.data.reset();
        }

    }

    /**
     * Copies the whole buffer into the named file, creating or overwriting it, and closes the
     * stream even when a read or write fails.
     */
    public void writeToFile(String fileName) throws IOException {
        FileOutputStream stream = new FileOutputStream(fileName);
        try {
            byte[] buffer = new byte[1024];
            // Rewinds first so the file gets the full content even if an earlier reader left the
            // position at the end.
            this.data.setReadPosMarker(0);

            int read;
            // Copies in 1 KB chunks until read reports no more bytes (zero or negative).
            while((read = this.data.read(buffer)) > 0) {
                stream.write(buffer, 0, read);
            }
        } finally {
            stream.close();
        }
    }

    public void markResendRequested() {
        this.resendRequested = true;
    }

    public boolean isResendRequested() {
        return this.resendRequested;
    }

    public void setCorrelationId(String correlationId) {
        this.correlationId = correlationId;
    }

    public String getCorrelationId() {
        return this.correlationId;
    }

    public void markPersistent() {
        this.persistent = true;
    }

    public void clearPersistent() {
        this.persistent = false;
    }

    public void setContentId(String contentId) {
        this.contentId = contentId;
    }

    public String getContentId() {
        return this.contentId;
    }

    /**
     * Frees and drops the buffer only when the envelope is not marked persistent; setData then
     * installs the new buffer either way.
     */
    private void releaseData() {
        if (!this.persistent) {
            this.data.free();
            this.data = null;
        }

    }

    private void readInto(InputStream stream, StreamCopier copier) throws Exception {
        // The copier fills the already allocated buffer, so its length afterwards is the number of
        // bytes the stream delivered.
        copier.readInto(stream, this.data);
    }
}
