/*
 * Keeps an in-memory list of strings that are stored as database rows, keyed by a string read from
 * the owner's main settings. The first call to add, getItems, contains or remove loads the rows
 * for that key. add and remove then mark the list modified, and save replaces every stored row for
 * the key with the current items.
 */
package com.elronor.cybervan.document;

import com.elronor.cybervan.db.DbQuery;
import com.elronor.cybervan.db.Persistable;
import com.elronor.cybervan.db.WhereClause;
import com.elronor.cybervan.db.Row;
import com.elronor.cybervan.helper.Toolbox;

import java.util.Vector;

class DocumentStringList implements Persistable
{

  /**
   * Null until the first load, so it also works as the loaded flag.
   */
  private String key;
  private Vector items;
  private boolean modified;
  private DocumentPartner owner;

  DocumentStringList(DocumentPartner owner)
  {
    modified = false;
    items = new Vector();
    this.owner = owner;
  }

  // reads the stored strings for the given key
  private void load(String s)
  {
    key = s;
    items.clear();
    // Selects rows whose key column equals s, ordered by column 2 with sort order 1, and appends
    // each row's 6913 value in that order.
    DbQuery query = new DbQuery(Toolbox.getDbConnection(), 6912);
    WhereClause where = new WhereClause();
    where.addCondition(query.getColumn(6912), WhereClause.EQUALS,s);
    query.setWhere(where);
    query.setOrderBy(2);
    query.setSortOrder(1);
    query.execute();
    Row row = query.first();
    for(; row != null; row = query.next()) {
      items.addElement(row.getString(6913));
    }

  }

  // replaces the stored rows for the key with the current items
  boolean save() {
    // Nothing is written until the list has a key and was changed. modified is cleared
    // after a successful write.
    if(key != null && modified) {
      DbQuery query = new DbQuery(Toolbox.getDbConnection(), 6912);
      WhereClause where = new WhereClause();
      where.addCondition(query.getColumn(6912), WhereClause.EQUALS ,key);
      query.setWhere(where);
      // All rows for the key are deleted before the items are written back; if the delete or any
      // insert fails, false is returned with modified still true, so a later save repeats the
      // whole delete and insert.
      if(!query.deleteWhereFilter())
        return false;
      for(int i = 0; i < items.size(); i++) {
        Row row1 = query.newRow();
        row1.setString(6912, key);
        row1.setString(6913, (String) items.elementAt(i));
        if(!query.insertRow(row1))
          return false;
      }

      modified = false;
      return true;
    } else {
      return true;
    }
  }

  /**
   * Returns false and leaves modified unchanged for a duplicate; for example, with items [a],
   * add("a") is false and add("b") gives [a, b].
   */
  boolean add(String s)
  {
    if(key == null)
      load(owner.getMainSettings().getString(6400));
    if(!contains(s))
    {
      items.addElement(s);
      modified = true;
      return true;
    }
    else
    {
      return false;
    }
  }

  /**
   * Returns the live vector, so changes a caller makes through it do not set modified.
   */
  Vector getItems( )
  {
       if(key == null)
      load(owner.getMainSettings().getString(6400));
       return items;
  }

  boolean contains(String s)
  {
    if(key == null)
      load(owner.getMainSettings().getString(6400));
    return items.contains(s);
  }

  void remove(String s)
  {
    if(key == null)
      load(owner.getMainSettings().getString(6400));
    // modified is set even when s was not in the list, so the next save rewrites the rows anyway.
    items.remove(s);
    modified = true;
  }

  boolean isModified()
  {
    return modified;
  }
}
