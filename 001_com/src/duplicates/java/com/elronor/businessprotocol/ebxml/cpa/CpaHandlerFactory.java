/*
 * Finds a CpaHandler implementation by reading an XML configuration and creating the class it
 * names. The one-argument and no-argument lookups open the configuration from the path in the
 * CPA_HANDLER_CONFIG system property. When that property is unset or the file cannot be opened,
 * they use CpaHandlerConfig.xml from the class path instead. They then pass the stream to the
 * two-argument lookup, which parses it with CpaConfigHandler, loads the chosen class by reflection
 * and gives it the collected properties. The lookups that open a stream also close it, because the
 * two-argument lookup leaves the stream open.
 */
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

public class CpaHandlerFactory
{
    /**
     * Shared instance, created by the first getInstance call and returned by every call after
     * that.
     */
    protected static CpaHandlerFactory _factory = null;
    public static final String CPA_HANDLER_PROP = "CPA_HANDLER_CONFIG";
    public static final String DEFAULT_CPA_HANDLER_CONFIG =
                               "CpaHandlerConfig.xml";
    protected static final String DEFAULT_CPA_HANDLER =
                                     "com.elronor.ebxml.cpa.CpaHandlerImpl";

    protected CpaHandlerFactory()
    {
    }


    /**
     * The protected constructor means only subclasses or code in the same package can make other
     * instances.
     */
    public static CpaHandlerFactory getInstance()
    {
        if (_factory == null)
        {
            _factory = new CpaHandlerFactory();
        }
        return _factory;
    }


    /**
     * Passes a null type, so CpaConfigHandler matches no typed entry and only entries marked
     * default="true" can supply the class.
     */
    public ICpaHandler getCpaHandler() throws CpaHandlerFactoryException
    {
        ICpaHandler handler = null;
        InputStream configFile  = null;
        String propFilename = null;

        try
        {
            propFilename = System.getProperty(CPA_HANDLER_PROP);
            if (propFilename != null)
            {
                try
                {
                    configFile = new FileInputStream(propFilename);
                }
                catch (java.io.FileNotFoundException fnfe)
                {
                    // A missing file at the property's path is not an error; the null stream sends
                    // the lookup to the class-path fallback below.
                    configFile = null;
                }
            }

            if (configFile == null)
            {
                configFile = getConfigFile();
            }
            handler = getCpaHandler(null,configFile);
        }
        catch (Exception e)
        {
            // Failures from opening the file, parsing it or creating the class all reach the
            // caller as one CpaHandlerFactoryException, with the cause attached.
            throw new CpaHandlerFactoryException("Error getting CpaHandler",e);
        }
        finally
        {
            // The stream is closed here, whichever source it came from, because the two-argument
            // lookup does not close the stream it is given.
            if (configFile != null)
            {
                try
                {
                    configFile.close();
                }
                catch (IOException ioe)
                {
                }
            }
        }

        return (handler);
    }


    /**
     * Works like the no-argument lookup, but an entry whose type attribute equals handlerType,
     * ignoring case, takes precedence over default entries; with handlerType "http", an entry with
     * type="HTTP" is chosen.
     */
    public ICpaHandler getCpaHandler(String handlerType) 
                  throws CpaHandlerFactoryException
    {
        ICpaHandler handler = null;
        InputStream configFile  = null;
        String propFilename = null;

        try
        {
            propFilename = System.getProperty(CPA_HANDLER_PROP);
            if (propFilename != null)
            {
                try
                {
                    configFile = new FileInputStream(propFilename);
                }
                catch (java.io.FileNotFoundException fnfe)
                {
                    configFile = null;
                }
            }

            // propFilename being null already means configFile is null, so in effect the fallback
            // runs whenever no stream was opened from the property.
            if ((propFilename == null) || (configFile == null))
            {
                configFile = getConfigFile();
            }
            handler = getCpaHandler(handlerType,configFile);
        }
        catch (Exception e)
        {
            throw new CpaHandlerFactoryException("Error getting CpaHandler",e);
        }
        finally
        {
            if (configFile != null)
            {
                try
                {
                    configFile.close();
                }
                catch (IOException ioe)
                {
                }
            }
        }

        return (handler);
    }


    /**
     * Reads the whole stream, lets CpaConfigHandler pick the entry, and creates the class through
     * its public no-argument constructor; the caller keeps ownership of the stream and must close
     * it.
     */
    public ICpaHandler getCpaHandler(String handlerType,
                                             InputStream configFile)
      throws CpaHandlerNotFoundException, CpaHandlerFactoryException
    {
        ICpaHandler handler = null;
        XMLReader parser = null;

        try
        {
            // Try to create a parser, first using the default, then fall 
            // back to Xerces
            try
            {
                parser = XMLReaderFactory.createXMLReader();
            }
            catch (SAXException saxex)
            {
                 //Fall back to Xerces
                 parser = XMLReaderFactory.createXMLReader(
                                          "org.apache.xerces.parsers.SAXParser");
            }
            // The config file needs no external entities
            try
            {
                parser.setFeature(
                   "http://xml.org/sax/features/external-general-entities", false);
                parser.setFeature(
                   "http://xml.org/sax/features/external-parameter-entities", false);
            }
            catch (SAXException featureEx)
            {
                // Parser does not support these features
            }
            CpaConfigHandler handlerInfo = new CpaConfigHandler(this, handlerType);
            parser.setContentHandler(handlerInfo);
            parser.parse(new InputSource(configFile));

            // An empty classname is treated like no match, so classname="" on a chosen entry also
            // ends in CpaHandlerNotFoundException.
            String handlerClass = handlerInfo.getCpaHandlerClassname();
            if ((handlerClass == null) || (handlerClass.length() <= 0))
            {
                throw new CpaHandlerNotFoundException(
                   "No matching CpaHandler entries found in CPAHandlerConfig XML file");
            }

            // Instantiate a new Cpa Handler instance
            Class handlerClazz = Class.forName(handlerClass);
            // The named class must implement ICpaHandler; otherwise the cast fails and the error
            // is reported as a CpaHandlerFactoryException.
            handler = (ICpaHandler)handlerClazz.newInstance();

            // Set the properties on the handler
            handler.setProperties(handlerInfo.getCpaHandlerProperties());
        }
        catch (CpaHandlerNotFoundException nfe)
        {
            // Rethrown unchanged so callers can tell a missing entry apart from parse or
            // reflection failures, which the next catch wraps.
            throw nfe;
        }
        catch (Exception e)
        {
            throw new CpaHandlerFactoryException(
                     "Error getting McdHandler",e);
        }

        return (handler);
    }


    /**
     * Resolves the classpath resource to a file path. When that path does not name an existing
     * file, such as a resource inside a jar, the resource is read through its URL.
     */
    protected InputStream getConfigFile()
        throws IOException, FileNotFoundException
    {
        InputStream stream = null;
        String filename = null;
        // Looked up through the loader of the runtime class, so a subclass loaded elsewhere
        // searches its own loader's path.
        URL resource = getClass().getClassLoader().getResource(
                               DEFAULT_CPA_HANDLER_CONFIG);
        File file = null;

        // Find the resource on the classpath (it might be a file reference)
        stream = null;
        if (resource == null)
        {
            throw new FileNotFoundException("cannot find "+
                                            DEFAULT_CPA_HANDLER_CONFIG+
                                            " on classpath");
        }
        else
        {
            // Get the filename from the resource URL if we can
            filename = resource.getFile();
            if (filename == null)
            {
               throw new FileNotFoundException(
                  "cannot resolve filename of CPAHandlerConfig XML file");
            }
            // URL.getFile returns the path without decoding escapes, so a path containing an
            // escape such as %20 fails the exists check and is read through the URL instead.
            file = new File(filename);
            // if the file exists, make an InputStream out of it
            if (file != null)
            {
               if (file.exists())
               {
                  stream = new FileInputStream(filename);
               }
               else
               {
                  stream = resource.openStream();
               }
            }
        }

        // The caller owns the returned stream and must close it.
        return (stream);
    }
}
