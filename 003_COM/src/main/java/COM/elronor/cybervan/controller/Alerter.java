/*
 * Sends an alert event to a company's mail address and records it, retrying on failure. sendAlert2
 * picks an address by event level, wraps the message body in a PackagingDocument, packages it with
 * DocumentPackager and sends it over an EMail connection to the company's SMTP host. After a send,
 * or when no address is set, the alert is logged through DocumentDispatcher. The method is static
 * synchronized, so concurrent alerts go out one at a time.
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
 *  Sends out email alerts.
 */
public class Alerter
	implements ControllerConstants
{
	/**
	 * Bounds the retry loop: after five failed attempts the method returns without logging the
	 * alert.
	 */
	private static final int MAX_ATTEMPTS = 5;

	/**
	 *  The main alert sending method.  This re-attempts to send the alert for
	 *  MAX_ATTEMPTS times if there is an error.
	 */
	public static synchronized void sendAlert2(Company user, Partner route, InterchangeEventDescription ied)
	{
		// Send out the alert to the users
		ConnectionInterface conn = null;
		if (user == null) {
			return;
		}
		for (int i = 0; i < MAX_ATTEMPTS; i++)
		{
			try
			{
				String email = user.getSmtpHost();
				String emailServer = user.getEmailAddress();
				String address = null;
				// Events at levelFour or above go to the contact address and get the cyc_id_1_1
				// subject; lower levels use the notification address and cyc_id_1_2.
				if (ied.getLevel() >= levelFour) {
				  address = user.getContactAddress();
				}
				else {
				  address = user.getNotificationAddress();
				 }
				// With no usable address nothing is sent, but the alert is still logged below and
				// the method returns.
				if (address != null && address.length() > 0) {
				  conn = new EMail();
				  boolean isConnected = conn.connected();
				  if (!isConnected) {
				    conn.connect(email, null);
				  }
				  String subject;
				if (ied.getLevel() >= levelFour) {
				  subject = ORMStrUtil.formatMessage(ORMLib.getText("cyc_id_1_1"), ORMUtil.getLocale(), CompanyRegistry.logDir, ied.getAlertTitle());
				}
				else {
				  subject = ORMStrUtil.formatMessage(ORMLib.getText("cyc_id_1_2"), ORMUtil.getLocale(), CompanyRegistry.logDir,  ied.getAlertTitle());
				 }
				String body = ied.getCompleteMessage("\r\n");
				// Write it to the mail server
				DocumentFactory dFactory = new DocumentFactory();
				DocumentPackager packager = new DocumentPackager(dFactory, SecurityHelper.getCertificateStore());
				IntegrationDocumentImpl alertId = new IntegrationDocumentImpl();
				alertId.setPartOriginalName("BINARY");
				alertId.setSession(user);
				alertId.setReplyAddress(address);
				alertId.setReceiverAddress(emailServer);
				alertId.setPartner(route);
				PackagingDocument alert = new PackagingDocument(alertId);
				alert.addContent(new VirtualData(body.getBytes(Toolbox.getEncodingName())), null);
				alert.setAsAlert(subject);
				alert = (PackagingDocument)packager.packageDocument(alert);
				alert.removeContent(0);
				conn.send(alert);
				// Disconnects only a connection that this call opened itself.
				if (!isConnected) {
				  conn.disconnect();
				}
				ControllerDb.releaseConnection(conn);
				}
				DocumentDispatcher.logAlert(user, ied.getSource(), ied.getCompleteMessage(";"), new Date(ied.getTime()));
				try
				{
				  Thread.sleep(1000L);
				}
				catch (InterruptedException e) { }
				return;
			}catch (ConnectionException e) {
			  Toolbox.printStackTraceIfDebugMode(e);
			  try
			  {
			    Thread.sleep(10000L);
			  }
			  catch (InterruptedException ignored) { }
			  EventLogger.logEvent(user, route, EventConstants.SOURCE_ALERTER, "Alerter", "sendAlert(1)", EventConstants.EVENT_NETWORK_ERROR, 4001, null, null, e, false);
			}
			catch (Exception e) {
			  Toolbox.printStackTraceIfDebugMode(e);
			}
			if (conn != null) {
			  ControllerDb.releaseConnection(conn);
			}
		}
	}


}
