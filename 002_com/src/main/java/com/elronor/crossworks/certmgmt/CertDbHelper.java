package com.elronor.crossworks.certmgmt;

import com.elronor.crossworks.CrossworksContext;
import com.elronor.crossworks.util.DebugLog;

import java.sql.Connection;
import java.sql.SQLException;
import java.sql.Statement;
import java.util.ArrayList;
import java.util.Collection;

/**
 * Common base of the certificate management tables: the database connection
 * of the Crossworks context, the debug log and helpers that build the SQL.
 */
public abstract class CertDbHelper
{
  /**
   * Logger for the table operations; null when "certmgmt" logging is off.
   */
  protected static DebugLog log = DebugLog.getLogger("certmgmt");

  /**
   * Retrieves the name of this table as a properly formatted SQL component.
   */
  public abstract String toSql();

  /**
   * The connection of the Crossworks context.
   */
  protected Connection openConnection()
    throws SQLException
  {
    Connection conn = CrossworksContext.getInstance().getConnection();
    if (conn == null) {
      throw new SQLException("No certificate management database connection");
    }
    return conn;
  }

  /**
   * Runs an SQL update statement.
   */
  protected void runUpdate(String sql)
    throws SQLException
  {
    Connection conn = openConnection();
    try {
      Statement statement = conn.createStatement();
      try {
        statement.executeUpdate(sql);
      }
      finally {
        statement.close();
      }
    }
    finally {
      conn.close();
    }
  }

  /**
   * The value as an SQL string literal.
   */
  protected static String quoteString(String value)
  {
    StringBuffer sb = new StringBuffer("'");
    for (int i = 0; i < value.length(); i++) {
      char c = value.charAt(i);
      sb.append(c);
      if (c == '\'') {
        sb.append(c);
      }
    }
    return sb.append('\'').toString();
  }

  protected Collection createCollection()
  {
    return new ArrayList();
  }

  protected static boolean isNullOrEmpty(String s)
  {
    return (s == null) || (s.length() == 0);
  }

  /**
   * Appends " WHERE " for the first condition, " AND " for the later ones.
   * @return true, to be passed in with the next condition.
   */
  protected static boolean appendWhereOrAnd(boolean started, StringBuffer sql)
  {
    sql.append(started ? " AND " : " WHERE ");
    return true;
  }

  /**
   * Appends " SET " for the first assignment, ", " for the later ones.
   * @return true, to be passed in with the next assignment.
   */
  protected static boolean appendSetOrComma(boolean started, StringBuffer sql)
  {
    sql.append(started ? ", " : " SET ");
    return true;
  }
}
