package com.elronor.cybervan.helper;

import com.elronor.I18n.ORMLib;
import com.elronor.cybervan.util.DebugFlags;
import com.elronor.cybervan.util.Statistics;

import java.io.InputStream;
import java.util.Properties;
import java.util.jar.JarFile;
import java.util.zip.ZipEntry;

/**
 * Retrieves the product version and build information
 */
public class VersionInfo {
	private static VersionInfo instance     = null;
	private Properties properties = loadProperties();

	private VersionInfo(){
	}

	public static VersionInfo getInstance(){
		if(instance == null){
			instance = new VersionInfo();
		}
		return instance;
	}

	/**
	 * Get production product version
	 *
	 * @return      product version
	 */
	public String getVersion(){
		return getVersion(Statistics.getVersion());
	}

	/**
	 * Get Product's version number, unmodified.
	 *
	 * @param defVal    default version
	 * @return      product version
	 */
	public String getVersion(String defVal){
		return getProperty("Version", defVal);
	}

	/**
	 * Return a build string, using the default build format
	 *
	 * @return      build string
	 */
	public String getDefaultBuildNumber(){
		return getBuildNumber(ORMLib.getText("cyc_id_1_378"));
	} // end getDefaultBuildNumber

	/**
	 * Return a build string with custom build format
	 *
	 * @param defaultFormat default build string format
	 * @return              default build string
	 */
	public String getBuildNumber(String defaultFormat){
		return getProperty("BuildNumber", defaultFormat);
	} // end getBuildNumber

	/**
	 * Private utility method for loading properties
	 * from Version.properties inside cyclone.jar in the lib path
	 *
	 * @return  loaded properties
	 */
	private Properties loadProperties()
	{
		properties = new Properties();
		try {
			JarFile jar = new JarFile(Toolbox.getLibPath() + System.getProperty("file.separator") + "cyclone.jar"  );
			ZipEntry entry = jar.getJarEntry( "Version.properties" );
			InputStream stream = jar.getInputStream( entry );
			properties.load(stream);
		} catch (Exception e){
			if (DebugFlags.isEnabled(DebugFlags.DEBUG_ALL)) System.out.println(e.toString());
		}
		return properties;
	} // end loadProperties

	/**
	 * Private utility method to retrieve
	 * a value from the properties
	 *
	 * @param key       property key
	 * @param defVal    default value
	 * @return          value associated with the key
	 */
	private String getProperty(String key, String defVal){
    	return properties.getProperty(key, defVal);
	} // end getProperty
}
