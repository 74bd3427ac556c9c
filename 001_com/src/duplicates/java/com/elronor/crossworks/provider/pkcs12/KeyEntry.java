/*
 * Holds one private key and its certificate chain for a PKCS#12 key store, in a form that can be
 * read from parsed bags or written back as bags. There are two ways to build an entry: from a key
 * bag plus certificate bags (load), or from a key and chain handed in through the key store API,
 * which encrypts the key at once. The certificate whose keyId matches the key's keyId is tracked
 * by keyCertIndex, and getCertificate reports that certificate. For output, getBag and getBags
 * either return the bags that were loaded or build new ones once and cache them.
 */
package com.elronor.crossworks.provider.pkcs12;

import com.elronor.crossworks.AlgorithmIdentifier;
import com.elronor.crossworks.asn1.ObjectID;
import com.elronor.crossworks.asn1.InterchangeDocument;
import com.elronor.crossworks.pkcs.pkcs12.Bag;
import com.elronor.crossworks.pkcs.pkcs12.KeyBag;
import com.elronor.crossworks.pkcs.pkcs8.Pkcs8EncryptedPrivateKey;
import com.elronor.crossworks.x509.CyberCertificate;

import java.security.PrivateKey;
import java.util.Arrays;

class KeyEntry {
    /**
     * Used only by the chain constructor to protect a newly supplied key; a loaded key keeps the
     * protection its bag already had.
     */
    static AlgorithmIdentifier defaultAlgorithm = AlgorithmIdentifier.pbeWithSHAAnd3_KeyTripleDES_CBC;

    String alias;
    byte[] keyId;
    Pkcs8EncryptedPrivateKey pkcs8Key;
    CertificateEntry[] certEntries;
    /**
     * Index into certEntries of the key's own certificate. Only the no-arg constructor sets it to
     * -1, meaning "not searched yet" for getCertificate. On the bag path a chain with no match
     * leaves it at the int default 0, so the first entry is reported.
     */
    int keyCertIndex;

    // optional
    Bag keyBag;

    // optional
    Bag[] bags;

    public KeyEntry() {
        keyCertIndex = -1;
    }

    /**
     * Parsing path; the field initializers do not set keyCertIndex, so it starts at 0 here.
     */
    public KeyEntry(Bag pkcs8Bag, java.util.List certificateBags)
            throws java.io.IOException {

        load(pkcs8Bag, certificateBags);
    }

    public KeyEntry(String alias, java.security.Key privateKey, 
                    char[] password, java.security.cert.Certificate[] certChain)
            throws java.security.KeyStoreException {

        try {
            this.alias = alias;

            // The chain must have at least one element, and its first element must be a
            // CyberCertificate; otherwise an unchecked exception escapes the catches below. The
            // leaf's key identifier becomes the keyId shared by the key bag and that certificate.
            keyId = ((CyberCertificate)certChain[0]).getKeyIdentifier();

            certEntries = new CertificateEntry[certChain.length];
            keyCertIndex = 0;
            // Only the leaf carries the alias and keyId, so that loadCertificates can match it to
            // the key when the store is read again.
            certEntries[0] = new CertificateEntry(alias, keyId, certChain[0]);

            for (int i = 1; i < certChain.length; i++) {
                certEntries[i] = new CertificateEntry(certChain[i]);
            }

            pkcs8Key = new Pkcs8EncryptedPrivateKey((PrivateKey)privateKey);
            // The key is encrypted here with the caller's password, and getKey must later be given
            // the same password.
            pkcs8Key.encrypt(password, defaultAlgorithm, null);

        } catch (com.elronor.crossworks.asn1.Asn1Exception e) {
            throw new java.security.KeyStoreException("Coding exception: " + e.getMessage());
        } catch (java.security.GeneralSecurityException e) {
            throw new java.security.KeyStoreException("Security exception: " + e.getMessage());
        }
    }

    /**
     * Loads the key as a Pkcs8EncryptedPrivateKey object.
     */
    public void load(Bag pkcs8Bag, java.util.List certificateBags)
            throws java.io.IOException {

        // The key must be loaded first, because loadCertificates compares each certificate's keyId
        // against the keyId taken from the key bag's localKeyID attribute.
        loadPrivateKey(pkcs8Bag);
        loadCertificates(certificateBags);
    }

    private void loadCertificates(java.util.List certBags)
            throws java.io.IOException {

        Bag[] certBagArray = new Bag[certBags.size()];
        certBags.toArray(certBagArray);

        bags = certBagArray;

        certEntries = new CertificateEntry[bags.length];

        // The loop does not stop at a match, so if several certificates share the key's keyId, the
        // last one wins. Certificates without a keyId are skipped.
        for (int i = 0; i < bags.length; i++) {
            certEntries[i] = new CertificateEntry(bags[i]);
            if (certEntries[i].keyId != null) {
                if (Arrays.equals(certEntries[i].keyId, keyId)) {
                    keyCertIndex = i;
                }
            } 
        }

        // reverse the chain when the key's certificate is not first
        if (keyCertIndex > 0) {
            CertificateEntry[] certEntries2 = new CertificateEntry[certEntries.length];
            for (int i = 0; i < certEntries.length; i++) {
                certEntries2[i] = certEntries[certEntries.length - 1 - i];
            }
            certEntries = certEntries2;
            // Example with 3 certificates: a match at 2 becomes 3-1-2 = 0 after the reversal, and
            // a match at 1 stays at 1.
            keyCertIndex = certEntries.length - 1 - keyCertIndex;
        }
    }

    private void loadPrivateKey(Bag pkcs8Bag) throws java.io.IOException {
        if (!pkcs8Bag.getBagId().equals(ObjectID.pkcs12_pkcs8ShroudedKeyBag)
               && !pkcs8Bag.getBagId().equals(ObjectID.pkcs12_keyBag)) {
            throw new java.io.IOException(
                "Expected pkcs12_pkcs8ShroudedKeyBag or pkcs12_keyBag");
        }

        keyBag = pkcs8Bag;

        if (keyBag.getBagId().equals(ObjectID.pkcs12_keyBag)) {
            // A plain keyBag holds an unencrypted key, so it is wrapped; a shrouded bag's value is
            // already a Pkcs8EncryptedPrivateKey and is used as is.
            pkcs8Key = new Pkcs8EncryptedPrivateKey(((KeyBag)keyBag.getBagValue()).getPrivateKey());
        } else {
            pkcs8Key = (Pkcs8EncryptedPrivateKey)keyBag.getBagValue();
        }

        InterchangeDocument[] att = keyBag.getAttributes();

        // The key bag may carry no attributes, in which case the array is null, as in
        // CertificateEntry.
        for (int j = 0; att != null && j < att.length; j++) { 
            if (att[j].getType().equals(ObjectID.friendlyName)) {
                // Only the first value of the attribute is used, and a later attribute of the same
                // type overwrites an earlier one.
                alias = (String)att[j].getValues()[0].getValue();
            } else if (att[j].getType().equals(ObjectID.localKeyID)) { 
                keyId = (byte[])att[j].getValues()[0].getValue();
            }
        }
    }

    public String getAlias() {
        return alias;
    }

    public java.security.cert.Certificate[] getCertificates() {
        // Returns the certificates in the current certEntries order, which puts the leaf first for
        // chains built from the API.
        java.security.cert.Certificate[] certs = new java.security.cert.Certificate[certEntries.length];

        for (int i = 0; i < certEntries.length; i++) {
            certs[i] = certEntries[i].certificate;
        }
        return certs;
    }

    public java.security.cert.Certificate getCertificate() {
        if (keyCertIndex == -1) {
            // The lazy search runs only when keyCertIndex is -1 and stops at the first match,
            // unlike loadCertificates.
            for (int i = 0; i < certEntries.length; i++) {
                if (Arrays.equals(certEntries[i].keyId, keyId)) {
                    keyCertIndex = i;
                    break;
                }
            }
        }
        return certEntries[keyCertIndex].certificate;
    }

    public java.security.Key getKey(char[] password)
            throws java.security.UnrecoverableKeyException {

        try {
            // Decoding failures and decryption failures (for example a wrong password) both
            // surface as UnrecoverableKeyException.
            return pkcs8Key.decrypt(password);
        } catch (com.elronor.crossworks.asn1.Asn1Exception e) {
            throw new java.security.UnrecoverableKeyException(
                "Unable to decode the private key.");
        } catch (java.security.GeneralSecurityException e) {
            e.printStackTrace();
            throw new java.security.UnrecoverableKeyException(
                "Unable to decrypt the private key: " + e.getMessage());
        }
    }

    public Bag getBag() {
        if (keyBag == null) {
            // Built only for entries that did not come from a file, then cached; a loaded entry
            // returns its original bag, attributes included.
            keyBag = new Bag(pkcs8Key);
            keyBag.setFriendlyName(alias);
            keyBag.setLocalKeyId(keyId);
        }
        return keyBag;
    }

    public Bag[] getBags() {
        // Loaded entries already hold their bags in file order, so this branch runs only for
        // chain-built entries. For example, chain [leaf, intermediate, root] yields bags [root,
        // intermediate, leaf].
        if (bags == null) {
            bags = new Bag[certEntries.length];
            for (int i = 0; i < certEntries.length; i++) {
                // bags are written in reverse order of the chain
                bags[i] = certEntries[certEntries.length - 1 - i].getSafeBag();
            }
        }
        return bags;
    }
}
