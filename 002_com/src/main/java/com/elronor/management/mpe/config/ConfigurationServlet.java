/*
 * Lets a service administrator view and edit the properties in config/configuration.xml from a
 * browser. GET runs the XML through an XSL stylesheet and sends back the resulting HTML. POST
 * stores each submitted parameter as a property, saves the file, calls
 * ManagementService.initialize and redirects to the commander page. Both handlers first check the
 * session flag user.org.isServiceAdministrator and answer 401 when it is not set. Every request
 * loads a fresh ConfigurationDocument, so the servlet keeps no configuration between calls.
 */
package com.elronor.management.mpe.config;

import com.elronor.management.mpe.ManagementService;

import java.io.IOException;
import java.io.PrintWriter;
import java.io.StringReader;
import java.io.StringWriter;
import java.util.Enumeration;

import javax.servlet.ServletException;
import javax.servlet.http.HttpServlet;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;
import javax.servlet.http.HttpSession;
import javax.xml.transform.Transformer;
import javax.xml.transform.TransformerFactory;
import javax.xml.transform.stream.StreamResult;
import javax.xml.transform.stream.StreamSource;

import org.apache.log4j.Category;
import org.apache.log4j.PropertyConfigurator;

public class ConfigurationServlet extends HttpServlet {
  private Category log;

  protected void doGet(HttpServletRequest req, HttpServletResponse res)
    throws ServletException, IOException {
    HttpSession session = req.getSession();
    // Boolean.TRUE.equals treats a missing attribute (null) as false instead of throwing.
    boolean serviceAdmin = Boolean.TRUE.equals(session.getAttribute("user.org.isServiceAdministrator"));
    if (!serviceAdmin) {
      res.sendError(HttpServletResponse.SC_UNAUTHORIZED);
    }
    else {
      String html = renderConfigurationHtml();
      // A null result means loading the configuration or running the transform failed; the cause
      // was already logged in renderConfigurationHtml.
      if (html == null) {
        res.sendError(HttpServletResponse.SC_INTERNAL_SERVER_ERROR);
        return;
      }
      res.setContentType("text/html");
      PrintWriter out = res.getWriter();
      out.write(html);
      out.flush();
      out.close();
    }
  }

  protected void doPost(HttpServletRequest req, HttpServletResponse res) {
    HttpSession session = req.getSession();
    boolean serviceAdmin = Boolean.TRUE.equals(session.getAttribute("user.org.isServiceAdministrator"));
    try {
      if (!serviceAdmin) {
        res.sendError(HttpServletResponse.SC_UNAUTHORIZED);
      }
      else {
        ConfigurationDocument config =
          new ConfigurationDocument("config/configuration.xml");

        Enumeration e = req.getParameterNames();
        while (e.hasMoreElements()) {
          String property = (String)e.nextElement();
          // Parameters named x or y, in any case, are skipped. Every other parameter becomes a
          // property, and setProperty drops any whose value is empty.
          if (!property.equalsIgnoreCase("y") && !property.equalsIgnoreCase("x"))
            config.setProperty(property, req.getParameter(property));
        }

        // If saving fails, the catch below answers 500 and ManagementService.initialize is never
        // reached.
        config.save();

        ManagementService.initialize();

        res.setStatus(HttpServletResponse.SC_OK);
        writeRedirect(res, "/tcc/commander");
      }
    } catch (Exception e) {
      // Any failure along the POST path is logged and answered with 500, and the redirect is not
      // written.
      log.error(e);
      try {
        res.sendError(HttpServletResponse.SC_INTERNAL_SERVER_ERROR);
      } catch (IOException ioe) {
        log.error(ioe);
      }
    }
  }

  /**
   * Writes a small page whose script calls location.replace, which swaps the current history entry
   * for the target so the back button does not return to the POST.
   */
  public void writeRedirect(HttpServletResponse res, String to)
    throws IOException {
    res.setContentType("text/html");
    PrintWriter out = res.getWriter();
    out.println("<html><body><script language=\"javascript\">");
    out.println("location.replace('" + to + "');");
    out.println("</script></body></html>");
    out.flush();
    out.close();
  }

  /**
   * @return String
   */
  public String getServletInfo() {
    return ConfigurationServlet.class.getName();
  }

  public void init() {
    // Log4j is configured from the class path properties before the category is fetched, so the
    // handlers have a logger once init has run.
    PropertyConfigurator.configure(ClassLoader.getSystemClassLoader().getResource("config/management.logging.properties"));
    log = Category.getInstance(ConfigurationServlet.class.getName());

    // These system properties apply to the whole JVM, not just this servlet.
    System.setProperty("java.protocol.handler.pkgs", "com.sun.net.ssl.internal.www.protocol");
    System.setProperty("https.cipherSuites", "SSL_RSA_WITH_3DES_EDE_CBC_SHA");
  }

  /**
   * Loads the XSL stylesheet from the class path and feeds it the XML string from
   * loadConfigurationXml. If that string is null, the StringReader constructor throws, the catch
   * logs it, and the method returns null.
   */
  private String renderConfigurationHtml () {
    try {
      StringWriter html = new StringWriter();
      Transformer t = TransformerFactory.newInstance().
        newTransformer(new StreamSource(
        ClassLoader.getSystemClassLoader().getResourceAsStream(
          "stylesheets/configuration.xsl")));
      t.transform(new StreamSource(new StringReader(loadConfigurationXml())),
        new StreamResult(html));
      return html.toString();
    } catch (Exception e) {
      log.error(e);
    }
    return null;
  }

  /**
   * Returns null after logging if the document cannot be loaded or serialized.
   */
  private String loadConfigurationXml () {
    try {
      ConfigurationDocument config =
        new ConfigurationDocument("config/configuration.xml");
      return config.toXmlString();
    } catch (Exception e) {
      log.error(e);
    }
    return null;
  }
}
