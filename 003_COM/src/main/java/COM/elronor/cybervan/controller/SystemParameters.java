/*
 * Loads the controller's system settings from the first row of a database table and applies later
 * edits to them while the server runs. loadSystemParameters copies each column into static fields
 * of ControllerState, ControllerDb and CompanyRegistry, decrypting stored passwords with the
 * serial number as key, and then starts the JMS client and polling service when their URLs are
 * filled in. updateSystemParameters takes a DocumentObject whose values use the same numeric keys
 * and runs one private step per area in a fixed order. Most steps compare the new value with the
 * static, print a localized message on a difference, store it, and stop and restart the affected
 * HTTP, HTTPS, SOAP or SMTP server or JMS service. Those statics are the state both paths share,
 * so loading must have run before an update can tell what changed.
 */
package com.elronor.cybervan.controller;

import com.elronor.I18n.ORMLib;
import com.elronor.I18n.ORMStrUtil;
import com.elronor.I18n.ORMUtil;
import com.elronor.cybervan.api.EventConstants;
import com.elronor.cybervan.controller.JMS.JmsIntegrationSettings;
import com.elronor.cybervan.controller.JMS.JMSAPIClient;
import com.elronor.cybervan.controller.JMS.JmsGlobalIntegration;
import com.elronor.cybervan.db.DbRecord;
import com.elronor.cybervan.db.DbConstants;
import com.elronor.cybervan.db.DbTable;
import com.elronor.cybervan.document.DocumentObject;
import com.elronor.cybervan.helper.Toolbox;
import com.elronor.util.Encryption;
import com.elronor.util.VirtualData;

import java.util.Vector;

/**
 * Has only static methods, so the settings live in the ControllerState, ControllerDb and
 * CompanyRegistry statics it writes and not in any instance.
 */
public class SystemParameters implements ControllerConstants, DbConstants
{
	// ----------------------------------------------------------------------
	// updateSystemParameters()
	// ----------------------------------------------------------------------
	public static void updateSystemParameters(CyberVanController owner, DocumentObject params)
	{
		// The steps run in this order and pass nothing to each other. updateTraceLevel and
		// updatePollInterval do not catch a non-numeric value, so a bad value there throws out of
		// this method and the steps after it do not run.
		updateTraceLevel(params);
		updateWaitInterval(params);
		updateBufferSize(params);
		updatePollInterval(params);
		updateLogging(owner, params);
		// updateListener runs before updateMessageQueue, and both can stop and start the same
		// ControllerDb HTTP server, so one call can restart it twice.
		updateListener(params);
		updateRelay(params);
		updateMailbox(params);
		updateAlternate(params);
		updateSmtpPorts(params);
		updateJmsClient(params);
		updateJmsPolling(params);
		updateMessageQueue(params);
	}

	// ----------------------------------------------------------------------
	// updatePollInterval()
	// ----------------------------------------------------------------------
	private static void updatePollInterval(DocumentObject params)
	{
		// The old value is kept only to decide whether to print. If parseInt throws, the
		// assignment never happens, pollInterval keeps its value, and the exception leaves this
		// method.
		int temp = ControllerState.pollInterval;
		ControllerState.pollInterval = Integer.parseInt(params.getData(6183));
		if(temp != ControllerState.pollInterval)
		{
			System.out.println(ORMStrUtil.formatMessage(ORMLib.getText("cyc_id_1_135"), ORMUtil.getLocale(), Integer.toString(ControllerState.pollInterval)));
		}
	}

	// ----------------------------------------------------------------------
	// updateTraceLevel()
	// ----------------------------------------------------------------------
	private static void updateTraceLevel(DocumentObject params)
	{
		// Same pattern as updatePollInterval: the static is overwritten first, the saved copy
		// decides the message, and a non-numeric value throws to the caller.
		int temp = CompanyRegistry.traceMode;
		CompanyRegistry.traceMode = Integer.parseInt(params.getData(6182));
		if(temp != CompanyRegistry.traceMode)
		{
			System.out.println(ORMStrUtil.formatMessage(ORMLib.getText("cyc_id_1_127"), ORMUtil.getLocale(), Integer.toString(CompanyRegistry.traceMode)));
		}
	}

	// ----------------------------------------------------------------------
	// updateBufferSize()
	// ----------------------------------------------------------------------
	private static void updateBufferSize(DocumentObject params)
	{
		try
		{
			int temp;
			// The value is parsed into a local so the static changes only when it differs. A
			// non-numeric value is caught below and leaves every buffer setting as it was.
			temp = Integer.parseInt(params.getData(6163));
			if(temp != ControllerState.maxBufferKb)
			{
				System.out.println(ORMStrUtil.formatMessage(ORMLib.getText("cyc_id_1_439"), ORMUtil.getLocale(), Integer.toString(temp)));

				ControllerState.maxBufferKb = temp;
				// maxBufferKb is stored before loadMemorySettings runs, and the byte sizes below
				// read it back afterwards. They therefore follow whatever that call leaves in
				// maxBufferKb, docInitialPct and docIncrementPct.
				ControllerState.loadMemorySettings();

				// Kilobytes become bytes, and the start and increment sizes are fractions of that
				// maximum, cast down to int. For 25 KB the maximum is 25600 bytes, and a
				// docInitialPct of 0.1 would give a start size of 2560.
				temp = ControllerState.maxBufferKb * 1024;
				int temp2 = (int) (temp * ControllerState.docInitialPct);
				int temp3 = (int) (temp * ControllerState.docIncrementPct);

				// All three VirtualData limits come from the same byte count and are set together,
				// maximum first.
				VirtualData.setMaxBufferSize(temp);
				VirtualData.setStartBufferSize(temp2);
				VirtualData.setBufferSizeIncrement(temp3);
			}
		}
		catch (NumberFormatException e)
		{
			Toolbox.printStackTraceIfDebugMode(e);
		}
	}

	// ----------------------------------------------------------------------
	// updateWaitInterval()
	// ----------------------------------------------------------------------
	private static void updateWaitInterval(DocumentObject params)
	{
		try
		{
			int temp;
			// Same pattern as the buffer size: the message prints the new value, and the static
			// changes only on a difference.
			temp = Integer.parseInt(params.getData(6165));
			if(temp != ControllerState.waitInterval)
			{
				System.out.println(ORMStrUtil.formatMessage(ORMLib.getText("cyc_id_1_440"), ORMUtil.getLocale(), Integer.toString(temp)));

				ControllerState.waitInterval = temp;
			}
		}
		catch (NumberFormatException e)
		{
			Toolbox.printStackTraceIfDebugMode(e);
		}
	}

	// ----------------------------------------------------------------------
	// updateLogging()
	// ----------------------------------------------------------------------
	private static void updateLogging(CyberVanController owner, DocumentObject params)
	{
		// Only transitions act. "1" while logging is off turns it on, "0" while it is on turns it
		// off, and any other value, or a repeat of the current state, does nothing. The value is
		// trimmed, so " 1 " counts as "1".
		if ((params.getData(6162).trim().equals("1")) && (CompanyRegistry.debugEnabled == false))
		{
			System.out.println(ORMLib.getText("cyc_id_1_441"));
			// The flag is set before the window opens, so it stays true even if opening the window
			// or enabling a company fails into the catch below.
			CompanyRegistry.debugEnabled = true;
			try
			{
				// Open the log first so that anything that happens
				// afterwards is logged.
				//
				ControllerLog.openWindow(owner);
				// Every registered company gets logging enabled. An exception from one company
				// ends the loop, so the companies after it keep their previous setting.
				int size = CompanyRegistry.companies.size();
				for (int i = 0; i < size; i++)
				{
					((Company) CompanyRegistry.companies.elementAt(i)).setLoggingEnabled(true);
				}
			}
			catch (Exception e)
			{
				Toolbox.printStackTraceIfDebugMode(e);
			}
		}
		else if ((params.getData(6162).trim().equals("0")) && (CompanyRegistry.debugEnabled == true))
		{
			System.out.println(ORMLib.getText("cyc_id_1_442"));
			// The flag is cleared before the window closes, and a failure in closeWindow is only
			// traced.
			CompanyRegistry.debugEnabled = false;
			try
			{
				ControllerLog.closeWindow();
			}
			catch (Exception e)
			{
				Toolbox.printStackTraceIfDebugMode(e);
			}
		}
	}

	// ----------------------------------------------------------------------
	// updateListener()
	// ----------------------------------------------------------------------
	private static void updateListener(DocumentObject params)
	{
		try
		{
			// Port, user and password are read together because a change to the credentials alone
			// also forces a restart of the listener.
			String tempSPort = params.getData(6167);
			String tempSUser = params.getData(6192);
			String tempSPass = params.getData(6193);

			// A null or empty port switches the listener off in the else branch below.
			if ((tempSPort != null) && (tempSPort.length() != 0))
			{
				int tempPort = Integer.parseInt(tempSPort);
				boolean reinit = false;
				// The stored credentials call equals, so a null stored value throws into the catch
				// below, which stops the listener and sets the port to 0.
				if ((!ControllerDb.statusUser.equals(tempSUser)) || (!ControllerDb.statusPassword.equals(tempSPass)))
				{
					reinit = true;
				}

				// Example: with port 8080 unchanged, a new password still restarts the listener.
				// Moving from 8080 to 8081 with the same credentials restarts it too but skips the
				// company restart below.
				if ((tempPort != ControllerDb.httpPort) || (reinit))
				{
					System.out.println(ORMStrUtil.formatMessage(ORMLib.getText("cyc_id_1_445"), ORMUtil.getLocale(), Integer.toString(ControllerDb.httpPort),
							Integer.toString(tempPort)));
					// The server is stopped before the new port and credentials are stored, and
					// started only once all three are set.
					ControllerDb.stopHttpServer();
					ControllerDb.httpPort = tempPort;
					ControllerDb.statusUser = tempSUser;
					ControllerDb.statusPassword = tempSPass;
					ControllerDb.startHttpServer();

					// credentials changed, restart the senders of the companies that use the listener
					if (reinit)
					{
						int size;
						int i;
						Company cc;
						Vector ctrls = CompanyRegistry.companies;
						size = ctrls.size();
						// Only companies whose isHttpEnabled is true are restarted, by stopping
						// their threads and then starting their agents.
						for (i = 0; i < size; i++)
						{
							cc = (Company) ctrls.get(i);
							if (cc.isHttpEnabled())
							{
								cc.stopThreads();
								cc.startAgents();
							}
						}
					}
				}
			}
			else
			{
				// set port to zero, port is blank
				ControllerDb.stopHttpServer();
				// A port of 0 records that no listener runs, and the server has already been
				// stopped.
				ControllerDb.httpPort = 0;
			}
		}
		catch (Exception e)
		{
			// Any failure, including a non-numeric port, leaves the listener stopped with port 0.
			Toolbox.printStackTraceIfDebugMode(e);
			ControllerDb.stopHttpServer();
			ControllerDb.httpPort = 0;
		}
	}

	// ----------------------------------------------------------------------
	// updateRelay()
	// ----------------------------------------------------------------------
	private static void updateRelay(DocumentObject params)
	{
		try
		{
			// changed gathers credential, client-auth and port differences so the API server is
			// stopped and started at most once, whatever mix of them changed.
			boolean changed = false;

			String tempLogin = params.getData(6200);
			String tempPass = params.getData(6201);

			// Both realm fields are replaced together whenever either one differs.
			if (ControllerDb.apiRealmPath.equals(tempLogin) == false
					|| ControllerDb.apiRealmUser.equals(tempPass) == false)
			{
				System.out.println(ORMLib.getText("cyc_id_1_503"));
				changed = true;
				ControllerDb.apiRealmPath = tempLogin;
				ControllerDb.apiRealmUser = tempPass;
			}
			// The flag is compared with apiClientAuthDisabled. Each direction prints its own
			// message, and then the new value is stored.
			boolean tempTLS = params.getBooleanData(6197);
			if (tempTLS != ControllerDb.apiClientAuthDisabled)
			{
				if (tempTLS)
				{
					System.out.println(ORMLib.getText("cyc_id_1_500"));
				}
				else
				{
					System.out.println(ORMLib.getText("cyc_id_1_501"));
				}
				changed = true;
				ControllerDb.apiClientAuthDisabled = tempTLS;
			}

			// A blank port leaves apiHttpPort at its old value and, through the check further
			// down, keeps the server from starting again.
			String tempSPort = params.getData(6172);
			// only check the port number if there is one
			if ((tempSPort != null) && (tempSPort.length() != 0))
			{
				int tempPort = Integer.parseInt(tempSPort);

				if (tempPort != ControllerDb.apiHttpPort)
				{
					System.out.println(ORMStrUtil.formatMessage(ORMLib.getText("cyc_id_1_502"), ORMUtil.getLocale(), Integer.toString(ControllerDb.apiHttpPort),
							Integer.toString(tempPort)));
					ControllerDb.apiHttpPort = tempPort;
					changed = true;
				}
			}

			// Stopping and starting are separate steps. When something changed but the port is
			// blank, the server is stopped and stays down.
			if (changed)
			{
				// if nothing changed then don't clear the pool
				ControllerDb.stopApiHttpServer();
			}

			// Example: new credentials with port 9090 unchanged set changed, so the server stops
			// and starts again on 9090. The same credentials and flag with the same port do
			// nothing.
			if (changed && tempSPort != null && tempSPort.length() != 0)
			{
				// if port not populated don't re-init
				ControllerDb.startApiHttpServer();
			}
		}
		catch (Exception e)
		{
			// Any failure, including a non-numeric port, leaves the API HTTP server stopped with
			// port 0.
			Toolbox.printStackTraceIfDebugMode(e);
			ControllerDb.stopApiHttpServer();
			ControllerDb.apiHttpPort = 0;
		}
	}

	// ----------------------------------------------------------------------
	// updateMailbox()
	// ----------------------------------------------------------------------
	private static void updateMailbox(DocumentObject params)
	{
		try
		{
			boolean changed = false;

			String tempLogin = params.getData(6198);
			String tempPass = params.getData(6199);

			// Login and password are replaced together when either differs. This only marks
			// changed and does not restart yet.
			if (ControllerDb.apiSslRealmUser.equals(tempLogin) == false || ControllerDb.apiSslRealmPassword.equals(tempPass) == false)
			{
				System.out.println(ORMLib.getText("cyc_id_1_499"));

				changed = true;
				ControllerDb.apiSslRealmUser = tempLogin;
				ControllerDb.apiSslRealmPassword = tempPass;
			}

			String tempSPort = params.getData(6196);
			// only check the port number if there is one
			if ((tempSPort != null) && (tempSPort.length() != 0))
			{
				int tempPort = Integer.parseInt(tempSPort);
				// A port change restarts the HTTPS server right here, whether or not changed is
				// set.
				if (tempPort != ControllerDb.apiHttpsPort)
				{
					System.out.println(ORMStrUtil.formatMessage(ORMLib.getText("cyc_id_1_498"), ORMUtil.getLocale(), Integer.toString(ControllerDb.apiHttpsPort),
							Integer.toString(tempPort)));

					ControllerDb.stopApiHttpsServer();
					ControllerDb.apiHttpsPort = tempPort;
					ControllerDb.startApiHttpsServer();
				}
			}

			// When both the port and the credentials changed, the server restarts twice: once
			// above for the port and again through these two checks.
			if (changed)
			{
				// if nothing changed then don't clear the pool
				ControllerDb.stopApiHttpsServer();
			}

			if (changed && tempSPort != null && tempSPort.length() != 0)
			{
				// if port not populated don't re-init
				ControllerDb.startApiHttpsServer();
			}
		}
		catch (Exception e)
		{
			// Any failure, including a non-numeric port, leaves the API HTTPS server stopped with
			// port 0.
			Toolbox.printStackTraceIfDebugMode(e);
			ControllerDb.stopApiHttpsServer();
			ControllerDb.apiHttpsPort = 0;
		}
	}

	// ----------------------------------------------------------------------
	// updateAlternate()
	// ----------------------------------------------------------------------
	private static void updateAlternate(DocumentObject params)
	{
		try
		{
			// Follows the same steps as updateMailbox, but for the SOAP HTTPS server and with a
			// client-auth flag in place of credentials.
			boolean changed = false;

			boolean tempTLS = params.getBooleanData(6195);
			if (tempTLS != ControllerDb.soapClientAuthDisabled)
			{
				if (tempTLS)
				{
					System.out.println(ORMLib.getText("cyc_id_1_504"));
				}
				else
				{
					System.out.println(ORMLib.getText("cyc_id_1_505"));
				}

				changed = true;
				ControllerDb.soapClientAuthDisabled = tempTLS;
			}

			String tempSPort = params.getData(6194);
			// only check the port number if there is one
			if ((tempSPort != null) && (tempSPort.length() != 0))
			{
				int tempPort = Integer.parseInt(tempSPort);

				// A port change restarts the SOAP server right away. If the flag also changed, the
				// checks below restart it a second time.
				if (tempPort != ControllerDb.soapHttpsPort)
				{
					System.out.println(ORMStrUtil.formatMessage(ORMLib.getText("cyc_id_1_497"), ORMUtil.getLocale(), Integer.toString(ControllerDb.soapHttpsPort),
							Integer.toString(tempPort)));

					ControllerDb.stopSoapHttpsServer();
					ControllerDb.soapHttpsPort = tempPort;
					ControllerDb.startSoapHttpsServer();
				}
			}

			if (changed)
			{
				// if nothing changed then don't clear the pool
				ControllerDb.stopSoapHttpsServer();
			}

			if (changed && tempSPort != null && tempSPort.length() != 0)
			{
				// if port not populated don't re-init
				ControllerDb.startSoapHttpsServer();
			}
		}
		catch (Exception e)
		{
			// Any failure leaves the SOAP HTTPS server stopped with port 0.
			Toolbox.printStackTraceIfDebugMode(e);
			ControllerDb.stopSoapHttpsServer();
			ControllerDb.soapHttpsPort = 0;
		}
	}

	// ----------------------------------------------------------------------
	// updateSmtpPorts()
	// ----------------------------------------------------------------------
	private static void updateSmtpPorts(DocumentObject params)
	{
		try
		{
			String port = params.getData(6180);
			String securePort = params.getData(6181);
			// needRestart gathers both port comparisons so the server restarts once even when both
			// ports differ.
			boolean needRestart = false;

			// check for blank port number or secure port number
			if ((port == null) || (port.length() == 0) || (securePort == null) || (securePort.length() == 0))
			{
				// if blank then clear port numbers
				ControllerDb.stopSmtpServer();
				// Both ports are zeroed even when only one of them is blank, because the SMTP
				// server is configured only with the pair.
				ControllerDb.smtpPort = 0;
				ControllerDb.smtpSslPort = 0;
				return;
			}

			// check for change in port number
			int ip = Integer.parseInt(port);
			// Each port that differs sets needRestart and prints its own message with the old and
			// new values.
			if (ip != ControllerDb.smtpPort)
			{
				needRestart = true;
				System.out.println(ORMStrUtil.formatMessage(EventConstants.resBundle.getString("CONTROLLER_UPDATE_SMTP_PORT"), ORMUtil.getLocale(),
						Integer.toString(ControllerDb.smtpPort), Integer.toString(ip)));
			}

			// check for change in secure port number
			int isp = Integer.parseInt(securePort);
			if (isp != ControllerDb.smtpSslPort)
			{
				needRestart = true;
				System.out.println(ORMStrUtil.formatMessage(EventConstants.resBundle.getString("CONTROLLER_UPDATE_SMTP_SSL_PORT"), ORMUtil.getLocale(),
						Integer.toString(ControllerDb.smtpSslPort), Integer.toString(isp)));
			}

			// Example: stored 25 and 465, new 2525 and 465. One message prints, then the server
			// stops, both fields are stored, and initSMTPServer runs after both hold the new
			// values. New values of 25 and 465 do nothing.
			if (needRestart)
			{
				ControllerDb.stopSmtpServer();
				ControllerDb.smtpPort = ip;
				ControllerDb.smtpSslPort = isp;
				CyberVanController.initSMTPServer();
			}
		}
		catch (Exception e)
		{
			// A non-numeric port ends up here and disables SMTP by zeroing both ports. Nothing is
			// restarted.
			Toolbox.printStackTraceIfDebugMode(e);
			ControllerDb.stopSmtpServer();
			ControllerDb.smtpPort = 0;
			ControllerDb.smtpSslPort = 0;
		}
	}

	// ----------------------------------------------------------------------
	// updateJmsClient()
	// ----------------------------------------------------------------------
	private static void updateJmsClient(DocumentObject params)
	{
		// A URL of one character or less counts as not configured and shuts the client down. For
		// example, "" and "x" shut down, while "ab" builds a new config.
		if (params.getData(6184).length() > 1)
		{
			// The report must run before init, because it reads the running client's settings
			// through JMSAPIClient.getConfig.
			reportJmsClientChanges(params); // Report settings that differ from the running client.

			// A new settings object is built and passed to init on every call, even when nothing
			// differs. Passwords are passed exactly as read from params, while loadJmsClient
			// decrypts the stored ones.
			JmsIntegrationSettings config = new JmsIntegrationSettings();
			config.setEventJndiUrl(params.getData(6184));
			config.setEventJndiFactory(params.getData(6185));
			config.setEventJndiUsername(params.getData(6186));
			config.setEventJndiPassword(params.getData(6187));
			config.setEventConnectionFactory(params.getData(6188));
			config.setEventQueue(params.getData(6189));
			config.setEventUsername(params.getData(6190));
			config.setEventPassword(params.getData(6191));

			JMSAPIClient.init(config);
		}
		else
		{
			JMSAPIClient.shutdown();
		}
	}

	// ----------------------------------------------------------------------
	// reportJmsClientChanges()
	// ----------------------------------------------------------------------
	private static void reportJmsClientChanges(DocumentObject params)
	{
		// A null config means the client had no settings before. Otherwise each attribute is
		// compared with its new value.
		JmsIntegrationSettings config = JMSAPIClient.getConfig();

		if (config == null)
		{
			// client was not configured before, it is being added now
			System.out.println(ORMLib.getText("cyc_id_1_506_1"));
		}
		else
		{
			// client is configured, report the attributes that changed
			if (config.getEventJndiUrl().equals(params.getData(6184)) == false)
			{
				System.out.println(ORMStrUtil.formatMessage(ORMLib.getText("cyc_id_1_506_2"), ORMUtil.getLocale(), config.getEventJndiUrl(),
						params.getData(6184)));
			}
			if (config.getEventJndiFactory().equals(params.getData(6185)) == false)
			{
				System.out.println(ORMStrUtil.formatMessage(ORMLib.getText("cyc_id_1_506_3"), ORMUtil.getLocale(), config.getEventJndiFactory(),
						params.getData(6185)));
			}

			// Username and password changes print a fixed message with no values, so these
			// credentials are not printed. URL, factory and queue changes print both the old and
			// new values.
			String tempString = params.getData(6187);
			// One message at most covers the username and password. A different username reports
			// at once. Otherwise, a password that was unset reports only if the new one is
			// non-empty, and a set one reports only if it differs. Example: a null stored password
			// with an empty new one prints nothing.
			if (config.getEventJndiUsername().equals(params.getData(6186)) == false)
			{
				System.out.println(ORMLib.getText("cyc_id_1_506_4"));
			}
			else if ((config.getEventJndiPassword() == null) && (tempString.length() != 0))
			{
				System.out.println(ORMLib.getText("cyc_id_1_506_4"));
			}
			else if (config.getEventJndiPassword() != null)
			{
				if (config.getEventJndiPassword().equals(tempString) == false)
				{
					System.out.println(ORMLib.getText("cyc_id_1_506_4"));
				}
			}

			if (config.getEventConnectionFactory().equals(params.getData(6188)) == false)
			{
				System.out.println(ORMStrUtil.formatMessage(ORMLib.getText("cyc_id_1_506_5"), ORMUtil.getLocale(), config.getEventConnectionFactory(),
						params.getData(6188)));
			}

			if (config.getEventQueue().equals(params.getData(6189)) == false)
			{
				System.out.println(ORMStrUtil.formatMessage(ORMLib.getText("cyc_id_1_506_6"), ORMUtil.getLocale(), config.getEventQueue(),
						params.getData(6189)));
			}

			// Same credential rule for the connection's username and password as for the JNDI pair
			// above.
			String tempString2 = params.getData(6191);
			if (config.getEventUsername().equals(params.getData(6190)) == false)
			{
				System.out.println(ORMLib.getText("cyc_id_1_506_7"));
			}
			else if ((config.getEventPassword() == null) && (tempString2.length() != 0))
			{
				System.out.println(ORMLib.getText("cyc_id_1_506_7"));
			}
			else if (config.getEventPassword() != null)
			{
				if (config.getEventPassword().equals(tempString2) == false)
				{
					System.out.println(ORMLib.getText("cyc_id_1_506_7"));
				}
			}

		}
	}

	// ----------------------------------------------------------------------
	// updateJmsPolling()
	// ----------------------------------------------------------------------
	private static void updateJmsPolling(DocumentObject params)
	{

		// Polling counts as configured when either the inbound or the outbound URL is non-empty.
		// The client check above instead needs more than one character.
		if ((params.getData(6207).length() > 0) || (params.getData(6215).length() > 0))
		{
			// The report runs before start, because it reads the running service's settings
			// through JmsGlobalIntegration.getConfig.
			reportJmsPollingChanges(params); // Report settings that differ from the running service.

			// All sixteen inbound and outbound values are copied even when only one direction is
			// set, and start is called on every update.
			JmsIntegrationSettings poll_config = new JmsIntegrationSettings();
			poll_config.setInboundJndiUrl(params.getData(6207));
			poll_config.setInboundJndiFactory(params.getData(6208));
			poll_config.setInboundJndiUsername(params.getData(6209));
			poll_config.setInboundJndiPassword(params.getData(6210));
			poll_config.setInboundConnectionFactory(params.getData(6211));
			poll_config.setInboundQueue(params.getData(6212));
			poll_config.setInboundUsername(params.getData(6213));
			poll_config.setInboundPassword(params.getData(6214));
			poll_config.setOutboundJndiUrl(params.getData(6215));
			poll_config.setOutboundJndiFactory(params.getData(6216));
			poll_config.setOutboundJndiUsername(params.getData(6217));
			poll_config.setOutboundJndiPassword(params.getData(6218));
			poll_config.setOutboundConnectionFactory(params.getData(6219));
			poll_config.setOutboundQueue(params.getData(6220));
			poll_config.setOutboundUsername(params.getData(6221));
			poll_config.setOutboundPassword(params.getData(6222));
			JmsGlobalIntegration.start(poll_config);
		}
		else
		{
			JmsGlobalIntegration.stopService();
		}
	}

	// ----------------------------------------------------------------------
	// reportJmsPollingChanges()
	// ----------------------------------------------------------------------
	private static void reportJmsPollingChanges(DocumentObject params)
	{
		// A null config means polling had no settings before. Otherwise the two directions are
		// compared field by field.
		JmsIntegrationSettings config = JmsGlobalIntegration.getConfig();

		if (config == null)
		{
			// polling was not configured before, it is being added now
			System.out.println(ORMLib.getText("cyc_id_1_506_9"));
		}
		else
		{
			// polling is configured, report the attributes that changed
			reportInboundChanges(config, params);
			// Outbound changes are reported separately from inbound, using the same rules that
			// reportJmsClientChanges uses.
			reportOutboundChanges(config, params);
		}
	}

	// ----------------------------------------------------------------------
	// reportInboundChanges()
	// ----------------------------------------------------------------------
	private static void reportInboundChanges(JmsIntegrationSettings config, DocumentObject params)
	{
		if (config.getInboundJndiUrl().equals(params.getData(6207)) == false)
		{
			System.out.println(ORMStrUtil.formatMessage(ORMLib.getText("cyc_id_1_506_10"), ORMUtil.getLocale(), config.getInboundJndiUrl(), params.getData(6207)));
		}
		if (config.getInboundJndiFactory().equals(params.getData(6208)) == false)
		{
			System.out.println(ORMStrUtil.formatMessage(ORMLib.getText("cyc_id_1_506_11"), ORMUtil.getLocale(), config.getInboundJndiFactory(), params.getData(6208)));
		}

		// Same credential rule as the client: a fixed message without values, printed at most once
		// for the username and password together.
		String tempString = params.getData(6210);
		if (config.getInboundJndiUsername().equals(params.getData(6209)) == false)
		{
			System.out.println(ORMLib.getText("cyc_id_1_506_12"));
		}
		else if ((config.getInboundJndiPassword() == null) && (tempString.length() != 0))
		{
			System.out.println(ORMLib.getText("cyc_id_1_506_12"));
		}
		else if (config.getInboundJndiPassword() != null)
		{
			if (config.getInboundJndiPassword().equals(tempString) == false)
			{
				System.out.println(ORMLib.getText("cyc_id_1_506_12"));
			}
		}

		if (config.getInboundConnectionFactory().equals(params.getData(6211)) == false)
		{
			System.out.println(ORMStrUtil.formatMessage(ORMLib.getText("cyc_id_1_506_13"), ORMUtil.getLocale(), config.getInboundConnectionFactory(), params.getData(6211)));
		}
		if (config.getInboundQueue().equals(params.getData(6212)) == false)
		{
			System.out.println(ORMStrUtil.formatMessage(ORMLib.getText("cyc_id_1_506_14"), ORMUtil.getLocale(), config.getInboundQueue(), params.getData(6212)));
		}

		String tempString2 = params.getData(6214);
		if (config.getInboundUsername().equals(params.getData(6213)) == false)
		{
			System.out.println(ORMLib.getText("cyc_id_1_506_15"));
		}
		else if ((config.getInboundPassword() == null) && (tempString2.length() != 0))
		{
			System.out.println(ORMLib.getText("cyc_id_1_506_15"));
		}
		else if (config.getInboundPassword() != null)
		{
			if (config.getInboundPassword().equals(tempString2) == false)
			{
				System.out.println(ORMLib.getText("cyc_id_1_506_15"));
			}
		}
	}

	// ----------------------------------------------------------------------
	// reportOutboundChanges()
	// ----------------------------------------------------------------------
	private static void reportOutboundChanges(JmsIntegrationSettings config, DocumentObject params)
	{

		if (config.getOutboundJndiUrl().equals(params.getData(6215)) == false)
		{
			System.out.println(ORMStrUtil.formatMessage(ORMLib.getText("cyc_id_1_506_16"), ORMUtil.getLocale(), config.getOutboundJndiUrl(), params.getData(6215)));
		}
		if (config.getOutboundJndiFactory().equals(params.getData(6216)) == false)
		{
			System.out.println(ORMStrUtil.formatMessage(ORMLib.getText("cyc_id_1_506_17"), ORMUtil.getLocale(), config.getOutboundJndiFactory(), params.getData(6216)));
		}

		// Same credential rule for the outbound JNDI username and password.
		String tempStr = params.getData(6218);
		if (config.getOutboundJndiUsername().equals(params.getData(6217)) == false)
		{
			System.out.println(ORMLib.getText("cyc_id_1_506_18"));
		}
		else if ((config.getOutboundJndiPassword() == null) && (tempStr.length() != 0))
		{
			System.out.println(ORMLib.getText("cyc_id_1_506_18"));
		}
		else if (config.getOutboundJndiPassword() != null)
		{
			if (config.getOutboundJndiPassword().equals(tempStr) == false)
			{
				System.out.println(ORMLib.getText("cyc_id_1_506_18"));
			}
		}

		if (config.getOutboundConnectionFactory().equals(params.getData(6219)) == false)
		{
			System.out.println(ORMStrUtil.formatMessage(ORMLib.getText("cyc_id_1_506_19"), ORMUtil.getLocale(), config.getOutboundConnectionFactory(), params.getData(6219)));
		}
		if (config.getOutboundQueue().equals(params.getData(6220)) == false)
		{
			System.out.println(ORMStrUtil.formatMessage(ORMLib.getText("cyc_id_1_506_20"), ORMUtil.getLocale(), config.getOutboundQueue(), params.getData(6220)));
		}

		// Same credential rule for the outbound connection's username and password.
		String tempStr2 = params.getData(6222);
		if (config.getOutboundUsername().equals(params.getData(6221)) == false)
		{
			System.out.println(ORMLib.getText("cyc_id_1_506_21"));
		}
		else if ((config.getOutboundPassword() == null) && (tempStr2.length() != 0))
		{
			System.out.println(ORMLib.getText("cyc_id_1_506_21"));
		}
		else if (config.getOutboundPassword() != null)
		{
			if (config.getOutboundPassword().equals(tempStr2) == false)
			{
				System.out.println(ORMLib.getText("cyc_id_1_506_21"));
			}
		}
	}

	// ----------------------------------------------------------------------
	// updateMessageQueue()
	// ----------------------------------------------------------------------
	private static void updateMessageQueue(DocumentObject params)
	{

		// All four values are read first and compared through the ControllerState getters. equals
		// is called on the strings from params, so a null there throws out of this method.
		String n_clientID = params.getData(6203);
		String n_userName = params.getData(6204);
		String n_topic = params.getData(6205);
		int n_subscription = params.getIntegerData(6206);

		if (!n_clientID.equals(ControllerState.getClientId())
				|| !n_userName.equals(ControllerState.getUserName())
				|| !n_topic.equals(ControllerState.getTopic())
				|| n_subscription != ControllerState.getSubscription())
		{

			// The report runs before the setters, because it reads the old values from
			// ControllerState.
			reportMessageQueueChanges(params);

			ControllerState.setClientId(n_clientID);
			ControllerState.setUserName(n_userName);
			ControllerState.setTopic(n_topic);
			ControllerState.setSubscription(n_subscription);

			try
			{
				// Any change to these four values restarts the HTTP server, the same one
				// updateListener manages. A failure is only traced and can leave the server
				// stopped.
				ControllerDb.stopHttpServer();
				ControllerDb.startHttpServer();
			}
			catch (Exception e)
			{
				Toolbox.printStackTraceIfDebugMode(e);
			}
		}
	}

	// ----------------------------------------------------------------------
	// reportMessageQueueChanges()
	// ----------------------------------------------------------------------
	private static void reportMessageQueueChanges(DocumentObject params)
	{

		// A first client id replaces the detailed report. When the stored id is empty and a new
		// one is set, only that message prints, even if the other three values changed as well.
		if ((ControllerState.getClientId().length() == 0) && (params.getData(6203).length() > 0))
		{
			// started without a client id but one is set now
			System.out.println(ORMLib.getText("cyc_id_1_506_23"));
		}
		else
		{
			if (ControllerState.getClientId().equals(params.getData(6203)) == false)
			{
				System.out.println(ORMStrUtil.formatMessage(ORMLib.getText("cyc_id_1_506_24"), ORMUtil.getLocale(), ControllerState.getClientId(),
						params.getData(6203)));
			}
			if (ControllerState.getUserName().equals(params.getData(6204)) == false)
			{
				System.out.println(ORMStrUtil.formatMessage(ORMLib.getText("cyc_id_1_506_25"), ORMUtil.getLocale(), ControllerState.getUserName(),
						params.getData(6204)));
			}
			if (ControllerState.getTopic().equals(params.getData(6205)) == false)
			{
				System.out.println(ORMStrUtil.formatMessage(ORMLib.getText("cyc_id_1_506_26"), ORMUtil.getLocale(), ControllerState.getTopic(),
						params.getData(6205)));
			}
			// The comparison uses the integer value, but the message shows the raw string at key
			// 6206 as the new value.
			if (ControllerState.getSubscription() != params.getIntegerData(6206))
			{
				System.out.println(ORMStrUtil.formatMessage(ORMLib.getText("cyc_id_1_506_27"), ORMUtil.getLocale(),
						new Integer(ControllerState.getSubscription()).toString(), params.getData(6206)));
			}
		}
	}

	// ----------------------------------------------------------------------
	// loadSystemParameters()
	// ----------------------------------------------------------------------
	public static void loadSystemParameters()
	{
		DbTable table = null;
		DbRecord record = null;
		String serialNumber = null;
		String temp = null;
		String encrypted = null;
		try
		{
			// Only the first row of table 6144 is read. When there is no row, every static keeps
			// its earlier value.
			table = new DbTable(SystemDatabase.dbConnection, 6144);
			table.selectAll();
			record = table.firstRow();
			if (record != null)
			{
				try
				{
					// Each numeric column is parsed in its own try, so a bad value falls back to
					// its default without stopping the rest. Here the defaults are 25 for
					// maxBufferKb and 60 for waitInterval.
					ControllerState.maxBufferKb = Integer.parseInt(record.getValue(6163));
				}
				catch (NumberFormatException e)
				{
					Toolbox.printStackTraceIfDebugMode(e);
					ControllerState.maxBufferKb = 25;
				}
				try
				{
					ControllerState.waitInterval = Integer.parseInt(record.getValue(6165));
				}
				catch (NumberFormatException e)
				{
					Toolbox.printStackTraceIfDebugMode(e);
					ControllerState.waitInterval = 60;
				}
				// repositoryPath is trimmed before the temp, base and work paths are built from
				// it.
				ControllerState.repositoryPath = record.getValue(6156).trim();
				// create the temp directory below the repository path
				ControllerState.tempPath = DocumentUtils.prepareDirectory(ControllerState.repositoryPath + ControllerState.fileSeparator + "temp", true);
				// The install root (6156) is the base of the server's directories; working document
				// files are named below its data directory (Company.outboundName/inboundName,
				// ResendTask). CompanyRegistry holds the same two paths for the 001 callers.
				ControllerState.basePath = ControllerState.repositoryPath;
				// Example: a repository path of /srv/app with a / separator gives basePath
				// /srv/app and workPath /srv/app/data.
				ControllerState.workPath = ControllerState.repositoryPath + ControllerState.fileSeparator + "data";
				CompanyRegistry.serverName = ControllerState.basePath;
				CompanyRegistry.domainName = ControllerState.workPath;
				ControllerState.systemName = record.getValue(6152).trim();
				ControllerState.systemId = record.getValue(6146).trim();
				ControllerState.serialNumber = record.getValue(6145).trim();
				ControllerState.systemDescription = record.getValue(6173);

				// Toolbox receives the trimmed serial before the license count is derived from it.
				Toolbox.setSerialNumber(ControllerState.serialNumber);
				try
				{
					// the license count is encrypted in the serial number, keyed by its first 8 characters
					serialNumber = ControllerState.serialNumber;
					// A serial shorter than 8 characters throws from substring and falls back to a
					// licenseCount of 2, as do a failed decrypt and a non-numeric result. Example:
					// a 20-character serial uses characters 0 to 7 as the key and the last 12 as
					// the ciphertext.
					temp = serialNumber.substring(8);
					encrypted = serialNumber.substring(0, 8);
					ControllerState.licenseCount = Integer.parseInt(Encryption.decrypt(temp, encrypted));
				}
				catch (Exception e)
				{
					Toolbox.printStackTraceIfDebugMode(e);
					ControllerState.licenseCount = 2;
				}
				// The value 999999 selects a message with no count in it. Any other value is
				// printed in the message.
				if (ControllerState.licenseCount == 999999)
				{
					System.out.println(ORMLib.getText("cyc_id_1_447"));
				}
				else
				{
					System.out.println(ORMStrUtil.formatMessage(ORMLib.getText("cyc_id_1_448"), ORMUtil.getLocale(), Integer.toString(ControllerState.licenseCount)));
				}
				// Only "1" after trimming enables debugging. Unlike updateLogging, loading sets
				// the flag without opening the log window.
				if (record.getValue(6162).trim().equals("1"))
				{
					CompanyRegistry.debugEnabled = true;
				}
				else
				{
					CompanyRegistry.debugEnabled = false;
				}
				try
				{
					ControllerState.pollInterval = Integer.parseInt(record.getValue(6183));
				}
				catch (NumberFormatException e)
				{
					Toolbox.printStackTraceIfDebugMode(e);
					ControllerState.pollInterval = 60;
				}
				try
				{
					// A port that fails to parse becomes 0, the same value the update methods use
					// for a blank or failing port.
					ControllerDb.httpPort = Integer.parseInt(record.getValue(6167));
				}
				catch (NumberFormatException e)
				{
					Toolbox.printStackTraceIfDebugMode(e);
					ControllerDb.httpPort = 0;
				}

				try
				{
					ControllerDb.apiHttpPort = Integer.parseInt(record.getValue(6172));
				}
				catch (NumberFormatException e)
				{
					Toolbox.printStackTraceIfDebugMode(e);
					ControllerDb.apiHttpPort = 0;
				}

				// A non-empty apiRealmUser is decrypted with the serial number as key, so
				// serialNumber must already be loaded at this point.
				ControllerDb.apiRealmPath = record.getValue(6200);
				ControllerDb.apiRealmUser = record.getValue(6201);
				if ((ControllerDb.apiRealmUser != null) && (ControllerDb.apiRealmUser.length() > 0))
				{
					ControllerDb.apiRealmUser = Encryption.decrypt(ControllerState.serialNumber, ControllerDb.apiRealmUser);
				}

				try
				{
					ControllerDb.apiHttpsPort = Integer.parseInt(record.getValue(6196));
				}
				catch (NumberFormatException e)
				{
					Toolbox.printStackTraceIfDebugMode(e);
					ControllerDb.apiHttpsPort = 0;
				}
				// isTrue sets the client-auth flag that updateRelay later compares with
				// getBooleanData of the same key.
				ControllerDb.apiClientAuthDisabled = record.isTrue(6197);

				ControllerDb.apiSslRealmUser = record.getValue(6198);
				ControllerDb.apiSslRealmPassword = record.getValue(6199);
				// The SSL realm password is decrypted the same way, and only when it is non-empty.
				if ((ControllerDb.apiSslRealmPassword != null) && (ControllerDb.apiSslRealmPassword.length() > 0))
				{
					ControllerDb.apiSslRealmPassword = Encryption.decrypt(ControllerState.serialNumber, ControllerDb.apiSslRealmPassword);
				}

				try
				{
					ControllerDb.soapHttpsPort = Integer.parseInt(record.getValue(6194));
				}
				catch (NumberFormatException e)
				{
					Toolbox.printStackTraceIfDebugMode(e);
					ControllerDb.soapHttpsPort = 0;
				}
				ControllerDb.soapClientAuthDisabled = record.isTrue(6195);

				ControllerDb.host = record.getValue(6166);

				try
				{
					// SMTP ports fall back to 25 and 465 on a bad value, not to 0 as the listener
					// ports do.
					ControllerDb.smtpPort = Integer.parseInt(record.getValue(6180));
				}
				catch (NumberFormatException e)
				{
					Toolbox.printStackTraceIfDebugMode(e);
					ControllerDb.smtpPort = 25;
				}

				try
				{
					ControllerDb.smtpSslPort = Integer.parseInt(record.getValue(6181));
				}
				catch (NumberFormatException e)
				{
					Toolbox.printStackTraceIfDebugMode(e);
					ControllerDb.smtpSslPort = 465;
				}

				try
				{
					// The column is trimmed and multiplied by 1024 as a long, so "64" gives 65536.
					// The fallback stores 32 directly, without that factor.
					ControllerState.maxMessageSize = Integer.parseInt(record.getValue(6170).trim()) * 1024L;
				}
				catch (NumberFormatException e)
				{
					Toolbox.printStackTraceIfDebugMode(e);
					ControllerState.maxMessageSize = 32;
				}

				// Only "1" after trimming turns archiving on. Any other value turns it off.
				if (record.getValue(6171).trim().equals("1"))
				{
					ControllerState.archiveEnabled = true;
				}
				else
				{
					ControllerState.archiveEnabled = false;
				}

				try
				{
					CompanyRegistry.traceMode = Integer.parseInt(record.getValue(6182));
				}
				catch (NumberFormatException e)
				{
					Toolbox.printStackTraceIfDebugMode(e);
					CompanyRegistry.traceMode = 0;
				}

				try
				{
					// Zero is kept. Only a negative number or a parse failure gives the default of
					// 14.
					ControllerState.retentionDays = Integer.parseInt(record.getValue(6202));

					// if it is negative, set it to default
					if (ControllerState.retentionDays < 0)
					{
						ControllerState.retentionDays = 14;
					}
				}
				catch (NumberFormatException e)
				{
					Toolbox.printStackTraceIfDebugMode(e);
					ControllerState.retentionDays = 14;
				}

				// JMS and message queue settings load last, after serialNumber is set, because
				// their stored passwords are decrypted with it. loadJmsPolling queries the table
				// again itself and does not use this record.
				loadJmsClient(record);
				loadJmsPolling();
				loadMessageQueue(record);
			}
		}
		catch (Exception e)
		{
			// Any other exception, such as a failing query or a null column, is logged as an event
			// and ends loading. Fields set before the failure keep their new values, and the rest
			// keep their old ones.
			EventLogger.logEvent(null, null, EventConstants.SOURCE_SERVER, "SystemDatabase", "loadSystemParameters", null, 7037,
					null, null, e, true);
		}
	}

	// ----------------------------------------------------------------------
	// loadJmsClient()
	// ----------------------------------------------------------------------
	private static void loadJmsClient(DbRecord record)
	{
		// Same more-than-one-character rule as updateJmsClient. When the URL is too short nothing
		// happens here, while the update path shuts the client down.
		if (record.getValue(6184).length() > 1)
		{
			JmsIntegrationSettings config = new JmsIntegrationSettings();
			config.setEventJndiUrl(record.getValue(6184));
			config.setEventJndiFactory(record.getValue(6185));
			config.setEventJndiUsername(record.getValue(6186));

			// An empty stored password is not decrypted and its setter is skipped, so the config
			// keeps whatever its constructor gives that field.
			String encrypted = record.getValue(6187);
			if (encrypted.length() > 0)
			{
				encrypted = Encryption.decrypt(ControllerState.serialNumber, encrypted);
				config.setEventJndiPassword(encrypted);
			}

			config.setEventConnectionFactory(record.getValue(6188));
			config.setEventQueue(record.getValue(6189));
			config.setEventUsername(record.getValue(6190));

			encrypted = record.getValue(6191);
			if (encrypted.length() > 0)
			{
				encrypted = Encryption.decrypt(ControllerState.serialNumber, encrypted);
				config.setEventPassword(encrypted);
			}

			JMSAPIClient.init(config);
		}
	}

	// ----------------------------------------------------------------------
	// loadJmsPolling()
	// ----------------------------------------------------------------------
	public static void loadJmsPolling()
	{
		DbTable table;
		DbRecord record;
		// Queries the first row on its own, but still needs ControllerState.serialNumber to
		// decrypt. The row is not checked for null, so an empty table throws to the caller;
		// loadSystemParameters catches and logs that exception.
		table = new DbTable(SystemDatabase.dbConnection, 6144);
		table.selectAll();
		record = table.firstRow();

		// Same either-direction rule as updateJmsPolling. When both URLs are empty nothing is
		// started or stopped.
		if ((record.getValue(6207).length() > 0) || (record.getValue(6215).length() > 0))
		{
			JmsIntegrationSettings config = new JmsIntegrationSettings();
			config.setInboundJndiUrl(record.getValue(6207));
			config.setInboundJndiFactory(record.getValue(6208));
			config.setInboundJndiUsername(record.getValue(6209));

			// Each of the four stored passwords is decrypted only when non-empty, and its setter
			// is skipped otherwise.
			String encrypted = record.getValue(6210);
			if (encrypted.length() > 0)
			{
				encrypted = Encryption.decrypt(ControllerState.serialNumber, encrypted);
				config.setInboundJndiPassword(encrypted);
			}

			config.setInboundConnectionFactory(record.getValue(6211));
			config.setInboundQueue(record.getValue(6212));
			config.setInboundUsername(record.getValue(6213));

			encrypted = record.getValue(6214);
			if (encrypted.length() > 0)
			{
				encrypted = Encryption.decrypt(ControllerState.serialNumber, encrypted);
				config.setInboundPassword(encrypted);
			}

			config.setOutboundJndiUrl(record.getValue(6215));
			config.setOutboundJndiFactory(record.getValue(6216));
			config.setOutboundJndiUsername(record.getValue(6217));

			encrypted = record.getValue(6218);
			if (encrypted.length() > 0)
			{
				encrypted = Encryption.decrypt(ControllerState.serialNumber, encrypted);
				config.setOutboundJndiPassword(encrypted);
			}

			config.setOutboundConnectionFactory(record.getValue(6219));
			config.setOutboundQueue(record.getValue(6220));
			config.setOutboundUsername(record.getValue(6221));

			encrypted = record.getValue(6222);
			if (encrypted.length() > 0)
			{
				encrypted = Encryption.decrypt(ControllerState.serialNumber, encrypted);
				config.setOutboundPassword(encrypted);
			}

			// start receives settings for both directions even when only one URL is set.
			JmsGlobalIntegration.start(config);
		}
	}

	// ----------------------------------------------------------------------
	// loadMessageQueue()
	// ----------------------------------------------------------------------
	private static void loadMessageQueue(DbRecord record)
	{
		// Values are stored as read, with no trim or checks. getInt supplies the subscription,
		// which updateMessageQueue later compares with getIntegerData of the same key.
		ControllerState.setClientId(record.getValue(6203));
		ControllerState.setUserName(record.getValue(6204));
		ControllerState.setTopic(record.getValue(6205));
		ControllerState.setSubscription(record.getInt(6206));
	}

}
