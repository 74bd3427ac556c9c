package com.elronor.cybervan.document;

import com.elronor.cybervan.db.DbConstants;
import com.elronor.cybervan.db.DbRecord;
import com.elronor.cybervan.db.DbTable;
import com.elronor.cybervan.helper.Toolbox;
import com.elronor.cybervan.meta.FilenameValidator;

import java.text.Collator;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;
import java.util.Set;
import java.util.TreeMap;
import java.util.Vector;

/**
 * Caches a profile's routes grouped by owner partner id. Each accessor and mutator loads from the
 * routes table the first time, and save() writes back only after a change.
 */
public class DocumentRouteCache
	implements DbConstants
{
	/**
	 * Every mutator sets this, and save() writes nothing while it is false. Nothing here clears
	 * it, so it stays true after a successful save.
	 */
	private boolean	modified = false;

	private DocumentPartner				profile;
	/**
	 * Null until load() runs, and it doubles as the loaded flag. If the profile returns null,
	 * every accessor reloads on each call.
	 */
	private String	primaryId;			// cache primary id
	/**
	 * Keys keep TreeMap's natural String order. Lookups by id scan the keys with the collator
	 * instead of calling get, so ids the collator treats as equal still match.
	 */
	private TreeMap						routesByPartner;		// List<DocumentEntry> route objects by partner id
	/**
	 * The default-locale collator decides every id and file name comparison in this class.
	 */
	private Collator	collator;

	/*------------------------------------------------
		* Constructor.
		*/
	public DocumentRouteCache( DocumentPartner profile )
	{
		this.routesByPartner = new TreeMap();
		this.collator = Collator.getInstance();
		this.profile = profile;
	}

	/*---------------------------------------------------------
	 * Load the internal variables with data
	 */
	private void load()
	{
		// Rows are kept only when their partner id matches this primary id or one of the profile's
		// secondary ids.
		primaryId = profile.getString( 6400 );

         // load all routes
         DbTable db = new DbTable( Toolbox.getDbConnection(), 19456 );
         // Rows arrive sorted, so each owner's list is built in table order.
         db.setOrderBy( 2 );
         db.setSortOrder( 1 );
         db.selectAll();

			DbRecord dbRow = db.firstRow();
			// An empty table leaves the current cache untouched instead of clearing it.
			if ( dbRow != null )
			{
	         // clear out the existing route cache.
	         this.routesByPartner.clear();

	         // dump the data into the routesByPartner structure
	         Vector secondaryIds = profile.getDirectories();
	         while ( dbRow != null )
	         {
					// what partner id do these routes apply to
					String rowsPartnerId = dbRow.getValue( 19456 );
					// A primary match is filed under the row's own id. A secondary match takes the
					// profile's spelling of the id, and only the first matching secondary counts.
					if ( collator.equals( primaryId, rowsPartnerId ))
					{
						addRoute( dbRow, rowsPartnerId );
					}
					else
					{
						// check for secondaryId
						for ( int i=0; i < secondaryIds.size(); i++ )
						{
							String thisId = (String)secondaryIds.elementAt( i );
							if ( collator.equals( rowsPartnerId, thisId ) )
							{
								addRoute( dbRow, thisId );
								break;
							}
						}
					}

		         // get the next row
		         dbRow = db.nextRow();
	         }
			}
	}

	/*---------------------------------------------------------
	 * addRoute adds the dbRow to the DocumentEntry list of the
	 * owning partner.
	 */
	private void addRoute( DbRecord totalRow, String route_partnerId )
	{
		// what partnerId to associate the new route
		// this could be the active partner id or a secondary id
		String ownerId = totalRow.getValue( 19457 );

		// create a new DocumentEntry
		DocumentEntry newRoute = new DocumentEntry();
		// The route's partner id is the matched profile id, while the owner key comes from the
		// row's 19457 value.
		newRoute.setSecondaryId( route_partnerId );
		newRoute.setPath( totalRow.getValue( 19458 ) );
		newRoute.setFileName( totalRow.getValue( 19459 ) );

		// get the current list of DocumentEntry for the owning partner
		List routes = (List)this.routesByPartner.get( ownerId );
		if ( routes == null )
		{
			// no routes currently exist so creating a new set.
			routes = new LinkedList();
		}

		// add the new route to the list
		routes.add( newRoute );
		// Needed only for a new list; an existing list is stored again unchanged.
		this.routesByPartner.put( ownerId, routes );
	}

	/*-------------------------------------------------------------
	 *	Write current state to persistent storage.
	  */
	/* package private */ boolean save()
	{
		// Returns true without writing when nothing was loaded or nothing changed.
		if (primaryId != null && modified)
		{
			DbTable dbTable = new DbTable( Toolbox.getDbConnection(), 19456 );
			/* There are several steps to this save operation.
			 *
			 * 1) Delete the entries of the primary and secondary ids from the database table.
			 * 2) Get the Collection of keys from the routesByPartner TreeMap.
			 * 3) loop through the list of partners and insert a row for each of their routes.
			 */

			// Delete the entries of the primary and secondary ids
			dbTable.selectAll();
			// Step 1 deletes every row for the primary or a secondary id, not only the cached
			// ones, so routes dropped from the cache also leave the table.
			DbRecord totalRow = dbTable.firstRow();
			Vector secondaryIds = profile.getDirectories();
			while ( totalRow != null )
			{
				boolean success=true;
				String totalRowsPartnerId = totalRow.getValue( 19456 );

				// check that the row will be deleted
				if ( collator.equals( primaryId, totalRowsPartnerId ) )
				{
					success = dbTable.deleteByRow( totalRow );
				}
				else
				{
					//  check secondary ids
					for ( int i=0; i < secondaryIds.size(); i++ )
					{
						String thisId = (String)secondaryIds.elementAt( i );
						if ( collator.equals( totalRowsPartnerId, thisId ) )
						{
							success = dbTable.deleteByRow( totalRow );
							break;
						}
					}
				}
				// Stops at the first failed delete, and no inserts are attempted.
				if ( ! success ) return false;
				totalRow = dbTable.nextRow();
			}

			// Get the Collection of keys from the routesByPartner TreeMap.
			Set routerPartners = routesByPartner.keySet();

			// step 3) insert the routes of each partner
			DbRecord newRow;
			Iterator iterator, routesIter;
			for (iterator = routerPartners.iterator(); iterator.hasNext(); )
			{
				// get the partner id
				String parentPartnerId = (String)iterator.next();

				// insert this rows data.
				DocumentEntry tempRoute;
				// Columns mirror load(): 19457 takes the owner key and 19456 the route's partner
				// id.
				for (routesIter = getRoutes( parentPartnerId ).iterator(); routesIter.hasNext(); )
				{
					tempRoute = (DocumentEntry)routesIter.next();
					newRow = dbTable.newRow();
					newRow.setValue( 19457, parentPartnerId );
					newRow.setValue( 19456, tempRoute.getSecondaryId() );
					newRow.setValue( 19458, tempRoute.getPath() );
					newRow.setValue( 19459, tempRoute.getFileName() );
					// A failed insert returns false, and earlier deletes and inserts of this call
					// are not undone here.
					if ( ! dbTable.insertRow( newRow ) ) return false;
				}
			}
		}
		return true;
	}

	/*---------------------------------------------------------
	 * checks for the presence of an entry in the partner cache
	 * for the submitted partner id.
	 */
	/* package private */ boolean hasPartner( String partnerId )
	{
		// check see if there are any routes for the partner
		if ( primaryId == null )
		{
			load();
		}

		// search for the partner
		for ( Iterator iterator = this.routesByPartner.keySet().iterator(); iterator.hasNext(); )
		{
			String test = (String)iterator.next();
			// Collator match, so a key differing only in ways the collator ignores is found.
			if ( collator.equals( partnerId, test ) )
			{
				return true;
			}
		}
		return false;
	}

	/*---------------------------------------------------------
	 * Create a new TreeMap Entry for the partner
	 */
	/* package private */ boolean addPartner( String partnerId )
	{
      if ( primaryId == null )
      {
         load();
      }
		// check to see if the partnerId already has an entry.
		if ( ! this.hasPartner( partnerId ) )
		{
			// Get the firm paths of the new partner.
			DocumentBase theFirm = new DocumentServer( Toolbox.getDbConnection(), partnerId );
			String slash = Toolbox.getServerFileSeparator();

			// create strings for the inbound and outbound paths of the selected partner.
			String inboundPath = theFirm.getString( 11024 ) + slash;
			String outboundPath = theFirm.getString( 11025 ) + slash;

			// create the route for the primary id
			DocumentEntry newRoute = new DocumentEntry();
			newRoute.setSecondaryId( primaryId );
			String trunkName = FilenameValidator.trimUnderscores(primaryId);
			newRoute.setPath( inboundPath + trunkName );
			newRoute.setFileName( outboundPath + trunkName );

			// get the list of routes for the active partner
			List routes = (List)this.routesByPartner.get( partnerId );
			// hasPartner just returned false, so no key equals partnerId and a new list is always
			// created here.
			if ( routes == null )
			{
				routes = new LinkedList();
				// add the partner to the content
				this.routesByPartner.put( partnerId, routes );
			}
			routes.add( newRoute );

			// set up secondary ids
			Vector secondaryIds = profile.getDirectories();
			for ( int i=0; i < secondaryIds.size(); i++ )
			{
				String thisId = (String)secondaryIds.elementAt( i );

				// skip the wildcard entry
				if ( ! collator.equals( thisId, String.valueOf( Toolbox.getResourceBundle().getObject( "SECONDARY_ID_WILDCARD_CHAR" ) ) ) )
				{
					newRoute = new DocumentEntry();
					newRoute.setSecondaryId( thisId );
					trunkName = FilenameValidator.trimUnderscores( thisId );
					newRoute.setPath( inboundPath + trunkName );
					newRoute.setFileName( outboundPath + trunkName );
					routes.add( newRoute );
				}
			}

			// Set only when a partner was actually added.
			modified = true;
			return true;
		}
		return false;
	}

/*---------------------------------------------------------
 * add a route for the secondary id to every partner.
 */
	/* package private */ void addSecondaryIdToAll( String id )
      {
         // check that the id is not a wildcard entry
         if ( collator.equals( id, String.valueOf( Toolbox.getResourceBundle().getObject( "SECONDARY_ID_WILDCARD_CHAR" ) ) ) ) return;

         // verify that the primary id is set
         if ( primaryId == null )
         {
            load();
         }

         Iterator iterator;
         // Adds the route to every owner already cached, using that owner's own folders. Calling
         // twice with the same id adds two routes with the same outbound file, which
         // areFileNamesUnique then rejects. With no owners cached, modified stays unchanged.
         for ( iterator = this.routesByPartner.keySet().iterator(); iterator.hasNext(); )
         {
            // associate the new route the partner
            String activeId = (String)iterator.next();

            // One firm lookup per cached owner.
            DocumentBase theFirm = new DocumentServer( Toolbox.getDbConnection(), activeId );
            String slash = Toolbox.getServerFileSeparator();

            // create strings for the inbound and outbound paths of the selected partner.
            String inboundPath = theFirm.getString( 11024 ) + slash;
            String outboundPath = theFirm.getString( 11025 ) + slash;
            DocumentEntry newRoute = new DocumentEntry();
            newRoute.setSecondaryId( id );
            String trunkName = FilenameValidator.trimUnderscores( id );
            newRoute.setPath( inboundPath + trunkName );
            newRoute.setFileName( outboundPath + trunkName );
            List routes = (List)this.routesByPartner.get( activeId );
            if ( routes == null )
            {
               routes = new LinkedList();
            }
            routes.add( newRoute );
            this.routesByPartner.put( activeId, routes );
            modified = true;
         }
      }

	/*------------------------------------------------
	 * removePartner removes the TreeMap entry for the
	 * partner id.
	 */
	/* package private */ void removePartner( String partnerId )
	{
      if ( primaryId == null )
      {
         load();
      }

		// search for the partner id
		for ( Iterator iterator = this.routesByPartner.keySet().iterator(); iterator.hasNext(); )
		{
			String test = (String)iterator.next();

			// check current against submitted partnerId
			if ( collator.equals( partnerId, test ) )
			{
				// remove and exit
				routesByPartner.remove( test );
				// Set only when a matching key was found; an unknown id leaves the cache as it is.
				modified = true;
				break;
			}
		}
	}

	/*------------------------------------------------
	 * Remove all DocumentEntry objects from cache for all partners.
	 */
	/* package private */ void clear()
	{
      if ( primaryId == null )
      {
         load();
      }

		// Loading first keeps a later call from reloading over the cleared map. A following save
		// deletes all rows for the primary and secondary ids and inserts none.
		routesByPartner.clear();
		modified = true;
	}

	/*------------------------------------------------
	 * Update the DocumentEntry for the entry
	 */
	/* package private */ void updateRoute( String parentPartnerId, String partnerId, String newInbound, String newOutbound )
	{
      if ( primaryId == null )
      {
         load();
      }

		// check each partner for the route id
		Iterator iterator, iterator2;
		for ( iterator = routesByPartner.keySet().iterator(); iterator.hasNext(); )
		{
			String ownerPartnerId = (String)iterator.next();
			for ( iterator2 = getRoutes( ownerPartnerId ).iterator(); iterator2.hasNext(); )
			{
				DocumentEntry currRoute = (DocumentEntry)iterator2.next();
				// Every matching route of that owner is updated. With no match, modified is left
				// alone.
				if ( collator.equals( parentPartnerId, ownerPartnerId ) &&
					 collator.equals( partnerId, currRoute.getSecondaryId() ) )
				{
					// update the inbound outbound files names
					currRoute.setPath( newInbound );
					currRoute.setFileName( newOutbound );
					modified = true;
				}
			}
		}
	}

	/*------------------------------------------------
	 * For a given partner ID removeRoutesById removes route objects
	 * from each partner TreeMap that contains routing information
	 * for the submitted id.
 	 */
	/* package private */ void removeRoutesById( String partnerId )
	{
      if ( primaryId == null )
      {
         load();
      }

		// check each partner for the routing id
		for ( Iterator iterator = routesByPartner.keySet().iterator(); iterator.hasNext(); )
		{
			String ownerPartnerId = (String)iterator.next();
			List routes = getRoutes( ownerPartnerId );
			DocumentEntry oRoute;
			// Walks backwards so removing index j does not shift entries still to be visited. The
			// lists come from getRoutes, so this edits the cached lists themselves.
			for ( int j = routes.size()-1; j >= 0; j-- )
			{
				oRoute = (DocumentEntry)routes.get(j);
				String test = oRoute.getSecondaryId();
				if ( collator.equals( partnerId, test ) )
				{
					routes.remove( j );
				}
			}
		}
		// Set even when nothing was removed.
		modified = true;
	}

	/*------------------------------------------------
	 * getRoutes returns a list of DocumentEntry objects for a
	 * partner.
	 */
	/* package private */ List getRoutes( String partnerId )
	{
      if ( primaryId == null )
      {
         load();
      }

		// search for the partner
		Iterator iterator;
		for ( iterator = routesByPartner.keySet().iterator(); iterator.hasNext(); )
		{
			String ownerPartnerId = (String)iterator.next();
			if ( collator.equals( partnerId, ownerPartnerId ) )
			{
				// we have our partnerId so return the list.
				List routes = (List)routesByPartner.get( ownerPartnerId );
				// Returns the cached list itself, so callers' changes edit the cache.
				if ( routes == null )
					routes = new LinkedList();
				return routes;
			}
		}
		// An unknown id gets a fresh list that is not stored, so adding to it changes nothing.
		return new LinkedList();
	}

	/*------------------------------------------------
	 * Get all partners having route data in cache.
	 */
	/* package private */ List getPartnerIds()
	{
		// A copy of the keys, without loading; before any load it is empty.
		return new LinkedList( routesByPartner.keySet() );
	}

	/*------------------------------------------------
	 * Returns the current modified state.
	 */
	/* package private */ boolean isModified()
	{
		return modified;
	}

	/*---------------------------------------------------------
	 * Perform a test of the following
	 * 1) Test each partner's outbound file names for uniqueness
	 * 2) Check that no db route outside the cache uses one of the
	 *    outbound file names in the cache.
	 */
	/* package private */ boolean isValid()
	{
		// The uniqueness check runs first and needs no database access. With an unloaded, empty
		// cache both checks pass.
		if ( ! areFileNamesUnique() )
		{
			return false;
		}
		if (! isConsistentWithDb() )
		{
			return false;
		}
		return true;
	}

	/*------------------------------------------------
	 * Iterate over the current set of file names in
	 * cache and determine the uniqueness of the outbound
	 * file name.
	 */
	private boolean areFileNamesUnique()
	{
		// Test each partner's outbound file names for uniqueness
		for ( Iterator iterator = this.routesByPartner.keySet().iterator(); iterator.hasNext(); )
		{
			// get the partner id.
			String activeId = (String)iterator.next();

			// get the list of routes for the active id
			List routes = this.getRoutes( activeId );

			// get the outbound file name for the element
			DocumentEntry route;
			// Compares only within one owner, so the same outbound name under two owners passes
			// here. Case is ignored, so "a.txt" and "A.TXT" collide.
			for ( int i=0, size=routes.size(); i < size; i++ )
			{
				route = (DocumentEntry)routes.get(i);
				String filename = route.getFileName();

				// compare filename to rest of list file name.
				DocumentEntry subRoute;
				for ( int j=i+1; j < size; j++ )
				{
					// get outbound file of element j
					subRoute = (DocumentEntry)routes.get(j);
					String subfile = subRoute.getFileName();

					// compare filenames
					if (collator.equals(filename.toUpperCase(),subfile.toUpperCase()))
						return false;
				}
			}
		}
		return true;
	}

	/*------------------------------------------------
	 * Compare the routes saved in routesByPartner cache
	 * to the routes table:
	 * 1) Drop the db rows whose partner id has a route in the cache.
	 * 2) Fail if any remaining db row uses an outbound file name
	 *    that is also used in the cache.
	 */
	private boolean isConsistentWithDb()
	{
		DbTable dbTable = new DbTable( Toolbox.getDbConnection(), 19456 );

		dbTable.selectAll();

		// drop the db rows whose partner id has a route in the cache
		DbRecord totalRow = dbTable.firstRow();
		// i advances only when nothing was removed, so the row that moves into slot i after
		// removeRow(i) is examined next.
		for ( int i=0; i < dbTable.getRowCount(); )
		{
			boolean bFound = false;
			totalRow = dbTable.rowAt( i );
			String partnerId = totalRow.getValue( 19456 );
			for ( Iterator iterator = this.routesByPartner.keySet().iterator(); ! bFound && iterator.hasNext(); )
			{
				String activeId = (String)iterator.next();
				for ( Iterator iterator2 = this.getRoutes( activeId ).iterator(); iterator2.hasNext(); )
				{
					DocumentEntry route = (DocumentEntry)iterator2.next();
					if ( collator.equals( partnerId, route.getSecondaryId() ) )
					{
						bFound = true;
						dbTable.removeRow( i );
						break;
					}
				}
			}
			if ( ! bFound )
				i++;
		}

		// The table now has only the routes that are not in the cache;
		// none of them may use an outbound file name of the cache.
		totalRow = dbTable.firstRow();
		while ( totalRow != null )
		{
			String outboundFileName = totalRow.getValue( 19459 );
			for ( Iterator iterator = this.routesByPartner.keySet().iterator(); iterator.hasNext(); )
			{
				String activeId = (String)iterator.next();
				for ( Iterator iterator2 = this.getRoutes( activeId ).iterator(); iterator2.hasNext(); )
				{
					DocumentEntry route = (DocumentEntry)iterator2.next();
					// Case-insensitive, like areFileNamesUnique.
					if ( collator.equals( outboundFileName.toUpperCase(), route.getFileName().toUpperCase() ) )
					{
						// this is an error
						return false;
					}
				}
			}
			totalRow = dbTable.nextRow();
		}
		return true;
	}
}
