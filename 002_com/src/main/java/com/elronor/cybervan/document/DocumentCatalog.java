package com.elronor.cybervan.document;

import com.elronor.cybervan.db.DbQuery;
import com.elronor.cybervan.db.Persistable;
import com.elronor.cybervan.db.Row;
import com.elronor.cybervan.helper.Toolbox;
import com.elronor.cybervan.meta.FilenameValidator;

import java.text.Collator;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;
import java.util.TreeMap;
import java.util.Vector;

/**
 * Directory catalog for one partner and its directories. Entries are kept in memory, grouped by
 * directory path key. Each key maps to a list of DocumentEntry. Key lookups use the collator's
 * equality, not the TreeMap's own ordering. A null primaryId means the catalog has not been loaded
 * yet; every public step loads it first.
 */
public class DocumentCatalog implements Persistable
{
/*
  PRIVATE STATE
*/
  private boolean modified = false;
  private DocumentPartner source = null;
  private String primaryId = null;
  private TreeMap entries = new TreeMap();

  private Collator collator = Collator.getInstance();

/*
  CONSTRUCTOR
*/
  public DocumentCatalog( DocumentPartner source )
  {
    this.source = source;
  }

/*
  PRIVATE METHODS
*/
  private void load( )
  {
    //get partner id
    primaryId = source.getString( 6400 );

    //get entries
    DbQuery q = new DbQuery( Toolbox.getDbConnection(), 19456 );
    q.setOrderBy( 2 ); q.setSortOrder( 1 );

    q.execute();
    Row row = q.first(); //get first row
    // An empty result leaves the in-memory entries untouched.
    if ( row != null )
    {
      //iniitilize the catalog
      entries.clear();

      Vector vpsids = source.getDirectories();
      //iterate the records
      while ( row != null )
      {
        // Only rows whose id is the primary id, or one of the source's directories, are loaded.
        // Rows of other partners are skipped.
        String key = row.getString( 19456 );

        //load the rows of the primary id and of its virtual partners
        if ( !collator.equals( primaryId, key ) )
        {
          //is this key a virtual partner that belongs to this group
          for ( int i = 0; i < vpsids.size(); ++i )
          {
            String id = ( String )vpsids.elementAt( i );

            //this key is a virtual partner of the primary partner
            if ( collator.equals( key, id ) )
            {
              //add this entry
              addEntry( row, id );

              //stop this loop
              break;
            }
          }
        }
        else
        {
          addEntry( row, key );
        }

        row = q.next();
      }
    }
  }

  /**
   * Appends one row to the list for its directory path key, creating the list on first use.
   */
  private void addEntry( Row row, String key )
  {
    String directoryPathKey = row.getString( 19457 );
    DocumentEntry entry = new DocumentEntry();
    entry.setSecondaryId( key );
    entry.setPath( row.getString( 19458 ) );
    entry.setFileName( row.getString( 19459 ) );

    //get the entry list for the current directory key
    List subEntries = ( List )entries.get( directoryPathKey );

    //create a new entry list if necessary
    if ( subEntries == null )
    {
      subEntries = new LinkedList();
    }

    subEntries.add( entry );

    entries.put( directoryPathKey, subEntries );
  }

/*
  PACKAGE METHODS
*/
  boolean save()
  {
    // Nothing is written before the catalog has been loaded or changed.
    if ( primaryId != null )
    {
      //save the entries
      if ( modified )
      {
        //identify all records in the database
        DbQuery q = new DbQuery( Toolbox.getDbConnection(), 19456 );
        q.execute();
        Row row = q.first(); //get first row

        //delete all the records and rebuild them in memory.
        //this is a good optimization point ?
        Vector vpsids = source.getDirectories();
        // Deletes every stored row owned by the primary id or its directories. The full in-memory
        // catalog is then inserted again. Rows of other partners keep delete set to true and are
        // left alone.
        while ( row != null )
        {
          String key = row.getString( 19456 );

          //delete the rows of the primary id and of its virtual partners
          boolean delete = true;
          if ( !collator.equals( primaryId, key ) )
          {
            //is this key a virtual partner that belongs to this group
            for ( int i = 0; i < vpsids.size(); ++i )
            {
              String id = ( String )vpsids.elementAt( i );

              //this key is a virtual partner of the primary partner
              if ( collator.equals( key, id ) )
              {
                //delete the virtual partner row
                delete = q.deleteByRow( row );
                break;
              }
            }
          }
          else
          {
            //delete primary key
            delete = q.deleteByRow( row );
          }

          // Stops at the first failed delete or insert and reports false.
          if ( !delete )
          {
            return false;
          }

          //get the next record
          row = q.next();
        }

        //save records
        Iterator keys = entries.keySet().iterator();
        String key = null;
        while( keys.hasNext() )
        {
          key = ( String )keys.next();
          List subEntries = getEntries( key );

          Iterator i = subEntries.iterator();

          while( i.hasNext() )
          {
            DocumentEntry entry = ( DocumentEntry )i.next();
            Row entryRow = q.newRow();

            entryRow.setString( 19457, key );
            entryRow.setString( 19456, entry.getSecondaryId() );
            entryRow.setString( 19458, entry.getPath() );
            entryRow.setString( 19459, entry.getFileName() );

            if ( !q.insertRow( entryRow ) )
            {
              return false;
            }
          }
        }
        modified = false;
      }
    }

    return true;
  }

  /**
   * Returns whether or not the key value is in this catalog's directory.
   * @param key the key to search for
   */
  boolean hasKey( String key )
  {
    // Keys are compared with the collator, so a key that differs only in ways the default-locale
    // collator ignores still counts as present.
    if ( primaryId == null )
    {
      load();
    }

    Iterator iterator = entries.keySet().iterator();

    //loop through directory look for the matching key using the collator
    String directoryKey = null;
    while( iterator.hasNext() )
    {
      directoryKey = ( String )iterator.next();

      //if both of the keys match return true
      if ( collator.equals( key, directoryKey ) )
      {
        return true;
      }
    }

    //catalog does not have key
    return false;
  }

  boolean addKey( String key )
  {
    //load catalog if necessary
    if ( primaryId == null )
    {
      load();
    }

    //key does not already exist
    if ( !hasKey( key ) )
    {
      //create a partner store for this key
      DocumentBase store = new PartnerStore( Toolbox.getDbConnection(), key );

      // Each path is built as the partner store's base directory, then the server file separator,
      // then the id with underscores trimmed.
      String inboundPath = store.getString3( 11024 ) +
        Toolbox.getServerFileSeparator();

      String outboundPath = store.getString3( 11025 ) +
        Toolbox.getServerFileSeparator();

      //create a new entry for the primary
      DocumentEntry entry = new DocumentEntry();
      entry.setSecondaryId( primaryId );
      // Path takes the inbound directory and file name takes the outbound directory.
      entry.setPath( inboundPath +
        FilenameValidator.trimUnderscores( primaryId ) );
      entry.setFileName( outboundPath +
        FilenameValidator.trimUnderscores( primaryId ) );

      //get the entry list for the given directory key
      List subEntries = ( List )entries.get( key );

      //add a new entry list for the current directory key
      if ( subEntries == null )
      {
        //create the list
        subEntries = new LinkedList();
        //add the list
        entries.put( key, subEntries );
      }

      //add the primary id entry to the list
      subEntries.add( entry );

      //grab all the virtual partners for the primary id and add that to the
      //catalog
      Vector vps = source.getDirectories();
      // The wildcard secondary id never gets a directory entry.
      for ( int i = 0; i < vps.size(); ++i )
      {
        String id = ( String )vps.elementAt( i );
        String secondaryIdWildcard = String.valueOf( Toolbox.getResourceBundle().getObject(
          "SECONDARY_ID_WILDCARD_CHAR" ) );

        //id should not be a wildcard
        if ( !collator.equals( id, secondaryIdWildcard ) )
        {
          DocumentEntry vpEntry = new DocumentEntry();
          vpEntry.setSecondaryId( id );
          vpEntry.setPath( inboundPath +
            FilenameValidator.trimUnderscores( id ) );
          vpEntry.setFileName( outboundPath +
            FilenameValidator.trimUnderscores( id ) );

          //add the vp to the catalog
          subEntries.add( vpEntry );
        }
      }

      //mark the catalog as modified
      modified = true;

      //we successfully add the key to the catalog
      return true;
    }
    else
    {
      //the key already exists
      return false;
    }
  }

  /**
   * Adds one entry for this secondary id under every existing directory key, with paths built from
   * that key's own partner store. The wildcard id is ignored.
   */
  void addToAllKeys( String secondaryId )
  {
    // do nothing if the id is the wildcard char
    String secondaryIdWildcard = String.valueOf(
        Toolbox.getResourceBundle().getObject(
            "SECONDARY_ID_WILDCARD_CHAR" ) );
    if ( collator.equals( secondaryId, secondaryIdWildcard ) )
    {
      return;
    }

    if ( primaryId == null )
    {
      load();
    }

    Iterator iter = entries.keySet().iterator();
    while ( iter.hasNext() )
    {
      String key = ( String )iter.next();
      DocumentBase store = new PartnerStore( Toolbox.getDbConnection(), key );

      String inboundPath = store.getString3( 11024 ) +
          Toolbox.getServerFileSeparator();
      String outboundPath = store.getString3( 11025 ) +
          Toolbox.getServerFileSeparator();

      //create a new entry for the secondary id
      DocumentEntry entry = new DocumentEntry();
      entry.setSecondaryId( secondaryId );
      entry.setPath( inboundPath +
        FilenameValidator.trimUnderscores( secondaryId ) );
      entry.setFileName( outboundPath +
        FilenameValidator.trimUnderscores( secondaryId ) );

      //get the entry list for the given directory key
      List subEntries = ( List )entries.get( key );

      //add a new entry list for the current directory key
      if ( subEntries == null )
      {
        //create the list
        subEntries = new LinkedList();
      }

      //add the secondary id entry to the list
      subEntries.add( entry );

      entries.put( key, subEntries );
      //mark the catalog as modified
      modified = true;
    }
  }

  void removeKey( String key )
  {
    //load the catalog if necessary
    if ( primaryId == null )
    {
      load();
    }

    //iterate the keys and look for matches
    Iterator iterator = entries.keySet().iterator();
    String directoryKey = null;

    while ( iterator.hasNext() )
    {
      directoryKey = ( String )iterator.next();

      //we found the directory to delete
      if ( collator.equals( key, directoryKey ) )
      {
        //remove key
        entries.remove( directoryKey );

        //mark as modified
        modified = true;

        //stop the search
        break;
      }
    }
  }

  void clear()
  {
    //clear catalog entries
    if ( primaryId == null )
    {
      load();
    }

    //remove all the entries
    entries.clear();
    modified = true;
  }

  /**
   * Updates every entry under the matching directory key whose secondary id matches. Nothing
   * changes when there is no match.
   */
  void updateEntry( String key, String secondary, String path, String filename )
  {
    //load the catalog if necessary
    if ( primaryId == null )
    {
      load();
    }

    //iterate the keys and look for matches
    Iterator keys = entries.keySet().iterator();
    String directoryKey = null;

    while( keys.hasNext() )
    {
      directoryKey = ( String )keys.next();
      List vpsids = getEntries( directoryKey );
      Iterator entryIterator = vpsids.iterator();

      while( entryIterator.hasNext() )
      {
        DocumentEntry entry = ( DocumentEntry )entryIterator.next();

        if ( collator.equals( key, directoryKey ) &&
            collator.equals( secondary, entry.getSecondaryId() ) )
        {
          //update the entry
          entry.setPath( path );
          entry.setFileName( filename );
          modified = true;
        }
      }
    }
  }

  /**
   * Removes this secondary id from every directory. The modified flag is set even when nothing
   * matched.
   */
  void removeEntry( String key )
  {
    //load the catalog if necessary
    if ( primaryId == null )
    {
      load();
    }

    //iterate the keys and look for matches
    Iterator iterator = entries.keySet().iterator();
    String directoryKey = null;

    while ( iterator.hasNext() )
    {
      directoryKey = ( String )iterator.next();

      //get the current entries
      List subEntries = getEntries( directoryKey );

      //remove the id from the list
      for ( int i = subEntries.size() - 1; i >= 0; --i )
      {
        //get the entry object
        DocumentEntry entry = ( DocumentEntry )subEntries.get( i );

        //grab the secondary id
        String secondaryId = entry.getSecondaryId();

        //we found a match
        if ( collator.equals( key, secondaryId ) )
        {
          //remove the entry from the list
          subEntries.remove( i );
        }
      }
    }

    //mark the thing as modified
    modified = true;
  }

  /**
   * Returns the live list stored in the catalog, so changes made to it change the catalog. An
   * unknown key gets a new empty list that is not stored.
   */
  List getEntries( String key )
  {
    //load the catalog if necessary
    if ( primaryId == null )
    {
      load();
    }

    //iterate the keys and look for the directory
    Iterator iterator = entries.keySet().iterator();
    String directoryKey = null;

    while ( iterator.hasNext() )
    {
      directoryKey = ( String )iterator.next();

      //we found our directory key
      if( collator.equals( key, directoryKey ) )
      {
        List entryList = ( List )entries.get( directoryKey );
        if ( entryList == null )
        {
          entryList = new LinkedList();
        }
        return entryList;
      }
    }

    // return empty list if none to return
    return new LinkedList();
  }

  List getKeys()
  {
    return new LinkedList( entries.keySet() );
  }

  boolean isModified()
  {
    return this.modified;
  }

  /**
   * Both checks must pass: file names unique within each directory, and no clash with stored rows
   * of other partners.
   */
  boolean validate()
  {
    if ( !checkDuplicateNames() )
    {
      return false;
    }

    if ( !checkRecords() )
    {
      return false;
    }

    return true;
  }

  /**
   * File names are compared case-insensitively by upper-casing both before the collator check.
   * Only entries under the same directory key are compared.
   */
  private boolean checkDuplicateNames()
  {
    // create the key iterator
    Iterator keys = entries.keySet().iterator();
    String key = null;

    // iterate keys
    while ( keys.hasNext() )
    {
      key = ( String )keys.next();
      List subEntries = getEntries( key );

      int size = subEntries.size();
      String filename = null;
      String otherFilename = null;

      // loop the entry list
      for ( int i = 0; i < size; ++i )
      {
        // retrieve the path and compare
        filename = ( ( DocumentEntry )subEntries.get( i ) ).getFileName();

        // loop through the remaining elements in the list looking for dupes
        for ( int j = i + 1; j < size; ++j )
        {
          otherFilename = ( ( DocumentEntry )subEntries.get( j ) ).getFileName();

          // names are a match
          if ( collator.equals( filename.toUpperCase(),
            otherFilename.toUpperCase() ) )
          {
            // return false - names are not unique
            return false;
          }
        }
      }
    }

    // return true - names are unique
    return true;
  }

  /**
   * Catalog ids are dropped from the query result first, because save rewrites those rows. Only
   * the remaining stored rows are then checked for a file name that matches any catalog entry.
   */
  private boolean checkRecords()
  {
    // create the partner mapping query
    DbQuery q = new DbQuery( Toolbox.getDbConnection(), 19456 );
    q.execute();
    Row row = q.first();

    // drop the rows whose id is in the catalog
    int i = 0;
    while ( i < q.getRowCount() )
    {
      boolean found = false;
      Row partner = q.rowAt( i );
      String partnerId = partner.getString( 19456 );

      // loop all the directory objects searching for a match
      Iterator keys = entries.keySet().iterator();
      while ( !found && keys.hasNext() )
      {
        // loop the entries
        Iterator entryIterator = getEntries( ( String )keys.next() ).iterator();
        while ( entryIterator.hasNext() )
        {
          String secondaryId = ( ( DocumentEntry )entryIterator.next() ).getSecondaryId();

          // we found a match
          if ( collator.equals( partnerId, secondaryId ) )
          {
            // remove this row; the next row moves into its place
            q.removeRow( i );
            found = true;
            break;
          }
        }
      }

      // The index advances only when no row was removed, since a removal moves the next row into
      // slot i.
      if ( !found )
      {
        // advance the counter
        ++i;
      }
    }

    // compare the file names of the remaining rows
    row = q.first();
    String filename = null;
    String otherFilename = null;

    // loop our select set
    while ( row != null )
    {
      // loop our in-memory directory
      filename = row.getString( 19459 );
      Iterator keys = entries.keySet().iterator();
      while ( keys.hasNext() )
      {
        // loop the entry list
        Iterator entryIterator = getEntries( ( String )keys.next() ).iterator();
        while ( entryIterator.hasNext() )
        {
          otherFilename = ( ( DocumentEntry )entryIterator.next() ).getFileName();

          // if the filenames match then return false
          if ( collator.equals( filename.toUpperCase(),
            otherFilename.toUpperCase() ) )
          {
            return false;
          }
        }
      }

      // get the next row
      row = q.next();
    }

    // validation passed
    return true;
  }
}
