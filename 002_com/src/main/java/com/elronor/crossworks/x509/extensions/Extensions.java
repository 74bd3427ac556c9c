package com.elronor.crossworks.x509.extensions;

import com.elronor.crossworks.asn1.Asn1Collection;
import com.elronor.crossworks.asn1.Asn1Dumper;
import com.elronor.crossworks.asn1.Asn1Exception;
import com.elronor.crossworks.asn1.Asn1Object;
import com.elronor.crossworks.asn1.Asn1OctetString;
import com.elronor.crossworks.asn1.Asn1Sequence;
import com.elronor.crossworks.asn1.Asn1Tag;
import com.elronor.crossworks.asn1.BooleanType;
import com.elronor.crossworks.asn1.ObjectID;

import java.util.Enumeration;
import java.util.HashSet;
import java.util.Set;
import java.util.Vector;

public class Extensions {

    /// instance data	
    protected Vector extensions;
    protected boolean modified = false;

    /**
     * Construct an Extensions object.
     */
    public Extensions() {
        extensions = new Vector();
    }

    /**
     * Construct an Extensions object from an
     * extensions vector.
     */
    public Extensions(Asn1Object vector) throws Asn1Exception {
        this();
        parse(vector);
    }

    /**
     * Parse an extensions object from ASN1.
     * @param obj the ASN.1 object containing the extensions
     * @exception Asn1Exception thrown when the extensions cannot be parsed.
     */
    public void parse(Asn1Object obj) throws Asn1Exception {
        if (!obj.getComponentAt(0).matchesType(Asn1Tag.SEQUENCE)) {
            throw new Asn1Exception(
                "Invalid X509 Extensions; they were not enclosed in a sequence.");
        }
        for (int i = 0; i < obj.countComponents(); ++i) {
            Asn1Object sequence = obj.getComponentAt(i);
            ObjectID oid = (ObjectID) sequence.getComponentAt(0);
            int size = sequence.countComponents();
            boolean critical = false;
            if (size == 3) {
                Boolean crit = (Boolean) sequence.getComponentAt(1).getValue();
                critical = crit.booleanValue();
            }
            byte[] data =
                (byte[]) sequence.getComponentAt(size - 1).getValue();
            Extension ext = Extension.create(oid);
            ext.setCritical(critical);
            ext.parseValue(data);
            extensions.addElement(ext);
        }

    }

    /**
     * Add an extension to this sequence.
     * @param ext the extension to add
     */
    public void add(Extension ext) {
        extensions.addElement(ext);
    }

    /**
     * Add an array of extensions to this sequence.
     * @param ext the array of extensions to add
     */
    public void addAll(Extension[] ext) {
        for (int i = 0; i < ext.length; ++i) {
            extensions.addElement(ext[i]);
        }
    }

    /**
     * Returns the number of extensions stored in this class.
     */
    public int size() {
        return extensions.size();
    }

    /**
     * Return a Set (of ObjectIDs) of all the critical extensions.
     */
    public Set getCriticalOids() {
        Set aSet = new HashSet();
        for (Enumeration e = extensions.elements(); e.hasMoreElements();) {
            Extension ext = (Extension) e.nextElement();
            if (ext.isCritical()) {
                aSet.add(ext.getObjectID());
            }
        }
        return aSet;
    }

    /**
     * Attempt to locate and return the extension of the requested type.
     * @param oid the extension to find
     * @return the extension, if found
     */
    public Extension getExtension(ObjectID oid) {
        Extension foundOne = null;
        for (Enumeration e = elements(); e.hasMoreElements();) {
            Extension curr = (Extension) e.nextElement();
            if (curr.getObjectID().equals(oid)) {
                foundOne = curr;
                break;
            }
        }
        return foundOne;
    }

    /**
     * Attempt to locate and return the  encoded extension of the requested type.
     * @param oidStr the extension to find
     * @return byte array of the extension value, if found
     */
    public byte[] getExtensionValue(String oidStr) {
        byte[] ret = null;
        Extension theExt = getExtension(new ObjectID(oidStr));
        if (theExt != null) {
            ret = theExt.getEncodedValue();
        }

        return ret;
    }

    /**
     * Return a Set (of ObjectIDs) of all the non-critical extensions.
     */
    public Set getNonCriticalOids() {
        Set aSet = new HashSet();
        for (Enumeration e = extensions.elements(); e.hasMoreElements();) {
            Extension ext = (Extension) e.nextElement();
            if (!ext.isCritical()) {
                aSet.add(ext.getObjectID());
            }
        }
        return aSet;
    }

    /**
     * Return true if there are any extensions in this collection.
     */
    public boolean hasExtensions() {
        return !extensions.isEmpty();
    }

    /**
     * Creates a boolean indicating whether a raw extension is marked
     * critical.
     *
     * @return <code>true</code> if a raw extension is marked critical,
     *        <code>false</code> otherwise
     */
    public boolean hasCriticalSpecialExtension() {
        for (Enumeration e = extensions.elements(); e.hasMoreElements();) {
            Extension ext = (Extension) e.nextElement();
            if (ext.isCritical()) {
                if (ext instanceof RawExtension) {
                    return true;
                }
            }
        }
        return false;
    }

    /**
     * Return an enumeration of extensions.
     */
    public Enumeration elements() {
        return extensions.elements();
    }

    /**
     * Removes the extension with which the given ObjectID is associated.
     *
     * @param oid the ObjectID that identifies the extension to remove
     *
     * @return <code>true</code> if removal succeeded,
     *         <code>false</code> otherwise.
     */
    public boolean removeExtension(ObjectID oid) {
        for (int i = 0; i < extensions.size(); i++) {
            if (((Extension) extensions.elementAt(i)).getObjectID().equals(
                oid)) {
                extensions.removeElementAt(i);
                return true;
            }
        }
        return false;
    }

    /**
     * Clear all extensions.
     */
    public void clear() {
        extensions = new Vector();
    }

    /**
     * Convert to an ASN.1 object.
     */
    public Asn1Object toASN1() throws Asn1Exception {

        Asn1Object aObj = null;
        Asn1Object inner = null;
        Asn1Object innerInner = null;
        Asn1Collection outerVec = new Asn1Sequence();

        Enumeration e = extensions.elements();
        while (e.hasMoreElements()) {

            Extension ext = (Extension) e.nextElement();
            Asn1Collection currVector = new Asn1Sequence();
            currVector.addElement(ext.getObjectID());

            if (ext.isCritical()) {
                currVector.addElement(new BooleanType(true));
            }
            Asn1Dumper dump = new Asn1Dumper(ext.toASN1Object());
            currVector.addElement(
                new Asn1OctetString(dump.toByteArray()));
            outerVec.addElement(currVector);
        }

        return outerVec;
    }

    /**
     * Returns a printable representation of this class.
     *
     * @return a printable representation of this class.
     */
    public String toString() {

        StringBuffer sb = new StringBuffer();
        Enumeration e = extensions.elements();
        RawExtension rawExt = null;
        int i = 1;
        while (e.hasMoreElements()) {

            Extension ext = (Extension) e.nextElement();
            sb.append("[" + i++ + "] Extension");
            if (ext.isCritical()) {
                sb.append(" (Critical)");
            }
            sb.append(": ");
            sb.append(ext.getName());
            sb.append("\n");
            sb.append(ext.toString());
            sb.append("\n");
        }
        return sb.toString();

    }
}
