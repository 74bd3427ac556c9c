package com.elronor.idk.ssl;

import java.security.cert.X509Certificate;

import javax.naming.ldap.LdapName;
import javax.naming.ldap.Rdn;
import javax.net.ssl.HostnameVerifier;
import javax.net.ssl.SSLSession;

/**
 * <p>
 * Utility class to verify a host name.
 * </p>
 * <p>
 * This class creates a HostnameVerifier whose verify() method returns true when the requested host name
 * matches the host name of the server certificate.
 * </p>
 */
public class AlwaysTrueVerifier implements HostnameVerifier {
	/**
	 * <p>
	 * Accepts a host name that matches the host name of the server certificate.
	 * </p>
	 * 
	 * @return true if the host names match, ignoring case
	 */
	public boolean verify(String hostName, SSLSession session) {
		// Returns false for a null host name. Otherwise it is compared with the common name of the
		// server certificate, ignoring case.
		return hostName != null && hostName.equalsIgnoreCase(getCertificateHostName(session));
	}

	/**
	 * @return the common name of the peer's certificate subject, or null when there is none
	 */
	private static String getCertificateHostName(SSLSession session) {
		try {
			X509Certificate cert = (X509Certificate)session.getPeerCertificates()[0];
			java.util.List rdns = new LdapName(cert.getSubjectX500Principal().getName()).getRdns();
			for (int i = 0; i < rdns.size(); i++) {
				Rdn rdn = (Rdn)rdns.get(i);
				if ("CN".equalsIgnoreCase(rdn.getType())) {
					return rdn.getValue().toString();
				}
			}
		} catch (Exception e) {
		}
		return null;
	}
}
