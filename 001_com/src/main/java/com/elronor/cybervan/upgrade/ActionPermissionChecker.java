/*
 * Decides whether each upgrade action may run for a given License. Every check requires three
 * things together: one bit of the caller's flags, the license's enabled test for that protocol,
 * and a grouped permission test. Import checks share bit 2, export bit 1, scan bit 8 and verify
 * bit 16. Database, audit, FTPS, repair, report and notify use bits 4, 32, 64, 128, 256 and 512.
 */
package com.elronor.cybervan.upgrade;

import com.elronor.cybervan.helper.License;

class ActionPermissionChecker {
   private License owner;
   /**
    * Bit mask of requested actions. For example, flags 3 sets bits 1 and 2, so export and import
    * checks can pass while scan and verify checks return false.
    */
   private int flags;

   ActionPermissionChecker(License owner, int flags) {
      this.owner = owner;
      this.flags = flags;
   }

   boolean canImportSmtp() {
      // Import and scan checks use the grouped Allowed tests, while export and verify checks use
      // the grouped Enabled tests.
      return (this.flags & 2) != 0 && this.owner.isSmtpEnabled() && this.owner.isSmtpOrLdapOrPkiAllowed();
   }

   boolean canExportSmtp() {
      return (this.flags & 1) != 0 && this.owner.isSmtpEnabled() && this.owner.isSmtpOrLdapOrPkiEnabled();
   }

   boolean canScanWebService() {
      return (this.flags & 8) != 0 && this.owner.isWebServiceEnabled() && this.owner.isPkiOrLdapOrWebServiceAllowed();
   }

   boolean canVerifyWebService() {
      return (this.flags & 16) != 0 && this.owner.isWebServiceEnabled() && this.owner.isPkiOrLdapOrWebServiceEnabled();
   }

   boolean canImportPki() {
      return (this.flags & 2) != 0 && this.owner.isPkiEnabled() && this.owner.isSmtpOrLdapOrPkiAllowed();
   }

   boolean canExportPki() {
      return (this.flags & 1) != 0 && this.owner.isPkiEnabled() && this.owner.isSmtpOrLdapOrPkiEnabled();
   }

   boolean canScanPki() {
      return (this.flags & 8) != 0 && this.owner.isPkiEnabled() && this.owner.isPkiOrLdapOrWebServiceAllowed();
   }

   boolean canVerifyPki() {
      return (this.flags & 16) != 0 && this.owner.isPkiEnabled() && this.owner.isPkiOrLdapOrWebServiceEnabled();
   }

   boolean canImportLdap() {
      return (this.flags & 2) != 0 && this.owner.isLdapEnabled() && this.owner.isSmtpOrLdapOrPkiAllowed();
   }

   boolean canExportLdap() {
      return (this.flags & 1) != 0 && this.owner.isLdapEnabled() && this.owner.isSmtpOrLdapOrPkiEnabled();
   }

   boolean canScanLdap() {
      return (this.flags & 8) != 0 && this.owner.isLdapEnabled() && this.owner.isPkiOrLdapOrWebServiceAllowed();
   }

   boolean canVerifyLdap() {
      return (this.flags & 16) != 0 && this.owner.isLdapEnabled() && this.owner.isPkiOrLdapOrWebServiceEnabled();
   }

   boolean canSyncFtps() {
      return (this.flags & 64) != 0 && this.owner.isFtpsEnabled() && this.owner.isFtpsAllowed();
   }

   boolean canQueryDb() {
      return (this.flags & 4) != 0 && this.owner.isDbEnabled() && this.owner.isDbAllowed();
   }

   boolean canNotifySftp() {
      // Notify and audit differ only in the flag bit; both call the same two SFTP license tests.
      return (this.flags & 512) != 0 && this.owner.isSftpEnabled() && this.owner.isSftpAllowed();
   }

   boolean canAuditSftp() {
      return (this.flags & 32) != 0 && this.owner.isSftpEnabled() && this.owner.isSftpAllowed();
   }

   boolean canRepairHttp() {
      return (this.flags & 128) != 0 && this.owner.isHttpEnabled() && this.owner.isHttpAllowed();
   }

   boolean canReportHttp() {
      // Unlike canRepairHttp, the second license test here is isHttpAccessAllowed.
      return (this.flags & 256) != 0 && this.owner.isHttpEnabled() && this.owner.isHttpAccessAllowed();
   }
}
