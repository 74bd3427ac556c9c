/*
 * Represents PKCS#7 encrypted data as a version number plus an EncryptedContentInfo. The fields
 * are set by a constructor, by decode from an already parsed ASN.1 object, or by readContent from
 * a streaming parser. toASN1Object rebuilds them as a definite-length sequence. toASN1Object and
 * describe dereference encryptedContentInfo, so one of those setters must run first.
 */
package com.elronor.crossworks.pkcs.pkcs7;

import com.elronor.crossworks.asn1.Asn1Collection;
import com.elronor.crossworks.asn1.Asn1Dumper;
import com.elronor.crossworks.asn1.Asn1Exception;
import com.elronor.crossworks.asn1.Asn1InputStream;
import com.elronor.crossworks.asn1.Asn1Object;
import com.elronor.crossworks.asn1.Asn1Sequence;
import com.elronor.crossworks.asn1.IntegerType;
import com.elronor.crossworks.asn1.ObjectID;

import java.io.IOException;
import java.math.BigInteger;

public class EncryptedDataInfo extends ContentInfo {
    
    /**
     * Set only by decode; readContent uses a local parser of the same name instead.
     */
    private Asn1Dumper seq;
    
    // int
    private int                    version   = 0;
    // sequence
    private EncryptedContentInfo encryptedContentInfo;
    
    public EncryptedDataInfo() { }

    public EncryptedDataInfo(EncryptedContentInfo eci) {
        this();
        this.encryptedContentInfo = eci;
    }

    public EncryptedDataInfo(Asn1Object asn1o) throws Asn1Exception {
        decode(asn1o);
    }
    
    public void decode(Asn1Object asn1o) throws Asn1Exception {
        seq = new Asn1Dumper(asn1o);
        // Component 0 must decode to a BigInteger; intValue keeps only the low 32 bits of larger
        // values.
        version = ((BigInteger)seq.getComponent(0).getValue()).intValue();
        encryptedContentInfo = new EncryptedContentInfo(seq.getComponent(1));
    }

    public void readContent(Asn1InputStream ais) throws Asn1Exception, IOException {
        // Opens the nested sequence; the version must be read before EncryptedContentInfo consumes
        // the rest of the same stream.
        Asn1InputStream seq = ais.openSequence();
        version = seq.readInteger().intValue();
        encryptedContentInfo = new EncryptedContentInfo(seq);
    }

    public ObjectID getContentType() {
        return ObjectID.pkcs7_encryptedData;
    }

    public int getVersion() {
        return version;
    }

    public Asn1Object toASN1Object() throws Asn1Exception {
        Asn1Object result = null;
        
        // Switches the shared EncryptedContentInfo to definite length, so this change stays after
        // encoding.
        encryptedContentInfo.setIndefinite(false);
        
        Asn1Collection seq = new Asn1Sequence();
        // addElement returns the collection, which allows chaining; version then content info
        // follows the sequence order that decode reads.
        seq.addElement(new IntegerType(version)).addElement(encryptedContentInfo.toASN1Object());
        
        return seq;
    }

    /**
     * Returns the Encrypted Content Info for this EncryptedData.
     *
     * @return the Encrypted Content Info for this EncryptedData.
     */
    public EncryptedContentInfo getEncryptedContentInfo() {
        return encryptedContentInfo;
    }


    public String toString() {
        return describe(false);
    }
    
    public String describe(boolean detailed) {
        StringBuffer result = new StringBuffer();
        // The detailed flag is ignored; the output is the version followed by the content info's
        // own text.
        result.append(version + "\n");
        
        result.append("EncryptedContentInfo:\n");
        result.append(encryptedContentInfo.toString());
        
        return result.toString();
    }
}
