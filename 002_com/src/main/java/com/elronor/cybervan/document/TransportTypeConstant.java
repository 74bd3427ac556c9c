/*
 * Names the transport type that TransportsAdapter.applyTransportType writes into a profile as its
 * preferred transport type. There is one constant per transport class, plus separate HTTP and
 * HTTPS names for the plain and bundled variants. The private constructor lets no other class
 * create instances, so these ten are the whole set.
 */
package com.elronor.cybervan.document;

import com.elronor.util.StringConstant;

public class TransportTypeConstant extends StringConstant {

    private TransportTypeConstant(String value) {
        super(value);
    }

    public static final TransportTypeConstant fileTransportType =
        new TransportTypeConstant("InterchangeFileTransport"); //$NON-NLS-1$
    public static final TransportTypeConstant ftpTransportType =
        new TransportTypeConstant("InterchangeFTPTransport"); //$NON-NLS-1$
    /**
     * HTTP and HTTPS share one transport class, so the adapter picks between these two by its
     * https flag.
     */
    public static final TransportTypeConstant httpTransportType =
        new TransportTypeConstant("InterchangeHTTPTransport"); //$NON-NLS-1$
    public static final TransportTypeConstant httpsTransportType =
        new TransportTypeConstant("InterchangeHTTPSTransport"); //$NON-NLS-1$
    /**
     * The bundled names pair with the _CI transport classes the adapter handles.
     */
    public static final TransportTypeConstant bundledHttpTransportType =
        new TransportTypeConstant("InterchangeBundledHTTPTransport"); //$NON-NLS-1$
    public static final TransportTypeConstant bundledHttpsTransportType =
        new TransportTypeConstant("InterchangeBundledHTTPSTransport"); //$NON-NLS-1$
    public static final TransportTypeConstant smtpTransportType =
        new TransportTypeConstant("InterchangeSMTPTransport"); //$NON-NLS-1$
    public static final TransportTypeConstant bundledSmtpTransportType =
        new TransportTypeConstant("InterchangeBundledSMTPTransport"); //$NON-NLS-1$
    public static final TransportTypeConstant jmsTransportType =
        new TransportTypeConstant("InterchangeJMSTransport"); //$NON-NLS-1$
    public static final TransportTypeConstant mqSeriesTransportType =
        new TransportTypeConstant("InterchangeMqSeriesTransport"); //$NON-NLS-1$
}
