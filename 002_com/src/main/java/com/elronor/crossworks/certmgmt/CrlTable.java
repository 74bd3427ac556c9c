/*
 * Keeps records of ManagedX509CRL objects in the CRLs table, using JDBC prepared statements with
 * bound parameters. createCRL inserts a row holding the id, issuer name and URL. deleteCRL removes
 * a row by id. retrieveCRLs builds a SELECT from whichever selector fields are set and turns each
 * row back into a ManagedX509CRL. Each method opens its own connection through the inherited
 * openConnection, turns any SQLException into a CertStoreException, and releases the result set,
 * statement and connection in a finally block through closeQuietly. Callers reach the one shared
 * object through getInstance.
 */
package com.elronor.crossworks.certmgmt;

import java.security.cert.CertStoreException;
import com.elronor.crossworks.DistinguishedName;
import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

/**
 * CrlTable is used to manage the database table which stores information
 * about ManagedX509CRL objects.
 */
public class CrlTable extends CertDbHelper {

    /**
     * Created on the first getInstance call and returned by every later call.
     */
    protected static CrlTable instance = null;
    /**
     * The table and column names used to build SQL. The getters below return them, so the
     * statements and the row reads name the same columns.
     */
    private static String tableName = "CRLs";
    private static String idColumn = "id";
    private static String issuerNameColumn = "issuerName";
    private static String urlColumn = "url";
    private static String thisUpdateColumn = "thisUpdate";
    private static String nextUpdateColumn = "nextUpdate";
    private static String crlNumberColumn = "crlNumber";
    private static String distributionPointColumn = "distributionPoint";

    /**
     * The constructor is private, so getInstance is the only way to get an instance.
     */
    private CrlTable() {
    }

    public static CrlTable getInstance() {
        if (instance == null)
            instance = new CrlTable();
        return instance;
    }

    /**
     * Builds "INSERT INTO CRLs (id, issuerName, url) VALUES (?, ?, ?)" and binds the CRL id, the
     * issuer's distinguished name as a string, and the URL, in that order.
     */
    protected void createCRL( ManagedX509CRL mcrl )
    throws CertStoreException {

        if (log!=null) log.log("entering CRLsTable.createCRL(), id = " + mcrl.getCrlId().toString());

        // Create the columns and values strings.

        StringBuffer columns = new StringBuffer();
        StringBuffer values = new StringBuffer();
        // columns and values grow together, one "?" per column, so the nth placeholder always
        // belongs to the nth column.
        columns.append(getIdColumn());
        values.append("?");

        String issuerName;
        // The issuer is read before a connection is opened, so a ManagedCrlException ends the call
        // as a CertStoreException with nothing written.
        try {
            DistinguishedName dn = mcrl.getCrl().getIssuer();
            columns.append(", ").append(getIssuerNameColumn());
            values.append(", ").append("?");
            issuerName = dn.toString();
        }
        catch(ManagedCrlException e) {
            throw new CertStoreException("CRL management error - CRL not created", e);
        }

        columns.append(", ").append(getUrlColumn());
        values.append(", ").append("?");

        // Execute the SQL update

        StringBuffer sql = new StringBuffer()
            .append("INSERT INTO ")
            .append(toSql())
            .append(" (")
            .append(columns.toString())
            .append(")")
            .append(" VALUES ")
            .append("(")
            .append(values.toString())
            .append(")");

        Connection conn = null;
        PreparedStatement stmt = null;
        try {
            if (log!=null) log.log("CRLsTable.createCRL(), sql = " + sql.toString());
            conn = openConnection();
            stmt = conn.prepareStatement(sql.toString());
            // Indices 1 to 3 follow the column order id, issuerName, url built above. If the
            // appends are reordered, these setString calls must be reordered to match.
            stmt.setString(1, mcrl.getCrlId().toString());
            stmt.setString(2, issuerName);
            stmt.setString(3, mcrl.getUrl());
            stmt.executeUpdate();
        }
        catch (SQLException e) {
            throw new CertStoreException("SQL error - CRL not created", e);
        }
        finally {
            // An update yields no result set, so null is passed for it.
            closeQuietly(null, stmt, conn);
        }

        if (log!=null) log.log("leaving CRLsTable.createCRL()");
    }

    /**
     * Builds "DELETE FROM CRLs WHERE id = ?" with the id bound as a string. If no row matches,
     * executeUpdate affects zero rows and no exception is raised here.
     */
    protected void deleteCRL( LocalId id )
    throws CertStoreException {

        if (log!=null) log.log("entering CRLsTable.deleteCRL(), id = " + id.toString());

        // Create the SQL statement to execute.

        StringBuffer sql = new StringBuffer()
            .append("DELETE FROM ")
            .append(toSql());

        sql.append(" WHERE ")
            .append(getIdColumn()).append(" = ")
            .append("?");

        // Execute the SQL update

        Connection conn = null;
        PreparedStatement stmt = null;
        try {
            if (log!=null) log.log("CRLsTable.deleteCRL(), sql = " + sql.toString());
            conn = openConnection();
            stmt = conn.prepareStatement(sql.toString());
            stmt.setString(1, id.toString());
            stmt.executeUpdate();
        }
        catch (SQLException e) {
            throw new CertStoreException("SQL error - CRL not deleted", e);
        }
        finally {
            closeQuietly(null, stmt, conn);
        }

        if (log!=null) log.log("leaving CRLsTable.deleteCRL()");
    }

    /**
     * Each condition is added only when its selector field is set. With id and issuer both set,
     * the SQL is "SELECT * FROM CRLs WHERE id = ? AND issuerName = ?" and params holds the two
     * values in that order. With neither set, no WHERE is added and every row is returned.
     */
    protected Collection retrieveCRLs( ManagedCrlSelector mcrl_sel )
    throws CertStoreException {

        if (log!=null) log.log("entering CRLsTable.retrieveCRLs()");

        // Create the SQL statement to execute.
        boolean addedWhere = false;
        StringBuffer sql = new StringBuffer()
            .append("SELECT * FROM ")
            .append(toSql());

        // Assemble the "where" clause, based on the specified selector.

        List params = new ArrayList();
        SecurityId id = mcrl_sel.getId();
        // An id counts only when it is non-null and its string form is non-empty. An empty id adds
        // no filter.
        if (id != null && !isNullOrEmpty(id.toString())) {
            addedWhere = appendWhereOrAnd(addedWhere, sql);
            sql.append(getIdColumn())
                .append(" = ")
                .append("?");
            params.add(mcrl_sel.getId().toString());
        }

        if (mcrl_sel.getIssuerName()!=null) {
            addedWhere = appendWhereOrAnd(addedWhere, sql);
            String issuer = mcrl_sel.getIssuerName().toString();
            sql.append(getIssuerNameColumn())
                .append(" = ")
                .append("?");
            params.add(issuer);
        }

        // Execute the query and put the matching CRLs in a collection.

        Collection matches = createCollection();
        Connection conn = null;
        PreparedStatement stmt = null;
        ResultSet crlTable = null;
        try {
            conn = openConnection();
            stmt = conn.prepareStatement(sql.toString());
            // JDBC parameter indices start at 1, hence p + 1.
            for (int p = 0; p < params.size(); p++) {
                stmt.setString(p + 1, (String) params.get(p));
            }
            if (log!=null) log.log("CRLsTable.retrieveCRLs(), sql = " + sql.toString());
            crlTable = stmt.executeQuery();
            while (crlTable.next()) {
                String crlIdString = crlTable.getString(getIdColumn());
                String crlUrl = crlTable.getString(getUrlColumn());
                // Rebuilt objects carry only the URL and id. The issuer column is used for
                // filtering but is not read back here.
                ManagedX509CRL mcrl = new ManagedX509CRL(crlUrl,new LocalId(crlIdString));
                matches.add(mcrl);
            }
        }
        catch (SQLException e) {
            throw new CertStoreException("SQL error - CRLs not retrieved", e);
        }
        finally {
            closeQuietly(crlTable, stmt, conn);
        }

        // The count is the number of rows the query matched, because each row adds one object.
        if (log!=null) log.log("leaving CRLsTable.retrieveCRLs(), count = " + matches.size());

        return matches;
    }

    protected String getIdColumn() {
        return idColumn;
    }
    protected String getIssuerNameColumn() {
        return issuerNameColumn;
    }
    protected String getUrlColumn() {
        return urlColumn;
    }
    protected String getThisUpdateColumn() {
        return thisUpdateColumn;
    }
    protected String getNextUpdateColumn() {
        return nextUpdateColumn;
    }
    protected String getCrlNumberColumn() {
        return crlNumberColumn;
    }
    protected String getDistributionPointColumn() {
        return distributionPointColumn;
    }

    /**
     * This table name is placed after INSERT INTO, DELETE FROM and SELECT * FROM in every
     * statement above.
     */
    public String toSql() {
        return tableName;
    }

    /**
     * Closes the result set, then the statement, then the connection. Each close has its own try,
     * so a failure closing one still lets the rest close. The exceptions are discarded, so they
     * never replace the one already being thrown.
     */
    private static void closeQuietly(ResultSet rs, PreparedStatement stmt, Connection conn) {
        try { if (rs != null) rs.close(); } catch (SQLException e) { }
        try { if (stmt != null) stmt.close(); } catch (SQLException e) { }
        try { if (conn != null) conn.close(); } catch (SQLException e) { }
    }

}
