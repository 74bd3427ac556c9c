/*
 * Serves as the abstract base for X.509 extensions and as a factory for them. A static registry
 * maps each known OID string to an implementing class. That class is loaded by name when Extension
 * is first initialized. create looks up the OID and instantiates the class through its no-argument
 * constructor, or falls back to RawExtension for unregistered OIDs. parseValue stores the raw
 * bytes, decodes them into ASN.1 and hands the result to the subclass's decode. toString shows
 * those stored bytes as wrapped hex.
 */
package com.elronor.crossworks.x509.extensions;

import com.elronor.crossworks.asn1.Asn1Coder;
import com.elronor.crossworks.asn1.Asn1Exception;
import com.elronor.crossworks.asn1.Asn1Object;
import com.elronor.crossworks.asn1.ObjectID;
import com.elronor.crossworks.util.ByteUtil;

import java.util.Hashtable;

/**
 * Extension is an abstract class for interfacing to and creating Java representations
 * of X.509 version 3 extensions.
 */
public abstract class Extension {

    // Maps extension OIDs to the classes that implement them; classes are loaded by name.
    static Hashtable registry;
    /**
     * Extensions are non-critical unless setCritical is called.
     */
    protected boolean critical = false;
    /**
     * Set only by parseValue. An extension built through create or a constructor and never parsed
     * has null here.
     */
    protected byte[] encodedValue;

    /**
     * These fields cache the loaded classes. Each one is still null when the static block reads
     * it, so every loadClass call in that block runs exactly once.
     */
    static Class authorityKeyIdentifierClass;
    static Class basicConstraintsClass;
    static Class certificatePoliciesClass;
    static Class crlDistributionPointsClass;
    static Class crlNumberClass;
    static Class entrustVersionInfoClass;
    static Class issuerAltNameClass;
    static Class keyUsageClass;
    static Class netscapeCertTypeClass;
    static Class privateKeyUsagePeriodClass;
    static Class reasonCodeClass;
    static Class subjectAltNameClass;
    static Class subjectKeyIdentifierClass;
    static Class netscapeRevocationUrlClass;
    static Class issuingDistributionPointClass;

    static {
        // Keys are the OID strings returned by getID, which create also uses for its lookup.
        registry = new Hashtable();
        // If any named class cannot be found, loadClass throws NoClassDefFoundError. That error
        // ends this initializer, and Extension cannot be initialized at all.
        registry.put(ObjectID.authorityKeyIdentifier.getID(), authorityKeyIdentifierClass == null ? (authorityKeyIdentifierClass = loadClass("com.elronor.crossworks.x509.extensions.AuthorityKeyIdentifier")) : authorityKeyIdentifierClass);
        registry.put(ObjectID.basicConstraints.getID(), basicConstraintsClass == null ? (basicConstraintsClass = loadClass("com.elronor.crossworks.x509.extensions.BasicConstraints")) : basicConstraintsClass);
        registry.put(ObjectID.certificatePolicies.getID(), certificatePoliciesClass == null ? (certificatePoliciesClass = loadClass("com.elronor.crossworks.x509.extensions.CertificatePoliciesExtension")) : certificatePoliciesClass);
        registry.put(ObjectID.crlDistributionPoints.getID(), crlDistributionPointsClass == null ? (crlDistributionPointsClass = loadClass("com.elronor.crossworks.x509.extensions.CrlDistributionPoints")) : crlDistributionPointsClass);
        registry.put(ObjectID.crlNumber.getID(), crlNumberClass == null ? (crlNumberClass = loadClass("com.elronor.crossworks.x509.extensions.CrlNumber")) : crlNumberClass);
        registry.put(ObjectID.entrustVersionInfo.getID(), entrustVersionInfoClass == null ? (entrustVersionInfoClass = loadClass("com.elronor.crossworks.x509.extensions.EntrustVersionInfo")) : entrustVersionInfoClass);
        registry.put(ObjectID.issuerAltName.getID(), issuerAltNameClass == null ? (issuerAltNameClass = loadClass("com.elronor.crossworks.x509.extensions.IssuerAltNameExtension")) : issuerAltNameClass);
        registry.put(ObjectID.keyUsage.getID(), keyUsageClass == null ? (keyUsageClass = loadClass("com.elronor.crossworks.x509.extensions.KeyUsage")) : keyUsageClass);
        registry.put(ObjectID.netscapeCertType.getID(), netscapeCertTypeClass == null ? (netscapeCertTypeClass = loadClass("com.elronor.crossworks.x509.extensions.NetscapeCertType")) : netscapeCertTypeClass);
        registry.put(ObjectID.privateKeyUsagePeriod.getID(), privateKeyUsagePeriodClass == null ? (privateKeyUsagePeriodClass = loadClass("com.elronor.crossworks.x509.extensions.PrivateKeyUsagePeriod")) : privateKeyUsagePeriodClass);
        registry.put(ObjectID.reasonCode.getID(), reasonCodeClass == null ? (reasonCodeClass = loadClass("com.elronor.crossworks.x509.extensions.ReasonCode")) : reasonCodeClass);
        registry.put(ObjectID.subjectAltName.getID(), subjectAltNameClass == null ? (subjectAltNameClass = loadClass("com.elronor.crossworks.x509.extensions.SubjectAltNameExtension")) : subjectAltNameClass);
        registry.put(ObjectID.subjectKeyIdentifier.getID(), subjectKeyIdentifierClass == null ? (subjectKeyIdentifierClass = loadClass("com.elronor.crossworks.x509.extensions.SubjectKeyIdentifier")) : subjectKeyIdentifierClass);
        registry.put(ObjectID.netscapeRevocationURL.getID(), netscapeRevocationUrlClass == null ? (netscapeRevocationUrlClass = loadClass("com.elronor.crossworks.x509.extensions.NetscapeRevocationUrl")) : netscapeRevocationUrlClass);
        registry.put(ObjectID.issuingDistributionPoint.getID(), issuingDistributionPointClass == null ? (issuingDistributionPointClass = loadClass("com.elronor.crossworks.x509.extensions.IssuingDistributionPoint")) : issuingDistributionPointClass);
    }

    public Extension() {
    }

    /**
     * Returns a new, undecoded instance. The caller then supplies the value, for example through
     * parseValue.
     */
    public static Extension create(ObjectID objId)
            throws Asn1Exception {
        Class clazz = null;

        try {
            clazz = (Class) registry.get(objId.getID());
            Extension extension;

            if (clazz == null) {
                // Unregistered OIDs still yield an Extension, so callers never get null from
                // create.
                extension = new RawExtension(objId);
            } else {
                // Requires each registered class to have an accessible no-argument constructor. If
                // instantiation fails, the two catches below wrap the error in an Asn1Exception
                // that names the OID.
                extension = (Extension) clazz.newInstance();
            }

            return extension;
        } catch (InstantiationException e) {
            throw new Asn1Exception(
                    new StringBuffer().append("Unable to create X509 extension (").append(
                            objId).append("): ").append(e).toString());
        } catch (IllegalAccessException e) {
            throw new Asn1Exception(
                    new StringBuffer().append("Unable to create X509 extension (").append(
                            objId).append("): ").append(e).toString());
        }
    }

    /**
     * Subclasses read their fields from the decoded value here. parseValue is the path in this
     * document that calls it.
     */
    public abstract void decode(Asn1Object asnobject) throws Asn1Exception;

    /**
     * Returns the stored array itself, so changes to it by the caller change this extension's
     * bytes.
     */
    public byte[] getEncodedValue() {
        return this.encodedValue;
    }

    public String getName() {
        return getObjectID().getName();
    }

    public abstract ObjectID getObjectID();

    /**
     * The hash depends only on the OID, so two extensions of the same type hash alike whatever
     * their contents.
     */
    public int hashCode() {
        return getObjectID().hashCode();
    }

    public boolean isCritical() {
        return this.critical;
    }

    public void setCritical(boolean critical) {
        this.critical = critical;
    }

    public void parseValue(byte[] bytes) throws Asn1Exception {
        // The bytes are stored before decoding starts, so they stay recorded even when decode
        // throws.
        this.encodedValue = bytes;
        decode(Asn1Coder.decodeFromBytes(encodedValue));
    }

    public abstract Asn1Object toASN1Object() throws Asn1Exception;

    public String toString() {
        StringBuffer sb = new StringBuffer();

        // Renders the bytes from parseValue as hex, broken into lines of 54 characters.
        sb.append(ByteUtil.wrapLine(ByteUtil.bytesToHex(this.encodedValue), 54));

        return sb.toString();
    }

    /**
     * Turns the checked ClassNotFoundException into an Error, which lets the static initializer
     * call this without a try block.
     */
    static Class loadClass(String s) {
        try {
            return Class.forName(s);
        } catch (ClassNotFoundException e) {
            throw new NoClassDefFoundError(e.getMessage());
        }
    }
}
