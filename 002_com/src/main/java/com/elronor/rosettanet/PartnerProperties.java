/*
 * Loads per-partner settings from classpath properties files under a fixed directory and caches
 * each partner's set after its first successful load. A single shared instance is created lazily
 * by getInstance, and its constructor loads the default set once. When a partner's file can't be
 * read, the default set is returned instead; that default is null if it also failed to load.
 */
package com.elronor.rosettanet;

import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.util.Hashtable;
import java.util.Properties;

public class PartnerProperties {
	
	public static final String PROPERTIES_DIR = "properties/";
	
	public static final String DEFAULT_PARTNER_PROPERTIES_PATH = PROPERTIES_DIR + "DefaultPartner.properties";
	
	private static PartnerProperties instance;
	
	private Hashtable cache = new Hashtable();
	
	private Properties defaultProperties = null;
	
	public static PartnerProperties getInstance() {
		if ( instance == null ) {
			instance = new PartnerProperties();
		}
		return instance;
	}
	
	private PartnerProperties() {
		super();
		try {
			this.defaultProperties = loadProperties( DEFAULT_PARTNER_PROPERTIES_PATH );
		} catch ( IOException e ) {
			//  do nothing
		}
	}
	
	public Properties getProperties( String partner ) {
		Properties properties = null;
		try {
			// A failed load is never cached, so a partner without a file is looked up again on
			// every call.
			properties = ( Properties ) cache.get( partner );
			if ( cache.get( partner ) == null ) {
				properties = loadProperties( PROPERTIES_DIR + partner + ".properties" );
				cache.put( partner, properties );
			}
		} catch ( IOException e ) {
			// This may be null, because the constructor swallows a failure to load the defaults.
			properties = this.defaultProperties;
		}
		return properties;
	}
	
	private Properties loadProperties( String path ) throws java.io.IOException {
        // The path is resolved by the system class loader against the classpath. A missing
        // resource becomes a FileNotFoundException, which sends getProperties to the defaults.
        InputStream is = ClassLoader.getSystemResourceAsStream( path );
        if ( is == null ) {
        	throw new java.io.FileNotFoundException( path );
        } else {
	        Properties props = new Properties();
	        try {
	    		props.load(is);
	        } finally {
	        	is.close();
	        }
	    	return props;
        }
	}

}
