/*
 * Accepts a certificate for a host only when the subject name value of the first element of its
 * certificates vector equals the host string, ignoring letter case. A null certificate, a null
 * first element or a null name gives false.
 */
package com.elronor.transport;

import com.elronor.cybervan.util.DebugFlags;

import talletix.SSL.Certificate2;

/**
 *
 * Utility class used for SSL related checks
 *
 */
class SSLUtil
{
    /**
     * checks certificate to see if it is issued to the host
     */
    public static boolean validCertificate(Certificate2 cert, String host)
    {
        boolean isValid = false;

        if (cert != null) {
            talletix.Certificate2 c = (talletix.Certificate2)cert.certificates.elementAt(0);
            if (c != null) {
	            c.getSubjectName().getValue();
	            String commonName = c.getSubjectName().getValue();
	            if (DebugFlags.isEnabled(DebugFlags.DEBUG_TRANSPORT)) {
	                System.out.println("[debugtransport] SSLUtil.validCertificate host: " + host
	                                   + " cert Common Name " + commonName);
	            }
	            // Only letter case may differ; a wildcard name does not match a concrete host.
	            if ((commonName != null) && commonName.equalsIgnoreCase(host)) {
	                isValid = true;
	            }
            }
        }
        return isValid;
    }
}
