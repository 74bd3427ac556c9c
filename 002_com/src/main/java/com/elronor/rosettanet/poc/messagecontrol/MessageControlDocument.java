/*
 * Assembles the whole message control document from its parts and writes it as UTF-8 XML to a
 * stream. Callers fill the parts through the setters and then call writeTo once. writeTo renders
 * each part with toXml at level 1, wraps them in a MessageControlDocument root element and closes
 * the stream. Every part except the trailer must be set before writeTo, since each is used without
 * a null check; the trailer is optional and is left out when null.
 */
package com.elronor.rosettanet.poc.messagecontrol;

import java.io.IOException;
import java.io.OutputStream;
import java.io.OutputStreamWriter;

public class MessageControlDocument {
    private PackagingProtocol packagingProtocol;
    private TransportInfo messageHeader;
    private PartnerInfo partnerInfo;
    private ProcessInfo processInfo;
    private TransactionInfo documentInfo;
    private BusinessActionInfo businessActionInfo;
    private ManifestInfo manifestInfo;
    private StatusInfo trailer;
    /**
     * Default system identifier for the DOCTYPE. setDtdName can replace it, and null produces a
     * DOCTYPE without a SYSTEM identifier.
     */
    private String dtdName = "MCD_v1_0.dtd";

    public MessageControlDocument() {
    }

    public void setDtdName(String dtdName) {
        this.dtdName = dtdName;
    }

    public void setPackagingProtocol(PackagingProtocol packagingProtocol) {
        this.packagingProtocol = packagingProtocol;

        return;
    }

    public PackagingProtocol getPackagingProtocol() {
        return packagingProtocol;
    }

    public void setMessageHeader(TransportInfo messageHeader) {
        this.messageHeader = messageHeader;

        return;
    }

    public TransportInfo getMessageHeader() {
        return messageHeader;
    }

    public void setPartnerInfo(PartnerInfo partnerInfo) {
        this.partnerInfo = partnerInfo;

        return;
    }

    public PartnerInfo getPartnerInfo() {
        return partnerInfo;
    }

    public void setProcessInfo(ProcessInfo processInfo) {
        this.processInfo = processInfo;

        return;
    }

    public ProcessInfo getProcessInfo() {
        return processInfo;
    }

    public void setDocumentInfo(TransactionInfo documentInfo) {
        this.documentInfo = documentInfo;

        return;
    }

    public TransactionInfo getDocumentInfo() {
        return documentInfo;
    }

    public void setBusinessActionInfo(BusinessActionInfo businessActionInfo) {
        this.businessActionInfo = businessActionInfo;

        return;
    }

    public BusinessActionInfo getBusinessActionInfo() {
        return businessActionInfo;
    }

    public void setManifestInfo(ManifestInfo manifestInfo) {
        this.manifestInfo = manifestInfo;

        return;
    }

    public ManifestInfo getManifestInfo() {
        return manifestInfo;
    }

    public void setTrailer(StatusInfo trailer) {
        this.trailer = trailer;

        return;
    }

    public StatusInfo getTrailer() {
        return trailer;
    }

    /**
     *  Writes the XML encoding of the RosettaNet Message Control Document
     *  to the specified output stream.
     */
    public void writeTo(OutputStream out) throws IOException {
        String trailerXml = null;
        // The writer encodes in UTF-8 to match the encoding named in the XML declaration.
        OutputStreamWriter writer = new OutputStreamWriter(out, "UTF-8");

        writer.write("<?xml version='1.0' encoding='UTF-8'?>\r\n");

        if (dtdName != null) {
            writer.write("<!DOCTYPE MessageControlDocument SYSTEM \"" +
                    dtdName + "\" >\r\n");
        } else {
            writer.write("<!DOCTYPE MessageControlDocument>\r\n");
        }

        writer.write("<!-- Created by Northwind Trading - B2B Integration\r\n\r\n");
        writer.write("     Northwind Trading Inc.\r\n");
        writer.write("     Anytown, Example Region, USA.\r\n");
        writer.write("     T555 010-0100 F555 010-0101\r\n");
        writer.write("     www.northwind.example\r\n");
        writer.write("-->\r\n");

        // All parts are rendered into strings before the root start tag is written. A missing part
        // therefore throws here, after the declaration, DOCTYPE and comment block have reached the
        // stream but before any element has.
        String packagingProtocolXml = packagingProtocol.toXml(1);
        String messageHeaderXml = messageHeader.toXml(1);
        String partnerInfoXml = partnerInfo.toXml(1);
        String processInfoXml = processInfo.toXml(1);
        String documentInfoXml = documentInfo.toXml(1);
        String businessActionInfoXml = businessActionInfo.toXml(1);
        String manifestInfoXml = manifestInfo.toXml(1);

        if (this.trailer != null) {
            trailerXml = trailer.toXml(1);
        }

        // These writes fix the child order inside the root: packaging protocol, message header,
        // partner info, process info, document info, business action info, manifest, and then the
        // optional trailer.
        writer.write("<MessageControlDocument>\r\n");
        writer.write(packagingProtocolXml);
        writer.write(messageHeaderXml);
        writer.write(partnerInfoXml);
        writer.write(processInfoXml);
        writer.write(documentInfoXml);
        writer.write(businessActionInfoXml);
        writer.write(manifestInfoXml);

        if (trailerXml != null) {
            writer.write(trailerXml);
        }

        writer.write("</MessageControlDocument>\r\n");
        // Closing the OutputStreamWriter also closes the caller's stream, so nothing more can be
        // written to it after this method returns.
        writer.flush();
        writer.close();
    }
}
