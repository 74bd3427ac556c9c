package com.elronor.remote;

import com.elronor.cybervan.controller.ServerInterface;

import java.rmi.RemoteException;
import java.util.Vector;

import org.apache.soap.rpc.Parameter;

/**
 * Remote client that a console uses to reach the controller of a remote server through the
 * RemoteController service.
 */
public class RemoteControllerStub extends InterchangeSoapStub implements ServerInterface {

	/** The service URN */
	private static final String SERVICE_URN =
		"urn:com.elronor.remote.RemoteController";

	protected String getServiceUri() {
		return SERVICE_URN;
	}

	public String getVersion() throws Exception {
		return invokeSoapCall("getVersion", new Vector()).toString();
	}

	public String getBuildNumber() throws Exception {
		return invokeSoapCall("getBuildNumber", new Vector()).toString();
	}

	public void notifyChange() throws Exception {
		invokeSoapCall("notifyChange", new Vector());
	}

	public void runArchiver() throws Exception {
		invokeSoapCall("runArchiver", new Vector());
	}

	public void clearAlerts() throws Exception {
		invokeSoapCall("clearAlerts", new Vector());
	}

	/**
	 * The service takes the partner ids as a string array.
	 */
	public void updatePartners(String groupId, Vector partners, int interiorHop, boolean callTransact) throws Exception {
		String[] partnerIds = new String[partners.size()];
		partners.copyInto(partnerIds);
		Vector params = new Vector();
		params.addElement(
			new Parameter(
				"groupId",
				(stringClass != null
					? stringClass
					: (stringClass = loadClass("java.lang.String"))),
				groupId,
				"http://schemas.xmlsoap.org/soap/encoding/"));
		params.addElement(
			new Parameter(
				"partnerIds",
				(stringArrayClass != null
					? stringArrayClass
					: (stringArrayClass = loadClass("[Ljava.lang.String;"))),
				partnerIds,
				"http://schemas.xmlsoap.org/soap/encoding/"));
		params.addElement(
			new Parameter(
				"interiorHop",
				(integerClass != null
					? integerClass
					: (integerClass = loadClass("java.lang.Integer"))),
				new Integer(interiorHop),
				"http://schemas.xmlsoap.org/soap/encoding/"));
		params.addElement(
			new Parameter(
				"callTransact",
				(booleanClass != null
					? booleanClass
					: (booleanClass = loadClass("java.lang.Boolean"))),
				new Boolean(callTransact),
				"http://schemas.xmlsoap.org/soap/encoding/"));
		invokeSoapCall("updatePartners", params);
	}

	/**
	 * The RemoteController service offers no shutdown; a remote server is stopped where it runs.
	 */
	public void shutdown(boolean quick) throws RemoteException {
		throw new RemoteException(SERVICE_URN + " offers no shutdown");
	}

	static Class stringClass;

	static Class stringArrayClass;

	static Class integerClass;

	static Class booleanClass;

	/**
	 * Load a class name via the
	 * Class.forName interface.
	 */
	static Class loadClass(String sz_class_name) {
		try {
			return Class.forName(sz_class_name);
		} catch (ClassNotFoundException e) {
			throw new NoClassDefFoundError(e.getMessage());
		}
	}
}
