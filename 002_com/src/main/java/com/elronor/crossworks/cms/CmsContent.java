package com.elronor.crossworks.cms;

import com.elronor.crossworks.asn1.Asn1Coder;
import com.elronor.crossworks.asn1.Asn1Exception;
import com.elronor.crossworks.asn1.Asn1InputStream;
import com.elronor.crossworks.asn1.Asn1Object;
import com.elronor.crossworks.asn1.ObjectID;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.io.InputStream;

/**
 * Base of the CMS content types. Each subclass decodes itself from an ASN.1 stream and encodes
 * itself back to an ASN.1 object.
 */
public abstract class CmsContent {

/**
 * An abstract CMS content object.
 */
    protected CmsContent() {
    }

/**
 * Returns the CMS content subclass instance for the specified content
 * type.
 */
    public static CmsContent forContentType(ObjectID type) throws Asn1Exception {

        CmsContent content = null;

        // Maps the four supported content-type OIDs to fresh, empty instances. An unknown type
        // throws instead of returning null, so readContent never gets null.
        if (type.equals(ObjectID.pkcs7_data))
            content = new DataContent();
        else if (type.equals(ObjectID.pkcs7_signedData))
            content = new SignedData();
        else if (type.equals(ObjectID.pkcs7_envelopedData))
            content = new EnvelopedData();
        else if (type.equals(ObjectID.pkcs9_compressedData))
            content = new CompressedData();
        else
            throw new Asn1Exception("Unknown CMS Content type: " + type);

        return content;
    }

/**
 * Creates a new instance of the specified content type from the
 * specified stream.
 */
    public static CmsContent readContent(ObjectID type, InputStream inStream) throws Asn1Exception, IOException {
        // The type must be known before decoding, since it picks which subclass reads the stream.
        CmsContent content = forContentType(type);
        content.decodeFromStream(inStream);
        return content;
    }

/**
 * Populate this
 * object using the encoded data from the specified input stream.
 */
    public void decodeFromStream(InputStream inStream) throws Asn1Exception, IOException {
        Asn1InputStream asnStream = null;

        // An existing Asn1InputStream is used as is, so its current position is kept instead of
        // being wrapped in another layer.
        if (inStream instanceof Asn1InputStream)
            asnStream = (Asn1InputStream)inStream;
        else
            asnStream = new Asn1InputStream(inStream);

        decodeFromASN1Stream(asnStream);
    }

/**
 * Returns the object ID uniquely identifying the content type.
 * @return An object ID identifying the content type.
 */
    public abstract ObjectID getContentType();

/**
 * Populate this
 * object using the encoded data from the specified ASN.1
 * input stream.
 */
    public abstract void decodeFromASN1Stream(Asn1InputStream asnStream) throws Asn1Exception, IOException;

/**
 * Return the ASN.1 representation of this object.
 */
    public abstract Asn1Object toASN1Object() throws Asn1Exception;

/**
 * Returns the information about this CMS object.
 * @param detail <tt>true</tt> to include verbose information.
 */
    public abstract String describe(boolean detail);

/**
 * Returns an input stream containing the encoded representation of
 * this object.
 * @return An input stream for extracting the encoding of this object.
 */
    public InputStream getEncodedStream() throws Asn1Exception {
        // The whole encoding is built in memory before the stream is returned.
        return new ByteArrayInputStream(Asn1Coder.encodeToBytes(toASN1Object()));
    }
}
