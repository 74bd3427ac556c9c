/*
 * Builds a status document for one Interchange, identified by its callback address, from its
 * newest heartbeat. The constructor stores the address and the flag and calls load. load queries
 * the heartbeat rows that carry the address's latest timestamp and fills the document field with a
 * status color from StatusColor, details from the first row and an organizationName element for
 * each row. toXml serializes that document and toHtml transforms it with a stylesheet, so both
 * depend on load having built it.
 */
package com.elronor.management.mpe;

import com.elronor.management.util.ManagementConfig;
import com.elronor.management.util.StatusColor;

import java.io.StringReader;
import java.io.StringWriter;
import java.net.URL;
import java.net.URLEncoder;
import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Timestamp;

import javax.xml.transform.Transformer;
import javax.xml.transform.TransformerFactory;
import javax.xml.transform.stream.StreamResult;
import javax.xml.transform.stream.StreamSource;

import org.apache.log4j.Category;
import org.jdom.Document;
import org.jdom.Element;
import org.jdom.output.XMLOutputter;

/**
 * Queries the database and retrieves the latest heartbeat of an Interchange.
 */

public class InterchangeHeartbeat {
  private static Category logger = Category.getInstance(InterchangeHeartbeat.class.getName());

  public static void main(String[] args) throws Exception {
    // Sets the driver and URL directly in ManagementConfig, then prints the HTML for a local
    // address.
    ManagementConfig.setDriverClass("oracle.lite.poljdbc.POLJDBCDriver");
    ManagementConfig.setDatabaseUrl("jdbc:polite:polite");
    InterchangeHeartbeat c = new InterchangeHeartbeat(true,
                                                      new URL(
                                                             "http://localhost:80/idk/servlet/rpcrouter"));

    System.out.println(c.toHtml());
  }

  /**
   * Loads the latest heartbeat for the callback address.
   */
  public void load() {
    Connection conn = null;
    PreparedStatement stmt = null;
    ResultSet rs = null;
    try {
      conn = DriverManager.getConnection(ManagementConfig.databaseUrl,
                                         ManagementConfig.databaseUser,
                                         ManagementConfig.databasePassword);

      // The subquery finds the address's latest timestamp and the outer query returns every row
      // stamped with it, so all organizations sharing that address and time come back.
      stmt = conn.prepareStatement(
        "select organizationname, timestamp, applicationName, aliveSince from heartbeat where callbackaddress = ? and timestamp = (select max(timestamp) from heartbeat where callbackaddress = ?)");
      // The same address binds both placeholders, one for the outer query and one for the
      // subquery.
      stmt.setString(1,
                     callBackAddress.toString());
      stmt.setString(2,
                     callBackAddress.toString());

      rs = stmt.executeQuery();

      Element interchange = new Element("Interchange");
      // Set before any row is read, so the flag is present even when no heartbeat matches the
      // address.
      interchange.setAttribute("isServiceProvider",
                               (isServiceProvider
                                ? "true"
                                : "false"));
      Element element;
      // The document is replaced on each load; if the connection or the query fails first, the
      // field keeps its earlier value, which is null for a new object.
      document = new Document(interchange);

      //Test if a heartbeat exists for the callback address, if so parse it.
      if (rs.next()) {
        // Read once, so the status color and the timeStamp element come from the same value.
        Timestamp timestamp = rs.getTimestamp("timestamp");

        element = new Element("status");
        // The color depends on the age of the newest heartbeat, measured against the red and
        // yellow minute thresholds held by StatusColor.
        element.setText(StatusColor.colorOf(timestamp));
        interchange.addContent(element);

        element = new Element("callBackAddress");
        element.setText(this.callBackAddress.toString());
        interchange.addContent(element);

        element = new Element("encodedCallBackAddress");
        element.setText(URLEncoder.encode(this.callBackAddress.toString()));
        interchange.addContent(element);

        element = new Element("applicationName");
        element.setText(rs.getString("applicationName"));
        interchange.addContent(element);

        element = new Element("aliveSince");
        // Both times are formatted with the shared ManagementConfig.dateFormat.
        element.setText(ManagementConfig.dateFormat.format(rs.getTimestamp(
          "aliveSince")));
        interchange.addContent(element);

        element = new Element("timeStamp");
        element.setText(ManagementConfig.dateFormat.format(timestamp));
        interchange.addContent(element);

        //Now add the organizations that share the callback address.
        element = new Element("organizationName");
        // The first row's organization is added here because rs.next() above has already moved
        // onto that row.
        element.setText(rs.getString("organizationName"));
        interchange.addContent(element);

        // The remaining rows carry the same timestamp and add only their organization names; their
        // other columns are not read.
        while (rs.next()) {
          element = new Element("organizationName");
          element.setText(rs.getString("organizationName"));
          interchange.addContent(element);
        }
      }
    }
    catch (Exception ex) {
      // Any error is logged, and the document keeps whatever was added to it before the error.
      logger.error(ex);
    }
    finally {
      try {
        // Result set, statement and connection are closed in that order, each only if it was
        // opened.
        if (rs != null) {
          rs.close();
        }

        if (stmt != null) {
          stmt.close();
        }

        if (conn != null) {
          conn.close();
        }
      }
      catch (SQLException se) {
      }
    }
  }

  /**
   * Serializes the document built by load; on failure it logs and returns null.
   */
  public String toXml() {

    try {
      StringWriter out = new StringWriter();
      XMLOutputter outputter = new XMLOutputter();
      outputter.output(document,
                       out);
      return out.toString();
    }
    catch (Exception e) {
      logger.error(e);
    }
    return null;
  }

  /**
   * Creates HTML for the specific interchange heartbeat.
   *
   *
   * @return java.lang.String
   */
  public String toHtml() {
    try {
      StringWriter out = new StringWriter();
      TransformerFactory factory = TransformerFactory.newInstance();
      Transformer transformer = factory.newTransformer(new StreamSource(
        ClassLoader
        .getSystemClassLoader()
        .getResourceAsStream("stylesheets/interchangeHeartbeat.xsl")));
      // toXml runs again on each call, so the HTML reflects the document as it stands now.
      transformer.transform(new StreamSource(new StringReader(toXml())),
                            new StreamResult(out));
      return out.toString();
    }
    catch (Exception e) {
      logger.error(e);
    }
    return null;
  }

  /**
   * Built by load and read by toXml; it stays null until a load gets past the query.
   */
  private Document document;

  /**
   * Only written into the root element's attribute.
   */
  private boolean isServiceProvider;

  /**
   * Package-visible; load reads it for the query parameters and for the address elements.
   */
  URL callBackAddress;

  /**
   * Builds an object representation of the latest heartbeat applied
   * to a particular address.
   *
   * @param isServiceProvider boolean
   * @param callBackAddress java.net.URL
   */
  public InterchangeHeartbeat(boolean isServiceProvider,
                              URL callBackAddress) {
    this.callBackAddress = callBackAddress;
    this.isServiceProvider = isServiceProvider;
    // The query runs during construction, so the document is ready when the constructor returns.
    load();
  }
}
