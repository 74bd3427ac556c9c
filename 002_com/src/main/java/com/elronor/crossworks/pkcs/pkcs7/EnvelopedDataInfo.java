package com.elronor.crossworks.pkcs.pkcs7;

import com.elronor.crossworks.AlgorithmIdentifier;
import com.elronor.crossworks.asn1.Asn1Collection;
import com.elronor.crossworks.asn1.Asn1Dumper;
import com.elronor.crossworks.asn1.Asn1Exception;
import com.elronor.crossworks.asn1.Asn1InputStream;
import com.elronor.crossworks.asn1.Asn1Object;
import com.elronor.crossworks.asn1.Asn1Sequence;
import com.elronor.crossworks.asn1.Asn1Set;
import com.elronor.crossworks.asn1.IntegerType;
import com.elronor.crossworks.asn1.ObjectID;
import com.elronor.crossworks.pkcs.PkcsException;
import com.elronor.crossworks.x509.CrossworksCertificate;

import java.io.IOException;
import java.math.BigInteger;
import java.security.GeneralSecurityException;
import java.security.PrivateKey;
import java.util.List;
import java.util.Vector;

import javax.crypto.SecretKey;

/**
 * PKCS #7 Enveloped Data:
 * <pre>
 * EnvelopedData ::= SEQUENCE (
 *   version                 INTEGER,
 *   recipientInfos          RecipientInfos (SET SIZE (1..MAX) OF RecipientInfo),
 *   encryptedContentInfo    EncryptedContentInfo (SEQUENCE)
 * )
 *
 * RecipientInfos ::= SET SIZE (1..MAX) OF 
 *                               RecipientInfo (SEQUENCE)
 *
 * RecipientInfo ::= SEQUENCE (
 *   version                       INTEGER,
 *   issuerAndSerialNumber         IssuerAndSerialNumber (SEQUENCE),
 *   keyEncryptionAlgorithm        AlgorithmIdentifier (SEQUENCE),
 *   encryptedKey                  EncryptedKey (OCTET STRING)
 * )
 *
 * AlgorithmIdentifier ::= SEQUENCE (
 *   algorithm                     OBJECT IDENTIFIER,
 *   parameters                    ANY DEFINED BY algorithm OPTIONAL
 * )
 *
 * IssuerAndSerialNumber ::= SEQUENCE (
 *   issuer                        Name (SEQUENCE),
 *   serialNumber                  CertificateSerialNumber (INTEGER)
 * )
 *
 * EncryptedContentInfo ::= SEQUENCE (
 *   contentType                   ContentType (OBJECT IDENTIFIER),
 *   contentEncryptionAlgorithm    AlgorithmIdentifier (SEQUENCE),
 *   encryptedContent [0] IMPLICIT EncryptedContent (OPTIONAL)
 */
public class EnvelopedDataInfo extends ContentInfo {
    // int
    int version;
    RecipientInfo[] recipientInfos;
    EncryptedContentInfo encryptedContentInfo;
    /**
     * The sequence stream opened by readContent. It is null after construction or decode().
     */
    Asn1InputStream parser;
    
    /** Constructs uninitialized EnvelopedDataInfo. */    
    public EnvelopedDataInfo() {
        super();
    }

    /**
     * Construct an EnvelopedDataInfo based on an array of RecipientInfo 
     * classes, a ContentInfo and an AlgorithmIdentifier.
     *
     * @param recipientInfos    The array of RecipientInfo.
     * @param content           The content to encrypt.
     * @param algorithm         The AlgorithmIdentifier.
     * @exception GeneralSecurityException If there is a problem creating the EnvelopedData object.
     */
    public EnvelopedDataInfo( RecipientInfo[] recipientInfos, ContentInfo content, AlgorithmIdentifier algorithm)
        throws GeneralSecurityException, Asn1Exception {
        super();
        
        // RecipientInfos is SET SIZE (1..MAX), so an empty array is rejected before
        // EncryptedContentInfo is built. A null array throws a NullPointerException.
        if (recipientInfos.length < 1)
            throw new PkcsException("No recipients specified.");
        
        this.recipientInfos = recipientInfos;
        this.encryptedContentInfo = new EncryptedContentInfo(content, algorithm);
    }

    public EnvelopedDataInfo(Asn1Object asn1o) throws Asn1Exception {
        decode(asn1o);
    }

    public void decode(Asn1Object asn1o) throws Asn1Exception {
        
        Asn1Dumper ad = new Asn1Dumper(asn1o);
        if (ad != null) {
        
            // The version
            version = ((BigInteger)ad.getComponent(0).getValue()).intValue();
        
            // The Recipient infos
            recipientInfos = (RecipientInfo[])
                ad.getComponent(1).toComponentArray(RecipientInfo.class);
        
            // The encrypted content
            encryptedContentInfo = new EncryptedContentInfo(ad.getComponent(2));
        }
    }

    public void readContent(Asn1InputStream content) throws Asn1Exception, IOException {
        // The stream is read forward once, so the reads below must follow the SEQUENCE field order
        // exactly.
        parser = content.openSequence();
        
        version = parser.readInteger().intValue();
        
        recipientInfos = (RecipientInfo[])parser.readSetOf(RecipientInfo.class);
                
        encryptedContentInfo = new EncryptedContentInfo(parser);
    }

    /**
     * Decrypts the content for the RecipientInfo requested by
     * the index.
     *
     * @param rindex The RecipientInfo to use when decrypting the key.
     * @param key The private key of the recipient.
     * @throws GeneralSecurityException If unable to decrypt the content. 
     */
    public ContentInfo decryptRecipient(int rindex, PrivateKey key) throws GeneralSecurityException {
        // Checked here so a bad index surfaces as a GeneralSecurityException rather than an
        // ArrayIndexOutOfBoundsException.
        if (rindex < 0 || rindex >= recipientInfos.length)
            throw new GeneralSecurityException("Bad RecipientInfo index");
        
        // The recipient's private key recovers the content key, which then decrypts the shared
        // content. A key that does not fit the recipient fails in either step.
        SecretKey contentKey = recipientInfos[rindex].unwrapKey(key);
        return encryptedContentInfo.decrypt(contentKey);
    }
    
    /**
     * Decrypts the content for the requested Certificate.
     *
     * @param certificate The certificate to use to decrypt the key.
     * @param key The private key of the recipient.
     * @throws GeneralSecurityException If unable to decrypt the content. 
     */
    public ContentInfo decryptForCertificate(CrossworksCertificate certificate, PrivateKey key) throws GeneralSecurityException {
        // -1 means no recipient's issuer and serial number matched. The message lists the
        // certificate and every recipient.
        int rindex = findRecipient(certificate);
        if (rindex == -1) {
            String message = "The following certificate:\n" + certificate +
                "\ncan not be used to decrypt the message." +
                "  It is not an intended recipient:\n" + getRecipients();
            throw new GeneralSecurityException(message);
        }
        
        return decryptRecipient(rindex, key);
    }
    
    /**
     * Returns the index to the certificate.
     *
     * @param certificate The certificate to find within the RecipientInfos.
     * @return The index of the RecipientInfo, or -1 if it was not found.
     */
    public int findRecipient(CrossworksCertificate certificate) throws GeneralSecurityException {
        // The first match wins. Later recipients with the same issuer and serial number are never
        // chosen.
        for (int index=0; index<recipientInfos.length; index++)
            if (recipientInfos[index].getIssuerAndSerial().matches(certificate))
                return index;
        
        return -1;
    }

    public List getRecipients() {
        // Holds the IssuerAndSerial of each recipient, in array order, not the RecipientInfo
        // objects.
        Vector recipients = new Vector(recipientInfos.length);
        for (int i=0; i<recipientInfos.length; i++)
            recipients.add(recipientInfos[i].getIssuerAndSerial());
        
        return recipients;
    }

    public ObjectID getContentType() {
        return ObjectID.pkcs7_envelopedData;
    }

    /**
     * Returns the Encrypted Content Info for this EnvelopedData.
     *
     * @return the Encrypted Content Info for this EnvelopedData.
     */
    public EncryptedContentInfo getEncryptedContentInfo() {
        return encryptedContentInfo;
    }

    /**
     * Returns the RecipientInfo for this EnvelopedData.
     *
     * @param index The index of the desired RecipientInfo.
     * @return the RecipientInfo for this EnvelopedData.
     */
    public RecipientInfo getRecipient(int index) {
        // Unlike decryptRecipient, there is no range check. A bad index throws an
        // ArrayIndexOutOfBoundsException.
        return recipientInfos[index];
    }

    /**
     * Returns the array of RecipientInfo for this EnvelopedData.
     *
     * @return the array of Recipientinfo for this EnvelopedData.
     */
    public RecipientInfo[] getRecipientInfos() {
        // Returns the internal array itself, so changes to its elements change this object.
        return recipientInfos;
    }

    public int getVersion() {
        return version;
    }

    public void validate() throws Asn1Exception {
    }

    /**
     * Generates a content key through encryptedContentInfo using rindex, then wraps that one key
     * for every recipient, not only rindex. The plain key is returned.
     */
    public SecretKey unwrapContentKey(int rindex) throws GeneralSecurityException {
        // Create the key used for encrypting the content.
        SecretKey contentKey = encryptedContentInfo.generateKey(rindex);
        
        // Wrap the content key for each recipient.
        for (int i=0; i < recipientInfos.length; i++)
            recipientInfos[i].wrapKey(contentKey);
            
        return contentKey;
    }

    static boolean classLoaded = false;

    public Asn1Object toASN1Object() throws Asn1Exception {
        Asn1Collection result = new Asn1Sequence();
        Asn1Object asn1o;
        
        // Version
        asn1o = new IntegerType(version);
        result.addElement(asn1o);
        
        // The RecipientInfos.
        Asn1Set recipientInfos = new Asn1Set(this.recipientInfos);
        result.addElement(recipientInfos);
        
        // The EncryptedContentInfo.
        asn1o = encryptedContentInfo.toASN1Object();
        result.addElement(asn1o);
        
        // The whole EnvelopedData sequence is encoded with indefinite length.
        result.setIndefinite(true);
        
        return result;
    }

    public String toString() {
        return describe(false);
    }
    
    public String describe(boolean detailed) {
        StringBuffer result = new StringBuffer();
        result.append(version + "\n");
        
        if (detailed) {
            // In detailed mode each recipient is listed, numbered from 1. Otherwise only the
            // recipient count is written.
            for (int i=0; i < recipientInfos.length; i++) {
                result.append((i + 1) + ":\n");
                result.append(recipientInfos[i].toString());
                result.append("\n");
            }
        } else {
            result.append(recipientInfos.length + "\n");
        }
        
        result.append("EncryptedContentInfo:\n");
        result.append(encryptedContentInfo.toString());
        
        return result.toString();
    }
}
