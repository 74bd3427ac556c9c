/*
 * Holds one private key for the PKCS12 key store as an EncryptedPrivateKeyInfo together with its
 * certificate chain, and maps it to a shrouded key bag plus a list of certificate bags. The
 * four-argument constructor encrypts a key handed in by the caller, while load fills an empty
 * instance from bags read from a file. In both cases certEntries holds the leaf certificate at
 * leafIndex, which is 0 after the constructor. getKey decrypts on demand, and toBag and toBags
 * build their bags once and cache them.
 */
package com.elronor.crossworks.provider.pkcs12;

import com.elronor.crossworks.AlgorithmIdentifier;
import com.elronor.crossworks.asn1.ObjectID;
import com.elronor.crossworks.asn1.Attribute2;
import com.elronor.crossworks.asn1.Asn1Exception;
import com.elronor.crossworks.pkcs.pkcs12.SafeBag;
import com.elronor.crossworks.pkcs.pkcs8.EncryptedPrivateKeyInfo;
import com.elronor.crossworks.x509.CrossworksCertificate;

import java.io.IOException;
import java.security.GeneralSecurityException;
import java.security.Key;
import java.security.KeyStoreException;
import java.security.PrivateKey;
import java.security.UnrecoverableKeyException;
import java.security.cert.Certificate;
import java.util.Arrays;

class KeyEntry {
    // tripleDES with SHA
    static AlgorithmIdentifier encryptionAlgorithm = 
        AlgorithmIdentifier.pbeWithSHAAnd3_KeyTripleDES_CBC;
    
    String alias;
    byte[] localKeyId;
    CertificateEntry[] certEntries;
    EncryptedPrivateKeyInfo privateKey;
    SafeBag keyBag;
    SafeBag[] chainBags;
    /**
     * Position of the leaf certificate in certEntries, or -1 while it is not yet known.
     */
    int leafIndex = -1;

    public KeyEntry() {
    }
      
    /**
     * Expects chain[0] to be the leaf and every certificate to be a CrossworksCertificate. Only
     * the leaf entry carries the alias and key identifier, so it can be matched to the key after a
     * round trip through a file.
     */
    public KeyEntry(String alias, Key key, char[] password, Certificate[] chain)
        throws KeyStoreException {

        try {
            this.alias = alias;

            // Derive the local key identifier from the leaf certificate.
            this.localKeyId = 
				((CrossworksCertificate)chain[0]).getRawBytes();
    
            // Convert the java certificate chain into our internal format.
    
            certEntries = new CertificateEntry[chain.length];
    
            leafIndex = 0;
            certEntries[0] = new CertificateEntry(alias, localKeyId, chain[0]);
    
            for (int c = 1; c < chain.length; c++) 
                certEntries[c] = new CertificateEntry(chain[c]);
    
            // Encrypt the privateKey corresponding to the alias under the
            // transformation and password. 
    
            privateKey = new EncryptedPrivateKeyInfo((PrivateKey) key);
    
            // The key is encrypted here with the caller's password, so getKey later needs that
            // same password.
            privateKey.encrypt(password, encryptionAlgorithm, null);

        } catch (Asn1Exception e) {
            throw new KeyStoreException ("Coding exception: " + e.getMessage());
        } catch (GeneralSecurityException ge) {
            throw new KeyStoreException ("Security exception: " + 
                                                      ge.getMessage());
        }
      }

    public void load(SafeBag keyBag, SafeBag[] chainBags) 
        throws IOException {

        if (keyBag.getBagId().equals(ObjectID.pkcs12_pkcs8ShroudedKeyBag)) {
            this.keyBag = keyBag;
        }
        else {
            throw new IOException("Expected pkcs12_pkcs8ShroudedKeyBag!");
        }

        this.privateKey = 
            (EncryptedPrivateKeyInfo) this.keyBag.getBagValue();

        Attribute2[] attribs = this.keyBag.getBagAttributes();

        // The alias comes from the friendly name attribute and the key identifier from the
        // localKeyID attribute; either stays null if absent.
        for (int i = 0; attribs != null && i < attribs.length; i++) {
            if (attribs[i].getOid().equals(ObjectID.friendlyName))
                alias = (String) attribs[i].getValues()[0].getValue();
            else if (attribs[i].getOid().equals(ObjectID.localKeyID))
                localKeyId = (byte[]) attribs[i].getValues()[0].getValue();
        }

        this.chainBags = chainBags;

        certEntries = new CertificateEntry[this.chainBags.length];
        for (int i = 0; i < this.chainBags.length; i++) {
            certEntries[i] = new CertificateEntry(this.chainBags[i]);

            // The leaf is the certificate whose key identifier equals the key's. With several
            // matches the last one is kept, and with none leafIndex stays -1.
            if (certEntries[i].localKeyId != null &&
                (Arrays.equals(certEntries[i].localKeyId, localKeyId)))
                leafIndex = i;
        }

        // Reversing puts a chain stored leaf-last into leaf-first order. Example: three bags with
        // the leaf at index 2 are reversed, and leafIndex becomes 3 - 1 - 2 = 0. A leaf already at
        // 0, or no match, leaves the order unchanged.
        if (leafIndex > 0) {
            CertificateEntry[] tmp = new CertificateEntry[certEntries.length];

            for (int i = 0; i < certEntries.length; i++) 
                tmp[i] = certEntries[certEntries.length - 1 - i];

            certEntries = tmp;
            leafIndex = certEntries.length - 1 - leafIndex;
        }
    }

    public String getAlias() {
        return alias;
    }

    public Certificate[] getCertificateChain() {
        Certificate[] certs = new Certificate[certEntries.length];

        for (int c = 0; c < certEntries.length; c++)          
            certs[c] = certEntries[c].certificate;

        return certs;
    }

    /**
     * When leafIndex is still -1, the leaf is found once by comparing key identifiers, and the
     * index is cached for later calls.
     */
    public Certificate getCertificate() {
        if (leafIndex == -1) {
            for (int i = 0; i < certEntries.length; i++) {
                if (Arrays.equals(certEntries[i].localKeyId, localKeyId)) {
                    leafIndex = i;
                    break;
                }
            }
        }
        return certEntries[leafIndex].certificate;
    }

    public Key getKey(char[] password) throws UnrecoverableKeyException {
        try {
            // A wrong password surfaces as a security exception from decrypt and is reported as
            // UnrecoverableKeyException.
            return privateKey.decrypt(password);
        } catch (Asn1Exception ae) {
            throw new UnrecoverableKeyException(
                "Unable to decode the private key.");
        } catch (GeneralSecurityException ge) {
			ge.printStackTrace();
            throw new UnrecoverableKeyException(
                "Unable to decrypt the private key: " + ge.getMessage());
        }
    }

    public com.elronor.crossworks.pkcs.pkcs12.SafeBag toBag() {
        if (keyBag == null) {
            keyBag = new com.elronor.crossworks.pkcs.pkcs12.SafeBag(privateKey);
            keyBag.setFriendlyName(alias);
            keyBag.setLocalKeyId(localKeyId);
        }

        return keyBag;
    }

    /**
     * Writes the chain in reverse of certEntries, so a leaf-first chain is stored leaf-last, the
     * order that the reversal in load turns back. Example: entries [leaf, CA] become bags [CA,
     * leaf].
     */
    public com.elronor.crossworks.pkcs.pkcs12.SafeBag[] toBags() {
        if (chainBags == null) {
            chainBags = new com.elronor.crossworks.pkcs.pkcs12.SafeBag[certEntries.length];

            for (int i = 0; i < certEntries.length; i++) {
                chainBags[i] = 
                    certEntries[certEntries.length - 1 - i].toBag();
            }
        }

        return chainBags;
    }
}
