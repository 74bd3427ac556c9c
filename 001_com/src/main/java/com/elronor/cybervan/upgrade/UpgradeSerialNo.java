/*
 * Replaces the serial number stored in the database and re-encrypts the data keyed to it. upgrade
 * checks the new number, takes Toolbox's connection or opens a new DBConnect, and initialises
 * security. It then reads the old number, has KeyReencryptor convert from old to new, and writes
 * the new number. The connection is always committed, but it is disconnected only when Toolbox has
 * no admin frame.
 */
package com.elronor.cybervan.upgrade;

import com.elronor.cybervan.db.DbRecord;
import com.elronor.cybervan.db.DbTable;
import com.elronor.cybervan.db.DBConnect;
import com.elronor.cybervan.helper.Toolbox;

public class UpgradeSerialNo {
   String oldSerialNo;
   String newSerialNo;
   DBConnect dbConnect;

   public UpgradeSerialNo(String newSerialNo) {
      this.newSerialNo = newSerialNo;
   }

   public void upgrade() throws Exception, UpgradeFailure {
      try {
         // A null or empty number fails before any database work begins.
         if(this.newSerialNo == null || this.newSerialNo.length() == 0) {
            throw new UpgradeFailure("No new serial number specified.");
         }

         this.dbConnect = Toolbox.getDbConnection();
         if(this.dbConnect == null) {
            this.dbConnect = new DBConnect(1, true);
         }

         Toolbox.initSecurity();
         // The old number has to be read first, because both the re-encryption and the row update
         // use it.
         this.oldSerialNo = this.getOldSerialNumber();
         KeyReencryptor rotator = new KeyReencryptor(this.dbConnect, this.oldSerialNo, this.newSerialNo);
         rotator.reencryptAll();
         this.setNewSerialNumber();
      } finally {
         // This block runs even after a failure, so any work already done is committed; with an
         // admin frame present, the connection is left open.
         if(Toolbox.getAdminFrame() == null) {
            if(this.dbConnect != null) {
               this.dbConnect.DBCommit();
               this.dbConnect.Disconnect();
            }
         } else if(this.dbConnect != null) {
            this.dbConnect.DBCommit();
         }

      }

   }

   private String getOldSerialNumber() {
      DbTable idTable = new DbTable(this.dbConnect, 6144);
      idTable.selectAll();
      // Takes the first row of the table and returns its serial-number field.
      DbRecord oldIdR = idTable.firstRow();
      return oldIdR.getValue(6145);
   }

   private void setNewSerialNumber() throws UpgradeFailure {
      DbTable idTable = new DbTable(this.dbConnect, 6144);
      idTable.selectAll();
      DbRecord oldIdR = idTable.newRow();
      DbRecord newIdR = idTable.newRow();
      oldIdR.setValue(6145, this.oldSerialNo);
      newIdR.setValue(6145, this.newSerialNo);
      // updateRows receives one row holding the old number and one holding the new; a false result
      // becomes UpgradeFailure.
      if(!idTable.updateRows(oldIdR, newIdR)) {
         throw new UpgradeFailure("Record update failed: 6144");
      }
   }

   public static void main(String[] args) {
      try {
         // The new number comes from the first argument; with no arguments, args[0] throws
         // ArrayIndexOutOfBoundsException, which the catch below reports like any other failure.
         System.out.println("Convert to the new serial number: " + args[0]);
         UpgradeSerialNo upgrader = new UpgradeSerialNo(args[0]);
         upgrader.upgrade();
         System.out.println("New serial number installed.");
      } catch (Exception e) {
         System.out.println("Unable to convert to the new serial number: " + e);
         e.printStackTrace();
      }

   }
}
