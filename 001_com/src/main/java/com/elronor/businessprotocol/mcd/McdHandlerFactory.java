package com.elronor.businessprotocol.mcd;

import com.elronor.businessprotocol.mcd.config.McdHandlerConfig;
import com.elronor.businessprotocol.mcd.config.MessagingProtocol;
import com.elronor.businessprotocol.mcd.document.McdDocument;
import com.elronor.businessprotocol.xml.tree.InvalidDocumentException;
import com.elronor.packager.framework.ApplicationDocumentFactoryAdapter;
import com.elronor.util.VirtualData;
import com.elronor.util.VirtualDataInputStream;

import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.util.HashMap;
import java.util.List;

/**
 * The mcd handler factory builds a series of mcd handlers based on the mcd
 * handler xml config file.  This is a singleton class where only one instance
 * can exist.  The given mcd handler xml config file does not have to be
 * parsed again, it is a one time operation as long as the singleton instance
 * already exists.  If the overloaded getInstance method that takes the config
 * file name as an argument is not called prior to calling getInstance without
 * the config file name argument, a McdHandlerFactoryException will be thrown.
 * Only one explicit call to the getInstance method with the SPP xml config
 * file needs to be made.
 * The SPP specific mcd handler classes are instantiated and the appropriate
 * information is set.  The information the handler receives depends on the
 * ApplicationDocument (payload document) type.  There may be other specific
 * data the SPP needs to set as a convenience.  
 *
 */
public class McdHandlerFactory {

	/**
	 * The one shared instance. A forceReload call replaces it, and references taken earlier keep
	 * the old handler map.
	 */
	protected static McdHandlerFactory _factory = null;
	protected McdHandlerConfig _mcdHandlerConfig = null;
	/**
	 * Keys are McdKey(standard, version) with a null version stored as "". Values are
	 * MessagingProtocol configs, not handlers, so each lookup builds a new handler.
	 */
	protected HashMap _mcdHandlers = null;
	
	/**
	 * Empty argument constructor
	 * This is a singleton class, user cannot create an instance directly
	 */
	protected McdHandlerFactory() {}

	
	/**
	 * Overloaded constructor that takes an input stream containing
	 * the messaging framework XML
	 * This is a singleton class, user cannot create an instance directly
	 * 
	 * @param InputStream
	 * @throws McdHandlerFactoryException
	 */
	protected McdHandlerFactory(InputStream inputStream) 
		throws McdHandlerFactoryException 
	{
		// a null stream leaves the handlers unset; resolving a handler
		//  later fails with an exception
		if (inputStream != null) {
			this.setMcdHandlers(inputStream);
		}
	}
	
	/**
	 * Singleton overloaded getInstance method takes an input stream containing the 
	 * configuration file; no exception is thrown if the environment is already set up
	 * Same as calling the getInstance( value, false ), where 
	 * the false value indicates it should not force reloading over current 
	 * environment
	 * 
	 * @param InputStream
	 * @throws McdHandlerFactoryException
	 */
	public static McdHandlerFactory getInstance( InputStream is )
		throws McdHandlerFactoryException {
	    
	  try {
			// Once an instance exists the stream is ignored, even if it holds a different config;
			// use the forceReload overload to replace it.
			if( _factory == null) {
				_factory = new McdHandlerFactory(is);
			}
		} catch(McdHandlerFactoryException me) {
			// Factory exceptions pass through unchanged; anything else is wrapped, so callers see
			// only McdHandlerFactoryException.
			throw me;
		}catch(Exception e) {
			throw new McdHandlerFactoryException("getInstance caught Exception",e);
		}
	    	    
	  return _factory;
	}
	
	/**
	 * Singleton overloaded getInstance method takes the path to the file containing
	 * the configuration; if the file is not found it is looked up as a classpath
	 * resource; no exception is thrown if the environment is already set up
	 * 
	 * @param String (fully qualified) path to file
	 * @throws McdHandlerFactoryException
	 */
	public static McdHandlerFactory getInstance( String fullpath )
		throws McdHandlerFactoryException {
	    
	  try {
			if(_factory == null) {
		  	
				InputStream inStream = null;
				// A null path yields an instance with no handlers, and every later lookup on it
				// throws.
				if (fullpath != null) {
					try {
						inStream = new FileInputStream(fullpath);
					} catch(FileNotFoundException fnfe) {
						ClassLoader loader = Thread.currentThread().getContextClassLoader();
						// A missing file is retried as a context class loader resource, then as a
						// system class loader resource. If that also fails, the stream is null and
						// the instance has no handlers.
						if (loader != null) {
							inStream = loader.getResourceAsStream(fullpath);
						}
						if (inStream == null) {
							inStream = ClassLoader.getSystemResourceAsStream(fullpath);
						}
					}
				}
				   
				_factory = new McdHandlerFactory(inStream);
			}
	  } catch(McdHandlerFactoryException me) {
			throw me;
		}catch(Exception e) {
			throw new McdHandlerFactoryException("getInstance caught Exception",e);
		}    
	  return _factory;
	}
	
	/**
	 * Singleton overloaded getInstance method takes an input stream containing the 
	 * configuration file and a second argument of a boolean
	 * The boolean indicates if the user would like this call to force reloading over
	 * current environment
	 * 
	 * @param InputStream
	 * @param boolean forceReload
	 * @throws McdHandlerFactoryException
	 */
	public static McdHandlerFactory getInstance( InputStream is , boolean forceReload )
	throws McdHandlerFactoryException {
    
	  try {
			// forceReload always builds a new instance, even from a null stream, which leaves it
			// without handlers.
			if(_factory == null || forceReload ) {
				_factory = new McdHandlerFactory(is);
			}
		} catch(McdHandlerFactoryException me) {
			throw me;
		}catch(Exception e) {
			throw new McdHandlerFactoryException("getInstance caught Exception",e);
		}
    
	  return _factory;
	}
	
	/**
	 * Singleton overloaded getInstance method takes the path containing the 
	 * configuration file and a second argument of a boolean
	 * The boolean indicates if the user would like this call to force reloading over
	 * current environment
	 * 
	 * @param String fullpath
	 * @param boolean forceReload
	 * @throws McdHandlerFactoryException
	 */
	public static McdHandlerFactory getInstance( String fullpath, boolean forceReload )
		throws McdHandlerFactoryException {
	    
	  try {
			if(_factory == null || forceReload ) {
						
				FileInputStream inStream = null;
				if (fullpath != null) {
					// This overload has no resource fallback. A missing file raises
					// FileNotFoundException, which is wrapped, and the previous instance stays in
					// place.
					inStream = new FileInputStream(fullpath);
				}
				   
				_factory = new McdHandlerFactory(inStream);
			}
		} catch(McdHandlerFactoryException me) {
			throw me;
		}catch(Exception e) {
			throw new McdHandlerFactoryException("getInstance caught Exception",e);
		}    
	  return _factory;
	}
	
	/**
	 * Singleton getInstance method.
	 * @throws McdHandlerFactoryException
	 */
	public static McdHandlerFactory getInstance()
	  throws McdHandlerFactoryException {
		    
	  if(_factory == null) {
			// Only this overload fails when no instance exists; the others create one.
			throw new McdHandlerFactoryException("McdHandlerFactory is null, overloaded getInstance must be called with McdHandlerConfig.xml argument before the noarg method is called");
		}
	    
	  return _factory;
	}
	
	/**
	 * Sets the MCD Handlers by parsing the McdHandlerConfig.xml file
	 * for all SPP specific MCD handlers and getting the appropriate
	 * configuration data for that handler.
	 * @param InputStream
	 * @throws McdHandlerFactoryException
	 */
	public void setMcdHandlers(InputStream mcdHandlers)
	throws McdHandlerFactoryException {
	    
	  // A null stream leaves both the config and the handler map as they were.
	  if(mcdHandlers != null) {
			try {
				_mcdHandlerConfig = new McdHandlerConfig(mcdHandlers);
				this.initMcdHandlers();
			} catch(Exception e) {
				throw new McdHandlerFactoryException("setMcdHandlerConfig caught Exception",e);
			}
		}
	}
	
	/**
	 * Initializes the McdHandler HashMap from the McdHandlerConfig.xml
	 * file.
	 * @throws McdHandlerFactoryException
	 */
	protected void initMcdHandlers()
		throws McdHandlerFactoryException {

		try {
			MessagingProtocol handlerConfig = null;
			List handlerConfigs = _mcdHandlerConfig.getMessagingProtocols();
			if (handlerConfigs != null) {
				int size = handlerConfigs.size();
				// The map is rebuilt on every call. If getMessagingProtocols returns null, the map
				// is left as before, which is null on a new instance. Null entries are skipped.
				_mcdHandlers = new HashMap(size);
				for(int i=0; i < size; i++) {
					handlerConfig = (MessagingProtocol)handlerConfigs.get(i);
					if (handlerConfig != null) {
						//get the packaging protocol by standard and version
						String version = handlerConfig.getVersion();
						// A null version becomes "" so it matches lookups, which apply the same
						// rule.
						if (version == null) {
							version = "";
						}
						McdKey mcdKey = new McdKey(handlerConfig.getStandard(),version);
						// A later entry with an equal key replaces the earlier one.
						_mcdHandlers.put(mcdKey,handlerConfig);
					}
				}
			}
		} catch (Exception e) {
			throw new McdHandlerFactoryException("init caught Exception",e);
		}
		
	}
	
	/**
	 * Return the McdHandler configured for the MCD read from the stream.
	 * 
	 * @param mcdStream the stream containing the MCD
	 * @return McdHandler
	 * @throws McdHandlerFactoryException, InvalidMcdDocumentException or McdHandlerNotFoundException
	 */
	public McdHandler getMcdHandler(InputStream mcdStream)
		throws McdHandlerFactoryException, InvalidMcdDocumentException, McdHandlerNotFoundException {
		InputStream virtualStream = null;
		try {
			// non-VDIS streams are buffered into a VirtualData first
			if (! (mcdStream instanceof VirtualDataInputStream)) {
				VirtualData vd = new VirtualData();
				vd.readFrom(mcdStream);
				virtualStream = new VirtualDataInputStream(vd);
			}
			else {
				virtualStream = mcdStream;					
			}
			McdDocument document = new McdDocument(virtualStream);
			return resolveMcdHandler(document);
		} 
		catch (InvalidDocumentException ide) {
			// A parse failure becomes InvalidMcdDocumentException. The specific factory exceptions
			// are rethrown as they are; anything else is wrapped.
			throw new InvalidMcdDocumentException("Document not a valid MCD document",ide);
		}
		catch (InvalidMcdDocumentException ime) {
			throw ime;
		}
		catch (McdHandlerNotFoundException mhe) {
			throw mhe;
		}
		catch (Exception e) {
			throw new McdHandlerFactoryException("Error getting McdHandler",e);
		}		
	}
	
	/**
	 * Return the McdHandler configured for the MCD read from the file.
	 * 
	 * @param mcdFilename the name of the file containing the MCD
	 * @return McdHandler
	 * @throws McdHandlerFactoryException or McdHandlerNotFoundException
	 */
	public McdHandler getMcdHandler(String mcdFilename)
		throws McdHandlerFactoryException, McdHandlerNotFoundException {
		InputStream mcdStream = null;
		try {
			// An IOException from opening the file is wrapped. InvalidMcdDocumentException from
			// the stream overload also passes through here.
			mcdStream = new FileInputStream(mcdFilename);
			return getMcdHandler(mcdStream);
		} 
		catch (IOException e) {
			throw new McdHandlerFactoryException("Error getting McdHandler",e);
		}
		finally {
			if (mcdStream != null) {
				try {
					mcdStream.close();
				} catch (IOException ioe) {
					// nothing more can be done with a stream that fails to close
				}
			}
		}
	}
	
	/**
	 * Return the McdHandler configured for the packaging protocol standard and version.
	 * 
	 * @param packagingProtocolStandard the packaging protocol standard
	 * @param packagingProtocolVersion the packaging protocol version
	 * @return McdHandler
	 * @throws McdHandlerFactoryException or McdHandlerNotFoundException
	 */
	public McdHandler getMcdHandler(String packagingProtocolStandard, String packagingProtocolVersion)
		throws McdHandlerFactoryException, McdHandlerNotFoundException {
		try {
			return resolveMcdHandler(packagingProtocolStandard,packagingProtocolVersion);
		}
		catch (McdHandlerNotFoundException mhe) {
			throw mhe;
		}
		catch (McdHandlerFactoryException mfe) {
			throw mfe;
		}
		catch (Exception e) {
			throw new McdHandlerFactoryException("Error getting McdHandler",e);
		}		
	}
	
	/**
	 * Get the McdHandler configured to handle this document based on the MCD
	 * Resolved based on the packaging protocol standard and version specified in the MCD
	 * @param document
	 * @return McdHandler
	 * @throws McdHandlerFactoryException, McdHandlerNotFoundException, IOException, ClassNotFoundException, InstantiationException, IllegalAccessException, McdException
	 */
	protected McdHandler resolveMcdHandler(McdDocument document) 
		throws McdHandlerFactoryException, McdHandlerNotFoundException, IOException, ClassNotFoundException, InstantiationException, IllegalAccessException, McdException {
			
        // Checked before the document, so an unconfigured factory reports that first.
        if (_mcdHandlers == null){
			throw new McdHandlerFactoryException("resolveMcdHandler cannot resolve McdHandler because the McdHandlerConfig.xml file was not parsed");
		}
		if (document == null) {
			throw new McdHandlerFactoryException("resolveMcdHandler cannot resolve McdHandler because the specified MCD is null");
		}
		
		// set up information that must be compared
		String packStandard = document.getPackagingProtocolStandard();
		String packVersion = document.getPackagingProtocolVersion();
		if (packVersion == null) {
			packVersion = "";
		}
		McdHandler handler =  resolveMcdHandler(packStandard,packVersion);
		// A null handler means no config matched. The document is attached only to a resolved
		// handler, and null is passed on to the caller.
		if (handler != null) {
			// grab reference to MCD
			handler.setMcdDocument(document);
		}
		return handler;	
	}
	
	/**
	 * Resolve the specific handler for packagingprotocol standard and packagingprotocol version.
	 * Returns null if no handler is configured for them.
	 * 
	 * @param packStandard
	 * @param packVersion
	 * @return McdHandler
	 * @throws McdHandlerFactoryException, McdHandlerNotFoundException, IOException, ClassNotFoundException, InstantiationException, IllegalAccessException, McdException
	 */
	protected McdHandler resolveMcdHandler(String packStandard, String packVersion) 
		throws McdHandlerFactoryException, McdHandlerNotFoundException, IOException, ClassNotFoundException, InstantiationException, IllegalAccessException, McdException 
	{
        // Unlike the version, a null standard is an error rather than being treated as "".
        if (packStandard == null) {
            throw new McdHandlerFactoryException("standard cannot be null");
        }

        if (packVersion == null)
        {
            packVersion = "";
        }


		if (_mcdHandlers == null){
			throw new McdHandlerFactoryException("resolveMcdHandler cannot resolve McdHandler because the McdHandlerConfig.xml file was not parsed");
		}

		MessagingProtocol handlerConfig = null;
		McdHandler handler = null;
		
		McdKey packKey = new McdKey(packStandard,packVersion);
		// Null here means no config exists for this pair, and the method returns null, not
		// McdHandlerNotFoundException.
		handlerConfig = (MessagingProtocol)_mcdHandlers.get(packKey);
		if (handlerConfig != null) {
			// resolve specifc handler
			String handlerClassName = handlerConfig.getMcdHandler();
			// create handler
			if (handlerClassName != null && handlerClassName.length() > 0) {
				// A new handler is created on every call through its no-argument constructor.
				// Class loading and reflection failures propagate for the public callers to wrap.
				handler = (McdHandler)Class.forName(handlerClassName).newInstance();
				handler.setMcdHandlerConfig(handlerConfig);
				handler.setStylesheetUris(handlerConfig.getStylesheets());
				handler.setProperties(handlerConfig.getProperties());
				String docFactory = handlerConfig.getDocFactory();
				// Checked only after the handler is configured, so a missing docfactory discards
				// that handler.
				if(docFactory == null || (docFactory.length() <= 0)) {
					throw new McdHandlerFactoryException("Requied attribute docfactory is missing");
				}
				// A separate docfactory instance is created for every handler.
				handler.setApplicationDocumentAdapterFactory((ApplicationDocumentFactoryAdapter)Class.forName(docFactory).newInstance());
			}
		}
		
		return handler;
	}
}
