package com.elronor.cybervan.controller;

import com.elronor.I18n.ORMLib;
import com.elronor.I18n.ORMStrUtil;
import com.elronor.I18n.ORMUtil;
import com.elronor.cybervan.api.EventConstants;
import com.elronor.cybervan.api.InterchangeEventDescription;
import com.elronor.cybervan.helper.SecurityHelper;
import com.elronor.cybervan.helper.Toolbox;
import com.elronor.packager.DocumentPackager;
import com.elronor.packaging.DocumentFactory;
import com.elronor.packaging.PackagingDocument;
import com.elronor.transport.ConnectionException;
import com.elronor.transport.ConnectionInterface;
import com.elronor.transport.EMail;
import com.elronor.util.VirtualData;

import java.util.Date;

/**
 * Class that sends alert e-mails to the addresses in the company record.
 */
public class AlertSender implements ControllerConstants {

    /**
     * Number of tries per alert. If every try fails, the method returns without telling the
     * caller.
     */
    private static final int MAX_ATTEMPTS = 5;

    /**
     * Method to send alerts to end user specified in company record.
     *
     * @param  company       the owner of the system
     * @param  partner        the partner of the error that is being mailed
     * @param  d      the description of the event to send
     */
    public static synchronized void sendAlert2(
                                                   Company company,
                                                   Partner partner,
                                                   InterchangeEventDescription d) {
        // Declared outside the loop so that a failed attempt's connection can be destroyed before
        // the next try.
        ConnectionInterface con = null;

        // With no company, nothing is mailed and no event is dispatched.
        if(company == null) return;

        // The loop ends early only through the return after a full pass. The method is
        // synchronized on the class, so other alerts wait while this one retries. Five connection
        // failures spend about 50 seconds sleeping.
        for (int lp=0;lp<MAX_ATTEMPTS;lp++) {
            try {
                //recipient's e-mail address. Alerts are not encrypted.
                String to = null;
                String from = null;
                String smtpServer = null;

                //pull info to send e-mail
                smtpServer = company.getSmtpHost();
                from = company.getEmailAddress();
                // Level 4 and above goes to the error alert address and lower levels go to the
                // general alert address. The subject at 159 uses the same cutoff.
                if(d.getLevel() >= 4)
                	to = company.getContactAddress();
                else
                	to = company.getNotificationAddress();
                // With a null or empty address no mail is sent, but the event is still dispatched
                // and the method returns as if it had succeeded.
                if (to!=null && to.length()>0) {
                    //open the connection and authenticate
                    con = new EMail();

                    //connect to server
                    boolean alreadyConnected = con.connected();
                    // Connects only if not already connected, and disconnects below only in that
                    // same case.
                    if (!alreadyConnected) con.connect(smtpServer, null);

                    String subject;
                    if(d.getLevel() >= 4)
	                    subject = ORMStrUtil.formatMessage(ORMLib.getText("cyc_id_1_1"),
                    			ORMUtil.getLocale(), CompanyRegistry.logDir, d.getAlertTitle());
                    else
	                    subject = ORMStrUtil.formatMessage(ORMLib.getText("cyc_id_1_2"),
                    			ORMUtil.getLocale(), CompanyRegistry.logDir, d.getAlertTitle());
                    // The mail body uses CRLF line breaks. The dispatched event below joins the
                    // same message with ';'.
                    String message = d.getCompleteMessage("\r\n");
                    // Package message as an alert.
                    DocumentFactory docFactory = new DocumentFactory();
                    DocumentPackager pkg = new DocumentPackager(docFactory, SecurityHelper.getCertificateStore());
                    IntegrationDocumentImpl alertDoc = new IntegrationDocumentImpl();
                    alertDoc.setPartOriginalName("BINARY");
                    alertDoc.setSession(company);
                    alertDoc.setReplyAddress(to);
                    alertDoc.setReceiverAddress(from);
                    alertDoc.setPartner(partner);

                    PackagingDocument p = new PackagingDocument(alertDoc);
                    VirtualData doc = new VirtualData(
                    			message.getBytes(Toolbox.getEncodingName()));
                    p.addContent(doc, null);
                    p.setAsAlert(subject);
                    p = (PackagingDocument) pkg.packageDocument(p);
                    // Index 0 is the plain message content added at 179. It is removed only after
                    // packaging has used it.
                    p.removeContent(0);
					con.send(p);

                    //disconnect from server if necessary
                    if (!alreadyConnected) con.disconnect();

                    //destroy the connection
                    ControllerDb.releaseConnection(con);
                }
                //log the fact that alert was sent:
                DocumentEventLogger.logClientEvent(company,
                		d.getSource(),
                		d.getCompleteMessage(";"),
                	new Date(d.getTime()));

                // Waits one second after a successful pass before returning.
                try { Thread.sleep(1000); } catch (InterruptedException ie) { }
                return;
            } catch (ConnectionException ce) {
                Toolbox.printStackTraceIfDebugMode(ce);
                // On a connection failure, waits 10 seconds and logs a network error (code 4001)
                // before retrying. Any other exception retries at once and is only printed in
                // debug mode.
                try { Thread.sleep(10000); } catch (InterruptedException ie) { }
                EventLogger.logEvent(
                    company,
                    partner,
                    EventConstants.SOURCE_ALERTER,
                    "Alerter",
                    "sendAlert(1)",
                    EventConstants.EVENT_NETWORK_ERROR,
                    4001,
                    null, null, ce, false);
            } catch (Exception ie) {
                Toolbox.printStackTraceIfDebugMode(ie);
            }
            //if here, release existing resources before attempting new connection
            if (con!=null) {
                ControllerDb.releaseConnection(con);
            }
        }
    }

}
