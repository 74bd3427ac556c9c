/*
 * Stores and retrieves personal security environments as rows of one table, building parameterised
 * SQL for insert, delete, select and update. Each operation appends placeholders to a query while
 * adding the matching string values to a parallel list. It then passes both to runPreparedUpdate,
 * or to its own query loop, and bindParameters binds them by position, so placeholders and values
 * must be added in the same order. Deleting a PSE first removes its trusted and personal
 * certificates through CertDatabaseFacade and only then deletes its row. Callers share one
 * instance obtained from getInstance.
 */
package com.elronor.crossworks.certmgmt;


import java.security.cert.CertStoreException;
import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;

public class PSEsTable extends CertDbHelper
{
    /**
     * Shared instance, created on the first call to getInstance and returned on every later call.
     */
    protected static PSEsTable instance;

    /**
     * Maps property keys from a PSE's getProperties to column names for updatePSE; the constructor
     * registers only the friendly name key.
     */
    private HashMap columnMap = new HashMap();

    /**
     * Table and column names used in every SQL statement built here, read through toSql and the
     * column getters.
     */
    private static String tableName = "PSEs";
    private static String idColumn = "id";
    private static String friendlyNameColumn = "friendlyName";
    private static String policyIdColumn = "policyId";

    /**
     * Private, so instances come only from getInstance.
     */
    private PSEsTable()
    {
        columnMap.put("friendlyName", getFriendlyNameColumn());
    }

    public static PSEsTable getInstance()
    {
        if (instance == null)
        {
            instance = new PSEsTable();
        }
        return instance;
    }

    /**
     * Always inserts the id, and adds the friendly name and policy id columns only when their
     * values are non-empty, so omitted columns get no value from this statement. For example, a
     * PSE with an id and friendly name but no key store config gives "INSERT INTO PSEs (id,
     * friendlyName) VALUES (?, ?)" with two parameters.
     */
    protected void createPSE(PersonalSecurityEnvironment pse) throws CertStoreException
    {
        if (log != null)
        {
            log.log("entering PSEsTable.createPSE(), id = " +
                    pse.getPseId().toString());
        }

        StringBuffer columnList = new StringBuffer();
        StringBuffer valueList = new StringBuffer();
        List params = new ArrayList();

        columnList.append(getIdColumn());
        valueList.append("?");
        params.add(pse.getPseId().toString());

        String friendlyName = pse.getFriendlyName();
        if (!isNullOrEmpty(friendlyName))
        {
            columnList.append(", ").append(getFriendlyNameColumn());
            valueList.append(", ?");
            params.add(friendlyName);
        }

        // The key store config is stored in the policy id column through its string form;
        // retrievePSEs reads that column back as a PolicyId.
        SecurityId keyStoreConfig = pse.getKeyStoreConfig();
        if (keyStoreConfig != null)
        {
            String policyIdString = keyStoreConfig.toString();
            if (!isNullOrEmpty(policyIdString))
            {
                columnList.append(", ").append(getPolicyIdColumn());
                valueList.append(", ?");
                params.add(policyIdString);
            }
        }

        StringBuffer mainQuery = new StringBuffer().append("INSERT INTO ").
                append(toSql()).
                append(" (").
                append(columnList.toString()).
                append(")").
                append(" VALUES ").
                append("(").
                append(valueList.toString()).
                append(")");

        try
        {
            if (log != null)
            {
                log.log("PSEsTable.createPSE(), sql = " + mainQuery.toString());
            }

            // An SQLException here is rethrown as a CertStoreException, so callers see only the
            // certificate store exception type.
            runPreparedUpdate(mainQuery.toString(), params);
        }
        catch (SQLException ex)
        {
            throw new CertStoreException("SQL error - PSE not created", ex);
        }

        if (log != null)
        {
            log.log("leaving PSEsTable.createPSE()");
        }
    }

    protected void deletePSE(PseId id) throws CertStoreException
    {
        if (log != null)
        {
            log.log("entering PSEsTable.deletePSE(), id = " + id.toString());
        }

        // Related certificates are removed first, so if either helper throws, the method stops
        // before the PSE row is deleted.
        deleteRelatedTrustedCerts(id);
        deleteRelatedPersonalCerts(id);

        StringBuffer mainQuery = new StringBuffer().append("DELETE FROM ")
                .append(toSql());
        mainQuery.append(" WHERE ").append(getIdColumn()).
                append(" = ?");
        List params = new ArrayList();
        params.add(id.toString());
        try
        {
            if (log != null)
            {
                log.log("PSEsTable.deletePSE(), sql = " + mainQuery.toString());
            }

            runPreparedUpdate(mainQuery.toString(), params);
        }
        catch (SQLException ex)
        {
            throw new CertStoreException("SQL error - PSE not deleted", ex);
        }

        if (log != null)
        {
            log.log("leaving PSEsTable.deletePSE()");
        }
    }

    /**
     * Each selector criterion that is set adds one condition, and conditions are joined through
     * appendWhereOrAnd. A selector with no criteria builds "SELECT * FROM PSEs" with no
     * parameters, which returns every row.
     */
    protected Collection retrievePSEs(PseSelector selector)
            throws CertStoreException
    {
        if (log != null)
        {
            log.log("entering PSEsTable.retrievePSEs()");
        }

        // Passed into appendWhereOrAnd and replaced by its result each time, so each call knows
        // whether an earlier condition was already written.
        boolean m_noAnds = false;
        StringBuffer mainQuery = new StringBuffer().append("SELECT * FROM ").
                append(toSql());
        List params = new ArrayList();

        SecurityId id = selector.getPseId();
        // An id counts as a criterion only when its string form is non-empty, not merely when it
        // is non-null.
        if ((id != null) && !isNullOrEmpty(id.toString()))
        {
            m_noAnds = appendWhereOrAnd(m_noAnds, mainQuery);
            mainQuery.append(getIdColumn()).
                    append(" = ?");
            params.add(selector.getPseId().toString());
        }

        String friendlyName = selector.getFriendlyName();
        if (!isNullOrEmpty(friendlyName))
        {
            m_noAnds = appendWhereOrAnd(m_noAnds, mainQuery);
            mainQuery.append(getFriendlyNameColumn()).
                    append(" = ?");
            params.add(friendlyName);
        }

        CertificateId personalCertId = selector.getPersonalCertId();
        if (personalCertId != null)
        {
            m_noAnds = appendWhereOrAnd(m_noAnds, mainQuery);
            // The subquery contributes one placeholder, so exactly one parameter is added after
            // it.
            mainQuery.append(getIdColumn()).
                    append(" IN ").
                    append(buildSubquery(PersonalCertsTable.getInstance(),
                            personalCertId));
            params.add(personalCertId.toString());
        }

        CertificateId trustedCertId = selector.getTrustedCertId();
        if (trustedCertId != null)
        {
            m_noAnds = appendWhereOrAnd(m_noAnds, mainQuery);
            mainQuery.append(getIdColumn()).
                    append(" IN ").
                    append(buildSubquery(TrustedCertsTable.getInstance(),
                            trustedCertId));
            params.add(trustedCertId.toString());
        }

        CertificateId anyCertId = selector.getAnyCertId();
        if (anyCertId != null)
        {
            // The union joins the personal and trusted subqueries, each with its own placeholder,
            // so the same certificate id is added twice. This matches any PSE that holds the
            // certificate as either personal or trusted.
            m_noAnds = appendWhereOrAnd(m_noAnds, mainQuery);
            mainQuery.append(getIdColumn()).
                    append(" IN ").
                    append("(").
                    append(buildSubquery(PersonalCertsTable.getInstance(),
                    anyCertId)).
                    append(" UNION ").
                    append(buildSubquery(TrustedCertsTable.getInstance(),
                    anyCertId)).
                    append(")");
            params.add(anyCertId.toString());
            params.add(anyCertId.toString());
        }

        Collection results = createCollection();
        try
        {
            // The nested try/finally blocks close the result set, statement and connection in
            // reverse order of opening, even when binding, execution or row mapping throws.
            Connection conn = openConnection();
            try
            {
                PreparedStatement s = conn.prepareStatement(mainQuery.toString());
                try
                {
                    if (log != null)
                    {
                        log.log("PSEsTable.retrievePSEs(), sql = " + mainQuery.toString());
                    }
                    bindParameters(s, params);
                    ResultSet r = s.executeQuery();
                    try
                    {
                        while (r.next())
                        {
                            String idString = r.getString(getIdColumn());
                            String policyIdString = r.getString(getPolicyIdColumn());
                            // Each row becomes a PSE built from its id and policy id columns; the
                            // friendly name is assigned afterwards and only when non-empty.
                            PersonalSecurityEnvironment pse =
                                    new PersonalSecurityEnvironment(new PseId(idString),
                                    new PolicyId(policyIdString));

                            String friendStr = r.getString(getFriendlyNameColumn());
                            if (!isNullOrEmpty(friendStr))
                            {
                                pse.assignFriendlyName(friendStr);
                            }
                            results.add(pse);
                        }
                    }
                    finally
                    {
                        r.close();
                    }
                }
                finally
                {
                    s.close();
                }
            }
            finally
            {
                conn.close();
            }
        }
        catch (SQLException ex)
        {
            throw new CertStoreException("SQL error - PSEs not retrieved", ex);
        }

        if (log != null)
        {
            log.log("leaving PSEsTable.retrievePSEs(), count = " + results.size());
        }

        return results;
    }

    /**
     * Writes only the entries in the PSE's properties map, one SET item per key, followed by the
     * id in the WHERE clause. An empty map sends no SQL. For example, properties holding only the
     * friendly name give an update of that column with two parameters: the new value, then the PSE
     * id.
     */
    protected void updatePSE(PersonalSecurityEnvironment pse)
            throws CertStoreException
    {
        if (log != null)
        {
            log.log("entering PSEsTable.updatePSE(), id = " +
                    pse.getPseId().toString());
        }

        HashMap properties = pse.getProperties();
        if (!properties.isEmpty())
        {
            String key;
            Iterator propIter = properties.keySet().iterator();
            // Passed into appendSetOrComma and replaced by its result, so the first assignment and
            // the later ones can be told apart.
            boolean m_needsComma = false;
            StringBuffer mainQuery = new StringBuffer().append("UPDATE ").
                    append(toSql());
            List params = new ArrayList();

            while (propIter.hasNext())
            {
                m_needsComma = appendSetOrComma(m_needsComma, mainQuery);
                key = (String) propIter.next();
                mainQuery.append(columnMap.get(key)).
                        append(" = ?");
                // Values are turned into strings because bindParameters binds every parameter with
                // setString.
                params.add(properties.get(key).toString());
            }
            mainQuery.append(" WHERE ").append(getIdColumn()).
                    append(" = ?");
            params.add(pse.getPseId().toString());
            try
            {
                if (log != null)
                {
                    log.log("PSEsTable.updatePSE(), sql = " + mainQuery.toString());
                }
                runPreparedUpdate(mainQuery.toString(), params);
                // Properties are cleared only after the update succeeds, so a failed update leaves
                // them in place and the same changes can be tried again.
                properties.clear();
            }
            catch (SQLException ex)
            {
                throw new CertStoreException("SQL error - PSE not updated", ex);
            }
        }
        if (log != null)
        {
            log.log("leaving PSEsTable.updatePSE()");
        }
    }

    protected String getIdColumn()
    {
        return idColumn;
    }

    protected String getFriendlyNameColumn()
    {
        return friendlyNameColumn;
    }

    protected String getPolicyIdColumn()
    {
        return policyIdColumn;
    }

    //
    // Utility methods
    //

    // Deletes any trusted certificates associated with the specified PSE
    protected void deleteRelatedTrustedCerts(PseId id) throws CertStoreException
    {
        if (log != null)
        {
            log.log("entering PSEsTable.deleteRelatedTrustedCerts(), id = " +
                    id.toString());
        }

        // Each trusted certificate found for this PSE is removed with its own facade call, paired
        // with this PSE's id. An exception from any call stops the loop and propagates through
        // deletePSE.
        CertDatabaseFacade includeDb = CertDatabaseFacade.getInstance();
        Collection trustedCerts = includeDb.findTrustedCertificates(id);
        Iterator trustedIter = trustedCerts.iterator();
        while (trustedIter.hasNext())
        {
            ManagedX509Certificate cert = (ManagedX509Certificate) trustedIter.
                    next();
            includeDb.removeTrustedCertificate(cert.getId(), id);
        }

        if (log != null)
        {
            log.log("leaving PSEsTable.deleteRelatedTrustedCerts()");
        }
    }

    // Deletes any personal certificates associated with the specified PSE
    protected void deleteRelatedPersonalCerts(PseId id) throws CertStoreException
    {
        if (log != null)
        {
            log.log("entering PSEsTable.deleteRelatedPersonalCerts(), id = " +
                    id.toString());
        }

        // Works like deleteRelatedTrustedCerts but uses the personal certificate lookup and the
        // certificate's getCertId value.
        CertDatabaseFacade includeDb = CertDatabaseFacade.getInstance();
        Collection personalCerts = includeDb.findPersonalCertificates(id);
        Iterator personalIter = personalCerts.iterator();
        while (personalIter.hasNext())
        {
            PersonalCertificate cert = (PersonalCertificate) personalIter.next();
            includeDb.removePersonalCertificate(cert.getCertId(), id);
        }

        if (log != null)
        {
            log.log("leaving PSEsTable.deleteRelatedPersonalCerts()");
        }
    }

    /**
     * Returns the table name used wherever this table appears in SQL; buildSubquery calls the same
     * method on the certificate tables.
     */
    public String toSql()
    {
        return tableName;
    }

    /**
     * Builds a parenthesised select of PSE ids from a certificate table, filtered by certificate
     * id, with one placeholder. For the trusted table it gives "(SELECT <pse id column> FROM
     * <table> WHERE <cert id column> = ?)", so each call needs one parameter from the caller.
     */
    protected String buildSubquery(AbstractCertTable table, CertificateId id)
    {
        StringBuffer subquery = new StringBuffer().append("(").
                append("SELECT ").
                append(table.getPseIdColumn()).
                append(" FROM ").
                append(table.toSql()).
                append(" WHERE ").
                append(table.getCertIdColumn()).
                append(" = ?").
                append(")");

        return subquery.toString();
    }

    /**
     * Opens a new connection for each statement, and closes the statement and then the connection
     * in finally blocks. The affected row count is not checked, so updating or deleting an id that
     * matches no row raises no error.
     */
    private void runPreparedUpdate(String sql, List params)
            throws SQLException, CertStoreException
    {
        Connection conn = openConnection();
        try
        {
            PreparedStatement ps = conn.prepareStatement(sql);
            try
            {
                bindParameters(ps, params);
                ps.executeUpdate();
            }
            finally
            {
                ps.close();
            }
        }
        finally
        {
            conn.close();
        }
    }

    /**
     * JDBC parameter indexes start at one, so list element i is bound to placeholder i + 1. Each
     * element is cast to String, so the list must hold only strings.
     */
    private static void bindParameters(PreparedStatement ps, List params)
            throws SQLException
    {
        for (int i = 0; i < params.size(); i++)
        {
            ps.setString(i + 1, (String) params.get(i));
        }
    }
}
