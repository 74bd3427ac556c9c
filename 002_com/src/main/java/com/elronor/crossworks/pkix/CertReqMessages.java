package com.elronor.crossworks.pkix;

import com.elronor.crossworks.asn1.Asn1Exception;
import com.elronor.crossworks.asn1.Asn1Object;
import com.elronor.crossworks.asn1.Asn1Sequence;

import java.util.Vector;

/**
 * <p>A sequence of certificate request messages.
 *
 * <pre>
 * CertReqMessages ::= SEQUENCE SIZE (1..MAX) OF CertReqMsg
 * </pre>
 */
public class CertReqMessages implements PkiBody {
    private int version = 1;
    private Vector requests = new Vector();

    /**
     * Creation.
     */
    public CertReqMessages() {
        // empty
    }

    /**
     * Conversion method.
     *
     * @param code The Asn1Object that is the profile template object.
     * @exception Asn1Exception    Thrown if conversion cannot occur.
     */
    public CertReqMessages(Asn1Object code) throws Asn1Exception {
        this();
        decode(code);
    }

    /**
     * Conversion method.
     *
     * @param code The Asn1Object that is the profile template object.
     * @exception Asn1Exception    Thrown if conversion cannot occur.
     */
    public void decode(Asn1Object code) throws Asn1Exception {
        // Replaces the whole request list rather than adding to it. Each component is decoded by
        // the class named here, which is loaded once and cached in reqMsgClass.
        requests = code.decodeComponents(
            reqMsgClass == null
            ? (reqMsgClass = loadClass("com.elronor.crossworks.pkix.CertReqMsg"))
            : reqMsgClass);
    }

    /**
     * Conversion method.
     *
     * @return The Asn1Object that represents this object.
     * @exception Asn1Exception If the conversion cannot occur.
     */
    public Asn1Object toAsn1Object() throws Asn1Exception {
        return new Asn1Sequence(requests);
    }

    //-----------------------------------------
    // Public methods
    //-----------------------------------------

    /**
     * @param req The request to add.
     */
    public void addRequest(CertReqMsg req) {
        // There is no null or duplicate check. The request is encoded as given.
        requests.add(req);
    }

    /**
     * @return Returns the requests.
     */
    public Vector getRequests() {
        return requests;
    }

    /**
     * @param requests The requests to set.
     */
    public void setRequests(Vector requests) {
        // The vector is stored, not copied, so the caller's later changes to it alter this
        // message. toString casts each element to CertReqMsg, so any other element type fails there.
        this.requests = requests;
    }

    /**
     * Creates a string representation of this CertReqMessages.
     *
     * @return This CertReqMessages formatted as a String.
     */
    public String toString() {
        StringBuffer sb = new StringBuffer();
        sb.append("\nCertReqMessages: ");
        for (int i = 0; i < requests.size(); i++) {
            sb.append("\nCertReqMsg: ");
            sb.append(((CertReqMsg) requests.elementAt(i)).toString());
        }
        return sb.toString();
    }

    //-----------------------------------------
    // Private methods
    //-----------------------------------------

    /**
     * Internal static method for loading a class.
     *
     * @param str String class name.
     * @return Class to load.
     * @throws NoClassDefFoundError if the class could not be loaded.
     */
    static Class loadClass(String str) {
        try {
            return Class.forName(str);
        } catch (ClassNotFoundException cnfe) {
            // A checked lookup failure becomes an unchecked error, so decode needs no extra throws
            // clause. The message is kept.
            throw new NoClassDefFoundError(cnfe.getMessage());
        }
    } //end loadClass()

    /**
     * Filled by decode on first use and null until then.
     */
    static Class reqMsgClass;
} //end class CertReqMessages
