/*
 * Keeps an on/off MDN redirection flag per partner ID, either in a local properties file or, when
 * Toolbox.isRemoteServer() is true, through RemoteServerUpdateManagerStub calls. The single
 * instance is created lazily under the class lock, and the shared Properties object serves as the
 * lock for every local read, write, load and save. setPartnerRedirected only changes memory, so
 * saveProperties must be called to persist the change. Remote failures are printed only in debug
 * mode, and a failed remote lookup reads as not redirected.
 */
package com.elronor.cybervan.controller;

import com.elronor.cybervan.helper.Toolbox;
import com.elronor.remote.RemoteServerUpdateManagerStub;

import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.util.Properties;

public class MdnRedirectionStore 
{
	/**
	 * A relative name, so the file is resolved against the process working directory.
	 */
	private static final String PROPERTIES_FILE_NAME = "MDN_Redirection.properties";
	private static MdnRedirectionStore instance = null;
	private static Properties properties = null;
	
	private MdnRedirectionStore()
	{
	}
	
	/**
	 * @return the shared store, loading the properties on first use
	 */
	public static synchronized MdnRedirectionStore getInstance() 
	{
		if(instance == null)
		{
			instance = new MdnRedirectionStore();
			// Must exist before loadProperties runs, because that method synchronizes on it and
			// synchronizing on null throws.
			properties = new Properties();
			instance.loadProperties();
		}
		return instance;
	}

	/**
	 * @param partnerID
	 * @return whether MDNs for the partner are redirected
	 */
	public boolean isPartnerRedirected(String partnerID) 
	{
		// A null or empty ID is reported as not redirected without any remote or file lookup.
		if((partnerID == null) || (partnerID.length() == 0)) 
		{
			return false;
		}
		
		if(Toolbox.isRemoteServer())
		{
			try
			{
				return new RemoteServerUpdateManagerStub().isPartnerMdnRedirection(partnerID);
			}
			catch(Exception e)
			{
				Toolbox.printStackTraceIfDebugMode(e);
				return false;
			}
		}
		
		synchronized(properties)
		{
			// A missing key defaults to "false", and only "true" in any letter case gives true:
			// "TRUE" gives true, "yes" gives false.
			return (Boolean.valueOf(properties.getProperty(partnerID, "false"))).booleanValue();
		}
	}

	/**
	 * @param partnerID
	 * @param value
	 */
	public void setPartnerRedirected(String partnerID, boolean value) 
	{
		if((partnerID == null) || (partnerID.length() == 0)) 
		{
			return;
		}
		if(Toolbox.isRemoteServer())
		{
			try
			{
				new RemoteServerUpdateManagerStub().setPartnerMdnRedirection(partnerID, value);
			}
			catch(Exception e)
			{
				Toolbox.printStackTraceIfDebugMode(e);
			}
			return;
		}
		synchronized(properties)
		{
			if(value)
			{			
				properties.setProperty(partnerID, "true");
			}
			else
			{
				// Clearing removes the key instead of storing "false", so a saved file lists only
				// redirected partners.
				properties.remove(partnerID);
			}
		}
	}
	
	public void loadProperties()
	{
		if(Toolbox.isRemoteServer())
		{
			try
			{
				new RemoteServerUpdateManagerStub().loadPartnerMdnRedirection();
			}
			catch(Exception e)
			{
				Toolbox.printStackTraceIfDebugMode(e);
			}
			return;
		}
		synchronized(properties)
		{
			FileInputStream fis = null;
			try
			{
				fis = new FileInputStream(PROPERTIES_FILE_NAME);
				// The clear comes after the file opened, so a missing file throws first and leaves
				// current entries untouched.
				properties.clear();
				properties.load(fis);
				fis.close();
			}
			catch(Exception e)
			{
				// a missing or unreadable file is silently ignored
			}
			finally
			{
				if(fis != null)
				{
					try
					{
						fis.close();
					}
					catch(Exception e)
					{
					}
				}
			}
		}
	}

	public void saveProperties()
	{
		if(Toolbox.isRemoteServer())
		{
			try
			{
				new RemoteServerUpdateManagerStub().savePartnerMdnRedirection();
			}
			catch(Exception e)
			{
				Toolbox.printStackTraceIfDebugMode(e);
			}
			return;
		}

		synchronized(properties)
		{
			FileOutputStream fos = null;
			try
			{
				fos = new FileOutputStream(PROPERTIES_FILE_NAME);
				// Writes the whole map over the file with no header comment.
				properties.store(fos, null);
				fos.close();
			}
			catch(Exception e)
			{
				Toolbox.printStackTraceIfDebugMode(e);
			}
			finally
			{
				if(fos != null)
				{
					try
					{
						fos.close();
					}
					catch(Exception e)
					{
					}
				}
			}
		}
	}
}
