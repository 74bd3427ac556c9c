/*
 * Holds three PMAPI tuning values, a get-first-max flag, a chunk size and a poll rate, read from
 * PMAPI.properties in the working directory. getInstance builds the single instance and loads it
 * on the first call. Later calls return that same object, so later edits to the file are not read.
 */
package com.elronor.cybervan.pmapi;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.util.Properties;

public class PmapiSettings
{
	private boolean getFirstMax = false;
	private int chunkSize = 0;
	private float pollRate = 0.0f;

	private static PmapiSettings m_instance = null;

	private PmapiSettings()
	{
	}

	public static PmapiSettings getInstance()
	{
		if( m_instance == null )
		{
			m_instance = new PmapiSettings();
			m_instance.loadProperties();
		}
		return m_instance;
	}

	public boolean isGetFirstMax()
	{
		return this.getFirstMax;
	}

	public int getChunkSize()
	{
		return this.chunkSize;
	}

	public float getPollRate()
	{
		return this.pollRate;
	}

	/**
	 * If the file cannot be read, the method returns before any parsing, so all three fields keep
	 * their defaults of false, 0 and 0.0.
	 */
	private void loadProperties()
	{
		// A legacy Activator.properties file is renamed to PMAPI.properties; missing or
		// malformed values keep their defaults.

		File source = new File( "PMAPI.properties" );
		if( !source.exists() )
		{
			source = new File( "Activator.properties" );
			if( source.exists() )
			{
				source.renameTo( new File( "PMAPI.properties" ) );
			}
		}
		Properties p = new Properties();
		File pmapiFile = new File( "PMAPI.properties" );
		if( pmapiFile.exists() )
		{
			try
			{
				FileInputStream f = new FileInputStream( pmapiFile );
				try
				{
					p.load( f );
				}
				finally
				{
					f.close();
				}
			}
			catch( IOException ex )
			{
				ex.printStackTrace();
				return;
			}
		}

		String tmp = p.getProperty( "GET_FIRST_MAX", "false" );
		// Any text other than true, in any letter case, gives false.
		getFirstMax = new Boolean( tmp ).booleanValue();

		tmp = p.getProperty( "CHUNK_SIZE", "0" );
		try
		{
			// A value such as 12.5 or abc throws and leaves chunkSize at 0.
			chunkSize = Integer.parseInt( tmp );
		}
		catch( NumberFormatException ex )
		{
		}

		tmp = p.getProperty( "POLL_RATE", "0.00" );
		try
		{
			pollRate = Float.parseFloat( tmp );
		}
		catch( NumberFormatException ex )
		{
		}
	}
}
