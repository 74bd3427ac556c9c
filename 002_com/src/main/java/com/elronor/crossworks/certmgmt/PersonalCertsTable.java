/*
 * Links certificate ids to PSE ids in the PersonalCerts table, with one row per pair plus an
 * updateable flag. Inserts and deletes build a literal SQL string, pass each value through the
 * inherited quoteString, and run the string with runUpdate. The two queries each open their own
 * connection and statement, rebuild PersonalCertificate objects from the rows, and close their
 * resources again in a finally block. The flag is stored as the text of a boolean and parsed back
 * with the Boolean string constructor. SQL failures reach callers as CertStoreException.
 */
package com.elronor.crossworks.certmgmt;

import java.security.cert.CertStoreException;
import java.sql.Connection;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;
import java.util.Collection;

public class PersonalCertsTable extends AbstractCertTable {

    /**
     * Created on the first getInstance call and then returned by every later call.
     */
    protected static PersonalCertsTable instance = null;
    private static String tableName = "PersonalCerts";
    private static String pseIdColumn = "pseId";
    private static String certIdColumn = "certId";
    private static String updateableColumn = "updateable";

    /**
     * The constructor is private, so instances come only from getInstance.
     */
    private PersonalCertsTable() {
    }

    public static PersonalCertsTable getInstance() {
        if (instance == null)
            instance = new PersonalCertsTable();
        return instance;
    }

    /**
     * Inserts one row in the form "INSERT INTO PersonalCerts (certId, pseId, updateable) VALUES
     * (…, …, …)". Each value is wrapped by quoteString, and the flag becomes "true" or "false"
     * through String.valueOf.
     */
    protected void createCertificate( PersonalCertificate pc )
    throws CertStoreException {
        if (log!=null) log.log("entering PersonalCertsTable.createCertificate(), id = " + pc.getCertId().toString());

        StringBuffer columns = new StringBuffer();
        StringBuffer values = new StringBuffer();

        // Each column and value except the last ends with ", ", so the updateable pair is appended
        // bare and closes both lists.
        columns.append(getCertIdColumn()).append(", ");
        values.append(quoteString(pc.getCertId().toString())).append(", ");

        columns.append(getPseIdColumn()).append(", ");
        values.append(quoteString(pc.getPseId().toString())).append(", ");

        columns.append(getUpdateableColumn());
        values.append(quoteString(String.valueOf(pc.isUpdateable())));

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
        try {
            if (log!=null) log.log("PersonalCertsTable.createCertificate(), sql = " + sql.toString());
            runUpdate(sql.toString());
        }
        catch (SQLException e) {
            throw new CertStoreException("SQL error - Personal certificate not created", e);
        }
        if (log!=null) log.log("leaving PersonalCertsTable.createCertificate()");
    }

    /**
     * Both the certificate id and the PSE id must match. The same certificate linked to a
     * different PSE keeps its row.
     */
    protected void deleteCertificate( CertificateId cid, PseId pseId )
    throws CertStoreException {
        if (log!=null) log.log("entering PersonalCertsTable.deleteCertificate(), certId = " + cid.toString() + ", pseId = " + pseId.toString());

        StringBuffer sql = new StringBuffer()
                .append("DELETE FROM ")
                .append(toSql());

        sql.append(" WHERE ")
                .append(getCertIdColumn()).append(" = ")
                .append(quoteString(cid.toString()));

        sql.append(" AND ")
                .append(getPseIdColumn()).append(" = ")
                .append(quoteString(pseId.toString()));

        try {
            if (log!=null) log.log("PersonalCertsTable.deleteCertificate(), sql = " + sql.toString());
            runUpdate(sql.toString());
        }
        catch (SQLException e) {
            throw new CertStoreException("SQL error - Personal certificate not deleted", e);
        }
        if (log!=null) log.log("leaving PersonalCertsTable.deleteCertificate()");
    }

    /**
     * Returns every certificate linked to the given PSE, in the collection from createCollection.
     * The collection is empty when no row matches.
     */
    protected Collection retrieveCertificates( PseId pseId )
    throws CertStoreException {
        if (log!=null) log.log("entering PersonalCertsTable.retrieveCertificates(), pseId = " + pseId.toString());

        StringBuffer sql = new StringBuffer()
                .append("SELECT * FROM ")
                .append(toSql());

        sql.append(" WHERE ")
                .append(getPseIdColumn()).append(" = ")
                .append(quoteString(pseId.toString()));

        Collection matches = createCollection();
        Connection conn = null;
        Statement stmt = null;
        ResultSet pseCertTable = null;
        try {
            conn = openConnection();
            stmt = conn.createStatement();
            if (log!=null) log.log("PersonalCertsTable.retrieveCertificates(), sql = " + sql.toString());
            pseCertTable = stmt.executeQuery(sql.toString());
            while (pseCertTable.next()) {
                String cid = pseCertTable.getString(getCertIdColumn());
                String ps = pseCertTable.getString(getPseIdColumn());
                PersonalCertificate pc = new PersonalCertificate(new CertificateId(cid), new PseId(ps));
                // new Boolean(String) is true only for "true" in any letter case. A NULL column or
                // any other text gives false.
                pc.setUpdateable((new Boolean(pseCertTable.getString(getUpdateableColumn()))).booleanValue());
                matches.add(pc);
            }
            // The finally block closes these again. For JDBC objects that are already closed this
            // has no effect, and it also covers paths where an exception skipped these lines.
            pseCertTable.close();
            stmt.close();
            conn.close();
        }
        catch (SQLException e) {
            throw new CertStoreException("SQL error - Personal certificates not retrieved", e);
        }
        finally {
            closeQuietly(pseCertTable, stmt, conn);
        }
        if (log!=null) log.log("leaving PersonalCertsTable.retrieveCertificates(), count = " + matches.size());
        return matches;
    }

    /**
     * Looks up the single row for this certificate and PSE pair. Only the first row returned is
     * used. The method returns null when no row matches.
     */
    protected PersonalCertificate retrieveCertificate( CertificateId cid, PseId pseId )
    throws CertStoreException {
        if (log!=null) log.log("entering PersonalCertsTable.retrieveCertificate(), certId = " + cid.toString() + ", pseId = " + pseId.toString());

        StringBuffer sql = new StringBuffer()
                .append("SELECT * FROM ")
                .append(toSql());

        sql.append(" WHERE ")
                .append(getCertIdColumn()).append(" = ")
                .append(quoteString(cid.toString()));

        sql.append(" AND ")
                .append(getPseIdColumn()).append(" = ")
                .append(quoteString(pseId.toString()));

        PersonalCertificate pc = null;
        Connection conn = null;
        Statement stmt = null;
        ResultSet pseCertTable = null;
        try {
            conn = openConnection();
            stmt = conn.createStatement();
            if (log!=null) log.log("PersonalCertsTable.retrieveCertificate(), sql = " + sql.toString());
            pseCertTable = stmt.executeQuery(sql.toString());
            if (pseCertTable.next()) {
                String c = pseCertTable.getString(getCertIdColumn());
                String ps = pseCertTable.getString(getPseIdColumn());
                pc = new PersonalCertificate(new CertificateId(c), new PseId(ps));
                pc.setUpdateable((new Boolean(pseCertTable.getString(getUpdateableColumn()))).booleanValue());
            }
            pseCertTable.close();
            stmt.close();
            conn.close();
        }
        catch (SQLException e) {
            throw new CertStoreException("SQL error - Personal certificate not retrieved", e);
        }
        finally {
            closeQuietly(pseCertTable, stmt, conn);
        }
        if (log!=null) log.log("leaving PersonalCertsTable.retrieveCertificate()");
        return pc;
    }

    /**
     * Closes in reverse order of opening. Each close has its own try, so one failure does not stop
     * the others, and close errors are dropped so they cannot hide the exception that is being
     * thrown.
     */
    private static void closeQuietly( ResultSet rs, Statement stmt, Connection conn ) {
        try { if (rs != null) rs.close(); } catch (SQLException e) { }
        try { if (stmt != null) stmt.close(); } catch (SQLException e) { }
        try { if (conn != null) conn.close(); } catch (SQLException e) { }
    }

    protected String getPseIdColumn() {
        return pseIdColumn;
    }

    protected String getCertIdColumn() {
        return certIdColumn;
    }

    protected String getUpdateableColumn() {
        return updateableColumn;
    }

    /**
     * The table name used in every statement built by this class.
     */
    public String toSql() {
        return tableName;
    }

}
