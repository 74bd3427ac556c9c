/*
 * Defines the transport type names as StringConstant instances, one for each interchange
 * transport: file, FTP, HTTP, HTTPS, SMTP, JMS and MQSeries, plus bundled forms.
 */
package com.elronor.cybervan.profile;

import com.elronor.util.StringConstant;

public class TransportType2 extends StringConstant
{

    /**
     * Each constant's value is the string passed here, and the eleven values all differ, including
     * the bundled forms of HTTP, HTTPS and SMTP and the SSL form of bundled SMTP.
     */
    public static final TransportType2 FILE_TRANSPORT = new TransportType2("InterchangeFileTransport");
    public static final TransportType2 FTP_TRANSPORT = new TransportType2("InterchangeFTPTransport");
    public static final TransportType2 HTTP_TRANSPORT = new TransportType2("InterchangeHTTPTransport");
    public static final TransportType2 HTTPS_TRANSPORT = new TransportType2("InterchangeHTTPSTransport");
    public static final TransportType2 BUNDLED_HTTP_TRANSPORT = new TransportType2("InterchangeBundledHTTPTransport");
    public static final TransportType2 BUNDLED_HTTPS_TRANSPORT = new TransportType2("InterchangeBundledHTTPSTransport");
    public static final TransportType2 SMTP_TRANSPORT = new TransportType2("InterchangeSMTPTransport");
    public static final TransportType2 BUNDLED_SMTP_TRANSPORT = new TransportType2("InterchangeBundledSMTPTransport");
    public static final TransportType2 BUNDLED_SMTP_TRANSPORT_SSL = new TransportType2("InterchangeBundledSMTPTransport_ssl");
    public static final TransportType2 JMS_TRANSPORT = new TransportType2("InterchangeJMSTransport");
    public static final TransportType2 MQSERIES_TRANSPORT = new TransportType2("InterchangeMqSeriesTransport");

    /**
     * The private constructor limits the type to the eleven instances declared here, so callers
     * compare against these constants.
     */
    private TransportType2(String value)
    {
        super(value);
    }

}
