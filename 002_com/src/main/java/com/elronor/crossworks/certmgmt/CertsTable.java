package com.elronor.crossworks.certmgmt;

import java.security.cert.CertStoreException;
import com.elronor.crossworks.DistinguishedName;
import com.elronor.crossworks.asn1.Asn1Exception;
import com.elronor.crossworks.dnparser.DnParseException;
import com.elronor.crossworks.util.ConstantString;
import com.elronor.crossworks.x509.CrossworksCertificate;
import com.elronor.util.codec.Base64;

import java.io.IOException;
import java.math.BigInteger;
import java.security.cert.CertificateEncodingException;
import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;
import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;

/**
 * Singleton helper for the Certs table. It builds parameterized SQL for insert, delete, select and
 * update of certificate rows, and binds every value as a string.
 */
public class CertsTable
  extends CertDbHelper
{
  /**
   * Only these three property names can be translated to columns by updateCertificate. Any other
   * changed attribute name has no entry in columnMap.
   */
  private CertsTable() {
    // Initialize the map of X509 cert property names to database column names.
    columnMap.put("friendlyName", getFriendlyNameColumn());
    columnMap.put("state", getStateColumn());
    columnMap.put("usage", getKeyUsageColumn());
  }
  /**
   * Returns a reference to the sole instance of this table.
   * @return Table reference.
   */
  public static CertsTable getInstance() {
    // The instance is created on the first call, and every later call returns that same object.
    if (instance == null) {
      instance = new CertsTable();
    }
    return instance;
  }
  /**
   * Inserts an X.509 certificate into the database.
   * @param managedCert X.509 certificate to be stored.
   */
  protected void createCertificate(ManagedX509Certificate managedCert)
    throws CertStoreException
  {
    if (log != null) {
      log.log("entering CertsTable.createCertificate(), id = " + managedCert.getId().toString());
    }
    // These three buffers grow in lockstep. Each column name added gets exactly one "?" and one
    // parameter, in the same order, because placeholders are bound by position.
    StringBuffer columnNames = new StringBuffer();
    StringBuffer columnValues = new StringBuffer();
    List parameters = new ArrayList();
    // Add the id, the primary key to this table.
    columnNames.append(getIdColumn());
    columnValues.append("?");
    parameters.add(managedCert.getId().toString());
    // We're very likely to need the X.509 certificate, so retrieve it once.
    CrossworksCertificate cert = null;
    try {
      // The certificate is fetched once and reused for every column below. A PseException becomes
      // a CertStoreException, so callers see a single exception type.
      cert = managedCert.getCertificate();
    }
    catch (PseException pse) {
      throw new CertStoreException("Certificate management error - Certificate not created", pse);
    }
    // Get the encoded issuer name from the certificate.
    try {
      columnNames.append(", ").append(getIssuerNameColumn());
      columnValues.append(", ?");
      // The issuer is stored as the Base64 text from toBase64. The issuer filter in
      // retrieveCertificates parses this column back.
      parameters.add(cert.getIssuer().toBase64());
    }
    catch (Asn1Exception ae) {
      throw new CertStoreException("Encoding error - Certificate not created", ae);
    }
    // Store the serial number of the certificate.
    BigInteger sn = cert.getSerialNumber();
    columnNames.append(", ").append(getSerialNumberColumn());
    columnValues.append(", ?");
    // The serial number is stored as a hex string with no prefix, e.g. 255 becomes "ff".
    // retrieveCertificates searches with the same toString(16), so both places must keep the same
    // base.
    parameters.add(sn.toString(16));
    // Get the encoded subject name from the certificate.
    try {
      columnNames.append(", ").append(getSubjectNameColumn());
      columnValues.append(", ?");
      parameters.add(cert.getSubject().toBase64());
    }
    catch (Asn1Exception ae) {
      throw new CertStoreException("Encoding error - Certificate not created", ae);
    }
    // Get the encoded form of the certificate itself.
    try {
      byte encodedForm[] = cert.getEncoded();
      columnNames.append(", ").append(getEncodedCertColumn());
      columnValues.append(", ?");
      // Stored as Base64 without a line suffix. readCertificate decodes this column to rebuild the
      // certificate.
      parameters.add(Base64.encodeWithoutLineSuffix(encodedForm));
    }
    catch (CertificateEncodingException cee) {
      throw new CertStoreException("Encoding error - Certificate not created", cee);
    }
    // Construct friendly name column if one is available.
    String friendly = managedCert.getFriendlyName();
    // When isNullOrEmpty holds, the column is not named in the INSERT at all, so the row gets
    // whatever the table gives an unnamed column.
    if (!isNullOrEmpty(friendly)) {
      columnNames.append(", ").append(getFriendlyNameColumn());
      columnValues.append(", ?");
      parameters.add(friendly);
    }
    // Construct state column.
    columnNames.append(", ").append(getStateColumn());
    columnValues.append(", ?");
    // State and usage are always written. A null state or usage here throws NullPointerException
    // before any SQL runs.
    parameters.add(managedCert.getState().toString());
    // Construct usage column.
    columnNames.append(", ").append(getKeyUsageColumn());
    columnValues.append(", ?");
    parameters.add(managedCert.getUsage().toString());
    // Get the subject's common name if there is one.
    String commonName = cert.getSubject().getCommonName();
    if (!isNullOrEmpty(commonName)) {
      columnNames.append(", ").append(getSubjectCommonNameColumn());
      columnValues.append(", ?");
      parameters.add(commonName);
    }
    // Get the subject's email address if there is one.
    String emailAddress = cert.getSubject().getEmailAddress();
    if (!isNullOrEmpty(emailAddress)) {
      columnNames.append(", ").append(getSubjectEmailAddressColumn());
      columnValues.append(", ?");
      parameters.add(emailAddress);
    }
    StringBuffer sqlCommand = new StringBuffer();
    // Only table and column name constants are concatenated into the SQL. All certificate data
    // goes through placeholders.
    sqlCommand.append("INSERT INTO ").append(toSql());
    sqlCommand.append(" (").append(columnNames.toString()).append(")");
    sqlCommand.append(" VALUES ").append("(").append(columnValues.toString()).append(")");
    // Run the SQL insert.
    try {
      if (log != null) {
        log.log("CertsTable.createCertificate(), sql = " + sqlCommand.toString());
      }
      // runPreparedUpdate opens and closes its own connection for this single statement.
      runPreparedUpdate(sqlCommand.toString(), parameters);
    }
    catch (SQLException sqle) {
      throw new CertStoreException("SQL error - Certificate not created", sqle);
    }
    if (log != null) {
      log.log("leaving CertsTable.createCertificate()");
    }
  }
  /**
   * Deletes the specified X.509 certificate from the database.
   * @param id Unique identifier of the certificate to delete.
   */
  protected void deleteCertificate(CertificateId id)
    throws CertStoreException
  {
    if (log != null) {
      log.log("entering CertsTable.deleteCertificate(), id = " + id.toString());
    }
    // Formulate SQL delete command.
    StringBuffer sqlCommand = new StringBuffer();
    sqlCommand.append("DELETE FROM ").append(toSql());
    // The id is the primary key, so at most one row is removed. An id with no row deletes nothing
    // and raises no error here.
    sqlCommand.append(" WHERE ").append(getIdColumn()).append(" = ?");
    List parameters = new ArrayList();
    parameters.add(id.toString());
    // Run the SQL delete.
    try {
      if (log != null) {
        log.log("CertsTable.deleteCertificate(), sql = " + sqlCommand.toString());
      }
      runPreparedUpdate(sqlCommand.toString(), parameters);
    }
    catch (SQLException sqle) {
      throw new CertStoreException("SQL error - Certificate not deleted", sqle);
    }
    if (log != null) {
      log.log("leaving CertsTable.deleteCertificate()");
    }
  }
  /**
   * Retrieves the specified X.509 from the database.
   * @param id Unique identifier of the certificate to retrieve.
   * @return The retrieved certificate or null if not found.
   */
  protected ManagedX509Certificate retrieveCertificate(CertificateId id)
    throws CertStoreException
  {
    if (log != null) {
      log.log("entering CertsTable.retrieveCertificate(), id = " + id.toString());
    }
    // Formulate SQL query.
    StringBuffer sqlCommand = new StringBuffer();
    sqlCommand.append("SELECT * FROM ").append(toSql());
    // Matching on the primary key yields zero or one row, so only the first row is read.
    sqlCommand.append(" WHERE ").append(getIdColumn()).append(" = ?");
    List parameters = new ArrayList();
    parameters.add(id.toString());
    // Build objects from query results.
    ManagedX509Certificate retrievedCert = null;
    Connection conn = null;
    PreparedStatement statement = null;
    try {
      conn = openConnection();
      statement = prepareWithParameters(conn, sqlCommand.toString(), parameters);
      if (log != null) {
        log.log("CertsTable.retrieveCertificate(), sql = " + sqlCommand.toString());
      }
      ResultSet results = statement.executeQuery();
      // With no matching row, retrievedCert stays null and null is returned.
      if (results.next()) {
        retrievedCert = readCertificate(results);
      }
    }
    catch (SQLException sqle) {
      throw new CertStoreException("SQL error - Certificate not retrieved", sqle);
    }
    finally {
      try { if (statement != null) statement.close(); } catch (SQLException e) { }
      try { if (conn != null) conn.close(); } catch (SQLException e) { }
    }
    if (log != null) {
      log.log("leaving CertsTable.retrieveCertificate()");
    }
    return retrievedCert;
  }
  /**
   * Constructs an X.509 certificate from the current row of an result
   * set returned by a prior query.
   * @param results <code>ResultSet</code> from prior query.
   * @return X.509 certificate object filled in with the current row's
   *         data.
   */
  protected ManagedX509Certificate readCertificate(ResultSet results)
    throws CertStoreException
  {
    try {
      // Columns are read by name from the row the caller has already positioned with next(). A
      // Base64 decode failure surfaces as an IOException and is mapped below.
      String encodedCert = results.getString(getEncodedCertColumn());
      byte encodedForm[] = Base64.decode(encodedCert);
      // A row written without an id (Certs -printcertsql, earlier releases) gets a new one.
      String id = results.getString(getIdColumn());
      ManagedX509Certificate managedCert =
        new ManagedX509Certificate(encodedForm, isNullOrEmpty(id) ? new CertificateId() : new CertificateId(id));
      // Retrieve the friendly name if available.
      String friendly = results.getString(getFriendlyNameColumn());
      if (!isNullOrEmpty(friendly)) {
        managedCert.assignFriendlyName(friendly);
      }
      // Retrieve the state.
      String state = results.getString(getStateColumn());
      // State and usage are assigned only when the column holds text. Otherwise they stay as the
      // constructor left them.
      if (!isNullOrEmpty(state)) {
        managedCert.assignState(new ManagedCertState(state));
      }
      // Retrieve the usage.
      String usage = results.getString(getKeyUsageColumn());
      if (!isNullOrEmpty(usage)) {
        managedCert.assignUsage(new ManagedCertUsage(usage));
      }
      return managedCert;
    }
    catch (SQLException sqle) {
      throw new CertStoreException("SQL error - Certificate not retrieved", sqle);
    }
    catch (IOException ioe) {
      throw new CertStoreException("Base64 decoding error - Certificate not retrieved", ioe);
    }
  }
  /**
   * Retrieves all X.509 certificates in the database that match the
   * specified selection criteria.
   * @param selector Selection criteria.
   * @return Collection of X.509 certificates.
   */
  protected Collection retrieveCertificates(ManagedX509CertSelector selector)
    throws CertStoreException
  {
    if (log != null) {
      log.log("entering CertsTable.retrieveCertificates()");
    }
    // Formulate SQL query.
    boolean firstComponent = false;
    StringBuffer sqlCommand = new StringBuffer();
    List parameters = new ArrayList();
    sqlCommand.append("SELECT * FROM ").append(toSql());
    // If the selector has a serial number, use it in the query.
    BigInteger sn = selector.getSerialNumber();
    if (sn != null) {
      // This must match the base 16 form written by createCertificate, or serial number lookups
      // find nothing.
      String snString = sn.toString(16); // stored in base 16
      firstComponent = appendWhereOrAnd(firstComponent, sqlCommand);
      sqlCommand.append(getSerialNumberColumn()).append(" = ?");
      parameters.add(snString);
    }
    // If the selector includes an id, use it in the query.
    SecurityId id = selector.getId();
    if (id != null) {
      // An id whose string form is empty adds no criterion, just like an empty friendly name,
      // common name or e-mail. Empty strings therefore match everything here.
      if (!isNullOrEmpty(id.toString())) {
        firstComponent = appendWhereOrAnd(firstComponent, sqlCommand);
        sqlCommand.append(getIdColumn()).append(" = ?");
        parameters.add(selector.getId().toString());
      }
    }
    // If the selector has a friendly name, use it in the query.
    String friendlyName = selector.getFriendlyName();
    if (!isNullOrEmpty(friendlyName)) {
      firstComponent = appendWhereOrAnd(firstComponent, sqlCommand);
      sqlCommand.append(getFriendlyNameColumn()).append(" = ?");
      parameters.add(friendlyName);
    }
    // If the selector has a state, use it in the query.
    ConstantString selState = selector.getState();
    if (selState != null) {
      String stateString = selState.toString();
      firstComponent = appendWhereOrAnd(firstComponent, sqlCommand);
      sqlCommand.append(getStateColumn()).append(" = ?");
      parameters.add(stateString);
    }
    // If the selector has a usage, use it in the query.
    ConstantString keyUsage = selector.getKeyUsage();
    if (keyUsage != null) {
      String usageString = keyUsage.toString();
      firstComponent = appendWhereOrAnd(firstComponent, sqlCommand);
      sqlCommand.append(getKeyUsageColumn()).append(" = ?");
      parameters.add(usageString);
    }
    // If the selector has a subject common name, use it in the query.
    String subjectCommonName = selector.getSubjectCommonName();
    if (!isNullOrEmpty(subjectCommonName)) {
      String commonNameString = subjectCommonName;
      firstComponent = appendWhereOrAnd(firstComponent, sqlCommand);
      sqlCommand.append(getSubjectCommonNameColumn()).append(" = ?");
      parameters.add(commonNameString);
    }
    // If the selector has a subject email address, use it in the query.
    String subjectEmailAddress = selector.getSubjectEmailAddress();
    if (!isNullOrEmpty(subjectEmailAddress)) {
      String emailAddressName = subjectEmailAddress;
      firstComponent = appendWhereOrAnd(firstComponent, sqlCommand);
      sqlCommand.append(getSubjectEmailAddressColumn()).append(" = ?");
      parameters.add(emailAddressName);
    }
    // Column criteria are applied in SQL. Issuer and subject are checked in Java on parsed names,
    // because matching uses DistinguishedName.equals rather than the stored text.
    Collection queryResults = createCollection();
    Connection conn = null;
    PreparedStatement statement = null;
    try {
      // SerialNumber, Id, Friendly Name, State, and Usage are matched by the query itself.
      conn = openConnection();
      statement = prepareWithParameters(conn, sqlCommand.toString(), parameters);
      if (log != null) {
        log.log("CertsTable.retrieveCertificates(), sql = " + sqlCommand.toString());
      }
      ResultSet results = statement.executeQuery();
      DistinguishedName selIssuer = selector.getIssuer();
      DistinguishedName selSubject = selector.getSubject();
      // Use issuer and subject names from selector for criteria, if given.
      while (results.next()) {
        try {
          // Discard rows with non-matching issuer names.
          if (selIssuer != null && !selIssuer.equals(DistinguishedName.parse(results.getString(getIssuerNameColumn())))) {
            continue;
          }
          // Discard rows with non-matching subject names.
          if (selSubject != null && !selSubject.equals(DistinguishedName.parse(results.getString(getSubjectNameColumn())))) {
            continue;
          }
        }
        catch (DnParseException dnpe) {
          // One stored name that fails to parse aborts the whole query, not just that row.
          throw new CertStoreException("Encoding error - Certificate not retrieved", dnpe);
        }
        ManagedX509Certificate matchingCert = readCertificate(results);
        if (matchingCert != null) {
          queryResults.add(matchingCert);
        }
      }
    }
    catch (SQLException sqle) {
      throw new CertStoreException("SQL error - Certificates not retrieved", sqle);
    }
    finally {
      try { if (statement != null) statement.close(); } catch (SQLException e) { }
      try { if (conn != null) conn.close(); } catch (SQLException e) { }
    }
    if (log != null) {
      log.log("leaving CertsTable.retrieveCertificates(), count = " + queryResults.size());
    }
    return queryResults;
  }
  /**
   * Updates the information in the database about the previously
   * stored X.509 certificate.
   * @param managedCert X.509 certificate to be updated.
   */
  protected void updateCertificate(ManagedX509Certificate managedCert)
    throws CertStoreException
  {
    if (log != null) {
      log.log("entering CertsTable.updateCertificate(), id = " + managedCert.getId().toString());
    }
    // With no changed attributes, no SQL runs at all.
    HashMap changedAttributes = managedCert.getAttributes();
    if (!changedAttributes.isEmpty()) {
      Iterator iterator = changedAttributes.keySet().iterator();
      StringBuffer sqlCommand = new StringBuffer();
      List parameters = new ArrayList();
      boolean firstAssignment = false;
      sqlCommand.append("UPDATE ").append(toSql());
      // If the attribute has changed, assign new value.
      while (iterator.hasNext()) {
        // firstAssignment is threaded through appendSetOrComma, which places the connector ahead
        // of each column assignment.
        firstAssignment = appendSetOrComma(firstAssignment, sqlCommand);
        String attributeName = (String)iterator.next();
        // Map attribute name to column name for this table.
        sqlCommand.append(columnMap.get(attributeName));
        sqlCommand.append(" = ?");
        parameters.add(changedAttributes.get(attributeName).toString());
      }
      // Only update the one matching certificate.
      sqlCommand.append(" WHERE ").append(getIdColumn()).append(" = ?");
      parameters.add(managedCert.getId().toString());
      try {
        if (log != null) {
          log.log("CertsTable.updateCertificate(), sql = " + sqlCommand.toString());
        }
        runPreparedUpdate(sqlCommand.toString(), parameters);
        // The map is cleared only after the update succeeds. A failed update leaves the changes
        // pending for another attempt.
        changedAttributes.clear();
      }
      catch (SQLException sqle) {
        throw new CertStoreException("SQL error - Certificate not retrieved", sqle);
      }
    }
    if (log != null) {
      log.log("leaving CertsTable.updateCertificate()");
    }
  }
  /**
   * Returns the id column name for this table.
   * @return Name of id column.
   */
  protected String getIdColumn() {
    return idColumn;
  }
  /**
   * Returns the issuer name column name for this table.
   * @return Name of issuer name column.
   */
  protected String getIssuerNameColumn() {
    return issuerNameColumn;
  }
  /**
   * Returns the serial number column name for this table.
   * @return Name of serial number column.
   */
  protected String getSerialNumberColumn() {
    return serialNumberColumn;
  }
  /**
   * Returns the subject name column name for this table.
   * @return Name of subject name column.
   */
  protected String getSubjectNameColumn() {
    return subjectNameColumn;
  }
  /**
   * Returns the encoded certificate column name for this table.
   * @return Name of encoded certificate column.
   */
  protected String getEncodedCertColumn() {
    return encodedCertColumn;
  }
  /**
   * Returns the column name for the certificate friendly
   * name for this table.
   * @return Name of friendly name column.
   */
  protected String getFriendlyNameColumn() {
    return friendlyNameColumn;
  }
  /**
   * Returns the column name for the certificate state
   * for this table.
   * @return Name of state column.
   */
  protected String getStateColumn() {
    return stateColumn;
  }
  /**
   * Returns the column name for the key usage
   * for this table.
   * @return Name of key usage column.
   */
  protected String getKeyUsageColumn() {
    return keyUsageColumn;
  }
  /**
   * Returns the column name for the subject common name
   * for this table.
   * @return Name of subject common name column.
   */
  protected String getSubjectCommonNameColumn() {
    return subjectCommonNameColumn;
  }
  /**
   * Returns the column name for the subject email address
   * for this table.
   * @return Name of subject email address column.
   */
  protected String getSubjectEmailAddressColumn() {
    return subjectEmailAddressColumn;
  }
  /**
   * Retrieves the name of this table as a properly formatted SQL component.
   * @return The name of this table as a properly formatted SQL component.
   */
  public String toSql() {
    // The table name is returned as is, with no quoting.
    return tableName;
  }
  /**
   * Prepares a statement on the given connection and binds the given
   * string values to its placeholders in order.
   */
  private PreparedStatement prepareWithParameters(Connection conn, String sql, List parameters)
    throws SQLException
  {
    // JDBC placeholders are numbered from 1, so parameters.get(0) binds to placeholder 1. Every
    // parameter must be a String, or the cast throws ClassCastException.
    PreparedStatement statement = conn.prepareStatement(sql);
    for (int i = 0; i < parameters.size(); i++) {
      statement.setString(i + 1, (String)parameters.get(i));
    }
    return statement;
  }
  /**
   * Runs an SQL update with the given string values bound to its placeholders.
   */
  private void runPreparedUpdate(String sql, List parameters)
    throws SQLException
  {
    // The nested finally blocks close the statement and then the connection, even when the update
    // throws. The affected row count is ignored.
    Connection conn = openConnection();
    try {
      PreparedStatement statement = prepareWithParameters(conn, sql, parameters);
      try {
        statement.executeUpdate();
      }
      finally {
        statement.close();
      }
    }
    finally {
      conn.close();
    }
  }
  /**
   * Retrieves all X.509 certificates in the database that are not
   * referenced (by a row in another table).
   * @return Collection of X.509 certificates.
   */
  protected Collection retrieveUnreferencedCertificates()
    throws CertStoreException
  {
    if (log != null) {
      log.log("entering CertsTable.retrieveUnreferencedCertificates()");
    }
    // These are the rows whose id does not appear as a certificate id in either the trusted or the
    // personal table.
    TrustedCertsTable trustedTable = TrustedCertsTable.getInstance();
    PersonalCertsTable personalTable = PersonalCertsTable.getInstance();
    // Formulate SQL query for unreferenced certs.
    StringBuffer sqlCommand = new StringBuffer();
    sqlCommand.append("SELECT * FROM ").append(toSql());
    sqlCommand.append(" WHERE ").append(getIdColumn()).append(" NOT IN ").append("(");
    sqlCommand.append("(SELECT ").append(trustedTable.getCertIdColumn()).append(" FROM ").append(trustedTable.toSql()).append(")");
    sqlCommand.append(" UNION ");
    sqlCommand.append("(SELECT ").append(personalTable.getCertIdColumn()).append(" FROM ").append(personalTable.toSql()).append(")");
    sqlCommand.append(")");
    Collection queryResults = createCollection();
    Connection conn = null;
    Statement statement = null;
    try {
      conn = openConnection();
      // A plain Statement is used because the SQL contains only table and column name constants,
      // with no values.
      statement = conn.createStatement();
      if (log != null) {
        log.log("CertsTable.retrieveUnreferencedCertificates(), sql = " + sqlCommand.toString());
      }
      ResultSet results = statement.executeQuery(sqlCommand.toString());
      while (results.next()) {
        ManagedX509Certificate managedCert = readCertificate(results);
        if (managedCert != null) {
          queryResults.add(managedCert);
        }
      }
    }
    catch (SQLException sqle) {
      throw new CertStoreException("SQL error - Unreferenced certificates not retrieved", sqle);
    }
    finally {
      try { if (statement != null) statement.close(); } catch (SQLException e) { }
      try { if (conn != null) conn.close(); } catch (SQLException e) { }
    }
    if (log != null) {
      log.log("leaving CertsTable.retrieveUnreferencedCertificates(), count = " + queryResults.size());
    }
    return queryResults;
  }
  /**
   * Reference to sole instance of this table.
   */
  protected static CertsTable instance;
  /**
   *  Mapping of X509 cert property names to database column names.
   */
  private HashMap columnMap = new HashMap();
  // --------------------------------------------------------------------------
  // Constants
  //
  private static String tableName = "Certs";
  /**
   * These names must match the database schema exactly. The key usage column is spelled in lower
   * case.
   */
  private static String idColumn = "id"; // primary key
  private static String issuerNameColumn = "issuerName";
  private static String serialNumberColumn = "serialNumber";
  private static String subjectNameColumn = "subjectName";
  private static String encodedCertColumn = "encodedCert";
  private static String friendlyNameColumn = "friendlyName";
  private static String stateColumn = "state";
  private static String keyUsageColumn = "keyusage";
  private static String subjectCommonNameColumn = "subjectCommonName";
  private static String subjectEmailAddressColumn = "subjectEmailAddress";
}
