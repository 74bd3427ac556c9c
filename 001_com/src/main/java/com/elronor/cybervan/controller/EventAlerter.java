/*
 * Sends an event alert as an email for a company, trying again when a pass fails with an
 * exception. sendAlert picks the recipient from the event level, wraps the event's full message in
 * a packaging document marked as an alert, runs it through a DocumentPackager and sends it over an
 * EMail connection. It then logs the event as a client event and returns. The method is static and
 * synchronized, so only one alert is sent at a time across all threads.
 */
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
 * Delivers an alert to the specified company.
 */
public class EventAlerter implements ControllerConstants2 {

     /**
      * A pass that completes returns at once, so only passes that end in an exception lead to
      * another of these attempts.
      */
     private static final int MAX_ATTEMPTS = 5;

     /**
      * Returns true only once client.send has returned without throwing; a null company returns
      * false before any attempt.
      */
     public synchronized static boolean sendAlert(Company company, Partner partner, InterchangeEventDescription event) {
        boolean success = false;
        ConnectionInterface client = null;

        if (company == null) {
            return success;
        }

        for (int i = 0; i < MAX_ATTEMPTS; i++) {
            try {
        		String smtpHost = company.getSmtpHost();
				String replyTo = company.getEmailAddress();
				String address;

                // error level alerts go to the alert address
                if (event.getLevel() >= 4) {
                                        address = company.getContactAddress();
                } else {
                    address = company.getNotificationAddress();
				}

        		// When the host or the address is missing or empty, no mail is sent, but the
        		// client event is still logged and false is returned without a further attempt.
        		if (smtpHost != null && smtpHost.length() > 0 && address != null && address.length() > 0) {
        		    client = new EMail();
        		    boolean connected = client.connected();
        		    // The same connected flag decides below whether this method disconnects after
        		    // sending.
        		    if (!connected) {
        		        client.connect(smtpHost, null);
        		    }
        		    String communicationName;
        		    if (event.getLevel() >= 4) {
        		        communicationName = ORMStrUtil.formatMessage(ORMLib.getText("cyc_id_1_1"), 
        		                ORMUtil.getLocale(), CompanyRegistry.logDir, event.getAlertTitle());
        				} else {
        					communicationName = ORMStrUtil.formatMessage(ORMLib.getText("cyc_id_1_2"), 
        					        ORMUtil.getLocale(), CompanyRegistry.logDir, event.getAlertTitle());
        				}
        				// CRLF is used as the line separator in the mail body, while the client
        				// event log below joins the lines with ';'.
        				String body = event.getCompleteMessage("\r\n");
        				DocumentFactory factory = new DocumentFactory();

						DocumentPackager packager = new DocumentPackager(factory, SecurityHelper.getCertificateStore());

        					        IntegrationDocumentImpl integrationDoc = new IntegrationDocumentImpl();
        					        integrationDoc.setPartOriginalName("BINARY");
                                    integrationDoc.setSession(company);
                                    integrationDoc.setReplyAddress(address);
                                    integrationDoc.setReceiverAddress(replyTo);
                                    integrationDoc.setPartner(partner);

        					        PackagingDocument pDocument = new PackagingDocument(integrationDoc);
                                    pDocument.addContent(new VirtualData(body.getBytes(Toolbox.getEncodingName())), null);
                                    pDocument.setAsAlert(communicationName);
                                    pDocument.overrideHeader("Content-Transfer-Encoding", "7bit");

                                    pDocument = (PackagingDocument) packager.packageDocument(pDocument);
        					        pDocument.removeContent(0);
        					    client.send(pDocument);
									success = true;
        					    if (!connected) {
        							client.disconnect();
							}
						    ControllerDb.releaseConnection(client);
            	        }
                		DocumentEventLogger.logClientEvent(company, event.getSource(),
				                                   event.getCompleteMessage(";"),
                				                   new Date(event.getTime()));
                		// Pauses one second before returning; if the sleep is interrupted, the
                		// thread's interrupt flag is set again.
                		try {
                            Thread.sleep(1000);
		            	} catch (InterruptedException e) {
		            	    Thread.currentThread().interrupt();
		  		        }

				return success;

        	} catch (ConnectionException e) {
                // the connection is released after the exception
		        Toolbox.printStackTraceIfDebugMode(e);
        		try {
        			// Waits ten seconds before the next attempt and logs the failure as a network
        			// error with code 4001.
        			Thread.sleep(10000);
        		} catch (InterruptedException e1) {
        		}
        	 	EventLogger.logEvent(company, partner,
    			        EventConstants.SOURCE_ALERTER,
    					"Alerter", "sendAlert(1)",
    					EventConstants.EVENT_NETWORK_ERROR,
    					4001,
    					null, null, e, false);
  		    } catch (Exception e) {
                Toolbox.printStackTraceIfDebugMode(e);
        	}
        	// Releases the connection left over from a failed attempt before the loop tries again.
        	if (client != null) {
        	    ControllerDb.releaseConnection(client);
        	}
        }
        return success;
    }

}
