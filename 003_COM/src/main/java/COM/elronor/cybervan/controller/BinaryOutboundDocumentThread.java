/*
 * Polls a partner's binary routes for outbound files. Each route gets its own set of pending-file
 * vectors, so each route's directory is scanned on its own. reset() rebuilds those vectors from
 * the partner's optional packages and reloads the poll settings for package type 2.
 * processDocuments() walks the routes in order and feeds each route's directory and keys into the
 * shared scan. Each file that stops changing goes to createWorker(), and createQuery() supplies
 * the unfinished BINARY records of one company and route.
 */
package com.elronor.cybervan.controller;

import com.elronor.cybervan.api.EventConstants;
import com.elronor.cybervan.db.DbRecord;
import com.elronor.cybervan.db.DbTable;
import com.elronor.cybervan.db.WhereClause;
import com.elronor.cybervan.helper.CopyableFile;
import com.elronor.cybervan.helper.Toolbox;

import java.util.Vector;

public class BinaryOutboundDocumentThread extends OutboundDocumentThread
{
   /**
    * These arrays are indexed like routes: slot i holds route i's pending paths, and modifiedTimes
    * and fileLengths hold each file's last seen timestamp and size at the same positions.
    */
   private Vector filePaths[];
   private Vector modifiedTimes[];
   private Vector fileLengths[];
   private Vector routes;

   private final OutboundAgent agent;

   /**
    * partner must be assigned before super.reset(), which reads its company id and name, and
    * before reset(), which reads its optional packages and poll settings.
    */
   public BinaryOutboundDocumentThread(OutboundAgent c, Company partner) {
      super(c);

      agent = c;

      routes = new Vector();

      // set the partner information for this polling thread
      this.partner = partner;
      super.reset();
      reset();
   }

   public void reset() {
      int num_routes;

      documentType = "BINARY";
      // packageType must be set before updateDisplayName() runs at the end, because it selects
      // which interval, batch limit and session count are read from the partner.
      packageType = 2;

      routes = partner.getOptionalPackages();
      num_routes = routes.size();

      // Existing vectors are emptied first, so a reset drops every pending file even when the
      // arrays are kept; they are reallocated only when the route count changes, e.g. from 3
      // routes to 2.
      if (filePaths != null)
      {
         for (int i =0; i < filePaths.length; i++)
         {
            filePaths[i].removeAllElements();
            modifiedTimes[i].removeAllElements();
            fileLengths[i].removeAllElements();
         }
      }

      if ((filePaths == null) ||
          (filePaths.length != num_routes))
      {
         filePaths = new Vector[num_routes];
         modifiedTimes = new Vector[num_routes];
         fileLengths = new Vector[num_routes];
         for (int i =0; i < num_routes; i++)
         {
            filePaths[i] = new Vector();
            modifiedTimes[i] = new Vector();
            fileLengths[i] = new Vector();
         }
      }
      updateDisplayName();
   } /* reset */


   protected boolean processDocuments() {
      boolean result = false;
      int	 curSecondaryIdEntry;
      NonEdiInfo	sid;

      try {
      		// check each binary route to see if there are any files to be
      		// packaged.
         	int numRoutes = routes.size();
         	curSecondaryIdEntry = 0;
         	while( curSecondaryIdEntry < numRoutes ) {
         		sid = (NonEdiInfo)routes.elementAt(curSecondaryIdEntry);
         		// Each route is scanned with its own directory, partner key and qualifier. The
         		// result is true if any route had documents to process.
         		result |= scanOutboundFiles(sid.directory, filePaths[curSecondaryIdEntry],
                                            modifiedTimes[curSecondaryIdEntry],
                                            fileLengths[curSecondaryIdEntry],
                                            sid.partnerId, sid.secondaryId,
                                            2,
                                            partner.getName());
                curSecondaryIdEntry++;
            }
            return result;
         } catch (Exception exp) {
           EventLogger.logEvent(agent.getProfile(agent), null,
                                            EventConstants.SOURCE_PACKAGER,
                                            "OutboundAgent",
                                            "processDocuments",
                                            EventConstants.EVENT_UNABLE_TO_RUN,
                                            7041,
                                            null, null, exp, true);

           // Resetting empties every route's pending vectors, so the next poll lists each route
           // directory again; files already handed out stay excluded through the base class's
           // processed-file table.
           reset();
           result = false;
        }
        return result;
   } /* processDocuments */


   protected OutboundPackagingThread createWorker(CopyableFile fileInfo, String directory,
                                           String partnerKey, String partnerKey2,
                                           DbRecord rec) {
      // The slot number comes from nextFreeSlot(), which returns 1 while no workers are active.
      return(new BinaryPackagingThread(agent, this, nextFreeSlot(), partner, fileInfo, directory,
                                 partnerKey, partnerKey2, rec));
   }

   protected DbTable createQuery( String partner, String packId ) {
   		// get the outbound binary records of this company and route

      	DbTable tabRecords = new DbTable(SystemDatabase.dbLoggingConnection,
                                         5888);

      	WhereClause qFilter = new WhereClause(tabRecords);
      	// The conditions are chained with AND: company name, route key, status other than 99,
      	// column 5914 other than 0, and document class BINARY.
      	qFilter.addColumnCondition(5898,
                           WhereClause.EQUALS, partner);
      	qFilter.addLogical(WhereClause.AND);
      	qFilter.addColumnCondition(5888,
                           WhereClause.EQUALS, packId);
      	qFilter.addLogical(WhereClause.AND);

      	qFilter.addColumnCondition(5895, WhereClause.NOT_EQUALS,
                                  "99");
      	qFilter.addLogical(WhereClause.AND);

      	qFilter.addColumnCondition(5914,
                                  WhereClause.NOT_EQUALS, "0");
      	qFilter.addLogical(WhereClause.AND);

      	qFilter.addColumnCondition(5890,
                           WhereClause.EQUALS, "BINARY");
      	tabRecords.setFilter(qFilter);
      	// selectAll() runs while holding the shared Toolbox object, so it is serialized with any
      	// other code that locks that object.
      	synchronized(Toolbox.getSingleObject())
      	{
      		tabRecords.selectAll();
      	}
      	return tabRecords;
   }
}
