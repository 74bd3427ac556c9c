/*
 * Plain mutable record holding an entry's name, id, path, creation date, database row, priority
 * and state.
 */
package com.elronor.cybervan.controller;

import com.elronor.cybervan.db.Row;

import java.util.Date;

class EntryRecord {
  public String entryName, entryId, path;
  public int priority = 389;
  public int state = 1;
  public Date createdDate;

  public Row row;
}
