package com.elronor.crossworks.cms;

import com.elronor.crossworks.asn1.Asn1Exception;
import com.elronor.crossworks.asn1.Asn1InputStream;
import com.elronor.crossworks.asn1.Asn1Object;
import com.elronor.crossworks.asn1.Asn1OctetString;
import com.elronor.crossworks.asn1.ObjectID;
import com.elronor.crossworks.util.ByteUtil;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.io.InputStream;

public class DataContent extends CmsContent {

    /**
     * Reading this stream consumes it. Only getContentBytes puts back a re-readable copy.
     */
    private InputStream content;
    private boolean decoded = false;

/**
 * Creates an empty data content object.
 */
    public DataContent() {
    }

/**
 * Creates a data data object for the specified content.
 */
    public DataContent(byte[] bytes) {
        this();
        setContentBytes(bytes);
    }

/**
 * Creates a data content object for the (possibly empty) content in
 * the specified stream.
 */
    public DataContent(InputStream stream) {
        this();
        setContentStream(stream);
    }

/**
 * Creates a data data object for the specified ASN.1 object.
 */
    public DataContent(Asn1Object asnObj) throws Asn1Exception {
        this();
        decodeFromObject(asnObj);
    }

/**
 * Sets the content from the specified <tt>ASN1Object</tt>.  The
 * <tt>ASN1Object</tt>'s <tt>getValue()</tt> must return a byte array
 * containing the content.
 */
    public void decodeFromObject(Asn1Object asnObj) throws Asn1Exception {
        // getValue() must return a byte[], otherwise the cast throws ClassCastException.
        setContentBytes((byte[])asnObj.getValue());
    }

    public void decodeFromASN1Stream(Asn1InputStream asnStream) throws Asn1Exception, IOException {
        // The octet content is not read here; it is read later from the returned stream.
        setContentStream(asnStream.openOctetStream());
    }

    public ObjectID getContentType() {
        return ObjectID.pkcs7_data;
    }

    public Asn1Object toASN1Object() throws Asn1Exception {
        if (content == null)
            throw new Asn1Exception("No CMS content data.");
        Asn1OctetString obj = new Asn1OctetString(content);
        // Indefinite-length encoding is used only when the decoded flag is true.
        obj.setIndefinite(decoded);
        return obj;
    }

/**
 * Returns the byte array containing the data content or null if no
 * data is present.  The content stream is read fully and replaced by
 * a stream over the bytes read.
 */
    public byte[] getContentBytes() {
        // Reads the stream to the end, then swaps in a byte-array stream over the same bytes.
        // Later calls and toASN1Object still see the data.
        if (content == null)
            return null;

        try {
            byte[] bytes = ByteUtil.readAll(content);
            setContentBytes(bytes);
            return bytes;
        } catch (IOException e) {
            // On failure the stream stays partly consumed, so the error is passed to the caller.
            throw new IllegalStateException("IOException getting CMS Data: " + e.getMessage(), e);
        }
    }

/**
 * Returns the input stream for reading the data content.
 */
    public InputStream getEncodedStream() {
        // Returns the raw content stream itself, not an ASN.1 encoding as CmsContent's version
        // does. Reading it consumes the content.
        return content;
    }

/**
 * Returns <tt>true</tt> if this content is flagged as decoded.
 */
    public boolean isDecoded() {
        return decoded;
    }

    public String toString() {
        return describe(false);
    }

    public String describe(boolean detail) {
        int len = 0;
        if (content != null) {
            try {
                // available() is an estimate. It equals the remaining length only for byte-array
                // streams, so other streams may report fewer bytes, and an IOException reports 0.
                len = content.available();
            } catch (IOException ignore) {
            }
        }
        StringBuffer str = new StringBuffer();
        str.append(len + " bytes");
        return str.toString();
    }

/**
 * Sets the byte-array for the content of the data content.
 * @param bytes The byte array.
 */
    public void setContentBytes(byte[] bytes) {
        // A null array makes ByteArrayInputStream throw a NullPointerException.
        setContentStream(new ByteArrayInputStream(bytes));
    }

/**
 * Sets the data content.
 * @param stream An input stream containing the data content.
 */
    public void setContentStream(InputStream stream) {
        content = stream;
    }
}
