/*
 * Names the RDF command-line and properties-file options and their default values, on top of the
 * generic handling in PropsConfig. printHelp registers a localized help line for each option in
 * the inherited helpProperties map and then hands off to the base printHelp. loadProperties seeds
 * userProperties with defaults and then calls the base loadProperties, whose boolean it returns
 * unchanged. Both methods rely on state inherited from PropsConfig: helpProperties,
 * userProperties, messages and propsFileKey.
 */
package com.elronor.cybervan.rdf;

public class RdfConfig extends PropsConfig {

    /**
     * Option names double as property keys in userProperties. Defaults are kept as strings because
     * that map stores text values.
     */
    public static final String tapPortKey = "TAPPort";
    public static final String defaultTapPort = "443";

    public static final String tapServerKey = "TAPServer";

    public static final String tapRetryLimitKey = "TAPRetryLimit";
    public static final String defaultTapRetryLimit = "3";

    /**
     * Used as the properties file name only when no file name was supplied under propsFileKey.
     */
    public static final String defaultRdfPropsFile = "rdf.properties";

    public static final String epCompanyKey = "EPCompany";
    public static final String epCompanyIdKey = "EPCompanyID";
    public static final String epCommunityKey = "EPCommunity";
    public static final String epSharedSecretKey = "EPSharedSecret";

    public static final String soloRequestKey = "SoloRequest";
    public static final String exportCertificateKey = "ExportCertificate";

    public static final String debugActivatorKey = "DebugActivator";
    public static final String debugSecurityKey = "DebugSecurity";
    public static final String debugCmdLineKey = "DebugCmdLine";
    public static final String debugUsingKey = "DebugUsing";
    
    public static final String setupOnlyKey = "SetupOnly";
    public static final String certOnlyKey = "CertOnly";
    public static final String configOnlyKey = "ConfigOnly";
    public static final String configKey = "Config";
    public static final String testOnlyKey = "TestOnly";
    public static final String testEpSendKey = "TestEPSend";
    public static final String testEpReceiveKey = "TestEPReceive";
    public static final String exportConfigOnlyKey = "ExportConfigOnly";
    public static final String upgradeLicenseOnlyKey = "UpgradeLicenseOnly";
    public static final String importConfigKey = "ImportConfig";
    public static final String newLicenseKeyOption = "NewLicenseKey";

    public static final String outDocSizeKey = "OutDocSize";
    public static final String defaultOutDocSize = "4";

    public static final String outDocCountKey = "OutDocCount";
    public static final String defaultOutDocCount = "1";

    public static final String outDocStartKey = "OutDocStart";
    public static final String defaultOutDocStart = "1001";

    public static final String outDocTypeKey = "OutDocType";
    public static final String defaultOutDocType = "EDI";


    /**
     * Default constructor
     *
     */
    public RdfConfig() {
        // Passes a null logger to the ConsoleLogger constructor.
        this(null);
    }

    /**
     * Constructor with a ConsoleLogger
     *
     * @param logger is a ConsoleLogger
     */
    public RdfConfig(ConsoleLogger logger) {
        super(logger);
    }

    /**
     * Prints the help to the console.
     *
     */
    public void printHelp() {
        // Each option gets its help text from the inherited messages bundle under an RDF_..._HELP
        // key. The entries are added before super.printHelp() so they are already in
        // helpProperties when the base method runs.
        helpProperties.put(tapPortKey, messages.getString("RDF_TAP_PORT_HELP"));
        helpProperties.put(tapServerKey, messages.getString("RDF_TAP_SERVER_HELP"));
        helpProperties.put(tapRetryLimitKey, messages.getString("RDF_TAP_RETRY_LIMIT_HELP"));
        // propsFileKey is declared in PropsConfig. Its help text is replaced here with the
        // RDF-specific wording.
        helpProperties.put(propsFileKey, messages.getString("RDF_PROPS_FILE_HELP"));

        helpProperties.put(epCompanyKey, messages.getString("RDF_EP_COMPANY_HELP"));
        helpProperties.put(epCompanyIdKey, messages.getString("RDF_EP_COMPANY_ID_HELP"));
        helpProperties.put(epCommunityKey, messages.getString("RDF_EP_COMMUNITY_HELP"));
        helpProperties.put(epSharedSecretKey, messages.getString("RDF_EP_SHARED_SECRET_HELP"));

        helpProperties.put(soloRequestKey, messages.getString("RDF_SOLO_REQUEST_HELP"));
        helpProperties.put(exportCertificateKey, messages.getString("RDF_EXPORT_CERTIFICATE_HELP"));

        helpProperties.put(debugActivatorKey, messages.getString("RDF_DEBUG_ACTIVATOR_HELP"));
        helpProperties.put(debugSecurityKey, messages.getString("RDF_DEBUG_SECURITY_HELP"));
        helpProperties.put(debugCmdLineKey, messages.getString("RDF_DEBUG_CMD_LINE_HELP"));
        helpProperties.put(debugUsingKey, messages.getString("RDF_DEBUG_USING_HELP"));
        
        helpProperties.put(setupOnlyKey, messages.getString("RDF_SETUP_ONLY_HELP"));
        helpProperties.put(certOnlyKey, messages.getString("RDF_CERT_ONLY_HELP"));
        helpProperties.put(configOnlyKey, messages.getString("RDF_CONFIG_ONLY_HELP"));
        helpProperties.put(configKey, messages.getString("RDF_CONFIG_HELP"));
        
        helpProperties.put(exportConfigOnlyKey, messages.getString("RDF_EXPORT_CONFIG_ONLY_HELP"));
        helpProperties.put(upgradeLicenseOnlyKey, messages.getString("RDF_UPGRADE_LICENSE_ONLY_HELP"));
        
        helpProperties.put(testOnlyKey, messages.getString("RDF_TEST_ONLY_HELP"));
        helpProperties.put(testEpSendKey, messages.getString("RDF_TEST_EP_SEND_HELP"));
        helpProperties.put(testEpReceiveKey, messages.getString("RDF_TEST_EP_RECEIVE_HELP"));
        helpProperties.put(importConfigKey, messages.getString("RDF_IMPORT_CONFIG_HELP"));


        helpProperties.put(newLicenseKeyOption, messages.getString("RDF_NEW_LICENSE_KEY_HELP"));

        helpProperties.put(outDocSizeKey, messages.getString("RDF_OUT_DOC_SIZE_HELP"));
        helpProperties.put(outDocCountKey, messages.getString("RDF_OUT_DOC_COUNT_HELP"));
        helpProperties.put(outDocStartKey, messages.getString("RDF_OUT_DOC_START_HELP"));
        helpProperties.put(outDocTypeKey, messages.getString("RDF_OUT_DOC_TYPE_HELP"));

        // Delegates the printing to the base class after all RDF entries are registered.
        super.printHelp();

    }

    /**
     * Load the properties for this rdf.
     * @return true if the properties file exists, false if not
     */
    public boolean loadProperties() {
        // set default TAP Port
        if (userProperties.getProperty(tapPortKey) == null) userProperties.put(tapPortKey, defaultTapPort);
        // set default connection retry limit
        userProperties.put(tapRetryLimitKey, defaultTapRetryLimit);
        // The TAP port and the properties file name are defaulted only when absent. A value
        // already in userProperties, for example port 8443, is left as it is. The retry limit put
        // just above has no such check, so any earlier value is replaced with "3".
        if (userProperties.getProperty(propsFileKey) == null) userProperties.put(propsFileKey, defaultRdfPropsFile);

        // set the outgoing document default values
        userProperties.put(outDocSizeKey, defaultOutDocSize);
        // Like the document size above, the count, start and type defaults are written
        // unconditionally. Values placed in userProperties before this call are overwritten, so a
        // count of 10 becomes "1" and a start of 500 becomes "1001".
        userProperties.put(outDocCountKey, defaultOutDocCount);
        userProperties.put(outDocStartKey, defaultOutDocStart);
        userProperties.put(outDocTypeKey, defaultOutDocType);

        // Defaults are in place before the base load runs. The returned flag reports whether the
        // properties file exists.
        return super.loadProperties();

    }

}
