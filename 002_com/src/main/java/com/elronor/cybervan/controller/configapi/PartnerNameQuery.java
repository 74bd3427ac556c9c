/*
 * Builds the filtered list of partner names that the base class pages through. loadNames joins the
 * name-prefix, status and group filters with AND into one WHERE clause, runs the query once, and
 * keeps the resulting list until resetFilters clears it. Setting a filter after a load does not
 * clear that list, so call resetFilters before changing filters. The community lookup is static
 * and shared by every instance.
 */
package com.elronor.cybervan.controller.configapi;

import com.elronor.cybervan.api.ConfigAPIConstant;
import com.elronor.cybervan.db.DBConnect;
import com.elronor.cybervan.db.DbQuery;
import com.elronor.cybervan.db.Row;
import com.elronor.cybervan.db.WhereClause;
import com.elronor.cybervan.document.TradingSettings;
import com.elronor.cybervan.helper.Toolbox;

import java.util.LinkedList;
import java.util.List;

public class PartnerNameQuery extends AbstractConfigQuery
{
   private List partnerNames = null;     // Filtered names

   /**
    * Read once when the class loads; a group filter equal to this name uses the root community id
    * instead of a row lookup.
    */
   private static String defaultCommunityName = Toolbox.getResourceBundle().getString("DEFAULT_COMMUNITY_NAME");

   private  static TradingSettings communityLookup = null;

   public PartnerNameQuery(DBConnect connect)
   {
      super(connect);
      // Only the first instance creates the lookup; later instances reuse it.
      if(communityLookup==null)
      {
          communityLookup = new TradingSettings();
      }
   }

   public void resetFilters()
   {
      partnerNames = null;
      super.resetFilters();
   }

   protected List loadNames()
   {
      Row row;

      // Returning the same cached list keeps the order stable across pages requested with a
      // cursor.
      if (partnerNames != null) {
         return partnerNames;
      }
      partnerNames = new LinkedList();
      DbQuery dbQ =
                new DbQuery(connection, 6400);
      String pFilter, pId;
      WhereClause where = new WhereClause();
      // Operators: 206 like, 200 equals, 100 and
      boolean hasPredicate = false;
      pFilter = (String) filters.get(ConfigAPIConstant.PROFILE_NAME);
      // Prefix match, so the name "Acme" becomes "Acme%" and matches every name starting with
      // Acme.
      if (pFilter != null) {
         where.addColumnCondition(6401, WhereClause.LIKE,
                                    pFilter + "%");
         hasPredicate = true;
      }
      pFilter = (String) filters.get(ConfigAPIConstant.PROFILE_STATUS);
      if (pFilter != null) {
         if (hasPredicate) {
            where.addLogical(WhereClause.AND);
         }
         // Status flag value: "1" active, "0" inactive
         String pStatus = "1";
         // Any status value other than INACTIVE selects active partners.
         if (ConfigAPIConstant.INACTIVE.equals(pFilter))
            pStatus = "0";
         where.addRawColumnCondition(6409, WhereClause.EQUALS,
                                     pStatus);
         hasPredicate = true;
      }
      // Group filter is matched by community name
      pFilter = (String) filters.get(ConfigAPIConstant.PARTNER_GROUP);
      if (pFilter != null) {
         if (hasPredicate) {
            where.addLogical(WhereClause.AND);
         }
         // If no community row matches the group name, pId stays this MIN_VALUE string, so the
         // group condition is still added with that id rather than dropped.
         pId = Integer.toString(Integer.MIN_VALUE);
         if (pFilter.equals(defaultCommunityName))
             pId = communityLookup.getRootCommunityId();
         else {
             row = DbQuery.findRow(3072,
                                      3073,
                                      pFilter);
             if (row != null)
                pId = row.getValue(3072);
         }
         where.addColumnCondition(6447, WhereClause.EQUALS, pId);
         hasPredicate = true;
      }
      
      // With no filters set, the query runs without a WHERE clause.
      if (where.getSql().length() > 0)
         dbQ.setWhere(where);

      // Add matching partner names to result list
      dbQ.execute();
      row = dbQ.firstRow();
      while (row != null) {
         // Names are added in the order the query returns rows.
         pId =  row.getValue(6400);
         partnerNames.add(pId);
         row = dbQ.nextRow();
      }

      return partnerNames;
   }
}
