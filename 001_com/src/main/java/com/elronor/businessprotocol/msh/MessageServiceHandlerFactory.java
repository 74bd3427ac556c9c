package com.elronor.businessprotocol.msh;

import com.elronor.businessprotocol.logging.config.LoggingConfig;
import com.elronor.businessprotocol.msh.config.document.MessageServiceHandler;
import com.elronor.businessprotocol.msh.config.document.MshConfigDocument;
import com.elronor.businessprotocol.xml.tree.AbstractDocumentException;
import com.elronor.packager.framework.ApplicationDocumentAdapter;
import com.elronor.packager.framework.ApplicationDocumentFactoryAdapter;

import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.InputStream;
import java.lang.reflect.Constructor;
import java.lang.reflect.InvocationTargetException;
import java.util.HashMap;
import java.util.List;

import org.apache.log4j.Logger;

/**
 * This class loads Message Service Handlers and returns a ready-to-use cached
 * MSH base on the protocol and version of input ApplicationDocumentAdapter.
 */
public class MessageServiceHandlerFactory
{
	static Logger cat = Logger.getLogger(MessageServiceHandlerFactory.class);
	protected static MessageServiceHandlerFactory _factory = null;
	/**
	 * Wildcard version -- a handler registered with this version matches
	 * any version of its protocol
	 */
	public static final String WILDCARD = "*";
	/**
	 * Static and shared by every instance; each successful initHandlers with a non-null list
	 * replaces it with a newly built map.
	 */
	protected static HashMap _handlers;

	/**
	 * Returns the singleton factory. The first time this method is called
	 * the Factory is created and initialized with the
	 * given mshConfigPath, docFactory.
	 * 
	 * @param mshConfigPath <code>String<code /> path pointing to the location of the
	 *        msh_config.xml file.
	 * @param docFactory  <code>ApplicationDocumentFactoryAdapter<code /> object
	 * @return A <code>MessageServiceHandlerFactory<code /> object
	 * @throws MessageServiceHandlerFactoryException 
	 */
	public static MessageServiceHandlerFactory getInstance( String mshConfigPath, ApplicationDocumentFactoryAdapter docFactory )
			throws MessageServiceHandlerFactoryException
	{
		// Arguments are checked even when the factory already exists, although they are then
		// ignored.
		if ( mshConfigPath == null )
		{
			throw new IllegalArgumentException( "mshConfigPath cannot be null" );
		}

		if ( docFactory == null )
		{
			throw new IllegalArgumentException( "docFactory cannot be null" );
		}

		try
		{
			// Once created, later calls return the existing factory and never reread the
			// configuration, even for a different path.
			if ( _factory == null )
				_factory = new MessageServiceHandlerFactory(mshConfigPath, docFactory);
		}
		catch( Exception e )
		{
			// Every failure is wrapped, including a MessageServiceHandlerFactoryException, which
			// ends up nested inside another.
			throw new MessageServiceHandlerFactoryException("getInstance caught Exception", e);
		}

		return _factory;
	}
	/**
	 * Loads a specified msh_config.xml if the factory has never been loaded.
	 * <b>Note</b> If a Factory has already been loaded and this method is 
	 * called with reload set to true, the new msh configuration will be
	 * loaded in and this newly loaded configuration will become the entire
	 * set of valid MSH's.
	 * @param mshConfigPath
	 * @param docFactory
	 * @param reload
	 * @return MessageServiceHandlerFactory
	 * @throws MessageServiceHandlerFactoryException
	 */
	public static MessageServiceHandlerFactory getInstance(String mshConfigPath, 
	        										ApplicationDocumentFactoryAdapter docFactory,
													boolean reload)
		throws MessageServiceHandlerFactoryException
	{
		if ( mshConfigPath == null )
		{
			throw new IllegalArgumentException( "mshConfigPath cannot be null" );
		}

		if ( docFactory == null )
		{
			throw new IllegalArgumentException( "docFactory cannot be null" );
		}

		try
		{
			// With reload true the configuration is reread and both _factory and the shared
			// handler table are replaced.
			if ( _factory == null || reload == true)
				_factory = new MessageServiceHandlerFactory(mshConfigPath, docFactory);
		}
		catch( Exception e )
		{
			throw new MessageServiceHandlerFactoryException("getInstance caught Exception", e);
		}

		return _factory;
	}
	/**
	 * Returns the factory if it has been loaded, otherwise it throws
	 * an exception.
	 * @return MessageServiceHandlerFactory
	 * @throws MessageServiceHandlerFactoryException
	 */
	public static MessageServiceHandlerFactory getInstance() 
		throws MessageServiceHandlerFactoryException
	{
		// The no-argument form never creates the factory; one of the other overloads must run
		// first.
		if (_factory == null)
			throw new MessageServiceHandlerFactoryException(
				"MessageServiceHandlerFactory is null, overloaded getInstance " +
				"must be called with msh_config.xml argument before the noarg " +
				"method is called" );
		
		return _factory;	
	}
	protected MessageServiceHandlerFactory( String mshConfigPath,
											ApplicationDocumentFactoryAdapter docFactory )
		throws MessageServiceHandlerFactoryException
    {
		try
		{
            LoggingConfig.getInstance().init();
			InputStream is = null;
			// The path is tried as a file first; if no file is found, it is looked up as a
			// resource through the system class loader.
			try
			{
				is = new FileInputStream( mshConfigPath );
			}
			catch( FileNotFoundException e )
			{
				// fall back to the system class path
				is = Thread.currentThread().getContextClassLoader().
						getSystemResourceAsStream( mshConfigPath );
			}
			// Only AbstractDocumentException is wrapped here; other failures propagate to
			// getInstance, which wraps them.
			initHandlers( new MshConfigDocument( is ), docFactory);
		}
		catch( AbstractDocumentException e )
		{
            throw new MessageServiceHandlerFactoryException(
				"Error in MSH config", e);
		}
    }

	protected void initHandlers(MshConfigDocument mshConfig, 
								ApplicationDocumentFactoryAdapter docFactory)
		throws MessageServiceHandlerFactoryException
	{
		if (mshConfig == null)
		{
			throw new MessageServiceHandlerFactoryException("msh_config.xml was not properly parsed"); 
		}

		IMessageServiceHandler handler = null;
                
		try
		{
			cat.debug("initHandlers parsing msh_config.xml and initializing IMessageServiceHandler objects");
			List handlers = mshConfig.getMessageServiceHandlers();

			// With a null list, _handlers is not reassigned and keeps any table built earlier.
			if ( handlers != null )
			{
				int size = handlers.size();
				_handlers  = new HashMap(size);
				Constructor ctorWithParams = null;
				MessageServiceHandler handlerConfigDoc = null;
				String handlerName = null;

				// Handler classes need a public constructor with these parameter types; otherwise
				// a public no-argument constructor is used.
				Class argsClasses[] = {
					ApplicationDocumentFactoryAdapter.class,
					MessageServiceHandler.class
				};

				for( int i = 0; i < size; i++)
				{
					handlerConfigDoc =
                        ( MessageServiceHandler ) handlers.get( i );

					// Null entries and entries with a null or empty handler name are skipped
					// without error.
					if ( handlerConfigDoc != null )
					{
						// Two entries with the same protocol and version share one key, so the
						// later entry replaces the earlier one.
						MshKey key = new MshKey(
                            handlerConfigDoc.getProtocol(),
                            handlerConfigDoc.getVersion() );
						
						handlerName = handlerConfigDoc.getHandler();
						if (handlerName != null && handlerName.length() > 0)
						{
							// A class that cannot be loaded, or that does not implement
							// IMessageServiceHandler, fails in the generic catch below and is
							// wrapped.
							Class hdlr = Class.forName(handlerName);

							try
							{
								ctorWithParams = hdlr.getConstructor(argsClasses);

								Object borg[] = { docFactory, handlerConfigDoc };
								handler = (IMessageServiceHandler)ctorWithParams.newInstance(borg);
							}
							catch ( NoSuchMethodException nsme )
							{
								cat.debug("Could not find constructor " +
									"(ApplicationDocumentFactoryAdapter, MessageServiceHandler, String)." +
									" Using default constructor");

								handler = (IMessageServiceHandler)hdlr.newInstance();
							}
							catch ( InvocationTargetException ite )
							{
								// An exception thrown inside the handler's constructor aborts
								// loading; there is no fallback to the default constructor.
								cat.debug("Error invoking constructor", ite);
								
								throw new MessageServiceHandlerFactoryException(
									"Error getting IMessageServiceHandler", ite);
							}

							cat.debug("initHandlers caching instance of " +
									handlerName + " for protocol: " + 
									handlerConfigDoc.getProtocol() + " version: " +
									handlerConfigDoc.getVersion());
							// One instance per entry is cached and handed to every getHandler
							// caller for that key.
							_handlers.put( key, handler );
						}
					}
				}
			}
		}
		catch (MessageServiceHandlerFactoryException mshfe)
		{
			// Rethrown as is so that it is not wrapped a second time.
			throw mshfe;
		}
		catch( Exception e )
		{
			throw new MessageServiceHandlerFactoryException(
				"initHandlers caught Exception", e );
        }
	}

	/**
	 * Returns a handler based on the protocol and version specified in the
	 * given ApplicationDocumentAdapter.
	 * 
	 * @param doc
	 *            <code>ApplicationDocumentAdapter<code /> object that contains protocol
	 *            information that determines which handler is to
	 *            processed.
	 * @return A ready-to-use <code>IMessageServiceHandler<code /> object.
	 * @throws MessageServiceHandlerFactoryException
	 *             if the factory was not initialized or no handler was found.
	 */
	public IMessageServiceHandler getHandler( ApplicationDocumentAdapter doc )
		throws MessageServiceHandlerFactoryException
	{
		IMessageServiceHandler handler = null;

		try
		{
			if ( doc == null )
			{
				// Thrown inside the try, so callers receive it wrapped in a
				// MessageServiceHandlerFactoryException.
				throw new IllegalArgumentException( "doc cannot be null" );
			}

			if ( _handlers == null )
			{
				throw new MessageServiceHandlerFactoryException(
					"MessageServiceHandlerFactory was not properly " +
					"initialized, repository of IMessageServiceHandler " +
					"objects is null" );
			}

			// 0. Try to get a MSH for this specific protocol and version
			// 1. If #0 is null, try to get a MSH for this specific protocol and
			// wildcarded version
			MshKey mshKey = new MshKey(doc.getPackagingType().getValue(),
				doc.getPackagingVersion() );
			// Example: packaging type "Abc" with version "1.1" tries the key ("ABC", "1.1") first,
			// then ("ABC", "*").
			handler = (IMessageServiceHandler)_handlers.get(mshKey);
			if (handler == null)
			{
				mshKey = new MshKey(doc.getPackagingType().getValue(), WILDCARD);
				handler = (IMessageServiceHandler) _handlers.get(mshKey);
			}
			cat.debug("IMessageServiceHandler " + handler + " retrieved " +
					"for protocol: " + doc.getPackagingType().getValue() +
					" version: " + doc.getPackagingVersion());

			if ( handler == null )
			{
				throw new MessageServiceHandlerFactoryException(
                    "Could not find MessageServiceHandler for " +
                    doc.getPackagingType() + "("
                    + doc.getPackagingVersion() + ")" );
			}
		}
		catch (MessageServiceHandlerFactoryException mshfe)
		{
			throw mshfe;
		}
		catch ( Exception e )
		{
			throw new MessageServiceHandlerFactoryException(
				"Error getting IMessageServiceHandler", e );
		}
		return handler;
	}
}
