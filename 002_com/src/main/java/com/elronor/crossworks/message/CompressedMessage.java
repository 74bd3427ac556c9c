package com.elronor.crossworks.message;

import com.elronor.crossworks.asn1.ObjectID;
import com.elronor.crossworks.asn1.Asn1Exception;
import com.elronor.crossworks.cms.CompressedData;

import java.io.IOException;
import java.io.InputStream;

/**
 * <p>
 * This is the class used to implement the CMS <i>PKCS #7</i> CompressedData type.
 * </p>
 * <p>
 * When you create an instance of this class and invoke {@link #setDataStream(InputStream)}, the data 
 * stream is assumed to be uncompressed. Similarly, when <code>read</code> is involved,
 * it is assumed that the data stream that is to be read in is already compressed.
 * </p>
 *
 */
public class CompressedMessage extends CryptoMessage
{
    protected InputStream dataStream;
    protected CompressedData compressedData;

    /**
     * <p>
     * Creates an instance of this class.
     * </p>
     */
    public CompressedMessage() {
    }

    /**
     * <p>
     * Creates an instance of this class from an encoded stream.
     * </p>
     * 
     * @param in stream that represents the encoded compressed data stream.
     * @exception Asn1Exception
     * @exception IOException
     * @exception EnvelopedMessageException if the encoded message is not a CompressedData message.
     */
    public CompressedMessage(InputStream in) throws Asn1Exception, IOException, EnvelopedMessageException {
        super(in);
        compressedData = (CompressedData)cmsContent.getSignedData();
        dataStream = compressedData.getDecompressedStream();
    }

    /**
     * <p>
     * Gets the CMS ASN.1 content type (OID) for the PKCS#7 CompressedData message.
     * </p>
     * <p>
     * This implementation always returns 
     * {@link ObjectID#pkcs9_compressedData}.
     * </p>
     * 
     */
    protected ObjectID getContentType() {
        return ObjectID.pkcs9_compressedData;
    }

    /**
     * <p>
     * Gets the decompressed stream of the message data. 
     * </p>
     * 
     * @return the stream containing the decompressed data, or null if none
     *         was read or set.
     */
    public InputStream getDataStream() {
        return dataStream;
    }

    /**
     * <p>
     * Initializes this object.
     * </p>
     */
    protected void init() {
        super.init();
        compressedData = new CompressedData();
    }

    /**
     * <p>
     * Sets the data stream as the content to compress and invokes <code>super.beforeWrite()</code>. 
     * </p>
     * 
     */
    protected void beforeWrite() throws EnvelopedMessageException {
        if (dataStream == null) 
            throw new EnvelopedMessageException("No data stream specified in CompressedMessage");
        compressedData.setUncompressedContent(dataStream);
        cmsContent.setSignedData(compressedData);

        cmsContent.setDetached(true);

        super.beforeWrite();
    }

    /**
     * <p>
     * Sets whatever stream of data that will be compressed and contained in this message.
     * </p>
     * <p>
     * This stream sets <em>uncompressed</em> data, as opposed to <code>read(InputStream)</code>, 
     * where the raw data from the parameter is assumed to be already compressed.
     * </p>
     * 
     * @param in A stream with the data to compress.
     */
    public void setDataStream(InputStream in) {
        dataStream = in;
    }

}
