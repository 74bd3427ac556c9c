package com.elronor.idk.soap.client;

import com.elronor.contract.AssertionFailure;
import com.elronor.contract.Assertions;
import com.elronor.idk.soap.Constants;
import com.elronor.idk.soap.faults.FaultConsumer;
import com.elronor.idk.soap.faults.FaultHandlerFactory;

import java.lang.reflect.Constructor;
import java.lang.reflect.InvocationTargetException;
import java.util.Vector;

import org.apache.log4j.Category;
import org.apache.log4j.helpers.LogLog;
import org.apache.soap.Fault;
import org.apache.soap.Header;
import org.apache.soap.rpc.Call;
import org.apache.soap.util.xml.XMLParserUtils;
import org.w3c.dom.Document;
import org.w3c.dom.Node;

/**
 * Base class for all client stubs.
 *
 */
public abstract class ClientStub
{
  // Log4j category.
  static Category log4jcat = Category.getInstance (ClientStub.class.getName());

  /**
   * Suppresses log4j's own internal messages, such as the warning printed when no appender is
   * configured.
   */
  static
  {
    // Set log4j on quiet mode.
    LogLog.setQuietMode (true);
  }

  // Object that handles server faults and convert them to exceptions.
  private static FaultHandlerFactory handlerFactory = null;

  // Initializes the static members of this class.
  static
  {
    // The factory is fetched once, at class load, and shared by every stub.
    handlerFactory = FaultHandlerFactory.getInstance();
  }

  /**
   * Validates a given call given a session information.
   *
   * @param call
   *       The call to validate.
   * @param session
   *       The session (should be live) to use to validate the call against
   */
  public static void validateCall (Call call, ClientSession session)
  {
    // If any check fails, the call is left unchanged and only a warning is logged; this method
    // never throws. Otherwise the header set below replaces any header already on the call.
    try
    {
      // Validate the parameters.
      Assertions.require (call != null,
                         "SOAP call is null.");
      Assertions.require (session != null,
                         "SOAP session is null.");
      // Retrieve the session cookie.
      String sessionCookie = session.getCookie();
      Assertions.require (sessionCookie != null, "Session cookie is null.");
      // For example, cookie "abc" becomes the single header entry
      // <IDKSessionCookie>abc</IDKSessionCookie>.
      Document dom = XMLParserUtils.getXMLDocBuilder().newDocument();
      Node cookieName = dom.createElement (Constants
          .IDK_SESSION_COOKIE_NAME);
      cookieName.appendChild (dom.createTextNode (sessionCookie));
      Vector statics = new Vector();
      statics.add (cookieName);
      Header reqHeader = new Header();
      reqHeader.setHeaderEntries (statics);
      call.setHeader (reqHeader);
    }
    // Catch all exceptions for this method. We don't want to ever throw a
    // RuntimeException, just log the fact that it cannot be done.
    catch (Exception ex)
    {
      ClientStub.log4jcat.warn ("Problems validating a SOAP call : "
                                   + ex);
    }
  }

  /**
   * Converts a SOAP Fault to an exception. This method will use the classes
   * registered with the current FaultHandlerFactory.
   *
   * @param fault
   *       The fault to convert to an exception.
   * @return An Exception having the information conveyed by the SOAP Fault; a
   *         generic exception with the fault string if no handler could
   *         convert it.
   */
  public static Exception convertFault (Fault fault)
  {
    // Lookup order is a registered consumer for the fault code, then a registered exception class
    // built from the fault string, then a plain Exception carrying the fault string.
    Exception ret = null;
    // The semantics of the logic in this method assumes that at least one
    // conversion can take place given the specified fault (the FaultHandler
    // should at the very least return an exception based on the fault string,
    // or a specialized exception can be passed to the fault handler factory).
    try
    {
      Assertions.require (fault != null,
                         "SOAP fault is null.");
      // Retrieve an handler for the given code.
      FaultConsumer theConsumer
          = ClientStub.handlerFactory.getConsumer (fault.getFaultCode());
      // If there is a consumer that can handle the conversion, then use it.
      if (theConsumer != null)
      {
        // The consumer's result is used as is. A null result falls through to the plain Exception
        // below.
        ret = theConsumer.consume (fault);
      }
      // If there is no consumer to handle the conversion, see if there is a
      // standard exception that can be used for that conversion.
      else
      {
        // Try to get an exception class that corresponds to the given fault
        // code.
        Class exceptionClass
            = ClientStub.handlerFactory.getExceptionClass
                (fault.getFaultCode());
        // If there is an exception class for the fault, use it to create an
        // exception.
        if (exceptionClass != null)
        {
          // If a string is set on the fault, use it for the exception string.
          if (fault.getFaultString() != null)
          {
            // Get the constructor that takes a String as parameter.
            Class[] classes = new Class[1];
            classes[0] = String.class;
            // Try to get the constructor from the given class to retrieve the
            // string of the exception. If it works, the fault string of the
            // current fault is passed to a constructor for the exception.
            Constructor
                c = exceptionClass.getConstructor (classes);
            if (c != null)
            {
              // Create an object array that will hold the parameter to set in
              // the call to the exception constructor to set the fault string
              // for that exception.
              Object args[] = new Object[1];
              args[0] = fault.getFaultString();
              // Needs a public constructor taking one String. If there is none,
              // NoSuchMethodException is logged and the plain Exception is returned instead.
              ret = (Exception)c.newInstance (args);
            }
            // If the constructor could not be found, then let's check to make
            // sure the given class is an exception, but only if everything else
            // fails.
            else
            {
              Assertions
                  .require (exceptionClass.newInstance()
                              instanceof Exception,
                            "Given exception class does not"
                             + " specialize java.lang.Exception.");
            }
          }
          else
          {
            // Without a fault string, the class's no-argument constructor is used.
            ret = (Exception)exceptionClass.newInstance();
          }
        }
      }
    }
    catch (NoSuchMethodException ex)
    {
      // Each reflection failure is only logged. ret stays null, so the plain Exception below is
      // returned.
      ClientStub.log4jcat.warn ("Problems converting a fault to an exception : "
                                  + ex);
    }
    catch (InvocationTargetException ex)
    {
      ClientStub.log4jcat.warn ("Problems converting a fault to an exception : "
                                  + ex);
    }
    catch (InstantiationException ex)
    {
      ClientStub.log4jcat.warn ("Problems converting a fault to an exception : "
                                  + ex);
    }
    catch (IllegalAccessException ex)
    {
      ClientStub.log4jcat.warn ("Problems converting a fault to an exception : "
                                  + ex);
    }
    catch (AssertionFailure ex)
    {
      // Also catches failures of the require checks above.
      ClientStub.log4jcat.warn ("Problems converting a fault to an exception : "
                                  + ex);
    }
    if (ret != null)
    {
      ret.fillInStackTrace();
    }
    // If the handlers could not translate the exception for us, then return a
    // generic exception which includes the fault string only.
    else
    {
      ret = new Exception (fault.getFaultString());
    }
    return ret;
  }
}
