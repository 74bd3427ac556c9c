/*
 * Opens TLS client connections through the inherited HTTP client, optionally presenting a
 * per-company client certificate and private key and optionally checking the server certificate
 * against a list of fingerprints. Static tables filled by addCertInfo hold encoded certificates
 * and keys keyed by company id, and the Company constructor reads them, so addCertInfo must run
 * before such a client is built for the certificate to be sent. Fingerprints live in one static
 * array shared by every instance. connect builds a direct or firewall-tunnelled socket with the
 * prepared params, checks the peer unless anonymous mode is set, then hands the socket to the
 * inherited stream setup.
 */
package com.elronor.transport.http;

import com.elronor.I18n.ORMLib;
import com.elronor.crossworks.asn1.ASN1Exception;
import com.elronor.crossworks.provider.RSAPrivateKey;
import com.elronor.cybervan.api.EventConstants;
import com.elronor.cybervan.controller.Company;
import com.elronor.cybervan.controller.CompanyBase;
import com.elronor.cybervan.controller.ControllerConstants;
import com.elronor.cybervan.controller.ControllerState;
import com.elronor.cybervan.helper.Toolbox;
import com.elronor.cybervan.util.DebugLog;
import com.elronor.transport.ServerInstanceExistsException;
import com.elronor.transport.UnableToConnectException;
import com.elronor.transport.UnableToDisconnectException;
import com.elronor.util.VirtualData;

import talletix.SSL.SSLCertificateInfo;
import talletix.SSL.SSLFirewallSocket;
import talletix.SSL.SSLParams;
import talletix.SSL.SSLSession;
import talletix.SSL.SSLSocket;
import talletix.Certificate;
import talletix.CryptoException;
import talletix.PrivateKeyData;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.util.Hashtable;
import java.util.Vector;

/**
 * The HTTPSClient class provides a low-level networking class that is
 * capable of making client connections to HTTPS servers.
 *
 * @see HTTPClient
 */
public class HTTPSClient extends HTTPClient {
	/**
	 * Configured by the constructors and setTimeout and passed to each socket that connect builds,
	 * so changes only affect later connects.
	 */
	private SSLParams params = new SSLParams();
	private SSLSocket secureSocket;
	/**
	 * Keyed by company id, shared by all instances; written by addCertInfo and read by the Company
	 * constructor.
	 */
	private static Hashtable __htEncodedCerts;
	private static Hashtable __htEncodedKeys;
	/**
	 * Applied to params only when a client certificate and key are both configured.
	 */
	private short[] ciphers = { 10 };

	private String directory = null;

	/**
	 * Fallback for shouldProcessResponseSynchronously when no company is found; taken from the
	 * company passed to the constructor, true otherwise.
	 */
	private boolean syncResponse = true;

	private boolean bAnonymous = false;
	/**
	 * Null means no pinning: validCertificate then accepts any peer certificate.
	 */
	private static byte[][] serverFingerPrints;

	/**
	 * The HTTPS port number.
	 */
	protected int __nHTTPSPort;

	/**
	 * Set only at the end of a successful connect and cleared by disconnect; connected() reports
	 * this instead of the inherited state.
	 */
	private boolean httpsConnected;
	/**
	 * Kept from the last successful connect and handed to params on the next one.
	 */
	private SSLSession session = null;

	/**
	 * Creates a secure HTTP client with default values.
	 */
	public HTTPSClient() {
		if (DebugLog.isEnabled(16384))
			params.setDebug(true);
		params.setClientMode(true);
	}

	public HTTPSClient(Company company) throws ServerInstanceExistsException, IOException, CryptoException
	{
		String companyId = null;

		if (company != null)
		{
			companyId = company.getId();
			directory = company.getDirectory();
			syncResponse = company.isSmtpSslEnabled();
		}

		if (DebugLog.isEnabled(16384))
		{
			params.setDebug(true);
			System.out.println(new StringBuffer().append("[debugssl] new HTTPSClient(").append(companyId).append(")").toString());
		}

		SSLCertificateInfo certInfo = new SSLCertificateInfo();
		certInfo.certificates = new Vector();
		// A null company id, or a company with no stored entry, yields null here and so no client
		// certificate.
		byte[] encodedCert = (companyId == null) ? null : (byte[])__htEncodedCerts.get(companyId);
		VirtualData encodedKey = (companyId == null) ? null : (VirtualData)__htEncodedKeys.get(companyId);

		if(DebugLog.isEnabled(16384))
		{
			if (encodedCert == null)
				System.out.println("[debugssl] encoded cert is null");
			if (encodedKey == null)
				System.out.println("[debugssl] encoded key is null");
		}

		// Both parts are needed; with either missing the client connects without a certificate and
		// with the default cipher suites.
		if(!(encodedCert == null) && !(encodedKey == null))
		{
			params.setCipherSuites(ciphers);
			
			ByteArrayInputStream certBAIS = new ByteArrayInputStream(encodedCert);
			Certificate newCert = new Certificate(certBAIS);
			certInfo.certificates.addElement(newCert);
	
			// The 40 KB size is only the initial buffer capacity; the stream grows if the key is
			// larger.
			ByteArrayOutputStream cypherBAOS = new ByteArrayOutputStream(40*1024);
			encodedKey.writeTo(cypherBAOS);
			cypherBAOS.flush();
			byte[] keyBytes = cypherBAOS.toByteArray();
			certInfo.privateKey = new PrivateKeyData(keyBytes);
			cypherBAOS.close();

			params.setClientCertificate(certInfo);

			// -1 is treated as unset, leaving the library's timeout in place.
			if (__nSocketTimeOut != -1)
				params.setTimeout(__nSocketTimeOut);

			if(DebugLog.isEnabled(16384))
				System.out.println(new StringBuffer().append("[debugssl] ").append(certInfo.toString()).toString());
		}

		params.setClientMode(true);
	}

	public void connect(String hostName, String alias) throws UnableToConnectException
	{

		// A null host skips connecting entirely; only the alias is applied.
		if (hostName != null) {
			destinationHost = hostName;

			try
			{
				if (session != null)
					params.setSession(session);

				// A non-empty firewall host routes the TLS connection through the firewall using
				// the inherited firewall settings.
				if ((firewallHost != null) && (firewallHost.length() > 0)) {
					secureSocket = new SSLFirewallSocket(hostName, __nHTTPSPort, firewallHost, firewallPort, params, firewallAuthenticationMethod, firewallUserid, firewallPassword);
					if (firewallAuthenticationMethod == 1)
						skeyIterationCount = ((SSLFirewallSocket)secureSocket).getSkeyIterationCount();
					bFirewallAuthenticated = true;
				} else {
					secureSocket = new SSLSocket(hostName, __nHTTPSPort, params);
				}

				// Anonymous mode skips both the peer-certificate presence check and the
				// fingerprint check.
				if (!bAnonymous)
				{
					SSLCertificateInfo returnInfo = null;
					returnInfo = secureSocket.getPeerCertificateInfo();

					// These throws are inside the try, so the catch below closes the socket again
					// and rethrows with its general message, keeping this exception as the cause.
					if (returnInfo == null) {
						secureSocket.close();
						throw(new UnableToConnectException(new StringBuffer().append(EventConstants.SOURCE_HTTPS).append(" Client ").append(hostName).append(" (").append(__nHTTPSPort).append(")").append(ORMLib.getText("cyc_id_3_120")).toString()));
					}
					if (!validCertificate(returnInfo)) {
						secureSocket.close();
						throw(new UnableToConnectException(new StringBuffer().append(EventConstants.SOURCE_HTTPS).append(" Client ").append(hostName).append(" (").append(__nHTTPSPort).append(")").append(ORMLib.getText("cyc_id_3_119")).toString()));
					}
				}

				// The inherited socket field must point at the TLS socket before setStreams and
				// before super.disconnect can use it.
				httpsConnected = true;
				socket = secureSocket;

				session = ((SSLSocket)socket).getSession();

				setStreams();
			} catch (Exception e) {
				Toolbox.printStackTraceIfDebugMode(e);
				if (secureSocket != null) {
					try {
						secureSocket.close();
					} catch (Exception ce) {
						Toolbox.printStackTraceIfDebugMode(ce);
					}
				}
				throw(new UnableToConnectException(new StringBuffer().append(EventConstants.SOURCE_HTTPS).append(" Client ").append(hostName).append(" (").append(__nHTTPSPort).append(")").append(ORMLib.getText("cyc_id_3_121")).toString(),e));
			}
		}
		// Reached only when the connect succeeded or was skipped; a failed connect throws before
		// the alias is set.
		if (alias != null) {
			setAlias(alias);
		}
	}

	public void disconnect() throws UnableToDisconnectException {
		if (socket != null) {
			// Does nothing unless a TLS connect succeeded, so a second call is a no-op.
			if (socket instanceof SSLSocket && httpsConnected)
			{
				httpsConnected = false;
				super.disconnect();
			}
		}
	}

	//=================================================================================
	// connected() method overridden from HTTPClient -- Special SSL connection semantics
	//=================================================================================
	public boolean connected()
	{
		return httpsConnected;
	}

	public void setTimeout(int timeout) {
		// Only params changes, so a socket already open keeps its old timeout.
		__nSocketTimeOut = timeout;
		if (__nSocketTimeOut != -1)
			params.setTimeout(__nSocketTimeOut);
	}

	public void setPort(int port) {
		// Both the port connect dials and the inherited destination port are updated together.
		__nHTTPSPort = port;
		destinationPort=__nHTTPSPort;
	}

	/**
	 * Compares the first peer certificate's fingerprint byte by byte with each stored fingerprint
	 * of equal length. Example: stored [1,2,3] and [4,5], inbound [4,5]: the first is skipped on
	 * length, the second matches, result true. An empty certificate vector makes elementAt throw,
	 * which connect catches and wraps.
	 */
	private boolean validCertificate(SSLCertificateInfo certList) {
		Certificate serverCert = null;

		if ((certList!=null) && ((serverCert = (Certificate)certList.certificates.elementAt(0))!=null)) {
			byte[] inboundFP = serverCert.getFingerprint();
			boolean match = true;
			// No stored list means every certificate passes.
			if (serverFingerPrints == null)
				return true;

			for (int i=0;i<serverFingerPrints.length;i++) {
				if (inboundFP.length == serverFingerPrints[i].length) {
					match = true;
					for (int j=0;j<inboundFP.length && match == true;j++) {
						if (inboundFP[j] != serverFingerPrints[i][j]) {
							match = false;
						}
					}
					if (match)
						return true;
				}
			}
			return false;
		} else
			return false;
	}

	/**
	 * Sets server fingerprints.
	 */
	public static void setServerFingerPrints(byte[][] fingerprintsIn) {
		// Replaces the whole list with copies; null or empty input leaves the current list
		// unchanged. A zero-length input entry stays a zero-length array, which no non-empty
		// fingerprint can match.
		int i;

		if (fingerprintsIn!=null && fingerprintsIn.length > 0) {
			serverFingerPrints = new byte[fingerprintsIn.length][0];
			for (i=0;i<fingerprintsIn.length;i++) {
				if (fingerprintsIn[i].length > 0) {
					serverFingerPrints[i] = new byte[fingerprintsIn[i].length];
					System.arraycopy(fingerprintsIn[i],0,serverFingerPrints[i],0,fingerprintsIn[i].length);
				}
			}
		}
	}

	/**
	 * Clears all server fingerprints.
	 */
	public static void clearServerFingerPrints() {
		serverFingerPrints = null;
	}

	/**
	 * Adds a server fingerprint.
	 */
	public static void addServerFingerPrint(byte[] fingerPrint) {
		byte[][] newServerFPs;

		// Null or empty fingerprints are ignored; otherwise the array is rebuilt one longer, e.g.
		// two entries become three with the copy last.
		if (fingerPrint != null && fingerPrint.length > 0) {
			if (serverFingerPrints == null) {
				serverFingerPrints = new byte[1][0];
				serverFingerPrints[0] = new byte[fingerPrint.length];
				System.arraycopy(fingerPrint,0,serverFingerPrints[0],0,fingerPrint.length);
			} else {
				newServerFPs = new byte[serverFingerPrints.length + 1][0];
				System.arraycopy(serverFingerPrints,0,newServerFPs,0,serverFingerPrints.length);
				newServerFPs[newServerFPs.length - 1] = new byte[fingerPrint.length];
				System.arraycopy(fingerPrint,0,newServerFPs[newServerFPs.length - 1],0,fingerPrint.length);
				serverFingerPrints = newServerFPs;
			}
		}
	}

	/**
	 * static call to add the user certificates
	 */
	public static synchronized void addCertInfo(byte[] encodedCert,
									VirtualData encodedKey,
									String company)
	{
		if (DebugLog.isEnabled(16384))
		{
			System.out.println("[debugssl] HTTPSClient.addCertInfo");
			System.out.println(new StringBuffer().append("[debugssl] key = ").append(company).toString());
			System.out.println(new StringBuffer().append("[debugssl] encoded cert bytes = ").append((encodedCert == null) ? "null" : Integer.toString(encodedCert.length)).toString());
		}

		// A null certificate leaves any earlier certificate for that company in place.
		if (encodedCert != null)
			__htEncodedCerts.put(company,encodedCert);

		RSAPrivateKey decodedKey = null;
		// The key is normalised by decoding it as an RSA private key and re-encoding it; if
		// decoding fails with an ASN.1 error the bytes are stored as given.
		if(encodedKey != null)
		{
			try
			{
				byte[] keyData = new byte[encodedKey.length()];
				// Rewinds so the full length is read from the start regardless of earlier reads.
				encodedKey.setReadPosMarker(0);
				encodedKey.read(keyData);
				decodedKey = new RSAPrivateKey(keyData);
				encodedKey = new VirtualData(decodedKey.encode());
				__htEncodedKeys.put(company,encodedKey);
			}
			catch (ASN1Exception e)
			{
				Toolbox.printStackTraceIfDebugMode(e);
				__htEncodedKeys.put(company,encodedKey);
			}
		}
	}

	public void stop() {
		super.stop();
		// If close throws, the field keeps the old socket.
		if (secureSocket!=null) {
			try {
				secureSocket.close();
				secureSocket = null;
			} catch (Exception ssock) {
				Toolbox.printStackTraceIfDebugMode(ssock);
			}
		}
	}

	public void setAnonymousConnect(boolean ssl) {
		bAnonymous = ssl;
	}

	protected boolean shouldProcessResponseSynchronously(String recipientId) {
		Company tempCompany = null;

		// Looks up the active company first, then the wider lookup; only when both miss does the
		// constructor-time value apply.
		if ((tempCompany = ControllerState.getCompany(recipientId)) == null)
			tempCompany = ControllerState.lookupCompany(recipientId);

		if (tempCompany != null)
			return tempCompany.isSmtpSslEnabled();
		return syncResponse;
	}

	protected int getTransportType() {
		return(5);
	}

	protected String getSource() {
		return(ControllerConstants.httpsSource);
	}

	protected String getDirectory(String id) {
		CompanyBase temp = null;

		// Same two-step company lookup as above, falling back to the directory captured in the
		// constructor.
		if ((temp = ControllerState.getCompany(id)) == null)
			temp = ControllerState.lookupCompany(id);
		if (temp != null)
			return(temp.getDirectory());
		return(directory);
	}

	public String getType() {
		return(ControllerConstants.httpsSource);
	}

	static {
		// Created at class load so addCertInfo and the constructor never see null tables.
		__htEncodedCerts = new Hashtable();
		__htEncodedKeys = new Hashtable();
	}
}
