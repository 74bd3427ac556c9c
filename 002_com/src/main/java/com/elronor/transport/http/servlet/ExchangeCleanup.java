/*
 * Keeps a registry, keyed by session id, of Exchange instances waiting to send a synchronous
 * reply, and prunes old entries. Exchange registers itself before reading a body and removes
 * itself after its wait or on failure, and getExchangeServlet looks an instance up by id. Run in a
 * thread, the loop wakes every 30 seconds, but a scan happens at most once per 30-minute
 * time-to-live and removes entries registered longer ago than that.
 */
package com.elronor.transport.http.servlet;

import com.elronor.cybervan.helper.Toolbox;
import com.elronor.cybervan.util.DebugFlags;

import java.util.Enumeration;
import java.util.Hashtable;

/**
 * A class that keeps track of running <code>Exchange</code>
 * servlets and removes them when they expire.
 */
public final class ExchangeCleanup
implements Runnable
{

	private static Hashtable exchangeServlets = new Hashtable();
	/**
	 * 1,800,000 ms, or 30 minutes; used both as an entry's lifetime and as the minimum gap between
	 * scans.
	 */
	private final static long timeToLive = 1800000;
	/**
	 * Starts at 0, so the first call always scans.
	 */
	private static long timeOfLastCleanup;
	/**
	 * Volatile so that stop, called from another thread, is seen by the loop in run, which exits
	 * after its current sleep.
	 */
	private static volatile boolean shutDown = false;


	/**
	 * Periodically removes expired exchange servlets until stopped.
	 */
	public void run()
	{
		while (!shutDown)
		{
			try
			{
				Thread.currentThread().sleep(30000);
				removeExpiredExchangeServlets();
			}
			catch (Exception ex)
			{
				Toolbox.printStackTraceIfDebugMode(ex);
			}
		}
	}


	public void stop()
	{
		shutDown = true;
	}


	public static void registerExchangeServlet(String sessionId, Exchange es)
	{
		if (DebugFlags.isEnabled(DebugFlags.DEBUG_HTTP))
		{
			System.out.println("Registering exchange servlet: " + sessionId);
		}

		// Store the servlet.
		synchronized (exchangeServlets)
		{
			exchangeServlets.put(sessionId, es);
		}
	}


	public static Exchange getExchangeServlet(String sessionId)
	{
		Exchange exchangeServlet = null;

		synchronized( exchangeServlets)
		{
			exchangeServlet = (Exchange)exchangeServlets.get(sessionId);
		}

		return exchangeServlet;
	}


	public static void removeExchangeServlet(String sessionId)
	{
		// Hashtable.remove throws on a null key, so a null id is ignored.
		if (sessionId == null)
		{
			return;
		}

		if (DebugFlags.isEnabled(DebugFlags.DEBUG_HTTP))
		{
			System.out.println("Removing exchange servlet: " + sessionId);
		}

		// Remove the servlet.
		synchronized (exchangeServlets)
		{
			exchangeServlets.remove(sessionId);
		}
	}


	private static void removeExpiredExchangeServlets()
	{
		synchronized (exchangeServlets)
		{
			long currentTime = System.currentTimeMillis();
			if (timeOfLastCleanup +  timeToLive < currentTime)
			{
				Enumeration exchangeServletList = exchangeServlets.elements();
				while (exchangeServletList.hasMoreElements())
				{
					Exchange exchangeServlet = (Exchange)exchangeServletList.nextElement();
					// Example: an entry born at 1,000 is removed once the clock passes 1,801,000.
					if (exchangeServlet.getBirthTime() + timeToLive < currentTime)
					{
						// Servlets are stored as values, keyed by session id
						exchangeServlets.values().remove(exchangeServlet);
					}
				}
				timeOfLastCleanup = currentTime;
			}
		}
	}
}
