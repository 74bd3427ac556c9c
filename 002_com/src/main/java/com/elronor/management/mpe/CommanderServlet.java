package com.elronor.management.mpe;

import com.elronor.management.HeartBeat;
import com.elronor.management.HeartBeatParseException;
import com.elronor.management.util.CommandServerClient;
import com.elronor.management.util.ManagementConfig;
import com.elronor.minime.User;
import com.elronor.util.CycloneDBProperties;

import java.io.IOException;
import java.io.InputStream;
import java.io.PrintWriter;
import java.net.URL;
import java.util.Arrays;
import java.util.Properties;

import javax.servlet.ServletException;
import javax.servlet.http.HttpServlet;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;
import javax.servlet.http.HttpSession;

import org.apache.log4j.Category;
import org.apache.log4j.PropertyConfigurator;

// =============================================================================
//
//  CLASS:
//      CommanderServlet
//
//  NOTE:
//      Fetches management data in HTML format for the browser client and
//      starts remote commands.
//
// =============================================================================
public class CommanderServlet
    extends HttpServlet
{
    private static Category             log = null;
    private String[]                    sponsoredCommunities;
    private boolean                     serviceAdministrator;

    /**
     * A http GET to the CommanderServlet results in a true query or request for
     * a remote operation.
     *
     * @param req A HttpServletRequest
     * @param res A HttpServletResponse
     */
    public synchronized void doGet(
        HttpServletRequest req,
        HttpServletResponse res)
        throws ServletException, IOException
    {
        String operation = null;
        String result = null;
        HttpSession session = null;
        User user = null;

        res.setContentType("text/html");
        PrintWriter out = res.getWriter();

        // if there is no user in the session, write a script that redirects
        // to the login page
        session = req.getSession();
        user = (User)session.getAttribute(
                "com.elronor.minime.session.user");
        if (user == null)
        {
            writeSessionTimeout(out);
            return;
        }
        serviceAdministrator = ((Boolean)session.getAttribute(
                "user.org.isServiceAdministrator")).booleanValue();
        sponsoredCommunities = null;
        if (!serviceAdministrator)
        {
            sponsoredCommunities = user.getSponsoredCommunities();
        }
        operation = req.getParameter("command");

        if (operation == null)
        {
            // user must be at least a community owner to do this
            if (!serviceAdministrator && (sponsoredCommunities == null))
            {
                res.sendError(HttpServletResponse.SC_UNAUTHORIZED);
                return;
            }

            // load community list
            result = fetchPartnerList();

            // redirect when there is no community list
            if (result == null)
            {
                res.setStatus(HttpServletResponse.SC_OK);
                writeRedirect(out, "noPartners.html");
                return;
            }
        }
        else if (operation.equals("getInterchangeList"))
        {
            result = fetchInterchangeList();
            if (result == null)
            {
                res.setStatus(HttpServletResponse.SC_NO_CONTENT);
                writeRedirect(out, "noPartners.html");
                return;
            }
        }
        else if (operation.equals("getInterchange"))
        {
            String callBackAddress = req.getParameter("callBackAddress");
            if (callBackAddress == null)
            {
                res.sendError(HttpServletResponse.SC_METHOD_NOT_ALLOWED);
                return;
            }

            result = fetchInterchange(new URL(callBackAddress));
            if (result == null)
            {
                res.setStatus(HttpServletResponse.SC_NO_CONTENT);
                writeRedirect(out, "noPartners.html");
                return;
            }
        }
        else if (operation.equals("getSubscriberList"))
        {
            String communityName = req.getParameter("communityName");
            if (communityName == null)
            {
                res.sendError(HttpServletResponse.SC_METHOD_NOT_ALLOWED);
                return;
            }
            if (!serviceAdministrator && ((sponsoredCommunities == null)
                || !Arrays.asList(sponsoredCommunities).contains(communityName)))
            {
                res.sendError(HttpServletResponse.SC_UNAUTHORIZED);
                return;
            }
            result = fetchSubscriberList(communityName);
            if (result == null)
            {
                res.setStatus(HttpServletResponse.SC_NO_CONTENT);
                writeRedirect(out, "noPartners.html");
                return;
            }
        }
        else if (operation.equals("getHeartBeat"))
        {
            String organizationName = req.getParameter("organizationName");
            if (organizationName == null)
            {
                res.sendError(HttpServletResponse.SC_METHOD_NOT_ALLOWED);
                return;
            }
            HeartBeat h = HeartBeat.loadLatest(organizationName);
            result = h.toHtml();
        }
        else if (operation.equals("getHeartBeatList"))
        {
            String organizationName = req.getParameter("organizationName");
            if (organizationName == null)
            {
                // no organization details -- check to see if the user is filling
                // in a URL for another heartBeat box
                String callBackAddress = req.getParameter("callBackAddress");

                // no callBackAddress -- no go...
                if (callBackAddress == null)
                {
                    res.sendError(HttpServletResponse.SC_METHOD_NOT_ALLOWED);
                    return;
                }

                // make the call
                result = fetchHeartBeatListFromUrl(new URL(callBackAddress));
            }
            else
            {
                result = fetchHeartBeatList(organizationName);
            }
        }
        else if (operation.equals("getErrorList"))
        {
            // user must be at least a community owner to do this
            if (!serviceAdministrator && (sponsoredCommunities == null))
            {
                res.sendError(HttpServletResponse.SC_UNAUTHORIZED);
                return;
            }

            String callBackAddress = req.getParameter("callBackAddress");
            if (callBackAddress == null)
            {
                res.sendError(HttpServletResponse.SC_METHOD_NOT_ALLOWED);
                return;
            }
            result = fetchErrorList(new URL(callBackAddress));
        }
        else if (operation.equals("sendErrors"))
        {
            // user must be at least a community owner to do this
            if (!serviceAdministrator && (sponsoredCommunities == null))
            {
                res.sendError(HttpServletResponse.SC_UNAUTHORIZED);
                return;
            }

            String callBackAddress = req.getParameter("callBackAddress");
            if (callBackAddress == null)
            {
                res.sendError(HttpServletResponse.SC_METHOD_NOT_ALLOWED);
                return;
            }
            sendErrors(callBackAddress);

            // end processing now that new thread is fired up
            res.setStatus(HttpServletResponse.SC_OK);
            writeRedirect(out, "errorsInProgress.html");
            return;
        }
        else if (operation.equals("sendLogFile"))
        {
            // user must be at least a community owner to do this
            if (!serviceAdministrator && (sponsoredCommunities == null))
            {
                res.sendError(HttpServletResponse.SC_UNAUTHORIZED);
                return;
            }

            String callBackAddress = req.getParameter("callBackAddress");
            if ((callBackAddress == null) || (callBackAddress.length() == 0))
            {
                res.sendError(HttpServletResponse.SC_METHOD_NOT_ALLOWED);
                return;
            }
            sendLogFile(new URL(callBackAddress));

            // end processing now that new thread is fired up
            res.setStatus(HttpServletResponse.SC_OK);
            writeRedirect(out, "logFileInProgress.html");
            return;
        }

        if (result != null)
        {
            out.write(result);
            out.flush();
        }
        out.close();
    }

    private void writeSessionTimeout(PrintWriter out)
        throws IOException
    {
        out.println("<html><script language=\"javascript\">");
        // close this window and open the login page
        out.println("window.close();");
        out.println("window.open('/login?message=@sessionTimeout', '_top');");
        out.println("</script></html>");
        out.flush();
        out.close();
    }

    private void writeRedirect(PrintWriter out, String to)
        throws IOException
    {
        out.println("<html><body><script language=\"javascript\">");
        out.println("location.replace('" + escapeQuotes(to) + "');");
        out.println("</script></body></html>");
        out.flush();
        out.close();
    }

    /**
     * @return String
     */
    public String getServletInfo()
    {
        return "Cyclone Commerce Management Console (CommanderServlet)";
    }

    /**
    * Initialize the servlet: configures logging, the database settings
    * and the SSL connection defaults.
    *
    * @throws ServletException
    */
    public void init()
        throws ServletException
    {
        try
        {
            Properties p = new Properties();
            InputStream in = ClassLoader.getSystemClassLoader()
                    .getResourceAsStream("config/management.logging.properties");
            try
            {
                p.load(in);
            }
            finally
            {
                if (in != null)
                {
                    in.close();
                }
            }

            PropertyConfigurator.configure(p);

            log = Category.getInstance(CommanderServlet.class.getName());

            CycloneDBProperties props = new CycloneDBProperties();
            ManagementConfig.setDriverClass(props.getDriver("tcc"));
            ManagementConfig.setDatabaseUrl(props.getURL("tcc"));
            ManagementConfig.setDatabaseUser(props.getUsername("tcc"));
            ManagementConfig.setDatabasePassword(props.getPassword("tcc"));

            HeartBeat.configureLogging(p.getProperty("log4j.appender.a1.File"));
            CommandServerClient.configureLogging(p.getProperty("log4j.appender.a1.File"));

            System.setProperty("java.protocol.handler.pkgs",
                "com.sun.net.ssl.internal.www.protocol");
            System.setProperty("https.cipherSuites", "SSL_RSA_WITH_3DES_EDE_CBC_SHA");
        }
        catch (Exception e)
        {
            if (log != null)
            {
                log.error(e);
            }
            throw new ServletException(e.getMessage());
        }
    }

    // ---------------------------------
    //
    //  Helper methods
    //
    // ---------------------------------

    /**
     * Loads an InterchangeList object and returns the InterchangeList in HTML
     * format.
     *
     * @return The contents of the InterchangeList is returned in HTML format.
     */
    private String fetchInterchangeList()
    {
        String result = new InterchangeList().toHtml();
        return result;
    }

    /**
     * Loads an InterchangeHeartbeat object from the given address and returns
     * the Interchange in HTML format.
     *
     * @param callback The address to load the Interchange from.
     * @return The contents of the Interchange is returned in HTML format.
     */
    public String fetchInterchange(URL callback)
    {
        String result = null;
        result = new InterchangeHeartbeat(serviceAdministrator, callback).toHtml();
        return result;
    }

    /**
     * Loads a SubscriberList object and returns the SubscriberList in HTML
     * format.
     *
     * @param communityName The name of the community for which to load the
     * SubscriberList.
     * @return The contents of the SubscriberList are returned in HTML format.
     */
    private String fetchSubscriberList(String communityName)
    {
        String result = null;
        if (log != null)
        {
            log.info(communityName);
        }
        try
        {
            result = new SubscriberList(communityName).toHtml();
        }
        catch (HeartBeatParseException hbpe)
        {
            if (log != null)
            {
                log.error(hbpe);
            }
            result = null;
        }
        return result;
    }

    /**
     * Loads the CommunityList object and returns the CommunityList object in
     * HTML format.
     *
     * @return The contents of the CommunityList object are returned in HTML
     *  format.
     */
    private String fetchPartnerList()
    {
        String result = null;
        if (sponsoredCommunities == null)
        {
            result = new CommunityList().toHtml();
        }
        else
        {
            result = new CommunityList(sponsoredCommunities).toHtml();
        }
        return result;
    }

    /**
     * Loads a HeartBeatList object and returns the HeartBeatList in HTML
     * format. Loads ALL heartbeat entries for the organizationName given as the
     * parameter.
     *
     * @param organizationName The name of the organization for which to load
     *  the HeartBeatList.
     * @return The contents of the HeartBeatList are returned in HTML format.
     */
    private String fetchHeartBeatList(String organizationName)
    {
        String result = null;
        if (log != null)
        {
            log.info(organizationName);
        }
        result = new HeartBeatList(organizationName).toHtml();
        return result;
    }

    /**
     * Loads a HeartBeatList object from a URL and returns the HeartBeatList
     * in HTML format.
     *
     * @param callback The address to load the HeartBeatList from.
     * @return The contents of the HeartBeatList are returned in HTML format.
     */
    private String fetchHeartBeatListFromUrl(URL callback)
    {
        String result = null;
        if (log != null)
        {
            log.info(callback.toString());
        }
        result = new HeartBeatList(callback).toHtml();
        return result;
    }

    /**
     * Loads an ErrorList object from an address and returns the ErrorList
     * object in HTML format.
     *
     * @param callBackTo The address to load the ErrorList from.
     * @return The contents of the ErrorList are returned in HTML format.
     */
    private String fetchErrorList(URL callBackTo)
    {
        String result = null;
        if (log != null)
        {
            log.info(callBackTo);
        }

        result = new ErrorList(callBackTo).toHtml();
        return result;
    }

    /**
     * Starts a thread that sends the "sendLogFile" command to the given address.
     *
     * @param callBackTo The address to send the command to.
     */
    private void sendLogFile(URL callBackTo)
    {
        if (log != null)
        {
            log.info(callBackTo);
        }
        try
        {
            new Thread(new CommandServerClient("urn:cyclone-management-commandserver",
                    callBackTo, "sendLogFile")).start();
        }
        catch (Exception e)
        {
            if (log != null)
            {
                log.error(e);
            }
        }
    }

    /**
     * Starts a thread that sends the "sendErrors" command to the given address.
     *
     * @param callBackTo The address to send the command to.
     */
    private void sendErrors(String callBackTo)
    {
        if (log != null)
        {
            log.info(callBackTo);
        }
        try
        {
            Thread t = new Thread(new CommandServerClient(
                "urn:cyclone-management-commandserver",
                new URL(callBackTo), "sendErrors"));
            t.start();
        }
        catch (Exception e)
        {
            if (log != null)
            {
                log.error(e);
            }
            throw new RuntimeException(e.getMessage());
        }
    }

    /**
     * Escapes single quote and backslash characters.
     *
     * @param input Any string with single quote and backslash characters.
     * @return The original input String with single quotes and backslashes
     *  escaped with a backslash (i.e. \' and \\).
     */
    private String escapeQuotes(String input)
    {
        StringBuffer output = new StringBuffer();

        if (input == null)
        {
            log.debug("escapeQuotes: null input");
            return null;
        }

        for (int i = 0; i < input.length(); i++)
        {
            if (input.charAt(i) == '\'')
            {
                output.append("\\'");
            }
            else if (input.charAt(i) == '\\')
            {
                output.append("\\\\");
            }
            else
            {
                output.append(input.charAt(i));
            }
        }
        return output.toString();
    }
}
