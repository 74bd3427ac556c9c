package com.elronor.cybervan.rdf;

import com.elronor.cybervan.helper.Toolbox;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.text.MessageFormat;
import java.util.Enumeration;
import java.util.Properties;
import java.util.ResourceBundle;

/**
 * Processes new ipc configuration properties file
 *
 */
public class PropsConfig {

    /**
     * Shared by all instances and subclasses for help, trace and value-compare strings.
     */
    protected static ResourceBundle messages = Toolbox.getResourceBundle();

    /**
     * The rdf config read from the config file
     */
    public Properties fileProperties;

    /**
     * The rdf options from the user
     */
    public Properties userProperties = new Properties();

    /**
     * rdf help text
     */
    protected Properties helpProperties = new Properties();

    /**
     * Valid true values
     */
    private static Properties trueValues;
    /**
     * Filled by initValues on every construction; the keys are compare strings and every value is
     * falseValue.
     */
    private static Properties falseValues;
    /**
     * Static, so each new instance resets these for all instances.
     */
    public static String trueValue;
    public static String falseValue;

    public static final String helpPropsKey = "HelpProps";
    public static final String dumpPropsKey = "DumpProps";
    public static final String propsFileKey = "PropsFile";

    private static final String defaultPropsFile = "rdfbase.properties";
    /**
     * Static: the most recent loadProperties sets these for every instance.
     */
    private static boolean helpEnabled = false;
    private static boolean dumpEnabled = false;

    protected ConsoleLogger logger;

    /**
     * Default constructor
     *
     */
    public PropsConfig() {
        this(null);
    }

    /**
     * Constructor with a ConsoleLogger
     * @param logger is a ConsoleLogger
     */
    public PropsConfig(ConsoleLogger logger) {
        // A null logger falls back to a default ConsoleLogger, so logger is never null.
        if (null == logger) {
            this.logger = new ConsoleLogger();
        } else {
            this.logger = logger;
        }
        initValues();
    }

    /**
     *
     * @return the properties in the properties file
     */
    public Properties getFileProperties() {
        return fileProperties;
    }

    /**
     * Returns the userProperties
     * @return the userProperties
     */
    public Properties getUserProperties() {
        return userProperties;
    }

    /**
     * Initiate the constant values used in this class
     */
    private void initValues() {
        trueValues = new Properties();
        falseValues = new Properties();

        trueValue = messages.getString("TRUE_VALUE");
        falseValue = messages.getString("FALSE_VALUE");

        trueValues.put(messages.getString("TRUE_VALUE_COMPARE"), trueValue);
        trueValues.put(messages.getString("TRUE_VALUE_1ST_COMPARE"), trueValue);
        trueValues.put(messages.getString("YES_VALUE_COMPARE"), trueValue);
        trueValues.put(messages.getString("YES_VALUE_1ST_COMPARE"), trueValue);
        trueValues.put(messages.getString("ONE_VALUE_COMPARE"), trueValue);
        trueValues.put(messages.getString("ON_VALUE_COMPARE"), trueValue);

        falseValues.put(messages.getString("FALSE_VALUE_COMPARE"), falseValue);
        falseValues.put(messages.getString("FALSE_VALUE_1ST_COMPARE"), falseValue);
        falseValues.put(messages.getString("NO_VALUE_COMPARE"), falseValue);
        falseValues.put(messages.getString("NO_VALUE_1ST_COMPARE"), falseValue);
        falseValues.put(messages.getString("ZERO_VALUE_COMPARE"), falseValue);
        falseValues.put(messages.getString("OFF_VALUE_COMPARE"), falseValue);
    }

    /**
     * Tells whether the property holds one of the accepted true values
     * @param key is a String
     * @return a boolean
     */
    public boolean isTrueValue(String key) {
        // fileProperties is null until loadProperties runs, so call that first. A key the file
        // lacks falls back to userProperties.
        String value = fileProperties.getProperty(key);
        if (value == null) return false;
        // The value is upper-cased before the lookup, so only upper-case compare strings can
        // match. A value that is not listed is neither true nor false.
        String trueValue = trueValues.getProperty(value.toUpperCase());
        if (trueValue == null) return false;
        boolean isTrueValue = trueValue.equals(PropsConfig.trueValue);
        if (dumpEnabled) {
            if (isTrueValue) {
                logger.trace(MessageFormat.format(messages.getString("TRUE_FALSE_LOGGER"), key, "is", trueValue));
            } else {
                logger.trace(MessageFormat.format(messages.getString("TRUE_FALSE_LOGGER"), key, "is not", PropsConfig.trueValue));
            }
        }
        return isTrueValue;
    }

    /**
     * Tells whether the property holds one of the accepted false values
     * @param key is a String
     * @return a boolean
     */
    public boolean isFalseValue(String key) {
        String value = fileProperties.getProperty(key);
        if (value == null) return false;
        String falseValue = falseValues.getProperty(value.toUpperCase());
        if (falseValue == null) return false;
        boolean isFalseValue = falseValue.equals(PropsConfig.falseValue);
        if (dumpEnabled) {
            if (isFalseValue) {
                logger.trace(MessageFormat.format(messages.getString("TRUE_FALSE_LOGGER"), key, "is", falseValue));
            } else {
                logger.trace(MessageFormat.format(messages.getString("TRUE_FALSE_LOGGER"), key, "is not", PropsConfig.falseValue));
            }
        }
        return isFalseValue;
    }

    /**
     * Prints the help to the console.
     *
     */
    public void printHelp() {
        // Added here so these two entries also print when a subclass adds its own entries and then
        // calls this.
        helpProperties.put(helpPropsKey, messages.getString("RDF_HELP_PROPS_HELP"));
        helpProperties.put(dumpPropsKey, messages.getString("RDF_DUMP_PROPS_HELP"));

        // Enumeration follows hash order, not the order the entries were added.
        Enumeration helpEnum = helpProperties.propertyNames();
        String key;

        while (helpEnum.hasMoreElements()) {
            key = (String)helpEnum.nextElement();
            logger.trace(MessageFormat.format(messages.getString("RDF_PROPS_HELP_DUMP"), key, helpProperties.getProperty(key)));
            // In dump mode each help line is followed by the key's effective value, or null when
            // it is unset.
            if (dumpEnabled) {
                logger.trace(MessageFormat.format(messages.getString("RDF_PROPS_CONFIG_DUMP"), key, fileProperties.getProperty(key)));
            }
        }
    }

    /**
     * Load the properties for this rdf.
     *
     * @return true if the properties file exists, false if not
     */
    public boolean loadProperties() {
        boolean foundProperties = true;
        // Only set when absent, so a file name the user gave is kept.
        if (userProperties.getProperty(propsFileKey) == null) userProperties.put(propsFileKey, defaultPropsFile);
        // userProperties become the defaults. A key set in the file overrides the user's value,
        // and keys only the user set still resolve.
        fileProperties = new Properties(userProperties);
        // Read before the load, so the file name always comes from userProperties. A PropsFile
        // entry inside the file does not change which file is read.
        String propsFile = fileProperties.getProperty(propsFileKey);

        // First open the file and get all the information.
        File file = new File(propsFile);
        boolean fileEncountersError = false;
        // A relative name resolves against the working directory, which the error trace reports
        // along with it.
        if (file.exists()) {
             FileInputStream propsStream = null;
             try {
                 propsStream = new FileInputStream(file);
                 fileProperties.load(propsStream);
             }
             catch (Exception ex) {
                 // A read failure still returns true; it is only traced below.
                 fileEncountersError = true;
             }
             finally {
                 try {
                     if (propsStream != null) propsStream.close();
                 }
                 catch (IOException exf) {
                 }
             }
        } else {
            // A missing file is not treated as an error. Nothing is traced, only the defaults
            // apply, and the method returns false.
            foundProperties = false;
        }
        if (fileEncountersError) {
            logger.trace(MessageFormat.format(messages.getString("RDF_PROPS_LOAD_ERR"), System.getProperty("user.dir"), System.getProperty("file.separator"), propsFile));
        }

        // Set the help and dump flags.
        helpEnabled = isTrueValue(helpPropsKey);
        // Evaluated after helpEnabled, so the help check above traces using the dump setting left
        // from the previous load.
        dumpEnabled = isTrueValue(dumpPropsKey);
        if (helpEnabled) {
            printHelp();
        }

        if (dumpEnabled) {

            // find all the extra resources and display them
            Enumeration fileKeys = fileProperties.propertyNames();
            String key;
            // propertyNames includes the defaults, so user values and subclass defaults are listed
            // too.
            while (fileKeys.hasMoreElements()) {
                key = (String)fileKeys.nextElement();
                logger.trace(MessageFormat.format(messages.getString("RDF_PROPS_FOUND_DUMP"), key, fileProperties.getProperty(key)));

            }

        }

        // return whether the properties file was found
        return foundProperties;
    }

}
