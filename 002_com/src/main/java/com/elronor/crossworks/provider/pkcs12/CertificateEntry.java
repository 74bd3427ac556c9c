/*
 * Wraps one certificate for the PKCS12 key store, with its optional friendly name and local key
 * identifier, and converts it to and from a certificate SafeBag. An entry is built from a Java
 * certificate when the store adds one, or from a parsed bag when a file is read. toBag reuses the
 * parsed bag, or builds a bag once and caches it in certBag.
 */
package com.elronor.crossworks.provider.pkcs12;

import com.elronor.crossworks.asn1.ObjectID;
import com.elronor.crossworks.asn1.Attribute2;
import com.elronor.crossworks.DistinguishedName;
import com.elronor.crossworks.pkcs.pkcs12.CertBag;
import com.elronor.crossworks.pkcs.pkcs12.SafeBag;
import com.elronor.crossworks.x509.CrossworksCertificate;

import java.io.IOException;
import java.security.cert.Certificate;

class CertificateEntry {
    String friendlyName;
    byte[] localKeyId;
    Certificate certificate;
    SafeBag certBag;

    public CertificateEntry(Certificate cert) {
        certificate = cert;
    }

    public CertificateEntry(String friendlyName, byte[] localKeyId,
        Certificate cert) {
        this.friendlyName = friendlyName;
        this.localKeyId = localKeyId;
        this.certificate = cert;
    }

    /**
     * Rejects any bag that is not a certificate bag with an IOException before reading anything
     * from it.
     */
    public CertificateEntry(SafeBag certBag) throws IOException {

        if (certBag.getBagId().equals(ObjectID.pkcs12_certBag)) {
            this.certBag = certBag;
        }
        else {
            throw new IOException("Expected pkcs12_certBag!");
        }

        certificate = ((CertBag) this.certBag.getBagValue()).getCertificate();

        Attribute2[] attribs = this.certBag.getBagAttributes();

        // Only the first value of each attribute is read. If an attribute appears twice, the later
        // one wins, and a bag without attributes leaves both fields null.
        for (int i = 0; attribs != null && i < attribs.length; i++) {
            if (attribs[i].getOid().equals(ObjectID.friendlyName))
                friendlyName = (String) attribs[i].getValues()[0].getValue();
            else if (attribs[i].getOid().equals(ObjectID.localKeyID))
                localKeyId = (byte[]) attribs[i].getValues()[0].getValue();
        }
    }

    /**
     * Requires a CrossworksCertificate. With no friendly name, the subject common name is used,
     * then the organization; with neither, the bag gets no name.
     */
    public com.elronor.crossworks.pkcs.pkcs12.SafeBag toBag() {
        if (certBag == null) {
            certBag = new com.elronor.crossworks.pkcs.pkcs12.SafeBag(
					(CrossworksCertificate)certificate);
            if (friendlyName != null)
                certBag.setFriendlyName(friendlyName);
            else {
                DistinguishedName dn = 
					((CrossworksCertificate)certificate).getSubject();
                String name = dn.findAttributeValue(ObjectID.commonName);

                if (name == null) {
                    name = dn.findAttributeValue(ObjectID.organization);
                }

                if (name != null) {
                    certBag.setFriendlyName(name);
                 }
            }

            if (localKeyId != null) {
                certBag.setLocalKeyId(localKeyId);
            }
       }

        return certBag;
    }

	public Certificate getCertificate() {
		return certificate;
	}
}
