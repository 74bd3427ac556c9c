package com.elronor.cybervan.controller;

import java.util.Vector;

/**
 * Pushes profile or certificate updates from a server profile to a
 * set of partners, either directly or on its own thread.
 */
class PartnerUpdateThread extends BaseTask implements ControllerConstants2, ControllerConstants
{
	String partnerId;
	Vector documentIds;
	int action;
	boolean useAll;

	/**
	 * Create a new partner update.
	 *
	 * @param aPartnerId Our Partner ID
	 * @param partners A vector of partner IDs to update
	 * @param aAction 1 to export profiles, 2 to export certificates
	 * @param aUseAll True if we should use all partners. If that's
	 *                the case, <code>partners</code> is ignored.
	 */
	PartnerUpdateThread( String aPartnerId, Vector partners, int aAction, boolean aUseAll )
	{
		partnerId = aPartnerId;
		documentIds = partners;
		action = aAction;
		useAll = aUseAll;
	}

	/**
	 * Runs the update on the caller's thread. startAsync is the variant that runs it on a launched
	 * thread.
	 */
	public void execute()
	{
		applyUpdate();
	}

	public void startAsync()
	{
		ThreadLauncher.launch( 3, this, Thread.NORM_PRIORITY,
			"PartnerUpdateManager" ).start();
	}

	public void run()
	{
		applyUpdate();
	}

	private void applyUpdate()
	{
		Company currentPartner;
		Vector partners = null;
		Partner aPartner;

		// Find the server profile associated with this partner ID
		currentPartner = CompanyRegistry.findByEdiId( partnerId );
		// An unknown partner ID ends the update without any log entry.
		if( currentPartner == null )
			return;

		if( !useAll )
		{
			// IDs that match no partner are dropped silently. documentIds must be non-null when
			// useAll is false.
			partners = new Vector();
			int count = documentIds.size();
			for( int i = 0; i < count; i++ )
			{
				aPartner = CompanyRegistry.findPartnerByAnyId(
					(String) documentIds.elementAt(i) );
				if( aPartner != null )
					partners.addElement( aPartner );
			}
		}
		else
			partners = CompanyRegistry.partners;

		// With an empty result there is nothing to export.
		if( partners == null || partners.size() == 0 )
		{
			return;
		}

		// We now have the current server and partner list
		if( action == 1 )
		{
			currentPartner.exportProfilesTo( partners );
		}
		else if( action == 2 )
		{
			currentPartner.exportCertificatesTo( partners );
		}
	}
}
