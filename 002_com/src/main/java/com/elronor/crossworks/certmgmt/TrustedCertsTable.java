/*
 * Records which certificates are trusted for a PSE in the TrustedCerts table, storing one
 * certificate id and PSE id pair per row. Inserts and deletes are literal SQL run through
 * runUpdate, with each value wrapped by quoteString. retrieveCertificates joins this table with
 * the CertsTable table and lets CertsTable.readCertificate build each certificate from the joined
 * row. The query opens its own connection and closes it in a finally block. SQL failures become
 * CertStoreException.
 */
package com.elronor.crossworks.certmgmt;

import java.security.cert.CertStoreException;
import java.sql.Connection;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;
import java.util.Collection;

public class TrustedCertsTable extends AbstractCertTable {

    /**
     * Created on the first getInstance call and returned by every later call.
     */
    protected static TrustedCertsTable instance = null;
    private static String tableName = "TrustedCerts";
    private static String certIdColumn = "certId";
    private static String pseIdColumn = "pseId";

    /**
     * The constructor is private, so instances come only from getInstance.
     */
    private TrustedCertsTable() {
    }

    public static TrustedCertsTable getInstance() {
        if (instance == null)
            instance = new TrustedCertsTable();
        return instance;
    }

    /**
     * Produces "INSERT INTO TrustedCerts (certId, pseId) VALUES (…, …)", with both ids wrapped by
     * quoteString.
     */
    protected void createCertificate( CertificateId cid, PseId pseId )
    throws CertStoreException {
        if (log!=null) log.log("entering TrustedCertsTable.createCertificate(), certId = " + cid.toString() + ", pseId = " + pseId.toString());

        StringBuffer columns = new StringBuffer();
        StringBuffer values = new StringBuffer();

        columns.append(getCertIdColumn()).append(", ");
        values.append(quoteString(cid.toString())).append(", ");

        columns.append(getPseIdColumn());
        values.append(quoteString(pseId.toString()));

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
            if (log!=null) log.log("TrustedCertsTable.createCertificate(), sql = " + sql.toString());
            runUpdate(sql.toString());
        }
        catch (SQLException e) {
            throw new CertStoreException("SQL error - Trusted certificate not created", e);
        }
        if (log!=null) log.log("leaving TrustedCertsTable.createCertificate()");
    }

    /**
     * Both ids must match, so only this exact certificate and PSE pair is removed.
     */
    protected void deleteCertificate( CertificateId cid, PseId pseId )
    throws CertStoreException {
        if (log!=null) log.log("entering TrustedCertsTable.deleteCertificate(), certId = " + cid.toString() + ", pseId = " + pseId.toString());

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
            if (log!=null) log.log("TrustedCertsTable.deleteCertificate(), sql = " + sql.toString());
            runUpdate(sql.toString());
        }
        catch (SQLException e) {
            throw new CertStoreException("SQL error - Trusted certificate not deleted", e);
        }
        if (log!=null) log.log("leaving TrustedCertsTable.createCertificate()");
    }

    /**
     * Builds "SELECT * FROM TrustedCerts, <certs table> WHERE TrustedCerts.pseId = … AND
     * TrustedCerts.certId = <certs table>.<id column>". The table and id column names come from
     * CertsTable.
     */
    protected Collection retrieveCertificates( PseId pseId )
    throws CertStoreException {
        if (log!=null) log.log("entering TrustedCertsTable.retrieveCertificates(), pseId = " + pseId.toString());

        CertsTable certTable = CertsTable.getInstance();
        String tctName = toSql();
        String ctName = certTable.toSql();

        StringBuffer sql = new StringBuffer()
                .append("SELECT * FROM ")
                .append(tctName)
                .append(", ")
                .append(ctName);

        // The column is qualified with this table's name so that the filter applies to
        // TrustedCerts.pseId even though two tables are listed in FROM.
        sql.append(" WHERE ")
                .append(tctName)
                .append(".")
                .append(getPseIdColumn())
                .append(" = ")
                .append(quoteString(pseId.toString()));

        // This condition is the join. A trusted row whose certId has no matching row in the certs
        // table produces no result, so it is not returned.
        sql.append(" AND ")
                .append(tctName)
                .append(".")
                .append(getCertIdColumn())
                .append(" = ")
                .append(ctName)
                .append(".")
                .append(certTable.getIdColumn());

        Collection matches = createCollection();
        Connection conn = null;
        Statement stmt = null;
        ResultSet trustedCertTable = null;
        try {
            conn = openConnection();
            stmt = conn.createStatement();
            if (log!=null) log.log("TrustedCertsTable.retrieveCertificates(), sql = " + sql.toString());
            trustedCertTable = stmt.executeQuery(sql.toString());
            while (trustedCertTable.next()) {
                // The joined row is handed to CertsTable.readCertificate, which builds the
                // certificate from the columns of the certs table. The returned collection is
                // empty when the PSE has no matches.
                matches.add(certTable.readCertificate(trustedCertTable));
            }
            trustedCertTable.close();
            stmt.close();
            conn.close();
        }
        catch (SQLException e) {
            throw new CertStoreException("SQL error - Trusted certificates not retrieved", e);
        }
        finally {
            // These closes run on every path, including after the closes inside the try. Each one
            // has its own try, so one failure does not skip the rest.
            try { if (trustedCertTable != null) trustedCertTable.close(); } catch (SQLException e) { }
            try { if (stmt != null) stmt.close(); } catch (SQLException e) { }
            try { if (conn != null) conn.close(); } catch (SQLException e) { }
        }

        if (log!=null) log.log("leaving TrustedCertsTable.retrieveCertificates(), count = " + matches.size());
        return matches;
    }

    protected String getCertIdColumn() {
        return certIdColumn;
    }

    protected String getPseIdColumn() {
        return pseIdColumn;
    }

    /**
     * The table name, used both alone and as a column qualifier in the join above.
     */
    public String toSql() {
        return tableName;
    }

}
