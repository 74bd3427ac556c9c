package com.elronor.crossworks;

import com.elronor.crossworks.util.DebugLog;
import com.elronor.util.ClassDescriptor;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.URL;
import java.util.Collection;
import java.util.Properties;

/**
 * <p>
 * Manage values related to loading Crossworks in several operational modes.
 * <ul>
 * <li>External key store - resource matches the name of the key store's implementation.</li>
 * <li>Objects - objects use these to retrieve PKI-related system values. Important to the product
 * is the way to reference the security manager implementation, and the key store's implementation.
 * </li>
 * </ul>
 * </p>
 */
public class CrossworksProperties extends Properties {
    // ===============================================
    // Misc.
    // ===============================================

    /**
     * Key for retrieving the security manager's property
     */
    static final String DB_SECURITY_KEY = "db.Security"; //$NON-NLS-1$

    /**
     * Key for retrieving the lock manager's class name.
     */
    static final String LOCK_CLASS_KEY = "pse.lock.class";

    // ===============================================
    // Transport values
    // ===============================================

    /**
     * Key for the transport (http or tcpip)
     */
    static final String TRANSPORT_KEY = "pki.transport";

    /**
     * Key for the protocol (defaults to CMP)
     */
    static final String PROTOCOL_KEY = "pki.protocol";

    /**
     * URL to perform http transport transactions
     */
    static final String HTTP_URL_KEY = "pki.http.url";

    /**
     * Manager IP address or fully qualified host name (for TCPIP)
     */
    static final String HTTP_MANAGER_IP_KEY = "pki.http.managerip";
    
   /**
    * When these keys are absent, the getters fall back to the keystoreDir and crlDir fields.
    */
   static final String KEYSTORE_DIR_KEY = "dir.keystore";
    static final String CRLS_DIR_KEY = "dir.crls";

    // ===============================================
    // Misc.
    // ===============================================

    /**
     * Key for retrieving the observers.
     */
    static final String OBSERVER_KEY = "pse.observer";

    // ===============================================
    // Members
    // ===============================================

    // Name of the external database properties file
    protected String dbPropertiesFile = "DB.properties";

    /**
     * The properties file name.
     */
    protected String propertiesFileName = "crossworks.properties";

    /**
     * The class of the lock manager
     */
    protected String lockClassName = "com.elronor.crossworks.util.LockFile";

    protected String keystoreDir = "";
    protected String crlDir = "crls";

    protected boolean external = false;

    /**
     * Prefix of the database property keys
     */
    protected String dbPrefix;

    protected String driverKey;

    protected String urlKey;

    protected String userKey;

    protected String passwordKey;

    protected String namespaceKey;

    protected String rmiServerKey;

    /**
     * Debugging
     */
    protected String debugKey;

    /**
     * Notification observers
     */
    protected Collection observers;

    protected static final DebugLog logger = DebugLog.getLogger("properties");

    static void log(String msg) {
        // When no logger is available, messages are silently dropped.
        if (logger != null) {
            logger.log(msg);
        }
    }

    // ===============================================
    // Construction
    // ===============================================

    /**
     * Creates the properties with their default values.
     */
    public CrossworksProperties() {
    }

    // ===============================================
    // Collaboration
    // ===============================================
    public File getCrlDirectory() {
    	// The relative default "crls" resolves against the process working directory.
    	return new File(getProperty(CRLS_DIR_KEY, crlDir));
    }

    public void setCrlDirectory(String dir) throws CrossworksCertPathException {
		File f = new File(dir);
		// An existing path is accepted as is, and mkdirs also creates missing parents. The
		// property changes only after the directory exists, so a failed call keeps the old
		// setting.
		if (!f.exists() && !f.mkdirs()) {
			throw new CrossworksCertPathException("CRL directory '" + dir + "' could not be created");
		}
	   setProperty(CRLS_DIR_KEY, dir);
    }

    /**
     * Indicate the driver class name the security manager
     * 
     * @return The driver class name to instantiate for the user's security manager
     */
    public String getDriver() {
        return getProperty(getDriverKey());
    }

    /**
     * Indicate how security is handled
     * 
     * @return how the database properties are handled. The external value refers to a properties
     *         file with equivalent values. Other values name the database in use.
     */
    public String getSecurityType() {
        // When db.Security is unset, external mode is assumed, and loadProperties then requires
        // the external database file.
        return getProperty(DB_SECURITY_KEY, "external"); //$NON-NLS-1$
    }

    public String getNamespace() {
        return getProperty(getNamespaceKey(), ""); //$NON-NLS-1$
    }

    public String getPassword() {
        return getProperty(getPasswordKey());
    }

    public String getUrl() {
        return getProperty(getUrlKey());
    }

    public String getUser() {
        return getProperty(getUserKey());
    }

    public String getExternalDbFile() {
        // The key is "db.Security.external", and it defaults to DB.properties.
        return getProperty(DB_SECURITY_KEY + '.' + "external", dbPropertiesFile); //$NON-NLS-1$
    }

    /**
     * Obtain the class name implementing the lock manager.
     * 
     * @return The class name implementing file locking.
     */
    public String getLockClass() {
        return getProperty(LOCK_CLASS_KEY, lockClassName);
    }
    
    /**
     * Support the key store's directory which is usually the keystore location's
     * base directory.
     * 
     * @return The directory where key store resources live. There is no trailing
     *         separator so programmers must append the separator character
     *         (usually 'File.separatorChar').
     */
    public File getKeyStoreDirectory() {
    	return new File(getProperty(KEYSTORE_DIR_KEY, keystoreDir));
    }

    public void setKeyStoreDirectory(String dir) throws CrossworksCertPathException {
        File f = new File(dir);
        if (!f.exists() && !f.mkdirs()) {
            throw new CrossworksCertPathException("Key store directory '" + dir + "' could not be created");
        }
        setProperty(KEYSTORE_DIR_KEY, dir);
    }

    /**
     * The properties file name. Default is crossworks.properties
     * 
     * @return The crossworks properties file name
     */
    public String getPropertiesFileName() {
        return propertiesFileName;
    }

    /**
     * Full URL of the CMP request handler.
     * 
     * @return The full URL a program can obtain for performing CMP requests and responses in http.
     */
    public String getHttpUrl() {
        return getProperty(HTTP_URL_KEY);
    }

    public String getProtocol() {
        return getProperty(PROTOCOL_KEY, "CMP");
    }

    /**
     * For TCPIP transactions, the program needs the code manager's IP address or fully qualified
     * host name.
     * 
     * @return The IP address or fully qualified host name to communicate using TCPIP.
     */
    public String getManagerIp() {
        return getProperty(HTTP_MANAGER_IP_KEY);
    }

    /**
     * Support the RMI client-server functionality. Used when deciding whether to create a
     * local or remote server.
     * 
     * @return Whether an RMI server is configured
     */
    public boolean isRmiServer() {
        // The key is the type prefix plus "RMIServer", for example
        // "db.Security.external.RMIServer". An empty value counts as not configured.
        String s = getProperty(getPrefix() + "RMIServer"); //$NON-NLS-1$
        return (s != null && s.length() > 0);
    }

    /**
     * Indicates whether we are debugging. Programmers may use this to exclude processes that require
     * extra resources simply when debugging.
     * 
     * @return Whether we are debugging
     */
    public boolean isDebug() {
        String val = getProperty(getDebugKey(), "false"); //$NON-NLS-1$
        // Only "1" or "true", in any case, enable debugging. Every other value is false.
        return (val.equalsIgnoreCase("1") || val.equalsIgnoreCase("true")); //$NON-NLS-1$ //$NON-NLS-2$
    }

    /**
     * Define how to transport data between this port and codemaster. May be HTTP or TCPIP. If not
     * set in the properties, we will use tcpip.
     * 
     * @return The transport type, 'http' is HTTP protocol, any other value is tcpip
     */
    public boolean isHttpTransport() {
        String transport = getProperty(TRANSPORT_KEY, "tcpip");
        // The comparison ignores case. Because the default is tcpip, any value other than http
        // means tcpip.
        return transport.equalsIgnoreCase("http") || transport.equalsIgnoreCase("HTTP");
    }

    // ===============================================
    // Template Method Patterns
    // ===============================================

    /**
     * load
     * 
     * @throws IOException -
     *             when can't load
     */
    /*
     * Algorithm: 1. Load the properties file from user.dir, else from the classpath. 2. If the
     * security type is external, merge in the properties of the external database file.
     */
    public void loadProperties() throws IOException {
        // 1a. Check dir before classpath
        InputStream in = null;
        // A file in the working directory wins over the classpath. If neither exists, nothing is
        // loaded and no error is raised, so the field defaults apply.
        File dir = (new File(System.getProperty("user.dir")));
        File propFile = new File(dir, getPropertiesFileName());
        if (propFile.exists()) {
            in = new FileInputStream(propFile);
            log("Loaded crossworks properties: " + propFile); //$NON-NLS-1$
        } else {
            // 1b. Check classpath last
            URL url = ClassLoader.getSystemResource(getPropertiesFileName());
            if (null != url) {
                in = url.openStream();
                log("Loaded crossworks properties: " + url); //$NON-NLS-1$
            }
        }

        // Load crossworks.properties into this object
        if (in != null) {
            try {
                this.load(in);
            } finally {
                in.close();
            }
        }

        // 2. If the database is external, read its properties.
        if (getSecurityType().equalsIgnoreCase("external")) {
            external = true;
            Properties props = loadExternalProperties();
            mergeProperties(props);
        } else {
            log("Crossworks using database: " + getSecurityType()); //$NON-NLS-1$
        }
    }

    /**
     * Transfer properties from an external file into this object's properties.
     */
    public void mergeProperties(Properties props) {
        // Wrench the properties in sensibly.
        String type = props.getProperty(DB_SECURITY_KEY);
        // An external file without db.Security contributes nothing, not even driver or URL values.
        if (type == null)
            return;
        // This must run before the first key getter. getPrefix caches a prefix built from this
        // type, so type "mydb" gives keys like "db.Security.mydb.Driver".
        setProperty(DB_SECURITY_KEY, type);

        String driver = props.getProperty(getDriverKey());
        String url = props.getProperty(getUrlKey());
        String user = props.getProperty(getUserKey());
        String password = props.getProperty(getPasswordKey());
        String ns = props.getProperty(getNamespaceKey(), ""); //$NON-NLS-1$

        // Detect RMI properties.
        String rmiserver = props.getProperty(getRmiServerKey(), ""); //$NON-NLS-1$
        String debug = props.getProperty(getDebugKey(), "false"); //$NON-NLS-1$
        // This is written before isRmiServer runs, because isRmiServer reads this object rather
        // than props.
        setProperty(getRmiServerKey(), rmiserver);

        if (isRmiServer()) {
            // A configured RMI server replaces whatever driver the external file named.
            driver = "com.elronor.remote.db.DriverClientServer"; //$NON-NLS-1$
        }

        // Set values.
        if (driver != null) {
            setProperty(getDriverKey(), driver);
        }
        if (url != null) {
            setProperty(getUrlKey(), url);
        }
        if (user != null) {
            setProperty(getUserKey(), user);
        }
        if (password != null) {
            setProperty(getPasswordKey(), password);
        }
        setProperty(getNamespaceKey(), ns);
        setProperty(getDebugKey(), debug);
    }

    public String toString() {
        // An empty string is returned, so printing this object shows no stored values, including
        // the password.
        return new String();
    }

    // ===============================================
    // Support
    // ===============================================
    protected final String getDebugKey() {
        // Unlike the other keys, the debug key is fixed at "db.Security.Debug" and does not depend
        // on the security type.
        if (debugKey == null) {
            debugKey = DB_SECURITY_KEY + '.' + "Debug"; //$NON-NLS-1$
        }
        return debugKey;
    }

    /**
     * Each key name is built once and cached, so it reflects the prefix current at its first use.
     */
    protected final String getDriverKey() {
        if (driverKey == null) {
            driverKey = getPrefix() + "Driver"; //$NON-NLS-1$
        }
        return driverKey;
    }

    protected final String getNamespaceKey() {
        if (namespaceKey == null) {
            namespaceKey = getPrefix() + "Namespace"; //$NON-NLS-1$
        }
        return namespaceKey;
    }

    protected final String getPasswordKey() {
        if (passwordKey == null) {
            passwordKey = getPrefix() + "Password"; //$NON-NLS-1$
        }
        return passwordKey;
    }

    protected final String getRmiServerKey() {
        if (rmiServerKey == null) {
            rmiServerKey = getPrefix() + "RMIServer"; //$NON-NLS-1$
        }
        return rmiServerKey;
    }

    protected final String getUserKey() {
        if (userKey == null) {
            userKey = getPrefix() + "User"; //$NON-NLS-1$
        }
        return userKey;
    }

    protected final String getUrlKey() {
        if (urlKey == null) {
            urlKey = getPrefix() + "Url"; //$NON-NLS-1$
        }
        return urlKey;
    }

    /**
     * The prefix is cached on first call, for example "db.Security.external.". Later changes to
     * db.Security do not rename any key.
     */
    protected final String getPrefix() {
        if (dbPrefix == null) {
            dbPrefix = DB_SECURITY_KEY + '.' + getSecurityType() + '.';
        }
        return dbPrefix;
    }

    /**
     * Load the values from the external database properties file, looked up first in user.dir
     * and then on the system classpath.
     * 
     * @return The loaded properties
     * @exception IOException
     *                Cannot be found or loaded
     */
    protected Properties loadExternalProperties() throws IOException {
        Properties p = null;
        InputStream in = null;
        try {
            p = new Properties();

            // First look for the DB.properties in user.dir
            File dir = (new File(System.getProperty("user.dir")));
            File dbFile = new File(dir, getExternalDbFile());

            log("Trying to load crossworks database properties file: " + getExternalDbFile()); //$NON-NLS-1$

            if (dbFile.exists()) {
                log("Trying to load crossworks database properties from: " + dbFile); //$NON-NLS-1$
                in = new FileInputStream(dbFile);
                log("Loaded crossworks database properties from file: " + dbFile); //$NON-NLS-1$
            } else {
                // Then, try the system classloader
                log("Trying to load crossworks database properties file from classpath"); //$NON-NLS-1$
                URL url = ClassLoader.getSystemResource(getExternalDbFile());
                if (null != url) {
                    in = url.openStream();
                    log("Loaded crossworks database properties from classpath: " + url); //$NON-NLS-1$
                }
            }

            // Unlike the main properties file, a missing database file is an error.
            if (in == null) {
                // Nothing was in the default locations
                throw new IOException("Unable to find database properties file."); //$NON-NLS-1$
            }

            p.load(in);
        } finally {
            // The stream is closed even when load throws.
            if (in != null)
                in.close();
        }
        return p;
    }
    
    public Collection getObservers() {
        if (this.observers == null) {
            // The collection is built once from the pse.observer setting. After
            // setObservers(null), the next call rebuilds it.
            this.observers = ClassDescriptor.getAll(this, OBSERVER_KEY);
        }
        return this.observers;
    }
    
    public void setObservers(Collection observers) {
        this.observers = observers;
    }    
}
