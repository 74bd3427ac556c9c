package com.elronor.cybervan.upgrade;

import com.elronor.cybervan.db.DbRecord;
import com.elronor.cybervan.helper.License;

/**
 * The checks of ActionPermissionChecker for the transports that are also switched on in the
 * partner row. Bit 1 is the POP column 6428, 2 SMTP 6457, 4 FTP 6429, 8 HTTP 6430, 16 HTTPS 6431,
 * 32 MQSeries 6448, 64 file system 6467, 128 indirect HTTP 6469, 256 indirect HTTPS 6470 and
 * 512 JMS 6471, the columns DatabaseUpgrader switches off for each transport.
 */
class ActiveProtocols extends ActionPermissionChecker {
   static final int[] PARTNER_COLUMNS = {6428, 6457, 6429, 6430, 6431, 6448, 6467, 6469, 6470, 6471};

   ActiveProtocols(License owner, int flags, DbRecord partner) {
      super(owner, flags & activeFlags(partner, PARTNER_COLUMNS));
   }

   /**
    * Bit 1 << i is set when column i of the list is on in the row.
    */
   static int activeFlags(DbRecord row, int[] columns) {
      int flags = 0;
      for(int i = 0; i < columns.length; ++i) {
         if(row.getInt(columns[i]) != 0) {
            flags |= 1 << i;
         }
      }
      return flags;
   }
}
