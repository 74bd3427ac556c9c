/*
 * Loads active communities from the database when constructed and renders them as text, XML or
 * HTML. A constructor stores the optional name filter and service-provider flag, then calls
 * loadCommunities. That method reads community and organization pairs, looks up each
 * organization's latest heartbeat time, and folds those times into one CommunityEntry per
 * community name in the communities table. toXml merges each entry's own XML under one root,
 * toHtml transforms that XML with a stylesheet, and toString prints each entry's counts.
 * Connection settings must already be in ManagementConfig before construction, as main sets them.
 */
package com.elronor.management.mpe;

import com.elronor.management.HeartBeatParseException;
import com.elronor.management.util.ManagementConfig;
import com.elronor.util.CycloneDBProperties;

import java.io.ByteArrayInputStream;
import java.io.StringReader;
import java.io.StringWriter;
import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Timestamp;
import java.util.Enumeration;
import java.util.Hashtable;

import javax.xml.transform.TransformerFactory;
import javax.xml.transform.stream.StreamResult;
import javax.xml.transform.stream.StreamSource;

import org.apache.log4j.Category;
import org.apache.log4j.PropertyConfigurator;
import org.jdom.Document;
import org.jdom.Element;
import org.jdom.input.SAXBuilder;
import org.jdom.output.XMLOutputter;

/**
 * Queries the database and retrieves Community Level information.
 *
 */

public class CommunityList {
  private static Category logger;
  /**
   * Keyed by community name, with a CommunityEntry as each value; enumeration order is the
   * Hashtable's, not alphabetical.
   */
  public Hashtable communities;
  /**
   * Null means no name filter, so every active community is loaded.
   */
  private String[] communityNames;
  /**
   * Written out as the isServiceProvider attribute of the XML root; only the no-argument
   * constructor sets it to true.
   */
  private boolean isServiceProvider;

  static {
    // Runs once at class load, so logging is configured before any constructor can log a failed
    // load.
    PropertyConfigurator.configure(ClassLoader.getSystemClassLoader()
      .getResource("config/management.logging.properties"));
    logger = Category.getInstance(CommunityList.class.getName());
  }

  public static void main(String[] args) throws Exception {
    /* Get connection information */
    CycloneDBProperties props = new CycloneDBProperties();
    // These settings must be in place before the constructor below, because it queries the
    // database at once.
    ManagementConfig.setDriverClass(props.getDriver("tcc"));
    ManagementConfig.setDatabaseUrl(props.getURL("tcc"));
    ManagementConfig.setDatabaseUser(props.getUsername("tcc"));
    ManagementConfig.setDatabasePassword(props.getPassword("tcc"));

    String[] communityNames = new String[2];
    communityNames[0] = "Cars for Jan";
    communityNames[1] = "Animals, Animals";

    CommunityList c = new CommunityList(communityNames);
    System.out.println("communities size->" + c.communities.size());

    Enumeration enumer = c.communities.keys();
    while (enumer.hasMoreElements()) {
      System.out.println((String) enumer.nextElement());
    }
  }

  /**
   * Loads the list of current communities into associative array.
   */
  public void loadCommunities() throws SQLException { // build the search str

    // The ordering added below keeps all rows of one community together, which the grouping loop
    // depends on.
    StringBuffer sql = new StringBuffer(
                                        "select distinct communityName, organizationName from PM_SUB_VIEW "
                                        + "where status = 'ACTIVE'");

    if (communityNames != null) {
      // With two names this yields " and communityName in (?,?)", and the values are bound below
      // rather than spliced into the text.
      sql.append(" and communityName in (");
      for (int j = 0; j < communityNames.length; j++) {
        // add a placeholder for each community to the in clause
        sql.append("?");

        // add a comma if needed
        if (j < communityNames.length - 1) {
          sql.append(",");
        }
      }

      sql.append(")");
    }

    sql.append(" order by communityName");

    // finished
    String toExecute = sql.toString();

    Connection conn = DriverManager.getConnection(ManagementConfig.databaseUrl,
                                                  ManagementConfig.databaseUser,
                                                  ManagementConfig.databasePassword);
    try {
    PreparedStatement stmt = conn.prepareStatement(toExecute);
    if (communityNames != null) {
      for (int j = 0; j < communityNames.length; j++) {
        // JDBC parameters are 1-based, so array index j fills placeholder j + 1.
        stmt.setString(j + 1, communityNames[j]);
      }
    }
    // Prepared once and reused with a new organization for every row of the outer query.
    PreparedStatement stmt1 = conn.prepareStatement(
      "select max(timeStamp) from heartBeat where organizationName = ?");

    Timestamp ts = null;
    String name = null;
    String orgNames = null;
    ResultSet rs1 = null;
    CommunityEntry currentEntry = null;

    ResultSet rs = stmt.executeQuery();
      while (rs.next()) { // record entry
        name = rs.getString(1);
        stmt1.setString(1, rs.getString(2));
        rs1 = stmt1.executeQuery();

        /* Skip organizations without a heartbeat record. */
        if (!rs1.next()) {
          rs1.close();
          // An organization without heartbeat rows adds nothing, and a community whose
          // organizations all lack heartbeats gets no entry.
          continue;
        }
        ts = rs1.getTimestamp(1);
        rs1.close();
        // max() over matching rows with no timestamps yields null, so such organizations are
        // skipped as well.
        if (ts == null) {
          continue;
        }
        // create new entry if needed
        if (currentEntry == null) {
          // Despite its name, orgNames holds the community name of the entry being built.
          orgNames = name;
          currentEntry = new CommunityEntry(this, name);
        }
        // Create new item if needed.
        if (!name.equals(orgNames)) {
          // Store old info.
          this.communities.put(orgNames, currentEntry);
          // Rows (A, org1), (A, org2), (B, org3) give entry A two recorded timestamps, stored when
          // B arrives; B is stored after the loop.
          orgNames = name;
          // Create new entry for processing.
          currentEntry = new CommunityEntry(this, name);
        }
        // -- calculate status
        currentEntry.recordStatus(ts);
      }
      // The last community never meets a name change inside the loop, so it is stored here.
      if (orgNames != null && currentEntry != null) {
        communities.put(orgNames, currentEntry);
      }
      // close the result set
      rs.close();
    }
    finally {
      // close connection if needed
      try {
        if (conn != null) {
          // Closing the connection here runs whether the query succeeded or threw.
          conn.close();
        }
      }
      catch (Exception se) {
        logger.error(se);
      }
    }
  }

  public String toString() {
    CommunityEntry entry = null;
    StringBuffer buf = new StringBuffer();
    Enumeration comms = communities.elements();
    while (comms.hasMoreElements()) {
      entry = (CommunityEntry) comms.nextElement();

      buf.append("communityName=");
      buf.append(entry.getName());
      buf.append("\n");

      buf.append("\tonline=");
      buf.append(entry.getOnlineCount());
      buf.append("\n");

      buf.append("\toffline=");
      buf.append(entry.getOfflineCount());
      buf.append("\n");

      buf.append("\tunknown=");
      buf.append(entry.getUnknownCount());
      buf.append("\n");

      buf.append("\ttotal=");
      buf.append(entry.getTotal());
      buf.append("\n");
    }

    return buf.toString();
  }

  /**
   * Converts communities into HTML format using XSLT and
   * communityList.xsl.
   *
   *
   * @return java.lang.String
   */
  public String toHtml() {
    try {
      StringWriter out = new StringWriter();

      // The stylesheet is loaded from the classpath and applied to the XML built by toXml.
      TransformerFactory.newInstance()
        .newTransformer(new StreamSource(ClassLoader.getSystemClassLoader()
                                         .
                                         getResourceAsStream(
        "stylesheets/communityList.xsl")))
        .transform(new StreamSource(new StringReader(toXml())),
                   new StreamResult(out));

      return out.toString();
    }
    catch (Exception e) {
      // Any failure, including an error from toXml, is logged and turns into a null return.
      logger.error(e);
    }
    return null;
  }

  public String toXml() throws HeartBeatParseException {
    try {
      Element community = new Element("CommunityList");
      community.setAttribute("isServiceProvider",
                             (isServiceProvider
                              ? "true"
                              : "false"));

      Document doc = new Document(community);
      ByteArrayInputStream bais = null;
      Document entryDoc = null;
      SAXBuilder builder = new SAXBuilder();
      CommunityEntry entry = null;
      String contents = null;

      Enumeration comms = this.communities.elements();
      while (comms.hasMoreElements()) {
        entry = (CommunityEntry) comms.nextElement();

        contents = entry.toXml();
        bais = new ByteArrayInputStream(contents.getBytes("UTF-8"));
        // Each entry's XML string is parsed as UTF-8 so its root element can be merged into this
        // document.
        entryDoc = builder.build(bais);
        // The root is cloned because a JDOM element still attached to its parsed document cannot
        // be added to another parent.
        community.addContent((Element) entryDoc.getRootElement().clone());
        bais.close();
      }

      XMLOutputter serilaizer = new XMLOutputter();
      return serilaizer.outputString(doc);
    }
    catch (Exception e) {
      logger.error(e);
      // Any parse or encoding error is logged and rethrown with only its message.
      throw new HeartBeatParseException(e.getMessage());
    }
  }

  /**
   * Package-private, so classes in this package can share this class's logger.
   */
  static Category getLogger() {
    return logger;
  }

  public CommunityList(String[] communityNames) {
    this.communityNames = communityNames;
    this.isServiceProvider = false;
    // The table must exist before loadCommunities runs, since that method puts entries into it.
    communities = new Hashtable();
    try {
      loadCommunities();
    }
    catch (SQLException e) {
      // A failed load is only logged; entries stored before the failure stay, so the list may be
      // partial or empty.
      logger.error(e);
    }
  }

  /**
   * Builds a CommunityList by retrieving all communities from
   * the database.
   */
  public CommunityList() {
    // Leaves communityNames null, so every active community is queried.
    communities = new Hashtable();
    isServiceProvider = true;
    try {
      loadCommunities();
    }
    catch (SQLException e) {
      logger.error(e);
    }
  }
}
