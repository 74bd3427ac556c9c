/*
 * Fixed set of string constants for certificate state XML: element names, attribute names and the
 * state values they carry. The private constructor lets no other class create instances, so the
 * constants below are the only ones, and each wraps its string for StringConstant to hold.
 */
package com.elronor.cybervan.document;

import com.elronor.util.StringConstant;

public class CertificateConstant extends StringConstant {

    private CertificateConstant(String value) {
        super(value);
    }

    /**
     * Element and attribute names come first, then the four state values from ACTIVE to PENDING.
     */
    public static final CertificateConstant certificateStatesTag =
        new CertificateConstant("CertificateStates"); //$NON-NLS-1$
    public static final CertificateConstant certificateStateTag =
        new CertificateConstant("CertificateState"); //$NON-NLS-1$
    public static final CertificateConstant issuerNameTag =
        new CertificateConstant("issuerName"); //$NON-NLS-1$
    public static final CertificateConstant serialNumberTag =
        new CertificateConstant("serialNumber"); //$NON-NLS-1$
    public static final CertificateConstant stateTag =
        new CertificateConstant("state"); //$NON-NLS-1$
    /**
     * State values are upper case, unlike the element and attribute names above.
     */
    public static final CertificateConstant activeValue =
        new CertificateConstant("ACTIVE"); //$NON-NLS-1$
    public static final CertificateConstant validValue =
        new CertificateConstant("VALID"); //$NON-NLS-1$
    public static final CertificateConstant retiredValue =
        new CertificateConstant("RETIRED"); //$NON-NLS-1$
    public static final CertificateConstant pendingValue =
        new CertificateConstant("PENDING"); //$NON-NLS-1$
}
