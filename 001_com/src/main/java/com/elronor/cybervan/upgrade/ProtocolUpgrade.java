/*
 * Recomputes protocol bitmasks for every partner row of table 6400 and then every company row of
 * table 11520, both started from run(). For each partner the stored value of field 6473 is read
 * once and fed to two checkers: ActionPermissionChecker yields the configured mask written to
 * field 6474, and ActiveProtocols, which also receives the partner record, yields the active mask
 * that replaces field 6473. Companies get a mask from UpgradeChecks, written to field 11613. Every
 * checker is built with the License singleton, and each row's changes go into a fresh row from
 * table.newRow() that is passed with the current row to updateRows.
 */
package com.elronor.cybervan.upgrade;

import com.elronor.cybervan.db.DBConnect;
import com.elronor.cybervan.db.DataListener;
import com.elronor.cybervan.db.DbRecord;
import com.elronor.cybervan.db.DbTable;
import com.elronor.cybervan.document.DocumentPartner;
import com.elronor.cybervan.helper.License;

class ProtocolUpgrade implements DataListener {

   private static final int TRANSPORT_FIELD_ID = 6473;
   private DBConnect connection;


   ProtocolUpgrade(DBConnect connection) {
      this.connection = connection;
   }

   void run() {
      this.updateActiveProtocols();
      this.updateCompanyProtocols();
   }

   private void updateActiveProtocols() {
      DbTable table = new DbTable(this.connection, 6400);
      table.selectAll();
      DbRecord partner = table.firstRow();

      while(partner != null) {
         DbRecord newPartner = table.newRow();
         // Read once from the unchanged record, so the configured mask is still computed from the
         // old value even though setActiveProtocols overwrites field 6473 in newPartner.
         int binFlags = partner.getInt(6473);
         this.setConfiguredProtocols(binFlags, partner, newPartner);
         this.setActiveProtocols(binFlags, partner, newPartner);
         table.updateRows(partner, newPartner);
         partner = table.nextRow();
      }
   }

   private void setConfiguredProtocols(int binFlags, DbRecord partner, DbRecord newPartner) {
      ActionPermissionChecker perms = new ActionPermissionChecker(License.getInstance(), binFlags);
      // Each of the eighteen checks contributes one DocumentPartner constant when true and 0
      // otherwise, so a partner with no permitted action gets 0. The same check-to-constant
      // pairing is repeated in setActiveProtocols and setCompanyProtocols, so changing one pairing
      // means changing all three.
      int protocols = 0 | (perms.canImportSmtp()? DocumentPartner.FLAG_BIT_16 : 0) | (perms.canExportSmtp()?DocumentPartner.FLAG_BIT_32:0) | (perms.canScanWebService()?DocumentPartner.FLAG_BIT_64:0) | (perms.canVerifyWebService()?DocumentPartner.FLAG_BIT_128:0) | (perms.canImportPki()?DocumentPartner.FLAG_BIT_1:0) | (perms.canExportPki()?DocumentPartner.FLAG_BIT_2:0) | (perms.canScanPki()?DocumentPartner.FLAG_BIT_4:0) | (perms.canVerifyPki()?DocumentPartner.FLAG_BIT_8:0) | (perms.canImportLdap()?DocumentPartner.FLAG_BIT_256:0) | (perms.canExportLdap()?DocumentPartner.FLAG_BIT_512:0) | (perms.canScanLdap()?DocumentPartner.ATTR_11:0) | (perms.canVerifyLdap()?DocumentPartner.ATTR_12:0) | (perms.canSyncFtps()?DocumentPartner.ATTR_13:0) | (perms.canQueryDb()?DocumentPartner.ATTR_14:0) | (perms.canNotifySftp()?DocumentPartner.ATTR_15:0) | (perms.canAuditSftp()?DocumentPartner.ATTR_16:0) | (perms.canRepairHttp()?DocumentPartner.ATTR_17:0) | (perms.canReportHttp()?DocumentPartner.ATTR_18:0);
      // Logs the old flags in binary beside the partner's field 6400 value; for example, binFlags
      // 5 prints as 101.
      System.out.println((new StringBuffer()).append("4.1 configured transports: ").append(partner.getValue(6400)).append(" ").append(Integer.toBinaryString(binFlags)).toString());
      System.out.println((new StringBuffer()).append("Setting partner configured protocols to: ").append(partner.getValue(6400)).append(" ").append(Integer.toBinaryString(protocols)).toString());
      // Only field 6474 is set here; field 6473 on newPartner is left for setActiveProtocols.
      newPartner.setValue(6474, protocols);
   }

   private void setActiveProtocols(int binFlags, DbRecord partner, DbRecord newPartner) {
      // Unlike the configured check, this one is given the whole partner record as well as the old
      // flags.
      ActiveProtocols active = new ActiveProtocols(License.getInstance(), binFlags, partner);
      int protocols = 0 | (active.canImportSmtp()?DocumentPartner.FLAG_BIT_16:0) | (active.canExportSmtp()?DocumentPartner.FLAG_BIT_32:0) | (active.canScanWebService()?DocumentPartner.FLAG_BIT_64:0) | (active.canVerifyWebService()?DocumentPartner.FLAG_BIT_128:0) | (active.canImportPki()?DocumentPartner.FLAG_BIT_1:0) | (active.canExportPki()?DocumentPartner.FLAG_BIT_2:0) | (active.canScanPki()?DocumentPartner.FLAG_BIT_4:0) | (active.canVerifyPki()?DocumentPartner.FLAG_BIT_8:0) | (active.canImportLdap()?DocumentPartner.FLAG_BIT_256:0) | (active.canExportLdap()?DocumentPartner.FLAG_BIT_512:0) | (active.canScanLdap()?DocumentPartner.ATTR_11:0) | (active.canVerifyLdap()?DocumentPartner.ATTR_12:0) | (active.canSyncFtps()?DocumentPartner.ATTR_13:0) | (active.canQueryDb()?DocumentPartner.ATTR_14:0) | (active.canNotifySftp()?DocumentPartner.ATTR_15:0) | (active.canAuditSftp()?DocumentPartner.ATTR_16:0) | (active.canRepairHttp()?DocumentPartner.ATTR_17:0) | (active.canReportHttp()?DocumentPartner.ATTR_18:0);
      System.out.println((new StringBuffer()).append("Setting partner active protocols: ").append(partner.getValue(6400)).append(" ").append(Integer.toBinaryString(protocols)).toString());
      // Replaces the stored flags with the active mask; the old value has already been captured in
      // binFlags by updateActiveProtocols.
      newPartner.setValue(6473, protocols);
   }

   private void updateCompanyProtocols() {
      // Company masks come from UpgradeChecks using only the license and the company record, with
      // no flags argument.
      DbTable table = new DbTable(this.connection, 11520);
      table.selectAll();
      DbRecord company = table.firstRow();

      while(company != null) {
         DbRecord newCompany = table.newRow();
         this.setCompanyProtocols(company, newCompany);
         table.updateRows(company, newCompany);
         company = table.nextRow();
      }
   }

   private void setCompanyProtocols(DbRecord company, DbRecord newCompany) {
      UpgradeChecks checks = new UpgradeChecks(License.getInstance(), company);
      int protocols = 0 | (checks.canImportSmtp()?DocumentPartner.FLAG_BIT_16:0) | (checks.canExportSmtp()?DocumentPartner.FLAG_BIT_32:0) | (checks.canScanWebService()?DocumentPartner.FLAG_BIT_64:0) | (checks.canVerifyWebService()?DocumentPartner.FLAG_BIT_128:0) | (checks.canImportPki()?DocumentPartner.FLAG_BIT_1:0) | (checks.canExportPki()?DocumentPartner.FLAG_BIT_2:0) | (checks.canScanPki()?DocumentPartner.FLAG_BIT_4:0) | (checks.canVerifyPki()?DocumentPartner.FLAG_BIT_8:0) | (checks.canImportLdap()?DocumentPartner.FLAG_BIT_256:0) | (checks.canExportLdap()?DocumentPartner.FLAG_BIT_512:0) | (checks.canScanLdap()?DocumentPartner.ATTR_11:0) | (checks.canVerifyLdap()?DocumentPartner.ATTR_12:0) | (checks.canSyncFtps()?DocumentPartner.ATTR_13:0) | (checks.canQueryDb()?DocumentPartner.ATTR_14:0) | (checks.canNotifySftp()?DocumentPartner.ATTR_15:0) | (checks.canAuditSftp()?DocumentPartner.ATTR_16:0) | (checks.canRepairHttp()?DocumentPartner.ATTR_17:0) | (checks.canReportHttp()?DocumentPartner.ATTR_18:0);
      System.out.println((new StringBuffer()).append("Setting company configured protocols: ").append(company.getValue(11520)).append(" ").append(Integer.toBinaryString(protocols)).toString());
      // The company mask goes to field 11613, logged with the company's field 11520 value.
      newCompany.setValue(11613, protocols);
   }
}
