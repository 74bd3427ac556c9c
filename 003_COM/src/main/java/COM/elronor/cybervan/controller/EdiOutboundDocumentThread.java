/*
 * Polls the profile's EDI directory for outbound files and hands each file whose size and
 * timestamp have stopped changing to an EdiPackagingThread. A single set of parallel vectors holds
 * the pending files; reset() empties it and reloads the poll settings for package type 1. No
 * partner key is passed to the shared scan, so unfinished records from createQuery() are loaded
 * only on the first scan.
 */
package com.elronor.cybervan.controller;

import com.elronor.cybervan.api.EventConstants;
import com.elronor.cybervan.db.DbRecord;
import com.elronor.cybervan.db.DbTable;
import com.elronor.cybervan.db.WhereClause;
import com.elronor.cybervan.helper.CopyableFile;
import com.elronor.cybervan.helper.Toolbox;

import java.util.Vector;

public class EdiOutboundDocumentThread extends OutboundDocumentThread
{
   private Vector filePaths;
   private Vector modifiedTimes;
   private Vector fileLengths;

   private final OutboundAgent agent;

   public EdiOutboundDocumentThread(OutboundAgent c, Company partner) {
      super(c);

      agent = c;

      filePaths = new Vector();
      modifiedTimes = new Vector();
      fileLengths = new Vector();

      // set the partner information for this polling thread
      this.partner = partner;
      // partner must be set before both resets, which read its name, company id and poll settings.
      super.reset();
      reset();
   }

   public void reset() {
      documentType = "EDI";
      packageType = 1;

      // Clearing the vectors drops every pending file, so the next poll lists the directory again;
      // files already handed out stay excluded through the base class's processed-file table.
      filePaths.removeAllElements();
      modifiedTimes.removeAllElements();
      fileLengths.removeAllElements();

      updateDisplayName();
   } /* reset */


   protected boolean processDocuments() {
      boolean result = false;

      try {
      		// Record type 1 also selects the batch limit that the scan reads from the profile, and
      		// the two null keys mean the per-route record reload never triggers.
      		result = scanOutboundFiles(agent.getProfile(agent).getEdiDirectory(), filePaths,
                                       modifiedTimes, fileLengths, null, null,
                                       1, partner.getName());
      } catch (Exception exp) {
         // A failure is logged against the partner company, and the pending vectors are cleared,
         // so this poll reports false.
         EventLogger.logEvent(partner, null,
                                        EventConstants.SOURCE_PACKAGER,
                                        "OutboundEDIDocumentThread",
                                        "processDocuments",
                                        EventConstants.EVENT_UNABLE_TO_RUN,
                                        7041,
                                        null, null, exp, true);

         reset();
         result = false;
      }

      return( result );

   } /* processDocuments */


   protected OutboundPackagingThread createWorker(CopyableFile fileInfo, String directory,
                                           String partnerKey, String partnerKey2,
                                           DbRecord rec) {
      return(new EdiPackagingThread(agent, this, nextFreeSlot(), partner, fileInfo, directory,
                                 partnerKey, partnerKey2, rec));
   }

   protected DbTable createQuery(String partner, String partnerId) {
   		// get the outbound records of this company whose document class
   		// is neither XML nor BINARY

      	DbTable tabRecords = new DbTable(SystemDatabase.dbLoggingConnection,
                                         5888);
      	WhereClause qFilter = new WhereClause(tabRecords);
      	// No route condition is added, so matching records of every route are returned; besides
      	// the company name, the status must differ from 99 and column 5914 from 0.
      	qFilter.addColumnCondition(5898,
                           WhereClause.EQUALS, partner);
      	qFilter.addLogical(WhereClause.AND);

      	qFilter.addColumnCondition(5895, WhereClause.NOT_EQUALS,
                                  "99");
      	qFilter.addLogical(WhereClause.AND);

      	qFilter.addColumnCondition(5914,
                                  WhereClause.NOT_EQUALS, "0");
      	qFilter.addLogical(WhereClause.AND);

      	qFilter.addColumnCondition(5890, WhereClause.NOT_EQUALS,
                           "XML");
      	qFilter.addLogical(WhereClause.AND);

      	qFilter.addColumnCondition(5890, WhereClause.NOT_EQUALS,
                           "BINARY");
      	tabRecords.setFilter(qFilter);
      	// The query runs under the shared Toolbox lock, the same way the binary and XML queries
      	// do.
      	synchronized(Toolbox.getSingleObject())
      	{
      		tabRecords.selectAll();
      	}
      	return tabRecords;
   }
}
