/*
 * Sends document and certificate changes, plus partner MDN-redirection settings, to a remote
 * service over SOAP, implementing DocumentManager. Each document method first turns its
 * DocumentObject into bytes with serialize. It then wraps each argument in a SOAP-encoded
 * Parameter and calls the inherited invokeSoapCall with the name of the remote operation. The
 * Class objects that describe parameter types are loaded through loadClass on first use and kept
 * in static fields that all instances share.
 */
package com.elronor.remote;

import com.elronor.cybervan.controller.DocumentManager;
import com.elronor.cybervan.document.DocumentObject;

import java.util.Vector;

import org.apache.soap.rpc.Parameter;

/**
 * Remote client to notify the Remote interface to the Server
 * that data needs to be reloaded.
 */
public class RemoteServerUpdateManagerStub extends InterchangeSoapStub
	implements DocumentManager {

  /* (non-Javadoc)
   * @see com.elronor.remote.InterchangeSoapStub#getServiceUri()
   */
  protected String getServiceUri() {
    // Supplies the service URN to the InterchangeSoapStub base; it must equal the URN under which
    // the server-side update manager is deployed.
    return SERVICE_URN;
  }

  /** The serivce URN */
  private static final String SERVICE_URN =
    "urn:com.elronor.remote.RemoteServerUpdateManager";

	/**
	 * Add a new document to the controller.
	 */
	public void addDocument(DocumentObject document) throws Exception{

		// Serializing comes first because the server rebuilds the object with
		// DocumentObject.deserialize, so both ends must share this byte form.
		byte[] serializedDoc = document.serialize();

		Vector params = new Vector();
		// The parameter name and declared type must match what the remote operation expects; "[B"
		// is the JVM name for byte[], loaded once and then reused from byteArrayClass.
		params.addElement(
			new Parameter(
				"serializedDoc",
				(byteArrayClass != null
					? byteArrayClass
					: (byteArrayClass = loadClass("[B"))),
				serializedDoc,
				"http://schemas.xmlsoap.org/soap/encoding/"));
		// The string chooses the remote operation, and any result is ignored.
		invokeSoapCall("addDocument", params);
	}

	public void deleteDocument(DocumentObject document) throws Exception {

		byte[] serializedDoc = document.serialize();
		Vector params = new Vector();
		params.addElement(
			new Parameter(
				"serializedDoc",
				(byteArrayClass != null
					? byteArrayClass
					: (byteArrayClass = loadClass("[B"))),
				serializedDoc,
				"http://schemas.xmlsoap.org/soap/encoding/"));
		invokeSoapCall("deleteDocument", params);
	}

	public void updateDocument(DocumentObject document) throws Exception {
		byte[] serializedDoc = document.serialize();
		Vector params = new Vector();
		params.addElement(
			new Parameter(
				"serializedDoc",
				(byteArrayClass != null
					? byteArrayClass
					: (byteArrayClass = loadClass("[B"))),
				serializedDoc,
				"http://schemas.xmlsoap.org/soap/encoding/"));
		invokeSoapCall("updateDocument", params);
	}

	public void addCertificate(
		DocumentObject document,
		String[] partnerIds)
		throws Exception {

		byte[] serializedDoc = document.serialize();
		Vector params = new Vector();
		params.addElement(
			new Parameter(
				"serializedDoc",
				(byteArrayClass != null
					? byteArrayClass
					: (byteArrayClass = loadClass("[B"))),
				serializedDoc,
				"http://schemas.xmlsoap.org/soap/encoding/"));
		// "[Ljava.lang.String;" is the JVM name of String[]; partnerIds is sent as a second
		// argument, after the document.
		params.addElement(
			new Parameter(
				"partnerIds",
				(stringArrayClass != null
					? stringArrayClass
					: (stringArrayClass = loadClass("[Ljava.lang.String;"))),
				partnerIds,
				"http://schemas.xmlsoap.org/soap/encoding/"));
		invokeSoapCall("addCertificate", params);
	}

	public void deleteCertificate(DocumentObject document) throws Exception {

		byte[] serializedDoc = document.serialize();
		Vector params = new Vector();
		params.addElement(
			new Parameter(
				"serializedDoc",
				(byteArrayClass != null
					? byteArrayClass
					: (byteArrayClass = loadClass("[B"))),
				serializedDoc,
				"http://schemas.xmlsoap.org/soap/encoding/"));
		invokeSoapCall("deleteCertificate", params);
	}

	public void updateCertificate(DocumentObject document) throws Exception {

		byte[] serializedDoc = document.serialize();
		Vector params = new Vector();
		params.addElement(
			new Parameter(
				"serializedDoc",
				(byteArrayClass != null
					? byteArrayClass
					: (byteArrayClass = loadClass("[B"))),
				serializedDoc,
				"http://schemas.xmlsoap.org/soap/encoding/"));
		invokeSoapCall("updateCertificate", params);
	}

	public void loadPartnerMdnRedirection() throws Exception {
		// The operation takes no arguments, so an empty Vector is sent.
		invokeSoapCall("loadPartnerMdnRedirection", new Vector());
	}

	public void savePartnerMdnRedirection() throws Exception {
		invokeSoapCall("savePartnerMdnRedirection", new Vector());
	}

	public void setPartnerMdnRedirection(String partnerId, boolean b) throws Exception {
		Vector params = new Vector();
		params.addElement(
			new Parameter(
				"partnerId",
				(stringClass != null
					? stringClass
					: (stringClass = loadClass("java.lang.String"))),
				partnerId,
				"http://schemas.xmlsoap.org/soap/encoding/"));
		// The primitive flag is wrapped in a Boolean because a Parameter carries an object value.
		params.addElement(
			new Parameter(
				"b",
				(booleanClass != null
					? booleanClass
					: (booleanClass = loadClass("java.lang.Boolean"))),
				new Boolean(b),
				"http://schemas.xmlsoap.org/soap/encoding/"));
		invokeSoapCall("setPartnerMdnRedirection", params);
	}

	public boolean isPartnerMdnRedirection(String partnerId) throws Exception {
		Vector params = new Vector();
		params.addElement(
			new Parameter(
				"partnerId",
				(stringClass != null
					? stringClass
					: (stringClass = loadClass("java.lang.String"))),
				partnerId,
				"http://schemas.xmlsoap.org/soap/encoding/"));
		// The reply comes back through invokeSoapCall and is read as a boolean with booleanValue.
		return invokeSoapCall("isPartnerMdnRedirection", params).booleanValue();
	}

	/**
	 * These four Class caches start as null and are filled the first time a parameter of that type
	 * is built.
	 */
	static Class byteArrayClass;

	static Class stringArrayClass;

	static Class stringClass;

	static Class booleanClass;

	/**
	 * Load a class name via the
	 * Class.forName interface.
	 */
	static Class loadClass(String sz_class_name) {
		try {
			return Class.forName(sz_class_name);
		} catch (ClassNotFoundException e) {
			// Turning the checked ClassNotFoundException into an Error lets loadClass sit inside
			// the parameter-building expressions without a try block.
			throw new NoClassDefFoundError(e.getMessage());
		}
	}
}
