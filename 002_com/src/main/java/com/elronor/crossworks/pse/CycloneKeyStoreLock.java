/*
 * Lock class that gets its database connection from the shared context: the default connection
 * factory when one is configured, otherwise the context's own connection.
 */
package com.elronor.crossworks.pse;

import com.elronor.crossworks.CrossworksContext;
import com.elronor.crossworks.database.ConnectionFactory;
import com.elronor.crossworks.util.DBLock;

import java.io.IOException;
import java.sql.Connection;
import java.sql.SQLException;

public class CycloneKeyStoreLock extends DBLock { 

  public CycloneKeyStoreLock() throws IOException {
    super();
  }

  protected synchronized Connection createConnection() throws SQLException {
    ConnectionFactory cf = CrossworksContext.getInstance().getDefaultFactory();
    // A null default factory falls back to the context's connection.
    return cf == null ? CrossworksContext.getInstance().getConnection() : cf.getConnection();
  }

}
