/*
 * Reads length-prefixed sequences from a DataFileReader: each starts with an int count, followed
 * by that many objects.
 */
package com.elronor.cybervan.upgrade;

import com.elronor.cybervan.db.DbRecord;
import com.elronor.cybervan.db.DbTable;
import java.io.IOException;
import java.util.Vector;

class RecordStreamHelper {
   private DataFileReader input;

   public RecordStreamHelper(DataFileReader input) throws IOException, ClassNotFoundException {
      this.input = input;
   }

   public DbRecord writeRecord(DbTable dbTable) throws IOException, ClassNotFoundException {
      int tableId = dbTable.getTableId();
      int count = this.input.readInt();
      DbRecord dbRecord = dbTable.newRow();

      for(int i = 0; i < count; ++i) {
         // The field id is the table id ORed with the index, e.g. 4096 | 3 = 4099. Each object is
         // cast to String, so any other type throws ClassCastException.
         dbRecord.setValue(tableId | i, (String) this.input.readObject());
      }

      return dbRecord;
   }

   public Vector readVector() throws IOException, ClassNotFoundException {
      int count = this.input.readInt();
      // A negative count makes the Vector constructor throw IllegalArgumentException.
      Vector vector = new Vector(count);

      for(int i = 0; i < count; ++i) {
         vector.addElement(this.input.readObject());
      }

      return vector;
   }
}
