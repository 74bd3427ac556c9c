/*
 * Holds a PKCS#7 ContentInfo pair: a content-type OID plus an optional inner ContentInfo. The
 * byte, stream and ASN.1 constructors all end up in readFrom, which opens a sequence, reads the
 * OID and, if another element follows, decodes it with ContentInfo.read for that type. Encoding
 * runs the other way through toASN1Object, which getEncoded and writeTo both wrap. SignedData uses
 * it for its inner contentInfo field.
 */
package com.elronor.crossworks.pkcs.pkcs7;

import com.elronor.crossworks.asn1.Asn1Sequence;
import com.elronor.crossworks.asn1.ObjectID;
import com.elronor.crossworks.asn1.TaggedObject;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * Contains the ContentInfo structure defined by PKCS#7.
 */
public class ContentInfo2 {
    protected ObjectID contentType;
    protected ContentInfo content;
    /**
     * Never set by decoding; it is read only by toASN1Object, through isDetached, to choose
     * indefinite-length encoding.
     */
    protected boolean detached = false;

    public ContentInfo2() {
    }

    public ContentInfo2(ObjectID contentType) {
        this.contentType = contentType;
        this.content = null;
    }

    /**
     * The type is read from the argument at once, so content must be non-null.
     */
    public ContentInfo2(com.elronor.crossworks.pkcs.pkcs7.ContentInfo content) {
        this.content = content;
        this.contentType = content.getContentType();
    }

    /**
     * An IOException from parsing the in-memory bytes is rewrapped as Asn1Exception with its text,
     * so callers handle a single exception type.
     */
    public ContentInfo2(byte[] b) throws com.elronor.crossworks.asn1.Asn1Exception {
        InputStream in = new ByteArrayInputStream(b);
        try {
            this.readFrom(in);
        } catch (IOException e) {
            throw new com.elronor.crossworks.asn1.Asn1Exception(e.toString());
        }
    }

    public ContentInfo2(InputStream in)
        throws com.elronor.crossworks.asn1.Asn1Exception, IOException {
        this.readFrom(in);
    }

    public ContentInfo2(com.elronor.crossworks.asn1.Asn1Object object)
        throws com.elronor.crossworks.asn1.Asn1Exception {
        this.decodeFromASN1(object);
    }

    public void decodeFromASN1(com.elronor.crossworks.asn1.Asn1Object object)
        throws com.elronor.crossworks.asn1.Asn1Exception {
    	// The object is re-encoded to bytes and parsed again, so readFrom stays the only decoding
    	// path.
    	byte[] b = com.elronor.crossworks.asn1.Asn1Coder.encodeToBytes(object);
        ByteArrayInputStream b_Array = new ByteArrayInputStream(b);
        try {
            this.readFrom(b_Array);
        } catch (IOException e) {
            throw new com.elronor.crossworks.asn1.Asn1Exception(e.toString());
        }
    }

    public void readFrom(InputStream in)
        throws com.elronor.crossworks.asn1.Asn1Exception, IOException {
        com.elronor.crossworks.asn1.Asn1InputStream decoder = null;
        // An existing Asn1InputStream is reused rather than wrapped again, so the sequence is
        // opened at the caller's current position, as SignedData does with its decoder.
        if (in instanceof com.elronor.crossworks.asn1.Asn1InputStream) {
            decoder = (com.elronor.crossworks.asn1.Asn1InputStream) in;
        } else {
            decoder = new com.elronor.crossworks.asn1.Asn1InputStream(in);
        }

        com.elronor.crossworks.asn1.Asn1InputStream seq = decoder.openSequence();
        this.contentType = seq.readObjectId();
        // When readTagByte returns -1 there is no element after the OID, and content stays null,
        // as it does for a message without embedded content.
        if (seq.readTagByte() == -1) {
            this.content = null;
        } else {
            com.elronor.crossworks.asn1.Asn1InputStream content = seq.openContextSpecific();
            this.content = ContentInfo.read(this.contentType, content);
        }
    }

    /**
     * Parses the same header as readFrom but leaves the body unread: content becomes an empty
     * instance from ContentInfo.create, and the opened context-specific stream is returned, or
     * null when absent, so the caller reads the body itself.
     */
    public com.elronor.crossworks.asn1.Asn1InputStream readContentInfo(InputStream in)
        throws com.elronor.crossworks.asn1.Asn1Exception, IOException {
        com.elronor.crossworks.asn1.Asn1InputStream decoder = null;
        if (in instanceof com.elronor.crossworks.asn1.Asn1InputStream) {
            decoder = (com.elronor.crossworks.asn1.Asn1InputStream) in;
        } else {
            decoder = new com.elronor.crossworks.asn1.Asn1InputStream(in);
        }

        com.elronor.crossworks.asn1.Asn1InputStream seq = decoder.openSequence();
        this.contentType = seq.readObjectId();
        com.elronor.crossworks.asn1.Asn1InputStream content = null;
        if (seq.readTagByte() == -1) {
            this.content = null;
        } else {
            content = seq.openContextSpecific();
            this.content = ContentInfo.create(this.contentType);
        }

        return content;
    }

    public void validate() throws com.elronor.crossworks.asn1.Asn1Exception {
    }

    public com.elronor.crossworks.asn1.Asn1Object toASN1Object()
        throws com.elronor.crossworks.asn1.Asn1Exception {
        com.elronor.crossworks.asn1.Asn1Sequence object = new Asn1Sequence();
        object.addElement(contentType);
        if (content != null) {
            // The inner content is wrapped as tag number 0, matching the [0] field of ContentInfo,
            // and is omitted entirely when there is no content.
            object.addElement(new TaggedObject(0, content.toASN1Object()));
        }
        // A detached instance is written with indefinite length, while a non-detached one uses the
        // coder's default length form.
        object.setIndefinite(isDetached());

        return object;
    }

    public byte[] getEncoded() throws com.elronor.crossworks.asn1.Asn1Exception {
        return com.elronor.crossworks.asn1.Asn1Coder.encodeToBytes(toASN1Object());
    }

    public ContentInfo getContent() {
        return this.content;
    }

    public boolean hasContent() {
        if (content == null) {
            return false;
        }
        return true;
    }

    public ObjectID getContentType() {
        return this.contentType;
    }

    public boolean isDetached() {
        return this.detached;
    }

    public void setContentType(ObjectID id) {
        this.contentType = id;
    }

    public void writeTo(OutputStream out) throws IOException {
        try {
            com.elronor.crossworks.asn1.Asn1Coder.encode(this.toASN1Object(), out);
        } catch (com.elronor.crossworks.asn1.Asn1Exception a) {
            throw new IOException(a.toString());
        }
    }

    /**
     * The type is overwritten from ci so that contentType and content cannot disagree; a null ci
     * fails here.
     */
    public void setContent(ContentInfo ci) {
        this.contentType = ci.getContentType();
        this.content = ci;
    }

    public String toString() {
        return describe(false);
    }

    public String describe(boolean deep) {
        StringBuffer ret = new StringBuffer();
        // contentType must already be set, or this line fails; in shallow mode only the type name,
        // plus "No content!" when empty, is printed.
        ret.append(contentType.getName() + "\n");
        if (content == null) {
            ret.append("No content!\n");
        } else if (deep) {
            String contentString = content.describe(true);
            ret.append(contentString + "\n");
        }
        return ret.toString();
    }

    public void setDetached(boolean b) {
        this.detached = b;
    }
}
