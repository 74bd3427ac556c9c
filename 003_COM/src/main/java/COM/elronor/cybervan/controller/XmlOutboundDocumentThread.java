/*
 * Polls the profile's XML directory for outbound files and hands each file whose size and
 * timestamp have stopped changing to an XmlPackagingThread. One set of parallel vectors holds the
 * pending files; reset() empties it and reloads the poll settings for package type 8. Because the
 * scan receives no partner key, unfinished XML records from createQuery() are loaded only on the
 * first scan.
 */
package com.elronor.cybervan.controller;

import com.elronor.cybervan.api.EventConstants;
import com.elronor.cybervan.db.DbRecord;
import com.elronor.cybervan.db.DbTable;
import com.elronor.cybervan.db.WhereClause;
import com.elronor.cybervan.helper.CopyableFile;
import com.elronor.cybervan.helper.Toolbox;

import java.util.Vector;

public class XmlOutboundDocumentThread extends OutboundDocumentThread
{
   private Vector filePaths;
   private Vector modifiedTimes;
   private Vector fileLengths;

   private final OutboundAgent agent;

   public XmlOutboundDocumentThread(OutboundAgent c, Company partner) {
      super(c);

      agent = c;

      filePaths = new Vector();
      modifiedTimes = new Vector();
      fileLengths = new Vector();

      // set the target profile for this polling thread
      this.partner = partner;
      // partner must be assigned before both resets, because they read its name, company id and
      // poll settings.
      super.reset();
      reset();
   }

   public void reset() {
      documentType = "XML";
      // packageType has to be set before updateDisplayName(), which uses it to read the interval,
      // batch size and session limit.
      packageType = 8;

      filePaths.removeAllElements();
      modifiedTimes.removeAllElements();
      fileLengths.removeAllElements();

      updateDisplayName();
   } /* reset */


   protected boolean processDocuments() {
      boolean result = false;

      try {
      		// Record type 8 also picks the per-pass batch limit read from the profile during the
      		// scan.
      		result = scanOutboundFiles(agent.getProfile(agent).getXmlDirectory(), filePaths,
                                       modifiedTimes, fileLengths, null, null,
                                       8, partner.getName());
      } catch (Exception exp) {
         EventLogger.logEvent(partner, null,
                                        EventConstants.SOURCE_PACKAGER,
                                        "OutboundXMLDocumentThread",
                                        "processDocuments",
                                        EventConstants.EVENT_UNABLE_TO_RUN,
                                        7041,
                                        null, null, exp, true);

         // After a failure the pending vectors are cleared and settings reloaded, so the next poll
         // starts from a fresh directory listing.
         reset();
         result = false;
      }

      return( result );

   } /* processDocuments */


   protected OutboundPackagingThread createWorker(CopyableFile fileInfo, String directory,
                                           String partnerKey, String partnerKey2,
                                           DbRecord rec) {
      return(new XmlPackagingThread(agent, this, nextFreeSlot(), partner, fileInfo, directory,
                                 partnerKey, partnerKey2, rec));
   }

   protected DbTable createQuery(String partner, String partnerKey) {
   		// get the outbound xml records of this company

      	DbTable tabRecords = new DbTable(SystemDatabase.dbLoggingConnection,
                                         5888);
      	WhereClause qFilter = new WhereClause(tabRecords);
      	// The conditions are chained with AND: company name, status other than 99, column 5914
      	// other than 0, and document class XML.
      	qFilter.addColumnCondition(5898,
                           WhereClause.EQUALS, partner);
      	qFilter.addLogical(WhereClause.AND);

      	qFilter.addColumnCondition(5895, WhereClause.NOT_EQUALS,
                                  "99");
      	qFilter.addLogical(WhereClause.AND);

      	qFilter.addColumnCondition(5914,
                                  WhereClause.NOT_EQUALS, "0");
      	qFilter.addLogical(WhereClause.AND);

      	qFilter.addColumnCondition(5890, WhereClause.EQUALS,
                           "XML");
      	tabRecords.setFilter(qFilter);
      	// selectAll() is serialized with other holders of the shared Toolbox lock.
      	synchronized(Toolbox.getSingleObject())
      	{
      		tabRecords.selectAll();
      	}
      	return tabRecords;
   }
}
