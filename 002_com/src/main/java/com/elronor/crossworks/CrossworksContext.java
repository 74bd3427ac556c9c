package com.elronor.crossworks;

import com.elronor.crossworks.certstore.CertStore;
import com.elronor.crossworks.database.ConnectionFactory;
import com.elronor.crossworks.database.NonClosingConnection;
import com.elronor.crossworks.database.SingleConnectionFactory;
import com.elronor.crossworks.provider.Cyclone;
import com.elronor.crossworks.provider.JCEInfo;
import com.elronor.crossworks.provider.JCEInfoIaikCrossworks;
import com.elronor.crossworks.util.DebugLog;
import com.elronor.crossworks.util.ByteUtil;

import iaik.security.provider.IAIK;

import java.io.File;
import java.io.IOException;
import java.security.Provider;
import java.security.Security;
import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.SQLException;
import java.util.Collection;

/**
 * Process-wide holder for the JCE providers, the properties and the database connection factory.
 * It is reached only through getInstance, because the constructor is private.
 */
public class CrossworksContext
{
    protected ConnectionFactory defaultFactory;
    protected ConnectionFactory factory;
    protected CrossworksProperties properties;
    protected JCEInfo jceInfo;
    protected File configFile;

    protected static boolean initialized = false;
    protected static CrossworksContext instance;
    protected static DebugLog providersLog = DebugLog.getLogger("providers");
    protected static DebugLog dbLog = DebugLog.getLogger("dbfactory");

    private CrossworksContext()
    {

    }

    /**
     * Get the singleton instance of the Crossworks context.
     *
     * @return  the singleton CrossworksContext instance
     */
    public static CrossworksContext getInstance()
    {
        // The instance is created on the first call, and every later call returns that same
        // object.
        if(instance == null)
        {
            instance = new CrossworksContext();
        }
        return instance;
    }

    /**
     * Set the connection factory for this context.
     *
     * @param  factory  the connection factory for this context
     */
    public void setFactory(ConnectionFactory factory)
    {
        this.factory = factory;
    }

    /**
     * Set the default connection factory.
     *
     * @param  factory the default connection factory
     */
    public void setDefaultFactory(ConnectionFactory factory)
    {
        this.defaultFactory = factory;
    }

    /**
     * Get the default connection factory, or null if one is not set.
     *
     * @return the default connection factory
     */
    public ConnectionFactory getDefaultFactory()
    {
        return this.defaultFactory;
    }

    /**
     * Get the capabilities that the current JCE providers offer - includes algorithm types
     * and lists of key sizes.
     *
     * @return  the capabilities that the current JCE providers offer
     */
    public Capabilities getCapabilities()
    {
        return getJceInfo().getCapabilities();
    }

    /**
     * Return JCEInfo class for this JCE. This is used to expose the capabilities of the JCE.
     *
     * @return  the JCE information
     */
    public JCEInfo getJceInfo()
    {
        // The JCEInfo is built on first use and reused afterwards, so all capability queries read
        // the same object.
        if(jceInfo == null)
        {
            jceInfo = new JCEInfoIaikCrossworks();
        }
        return jceInfo;
    }

    /**
     * Get the <code>CrossworksProperties</code> object associated with this context.
     *
     * @return the properties
     */
    public CrossworksProperties getProperties()
    {
        // Properties are created and loaded only on first access. If loading throws IOException,
        // the new object is kept anyway, so later calls return the defaults and never retry the
        // load.
        if(properties == null)
        {
            properties = new CrossworksProperties();
            try
            {
                properties.loadProperties();
            }
            catch(IOException ex)
            {
                System.err.println("Crossworks properties not loaded, using defaults.");
            }
        }
        return this.properties;
    }

    /**
     * Set the CrossworksProperties object to be used in this context.
     *
     * @param properties the properties to be used in this context
     */
    public void setProperties(CrossworksProperties properties)
    {
        this.properties = properties;
    }

    /**
     * Gets the connection factory for this context.
     *
     * @return the connection factory for this context
     */
    public ConnectionFactory getFactory()
    {
        return this.factory;
    }

    /**
     * Convenience method to get a <code>Connection</code> using the current factory, if
     * available.
     *
     * @return a connection using the factory or <code>null</code> if there is no factory
     */
    public Connection getConnection()
    {
        // Returns null instead of throwing when no factory is set. createCertStore passes that
        // null straight on.
        return getFactory() == null ? null : getFactory().getConnection();
    }

    /**
     * Get the <code>File</code> that corresponds to the directory location of
     * key store for this Crossworks.
     *
     * @return the keystore directory
     */
    public  File getConfigDirectory()
    {
        return getProperties().getKeyStoreDirectory();
    }

    /**
     * Set the path to the Crossworks keystore directory file that corresponds to
     * the key store for this Crossworks.
     *
     * @param ksPath The keystore stored in this directory.
     */
    public void setConfigPath(String ksPath)
            throws CrossworksCertPathException
    {
        // This writes the keystore directory in the shared properties, while setConfigDirectory
        // below writes the CRL directory.
        getProperties().setKeyStoreDirectory(ksPath);
    }

    /**
     * Get the <code>File</code> that corresponds to the certificate revocation
     * list location.
     *
     * @return the crl file
     */
    public File getConfigFile()
    {
        return getProperties().getCrlDirectory();
    }

    /**
     * Set the path to the certificate revocation list file.
     *
     * @param crlPath the crl file
     */
    public void setConfigDirectory(String crlPath)
            throws CrossworksCertPathException
    {
        getProperties().setCrlDirectory(crlPath);
    }

    /**
     * Set up the JCE providers.
     */
    public void registerProviders()
    {
        // Crossworks gets top priority
        if(Security.getProvider("Crossworks") == null)
        {
            // This is skipped when a provider named "Crossworks" is already registered, so
            // repeated calls do not insert it again. Position 1 puts it ahead of every installed
            // provider.
            if(providersLog != null) providersLog.log("Crossworks loading JCE provider: Cyclone");
            Security.insertProviderAt(new Cyclone(), 1);
        }

        // IAIK comes after the installed providers
        if(Security.getProvider("IAIK") == null)
        {
            Provider prov = new IAIK();
            if(providersLog != null) providersLog.log("Crossworks loading JCE provider: "+prov.getName());
            // Added last: its RSA cipher has no wrap/unwrap, so it must not stand before the JDK's one,
            // which the JDK's TLS client uses for the RSA key exchange.
            Security.addProvider(prov);
        }

        // The provider listing is printed only when the providers logger exists.
        if(providersLog != null) ByteUtil.printProviders();
    }

    /**
     * Initialize the default connection factory with the information in the Crossworks properties file.
     */
    protected void initDefaultConnectionFactory()
    {
        // A factory set earlier through setFactory is kept. A default is built only when none
        // exists.
        if(getFactory() == null)
        {
            try
            {
                CrossworksProperties props = getProperties();
                String user = props.getUser();
                String password = props.getPassword();
                Connection connection = DriverManager.getConnection(props.getUrl(), user, password);

                NonClosingConnection nonCloser = new NonClosingConnection(connection);
                // Every later getConnection call goes through this factory, which is built around
                // this one opened connection.
                setFactory(new SingleConnectionFactory(nonCloser));
            }
            catch(SQLException ex)
            {
                // On failure the factory stays null, so getConnection returns null from then on.
                if(dbLog != null) dbLog.log("Unable to create database connection (for default connection factory) using crossworks.properties: "+ex);
            }
        }
    }

    /**
     * Initialize the Crossworks context once: registers the JCE providers, loads the
     * database driver and sets up the default connection factory.
     */
    public void initialize()
    {
        // The flag is static and shared by both initialize methods. If initializeWithoutProviders
        // runs first, initialize later does nothing and never registers the providers. The driver
        // class is loaded before initDefaultConnectionFactory calls DriverManager.
        if (!initialized)
        {
            registerProviders();
            loadDatabaseDriver();
            initDefaultConnectionFactory();

            initialized = true;
        }

    }

    /**
     * Identical to initialize, except assumes provider initialization has already been done.
     */
    public void initializeWithoutProviders()
    {
        if (!initialized)
        {
            loadDatabaseDriver();
            initDefaultConnectionFactory();

            initialized = true;
        }

    }

    public void loadDatabaseDriver()
    {
        try
        {
            // With no driver property, no class is loaded. A ClassNotFoundException is only
            // printed, and the connection attempt that follows then fails and is logged.
            String driver = getInstance().getProperties().getDriver();
            if(driver != null)
            {
                Class.forName(getInstance().getProperties().getDriver());
            }
        }
        catch(ClassNotFoundException ex)
        {
            System.err.println("Crossworks was unable to load the database: "+getInstance().getProperties().getDriver());
            ex.printStackTrace(System.err);
        }
    }

    /**
     * The store receives whatever getConnection returns, which is null when there is no factory.
     */
    public CertStore createCertStore()
    {
        CertStore certStore =  new CertStore();
        certStore.setConnection(getConnection());
        return certStore;
    }

    /**
     * Entries are the observers held in the properties object.
     */
    public Collection getEntries()
    {
        return getProperties().getObservers();
    }

    public void setEntries(Collection entries)
    {
        getProperties().setObservers(entries);
    }

}
