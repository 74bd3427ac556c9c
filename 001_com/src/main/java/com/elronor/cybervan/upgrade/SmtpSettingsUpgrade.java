/*
 * Writes mail and timeout settings into existing rows of five tables through applyAll, which runs
 * the steps in a fixed sequence. Each of the five steps selects all rows of one table and, per
 * row, fills a fresh row from table.newRow() with fixed values or values copied from the current
 * row, then passes both to updateRows. Partner rows also get a sender address through
 * loadSenderAddress, which queries the company table again for each partner. upgradeNothing
 * accepts a connection and does nothing.
 */
package com.elronor.cybervan.upgrade;

import com.elronor.cybervan.db.DBConnect;
import com.elronor.cybervan.db.DataListener;
import com.elronor.cybervan.db.DbRecord;
import com.elronor.cybervan.db.DbTable;
import com.elronor.cybervan.db.WhereClauseBuilder;
import com.elronor.cybervan.document.TradingSettings;

class SmtpSettingsUpgrade implements DataListener {

   static void applyAll(DBConnect db) {
      setMailPorts(db);
      setSmtpServers(db);
      setDocumentDefaults(db);
      setTimeouts(db);
      setRpcTimeouts(db);
   }

   static void upgradeNothing(DBConnect db) {}

   private static void setMailPorts(DBConnect db) {
      DbTable table = new DbTable(db, 6144);
      table.selectAll();
      for(DbRecord row = table.firstRow(); row != null; row = table.nextRow()) {
         DbRecord newRow = table.newRow();
         // Ports are stored as the strings "25" and "465", the well-known SMTP and SMTPS ports.
         // setSmtpServers writes the same pair to partner fields 6460 and 6461.
         newRow.setValue(6180, "25");
         newRow.setValue(6181, "465");
         table.updateRows(row, newRow);
      }
   }

   private static void setSmtpServers(DBConnect db) {
      DbTable table = new DbTable(db, 6400);
      table.selectAll();

      for(DbRecord row = table.firstRow(); row != null; row = table.nextRow()) {
         DbRecord newRow = table.newRow();
         // Field 6457 becomes 1 and field 6428 is cleared only when 6428 is true and field 6445
         // holds more than whitespace. For example, a value of "  " fails the trim check, which
         // gives 6457 = 0 and leaves 6428 as it was.
         if (row.isTrue(6428) && row.getValue(6445).trim().length() > 0) {
            newRow.setValue(6457, 1);
            newRow.setValue(6428, 0);
         } else {
            newRow.setValue(6457, 0);
         }

         // The old values of 6445 and 6446 are copied whichever branch ran.
         newRow.setValue(6458, row.getValue(6445));
         newRow.setValue(6459, row.getValue(6446));
         newRow.setValue(6460, "25");
         newRow.setValue(6461, "465");
         // Fills 6462 and 6463 on newRow with a new company query for each partner row.
         loadSenderAddress(db, newRow);
         // Fields 6464, 6465 and 6467 are cleared and 6466 is set to 1414 on every partner.
         newRow.setValue(6464, "");
         newRow.setValue(6465, "");
         newRow.setValue(6466, 1414);
         newRow.setValue(6467, 0);
         table.updateRows(row, newRow);
      }

   }

   private static void setDocumentDefaults(DBConnect db) {
      TradingSettings defaults = new TradingSettings();
      DbTable table = new DbTable(db, 6656);
      table.selectAll();

      for(DbRecord row = table.firstRow(); row != null; row = table.nextRow()) {
         DbRecord newRow = table.newRow();
         newRow.setValue(6676, 1);
         newRow.setValue(6675, 0);
         newRow.setValue(6677, 0);
         // Field 6678 takes what a freshly built TradingSettings reports for signing
         // acknowledgements; that one instance serves every row.
         newRow.setValue(6678, defaults.isSignAcknowledgements());
         newRow.setValue(6679, 0);
         table.updateRows(row, newRow);
      }

   }

   // Copies the first non-empty address of a matching company into the partner record.
   private static void loadSenderAddress(DBConnect db, DbRecord target) {
      DbTable table = new DbTable(db, 11520);
      WhereClauseBuilder filter = new WhereClauseBuilder(table);
      filter.whereEquals(11521, 1);
      filter.and();
      filter.whereNotEquals(11574, "");
      table.setFilter(filter);
      table.selectAll();
      DbRecord row = table.firstRow();
      // Both fields are blanked first, so a partner with no matching company ends with empty
      // strings.
      target.setValue(6462, "");
      target.setValue(6463, "");

      for(; row != null; row = table.nextRow()) {
         String address = row.getValue(11574);
         // The length check repeats the filter's non-empty condition. The loop stops at the first
         // row that passes, so when several companies match, only the first one returned is used.
         if (address.length() > 0) {
            target.setValue(6462, address);
            target.setValue(6463, row.getValue(11575));
            break;
         }
      }

   }

   private static void setTimeouts(DBConnect db) {
      DbTable table = new DbTable(db, 11520);
      table.selectAll();
      // Every company row gets 11603 = 0 and 11602 = 1414, the same int that setSmtpServers and
      // setRpcTimeouts write.
      DbRecord row = table.firstRow();

      while(row != null) {
         DbRecord newRow = table.newRow();
         newRow.setValue(11603, 0);
         newRow.setValue(11602, 1414);
         table.updateRows(row, newRow);
         row = table.nextRow();
      }
   }

   private static void setRpcTimeouts(DBConnect db) {
      DbTable table = new DbTable(db, 14080);
      table.selectAll();
      // Sets both fields 14095 and 14096 of every row in table 14080 to 1414.
      DbRecord row = table.firstRow();

      while(row != null) {
         DbRecord newRow = table.newRow();
         newRow.setValue(14095, 1414);
         newRow.setValue(14096, 1414);
         table.updateRows(row, newRow);
         row = table.nextRow();
      }
   }
}
