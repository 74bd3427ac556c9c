package com.elronor.docgen;

/**
 * Separate thread to create and/or produce documents on a given schedule.
 * Attached to the given Generator instance.  Has the ability to detect
 * the batch size and interval of the parent Generator and uses them to
 * determine the frequency of document creation.
 */
class GenerationThread extends Thread
{
	private final ClosableWindow generator;
	private boolean verbose;


	public GenerationThread(ClosableWindow gen, boolean showProgress)
	{
		generator = gen;
		verbose = showProgress;
	}


	public void run()
	{
		// Passes an empty type, so a one-shot run prints the EDI wording of the summary.
		generate("");
	}
	
	
	/**
	 * Produces batches of documents until the generator stops running.
	 */
	public void generate(String type)
	{
		// Count at start, used for the number of documents and as the first id in the EDI range summary.
		int numDocsGenerated = ClosableWindow.getCount(generator);
		long elapsedTime;

		try
		{
			while(generator.running)
			{
				elapsedTime = System.currentTimeMillis();
				for(int i = 0; i < generator.batchSize; i++)
				{
					// Wraps back to 1 past 999999999, so ids stay within nine digits.
					if(ClosableWindow.getCount(generator) > 999999999) 
						ClosableWindow.setCount(generator, 1);
					generator.produce(ClosableWindow.getCount(generator));
					ClosableWindow.incrementCount(generator);
				}

				if(generator.oneShot)
				{
					if (type.equalsIgnoreCase("XML"))
					{
						System.out.println((ClosableWindow.getCount(generator) - numDocsGenerated) + " XML Document(s) Generated.");
					}
					
					// status only (for now)
					else if (ClosableWindow.getCount(generator) == 2)
					{
						System.out.println("1 EDI Document Generated. ControlID: " + (ClosableWindow.getCount(generator) - 1));
					}
					
					else 
					{
						System.out.println((ClosableWindow.getCount(generator) - numDocsGenerated) +
						" EDI Documents Generated. IDs: " +
						numDocsGenerated + " - " + (ClosableWindow.getCount(generator) - 1));	
					}
					
					// One-shot mode ends the whole JVM after a single batch.
					System.exit(0);
				} // end of if (oneShot)
				
				elapsedTime = System.currentTimeMillis() - elapsedTime;
				// If the batch took longer than the interval, the wait is zero and the next batch
				// starts at once.
				long waitTime = Math.max(0L, (generator.intervalMinutes * 1000L * 60L) - elapsedTime);
				try
				{
					// An interrupt only shortens the wait; if still running, the next batch starts
					// at once.
					sleep(waitTime);
					}
				catch(InterruptedException e)
				{
					// this occurs when user requests earlier than previously scheduled batch generation.
					if(verbose) System.out.println("Generation interrupted.");
				}
			}
		}
		catch(Exception e)
		{
			e.printStackTrace(System.err);
			generator.running = false;
		}
	}
}
