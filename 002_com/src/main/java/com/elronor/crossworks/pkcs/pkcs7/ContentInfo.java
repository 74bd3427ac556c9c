package com.elronor.crossworks.pkcs.pkcs7;

import com.elronor.crossworks.asn1.Asn1Exception;
import com.elronor.crossworks.asn1.Asn1InputStream;
import com.elronor.crossworks.asn1.Asn1Object;
import com.elronor.crossworks.asn1.Encodable;
import com.elronor.crossworks.asn1.ObjectID;

import java.io.IOException;
import java.io.InputStream;

/**
 * Base type for PKCS#7 content. create() maps a content-type OID to the subclass that can parse or
 * build that content.
 */
public abstract class ContentInfo implements Encodable {

    /**
     * Returns an instance of the appropriate ContentInfo subclass.
     * 
     * @param type The type of ContentInfo to return.
     */
    static public ContentInfo create(com.elronor.crossworks.asn1.ObjectID type)  throws Asn1Exception {
        if (type.equals(ObjectID.pkcs7_data))
            return new ContentData();
        if (type.equals(ObjectID.pkcs7_signedData))
            return new SignedData();
        if (type.equals(ObjectID.pkcs7_envelopedData))
            return new EnvelopedDataInfo();
    
        if (type.equals(ObjectID.pkcs7_encryptedData))
            return new EncryptedDataInfo();
       
        // Only data, signedData, envelopedData and encryptedData are handled. Any other OID fails
        // here, before any content is read.
        throw new Asn1Exception("Unknown PKCS#7 Content type: " + type);
    }
    
    static public ContentInfo read(ObjectID type, InputStream content) 
        throws Asn1Exception, IOException {
        // create() throws on an unknown type before load() runs, so nothing is consumed from the
        // stream in that case.
        ContentInfo info = create(type);
        info.load(content);
        return info;
    }
   
    /**
     * Reads the Object Content from the InputStream.
     *
     * The stream is wrapped in an Asn1InputStream unless it already is one,
     * and then handed to readContent.
     *
     * @param content The stream to read the content from.
     */
    public void load(InputStream content) throws Asn1Exception, IOException {
        Asn1InputStream parser = null;
       
        // An existing Asn1InputStream is reused rather than wrapped in a second parser, so
        // subclasses read from its current position.
        if (content instanceof Asn1InputStream)
            parser = (Asn1InputStream)content;
        else
            parser = new Asn1InputStream(content);
            
        readContent(parser);
    }
    
    public abstract void readContent(Asn1InputStream content) throws Asn1Exception, IOException;
    
    public abstract void decode(Asn1Object asn1o) throws Asn1Exception;
    
    public abstract Asn1Object toASN1Object() throws Asn1Exception;
    
    public abstract ObjectID getContentType();
    
    public abstract String describe(boolean detailed);
}
