package com.elronor.cybervan.controller.configapi;

import com.elronor.cybervan.api.ConfigAPIConstant;
import com.elronor.cybervan.db.DBConnect;
import com.elronor.idk.api.InvalidQueryException;
import com.elronor.idk.profile.pmapi.QueryResult;

import java.util.Hashtable;
import java.util.LinkedList;
import java.util.List;

/**
 * Base class to perform queries of profile/partner profile data store.
 * <p>This class provides a basic set of properties and a query method with
 * cursor.
 *
 */
public abstract class AbstractConfigQuery
{
   // Max page size
   private static final int MAX_PAGE_SIZE = 500;

   // Database connection object
   protected DBConnect connection = null;
   // Filter properties
   protected Hashtable filters = null;

   /**
    * Simple constructor to handle database connection object.
    *
    * @param connection database connection
    */
   public AbstractConfigQuery(DBConnect connection) 
   {
      // resetFilters is overridable and runs here, before subclass field initializers. Overrides
      // must not rely on their own fields being set up yet.
      this.connection = connection;
      resetFilters();
   }

   /**
    * Flush saved filters. The filters hashtable may have any number of
    * subclass-specific properties.
    */
   public void resetFilters()
   {
      filters = new Hashtable();
   }

   /**
    * Set a profile name filter.
    *
    * @param name profile name
    */
   public void setProfileName(String name)
   {
      // Hashtable rejects null values, so passing null throws NullPointerException instead of
      // removing the filter.
      filters.put(ConfigAPIConstant.PROFILE_NAME, name);
   }

   /**
    * Set a profile status filter.
    *
    * @param status profile status
    */
   public void setProfileStatus(String status)
   {
      filters.put(ConfigAPIConstant.PROFILE_STATUS, status);
   }

   /**
    * Set a partner group filter.
    *
    * @param group partner group name
    */
   public void setPartnerGroup(String group)
   {
      filters.put(ConfigAPIConstant.PARTNER_GROUP, group);
   }

   /**
    * Return the first page of the query result matching current filters.
    * A page size of 0 requests the complete set of matching profile names.
    *
    * @return query result with the first page of filtered names
    * @exception InvalidQueryException
    */
   public QueryResult queryPage(int pageSize)
      throws InvalidQueryException
   {
      return queryPage(pageSize, null);
   }

   /**
    * Return query result matching current filters with specified starting
    * point and page size. The <code>QueryResult</code> object contains
    * an ordered page of matching profile names.
    *
    * @return query result with ordered page of filtered names
    * @exception InvalidQueryException
    */
   public QueryResult queryPage(int pageSize, String cursor)
   throws InvalidQueryException
   {
      // Load the complete set of matching names
      List names = loadNames();
      // The whole match list is loaded on every call; paging only takes a slice of it.
      int size = names.size();
      // Zero means all matches, but the page is still capped at MAX_PAGE_SIZE below.
      if (pageSize == 0) {
         pageSize = size;
      }

      // Validate parameters
      int start = 0;
      if ((cursor != null) && (cursor.length() > 0)) {
         try {
            start = Integer.parseInt(cursor);
         }
         catch (NumberFormatException nfe) {
            throw new InvalidQueryException("Cursor: " + cursor + " is not a valid integer value.");
         }
      }
      // A cursor equal to size is accepted and yields an empty page with no next cursor.
      if (start < 0 || start > size) {
         throw new InvalidQueryException("Cursor is beyond limit of " + size);
      }
      String next_cursor = null;

      LinkedList results = new LinkedList();

      // Example: with 1200 names, page size 0 and no cursor, names 0 to 499 are returned with next
      // cursor "500". Cursor "1000" returns names 1000 to 1199 and a null cursor.
      int pageLimit = Math.min(pageSize, MAX_PAGE_SIZE);
      int counter = 0;
      for(int i=start; i<size;i++) {
         counter++;
         results.add((String)names.get(i));
         if (counter >= pageLimit) {
            // No cursor is set when the page ends exactly on the last name, so callers never
            // receive an empty trailing page.
            if(i >= (size - 1)) {
               next_cursor = null;
            }
            else {
               next_cursor = Integer.toString(i + 1);
            }
            break;
         }
      }

      return new QueryResult(results, next_cursor);
   }

   /**
    * Subclass-specific query method.
    */
   protected abstract List loadNames();
}
