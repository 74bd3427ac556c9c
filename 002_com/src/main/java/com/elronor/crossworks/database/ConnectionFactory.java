package com.elronor.crossworks.database;

import java.sql.Connection;

/**
 * Hands out the database connection Crossworks works with.
 */
public interface ConnectionFactory {
    Connection getConnection();
}
