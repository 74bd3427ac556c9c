/*
 * Persists Policy objects in the Policies table as one row per policy id, with optional columns
 * for the preferred signing id, the preferred encryption id and the revocation-checking policy.
 * createPolicy writes only the optional fields that are set. retrievePolicy reads a row back into
 * a Policy. updatePolicy writes the pending changes from Policy.getProperties, translating each
 * key to a column through fieldColumns, and clears that map once the update succeeds. The
 * statements are literal SQL with values wrapped by the inherited quoteString. Errors become
 * CertStoreException.
 */
package com.elronor.crossworks.certmgmt;

import java.security.cert.CertStoreException;
import com.elronor.crossworks.util.ConstantString;
import java.sql.Connection;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;
import java.util.HashMap;
import java.util.Iterator;

public class PolicyTable extends CertDbHelper {

    /**
     * Created once by getInstance. Its constructor also fills fieldColumns.
     */
    protected static PolicyTable instance = null;
    /**
     * Maps each property key that updatePolicy reads from Policy.getProperties to the column it
     * updates. The keys and column names match in the constructor.
     */
    private HashMap fieldColumns;
    private static String tableName = "Policies";
    private static String idColumn = "id";
    private static String preferredSigningIdColumn = "preferredSigningId";
    private static String preferredEncryptionIdColumn = "preferredEncryptionId";
    private static String revocationCheckingPolicyColumn = "revocationCheckingPolicy";

    private PolicyTable() {
        fieldColumns = new HashMap();
        fieldColumns.put("revocationCheckingPolicy", getRevocationCheckingPolicyColumn());
        fieldColumns.put("preferredSigningId", getPreferredSigningIdColumn());
        fieldColumns.put("preferredEncryptionId", getPreferredEncryptionIdColumn());
    }

    public static PolicyTable getInstance() {
        if (instance == null)
            instance = new PolicyTable();
        return instance;
    }

    /**
     * The id column is always written. Each optional column is included only when its value is
     * non-null and has a non-empty string form. For example, a policy with only a signing id
     * produces "INSERT INTO Policies (id, preferredSigningId) VALUES (…, …)".
     */
    protected void createPolicy( Policy p )
    throws CertStoreException {
        if (log!=null) log.log("entering PoliciesTable.createPolicy(), id = " + p.getPolicyId().toString());

        StringBuffer columns = new StringBuffer();
        StringBuffer values = new StringBuffer();

        columns.append(getIdColumn());
        values.append(quoteString(p.getPolicyId().toString()));

        // sid is reused for the encryption id below. Each field is checked twice, first for null
        // and then for an empty string, before it adds a column.
        SecurityId sid = p.getPreferredSigningId();
        if (sid != null) {
            String s = sid.toString();
            if (!isNullOrEmpty(s)) {
                columns.append(", ").append(getPreferredSigningIdColumn());
                values.append(", ").append(quoteString(s));
            }
        }

        sid = p.getPreferredEncryptionId();
        if (sid != null) {
            String s = sid.toString();
            if (!isNullOrEmpty(s)) {
                columns.append(", ").append(getPreferredEncryptionIdColumn());
                values.append(", ").append(quoteString(s));
            }
        }

        // The revocation-checking policy is stored as its ConstantString text. retrievePolicy
        // reads this text back into a TriState.
        ConstantString cs = p.getRevocationCheckingPolicy();
        if (cs != null) {
            String s = cs.toString();
            if (!isNullOrEmpty(s)) {
                columns.append(", ").append(getRevocationCheckingPolicyColumn());
                values.append(", ").append(quoteString(s));
            }
        }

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
            if (log!=null) log.log("PoliciesTable.createPolicy(), sql = " + sql.toString());
            runUpdate(sql.toString());
        }
        catch (SQLException e) {
            throw new CertStoreException("SQL error - Policy not created", e);
        }

        if (log!=null) log.log("leaving PoliciesTable.createPolicy()");
    }

    /**
     * Removes the row whose id matches. If no row matches, nothing changes and no error is raised
     * here.
     */
    protected void deletePolicy( PolicyId policyId )
    throws CertStoreException {
        if (log!=null) log.log("entering PoliciesTable.deletePolicy(), id = " + policyId.toString());

        StringBuffer sql = new StringBuffer()
                .append("DELETE FROM ")
                .append(toSql());

        sql.append(" WHERE ")
                .append(getIdColumn()).append(" = ")
                .append(quoteString(policyId.toString()));

        try {
            if (log!=null) log.log("PoliciesTable.deletePolicy(), sql = " + sql.toString());
            runUpdate(sql.toString());
        }
        catch (SQLException e) {
            throw new CertStoreException("SQL error - Policy not deleted", e);
        }
        if (log!=null) log.log("leaving PoliciesTable.deletePolicy()");
    }

    /**
     * Returns null when no row has this id. The signing and encryption columns are rebuilt as
     * CertificateId objects, and the revocation column as a TriState.
     */
    protected Policy retrievePolicy( PolicyId policyId )
    throws CertStoreException {
        if (log!=null) log.log("entering PoliciesTable.retrievePolicy(), id = " + policyId.toString());

        StringBuffer sql = new StringBuffer()
                .append("SELECT * FROM ")
                .append(toSql());

        sql.append(" WHERE ")
                .append(getIdColumn()).append(" = ")
                .append(quoteString(policyId.toString()));

        Connection conn = null;
        Statement stmt = null;
        ResultSet policiesTable = null;
        try {
            conn = openConnection();
            stmt = conn.createStatement();
            Policy p = null;

            if (log!=null) log.log("PoliciesTable.retrievePolicy(), sql = " + sql.toString());
            policiesTable = stmt.executeQuery(sql.toString());
            if (policiesTable.next()) {
                String policyIdString = policiesTable.getString(getIdColumn());
                p = new Policy(new PolicyId(policyIdString));

                // A NULL or empty column leaves the corresponding field as the Policy constructor
                // set it, because the assign call is skipped.
                String tmp = policiesTable.getString(getPreferredSigningIdColumn());
                if (!isNullOrEmpty(tmp))
                    p.assignPreferredSigningId(new CertificateId(tmp));

                tmp = policiesTable.getString(getPreferredEncryptionIdColumn());
                if (!isNullOrEmpty(tmp))
                    p.assignPreferredEncryptionId(new CertificateId(tmp));

                tmp = policiesTable.getString(getRevocationCheckingPolicyColumn());
                if (!isNullOrEmpty(tmp))
                    p.assignRevocationPolicy(new TriState(tmp));
            }
            // The return happens inside the try, but the finally block below still runs before the
            // method exits.
            policiesTable.close();
            stmt.close();
            conn.close();
            if (log!=null) log.log("leaving PoliciesTable.retrievePolicy()");

            return p;
        }
        catch (SQLException e) {
            throw new CertStoreException("SQL error - Policy not retrieved", e);
        }
        finally {
            try { if (policiesTable != null) policiesTable.close(); } catch (SQLException e) { }
            try { if (stmt != null) stmt.close(); } catch (SQLException e) { }
            try { if (conn != null) conn.close(); } catch (SQLException e) { }
        }
    }

    /**
     * Does nothing when the properties map is empty. Otherwise it writes one assignment per key.
     * For example, a map of {preferredSigningId=X} gives "UPDATE Policies" followed by the
     * assignment preferredSigningId = X quoted, then WHERE id = the quoted policy id.
     */
    protected void updatePolicy( Policy p )
    throws CertStoreException {
        if (log!=null) log.log("entering PoliciesTable.updatePolicy(), id = " + p.getPolicyId().toString());

        HashMap h = p.getProperties();
        if (!h.isEmpty()) {
            Iterator i = h.keySet().iterator();
            boolean gotOne = false;

            StringBuffer sql = new StringBuffer()
                    .append("UPDATE ")
                    .append(toSql());

            while (i.hasNext()) {
                // gotOne is passed to appendSetOrComma and replaced by its result before each
                // assignment is written.
                gotOne = appendSetOrComma(gotOne, sql);
                String key = (String) i.next();
                Object value = h.get(key);
                // A null property value is written as unquoted NULL, which clears that column,
                // rather than as a quoted string.
                if (value == null)
                    sql.append(fieldColumns.get(key)).append(" = ").append("NULL");
                else
                    sql.append(fieldColumns.get(key)).append(" = ").append(quoteString(value.toString()));
            }

            sql.append(" WHERE ")
                    .append(getIdColumn()).append(" = ")
                    .append(quoteString(p.getPolicyId().toString()));

            try {
                if (log!=null) log.log("PoliciesTable.updatePolicy(), sql = " + sql.toString());
                runUpdate(sql.toString());
                // The map is cleared only after runUpdate returns. A failed update throws before
                // this line and leaves the entries in place.
                h.clear();
            }
            catch (SQLException e) {
                throw new CertStoreException("SQL error - Policy not updated", e);
            }
        }
        if (log!=null) log.log("leaving PoliciesTable.updatePolicy()");
    }

    /**
     * The column names below are also used as the values in fieldColumns, so those keys and the
     * SQL share one source.
     */
    protected String getIdColumn() {
        return idColumn;
    }

    protected String getPreferredSigningIdColumn() {
        return preferredSigningIdColumn;
    }

    protected String getPreferredEncryptionIdColumn() {
        return preferredEncryptionIdColumn;
    }

    protected String getRevocationCheckingPolicyColumn() {
        return revocationCheckingPolicyColumn;
    }

    public String toSql() {
        return tableName;
    }

}
