/*
 * Produces the filtered profile names that the base class pages through. The name filter is
 * applied in the main query as a prefix LIKE. The status filter is checked per row by a second
 * query, and only names with a matching status row are kept. The list is cached until resetFilters
 * clears it.
 */
package com.elronor.cybervan.controller.configapi;

import com.elronor.cybervan.api.ConfigAPIConstant;
import com.elronor.cybervan.db.DBConnect;
import com.elronor.cybervan.db.DbQuery;
import com.elronor.cybervan.db.Row;
import com.elronor.cybervan.db.WhereClause;

import java.util.LinkedList;
import java.util.List;

/**
 * Query processor to get matching profile names.
 */
public class ProfileNameQuery extends AbstractConfigQuery
{
   private List profileNames = null;     // Filtered names

   public ProfileNameQuery(DBConnect connect)
   {
      super(connect);
   }

   public void resetFilters()
   {
      profileNames = null;
      super.resetFilters();
   }

   protected List loadNames()
   {
      DbQuery dbQ = new DbQuery(connection, 11264);
      if (profileNames != null) {
         return profileNames;
      }
      profileNames = new LinkedList();

      // Apply filters (operators: 206 like, 200 equals, 100 and)
      String pName, pId;
      // Status flag value: "1" active, "0" inactive
      String sStatus = "1";
      boolean doQuery = false;
      // Only the name and status filters are read here; a partner group filter has no effect on
      // this query.
      if (!filters.isEmpty()) {
         pName = (String) filters.get(ConfigAPIConstant.PROFILE_NAME);
         if (pName != null) {
            WhereClause where = new WhereClause();
            where.addColumnCondition(11265, WhereClause.LIKE,
                                       pName + "%");
            dbQ.setWhere(where);
         }
         String pStatus =
                 (String) filters.get(ConfigAPIConstant.PROFILE_STATUS);
         if (pStatus != null) {
            // Turns on one extra query per profile row, so N profiles cost N+1 queries.
            doQuery = true;
            if (ConfigAPIConstant.INACTIVE.equals(pStatus))
               sStatus = "0";
         }
      }

      // Add matching profile names to result list
      dbQ.execute();
      Row row = dbQ.firstRow();
      while (row != null) {
         pId =  row.getValue(11264);
         if (doQuery) {
            DbQuery sQuery =
               new DbQuery(connection, 11520);
            WhereClause where = new WhereClause();
            where.addColumnCondition(11520, WhereClause.EQUALS, pId);
            where.addLogical(WhereClause.AND);
            where.addRawColumnCondition(11521, WhereClause.EQUALS, sStatus);
            sQuery.setWhere(where);
            // A profile is kept only when its status query counts at least one row; for example,
            // an INACTIVE filter matches on status "0".
            if (sQuery.execute() > 0) {
               profileNames.add(pId);
            }
         }
         else {
            // Without a status filter, every row from the main query is kept.
            profileNames.add(pId);
         }
         row = dbQ.nextRow();
      }

      return profileNames;
   }
}
