package com.elronor.cybervan.controller.PostProcessing;

import com.elronor.cybervan.helper.Toolbox;

import java.io.IOException;
import java.io.InputStream;

/**
 * Reads a child process's output stream to its end and discards it, so the child never blocks
 * on a full pipe. The thread ends when the stream ends or fails.
 */
class StreamGobbler extends Thread
{
	private final InputStream input;

	StreamGobbler(InputStream input)
	{
		this.input = input;
		setDaemon(true);
	}

	public void run()
	{
		byte[] buffer = new byte[1024];
		try
		{
			while (input.read(buffer) != -1)
			{
				// discarded
			}
		}
		catch (IOException e)
		{
			Toolbox.printStackTraceIfDebugMode(e);
		}
		finally
		{
			try
			{
				input.close();
			}
			catch (IOException e)
			{
			}
		}
	}
}
