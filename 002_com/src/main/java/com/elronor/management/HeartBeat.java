/*
 * Holds one status report from an organization's application: organization, application name,
 * callback URL, alive-since and report times, and a red, yellow or green color. An instance is
 * built empty, from a database row through populate, or by parsing XML; saveHeartBeat stores it on
 * a caller's connection, while loadLatest and findCallBackAddress open their own connections from
 * ManagementConfig settings to read the newest stored row. toXmlElement builds the XML form that
 * toXmlString serializes and toHtml transforms with a stylesheet. The static logger stays null
 * until configureLogging runs, so every log call checks it first.
 */
package com.elronor.management;

import com.elronor.management.util.ManagementConfig;
import com.elronor.management.util.StatusColor;

import java.io.StringReader;
import java.io.StringWriter;
import java.net.MalformedURLException;
import java.net.URL;
import java.net.URLEncoder;
import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Timestamp;
import java.util.Date;

import javax.xml.transform.Transformer;
import javax.xml.transform.TransformerFactory;
import javax.xml.transform.stream.StreamResult;
import javax.xml.transform.stream.StreamSource;

import org.apache.log4j.Category;
import org.apache.log4j.PropertyConfigurator;
import org.jdom.Attribute;
import org.jdom.Document;
import org.jdom.Element;
import org.jdom.input.SAXBuilder;
import org.jdom.output.XMLOutputter;
import org.xml.sax.EntityResolver;
import org.xml.sax.InputSource;

public class HeartBeat {
  private static String logConfigPath;
  private static Category logger;

  static {
    if (logConfigPath != null) {

      PropertyConfigurator.configure(logConfigPath);
      logger = Category.getInstance(HeartBeat.class.getName());
    }
  }

  /**
   * Loads the log4j properties file at configPath and creates the class logger; before this call
   * all logging in the class is skipped.
   */
  public static void configureLogging(String configPath) {

    logConfigPath = configPath;
    PropertyConfigurator.configure(logConfigPath);
    logger = Category.getInstance(HeartBeat.class.getName());

  }

  /**
   * The three values setColor accepts; the comparison is case sensitive, so "Red" is rejected.
   */
  public static final String RED = "red";
  public static final String YELLOW = "yellow";
  public static final String GREEN = "green";

  /**
   * Set only by populate, to whichever of callBackAddress or organizationName the constructor
   * supplied; when present, toXmlElement writes it as the HeartBeat element's sole identity
   * attribute.
   */
  private Attribute identityAttribute;
  private String organizationName;
  private String applicationName;
  private String color;
  private URL callBackAddress;
  private Date timeStamp;
  private Date aliveSince;

  public URL getCallBackAddress() {
    return callBackAddress;
  }

  public String getOrganizationName() {
    return organizationName;
  }

  public void setOrganizationName(String organizationName) {
    this.organizationName = organizationName;
  }

  public void setCallBackAddress(URL url) {
    callBackAddress = url;
  }

  public void setApplicationName(String applicationName) {
    this.applicationName = applicationName;
  }

  public void setAliveSince(Date date) {
    aliveSince = date;
  }

  /**
   * Formats with the shared ManagementConfig.dateFormat, the same format the XML constructor
   * parses back; aliveSince must be set.
   */
  public String getAliveSinceText() {
    return ManagementConfig.dateFormat.format(aliveSince);
  }

  public String getApplicationName() {
    return applicationName;
  }

  public String getColor() {
    return color;
  }

  /**
   * Any other string raises IllegalArgumentException, and a null value fails in equals, so color
   * only ever holds one of the three constants or null.
   */
  public void setColor(String value) {
    if (value.equals(RED) || value.equals(YELLOW) || value.equals(GREEN)) {
      color = value;
    }
    else {
      throw new java.lang.IllegalArgumentException("invalid color value");
    }
  }

  /**
   * Returns null rather than failing when no time stamp is set; toXmlElement relies on this to
   * leave out the timeStamp element.
   */
  public String getTimeStampText() {
    return timeStamp == null ? null : ManagementConfig.dateFormat.format(
        timeStamp);
  }

  public Date getTimeStamp() {
    return timeStamp;
  }

  public void setTimeStamp(Date time) {
    timeStamp = time;
  }

  /**
   * Form-encodes the name, so "North Side" becomes "North+Side"; organizationName must be set.
   */
  public String getEncodedOrganizationName() {
    return java.net.URLEncoder.encode(organizationName);
  }

  public String getEncodedCallBackAddress() {
    return java.net.URLEncoder.encode(callBackAddress.toString());
  }

  /**
   * Runs three statements in order on the caller's connection, which it never closes: an
   * active-subscriber check, a color lookup from the previous newest heartbeat, then the insert.
   * The color must be found before inserting, since afterwards this heartbeat would itself be the
   * max timeStamp. SQL errors are logged, not thrown.
   */
  public void saveHeartBeat(Connection heartBeatDBConnection) {

    PreparedStatement preparedStatement = null;

    try {

      // first check to see if the heartbeat is from an active
      // subscriber

      preparedStatement = heartBeatDBConnection.prepareStatement(
          "select count(*) from PM_SUB_VIEW where organizationName = ? and status = 'ACTIVE'");
      preparedStatement.setString(1, organizationName);

      ResultSet resultSet = preparedStatement.executeQuery();

      if (resultSet.next()) {

        // a zero count means this organization is not an active subscriber.

        int count = resultSet.getInt(1);

        // A zero count and a missing row both end the method before any insert, so nothing is
        // stored for a non-subscriber.
        if (count <= 0) {
          if (logger != null) {
            logger.error(organizationName +
                         " is not an active subscriber in any community");
          }
          // The statement is left open on this early return; the finally block closes it.
          resultSet.close();
          return;
        }
      }
      else {
        if (logger != null) {
          logger.error(organizationName +
                       " is not an active subscriber in any community");
        }
        resultSet.close();
        return;
      }
      resultSet.close();
      // Closed before the variable is reassigned, since finally only closes the last statement
      // assigned.
      preparedStatement.close();

      // Determine the color from the time of the last heartbeat from the organization

      preparedStatement = heartBeatDBConnection.prepareStatement(
          "select max(timeStamp) from heartbeat where organizationName = ?");
      preparedStatement.setString(1, getOrganizationName());
      resultSet = preparedStatement.executeQuery();

      if (resultSet.next()) {

        Timestamp previousBeatTimeStamp = resultSet.getTimestamp(1);

        // A null max means the organization has no earlier heartbeat, so its first beat is green.
        if (previousBeatTimeStamp == null) {
          this.setColor(GREEN);
        }
        else {
          // The result must be one of the three colors; otherwise setColor throws
          // IllegalArgumentException, which the SQLException handler does not catch.
          this.setColor(StatusColor.colorAt(this.timeStamp,
                                            previousBeatTimeStamp));
        }

      }
      else {
        this.setColor(GREEN);
      }

      // Now that its color has been determined, insert this
      // heartbeat into the database

      resultSet.close();
      preparedStatement.close();
      preparedStatement = heartBeatDBConnection.prepareStatement(
          "insert into heartBeat(organizationName,timeStamp,aliveSince,applicationName,callBackAddress,color) values(?,?,?,?,?,?)");
      preparedStatement.setString(1, getOrganizationName());
      // timeStamp and aliveSince must both be set, or getTime throws NullPointerException before
      // the insert runs.
      preparedStatement.setTimestamp(2, new Timestamp(timeStamp.getTime()));
      preparedStatement.setTimestamp(3, new Timestamp(aliveSince.getTime()));
      preparedStatement.setString(4, getApplicationName());
      // The URL is stored as its text; loadLatest and findCallBackAddress rebuild a URL from it.
      preparedStatement.setString(5, callBackAddress.toString());
      preparedStatement.setString(6, color);
      preparedStatement.execute();

    }
    catch (SQLException sqlEx) {
      if (logger != null) {
        logger.error(sqlEx);
      }
    }
    finally {

      // Need to close this preparedStatement

      try {
        // Runs on every path, including the early subscriber returns.
        if (preparedStatement != null) {
          preparedStatement.close();
        }
      }
      catch (SQLException sqlEx) {
        if (logger != null) {
          logger.error(sqlEx);
        }
      }
    }
  }

  /**
   * Prints the time stamp and color of a heartbeat beating now.
   */
  public static void main(String[] args) throws Exception {
    // Sets the time stamp to now and derives the color from it alone with StatusColor.colorOf,
    // then prints both.
    HeartBeat heartBeat = new HeartBeat();
    heartBeat.setTimeStamp(new Date());
    heartBeat.setColor(StatusColor.colorOf(heartBeat.getTimeStamp()));
    System.out.println(heartBeat.getTimeStampText());
    System.out.println(heartBeat.getColor());
  }

  /**
   * Synchronized on the class, so concurrent calls run one at a time. It always returns an object:
   * green with only the organization name, then filled from the row with the greatest timeStamp.
   * With no row, or on any error, whatever was set so far is returned.
   */
  public static synchronized HeartBeat loadLatest(String organizationName) {

    if (logger != null) {
      logger.debug(organizationName);
    }

    Connection heartBeatDBConnection = null;
    PreparedStatement preparedStatement = null;
    ResultSet resultSet = null;
    HeartBeat result = new HeartBeat();
    result.setColor(HeartBeat.GREEN);
    result.setOrganizationName(organizationName);

    try {

      heartBeatDBConnection = DriverManager.getConnection(ManagementConfig.
          databaseUrl, ManagementConfig.databaseUser,
          ManagementConfig.databasePassword);

      // Both placeholders take the same organization name; if two rows share the max timeStamp
      // only the first one read is used.
      preparedStatement = heartBeatDBConnection.prepareStatement(
          "select timeStamp, aliveSince, applicationName, callBackAddress from heartBeat where organizationName = ? and timeStamp = (select max(timeStamp) from heartbeat where organizationName = ?)");
      preparedStatement.setString(1, organizationName);
      preparedStatement.setString(2, organizationName);
      resultSet = preparedStatement.executeQuery();

      if (resultSet.next()) {
        result.setTimeStamp(resultSet.getTimestamp("timeStamp"));
        result.setAliveSince(resultSet.getTimestamp("aliveSince"));
        result.setApplicationName(resultSet.getString("applicationName"));
        // An invalid stored address throws MalformedURLException, caught below, so the color stays
        // the green default.
        result.setCallBackAddress(new URL(resultSet.getString(
            "callBackAddress")));
        // now set the color
        result.setColor(StatusColor.colorOf(result.getTimeStamp()));
        resultSet.close();
        preparedStatement.close();
      }
    }
    catch (Exception ex) {
      if (logger != null) {
        logger.error(ex);
      }
    }
    finally {
      if (heartBeatDBConnection != null) {
        try {
          heartBeatDBConnection.close();
        }
        catch (Exception ignore) {
        }
      }
      // the partially loaded result is returned even when an error occurs
      return result;
    }
  }

  /**
   * The constructor decides the identity: if organizationName is null, the supplied
   * callBackAddress is the identity and the name comes from the row; otherwise the name is the
   * identity and the address comes from the row. Color is copied from the row, not recomputed, and
   * must be one of the three values. Failures are printed and logged, keeping the fields set so
   * far.
   */
  private void populate(ResultSet resultSet) {
    try {
      this.setTimeStamp(resultSet.getTimestamp("timeStamp"));
      this.setAliveSince(resultSet.getTimestamp("aliveSince"));
      this.setApplicationName(resultSet.getString("applicationName"));
      if (this.organizationName == null) {
        this.identityAttribute = new Attribute("callBackAddress",
                                               this.callBackAddress.toString());
        this.setOrganizationName(resultSet.getString("organizationName"));
      }
      else {
        this.identityAttribute = new Attribute("organizationName",
                                               this.organizationName);
        this.setCallBackAddress(new URL(resultSet.getString("callBackAddress")));
      }
      this.setColor(resultSet.getString("color"));
    }
    catch (Exception ex) {
      ex.printStackTrace();
      if (logger != null) {
        logger.error(ex);
      }
    }
  }

  /**
   * Create an XML element from this class
   * @return The XML representation of this <code>HeartBeat</code>
   */
  public org.jdom.Element toXmlElement() {

    // With an identity attribute only it is written; otherwise organizationName and
    // callBackAddress attributes appear as available, so an object parsed from XML gets just
    // callBackAddress.
    Element hb = new Element("HeartBeat");
    if (identityAttribute != null) {
      hb.setAttribute(identityAttribute);
    }
    if (identityAttribute == null &&
        this.organizationName != null) {
      hb.setAttribute("organizationName", this.organizationName);
      // The encoded address is written only when callBackAddress is set.
      if (callBackAddress != null) {
        hb.setAttribute("encodedcallBackAddress",
                        URLEncoder.encode(callBackAddress.toString()));
      }
    }
    if (identityAttribute == null &&
        this.callBackAddress != null) {
      hb.setAttribute("callBackAddress", this.callBackAddress.toString());
    }

    Element app = new Element("ApplicationInfo");
    Element tmp = new Element("applicationName");
    tmp.setText(getApplicationName());
    app.addContent(tmp);
    tmp = new Element("aliveSince");
    if (aliveSince != null) {
      tmp.setText(getAliveSinceText());
    }
    app.addContent(tmp);
    hb.addContent(app);

    Element cms = new Element("CommandServerInfo");
    // A null color is written as green.
    cms.setAttribute("color", color == null ? GREEN : color);
    if (callBackAddress != null) {
      tmp = new Element("callBackAddress");
      tmp.setText(callBackAddress.toString());
      cms.addContent(tmp);
      tmp = new Element("encodedCallBackAddress");
      tmp.setText(java.net.URLEncoder.encode(callBackAddress.toString()));
      cms.addContent(tmp);
    }
    if (organizationName != null) {
      tmp = new Element("organizationName");
      tmp.setText(organizationName);
      cms.addContent(tmp);
    }
    // getTimeStampText doubles as the null test, so the element is only created when a time stamp
    // exists.
    tmp = getTimeStampText() == null ? null : new Element("timeStamp");
    if (tmp != null) {
      tmp.setText(getTimeStampText());
      cms.addContent(tmp);
    }
    hb.addContent(cms);

    // Returns a copy of the built element rather than the element itself.
    return (Element) hb.clone();
  }

  /**
   * Create an HTML representation of this HeartBeat using the heartBeat stylesheet
   * @return The HTML text, or null on failure
   */
  public String toHtml() {

    // Loads stylesheets/heartBeat.xsl through the system class loader and applies it to
    // toXmlString output; any failure, a missing stylesheet included, is logged and gives null.
    try {

      StringWriter writer = new StringWriter();
      TransformerFactory factory = TransformerFactory.newInstance();
      Transformer transform = factory.newTransformer(new StreamSource(ClassLoader.
          getSystemClassLoader().
          getResourceAsStream("stylesheets/heartBeat.xsl")));
      transform.transform(new StreamSource(new StringReader(this.toXmlString())),
                          new StreamResult(writer));
      return writer.toString();
    }
    catch (Exception ex) {
      if (logger != null) {
        logger.error(ex);
      }
      return null;
    }
  }

  /**
   * Create an XML text representation of this HeartBeat
   * @return The XML text representation
   */
  public String toXmlString() {

    // Wraps a fresh element from toXmlElement in a new Document; output errors are logged and give
    // null.
    Document xml = new Document(this.toXmlElement());
    try {
      StringWriter writer = new StringWriter();
      XMLOutputter formatter = new XMLOutputter();
      formatter.output(xml, writer);
      return writer.toString();
    }
    catch (Exception ex) {
      if (logger != null) {
        logger.error(ex);
      }
      return null;
    }
  }

  /**
   * Unlike loadLatest, this throws: an SQLException when the organization has no heartbeat row,
   * and SQL or URL errors pass to the caller.
   */
  public static final URL findCallBackAddress(String organizationName) throws
      SQLException,
      MalformedURLException {

    Connection heartBeatDBConnection = null;
    PreparedStatement preparedStatement = null;
    ResultSet resultSet = null;
    try {
      heartBeatDBConnection = DriverManager.getConnection(ManagementConfig.
          databaseUrl, ManagementConfig.databaseUser,
          ManagementConfig.databasePassword);

      preparedStatement = heartBeatDBConnection.prepareStatement(
          "select callBackAddress from heartBeat where organizationName = ? and timeStamp = (select max(timeStamp) from heartbeat where organizationname = ?)");
      preparedStatement.setString(1, organizationName);
      preparedStatement.setString(2, organizationName);
      resultSet = preparedStatement.executeQuery();

      if (resultSet.next()) {
        String callBackAddress = resultSet.getString(1);
        // Returning here still runs the finally block, which closes the result set, statement and
        // connection.
        return new URL(callBackAddress);
      }

      resultSet.close();
      preparedStatement.close();
      heartBeatDBConnection.close();

      throw new java.sql.SQLException(
          "unable to find callBackAddress for organizationName "
           + organizationName);
    }
    finally {
      try {
        if (resultSet != null) {
          resultSet.close();
        }
        if (preparedStatement != null) {
          preparedStatement.close();
        }
        if (heartBeatDBConnection != null) {
          heartBeatDBConnection.close();
        }
      }
      catch (Exception ex) {
        logger.error(ex);
      }
    }
  }

  /**
   * Leaves every field null; callers fill it through setters, as loadLatest and main do.
   */
  public HeartBeat() {

  }

  /**
   * The name is set before populate so that populate uses it as the identity and reads the
   * callback address from the row.
   */
  public HeartBeat(String organizationName, ResultSet resultSet) {
    this.organizationName = organizationName;
    this.populate(resultSet);
  }

  /**
   * The address is set before populate so that populate uses it as the identity and reads the
   * organization name from the row.
   */
  public HeartBeat(URL callBackAddress, ResultSet resultSet) {
    this.callBackAddress = callBackAddress;
    this.populate(resultSet);
  }

  /**
   * Reads the ApplicationInfo and CommandServerInfo children that toXmlElement writes; the
   * organization name is not read. Any failure, such as a missing element, an unparsable date or
   * an invalid color, becomes a HeartBeatParseException carrying the original message.
   */
  public HeartBeat(String xmlString) throws HeartBeatParseException {
    try {
      SAXBuilder builder = new SAXBuilder();
      // do not resolve external entities or DTDs of incoming documents
      builder.setEntityResolver(new EntityResolver() {
        public InputSource resolveEntity(String publicId, String systemId) {
          // Each entity or DTD reference resolves to empty input, so nothing outside the string is
          // fetched.
          return new InputSource(new StringReader(""));
        }
      });
      Element heartBeat = builder
          .build(new StringReader(xmlString))
          .getRootElement();

      Element applicationInfo = heartBeat.getChild("ApplicationInfo");
      this.setApplicationName(applicationInfo.getChildText("applicationName"));
      // The aliveSince text must match ManagementConfig.dateFormat.
      this.setAliveSince(ManagementConfig.dateFormat.parse(applicationInfo.
          getChildText("aliveSince")));

      Element commandServerInfo = heartBeat.getChild("CommandServerInfo");
      this.setColor(commandServerInfo.getAttributeValue("color"));
      this.setCallBackAddress(new URL(commandServerInfo.getChildText(
          "callBackAddress")));
      // The time stamp is the moment of parsing, not a value from the document.
      this.setTimeStamp(new java.util.Date());
    }
    catch (Exception e) {
      if (logger != null) {
        logger.error(e);
      }
      throw new HeartBeatParseException(e.getMessage());
    }

  }
}
