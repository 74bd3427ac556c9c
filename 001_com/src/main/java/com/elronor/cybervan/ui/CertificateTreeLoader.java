/*
 * Rebuilds the owner's certificate tree. compute resets the owner's three node-to-id maps and
 * reads all rows of table 6400 into owner.dbHandler. done reads that handler, so it depends on
 * compute having run first. done then builds a root with a community branch, filled from
 * DbHelper's names, and a partner branch, filled from the handler's rows. Each certificate row of
 * table 2560 is hung under the community or partner node whose id matches. The maps let the owner
 * turn a tree node back into an id.
 */
package com.elronor.cybervan.ui;

import com.elronor.cybervan.db.DbRecord;
import com.elronor.cybervan.db.DbTable;
import com.elronor.cybervan.db.WhereClauseBuilder;
import com.elronor.cybervan.document.TradingSettings;
import com.elronor.cybervan.helper.DateUtil;
import com.elronor.cybervan.helper.DbHelper;
import com.elronor.cybervan.helper.SecurityHelper;
import com.elronor.cybervan.helper.Toolbox;
import com.elronor.crossworks.x509.CrossworksCertificate;
import com.elronor.ui.ModalBackgroundTask;

import java.awt.Component;
import java.text.MessageFormat;
import java.util.Calendar;
import java.util.Hashtable;
import java.util.Vector;

class CertificateTreeLoader extends ModalBackgroundTask{
    private final CertificatePaneLegacy owner;

    CertificateTreeLoader(CertificatePaneLegacy owner, Component target) {
        super(target);
        this.owner = owner;
    }

    /**
     * New maps replace those of any earlier load, so the owner only ever resolves nodes added by
     * the load that follows.
     */
    public Object compute(){
        owner.certIds     = new Hashtable();
        owner.profileIds  = new Hashtable();
        owner.partnerIds  = new Hashtable();
        owner.dbHandler = new DbTable(Toolbox.getDbConnection(), 6400);
        owner.dbHandler.setOrderBy(2);
        owner.dbHandler.setSortOrder(1);
        owner.dbHandler.selectAll();
        return null;
    }
    public void done() {
        int count = 0;

        Object root = owner.certTree.setRootNode(AdminMenuPanel.resources.getString("CERTIFICATES"));
        owner.certTree.setNodeVisible(root, true);

        // Communities
        Object communityRoot = owner.certTree.addChildNode(root, AdminMenuPanel.resources.getString("COMPANY_PROFILES"));
        owner.certTree.setNodeVisible(communityRoot, true);

        // Partners
        Object partnerRoot = owner.certTree.addChildNode(root, AdminMenuPanel.resources.getString("PARTNER_PROFILES"));
        owner.certTree.setNodeVisible(partnerRoot, true);

        // Check to see if too many rows to display
        TradingSettings profileDefaults = new TradingSettings();
        if(owner.dbHandler.getRowCount() > profileDefaults.getDefaultPageSize())
            count = 0;
        else count = 1;

        // Keep track of partners
        Hashtable commIds = new Hashtable();
        Hashtable partIds = new Hashtable();
        Vector partners = new Vector();
        Hashtable profileNames = new Hashtable();

        // Fills partners with ids in the order they are listed, and profileNames with each id's
        // name; a community node is added per id in that order.
        DbHelper.loadNamesInto(partners, profileNames);
        for (int i = 0; i < partners.size(); i++) {
            String commId = (String)partners.elementAt(i);
            String commName = (String)profileNames.get(commId);
            Object community = owner.certTree.addChildNode(communityRoot, Toolbox.getProfileNameForDisplay(commName, commId));
            owner.certTree.setNodeVisible(community, true);
            commIds.put(commId, community);
            owner.profileIds.put(community, commId);
        }

        // If two rows share a partner id, both get nodes but partIds keeps the later one, so that
        // id's certificates go under the last node.
        for (DbRecord rec = owner.dbHandler.firstRow(); rec != null; rec = owner.dbHandler.nextRow()) {
            String partId = rec.getValue(6400);
            String partName = rec.getValue(6401);
            Object node = owner.certTree.addChildNode(partnerRoot, Toolbox.getProfileNameForDisplay(partName, partId));
            owner.certTree.setNodeVisible(node, true);
            partIds.put(partId, node);
            owner.partnerIds.put(node, partId);
        }

        // Certificates
        DbTable table = new DbTable(Toolbox.getDbConnection(), 2560);

        WhereClauseBuilder f = new WhereClauseBuilder(table);
        // Only certificate rows whose field 2565 is not 0 are read.
        f.whereNotEquals(2565, 0);
        table.setFilter(f);

        table.selectAll();

        DbRecord rec = table.firstRow();
        // The array is reused for every row; each of its three slots is set again on every pass,
        // so nothing carries over from the previous certificate.
        Object[] messageArguments = new Object[3];
        while (rec != null) {
            // A value that does not parse leaves status at 0 and shows unknownStatus; a parsed
            // value is narrowed to a byte, so "258" becomes 2 and shows activeStatus.
            String stat = rec.getValue(2565);
            byte status = 0x00;
            try {
                Integer integer = new Integer(stat);
                status = integer.byteValue();
            } catch (Exception e) {}
            switch (status) {
            case 1:
                messageArguments[0] = CertificatePane.validStatus;
                break;
            case 2:
                messageArguments[0] = CertificatePane.activeStatus;
                break;
            case 3:
                messageArguments[0] = CertificatePane.pendingStatus;
                break;
            default:
                messageArguments[0] = CertificatePane.unknownStatus;
                break;
            }

            Long time = new Long(rec.getLong(2569));
            Calendar cal = DateUtil.toCalendar(time);
            time = new Long(rec.getLong(2568));
            Calendar curr = DateUtil.toCalendar(time);
            // Field 2568 decides expiry: when its time is earlier than now, the EXPIRED text is
            // appended to the status label, while field 2569 gives the date shown as the second
            // argument.
            if (curr.getTime().getTime() < System.currentTimeMillis())
                messageArguments[0] = (String) messageArguments[0] + AdminMenuPanel.resources.getString("EXPIRED");
            messageArguments[1] = DateUtil.formatDate(cal);

            // If field 2564 does not parse, the exception skips the lookup and keyUse stays 0,
            // giving unknownLabel; an exception after keyUse is set, for example in updateRows,
            // keeps the value already derived.
            int keyUse = 0;
            try {
                keyUse = new Integer(rec.getValue(2564)).byteValue();
                // Key usage not stored yet: derive it from the certificate and save it
                if (keyUse == 0) {
                    CrossworksCertificate cert = SecurityHelper.getCertificateByIssuerSerial(rec.getValue(2566), rec.getValue(2567));
                    if (cert != null)
                        keyUse = SecurityHelper.getKeyUsageType(cert);
                    // A certificate that is not found or yields 0 is stored as 4, which the switch
                    // shows as unknownLabel; since 4 is not 0, the lookup is not repeated on the
                    // next load.
                    if (keyUse == 0)
                        keyUse = 4;
                    // oldRec carries only field 2564; updateRows is given the row as read and this
                    // new value, and commit is called once per row updated.
                    DbRecord oldRec = table.newRow();
                    oldRec.setValue(2564, Integer.toString(keyUse));
                    table.updateRows(rec, oldRec);
                    table.commit();
                }
            } catch (Exception e) {}
            switch (keyUse) {
            case 1:
                messageArguments[2] = CertificatePane.signatureCertLabel;
                break;
            case 2:
                messageArguments[2] = CertificatePane.encryptionCertLabel;
                break;
            case 3:
                messageArguments[2] = CertificatePane.bothCertLabel;
                break;
            default:
                messageArguments[2] = CertificatePane.unknownLabel;
            }

            Object node = null;
            // Field 2563 equal to 1 looks up a community node, any other value a partner node,
            // both by field 2561; a certificate with no matching node is left out of the tree and
            // of certIds.
            if (rec.getInt(2563) == 1) {
                node = commIds.get(rec.getValue(2561));
            } else {
                node = partIds.get(rec.getValue(2561));
            }
            if (node != null) {
                Object cNode = owner.certTree.addChildNode(node, MessageFormat.format(AdminMenuPanel.resources.getString("PANE_CERT_TREE_DETAILS"), messageArguments));
                owner.certTree.setNodeVisible(cNode, true);
                owner.certIds.put(cNode, rec.getValue(2560));
            }
            rec = table.nextRow();
        }
        // Loading is marked finished and the owner's current selection is passed to selectNode
        // only after every node exists.
        owner.setLoading(false);
        owner.selectNode(owner.getSelectedNode());
    }
}
