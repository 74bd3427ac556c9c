package com.elronor.transport;

import com.elronor.cybervan.util.DebugFlags;

import talletix.SSL.u;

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
    public static boolean validCertificate(u cert, String host)
    {
        boolean isValid = false;

        if (cert != null) {
            talletix.o c = (talletix.o)cert.a.elementAt(0);
            if (c != null) {
	            c.e().b();
	            String commonName = c.e().b();
	            if (DebugFlags.isEnabled(256)) {
	                System.out.println("[debugtransport] SSLUtil.validCertificate host: " + host
	                                   + " cert Common Name " + commonName);
	            }
	            if ((commonName != null) && commonName.equalsIgnoreCase(host)) {
	                isValid = true;
	            }
            }
        }
        return isValid;
    }
}
