/*
 * Holds PKCS#7 data content as an InputStream, filled from a byte array, from a stream, from a
 * decoded ASN.1 object, or from an octet stream opened on an Asn1InputStream. toASN1Object wraps
 * the current stream in an octet string that uses indefinite length when the detached flag is set.
 * getContentBytes drains the stream and stores the bytes back as a new stream, so the content can
 * be read more than once.
 */
package com.elronor.crossworks.pkcs.pkcs7;

import com.elronor.crossworks.asn1.Asn1Exception;
import com.elronor.crossworks.asn1.Asn1InputStream;
import com.elronor.crossworks.asn1.Asn1Object;
import com.elronor.crossworks.asn1.Asn1OctetString;
import com.elronor.crossworks.asn1.ObjectID;
import com.elronor.crossworks.util.ByteUtil;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.io.InputStream;

/**
 * Content data.
 *
 * <pre>
 * content OCTET STRING
 * </pre>
 */
public class ContentData extends ContentInfo {
    /**
     * Only affects encoding: toASN1Object copies it into the octet string's indefinite-length
     * setting.
     */
    private boolean detached = false;
    private InputStream content;
    
    /** Constructs an uninitialized Content. */
    public ContentData() { }
    
    public ContentData(byte[] content) {
        this();
        setContentBytes(content);
    }
    
    public ContentData(InputStream content) {
        this();
        setContent(content);
    }
    
    public ContentData(Asn1Object asn1o) throws Asn1Exception {
        this();
        decode(asn1o);
    }
    
    public void decode(Asn1Object asn1o) throws Asn1Exception {
        // Expects the decoded value to be a byte array; any other value type fails the cast with a
        // ClassCastException.
        byte[] content = (byte[])asn1o.getValue();
        setContentBytes(content);
    }
    
    public void readContent(Asn1InputStream content) throws Asn1Exception, IOException {
        // The next bit of content MUST be an octet stream.
        setContent(content.openOctetStream());
    }
    
    public ObjectID getContentType() {
        return ObjectID.pkcs7_data;
    }

    public Asn1Object toASN1Object() throws Asn1Exception {    
        if (this.content == null)
            throw new Asn1Exception("No pkcs7 content data.");
            
        Asn1OctetString octstr = new Asn1OctetString(content);
        octstr.setIndefinite(detached);
        return octstr;
    }
    
    public byte[] getContentBytes() { 
        if (content == null) return null;
        
        try {
            // Reading consumes the stream, so the bytes are stored back as a fresh
            // ByteArrayInputStream; without this a second call would find the stream at its end.
            byte[] bytes = ByteUtil.readAll(content);
            setContentBytes(bytes);
            return bytes;
        } catch (IOException e) {
            // On a read failure the message is printed and null is returned, and the stream stays
            // partly consumed.
            System.out.println("IOException geting PKCS7 Data: " + e.getMessage());
        }
        return null;
    }
    
    public InputStream getContentStream() {
        return content;
    }

    public boolean isDetached() {
        return detached;
    }

    public String toString() {
        return describe(false);
    }
    
    public String describe(boolean detailed) {
        int len = 0;
        if (content != null) {
            try {
                // available() only counts bytes readable without blocking; for a byte-array stream
                // it is the remaining count, so content already read is not counted. A failure
                // leaves the length at 0.
                len = content.available();
            } catch (IOException ioe) { }
        }
        
        StringBuffer result = new StringBuffer();
        result.append(len + " bytes");
    
        return result.toString();
    }

    public void setContentBytes(byte[] content) {
        // A null array makes the ByteArrayInputStream constructor throw NullPointerException.
        setContent(new ByteArrayInputStream(content));
    }
    
    public void setContent(InputStream content) {
        this.content = content;
    }

    public void setDetached(boolean detached) {
        this.detached = detached;
    }
    
}
