package com.elronor.crossworks.cms;

import com.elronor.crossworks.AlgorithmIdentifier;
import com.elronor.crossworks.asn1.Asn1Collection;
import com.elronor.crossworks.asn1.Asn1Exception;
import com.elronor.crossworks.asn1.Asn1InputStream;
import com.elronor.crossworks.asn1.Asn1Object;
import com.elronor.crossworks.asn1.Asn1Sequence;
import com.elronor.crossworks.asn1.IntegerType;
import com.elronor.crossworks.asn1.ObjectID;
import com.elronor.crossworks.x509.CrossworksCertificate;

import java.io.IOException;
import java.security.GeneralSecurityException;
import java.security.PrivateKey;

import javax.crypto.SecretKey;

/**
 * CMS Enveloped Data object.
 */
public class EnvelopedData extends CmsContent {

    /**
     * The selected choice supplies the version number written on encoding, through getOrder().
     */
    protected DecodeState selectedChoice;
    protected DecodeState[] recipientChoices;
    protected RecipientInfos recipientInfos;
    protected EncryptedContentInfo encryptedContentInfo;
    protected OriginatorInfo originatorInfo;

    protected EnvelopedData() {
        // The array index is the version number. Slot 1 stays null, so version 1, like any version
        // below 0 or above 2, is rejected on decode.
        this.recipientChoices = new DecodeState[3];
        this.recipientChoices[0] = new PostDigestState(this);
        this.recipientChoices[2] = new PreDigestState(this);

        // New objects start on the choice at index 0 until decoding or selectKekChoice changes it.
        selectKeyTransChoice();
    }

/**
 * Creates and populates an enveloped data object.
 * @param recipients  An array of encryptors for the recipient keys.
 * @param content The content to encrypt.
 * @param contentAlgorithm The content encryption algorithm.
 */
    public EnvelopedData(RecipientInfo2[] recipients, CmsContent content, AlgorithmIdentifier contentAlgorithm) throws Asn1Exception, GeneralSecurityException {
        this(recipients, new EncryptedContentInfo(content, contentAlgorithm));
    }


    /**
     * Recipients are set first. Each setter runs refreshChoice on the choice selected when it
     * runs.
     */
    public EnvelopedData(RecipientInfo2[] recipients, EncryptedContentInfo contentObject) {
        this();
        setRecipients(recipients);
        setEncryptedContentInfo(contentObject);
    }

    protected void selectKeyTransChoice() {
        selectedChoice = recipientChoices[0];
    }

    protected void selectKekChoice() {
        selectedChoice = recipientChoices[2];
    }


    protected void assignOriginatorInfo(OriginatorInfo signedInfo) {
        originatorInfo = signedInfo;
    }

    /**
     * Called after recipients or originator info change, so the selected choice can update its
     * state.
     */
    protected void refreshChoice() {
        selectedChoice.process();
    }

    public void decodeFromObject(Asn1Object asnObj) throws Asn1Exception {
        throw new Asn1Exception("Cannot decode an EnvelopedData from an ASN1Object");
    }

    /**
     * The version read picks the choice by index; for example, version 2 selects
     * recipientChoices[2].
     */
    public void decodeFromASN1Stream(Asn1InputStream asnStream) throws Asn1Exception, IOException {
        Asn1InputStream envelopedDataStream = asnStream.openSequence();
        int versionNum = envelopedDataStream.readInteger().intValue();
        if (versionNum < 0 || versionNum >= recipientChoices.length || recipientChoices[versionNum] == null)
            throw new Asn1Exception("Unsupported version in EnvelopedData: " + versionNum);
        selectedChoice = recipientChoices[versionNum];
        recipientInfos = new RecipientInfos(envelopedDataStream);
        encryptedContentInfo = new EncryptedContentInfo(envelopedDataStream);
    }

/**
 * Returns the content type for this CMS object.
 */
    public ObjectID getContentType() {
        return ObjectID.pkcs7_envelopedData;
    }

/**
 * Returns the encrypted content info for this data.
 */
    public EncryptedContentInfo getEncryptedContentInfo() {
        return encryptedContentInfo;
    }

    public OriginatorInfo getOriginatorInfo() {
        return originatorInfo;
    }

/**
 * Returns the recipient info objects for the data.
 */
    public RecipientInfo2[] getRecipients() {
        // Throws a NullPointerException until recipients are set or decoded.
        return recipientInfos.getRecipientInfos();
    }

/**
 * Returns the object version.
 */
    public int getVersion() {
        // The version is not stored. It comes from the selected choice, so a decoded object
        // re-encodes the version of its chosen slot.
        return selectedChoice.getOrder();
    }

    /**
     * The content is encrypted with a fresh key first. That key is then encrypted for every
     * recipient, so both recipients and content info must already be set.
     */
    public SecretKey generateContentKey(int algorithmID) throws GeneralSecurityException {
        SecretKey key = encryptedContentInfo.encryptWithNewKey(algorithmID);
        recipientInfos.encryptKey(key);
        return key;
    }

/**
 * Returns the state reported by the selected recipient choice.
 */
    public boolean hasValidChoice() {
        return selectedChoice.isBuffering();
    }

/**
 * Assigns the encrypted content information for this object.
 */
    public void setEncryptedContentInfo(EncryptedContentInfo encContInfo) {
        encryptedContentInfo = encContInfo;
    }

/**
 * Assigns the originator information for this object.
 */
    public void setOriginatorInfo(OriginatorInfo originators) {
        // refreshChoice runs only after the new originator info is assigned, so the choice sees
        // the new value.
        assignOriginatorInfo(originators);
        refreshChoice();
    }

/**
 * Assigns the recipient information for this object.
 */
    public void setRecipients(RecipientInfo2[] recipients) {
        recipientInfos = new RecipientInfos(recipients);
        refreshChoice();
    }

    public Asn1Object toASN1Object() throws Asn1Exception {
        Asn1Collection envelopedDataSeq = new Asn1Sequence();
        // Written in order: version, recipient infos, encrypted content info. Both of the latter
        // must be set.
        envelopedDataSeq.addElement(new IntegerType(getVersion()))
            .addElement(recipientInfos.toASN1Object())
            .addElement(encryptedContentInfo.encode())
            .setIndefinite(true);
        return envelopedDataSeq;
    }

    public String describe(boolean detail) {
        StringBuffer str = new StringBuffer();
        str.append(getVersion() + "\n");
        str.append("Recipients:\n");
        str.append(recipientInfos.describe(detail) + "\n");
        str.append("EncryptedContentInfo:\n");
        str.append(encryptedContentInfo.toString());
        return str.toString();
    }

/**
 * Decrypt the enveloped data content object using the recipient key
 * that matches the specified certificate.
 * @param key  The recipient's certificate.
 * @param pkey The recipient's private key.
 */
    public CmsContent decryptWithCertificate(CrossworksCertificate key, PrivateKey pkey)
        throws GeneralSecurityException
    {
        // The recipient entry matching the certificate yields the content key, which then decrypts
        // the content.
        SecretKey dEK = recipientInfos.decryptKey(key, pkey);
        return encryptedContentInfo.decrypt(dEK);
    }

/**
 * Decrypt the enveloped data content object using the recipient key
 * at the specified index of the recipient list.
 * @param index      The index of the key in the recipient list.
 */
    public CmsContent decryptWithRecipientIndex(int index, PrivateKey key)
        throws GeneralSecurityException
    {
        // The index is a position in the recipient list, counted from 0.
        SecretKey dEK = recipientInfos.decryptKeyAt(index, key);

        return encryptedContentInfo.decrypt(dEK);
    }
}
