/*
 * Upgrades stored settings in five passes run by applyAll. It sets field 6202 to "14" on every row
 * of table 6144, adds transport bits to partner field 6473, writes a TradingSettings default into
 * table 6656, turns bare RPC host names in table 14336 into https URLs, and zeroes four fields on
 * every company row. The partner pass calls computeProtocolFlags for each row, which inspects the
 * partner record and three related tables keyed by the partner id; only rows where at least one
 * bit was found are updated. Each update is built in a fresh table.newRow() and passed with the
 * current row to updateRows.
 */
package com.elronor.cybervan.upgrade;

import com.elronor.cybervan.db.DBConnect;
import com.elronor.cybervan.db.DataListener;
import com.elronor.cybervan.db.DbRecord;
import com.elronor.cybervan.db.DbTable;
import com.elronor.cybervan.db.WhereClauseBuilder;
import com.elronor.cybervan.document.TradingSettings;

class TransportUpgrade implements DataListener {

   private static final int TRANSPORT_FIELD_ID = 6473;
   /**
    * These are powers of two for bits 0 through 9; computeProtocolFlags ORs the same values,
    * written as literals, into field 6473.
    */
   static final int FLAG_BIT0 = 1;
   static final int FLAG_BIT1 = 2;
   static final int FLAG_BIT2 = 4;
   static final int FLAG_BIT3 = 8;
   static final int FLAG_BIT4 = 16;
   static final int FLAG_BIT5 = 32;
   static final int FLAG_BIT6 = 64;
   static final int FLAG_BIT7 = 128;
   static final int FLAG_BIT8 = 256;
   static final int FLAG_BIT9 = 512;


   static void applyAll(DBConnect connection) {
      setVersion14(connection);
      updateTransportFlags(connection);
      setDocumentIds(connection);
      rewriteRpcUrls(connection);
      clearStatusFlags(connection);
   }

   private static void setVersion14(DBConnect db) {
      DbTable table = new DbTable(db, 6144);
      table.selectAll();
      DbRecord row = table.firstRow();

      while(row != null) {
         DbRecord newRow = table.newRow();
         newRow.setValue(6202, "14");
         table.updateRows(row, newRow);
         row = table.nextRow();
      }
   }

   private static void updateTransportFlags(DBConnect db) {
      DbTable table = new DbTable(db, 6400);
      table.selectAll();
      DbRecord row = table.firstRow();

      while(row != null) {
         DbRecord newRow = table.newRow();
         // Rows where no transport setting is found are skipped, so their flags stay as stored.
         if(computeProtocolFlags(db, row, newRow)) {
            table.updateRows(row, newRow);
         }

         row = table.nextRow();
      }
   }

   private static void setDocumentIds(DBConnect db) {
      TradingSettings defaults = new TradingSettings();
      DbTable table = new DbTable(db, 6656);
      table.selectAll();

      for(DbRecord row = table.firstRow(); row != null; row = table.nextRow()) {
         DbRecord newRow = table.newRow();
         // Each row gets the transport error falloff of one freshly built TradingSettings, which
         // serves every row.
         newRow.setValue(6681, defaults.getTransportErrorFalloff());
         table.updateRows(row, newRow);
      }
   }

   // Turns a bare host name plus port into a full https RPC router URL.
   private static void rewriteRpcUrls(DBConnect db) {
      DbTable table = new DbTable(db, 14336);
      table.selectAll();
      DbRecord row = table.firstRow();

      while(row != null) {
         String host = row.getValue(14337);
         int port = row.getInt(14338);
         // Rows with an empty host, or one already starting with "http" (which includes "https"),
         // are left alone, so running the pass again leaves rewritten rows unchanged.
         if(host != null && host.length() > 0 && !host.startsWith("http")) {
            if(port == 0) {
               port = 443;
            }

            String url = (new StringBuffer()).append("https://").append(host).append(":").append(port).append("/servlet/rpcrouter").toString();
            DbRecord newRow = table.newRow();
            newRow.setValue(14337, url);
            table.updateRows(row, newRow);
         }

         row = table.nextRow();
      }

   }

   // Sets a transport bit for every transport the partner has settings for; returns whether any bit was set.
   private static boolean computeProtocolFlags(DBConnect db, DbRecord partner, DbRecord newPartner) {
      boolean updated = false;
      String partnerId = partner.getValue(6400);
      // Flags start from the stored value, so bits are only added. For example, stored flags 1
      // with a non-empty field 6468 give 1 | 64 = 65 (binary 1000001), and updated becomes true
      // even when a bit was already set.
      int flags = partner.getInt(6473);
      if(partner.getValue(6468).length() > 0) {
         flags |= 64;
         updated = true;
      }

      // Bit 4 needs all five text fields 6416 to 6420 to be non-empty and a positive int in 6421.
      if(partner.getValue(6418).length() > 0 && partner.getInt(6421) > 0 && partner.getValue(6416).length() > 0 && partner.getValue(6417).length() > 0 && partner.getValue(6420).length() > 0 && partner.getValue(6419).length() > 0) {
         flags |= 4;
         updated = true;
      }

      DbTable table = new DbTable(db, 17920);
      WhereClauseBuilder filter = new WhereClauseBuilder(table);
      filter.whereEquals(17920, partnerId);
      table.setFilter(filter);
      table.selectAll();
      DbRecord record = table.firstRow();
      // Only the first row of table 17920 whose key equals the partner id is checked; a missing
      // row or an empty field 17921 leaves bit 128 clear. The 18176 and 18944 lookups below follow
      // the same pattern.
      if(record != null && record.getValue(17921).length() > 0) {
         flags |= 128;
         updated = true;
      }

      table = new DbTable(db, 18176);
      filter = new WhereClauseBuilder(table);
      filter.whereEquals(18176, partnerId);
      table.setFilter(filter);
      table.selectAll();
      record = table.firstRow();
      if(record != null && record.getValue(18177).length() > 0) {
         flags |= 256;
         updated = true;
      }

      // Bits 8 and 16 both require a non-empty field 6423 and differ in the second text field and
      // the int field they check.
      if(partner.getValue(6423).length() > 0 && partner.getValue(6424).length() > 0 && partner.getInt(6426) > 0) {
         flags |= 8;
         updated = true;
      }

      if(partner.getValue(6423).length() > 0 && partner.getValue(6425).length() > 0 && partner.getInt(6427) > 0) {
         flags |= 16;
         updated = true;
      }

      // Bits 1, 2 and 32 read fields 6462, 6458, 6460 and 6466, which
      // SmtpSettingsUpgrade.setSmtpServers writes, so their outcome depends on whether that pass
      // has already run.
      if(partner.getValue(6408).length() > 0 && partner.getValue(6462).length() > 0) {
         flags |= 1;
         updated = true;
      }

      if(partner.getValue(6408).length() > 0 && partner.getValue(6458).length() > 0 && partner.getInt(6460) > 0) {
         flags |= 2;
         updated = true;
      }

      table = new DbTable(db, 18944);
      filter = new WhereClauseBuilder(table);
      filter.whereEquals(18944, partnerId);
      table.setFilter(filter);
      table.selectAll();
      record = table.firstRow();
      // Bit 512 needs four non-empty fields in the first matching row of table 18944.
      if(record != null && record.getValue(18945).length() > 0 && record.getValue(18946).length() > 0 && record.getValue(18949).length() > 0 && record.getValue(18950).length() > 0) {
         flags |= 512;
         updated = true;
      }

      if(partner.getValue(6449).length() > 0 && partner.getInt(6466) > 0 && partner.getValue(6450).length() > 0 && partner.getValue(6451).length() > 0 && partner.getValue(6452).length() > 0) {
         flags |= 32;
         updated = true;
      }

      // newPartner is written only when a bit was set, which lets the caller skip the update when
      // this returns false.
      if(updated) {
         newPartner.setValue(6473, flags);
      }

      return updated;
   }

   private static void clearStatusFlags(DBConnect db) {
      // Fields 11609 to 11612 are zeroed on every company row with no condition.
      DbTable table = new DbTable(db, 11520);
      table.selectAll();
      DbRecord row = table.firstRow();

      while(row != null) {
         DbRecord newRow = table.newRow();
         newRow.setValue(11609, 0);
         newRow.setValue(11610, 0);
         newRow.setValue(11611, 0);
         newRow.setValue(11612, 0);
         table.updateRows(row, newRow);
         row = table.nextRow();
      }

   }
}
