package com.elronor.idk.authentication;

import com.elronor.contract.AssertionViolation;
import com.elronor.contract.Assertions;
import com.elronor.idk.soap.Configuration;
import com.elronor.idk.util.ClassUtils;

import java.util.HashMap;

import org.apache.log4j.Category;
import org.apache.soap.util.xml.DOMUtils;
import org.w3c.dom.Element;
import org.w3c.dom.NodeList;

/**
 * A factory class for creating Authenticators.  Configuration is used to define
 * authentication contracts by name.  A contract can either be implemented in
 * a Java class or JavaScript (JavaScriptAuthenticator).
 *
 */
public class AuthenticatorFactory
{
    static Category log4jcat = Category.getInstance("AuthenticatorFactory");

    /**
     * Consulted before the configuration document; a hit skips reading the configuration entirely.
     */
    private HashMap authenticators = new HashMap();

    public AuthenticatorFactory()
    {
    }

    /**
     * Returns an Authenticator for the authentication type defined
     * by the specified authentication type name.
     *
     * @param authenticationType string name for the authentication type.
     */
    public Authenticator getAuthenticator(String authenticationType)
    throws AuthenticationException
    {
        // Assertion failures, such as a blank type or no usable authenticator, surface as
        // AuthenticationException carrying only the assertion message.
        try
        {
            Assertions.check(authenticationType != null && authenticationType.length() > 0, "Authentication type not set.");

            Authenticator auth = null;
            auth = (Authenticator)authenticators.get(authenticationType);
            if ( auth == null )
            {
                // Null here means no matching element existed or every matching element failed to
                // load; the assertion below turns that into an exception.
                auth = getAuthenticatorFromConfig(authenticationType);
            }

            Assertions.check(auth != null, "Could not locate an authenticator for the authentication type " + authenticationType + ".");
            return auth;
        }
        catch (AssertionViolation af)
        {
           throw new AuthenticationException(af.getMessage());
        }
    }

    /**
     * Retrieves an Authenticator instance for the specified authentication
     * contract name.  The configuration file is searched for
     * a contract defintition using this name.
     *
     * @param authenticationType string name for the authentication type
     *
     * @return an Authenticator instance for the given authentication type
     * name.  Null is returned if an authenticator for the named contract
     * could not be found.
     */
    private Authenticator getAuthenticatorFromConfig(String authenticationType)
    throws AuthenticationException
    {
        // The first Authenticator element whose name matches and which yields an instance wins. A
        // later element with the same name is tried only if an earlier one produced null.
        Authenticator auth = null;
        try
        {
            NodeList authenticators = Configuration.getInstance().getDocument().getElementsByTagName("Authenticator");
            for ( int i = 0; i < authenticators.getLength() && auth == null; i++ )
            {
                String name = ((Element)authenticators.item(i)).getAttribute("name");
                if ( name.equals(authenticationType) )
                {
                    // Only the first child element is inspected, and its local name selects
                    // between Java and JavaScript.
                    Element realElement = DOMUtils.getFirstChildElement((Element)authenticators.item(i));
                    String type = realElement.getLocalName();
                    if ( type.equals("Java") )
                    {
                        auth = loadJavaAuthenticator(realElement);
                    }
                    else if ( type.equals("JavaScript") )
                    {
                        auth = loadJavascriptAuthenticator(realElement);
                    }
                    else
                    {
                        // This is caught below too, so its message gains the configuration prefix.
                        throw new AuthenticationException("Unsupported authentication type : " + authenticationType);
                    }
                }
            }
            return auth;
        }
        catch (Exception e)
        {
            // Every failure here, including the unsupported-type exception above, is rewrapped
            // with its message only; the original cause is dropped.
            throw new AuthenticationException("Trouble with the authentication configuration : " + e.getMessage());
        }
    }

    /**
     * Creates an Authenticator instance from a Java class.
     *
     * @param source the java element from the XML configuration.
     *
     * @see #getAuthenticator
     */
    private Authenticator loadJavaAuthenticator(Element source)
    {
        // Never throws. A missing class attribute, a load failure, a class that does not implement
        // Authenticator, or a failed instantiation is logged as a warning and yields null.
        Authenticator auth = null;
        try
        {
            String clazz = source.getAttribute("class");
            Assertions.check(clazz != null && clazz.length() > 0, "Java element is missing the class attribute.");

            Class c = null;
            c = ClassUtils.loadClass(this, clazz);
            Assertions.check(ClassUtils.isInterfaceImplemented(c, Authenticator.class), "Authenticator " + c.getName() + " does not implement the Authenticator interface.");
            // The configured class needs an accessible no-argument constructor.
            auth = (Authenticator)c.newInstance();
        }
        catch (Exception e)
        {
            log4jcat.warn("Problems loading a Java authenticator : " + e.getMessage());
        }


        return auth;
    }

    /**
     * Creates an Authenticator instance from a JavaScript contract.
     *
     * @param source the javascript element from the XML configuration.
     *
     * @see #getAuthenticator
     */
    private Authenticator loadJavascriptAuthenticator(Element source)
    {
        // A script element that is absent leaves its script null, and the matching call then fails
        // at authentication time rather than here. If an element appears twice, the last one wins.
        String authenticateClientScript = null;
        String authenticateMethodScript = null;

        NodeList children = source.getChildNodes();
        for ( int i = 0; i < children.getLength(); i++ )
        {
            if ( children.item(i).getNodeName().equals("AuthenticateClientScript") )
            {
                authenticateClientScript = DOMUtils.getChildCharacterData((Element)children.item(i));
            }
            else if ( children.item(i).getNodeName().equals("AuthenticateMethodScript") )
            {
                authenticateMethodScript = DOMUtils.getChildCharacterData((Element)children.item(i));
            }
        }

        return new JavaScriptAuthenticator(authenticateClientScript, authenticateMethodScript);
    }
}
