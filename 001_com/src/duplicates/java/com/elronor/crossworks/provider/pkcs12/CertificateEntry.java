/*
 * Holds one certificate for the PKCS#12 key store, together with an optional alias and local key
 * id. An entry is either parsed from an existing certificate bag, taking its alias and key id from
 * the bag attributes, or built from a plain Certificate. In the second case getSafeBag creates the
 * bag on first use when the store is written.
 */
package com.elronor.crossworks.provider.pkcs12;

import com.elronor.crossworks.asn1.ObjectID;
import com.elronor.crossworks.asn1.InterchangeDocument;
import com.elronor.crossworks.pkcs.pkcs12.Bag;
import com.elronor.crossworks.pkcs.pkcs12.CertBag;
import com.elronor.crossworks.x509.CyberCertificate;

class CertificateEntry {
    String alias;
    byte[] keyId;
    java.security.cert.Certificate certificate;
    /**
     * Set when the entry was parsed from a bag, otherwise set on the first call to getSafeBag.
     */
    Bag safeBag;

    public CertificateEntry(java.security.cert.Certificate cert) {
        certificate = cert;
    }

    /**
     * KeyEntry uses this constructor for the key's own certificate, so its bag carries the same
     * alias and key id as the key.
     */
    public CertificateEntry(String alias, byte[] keyId, java.security.cert.Certificate cert) {
        this.alias = alias;
        this.keyId = keyId;
        certificate = cert;
    }

    public CertificateEntry(Bag bag) throws java.io.IOException {
        // Only certificate bags are accepted; any other bag type is rejected before any field is
        // set.
        if (!bag.getBagId().equals(ObjectID.pkcs12_certBag)) {
            throw new java.io.IOException("Expected pkcs12_certBag!");
        }
        safeBag = bag;
        // The cast assumes a certificate bag's value is a CertBag.
        certificate = ((CertBag)safeBag.getBagValue()).getCertificate();

        InterchangeDocument[] att = safeBag.getAttributes();

        // A bag without attributes leaves alias and keyId null.
        if (att != null) {
            for (int j = 0; j < att.length; j++) {
                if (att[j].getType().equals(ObjectID.friendlyName)) { 
                    // Only the first value of each attribute is read; a later attribute of the
                    // same type overwrites an earlier one.
                    alias = (String)att[j].getValues()[0].getValue();
                } else if (att[j].getType().equals(ObjectID.localKeyID)) { 
                    keyId = (byte[])att[j].getValues()[0].getValue();
                }
            }
        }
    }

    /**
     * Builds the bag only once and caches it; parsed entries return their original bag unchanged.
     */
    public Bag getSafeBag() {
        if (safeBag == null) {
            // Requires the certificate to be a CyberCertificate, because of this cast.
            safeBag = new Bag((CyberCertificate)certificate);
            if (alias != null) {
                safeBag.setFriendlyName(alias);
            } else {
                // fall back to the subject's common name or organization
                com.elronor.crossworks.DistinguishedName dn = 
                    ((CyberCertificate)certificate).getSubject();
                String friendlyName = dn.getAttributeValue(ObjectID.commonName);
                // Tries common name first, then organization; if the subject has neither, the bag
                // gets no friendly name.
                if (friendlyName == null) {
                    friendlyName = dn.getAttributeValue(ObjectID.organization);
                }
                if (friendlyName != null) {
                    safeBag.setFriendlyName(friendlyName);
                }
            }
            // A key id is written only for the key's own certificate, which lets a reader match it
            // to the private key bag.
            if (keyId != null) {
                safeBag.setLocalKeyId(keyId);
            }
        }
        return safeBag;
    }

    public java.security.cert.Certificate getCertificate() {
        return certificate;
    }
}
