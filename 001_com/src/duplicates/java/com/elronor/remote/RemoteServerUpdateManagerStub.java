/*
 * Client-side proxy that satisfies DocumentManager by forwarding each call over SOAP to the
 * service named by SERVICE_URN. Document and certificate methods serialize the DocumentObject to
 * bytes, wrap the bytes and any extra arguments as SOAP-encoded Parameter objects in a Vector, and
 * pass that Vector with the remote method name to the inherited invokeSoapCall. Parameter names
 * and method names mirror the signatures of RemoteServerUpdateManager, which turns the bytes back
 * into a document. The Class objects each Parameter needs are looked up once through classForName
 * and kept in static fields.
 */
package com.elronor.remote;

import com.elronor.cybervan.controller.DocumentManager;
import com.elronor.cybervan.document.DocumentObject;

import java.util.Vector;

import org.apache.soap.rpc.Parameter;

public class RemoteServerUpdateManagerStub extends InterchangeSoapStub implements DocumentManager {

    /**
     * The URN spells out the fully qualified name of RemoteServerUpdateManager in this package.
     */
    private static final String SERVICE_URN = "urn:com.elronor.remote.RemoteServerUpdateManager";

    /**
     * Returns a constant rather than a configured value, so every instance of this stub names the
     * same service.
     */
    protected String getServiceUri() {
        return SERVICE_URN;
    }

    public void addDocument (DocumentObject d) throws Exception {
        Vector v = new Vector ();
        // Serialization happens on the caller's side before anything is sent; if serialize throws,
        // no SOAP call is made.
        byte[] serializedDoc = d.serialize();
        // On first use the byte-array Class is resolved from its JVM descriptor and cached in
        // byteArrayClass, and later calls reuse it; the last argument selects standard SOAP
        // encoding for the parameter.
        v.addElement (new Parameter ("serializedDoc", byteArrayClass == null ? (byteArrayClass = classForName ("[B")) : byteArrayClass, serializedDoc, "http://schemas.xmlsoap.org/soap/encoding/"));
        // Whatever invokeSoapCall returns is discarded here.
        invokeSoapCall ("addDocument", v);
    }

    public void deleteDocument (DocumentObject d) throws Exception {
        Vector v = new Vector ();
        byte[] serializedDoc = d.serialize();
        v.addElement (new Parameter ("serializedDoc", byteArrayClass == null ? (byteArrayClass = classForName ("[B")) : byteArrayClass, serializedDoc, "http://schemas.xmlsoap.org/soap/encoding/"));
        invokeSoapCall ("deleteDocument", v);
    }

    public void updateDocument (DocumentObject d) throws Exception {
        Vector v = new Vector ();
        byte[] serializedDoc = d.serialize();
        v.addElement (new Parameter ("serializedDoc", byteArrayClass == null ? (byteArrayClass = classForName ("[B")) : byteArrayClass, serializedDoc, "http://schemas.xmlsoap.org/soap/encoding/"));
        invokeSoapCall ("updateDocument", v);
    }

    public void addCertificate (DocumentObject d, String[] partnerIds) throws Exception {
        Vector v = new Vector ();
        byte[] serializedDoc = d.serialize();
        v.addElement (new Parameter ("serializedDoc", byteArrayClass == null ? (byteArrayClass = classForName ("[B")) : byteArrayClass, serializedDoc, "http://schemas.xmlsoap.org/soap/encoding/"));
		// Partner ids travel as a second parameter, a String array whose Class is cached in
		// stringArrayClass in the same way.
		v.addElement (new Parameter ("partnerIds", stringArrayClass == null ? (stringArrayClass = classForName ("[Ljava.lang.String;")) : stringArrayClass, partnerIds, "http://schemas.xmlsoap.org/soap/encoding/"));
        invokeSoapCall ("addCertificate", v);
    }

    public void deleteCertificate (DocumentObject d) throws Exception {
        Vector v = new Vector ();
        byte[] serializedDoc = d.serialize();
        v.addElement (new Parameter ("serializedDoc", byteArrayClass == null ? (byteArrayClass = classForName ("[B")) : byteArrayClass, serializedDoc, "http://schemas.xmlsoap.org/soap/encoding/"));
        invokeSoapCall ("deleteCertificate", v);
    }

    public void updateCertificate (DocumentObject d) throws Exception {
        Vector v = new Vector ();
        byte[] serializedDoc = d.serialize();
        v.addElement (new Parameter ("serializedDoc", byteArrayClass == null ? (byteArrayClass = classForName ("[B")) : byteArrayClass, serializedDoc, "http://schemas.xmlsoap.org/soap/encoding/"));
        invokeSoapCall ("updateCertificate", v);
    }

    /**
     * There are no arguments, so an empty Vector is sent and only the method name identifies the
     * action.
     */
    public void loadPartnerMdnRedirection () throws Exception {
        Vector v = new Vector ();
        invokeSoapCall ("loadPartnerMdnRedirection", v);
    }

    public void savePartnerMdnRedirection () throws Exception {
        Vector v = new Vector ();
        invokeSoapCall ("savePartnerMdnRedirection", v);
    }

    public void setPartnerMdnRedirection (String partnerId, boolean b) throws Exception {
        Vector v = new Vector ();
        v.addElement (new Parameter ("partnerId", stringClass == null ? (stringClass = classForName ("java.lang.String")) : stringClass, partnerId, "http://schemas.xmlsoap.org/soap/encoding/"));
        // The primitive flag is boxed as a Boolean because a Parameter carries an Object value.
        v.addElement (new Parameter ("b", booleanClass == null ? (booleanClass = classForName ("java.lang.Boolean")) : booleanClass, new java.lang.Boolean (b), "http://schemas.xmlsoap.org/soap/encoding/"));
        invokeSoapCall ("setPartnerMdnRedirection", v);
    }

    public boolean isPartnerMdnRedirection (String partnerId) throws Exception {
        Vector v = new Vector ();
        v.addElement (new Parameter ("partnerId", stringClass == null ? (stringClass = classForName ("java.lang.String")) : stringClass, partnerId, "http://schemas.xmlsoap.org/soap/encoding/"));
        Object ret = invokeSoapCall ("isPartnerMdnRedirection", v);
        // The reply is cast to Boolean and unboxed; a reply of another type raises
        // ClassCastException and a null reply raises NullPointerException.
        return ((java.lang.Boolean)ret).booleanValue();
    }

    /**
     * Turns the checked ClassNotFoundException into a NoClassDefFoundError, so the ternary
     * expressions above can call it inside an argument list without a try block.
     */
    static Class classForName (String name) {
        try {
            return Class.forName (name);
        } catch (ClassNotFoundException ex) {
            throw new NoClassDefFoundError(ex.getMessage());
        }
    }

    /**
     * Lazily filled caches shared by all instances; each starts null and is set on its first use.
     */
    static Class byteArrayClass;
    static Class stringArrayClass;
    static Class stringClass;
    static Class booleanClass;
}
