/*
 * Collects up to fifty of the newest heartbeat records for one organization or for one callback
 * address, and renders them as XML or HTML. Each constructor sets just one of the two keys and
 * calls load immediately. load picks its query by which key is set, turns each row into a
 * HeartBeat and keeps them newest first in heartBeats. toXml writes the key as attributes and
 * appends the element of each HeartBeat, and toHtml runs that XML through a stylesheet.
 */
package com.elronor.management.mpe;

import com.elronor.management.HeartBeat;
import com.elronor.management.util.ManagementConfig;

import java.io.StringReader;
import java.io.StringWriter;
import java.net.URL;
import java.net.URLEncoder;
import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.Iterator;
import java.util.Vector;

import javax.xml.transform.Transformer;
import javax.xml.transform.TransformerFactory;
import javax.xml.transform.stream.StreamResult;
import javax.xml.transform.stream.StreamSource;

import org.apache.log4j.Category;
import org.jdom.Document;
import org.jdom.Element;
import org.jdom.output.XMLOutputter;

public class HeartBeatList {
  /**
   * Cap on rows taken from the newest-first result; older heartbeats beyond it are not loaded.
   */
  private static final int MAX_ROWS = 50;

  private static Category logger = Category.getInstance(HeartBeatList.class.
    getName());

  private Vector heartBeats;

  private String organizationName;

  private URL callBackAddress;

  /**
   * Iterates the list built by the most recent load.
   */
  public Iterator getHeartBeats() {
    return this.heartBeats.iterator();
  }

  public void load() {
    /* If the organization is not specified and the callback address is null 
     * then there is an internal error and a heartbeat list may not be created. 
     */
    if (organizationName == null && callBackAddress == null) {
      logger.error(
                   "organization name and callback address are both null -- cannot create heartbeat");
      // Returns before heartBeats is created, so the field stays unset.
      return;
    }

    // A new list on each load, so a reload replaces the earlier heartbeats instead of appending to
    // them.
    heartBeats = new Vector();

    PreparedStatement stmt = null;
    Connection conn = null;
    ResultSet rs = null;
    try {
      conn = DriverManager.getConnection(ManagementConfig.databaseUrl,
                                         ManagementConfig.databaseUser,
                                         ManagementConfig.databasePassword);

      /* Load heartbeat table */
      if (organizationName == null) {
        // By address: the fourth column is the organization name, since the address is already
        // known.
        stmt = conn.prepareStatement(
          "select timeStamp, aliveSince,applicationName,organizationName, color from heartBeat where callBackAddress = ? order by timeStamp desc");
        stmt.setString(1,
                       this.callBackAddress.toString());
      }
      else {
        // By organization: the fourth column is callBackAddress instead; both queries sort newest
        // first, which the row cap relies on.
        stmt = conn.prepareStatement(
          "select timeStamp, aliveSince,applicationName,callBackAddress, color from heartBeat where organizationName = ? order by timeStamp desc");
        stmt.setString(1,
                       organizationName);
      }

      rs = stmt.executeQuery();
      // Counts rows added. The do-while stops when the result runs out or when the count reaches
      // MAX_ROWS: after the 50th row, ++rowCnt gives 50 and the loop ends.
      int rowCnt = 0;
      do {
        if (rs.next()) {
          if (organizationName == null) {
            // HeartBeat is given whichever key this list was built with, together with the current
            // row.
            heartBeats.add(new HeartBeat(this.callBackAddress,
                                         rs));
          }
          else {
            heartBeats.add(new HeartBeat(organizationName,
                                         rs));
          }
        }
        else {
          break;
        }
      }
      while (++rowCnt != MAX_ROWS);
    }
    catch (Exception ex) {
      // A failure during the query or while reading rows is logged; rows added before it stay in
      // heartBeats.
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
   * Builds an xml string of the loaded heartbeats.
   *
   *
   * @return   java.lang.String
   */
  public java.lang.String toXml() {
    Document doc;
    Element hbList = new Element("HeartBeatList");

    doc = new Document(hbList);
    Element root = doc.getRootElement();

    // The attributes follow the key used to load: an address list names its address, an
    // organization list names its organization.
    if (organizationName == null) {
      root.setAttribute("callBackAddress",
                        this.callBackAddress.toString());
      // URLEncoder turns spaces into + and escapes other reserved characters, so this copy of the
      // value can be placed in a URL.
      root.setAttribute("encodedCallBackAddress",
                        URLEncoder.encode(this.callBackAddress.toString()));
    }
    else {
      root.setAttribute("organizationName",
                        organizationName);
      root.setAttribute("encodedOrganizationName",
                        URLEncoder.encode(organizationName));
    }

    Iterator iter = getHeartBeats();
    while (iter.hasNext()) {
      // Elements are appended in list order, newest first.
      root.addContent( ( (HeartBeat) iter.next()).toXmlElement());
    }

    try {
      StringWriter sw = new StringWriter();
      XMLOutputter xmlout = new XMLOutputter();
      xmlout.output(doc,
                    sw);
      return sw.toString();
    }
    catch (Exception e) {
      // On a write failure the error is logged and null is returned.
      logger.error(e);
    }
    return null;
  }

  /**
   * Transforms the heartbeat xml into an html string using
   * heartBeatList.xsl.
   *
   *
   * @return   java.lang.String
   */
  public java.lang.String toHtml() {
    try {
      StringWriter out = new StringWriter();
      TransformerFactory factory = TransformerFactory.newInstance();
      Transformer transformer = factory.newTransformer(new StreamSource(
        ClassLoader
        .getSystemClassLoader()
        .getResourceAsStream("stylesheets/heartBeatList.xsl")));
      // If toXml returned null, creating the StringReader throws; that exception is caught below
      // and also gives null.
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
   * Loads the heartbeats of the given organization.
   *
   * @param   organizationName  java.lang.String
   */
  public HeartBeatList(String organizationName) {
    // Loads straight away, so the list is filled once construction returns.
    this.organizationName = organizationName;
    load();
  }

  public HeartBeatList(URL callBackAddress) {
    this.callBackAddress = callBackAddress;
    load();
  }
}
