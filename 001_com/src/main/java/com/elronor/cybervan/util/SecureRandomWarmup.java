/*
 * Background thread that creates a SHA1PRNG SecureRandom at minimum priority and draws one value
 * from it. Progress messages print only when the SSL debug flag is set, and a missing algorithm is
 * reported only through the debug-mode stack trace helper.
 */
package com.elronor.cybervan.util;

import com.elronor.cybervan.helper.Toolbox;

import java.security.NoSuchAlgorithmException;
import java.security.SecureRandom;

public class SecureRandomWarmup extends Thread {

	/**
	 * Initializes the SHA1PRNG SecureRandom at low priority. */
	public void run() {
		
		setPriority(Thread.MIN_PRIORITY);
		
		try {
			
			if (DebugFlags.isEnabled(DebugFlags.DEBUG_SSL)) { 
				System.out.println("Initializing SecureRandom"); 
			}
			
			SecureRandom random = SecureRandom.getInstance("SHA1PRNG");
			// Drawing a value makes the generator seed itself now rather than on its first real
			// use.
			random.nextInt();
			
			if (DebugFlags.isEnabled(DebugFlags.DEBUG_SSL)) { 
				System.out.println("Done initializing SecureRandom"); 
			}
		}
		catch (NoSuchAlgorithmException e) { 
			
			Toolbox.printStackTraceIfDebugMode(e);
		}
	}
}
