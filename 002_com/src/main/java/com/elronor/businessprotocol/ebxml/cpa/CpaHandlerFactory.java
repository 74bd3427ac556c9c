package com.elronor.businessprotocol.ebxml.cpa;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.net.URL;

import org.xml.sax.InputSource;
import org.xml.sax.SAXException;
import org.xml.sax.XMLReader;
import org.xml.sax.helpers.XMLReaderFactory;

/**
 * This class provides software factory for instantiating CpaHandlers.<br>
 *
 * The static getInstance() method should always be called to obtain a
 * Factory object so that it is a Singleton instance
 * e.g CpaHandlerFactory factory = CpaHandlerFactory.getInstance();
 *
 */
public class CpaHandlerFactory {

    /**
     * Created lazily by getInstance and then shared by every caller of it.
     */
    static protected CpaHandlerFactory instance = null;

    /**
     * Name of the System Property holding the path of the config file to use.
     */
    final static public String CONFIG_PROPERTY_NAME = "CPA_HANDLER_CONFIG";

    /** Default filename to use if one not provided */
    final static public String DEFAULT_CONFIG_FILE = "CpaHandlerConfig.xml";
    final static protected String DEFAULT_HANDLER_CLASS =
    "com.elronor.ebxml.cpa.CpaHandlerImpl";

    /**
     * Not public, so outside code gets the shared factory from getInstance; a subclass may still
     * call it.
     */
    protected CpaHandlerFactory() { }


    /**
     * Return single instance of this factory class
     */
    static public CpaHandlerFactory getInstance() {
	if (instance == null) {
	    instance = new CpaHandlerFactory();
	}
	return instance;
    }


    /**
     * Create a CPA Handler based on the information specified in the
     * CPAHandlerConfig.xml file.<br> The XML file is pointed to by the java
     * System Property "CPA_HANDLER_CONFIG".<br> If that property is not set
     * or the file cannot be found, the default config file on the classpath
     * is used.
     * A new handler is created each time this method is called
     * @return  An implementation of the CpaHandler interface as controlled by
     * the CPAHandlerConfig.xml file.
     * @exception CpaHandlerException Thrown if the class referenced in the
     * CPAHandlerConfig.xml cannot be found or other internal error.
     */
    public CpaHandler createHandler() throws CpaHandlerException {
        InputStream input = null;
        try {
            // See specific provider first
            String configFile =
                 System.getProperty(CpaHandlerFactory.CONFIG_PROPERTY_NAME);

            // A set property naming a missing file is not an error; the classpath default is tried
            // instead.
            if (configFile != null) {
                try {
                    input = new FileInputStream(configFile);
                }
                catch (FileNotFoundException ex) {
                    // fall back to the default config
                }
            }
            if (input == null) {
                // Opens the classpath default, either as a plain file or through its URL.
                input = openDefaultConfig();
            }
            // A null party type selects only entries marked default in the config file.
            return loadHandler(null, input);
        }
        catch (Exception ex) {
            // Every failure, including a missing handler entry or config file, reaches the caller
            // as this wrapper with the original as its cause.
            throw new CpaHandlerException("Error getting CpaHandler", ex);
        }
        finally {
            if (input != null) {
                try {
                    input.close();
                }
                catch (IOException ex) {
                }
            }
        }
    }


    /**
     * Create a CPA Handler based on the information specified in the
     * CPAHandlerConfig.xml file.
     * <br> The XML file is pointed to by the System Property
     * "CPA_HANDLER_CONFIG". If that property is not set or the file cannot
     * be found, the default config file on the classpath is used.
     * A new handler is created each time this method is called
     * @param name Not used; the config file is always taken from
     * "CPA_HANDLER_CONFIG"
     * @return  An implementation of the CpaHandler interface as controlled by
     * the CPAHandlerConfig.xml file.
     * @exception CpaHandlerException Thrown if the class referenced in the
     * CPAHandlerConfig.xml cannot be found or if an internal error.
     */
    public CpaHandler createHandlerFromProperty(String name)
	throws CpaHandlerException {

        InputStream input = null;
        try {
            // See specific provider first
            String configFile =
                 System.getProperty(CpaHandlerFactory.CONFIG_PROPERTY_NAME);

            if (configFile != null) {
                try {
                    input = new FileInputStream(configFile);
                }
                catch (FileNotFoundException ex) {
                    // fall back to the default config
                }
            }
            // input is always null when configFile is null, so this test matches the one in
            // createHandler.
            if (configFile == null || input == null) {
                input = openDefaultConfig();
            }
            return loadHandler(null, input);
        }
        catch (Exception ex) {
            throw new CpaHandlerException("Error getting CpaHandler", ex);
        }
        finally {
            if (input != null) {
                try {
                    input.close();
                }
                catch (IOException ex) {
                }
            }
        }
    }


    /**
     * Create a CPA handler for the specified Party type based on the
     * information specified in the CPAHandlerConfig.xml file.<br>
     * A new handler is created each time this method is called
     * @param partyTypeName Requested Party type
     * @param in InputStream to read from
     * @return  An implementation of the CpaHandler interface as controlled by
     * the CPAHandlerConfig.xml file.
     * @exception CpaHandlerNotFoundException Thrown if no matching Handler
     * entry was found for the specified Party Type.
     * @exception CpaHandlerException Thrown if an internal error occurred
     * when parsing the config file or creating the handler instance.
     */
    public CpaHandler loadHandler(String partyTypeName, InputStream in)
	throws CpaHandlerNotFoundException, CpaHandlerException {

        CpaHandler handler = null;
	CpaHandlerConfigParser parser = null;
        try {
            XMLReader reader = null;
            try {
                // Uses the platform's default SAX driver; Xerces is named explicitly only when no
                // default can be created.
                reader = XMLReaderFactory.createXMLReader();
            }
            catch (SAXException ex) {
                // no default parser
                reader = XMLReaderFactory.createXMLReader(
                   "org.apache.xerces.parsers.SAXParser");
            }
            // Turning these off keeps the parser from fetching external entities named in the
            // config file. A parser that rejects the features parses with its own defaults.
            try {
                reader.setFeature(
                   "http://xml.org/sax/features/external-general-entities", false);
                reader.setFeature(
                   "http://xml.org/sax/features/external-parameter-entities", false);
            }
            catch (SAXException ex) {
                // feature not supported by this parser
            }
            // A new parser per call, so matches from one parse never carry into another.
            parser = new CpaHandlerConfigParser(this, partyTypeName);
            reader.setContentHandler(parser);
            reader.parse(new InputSource(in));
            String className = parser.getHandlerClassName();
            // An empty classname attribute counts as no match.
            if (className != null && className.length() > 0) {
                // The class must be a CpaHandler with a public no-argument constructor; otherwise
                // the failure is wrapped below.
                handler = (CpaHandler)Class.forName(className).newInstance();
                handler.setProperties(parser.getProperties());
            }
	    else {
		throw new CpaHandlerNotFoundException("No matching CpaHandler "+
		    "entries found in CPAHandlerConfig XML file");
	    }

        }
	catch (CpaHandlerNotFoundException ex) {
	    // Rethrown as is so the general catch that follows does not wrap it.
	    throw ex;
	}
	catch (Exception ex) {
            throw new CpaHandlerException("Error getting McdHandler", ex);
        }

	return handler;
    }


    /**
     * Opens the default configuration file found on the classpath.
     * Reads the resource through its URL if it does not resolve to an existing file.
     */
    protected InputStream openDefaultConfig()
	throws IOException, FileNotFoundException {

	FileInputStream fis = null;
	// check classpath
        URL url = this.getClass().getClassLoader().getResource(
	    DEFAULT_CONFIG_FILE);
        if (url == null) {
            throw new FileNotFoundException("cannot find " +
                DEFAULT_CONFIG_FILE + " on classpath");
        }
        else {
            // Path part of the resource URL. A resource inside a jar gives a path that is no
            // existing file, so it is read through the URL instead.
            String path = url.getFile();
            if (path == null) {
                throw new FileNotFoundException(
                    "cannot resolve filename of CPAHandlerConfig XML file");
            }
            else {
                // we have a real file - load it
                if ( (new File(path)).exists()) {
                    fis = new FileInputStream(path);
                }
                else {
                    return url.openStream();
                }
            }
        }
	// Set when the resource exists as a file on disk.
	return fis;
    }
}
