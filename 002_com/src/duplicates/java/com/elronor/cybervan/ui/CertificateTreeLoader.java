/*
 * Builds the certificate tree of a CertificatePane in two steps. construct puts four empty lookup
 * maps and an executed partner-profile query on the pane. finished adds the root, a
 * company-profile branch and a partner-profile branch, then one node per community, per user
 * profile, per partner profile and per certificate row. The maps link tree nodes back to ids, so
 * construct has to run before finished. At the end the pane leaves its loading state and the admin
 * frame shows the record count.
 */
package com.elronor.cybervan.ui;

import com.elronor.crossworks.x509.CrossworksCertificate;
import com.elronor.cybervan.db.DbQuery;
import com.elronor.cybervan.db.Row;
import com.elronor.cybervan.db.WhereClause;
import com.elronor.cybervan.document.TradingSettings;
import com.elronor.cybervan.helper.CertUtil;
import com.elronor.cybervan.helper.DateUtil;
import com.elronor.cybervan.helper.DbQueries;
import com.elronor.cybervan.helper.Toolbox;
import com.elronor.ui.ComponentTask;

import java.awt.Component;
import java.text.MessageFormat;
import java.util.Calendar;
import java.util.Hashtable;
import java.util.Vector;

class CertificateTreeLoader extends ComponentTask {
   
    private final CertificatePane certsView;
    
    CertificateTreeLoader(CertificatePane certsView, Component context) {
        super(context);
        this.certsView = certsView;
    }

    /**
     * Replaces all four maps with empty ones so a reload starts fresh. The loader query for 6400,
     * sorted on column 2 in direction 1, is kept on the pane because finished walks its rows and
     * reads its record count.
     */
    @Override
    public Object construct() {
        CertificatePane.setCertificateMap(certsView, new Hashtable());
        CertificatePane.setProfileMap(certsView, new Hashtable());
        CertificatePane.setPartnerMap(certsView, new Hashtable());
        CertificatePane.setCAProfileMap(certsView, new Hashtable());
        CertificatePane.setLoader(certsView, new DbQuery(Toolbox.getDbConnection(), 6400));
        CertificatePane.getLoader(certsView).setSortColumn(2);
        CertificatePane.getLoader(certsView).setSortDirection(1);
        CertificatePane.getLoader(certsView).execute();
        return null;
    }

    @Override
    public void finished() {
        Object root = CertificatePane.getTree(certsView).addRoot(AbstractCertActionPane.resources.getString("CERTIFICATES"));
        CertificatePane.getTree(certsView).setExpanded(root, true);
        Object pro = CertificatePane.getTree(certsView).addNode(root, AbstractCertActionPane.resources.getString("COMPANY_PROFILES"));
        CertificatePane.getTree(certsView).setExpanded(pro, true);
        Object par = CertificatePane.getTree(certsView).addNode(root, AbstractCertActionPane.resources.getString("PARTNER_PROFILES"));
        CertificatePane.getTree(certsView).setExpanded(par, true);
        TradingSettings settings = new TradingSettings();
        // Partner profile nodes stay collapsed when there are more certificates than fit on one page
        boolean expandProfiles = true;
        // Example: with a default page size of 50 and 120 loaded partner profile rows, every
        // community node below is added collapsed; with 30 rows they are added expanded.
        if (CertificatePane.getLoader(certsView).getRecordCount() > settings.getDefaultPageSize()) {
            expandProfiles = false;
        }
        // Each community row (query 3072, sorted on column 3) becomes a child of the partner
        // branch. Its node is stored in the CA profile map under the community id so that partner
        // profiles can find their parent.
        DbQuery query = new DbQuery(Toolbox.getDbConnection(), 3072);
        query.setSortColumn(3);
        query.setSortDirection(1);
        query.execute();
        for (Row row = query.first(); row != null; row = query.next()) {
            String profName = row.getString(3073);
            String commId = row.getString(3072);
            // The root community shows the configured default community name instead of its stored
            // name.
            if (settings.isRootCommunity(commId)) {
                profName = settings.getDefaultCommunityName();
            }
            Object profNode = CertificatePane.getTree(certsView).addNode(par, profName);
            CertificatePane.getTree(certsView).setExpanded(profNode, expandProfiles);
            CertificatePane.getCAProfileMap(certsView).put(commId, profNode);
        }
        Hashtable userProfileNodes = new Hashtable();
        Hashtable userCertNodes = new Hashtable();
        Vector userProfileIds = new Vector();
        Hashtable userProfileNames = new Hashtable();
        // Fills the id vector and the id-to-name table; the vector's order sets the order of the
        // company profile nodes.
        DbQueries.loadNamesAndValues(userProfileIds, userProfileNames);
        for (int i = 0; i < userProfileIds.size(); i++) {
            String userProfileId = (String)userProfileIds.elementAt(i);
            String userProfileName = (String)userProfileNames.get(userProfileId);
            Object proNode = CertificatePane.getTree(certsView).addNode(pro, Toolbox.getProfileNameForDisplay(userProfileName, userProfileId));
            CertificatePane.getTree(certsView).setExpanded(proNode, true);
            // The local map goes from id to node, for attaching certificates below; the pane's
            // profile map goes the other way, from node to id.
            userProfileNodes.put(userProfileId, proNode);
            CertificatePane.getProfileMap(certsView).put(proNode, userProfileId);
        }
        // Walks the rows fetched in construct and hangs each partner profile under its owning
        // community's node (column 6447), so the community loop must run first.
        for (Row row = CertificatePane.getLoader(certsView).first(); row != null; row = CertificatePane.getLoader(certsView).next()) {
            String userCertId = row.getString(6400);
            String userCertName = row.getString(6401);
            String certOwnerId = row.getString(6447);
            Object ownerProNode = CertificatePane.getCAProfileMap(certsView).get(certOwnerId);
            Object userCertNode = CertificatePane.getTree(certsView).addNode(ownerProNode, Toolbox.getProfileNameForDisplay(userCertName, userCertId));
            CertificatePane.getTree(certsView).setExpanded(userCertNode, true);
            userCertNodes.put(userCertId, userCertNode);
            CertificatePane.getPartnerMap(certsView).put(userCertNode, userCertId);
        }
        // Certificates come from query 2560, filtered by a raw condition on the validity column
        // 2565 against "0".
        query = new DbQuery(Toolbox.getDbConnection(), 2560);
        WhereClause whereClause = new WhereClause();
        whereClause.addRawCondition(DbQuery.getColumnName(Toolbox.getDbConnection(), 2565), 201, "0");
        query.setWhere(whereClause);
        query.execute();
        Row certRow = query.first();
        while (certRow != null) {
            String validity = certRow.getString(2565);
            byte validityCode = 0;
            try {
                // A missing or non-numeric validity leaves the code at 0 and so gives the unknown
                // label; for example "3" picks the expired label.
                validityCode = new Integer(validity).byteValue();
            } catch (Exception ex) {
            }
            Object typeStr;
            switch (validityCode) {
                case 1:
                    typeStr = CertificatePane.getValidLabel();
                    break;
                case 2:
                    typeStr = CertificatePane.getActiveLabel();
                    break;
                case 3:
                    typeStr = CertificatePane.getExpiredLabel();
                    break;
                default:
                    typeStr = CertificatePane.getUnknownLabel();
                    break;
            }
            Calendar effDate = DateUtil.toCalendar(new Long(certRow.getLong(2569)));
            Calendar expDate = DateUtil.toCalendar(new Long(certRow.getLong(2568)));
            // Apart from the stored code, an expiry already in the past appends the EXPIRED text,
            // so code 1 with a past expiry reads as the valid label followed by that text.
            if (expDate.getTime().getTime() < System.currentTimeMillis()) {
                typeStr = (String) typeStr + AbstractCertActionPane.resources.getString("EXPIRED");
            }
            // This holds the formatted effective date (column 2569), not the expiry date.
            Object expDateStr = DateUtil.formatDate(effDate);
            int keyUsage = 0;
            try {
                keyUsage = new Integer(certRow.getString(2564)).byteValue();
                if (keyUsage == 0) {
                    // Key usage not stored yet: derive it from the certificate and save it
                    CrossworksCertificate cert = CertUtil.decodeCertificate(certRow.getString(2566), certRow.getString(2567));
                    if (cert != null) {
                        keyUsage = CertUtil.getKeyUsage(cert);
                    }
                    // 4 matches no case below, so such a certificate shows the unknown status
                    // label. It is still stored as non-zero and is not decoded again.
                    if (keyUsage == 0) {
                        keyUsage = 4;
                    }
                    // The update goes through the query being iterated, with the current row as
                    // its target. Any exception, such as a non-numeric column, leaves keyUsage as
                    // it was and skips the write.
                    Row updateRow = query.createRow();
                    updateRow.setString(2564, Integer.toString(keyUsage));
                    query.updateRow(certRow, updateRow);
                    query.commit();
                }
            } catch (Exception ex) {
            }
            Object usageStr;
            switch (keyUsage) {
                case 1:
                    usageStr = CertificatePane.getBothLabel();
                    break;
                case 2:
                    usageStr = CertificatePane.getEncryptionLabel();
                    break;
                case 3:
                    usageStr = CertificatePane.getSignatureLabel();
                    break;
                default:
                    usageStr = CertificatePane.getUnknownStatusLabel();
                    break;
            }
            Object[] messageArgs = { typeStr, expDateStr, usageStr };
            Object parentNode = null;
            // A value of "1" in column 2563 attaches the certificate to a company profile node,
            // and any other value to a partner profile node, both looked up by column 2561. Rows
            // whose owner has no node are left out.
            if (certRow.getString(2563).equals("1")) {
                parentNode = userProfileNodes.get(certRow.getString(2561));
            } else {
                parentNode = userCertNodes.get(certRow.getString(2561));
            }
            if (parentNode != null) {
                Object certNode = CertificatePane.getTree(certsView).addNode(parentNode, MessageFormat.format(AbstractCertActionPane.resources.getString("PANE_CERT_TREE_DETAILS"), messageArgs));
                CertificatePane.getTree(certsView).setExpanded(certNode, true);
                // The certificate map links the new node to the certificate id in column 2560.
                CertificatePane.getCertificateMap(certsView).put(certNode, certRow.getString(2560));
            }
            certRow = query.next();
        }
        certsView.setLoading(false);
        CertificatePane.getAdmin(certsView).setStatusRecordCount(certsView, certsView.formatRecordCount());
    }
}
