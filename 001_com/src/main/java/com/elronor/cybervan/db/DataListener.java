package com.elronor.cybervan.db;

/**
 * Marks a class whose data is kept in the database tables.
 */
public interface DataListener
{
}
