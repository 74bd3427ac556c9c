package com.elronor.packager;

import com.elronor.packager.packaging.PackagerDescriptor;
import com.elronor.packager.unpackaging.UnpackagerDescriptor;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.URL;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Properties;

/**
 * Process-wide singleton holding packager and unpackager descriptors read from a numbered
 * properties file.
 */
public class PackagerProperties
{
	/**
	 * Singleton instance of the PackagerProperties.
	 */
	protected static PackagerProperties instance;
	/**
	 * The file name.
	 */
	protected static String name	= PackagerProperties.DEFAULT_NAME;
	/**
	 * The default file name.
	 */
	public static final String DEFAULT_NAME		= "packager.properties";
	/**
	 * The key root for all packager properties.
	 */
	public static final String PREFIX_PACKAGER		= "packager";
	/**
	 * the key root for all unpackager properties.
	 */
	public static final String PREFIX_UNPACKAGER	= "unpackager";
	/**
	 * The encapsulated properties.
	 */
	protected Properties properties	= new Properties();
	/**
	 * The list of packager descriptors.
	 */
	protected ArrayList packagerDescriptors		= new ArrayList();
	/**
	 * The list of unpackager descriptors.
	 */
	protected ArrayList unpackagerDescriptors	= new ArrayList();

	//****************************************************************
	//
	// Constructors
	//
	//****************************************************************

	/** Trivial singleton-enforcing private constructor. */
	private PackagerProperties()
		throws PackagerException
	{
		initialize();
	}

	//****************************************************************
	//
	// Public Methods
	//
	//****************************************************************

	/**
	 * Retrieve the singleton instance.
	 * @return the instance.
	 */
	public static PackagerProperties getInstance()
		throws PackagerException
	{
		// Created on the first call. If construction throws, instance stays null and the next call
		// tries again.
		if(instance == null)
		{
			instance	= new PackagerProperties();
		}
		return instance;
	}

	/**
	 * Reset the singleton instance.
	 */
	public static void reset()
	{
		// Also restores the default file name, so the next getInstance reloads from scratch.
		instance	= null;
		name		= DEFAULT_NAME;
	}

	/**
	 * Retrieve the packager descriptors.
	 * @return the packager descriptors.
	 */
	public List getPackagerDescriptors()
	{
		// Returns the internal list itself, so changes made by a caller are seen by every user of
		// the singleton.
		return packagerDescriptors;
	}

	/**
	 * Retrieve the unpackager descriptors.
	 * @return the unpackager descriptors.
	 */
	public List getUnpackagerDescriptors()
	{
		return unpackagerDescriptors;
	}

	//****************************************************************
	//
	// Protected Methods
	//
	//****************************************************************

	/**
	 * Retrieve the name of the file that contains the packager
	 * configuration properties.
	 * @return the configuration file name.
	 */
	protected String getName()
	{
		return name;
	}

	/**
	 * Retrieve the properties with a common prefix, then add the shorter
	 * (numbered) key and values to a list.
	 * @param aPrefix the key prefix to identify the properties to retrieve.
	 */
	protected List getNumberedProperties(String aPrefix)
	{
		ArrayList list	= new ArrayList();
		// Keys are prefix.1, prefix.2 and so on, and the scan stops at the first missing number.
		// For example, packager.1, packager.2 and packager.4 yield two values, and no packager.1
		// yields an empty list.
		for(int i	= 1;; i++)
		{
			String value	= properties.getProperty(aPrefix + '.' + String.valueOf(i));
			if(value == null)
			{
				break;
			}
			list.add(value);
		}
		return list;
	}

	/**
	 * Initialize the descriptors of packagers and unpackagers.
	 */
	protected void initDescriptors()
		throws PackagerException
	{
		initPackagerDescriptors();
		initUnpackagerDescriptors();
	}

	/**
	 * Initialize these properties.
	 */
	protected void initialize()
		throws PackagerException
	{
		// Descriptors are built from the loaded properties, so this order must hold.
		loadProperties();
		initDescriptors();
	}

	/**
	 * Initialize the descriptors of packagers.
	 */
	protected void initPackagerDescriptors()
		throws PackagerException
	{
		Iterator descriptors	= getNumberedProperties(PREFIX_PACKAGER).iterator();
		while(descriptors.hasNext())
		{
			packagerDescriptors.add(new PackagerDescriptor((String)descriptors.next()));
		}
	}

	/**
	 * Initialize the descriptors of unpackagers.
	 */
	protected void initUnpackagerDescriptors()
		throws PackagerException
	{
		Iterator descriptors	= getNumberedProperties(PREFIX_UNPACKAGER).iterator();
		while(descriptors.hasNext())
		{
			unpackagerDescriptors.add(new UnpackagerDescriptor((String)descriptors.next()));
		}
	}

	/**
	 * Load the encapsulated properties.
	 */
	protected void loadProperties()
	{
		InputStream in	= null;
		try
		{
			String fileName	= getName();
			File file	= new File(fileName);
			// A file, relative to the working directory, takes precedence over a system class path
			// resource of the same name.
			if(file.exists() == true)
			{
				in	= new FileInputStream(file);
				new TransmogrifierDebugEvent("FoundPackagerProperties", file.getAbsolutePath()).log();
			}
			else
			{
				URL url	= ClassLoader.getSystemResource(fileName);
				if(url != null)
				{
					in	= url.openStream();
					new TransmogrifierDebugEvent("FoundPackagerProperties", url).log();
				}
				else
				{
					// A missing file is not an error: the properties stay empty and no descriptors
					// are created.
					new TransmogrifierDebugEvent("PackagerPropertiesNotFound", fileName).log();
				}
			}
			if(in != null)
			{		
				properties.load(in);
			}
		}
		catch(Exception e)
		{
			// Load failures are logged, not thrown, so the singleton is still built from whatever
			// the properties hold.
			new TransmogrifierErrorEvent("UnableToLoadPackagerProperties", e).log();
		}
		finally
		{
			try
			{
				if(in != null)
				{
					in.close();
				}
			}
			catch (IOException ignored)
			{
			}
		}
	}
}
