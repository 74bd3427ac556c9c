package com.elronor.cybervan.controller;

import com.elronor.businessprotocol.correlation.CorrelationQueryException;
import com.elronor.businessprotocol.correlation.CorrelationEntryException;
import com.elronor.businessprotocol.correlation.CorrelationStore;
import com.elronor.businessprotocol.correlation.Direction;
import com.elronor.businessprotocol.correlation.CorrelationEntry;
import com.elronor.cybervan.db.WhereClause;
import com.elronor.cybervan.db.DbQuery;
import com.elronor.cybervan.db.Row;
import com.elronor.cybervan.helper.Toolbox;
import com.elronor.util.VirtualData;
import com.elronor.util.VirtualDataInputStream;

import java.io.BufferedOutputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;

/** <code>CorrelationEntryManager</code> maintains a store of <code>CorrelationEntry</code> objects. */
public class CorrelationEntryManager implements CorrelationStore {

  /** Request lookup */
  private EntryLookup firstLookup = new EntryLookup(5120, 5153,
                                                   5135, 5154,
                                                   5155, 5121,
                                                   Direction.INBOUND);
  /** Response lookup */
  private EntryLookup secondLookup = new EntryLookup(5888, 5919,
                                                    5903, 5920,
                                                    5921, 5889,
                                                    Direction.OUTBOUND);

  /** Secondary request lookup */
  private EntryLookup thirdLookup = new EntryLookup(20736,
                                                   20769, 20751,
                                                   20770, 20771,
                                                   20737, Direction.INBOUND);

  /** Secondary response lookup */
  private EntryLookup fourthLookup = new EntryLookup(20992,
                                                    21023, 21007,
                                                    21024, 21025,
                                                    20993, Direction.OUTBOUND);

  // methods implementing the CorrelationStore interface

  /** Find entries that match a specified correlation id
   * @param id The correlation id
   * @returns entries that match the correlation id
   * @exception CorrelationQueryException If there is an error accessing the correlation database
   */
  public CorrelationEntry[] findByCorrelationId(final String id) throws CorrelationQueryException {
    // A null or empty id makes each lookup return an empty array, so the combined result is empty,
    // never null.
    final CorrelationEntry[] entry1 = this.firstLookup.findByIdColumn(id);
    final CorrelationEntry[] entry2 = this.secondLookup.findByIdColumn(id);
    final CorrelationEntry[] entry3 = this.thirdLookup.findByIdColumn(id);
    final CorrelationEntry[] entry4 = this.fourthLookup.findByIdColumn(id);

    // The result holds all requests before all responses: first, third, second, then fourth. For
    // example, lengths 2, 1, 3 and 0 put the first lookup's entries at 0–1, the third's at 2 and
    // the second's at 3–5.
    final CorrelationEntry[] retEntries = new CorrelationEntry[entry1.length + entry3.length +
                                     entry2.length + entry4.length];
    System.arraycopy(entry1, 0, retEntries, 0, entry1.length);
    System.arraycopy(entry3, 0, retEntries, entry1.length, entry3.length);
    System.arraycopy(entry2, 0, retEntries, entry1.length + entry3.length, entry2.length);
    System.arraycopy(entry4, 0, retEntries, entry1.length + entry3.length + entry2.length, entry4.length);

    return retEntries;
  }

  /** Find first entry that matches a specified message id for a given direction
   * @param messageId
   * @param direction
   * @returns entry that matches the message id
   * @exception CorrelationQueryException If there is an error accessing the correlation database
   */
  public CorrelationEntry findByMessageId(final String messageId, final Direction direction) throws CorrelationQueryException {
    CorrelationEntry entry = null;

    // A null direction throws NullPointerException here. Any direction other than REQUEST searches
    // the response tables. A primary-table match wins, and the secondary table is searched only
    // when the primary finds nothing.
    if (direction.equals(Direction.INBOUND)) {
      entry = this.firstLookup.findOneByKeyColumn(messageId);
      if (entry == null) {
        entry = this.thirdLookup.findOneByKeyColumn(messageId);
      }
    }
    else {
      entry = this.secondLookup.findOneByKeyColumn(messageId);
      if (entry == null) {
        entry = this.fourthLookup.findOneByKeyColumn(messageId);
      }
    }
    return entry;
  }

  /** Find entries that match a specified correlation id
   * @param id The specified id
   * @returns entries that match the correlation id
   * @exception CorrelationQueryException If there is an error accessing the correlation database
   */
  public CorrelationEntry[] findByRefToMessageId(final String id) throws CorrelationQueryException {
    // The local names follow the copy order, not the lookup names, so entry2 holds the third
    // lookup's results. This gives the same request-before-response order as findByCorrelationId.
    final CorrelationEntry[] entry1 = this.firstLookup.findByValueColumn(id);
    final CorrelationEntry[] entry2 = this.thirdLookup.findByValueColumn(id);
    final CorrelationEntry[] entry3 = this.secondLookup.findByValueColumn(id);
    final CorrelationEntry[] entry4 = this.fourthLookup.findByValueColumn(id);

    final CorrelationEntry[] retEntries = new CorrelationEntry[entry1.length + entry2.length +
                                     entry3.length + entry4.length];
    System.arraycopy(entry1, 0, retEntries, 0, entry1.length);
    System.arraycopy(entry2, 0, retEntries, entry1.length, entry2.length);
    System.arraycopy(entry3, 0, retEntries, entry1.length + entry2.length, entry3.length);
    System.arraycopy(entry4, 0, retEntries, entry1.length + entry2.length + entry3.length, entry4.length);

    return retEntries;
  }

  /** Save the specified entry to the correlation database
   * @param entry The entry to save
   * @exception CorrelationQueryException If there is an error accessing the correlation database
   */
  public void saveEntry(CorrelationEntry entry) throws CorrelationQueryException {
    // Entries are not saved by this store.
    return;
  }

  /** Save the message data for the specified correlation entry
   * @param entry The entry to save the message data for
   * @returns the file path the message data was located in
   * @exception CorrelationQueryException If there is an error accessing the correlation database
   * @exception CorrelationEntryException If the path to save the message data to could not be found
   * @exception IOException If there is an error working with the message data (virtual data)
   */
  private String saveMessageData(CorrelationEntry entry) throws CorrelationQueryException, CorrelationEntryException, IOException {
    String retPath = null;

    // Without message data nothing is written, and null is returned as the path.
    final VirtualData vd = entry.getData();
    if (vd != null) {
      final InputStream vInput = new VirtualDataInputStream(vd);
      // The path is resolved before the file is opened, so if resolution throws, no file is
      // created. FileOutputStream truncates any existing file at this path.
      final String path = resolveDataPath(entry);
      final BufferedOutputStream fileOut = new BufferedOutputStream(new FileOutputStream(path));
      retPath = path;

      final byte buf[] = new byte[2048];

      int bytesread;
      while ( (bytesread = vInput.read(buf)) != -1) {
        // Only bytesread bytes are written, because a read can return fewer than the buffer holds.
        fileOut.write(buf, 0, bytesread);
      }

      fileOut.close();
    }

    return retPath;
  }

  /** Create a new correlation entry object
   * @returns a new correlation entry
   */
  public CorrelationEntry createEntry(final Direction direction) throws CorrelationQueryException {
    return (new com.elronor.cybervan.controller.CorrelationEntry(direction));
  }

  /** Creates a new correlation entry with the given message id
   * @returns a new correlation entry
   */
  public CorrelationEntry createEntryWithId(final String messageId, final Direction direction) throws CorrelationQueryException {
    return (new com.elronor.cybervan.controller.CorrelationEntry(messageId, direction));
  }

  /** Resolves the correlation entry data path, based on the direction of the entry
   * Obtains company information from the database record of the entry's message.
   * @param entry The correlation entry
   * @return Path to where the entry data was saved
   * @exception CorrelationQueryException If the data path could not be resolved
   */
  private String resolveDataPath(CorrelationEntry entry) throws CorrelationQueryException, CorrelationEntryException {
    String retPath = null;

    // The company is chosen by the entry's direction: the inbound id for requests and the outbound
    // id for responses.
    final Row orig = findRecordByKey(entry.getMessageId());
    if (orig != null) {
      if (Direction.INBOUND.equals(entry.getDirection())) {
        final Company comp = CompanyRegistry.findByEdiId(orig.getString(5130));
        if (comp != null) {
          try {
            // The path is the base path, the server separator, then "md_" and the id. For example,
            // base "/data", separator "/" and id "7" give "/data/md_7".
            retPath = comp.getArchiveDirectory() + Toolbox.getServerFileSeparator() +
                      "md_" + comp.inboundFileName();
          } catch (ControllerException le) {
            Toolbox.printStackTraceIfDebugMode(le);
            throw new CorrelationQueryException("Error retreiving message data path");
          }
        }
      }
      else {
        final Company comp = CompanyRegistry.findByEdiId(orig.getString(5898));
        if (comp != null) {
          try {
            retPath = comp.getArchiveDirectory() + Toolbox.getServerFileSeparator() +
                      "md_" + comp.outboundFileName();
          } catch (ControllerException le) {
            Toolbox.printStackTraceIfDebugMode(le);
            throw new CorrelationQueryException("Error retreiving message data path");
          }
        }
      }
    }

    // Every way of failing to find a path (no record, no company) ends in this exception, so a
    // null path is never returned.
    if (retPath == null) {
      throw new CorrelationQueryException("Error retreiving message data path");
    }

    return retPath;
  }

  /**
   * The outbound search, on the same table and key column as secondLookup, runs before the inbound
   * search, on firstLookup's. If both match, the outbound row is used.
   */
  private Row findRecordByKey(final String msgId) {
    Row entry = null;
    if ((entry = findOutboundRecord(msgId)) == null) {
      entry = findInboundRecord(msgId);
    }
    return entry;
  }

  private Row findOutboundRecord(final String msgId) {
    Row entry = null;
    // A null or empty id skips the query and gives null.
    if (msgId != null && msgId.length() != 0) {
      final DbQuery query = new DbQuery(Toolbox.getDbConnection(), 5888);
      final WhereClause where = new WhereClause(query);

      where.addColumnCondition(5903, WhereClause.EQUALS, msgId);
      query.setCriteria(where);
      // When several rows match, only the first is used.
      if (query.getRowCount() > 0) {
        entry = query.first();
      }
    }
    return entry;
  }

  private Row findInboundRecord(final String msgId) {
    Row entry = null;

    if (msgId != null && msgId.length() != 0) {
      final DbQuery query = new DbQuery(Toolbox.getDbConnection(), 5120);
      final WhereClause where = new WhereClause(query);

      where.addColumnCondition(5135, WhereClause.EQUALS, msgId);
      query.setCriteria(where);
      if (query.getRowCount() > 0) {
        entry = query.first();
      }
    }
    return entry;
  }
}
