package com.elronor.cybervan.util;

import com.elronor.cybervan.helper.Toolbox;

import java.security.NoSuchAlgorithmException;
import java.security.SecureRandom;

/**
 * Class initializes and discards the first random number so that wasted time does not happen when one
 * is really needed.
 */
public class SecureRandomWarmup extends Thread
{
	public void run()
	{
		// Lowest priority, so the warm-up competes as little as possible with threads doing real
		// work.
		setPriority(Thread.MIN_PRIORITY);
		try
		{
			if (DebugFlags.isDebugEnabled(DebugFlags.DEBUG_SSL))
			{
				System.out.println("Initializing SecureRandom");
			}
			SecureRandom random = SecureRandom.getInstance("SHA1PRNG");
			// The first call makes the generator seed itself, which is the slow step. The value is
			// thrown away.
			random.nextInt();
			if (DebugFlags.isDebugEnabled(DebugFlags.DEBUG_SSL))
			{
				System.out.println("Done initializing SecureRandom");
			}
		}
		catch(NoSuchAlgorithmException nsae)
		{
			// With no such algorithm the exception goes to Toolbox and the thread ends without
			// warming anything.
			Toolbox.printStackTraceIfDebugMode(nsae);
		}
	}
}
