/*
 * Collects SOAP payload contents into a single MIME part and switches to a multipart/mixed
 * container once a second content arrives. It reuses SOAPContainerBuilder's content conversion and
 * overrides addContent, buildContent and createMimeMultipart. SOAPPackager uses it to build the
 * contents after the first one when attachments are packaged in a multipart.
 */
package com.elronor.businessprotocol.soap.packager;

import com.elronor.packager.PackagerException;
import com.elronor.packager.framework.ContentAdapter;
import com.elronor.packager.mime.MimeContent;
import com.elronor.packager.mime.MimeMultipartContent;
import com.elronor.packager.mime.MimeMultipartMixed;
import com.elronor.packager.mime.content.TextXmlContent;

import javax.mail.MessagingException;

import org.apache.log4j.Logger;

public class SOAPPayloadBuilder extends SOAPContainerBuilder {
    static Logger cat = Logger.getLogger(SOAPPayloadBuilder.class.getName());
    /**
     * Decides how TextXmlContent parts are marked in buildContent; it defaults to true.
     */
    protected boolean _canonicalizeXML;

    public SOAPPayloadBuilder(SOAPPackager packager) {
        super(packager);
        this._canonicalizeXML = true;
    }

    /**
     * The flag passed in replaces the default of true.
     */
    public SOAPPayloadBuilder(SOAPPackager packager, boolean canonicalizeXML) {
        super(packager);
        this._canonicalizeXML = true;
        this._canonicalizeXML = canonicalizeXML;
    }

    /**
     * The first content is held as singlePart. The second creates a multipart, adds the held part
     * and then the new one, and clears singlePart; later contents are appended. For contents A, B
     * and C, the result is a multipart holding A, B and C in that order.
     */
    protected void addContent(MimeContent nextContentToAdd) throws MessagingException {
        cat.info("SOAPPayloadBuilderAddingContent: " + nextContentToAdd.getClass());
        if (this.multipart != null) {
            addContentToMultipart(nextContentToAdd);
        } else if (this.singlePart != null) {
            this.multipart = createMimeMultipart();
            addContentToMultipart(this.singlePart);
            addContentToMultipart(nextContentToAdd);
            this.singlePart = null;
        } else {
            this.singlePart = nextContentToAdd;
        }
    }

    /**
     * Records the native content and its index, converts it to MIME, and marks XML parts as
     * already canonicalized only when _canonicalizeXML is false. It then assigns a Content-ID and
     * passes the part on to buildMimeContent.
     */
    public void buildContent(ContentAdapter content, int index, boolean doNotEncodeContent) throws PackagerException, MessagingException {
        cat.info("SOAPPayloadBuilderBuildingContent: " + content + ", " + index);
        this._nativeContent = content;
        this._nativeContentIndex = index;
        MimeContent mimeContent = getMimeContent(content, null, doNotEncodeContent);
        if (mimeContent instanceof TextXmlContent) {
            ((TextXmlContent) mimeContent).setIsCanonicalized(!this._canonicalizeXML);
        }
        setContentId(mimeContent);
        buildMimeContent(mimeContent);
    }

    /**
     * Multipart type used when addContent promotes a single part, so grouped payloads end up in
     * multipart/mixed.
     */
    protected MimeMultipartContent createMimeMultipart() throws MessagingException {
        return new MimeMultipartMixed();
    }
}
