package com.elronor.transport.http;

import com.elronor.cybervan.api.EventConstants;
import com.elronor.cybervan.util.DebugFlags;

import java.io.File;
import java.net.URL;

import org.mortbay.http.HandlerContext;
import org.mortbay.jetty.Server;
import org.mortbay.util.Code;
import org.mortbay.util.InetAddrPort;
import org.mortbay.util.Resource;
import org.mortbay.xml.XmlConfiguration;
import org.xml.sax.SAXException;

/**
 * Top level web server for the Exchange.  The main function is to allow
 * various types of realm authentication to be easily instantiated.
 */
public class HTTPServer extends Server implements EventConstants {

    /**
     * A relative path, resolved against the working directory.
     */
    public static final String DEFAULT_CONFIG =
        "." + File.separator + "etc" + File.separator + "exchange.xml";

    static {
        // Runs once when the class loads and switches Jetty's stack-trace and warning output for
        // the whole process.
        if (DebugFlags.isEnabled(256)) {
            Code.setSuppressStack(false);
            Code.setSuppressWarnings(false);
        } else {
            Code.setSuppressStack(true);
            Code.setSuppressWarnings(true);
        }
    }

    /**
     * No-op constructor.
     */
    protected HTTPServer() {
    }

    /**
     * Constructs a basic non-SSL HTTPServer listening on the specified port.
     * The server will be configured using the exchange.xml in the etc
     * subdirectory of the working directory.
     *
     * @param port the port the server is to listen on
     * @throws Exception if the server couldn't be started
     */
    public HTTPServer(int port) throws Exception {
        this(Resource.newResource(DEFAULT_CONFIG), port);
    }

    /**
     * Constructs a basic non-SSL HTTPServer listening on the specified port and
     * configured using information in the specified file.
     *
     * @param filename the name of the file the server should be configured
     *                 using.
     * @throws Exception if the server couldn't be started
     */
    public HTTPServer(String filename, int port) throws Exception {
        this(Resource.newResource(filename), port);
    }

    /**
     * A null config skips the XML configuration. The plain listener is added after configuration
     * is applied.
     */
    public HTTPServer(Resource config, int port) throws Exception {

        if (config != null) {
            createConfiguration(config.getURL()).configure(this);
        }

        InterchangeSocketListener listener =
            new InterchangeSocketListener(new InetAddrPort(port));
        HttpProperties httpProps = HttpProperties.instance();

        listener.setMinThreads(httpProps.getHttpMinThreads());
        listener.setMaxThreads(httpProps.getHttpMaxThreads());
        listener.setMaxIdleTimeMs(httpProps.getHttpMaxIdleTimeMs());
        listener.setMaxReadTimeMs(httpProps.getHttpMaxReadTimeMs());
        listener.setLingerTimeSecs(httpProps.getHttpLingerTimeSecs());

        addListener(listener);
    }

    /**
     * Adds a user realm that protects all paths of every handler context.
     *
     * @param user user name
     * @param pass password
     */
    public void addUserRealm(String user, String pass) {
        addUserRealm("/*", user, pass);
    }

    public void addUserRealm(String path, String user, String pass) {
        addUserRealm(path, null, user, pass);
    }

    /**
     * This set up method enables some basic access control at the http
     * handler context. Nothing is done when no user name is given.
     *
     * @param path the path under this server to protect, can use wildcards
     *             as in HttpContext add context constraints
     * @param role the role to protect from
     * @param user the user to name with access
     * @param pass password for this realm
     */
    public void addUserRealm(String path, String role, String user,
                             String pass) {

        // Returns early for a null or empty user name.
        if (user == null || user.length() < 1) {
            return;
        }

        SimpleUserRealm realm = new SimpleUserRealm();

        realm.addUserAuth(user, pass);
        addRealm(realm);

        // A null role becomes the empty role.
        if (role == null) {
            role = "";
        }

        // Only the contexts that exist now get the constraint. Each one is switched to the new
        // realm, replacing any realm set earlier.
        Object[] contexts = getHandlerContexts().toArray();

        for (int i = 0; i < contexts.length; ++i) {
            HandlerContext context = (HandlerContext)contexts[i];

            context.setRealm(realm.getName());
            context.addAuthConstraint(path, role);
        }
    }

    protected XmlConfiguration createConfiguration(URL href) throws Exception {

        final String vp = "org.xml.sax.parser";
        // System properties are JVM-wide, so this sets the SAX parser for every later read of this
        // property, not just this configuration.
        System.setProperty(vp, "org.apache.xerces.parsers.SAXParser");

        // Parse failures are logged and rethrown unchanged.
        try {
            return new XmlConfiguration(href);
        }
        catch (SAXException se) {
            Code.warning(se);
            throw se;
        }
        catch (Exception skip) {
            Code.warning(skip);
            throw skip;
        }
    }
}
