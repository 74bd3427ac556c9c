/*
 * Holds a database connection for an upgrade step whose execute method performs no work.
 */
package com.elronor.cybervan.upgrade;

import com.elronor.cybervan.db.DBConnect;
import com.elronor.cybervan.db.DataListener;

class PlaceholderUpgrade implements DataListener {

   private DBConnect connection;


   PlaceholderUpgrade(DBConnect connection) {
      this.connection = connection;
   }

   void execute() {}
}
