/*
 * Represents one revoked-certificate entry of a CRL: a serial number, a revocation time and an
 * optional extension set. The ASN.1 constructor reads the components by position: 0 is the serial,
 * 1 is the time, and 2, if present, holds the extensions. toASN1Object writes them back in that
 * same order, and getEncoded turns the result into bytes. The extension set is created lazily by
 * addExtension. The query methods return null, zero or false when there is none.
 */
package com.elronor.crossworks.x509;

import com.elronor.crossworks.asn1.Asn1Coder;
import com.elronor.crossworks.asn1.Asn1Collection;
import com.elronor.crossworks.asn1.Asn1Exception;
import com.elronor.crossworks.asn1.Asn1Object;
import com.elronor.crossworks.asn1.Asn1Sequence;
import com.elronor.crossworks.asn1.ChoiceOfTime;
import com.elronor.crossworks.asn1.IntegerType;
import com.elronor.crossworks.asn1.ObjectID;
import com.elronor.crossworks.x509.extensions.Extension;
import com.elronor.crossworks.x509.extensions.Extensions;

import java.math.BigInteger;
import java.security.cert.CRLException;
import java.security.cert.X509CRLEntry;
import java.util.Date;
import java.util.Enumeration;
import java.util.Set;

public class RevokedCertificate extends X509CRLEntry {
    /**
     * Holds the serial number. The no-argument constructor leaves this and revocationDate null, so
     * callers must set both before encoding or calling getRevocationDate.
     */
    private BigInteger serialNumber;
    private ChoiceOfTime revocationDate;
    private Extensions extensions;

    public RevokedCertificate() {
    }

    /**
     * Expects at least two components. The value of component 0 must be a BigInteger. Any
     * Asn1Exception raised while parsing becomes a CRLException that carries its message.
     */
    public RevokedCertificate(Asn1Object asn1Object) throws CRLException {
        try {
            serialNumber = (BigInteger) asn1Object.getComponentAt(0)
                    .getValue();
            revocationDate = new ChoiceOfTime(asn1Object.getComponentAt(1));

            // A third component is optional. Without it, extensions stays null.
            if (asn1Object.countComponents() > 2) {
                extensions = new Extensions(asn1Object.getComponentAt(2));
            }
        } catch (Asn1Exception e) {
            throw new CRLException(e.getMessage());
        }
    }

    /**
     * Only the serial is taken from the certificate. The entry starts with no extensions.
     */
    public RevokedCertificate(CrossworksCertificate certificate, Date date) {
        this.serialNumber = certificate.getSerialNumber();
        this.revocationDate = new ChoiceOfTime(date);
    }

    public RevokedCertificate(BigInteger serialNumber, Date date) {
        this.serialNumber = serialNumber;
        this.revocationDate = new ChoiceOfTime(date);
    }

    /**
     * The element order here mirrors the parsing constructor, so an entry that is encoded and then
     * parsed again keeps its fields. The extensions element is added only when an extension set
     * exists.
     */
    public Asn1Object toASN1Object() throws Asn1Exception {
        Asn1Collection seq = new Asn1Sequence();

        seq.addElement(new IntegerType(this.serialNumber));
        seq.addElement(revocationDate.toASN1Object());

        if (this.extensions != null) {
            seq.addElement(this.extensions.toASN1());
        }

        return seq;
    }

    /**
     * An Asn1Exception from building or encoding is rethrown as a CRLException, using the
     * exception's toString as the message.
     */
    public byte[] getEncoded() throws CRLException {
        try {
            return Asn1Coder.encodeToBytes(toASN1Object());
        } catch (Asn1Exception e) {
            throw new CRLException(e.toString());
        }
    }

    public java.math.BigInteger getSerialNumber() {
        return serialNumber;
    }

    public void setSerialNumber(java.math.BigInteger serialNumber) {
        this.serialNumber = serialNumber;
    }

    /**
     * Converts the stored time through its Calendar, so this throws if no revocation date was set.
     */
    public java.util.Date getRevocationDate() {
        return revocationDate.getCalendar().getTime();
    }

    public void setRevocationDate(java.util.Date date) {
        this.revocationDate = new ChoiceOfTime(date);
    }

    /**
     * Returns null rather than an empty set when there are no extensions. That includes an
     * extension set that exists but is empty.
     */
    public Set getCriticalExtensionOIDs() {
        return hasExtensions() ? extensions.getCriticalOids() : null;
    }

    public Set getNonCriticalExtensionOIDs() {
        return hasExtensions() ? extensions.getNonCriticalOids() : null;
    }

    public byte[] getExtensionValue(String objId) {
        return hasExtensions() ? extensions.getExtensionValue(objId) : null;
    }

    /**
     * Answers false when there are no extensions. Otherwise the extension set decides.
     */
    public boolean hasUnsupportedCriticalExtension() {
        return hasExtensions() ? extensions.hasCriticalSpecialExtension()
                : false;
    }

    /**
     * An extension set that exists but holds nothing counts as having no extensions. After
     * clearExtensions, for example, this returns false.
     */
    public boolean hasExtensions() {
        if (this.extensions == null) {
            return false;
        } else {
            return this.extensions.hasExtensions();
        }
    }

    /**
     * Creates the extension set on first use, so the parsing constructor and this method are the
     * only places it comes into being.
     */
    public void addExtension(Extension e) {
        if (this.extensions == null) {
            this.extensions = new Extensions();
        }

        extensions.add(e);
    }

    public boolean hasExtension(ObjectID oid) {
        if (this.extensions == null) {
            return false;
        }

        return extensions.getExtension(oid) != null;
    }

    /**
     * Empties the set but keeps the object. Afterwards getExtensions returns an empty enumeration
     * rather than null.
     */
    public void clearExtensions() {
        if (this.extensions != null) {
            this.extensions.clear();
        }
    }

    /**
     * Returns null, not an empty enumeration, when no extension set was ever created, so callers
     * must check for null.
     */
    public Enumeration getExtensions() {
        if (extensions == null) {
            return null;
        } else {
            return extensions.elements();
        }
    }

    public int getExtensionCount() {
        if (extensions == null) {
            return 0;
        } else {
            return extensions.size();
        }
    }

    public Extension getExtension(ObjectID oid) {
        if (extensions == null) {
            return null;
        } else {
            return extensions.getExtension(oid);
        }
    }

    /**
     * Extensions are appended through their own toString, and only when hasExtensions is true.
     */
    public String toString() {
        StringBuffer sb = new StringBuffer();

        sb.append("RevokedCertificate: ");
        sb.append("serial number: " + serialNumber + "\n");
        sb.append("revocation date: " + revocationDate.getCalendar().getTime().toString() + "\n");

        if (hasExtensions()) {
            sb.append(extensions);
        }

        return sb.toString();
    }
}
