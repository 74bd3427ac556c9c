/*
 * Runs in a servlet container as a management agent that reports to a remote commander over SOAP.
 * init loads settings from a helper class loaded by name and configures log4j. It stores the
 * callback address and intervals in static fields, then starts a Pulse thread, plus a
 * CommandProcessor when a command proxy is configured. Pulse calls sendHeartBeat in a loop, and
 * each reply can reset pushInterval, which sets the next sleep. Errors are queued as text by
 * postError and flushed by sendErrors. destroy sets shutDown so the Pulse loop stops at its next
 * check.
 */
package com.elronor.management.interchange;

import com.elronor.management.HeartBeat;
import com.elronor.management.util.CommandServerClient;
import com.elronor.management.util.ManagementConfig;
import javax.net.ssl.HttpsURLConnection;
import javax.net.ssl.SSLContext;

import java.io.File;
import java.io.FileInputStream;
import java.net.URL;
import java.util.Calendar;
import java.util.Date;
import java.util.GregorianCalendar;
import java.util.Properties;
import java.util.Vector;

import javax.servlet.ServletException;
import javax.servlet.http.HttpServlet;

import org.apache.log4j.Category;
import org.apache.log4j.PropertyConfigurator;
import org.apache.soap.rpc.Parameter;
import org.apache.soap.rpc.Response;

public class CommandServer extends HttpServlet
{
	/**
	 * Static settings are shared by every instance and are assigned only in init.
	 */
	static String applicationName;
	static String logPropertiesFileName;
	static String logFileName;

	static URL callBackAddress;
	static Vector organizationNames;

	/**
	 * Defaults to 30 minutes in milliseconds (30 * 60 * 1000 = 1,800,000); init replaces it only
	 * when a command proxy is configured.
	 */
	private static long pollingInterval = 30 * 60 * 1000;
	/**
	 * Milliseconds Pulse sleeps between heartbeats; init sets it from minutes, and a heartbeat
	 * reply of 1 or more overwrites it with the returned number as is.
	 */
	public static long pushInterval = 5 * 60 * 1000;
	/**
	 * Stays null if init returns early because the helper reports disabled, or fails before the
	 * logger is fetched.
	 */
	private static Category log;
	private static URL commanderURL;
	private static URL commandProxyURL;

	private static Date aliveSince;
	/**
	 * Every send method checks this first and returns without contacting the commander when it is
	 * false.
	 */
	private static boolean isEnabled;

	/**
	 * Set by destroy and checked by Pulse before and after each heartbeat.
	 */
	boolean shutDown;
	CommandProcessor commandProcessor;
	Pulse pulse;
	/**
	 * Holds Error.toString texts; it is emptied only after a putError call succeeds.
	 */
	Vector errorList = new Vector();
	/**
	 * Time of the last successful error send, or of the first postError call if nothing has been
	 * sent yet.
	 */
	GregorianCalendar lastErrSent;

	class Pulse
		extends Thread
	{
		public void run()
		{
			while (!shutDown)
			{
				sendHeartBeat();
				// Checking again after the network call keeps a shutdown during a heartbeat from
				// waiting a full pushInterval.
				if (shutDown)
				{
					break;
				}
				sleep();
			}
		}

		/**
		 * Exceptions, including interruption, are swallowed, so an interrupted sleep just starts
		 * the next heartbeat early.
		 */
		private void sleep()
		{
			try
			{
				log.debug("sleeping " + pushInterval);
				Thread.currentThread().sleep(pushInterval);
			}
			catch (Exception e)
			{
			}
		}
	}

	public static URL getCommanderURL() { return commanderURL; }

	public static long getPollingInterval() { return pollingInterval; }

	public static URL getCommandProxyURL() { return commandProxyURL; }

	public CommandServer()
	{
	}

	public static void main(String[] args)
		throws Exception
	{
	}

	/**
	 * Reads the whole log file into one String and sends it as the "file" parameter of putLogFile;
	 * a missing or empty file queues an error instead.
	 */
	public void sendLogFile()
	{
		if (!isEnabled)
		{
			log.info("attempt to send logfile but CommandServer is disabled");
			return;
		}
		log.info(callBackAddress);

		try
		{
			File logFile = new File(logFileName);
			if (!logFile.exists())
			{
				log.info("no log file found");
				postError(new Error(callBackAddress, "no logfile found", new Date()));
				return;
			}
			int size = (int) logFile.length();

			if (size == 0)
			{
				log.info("log file is zero length");
				postError(new Error(callBackAddress, "logfile is zero length", new Date()));
				return;
			}

			byte buff[] = new byte[size];
			FileInputStream in = new FileInputStream(logFile);
			in.read(buff);
			in.close();
			Vector params = new Vector();

			// new String(buff) decodes the bytes with the platform default charset.
			params.addElement(new Parameter("file", String.class, new String(buff), null));
			CommandServerClient command = new CommandServerClient("urn:cyclone-management-commander",
									commanderURL);

			Response response = command.invokeMethod("putLogFile", params);
			if (response == null)
			{
				log.error("received null response from invocation of putLogFile");
				return;
			}
			else if (response.generatedFault())
			{
				log.error("error occurred while attempting to send log file to "
					+ commanderURL.toString());
				log.error(response.getFault().getFaultString());
			}

		}
		catch(Exception ex)
		{
			log.error(ex);
		}

		log.info("log file sent to " + commanderURL.toString());
	}

	/**
	 * Synchronized on this instance, so Pulse and any other caller never run two heartbeats at
	 * once.
	 */
	public synchronized void sendHeartBeat()
	{
		if (!isEnabled)
		{
			log.info("attempt to send heartBeat but CommandServer is disabled");
			return;
		}
		if (organizationNames == null || organizationNames.isEmpty())
		{
			log.error("no organizationNames -- unable to send heartbeat");
			return;
		}

		try
		{
			Vector p = new Vector();
			p.addElement(new Parameter("organizations", Vector.class, organizationNames, null));
			p.addElement(new Parameter("heartBeat", String.class, buildHeartBeat(), null));
			CommandServerClient command = new CommandServerClient("urn:cyclone-management-commander",
									commanderURL);

			Response resp = command.invokeMethod("putHeartBeat", p);
			if (resp == null)
			{
				log.error("error occurred while attempting to connect to "
					+ commanderURL.toString());
				return;
			}
			else
			{
				if (resp.generatedFault())
				{
					log.error("error occurred while attempting to invoke putHeartBeat on "
						+ commanderURL.toString());
					log.error(resp.getFault().getFaultString());
				}
				else
				{
					// A reply of 0 or less keeps the previous pushInterval and queues an error;
					// for example, a reply of 0 leaves the value set in init unchanged.
					Integer intObj = (Integer) resp.getReturnValue().getValue();
					int interval = intObj.intValue();
					if (interval < 1)
					{
						log.debug("heartBeat interval " + interval + " is illegal,"
							+ " it must be greater than 0");
						postError(new Error(callBackAddress, "heartBeat interval must be greater than zero", new Date()));
					}
					else
					{
						pushInterval = interval;
					}
					log.debug("pushInterval " + pushInterval);
				}
			}
		}
		catch (Exception ex)
		{
			log.error(ex);
		}

		log.info("heartbeat sent to " + commanderURL.toString());
	}

	/**
	 * Packs the application name, callback address and start time into the XML text sent as the
	 * "heartBeat" parameter.
	 */
	private String buildHeartBeat()
	{
		HeartBeat hb = new HeartBeat();
		hb.setApplicationName(applicationName);
		hb.setCallBackAddress(callBackAddress);
		hb.setAliveSince(aliveSince);
		return hb.toXmlString();
	}

	/**
	 * Timestamps the message with the current time through the two-argument Error constructor.
	 */
	public void postError(String msg)
	{
		postError(new Error(callBackAddress, msg));
	}

	private void postError(Error err)
	{
		if (errorList == null)
		{
			errorList = new Vector();
		}
		log.info(err.errorMessage);
		// sent as the properties text that the commander reads back (mpe.ErrorList)
		errorList.add(err.toString());

		// On the first call the window starts now, so the first error is only queued and sending
		// waits an hour.
		if (lastErrSent == null)
		{
			lastErrSent = new GregorianCalendar();
		}

		// Example: lastErrSent 10:00 gives a limit of 11:00; a post at 10:30 only queues, one at
		// 11:05 calls sendErrors.
		GregorianCalendar nowTime = new GregorianCalendar();
		nowTime.setTime(lastErrSent.getTime());
		nowTime.add(Calendar.HOUR, 1);

		// queued errors are pushed at most once an hour
		if (new GregorianCalendar().before(nowTime))
		{
			return;
		}

		sendErrors();
	}

	/**
	 * Public, so it can also be called directly, which bypasses the hourly limit in postError.
	 */
	public void sendErrors()
	{
		log.info(callBackAddress);

		if (!isEnabled)
		{
			log.info("attempt to send errors but CommandServer is disabled");
			return;
		}

		if (errorList == null || errorList.size() == 0)
		{
			log.info(commanderURL.toString()
				+ " requested errors but no errors are in queue");

			return;
		}

		try
		{
			// Vector's own methods lock the same object, so postError's add waits until the list
			// has been sent and cleared, and no error is dropped unsent.
			synchronized (errorList)
			{
				Vector p = new Vector();
				p.addElement(new Parameter("errorList", Vector.class, errorList, null));
				p.addElement(new Parameter("callBackAddress", String.class,
								callBackAddress.toString(), null));

				CommandServerClient command = new CommandServerClient("urn:cyclone-management-commander",
									commanderURL);

				Response resp = command.invokeMethod("putError", p);

				if (resp != null)
				{
					if (resp.generatedFault())
					{
						log.error(callBackAddress + " error occurred while attempting to invoke "
							+ "putError"
							+ " on " + commanderURL.toString());
						log.error(resp.getFault().getFaultString());
					}
					else
					{
						// On a fault or failed connection the queue is kept and retried on a later
						// send.
						errorList.clear();
						// Restarts the one-hour window used by postError.
						lastErrSent.setTime(new Date());
						log.info(callBackAddress + " queued errors sent from "
										+ applicationName
										+ " to "
										+ commanderURL.toString());
					}
				}
				else
				{
					log.error(callBackAddress
						+ " unable to connect with " + commanderURL
						+ " while attempting to send errors.");
				}
			}
		}
		catch (Exception ex)
		{
			log.error(ex);
		}
	}

	public void init()
		throws ServletException
	{
		try
		{
			// The helper is loaded by name at run time, so a missing class surfaces as an
			// exception rethrown as ServletException.
			ICommandServerConfig helper = (ICommandServerConfig) Class.forName("com.elronor.cybervan.helper.CommandServerConfig").newInstance();

			isEnabled = helper.isEnabled();
			// When disabled, logging is not configured and no thread is started.
			if (!isEnabled)
			{
				return;
			}

			logPropertiesFileName = helper.getLogPropertiesFileName();

			// configure logging for the helper classes as well
			HeartBeat.configureLogging(logPropertiesFileName);
			CommandServerClient.configureLogging(logPropertiesFileName);
			Properties props = new Properties();
			FileInputStream propsIn = new FileInputStream(logPropertiesFileName);
			try
			{
				props.load(propsIn);
			}
			finally
			{
				propsIn.close();
			}
			// sendLogFile reads this path, taken from the File property of log4j appender a1.
			logFileName = props.getProperty("log4j.appender.a1.File");

			PropertyConfigurator.configure(logPropertiesFileName);

			log = Category.getInstance(CommandServer.class.getName());
			organizationNames = new Vector();
			String[] names = helper.getOrganizationNames();

			for (int i = 0; i < names.length; i++)
			{
				log.info("adding " + names[i] + " to organization list");
				organizationNames.add(names[i]);
			}

			applicationName = helper.getApplicationName();
			log.info("application name is " + applicationName);
			commanderURL = new URL(helper.getCommanderUrl());
			log.info("commanderURL is " + commanderURL.toString());

			String commandProxyUrl = helper.getCommandProxyUrl();

			// Without a proxy the callback is the command server URL and commandProxyURL stays
			// null, so no CommandProcessor starts; with one, the proxy URL is both the callback
			// and the proxy address.
			if (commandProxyUrl == null)
			{
				String str = helper.getCommandServerUrl();
				callBackAddress = new URL(str);
				log.info("operating without commander proxy");
			}
			else
			{
				log.info("operating with commander proxy " + commandProxyUrl);
				callBackAddress = commandProxyURL = new URL(commandProxyUrl);
				pollingInterval = helper.getCommandProxyPollingInterval() * 60 * 1000;
			}
			log.info("callback URL is " + callBackAddress.toString());

			// Example: a helper value of 5 minutes gives 5 * 60 * 1000 = 300,000 ms.
			pushInterval = helper.getHeartBeatPushInterval() * 60 * 1000;

			aliveSince = helper.getAliveSince();

			//setup SSL
			SSLContext sslCont = SSLContext.getInstance("TLS");
			// Null arguments select the default key managers, trust managers and random source;
			// the factory then becomes the default for every HttpsURLConnection in the JVM.
			sslCont.init(null, null, null);
			HttpsURLConnection.setDefaultSSLSocketFactory(sslCont.getSocketFactory());
		}
		catch (Exception e)	
		{		
			e.printStackTrace();

			// log is still null if the failure happened before the logger was fetched.
			if (log != null)
			{
				log.error(e);
			}
			throw new ServletException(e);
		}

		// The null checks keep a repeated init from starting second threads.
		if (commandProxyURL != null && commandProcessor == null)
		{
			commandProcessor = new CommandProcessor(this);
			commandProcessor.start();
		}

		if (pulse == null)
		{
			pulse = new Pulse();
			pulse.start();
		}
	}

	public void destroy()
	{
		shutDown = true;
	}

	/**
	 * Inside CommandServer this name refers to this class rather than java.lang.Error.
	 */
	class Error
	{
		String errorMessage;
		URL callBackAddress;
		Date timeStamp;

		public Error(URL url, String err)
		{
			this(url, err, new Date());
		}

		public Error(URL url, String err, Date d)
		{
			callBackAddress = url;
			errorMessage = err;
			timeStamp = d;
		}

		/**
		 * Produces three key=value lines, for example "callBackAddress=...", "errorMessage=..."
		 * and a timeStamp formatted with ManagementConfig.dateFormat.
		 */
		public String toString()
		{
			StringBuffer erroneous = new StringBuffer();
			erroneous.append("callBackAddress=");
			erroneous.append(callBackAddress.toString());
			erroneous.append("\n");
			erroneous.append("errorMessage=");
			erroneous.append(errorMessage);
			erroneous.append("\n");
			erroneous.append("timeStamp=");
			erroneous.append(ManagementConfig.dateFormat.format(timeStamp));
			return erroneous.toString();
		}
	}
}
