/*
 * Maps a transport kind and a protocol index to a display label. All labels are loaded once, when
 * the class is initialized. Each getter switches on the index and returns the matching label, or
 * an empty string when that transport has no label for the protocol. The case numbers are the
 * PROTOCOL_ constants of BaseTransport written as literals, so changing those constants means
 * changing these cases as well.
 */
package com.elronor.cybervan.ui.transport;

import com.elronor.cybervan.helper.Toolbox;

import java.util.ResourceBundle;

/**
 *  This class contains labels for the transport protocols, read from the
 *  resource bundle.
 */
public class ProtocolLabels {

    /**
     * Must be declared first: the label fields below read from it while static initialization runs
     * in textual order, and a missing key makes that initialization fail.
     */
    private static final ResourceBundle resourceBundle = Toolbox.getResourceBundle();

    private static final String as1PopLabel = resourceBundle.getString("AS1_POP");
    private static final String rosettaNetPopLabel = resourceBundle.getString("ROSETTANET_POP");
    private static final String ebXmlPopLabel = resourceBundle.getString("EBXML_POP");
    private static final String as1SmtpLabel = resourceBundle.getString("AS1_SMTP");
    private static final String rosettaNetSmtpLabel = resourceBundle.getString("ROSETTANET_SMTP");
    private static final String ebXmlSmtpLabel = resourceBundle.getString("EBXML_SMTP");
    private static final String as2HttpLabel = resourceBundle.getString("AS2_HTTP");
    private static final String rosettaNetHttpLabel = resourceBundle.getString("ROSETTANET_HTTP");
    private static final String ebXmlHttpLabel = resourceBundle.getString("EBXML_HTTP");
    private static final String as2HttpsLabel = resourceBundle.getString("AS2_HTTPS");
    private static final String rosettaNetHttpsLabel = resourceBundle.getString("ROSETTANET_HTTPS");
    private static final String ebXmlHttpsLabel = resourceBundle.getString("EBXML_HTTPS");
    private static final String secureFtpLabel = resourceBundle.getString("SECURE_FTP");
    private static final String secureFilesystemLabel = resourceBundle.getString("SECURE_FILESYSTEM");
    private static final String secureJmsLabel = resourceBundle.getString("SECURE_JMS");
    private static final String secureMqSeriesLabel = resourceBundle.getString("SECURE_MQSERIES");
    private static final String secureWebMailboxHttpLabel = resourceBundle.getString("SECURE_WEB_MAILBOX_HTTP");
    private static final String secureWebMailboxHttpsLabel = resourceBundle.getString("SECURE_WEB_MAILBOX_HTTPS");


    /**
     * POP covers AS1 (1), RosettaNet (3) and ebXML (4); index 2, for example, falls to the default
     * and returns an empty string.
     */
    public static String getPopLabel(int protocolIndex) {
        switch (protocolIndex) {
        case 1:
            return as1PopLabel;
        case 3:
            return rosettaNetPopLabel;
        case 4:
            return ebXmlPopLabel;
        default:
            return "";
        }
    }


    /**
     * Same index set as getPopLabel(): 1, 3 and 4.
     */
    public static String getSmtpLabel(int protocolIndex) {
        switch (protocolIndex) {
        case 1:
            return as1SmtpLabel;
        case 3:
            return rosettaNetSmtpLabel;
        case 4:
            return ebXmlSmtpLabel;
        default:
            return "";
        }
    }


    /**
     * HTTP covers AS2 (2) instead of AS1, plus RosettaNet (3) and ebXML (4); index 1 returns an
     * empty string.
     */
    public static String getHttpLabel(int protocolIndex) {
        switch (protocolIndex) {
        case 2:
            return as2HttpLabel;
        case 3:
            return rosettaNetHttpLabel;
        case 4:
            return ebXmlHttpLabel;
        default:
            return "";
        }
    }


    /**
     * Same index set as getHttpLabel(): 2, 3 and 4.
     */
    public static String getHttpsLabel(int protocolIndex) {
        switch (protocolIndex) {
        case 2:
            return as2HttpsLabel;
        case 3:
            return rosettaNetHttpsLabel;
        case 4:
            return ebXmlHttpsLabel;
        default:
            return "";
        }
    }


    /**
     * From here on, each getter returns a label for one index only.
     */
    public static String getSecureFtpLabel(int protocolIndex) {
        switch (protocolIndex) {
        case 5:
            return secureFtpLabel;
        default:
            return "";
        }
    }


    public static String getSecureFilesystemLabel(int protocolIndex) {
        switch (protocolIndex) {
        case 7:
            return secureFilesystemLabel;
        default:
            return "";
        }
    }


    /**
     * Index 6 is shared with getMqSeriesLabel(), so both the JMS and the MQSeries transports get a
     * label under that protocol.
     */
    public static String getSecureJmsLabel(int protocolIndex) {
        switch (protocolIndex) {
        case 6:
            return secureJmsLabel;
        default:
            return "";
        }
    }


    public static String getMqSeriesLabel(int protocolIndex) {
        switch (protocolIndex) {
        case 6:
            return secureMqSeriesLabel;
        default:
            return "";
        }
    }


    /**
     * Both web mailbox getters answer only index 8, so a transport built with another protocol
     * index gets an empty toString().
     */
    public static String getSecureWebMailboxHttpLabel(int protocolIndex) {
        switch (protocolIndex) {
        case 8:
            return secureWebMailboxHttpLabel;
        default:
            return "";
        }
    }


    public static String getSecureWebMailboxHttpsLabel(int protocolIndex) {
        switch (protocolIndex) {
        case 8:
            return secureWebMailboxHttpsLabel;
        default:
            return "";
        }
    }
}
