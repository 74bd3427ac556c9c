package com.elronor.idk.soap.server;

import com.elronor.contract.AssertionViolation;
import com.elronor.contract.Assertions;
import com.elronor.idk.authentication.AnonymousAuthenticator;
import com.elronor.idk.authentication.AuthenticationException;
import com.elronor.idk.authentication.Authenticator;
import com.elronor.idk.soap.Configuration;
import com.elronor.idk.soap.Constants;
import com.elronor.idk.util.EJBUtils;

import java.io.StringWriter;
import java.lang.reflect.Constructor;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.Hashtable;
import java.util.Vector;

import javax.ejb.EJBHome;
import javax.naming.Context;
import javax.naming.NamingException;

import org.apache.log4j.Category;
import org.apache.soap.Envelope;
import org.apache.soap.Header;
import org.apache.soap.SOAPException;
import org.apache.soap.providers.RPCJavaProvider;
import org.apache.soap.rpc.Call;
import org.apache.soap.rpc.Parameter;
import org.apache.soap.rpc.RPCConstants;
import org.apache.soap.rpc.RPCMessage;
import org.apache.soap.rpc.Response;
import org.apache.soap.rpc.SOAPContext;
import org.apache.soap.server.DeploymentDescriptor;
import org.apache.soap.server.RPCRouter;
import org.apache.soap.util.MethodUtils;
import org.apache.soap.util.xml.DOMUtils;
import org.w3c.dom.Element;

/**
 * Provides RPC-style service instantiation and invocation.
 */
public class ServiceProvider extends RPCJavaProvider
{

    // MEMBERS =============================================================================================================================================

	private Object						service = null;
	/**
	 * These fields are set by locate and read by invoke on the same instance, so locate must run
	 * first.
	 */
	private ServerSession				session = null;
	private Method						serviceMethod = null;
	private Object[]					servicMethodArgs = null;
	private Context						ejbContext = null;

	static Category						log4jcat = Category.getInstance(ServiceProvider.class.getName());

    // CONSTRUCTORS =================================================================================================================================

    /** Default empty constructor */
	public ServiceProvider()
	{
	}

    // PUBLIC METHODS =============================================================================================================================================

	/**
	 * Locates a service object using the given service target.
	 *
	 * @param dd A reference to the Deployment Descriptor for the service being located.
	 * @param msgContext The message context from the original SOAP document
	 * @param rpcCall The RPC message
	 * @param methodID Service method identifier
	 * @param lookUpInfo Service identifier
	 * @param resContext The SOAP context used to load classes and locate the session
	 * @throws SOAPException An error occurred while attempting to determine the location of a web service.
	 */
	public void locate(DeploymentDescriptor dd, Envelope msgContext, Call rpcCall, String methodID, String lookUpInfo, SOAPContext resContext) throws SOAPException
	{
		try
		{
			// Kept in the superclass field because invoke reads the encoding style, target URI,
			// method name and mapping registry from it.
			super.call = rpcCall;
			String id = lookUpInfo;
			String qualifiedName = lookUpInfo + ":" + methodID;

			log4jcat.info("Locating " + qualifiedName);

			// Null when the header has no IDKSessionCookie or the cookie matches no session.
			session = getSession(rpcCall, resContext);

			if(session == null)
			{
				// Only createSession on the session factory may run without a session. It creates
				// one using the configured timeout.
				if(lookUpInfo.equals("urn:elronor.SessionFactory") && methodID.equals("createSession"))
				{
					session = ServerSession.createSession(Configuration.getInstance().getSessionTimeout());
				}
				else
				{
					throw new AuthenticationException("Call to " + qualifiedName + " did not contain a valid session cookie.");
				}
			}

			// Authentication runs before the method is checked against the descriptor and before
			// any service object is created.
			authenticateCall(lookUpInfo, methodID, session);

			if (!RPCRouter.validCall(dd, rpcCall))
				throw new AuthenticationException("Service " + id + " does not support the method " + methodID);

			String providerClass = dd.getProviderClass();
                
			// Assert that we have the deployment descriptor for this class.
			Assertions.check(providerClass != null && providerClass.length() > 0, "Deployment Descriptor for " + id + " is missing.");

			// Synchronize to ensure that only one service object will be
			// instantiated and referenced for each Web Service deployed
			// for each session.
			synchronized(id.intern())
			{
				// One service object per deployed ID is cached in the session and reused by later
				// calls in that session.
				service = session.getService(id);

				if (service == null)
				{
					String temp = "no";

					// IsEJB is compared case-insensitively. Only "yes" or "true" select the EJB
					// path, and a missing property map or key means a plain Java class.
					if (dd.getProps() != null)
					{
						temp = (String)dd.getProps().get("IsEJB");

						if (temp == null)
							temp = "no";
						else
							temp = temp.toLowerCase();
					}

					if (temp.equals("yes") || temp.equals("true"))
					{
						this.service = instantiateEJB(dd, providerClass, resContext);
					}
					else
					{
						this.service = instantiateJavaClass(dd, providerClass, resContext);
					}

					Assertions.check(service != null, "Could not load service.");

                    // Cache the service object in the session before
                    // leaving the synchronized block.
					session.setService(id, service);
				}
			}

			// Save the parameters
			Vector params = ((RPCMessage)rpcCall).getParams();
			// cl stays null when the call has no parameter vector. Otherwise argument i and type i
			// both come from the same Parameter.
			Class[] cl = null;

			if(params != null)
			{
				int i, c = params.size();

				servicMethodArgs = new Object[c];
				cl = new Class[c];

				for(i = 0; i < c; ++i)
				{
					Parameter param = (Parameter) params.elementAt(i);

					servicMethodArgs[i] = param.getValue();
					cl[i] = param.getType();
				}
			}

			// Locate the method
			serviceMethod = MethodUtils.getMethod(service, ((RPCMessage)rpcCall).getMethodName(), cl);
		}
		catch (AuthenticationException e)
		{
			// Authentication failures use the authentication fault code; every other failure is
			// logged and reported as a server fault.
			throw new SOAPException(Constants.AUTHENTICATION_FAULT_CODE, e.getMessage(), e);
		}
		catch (Exception e)
		{
			log4jcat.error("An error occurred while trying to locate a web service.", e);

			throw new SOAPException(org.apache.soap.Constants.FAULT_CODE_SERVER, e.getMessage(), e);
		}
	}

	/**
	 * Instantiates a Java Class.
	 *
	 * @param dd A reference to the Deployment Descriptor for the Web service being instantiated.
	 * @param className The name of the class to instantiate.
	 * @param resContext The context for the SOAP response
	 * @return the instantiated object
	 * @throws java.lang.ClassNotFoundException remote class could not be found
	 * @throws java.lang.InstantiationException remote class could not be instantiated
	 * @throws java.lang.IllegalAccessException remote class could not be accessed
	 * @throws java.lang.reflect.InvocationTargetException the method of the remote class could not be invoked
	 */
	private Object instantiateJavaClass(DeploymentDescriptor dd, String className, SOAPContext resContext) throws ClassNotFoundException, InstantiationException, IllegalAccessException, InvocationTargetException
	{
		Object ret = null;
		Class c = resContext.loadClass(className);

		// A static service is represented by its class itself.
		if (dd.getIsStatic())
		{
			// Invoking a static method ignores its target, so the Class object serves as the
			// service.
			ret = c;
		}
		else
		{
			// Find a constructor with the right signature. It should have only one argument: a ServerSession
			Class[] types = {resContext.loadClass("com.elronor.idk.soap.server.ServerSession")};
			// The ServerSession class is loaded through resContext so that it matches the loader
			// used for the service class.
			Constructor constructor = null;

			try
			{
				// A constructor taking a ServerSession is preferred. If it is missing or not
				// accessible, the public no-argument constructor is used.
				constructor = c.getConstructor(types);
			}
			catch (NoSuchMethodException e)
			{
			}
			catch (SecurityException f)
			{
			}

			if (constructor != null)
			{
				// The service is built with the same session that will cache it.
				Object[] args = {this.session};

				ret = constructor.newInstance(args);
			}
			else
			{
				ret = c.newInstance();
			}
		}

		return ret;
	}

	/**
	 * Instantiates an EJB Class.
	 *
	 * @param dd A reference to the Deployment Descriptor for the Web service being instantiated.
	 * @param remoteInterface The remote interface of the EJB class
	 * @param resContext The context for the SOAP response
	 * @return the instantiated object
	 * @throws java.lang.ClassNotFoundException remote class could not be found
	 * @throws java.lang.InstantiationException remote class could not be instantiated
	 * @throws java.lang.IllegalAccessException remote class could not be accessed
	 * @throws java.lang.reflect.InvocationTargetException the method of the remote class could not be invoked
	 * @exception NoSuchMethodException If the remote class does not implement the method that it was deployed to run
	 */
	private Object instantiateEJB(DeploymentDescriptor dd, String remoteInterface, SOAPContext resContext) throws ClassNotFoundException, InstantiationException, IllegalAccessException, InvocationTargetException, NamingException, NoSuchMethodException
	{
		Object	bean = null;

		try
		{
			Hashtable		props = dd.getProps();

			Assertions.check(props != null, "Deployment descriptor properties are null.");

			// FullHomeInterfaceName, ContextProviderURL and FullContextFactoryName are required.
			// User and Password may be absent.
			String	fullHomeInterfaceName = (String)props.get("FullHomeInterfaceName");

			Assertions.check(fullHomeInterfaceName != null, "Deployment descriptor is missing the option FullHomeInterfaceName.");

			String	contextProviderURL = (String)props.get("ContextProviderURL");

			Assertions.check(contextProviderURL != null, "Deployment descriptor is missing the option ContextProviderURL.");

			String	fullContextFactoryName = (String)props.get("FullContextFactoryName");

			Assertions.check(fullContextFactoryName != null, "Deployment descriptor is missing the option FullContextFactoryName.");

			String	user = (String)props.get("User");
			String	password = (String)props.get("Password");

			log4jcat.info("Trying to instantiate an EJB.  " +
								"ContextProviderURL, FullContextFactoryName, FullHomeInterfaceName = " +
								contextProviderURL + ", " + fullContextFactoryName + ", " + fullHomeInterfaceName);

			Context			ic = EJBUtils.getEJBContext(contextProviderURL, fullContextFactoryName, user, password);
			// The JNDI name looked up is the home interface's full name.
			EJBHome			home = (EJBHome)(ic.lookup(fullHomeInterfaceName));

			Assertions.check(home != null, "Could not get home interface : " + fullHomeInterfaceName);

			java.lang.reflect.Method	m = null;

			//
			// Try to call ejb.create(Map props).  Then try ejb.create().
			//
			try
			{
				// Try to create with the properties parameter.
				log4jcat.info("Calling create with the server properties map as a parameter.");

				Class[] c = { java.util.Map.class };
				Class homeClass = home.getClass();

				// create(Map) receives the session's properties. Any failure in this attempt is
				// only logged and falls through to create().
				m = homeClass.getMethod("create", c);

				Object[] methodArgs = { session.getProperties() };

				bean = m.invoke(home, methodArgs);
			}
			catch (Exception e)
			{
				log4jcat.warn("An error occurred while trying to create a bean passing the server properties map to the create method.", e);
			}

			// Also reached when create(Map) returned null.
			if (bean == null)
			{
				//
				// Otherwise try to create with no parameters.
				//
				log4jcat.info("Calling create with no parameters.");

				Object[] methodArgs = {};
				Class homeClass = home.getClass();

				try
				{
					// Null parameter types select the no-argument create. Its failures are logged
					// and rethrown to the caller.
					m = homeClass.getMethod("create", null);
					bean = m.invoke(home, methodArgs);
				}
				catch (java.lang.NoSuchMethodException e)
				{
					log4jcat.warn("An error occurred while trying to create the bean.", e);

					throw e;
				}
				catch (java.lang.SecurityException e)
				{
					log4jcat.warn("An error occurred while trying to create the bean.", e);

					throw e;
				}
				catch (java.lang.IllegalAccessException e)
				{
					log4jcat.warn("An error occurred while trying to create the bean.", e);

					throw e;
				}
				catch (java.lang.IllegalArgumentException e)
				{
					log4jcat.warn("An error occurred while trying to create the bean.", e);

					throw e;
				}
				catch (java.lang.reflect.InvocationTargetException e)
				{
					log4jcat.warn("An error occurred while trying to create the bean.", e);

					throw e;
				}
			}

			Assertions.check(bean != null, "Could not create the EJB.");

			log4jcat.info("EJB successfully instantiated.");
		}
		catch (AssertionViolation e)
		{
			// Failed checks surface as ClassNotFoundException, which locate reports as a server
			// fault.
			throw new java.lang.ClassNotFoundException(e.getMessage());
		}

		return bean;
	}

	/**
	 * Get the session in use for a given SOAP call.
	 *
	 * @param rpcCall The RPCMessage of the web service call
	 * @param msgContext The SOAP context for the web service call
	 * @return the session bound to the call or null if no such session exists
	 */
	private ServerSession getSession(Call rpcCall, SOAPContext msgContext)
	{
		ServerSession ret = null;

		// A missing call, context, header, entry list or cookie leaves ret null without raising an
		// error, and locate then treats the call as having no session.
		try
		{
			Assertions.check(rpcCall != null, "Call is null.");
			Assertions.check(msgContext != null, "SOAP context is null.");

			String					cookie = null;
			Header					header = ((RPCMessage)rpcCall).getHeader();

			Assertions.check(header != null, "No SOAP header found.");

			Vector					headerEntries = header.getHeaderEntries();

			Assertions.check(headerEntries != null, "No SOAP header entries found.");

			// Walk the header entries looking for the IDKSessionCookie
			boolean 				found = false;

			// The loop stops at the first IDKSessionCookie entry; later ones are ignored.
			for (int i = 0; i < headerEntries.size() && !found; ++i)
			{
				Element				headerEntry = (Element)headerEntries.get(i);

				if (headerEntry.getNodeName().equals("IDKSessionCookie"))
				{
					found = true;
					cookie = DOMUtils.getChildCharacterData(headerEntry);
				}
			}

			Assertions.check(cookie != null, "No session cookie found.");

			ret = ServerSession.locateSession(cookie);
		}
		catch (AssertionViolation e)
		{
		}

		return ret;
	}

	/**
	 * Call Authenticator.authenticateMethod on the current authenticator
	 * (the one that is bound to the session or the default authenticator
	 * if there is no session).
	 *
	 * @param id Web Service ID
	 * @param methodID Method being invoked
	 * @param session The session which owns the web service that was invoked
	 * @exception AuthenticationException If the authentication failed
	 */
	public void authenticateCall(String id, String methodID, ServerSession session) throws AuthenticationException
	{
		Authenticator	authenticator = null;

		// With no session, a new anonymous authenticator is used for this call only.
		if(session != null) authenticator = session.getAuthenticator();

		if(authenticator == null)
		{
			authenticator = new AnonymousAuthenticator();
		}

		// The chosen authenticator, including a newly created anonymous one, is stored so later
		// calls on this session reuse it.
		if(session != null) session.setAuthenticator(authenticator);

		authenticator.authenticateMethod(id, methodID, session);
	}

	/**
	 * Invokes a method on the service object.  If the service method has a return
	 * value, it will be returned.
	 *
	 * @param msgContext The context for the original SOAP request
	 * @param resContext The context for the SOAP response
	 * @throws SOAPException An error occurred while invoking the service method.
	 */
	public void invoke(SOAPContext msgContext, SOAPContext resContext) throws SOAPException
	{
		try
		{
			// First set the time-out lock to protect this session from being timed out.
			session.setTimeoutLock(true);
			log4jcat.info("Invoking " + serviceMethod.getName());

			// Remember the return type of the method
			Class			returnType = serviceMethod.getReturnType();
			Object			ret = serviceMethod.invoke(service, servicMethodArgs);
			Parameter		returnParam = null;

			// A void method yields a response with no return parameter.
			if (returnType != Void.TYPE)
			{
				returnParam = new Parameter(RPCConstants.ELEM_RETURN, returnType, ret, null);
			}

			String			encStyle = ((RPCMessage)call).getEncodingStyleURI();

			// Falls back to the SOAP 1.1 encoding style when the call names none.
			if (encStyle == null)
			{
				encStyle = "http://schemas.xmlsoap.org/soap/encoding/";
			}

			// Build the Response object from the results
			Response		resp = new Response(((RPCMessage)super.call).getTargetObjectURI(), ((RPCMessage)super.call).getMethodName(), returnParam, null, null, encStyle, resContext);
			Envelope 		resenv = resp.buildEnvelope();
			StringWriter 	sw = new StringWriter();

			// Marshall it to the caller
			resenv.marshall(sw, super.call.getSOAPMappingRegistry(), resContext);
			// The marshalled envelope becomes the response body as UTF-8 XML.
			resContext.setRootPart(sw.toString(), "text/xml;charset=utf-8");
		}
		catch (InvocationTargetException e)
		{
			// Exceptions thrown by the service method arrive wrapped and are unwrapped here.
			Throwable	targetEx = e.getTargetException();

			// SOAPExceptions must retain message/description
			if (targetEx instanceof SOAPException)
			{
				throw (SOAPException)targetEx;
			}
			else
			{
				throw new SOAPException(org.apache.soap.Constants.FAULT_CODE_SERVER,
						"Exception from service object: " + targetEx.getMessage(), targetEx);
			}
		}
		catch (Exception e)
		{
			// SOAPExceptions raised while building or marshalling the response pass through
			// unchanged. Anything else becomes a server fault whose text is the exception's
			// toString.
			if (e instanceof SOAPException)
			{
				throw (SOAPException)e;
			}
			else
			{
				throw new SOAPException(org.apache.soap.Constants.FAULT_CODE_SERVER, e.toString(), e);
			}
		}
		finally
		{
			// A failure to refresh the timestamp does not fail the call.
			try
			{
				// Refresh the time stamp for the session and release the lock.
				session.refreshDateTimeStamp();
			}
			catch (AuthenticationException e)
			{
			}
			finally
			{
				try
				{
					// The lock is cleared even when the refresh throws, and any error while clearing
					// it is ignored.
					session.setTimeoutLock(false);
				}
				catch (Exception e)
				{
				}
			}
		}
	}

}
