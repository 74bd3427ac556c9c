package com.elronor.idk.util;

import java.util.Hashtable;
import java.util.Properties;

import javax.naming.Context;
import javax.naming.InitialContext;
import javax.naming.NamingException;

/**
 * Utility class to assist in specializing Contexts to find EJB Resource Links in a common manner.
 */
public class EJBUtils {

  /**
   * Helper method to get an EJB context.
   *
   * @param serverURL JNDI server name such as localhost:1099
   * @param contextFactory Context Factory to use
   * @param username username to use to log to the server
   * @param password password to use to log to the server
   * @return The Context
   * @throws NamingException if there is an error finding the objects
   */
  public static Context getEJBContext(String serverURL,
                                     String contextFactory,
                                     String username,
                                     String password) throws NamingException {
    Context context = null;
    // A Properties object serves as the Hashtable of environment settings for InitialContext.
    Hashtable parameters = new Properties();
    parameters.put(Context.PROVIDER_URL, serverURL);
    parameters.put(Context.INITIAL_CONTEXT_FACTORY, contextFactory);
    // The URL package prefixes are always the JBoss naming packages, whatever factory is passed.
    parameters.put(Context.URL_PKG_PREFIXES,
                   "org.jboss.naming;org.jnp.interfaces");
    // Credentials are added only for a non-empty user name. A null password is then sent as an
    // empty string.
    if (username != null && username.length() > 0) {
      parameters.put(Context.SECURITY_PRINCIPAL, username);
      if (password == null) {
        password = "";
      }
      parameters.put(Context.SECURITY_CREDENTIALS, password);
    }
    context = new InitialContext(parameters);
    return context;
  }
}
