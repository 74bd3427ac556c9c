/*
 * CMS compressed-data content that decodes from a stream and encodes back to ASN.1. Decoding opens
 * one sequence and reads the version, the compression algorithm and the encapsulated content info
 * from it in that order. Only version 0 and zlib compression are accepted. For encoding, content
 * given to setUncompressedContent is deflated as it is read, and getDecompressedStream inflates
 * the decoded content lazily.
 */
package com.elronor.crossworks.cms;

import com.elronor.crossworks.AlgorithmIdentifier;
import com.elronor.crossworks.asn1.Asn1Collection;
import com.elronor.crossworks.asn1.Asn1Exception;
import com.elronor.crossworks.asn1.Asn1InputStream;
import com.elronor.crossworks.asn1.Asn1Object;
import com.elronor.crossworks.asn1.Asn1Sequence;
import com.elronor.crossworks.asn1.IntegerType;
import com.elronor.crossworks.asn1.ObjectID;
import com.elronor.util.DeflaterInputStream;

import java.io.IOException;
import java.io.InputStream;
import java.util.zip.InflaterInputStream;

public class CompressedData extends CmsContent {
    protected int version = 0;
    protected AlgorithmIdentifier compressionAlgorithm = AlgorithmIdentifier.zlibCompression;
    protected DataInfo encapContentInfo;
    protected InputStream contentStream;
    /**
     * Sequence opened by decodeFromASN1Stream and shared by the parse methods, which each read the
     * next element from it.
     */
    protected Asn1InputStream contentInfoStream;

    public void decodeFromObject(Asn1Object asnObj) throws Asn1Exception {
        throw new Asn1Exception("CompressedData.decode(ASN1Object) not supported");
    }

    public void decodeFromASN1Stream(Asn1InputStream asnStream) throws Asn1Exception, IOException {
        // The parse calls must keep this order because each consumes the next element of the
        // encoded sequence.
        contentInfoStream = asnStream.openSequence();
        parseVersion();
        parseCompressionAlgorithm();
        parseEncapContentInfo();
    }

    public ObjectID getContentType() {
        return ObjectID.pkcs9_compressedData;
    }

    /**
     * Requires encapContentInfo to have been set by setUncompressedContent or by decoding; the
     * sequence is emitted with indefinite length.
     */
    public Asn1Object toASN1Object() throws Asn1Exception {
        Asn1Collection seq = new Asn1Sequence();
        seq.addElement(new IntegerType(version))
            .addEncodable(compressionAlgorithm)
            .addElement(encapContentInfo.encode())
            .setIndefinite(true);
        return seq;
    }

    public String describe(boolean detail) {
        StringBuffer str = new StringBuffer();
        str.append("Version: " + version + "\n")
            .append("CompressionAlgorithm: " + compressionAlgorithm + "\n")
            .append("EncapContentInfo: " + encapContentInfo.describe(detail));
        return str.toString();
    }

/**
 * Returns an uncompressed data stream for the compressed content.
 * The decompressed data stream is returned from the compressed data
 * content object's EncapsulatedContentInfo.
 * @return An uncompressed data stream for the compressed content.
 */
    public InputStream getDecompressedStream() {
        // Nothing is inflated here; decompression happens as the caller reads the returned stream.
        return new InflaterInputStream(encapContentInfo.getContent());
    }

/**
 * Sets the content to compress; it is deflated as it is read.
 */
    public void setUncompressedContent(InputStream in) {
        // Wrapping in DeflaterInputStream means the compression work happens when the content is
        // later read during encoding.
        encapContentInfo = new DataInfo(ObjectID.pkcs7_data, new DeflaterInputStream(in));
        encapContentInfo.setDetached(true);
    }

    protected void parseCompressionAlgorithm() throws Asn1Exception, IOException {
        compressionAlgorithm = new AlgorithmIdentifier(contentInfoStream.readSequence());
        // Any algorithm not equal to zlibCompression aborts decoding, so the inflating in
        // getDecompressedStream always matches the decoded algorithm.
        if (!AlgorithmIdentifier.zlibCompression.equals(compressionAlgorithm))
            throw new Asn1Exception("Unsupported compression algorithm in CompressedData: " + compressionAlgorithm);
    }

    protected void parseEncapContentInfo() throws Asn1Exception, IOException {
        encapContentInfo = new DataInfo(contentInfoStream);

        // An encapsulated content info without content is rejected, since there would be nothing
        // to decompress.
        if (!encapContentInfo.hasContent())
            throw new Asn1Exception("encapContentInfo in CompressedData does not contain content");
    }

    protected void parseVersion() throws Asn1Exception, IOException {
        version = contentInfoStream.readInteger().intValue();

        // Any version other than 0 aborts decoding before the algorithm is read.
        if (version != 0)
            throw new Asn1Exception("Unsupported version in CompressedData: " + version);
    }
}
