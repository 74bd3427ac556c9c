/*
 * Drives a partner-profile activation for a company against a community on a remote server,
 * leaving status display, progress, cancellation checks and profile handling to subclass hooks.
 * activate maps the organization ID to a stored company key, looks up the community's managing
 * organization, fetches the community's member list, then pulls organization data in batches of
 * twenty. Each profile goes straight to onProfileAdded, or, for a community managed by another
 * organization, its routing ID is collected for onPartnersReport. Each OrganizationFinder call in
 * activate opens its own session through openSession and closes it in a finally block. onFinished
 * runs only when activate reaches its end without returning early or throwing.
 */
package com.elronor.cybervan.pmapi;

import com.elronor.cybervan.db.DBConnect;
import com.elronor.cybervan.db.DbRecord;
import com.elronor.cybervan.db.DbTable;
import com.elronor.cybervan.db.WhereClauseBuilder;
import com.elronor.cybervan.document.CodedMessage;
import com.elronor.cybervan.document.ServerProfile;
import com.elronor.cybervan.helper.DbHelper;
import com.elronor.cybervan.helper.License;
import com.elronor.cybervan.helper.SecurityHelper;
import com.elronor.cybervan.helper.Toolbox;
import com.elronor.cybervan.profile.PartnerProfileMapper;
import com.elronor.cybervan.util.DebugFlags;
import com.elronor.crossworks.x509.CrossworksCertificate;
import com.elronor.idk.api.InvalidFormatException;
import com.elronor.idk.api.ServerException;
import com.elronor.idk.authentication.AuthenticationException;
import com.elronor.idk.profile.pmapi.Disposition;
import com.elronor.idk.profile.pmapi.OrganizationDataOutput;
import com.elronor.idk.soap.client.ClientSession;
import com.elronor.remote.InterchangeSoapStub;
import com.elronor.util.StringUtil;
import com.elronor.xml.jdomutils.XmlUtils;

import java.io.IOException;
import java.net.URL;
import java.text.MessageFormat;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;
import java.util.ResourceBundle;
import java.util.Vector;

import org.jdom.Element;

/**
 * Base class for Activator and its subclasses. Performs basic
 * activation tasks.
 */
public abstract class ActivationBase
{
	/**
	 * Values of the local status in activate: FLAG_ON adds member profiles one by one, FLAG_OFF
	 * gathers routing IDs for the managing organization.
	 */
	public static final int FLAG_OFF = 0;
	public static final int FLAG_ON = 1;
	/**
	 * Progress shown once the session for the managing organization's data has been opened;
	 * activate sets 30 after the member list arrives.
	 */
	public static final int PROGRESS_START = 20;
    public static ResourceBundle messages = Toolbox.getResourceBundle();
	
	protected DBConnect dbConnection = null;
	/**
	 * Set on the first openSession call so the connecting status is shown once; nothing in this
	 * class sets it back to false.
	 */
	protected boolean connecting = false;
	/**
	 * Raised by cancel; activate stops only when this flag and the subclass's isCancelled both
	 * report true.
	 */
	protected boolean cancelled = false;
	/**
	 * Filled by resetState from the license's maximum session count.
	 */
	protected int retryLimit = 0;
    /**
     * Set by resetState to the value selectAll returns for the table it opens.
     */
    protected int pendingCount = 0;
	protected int processedCount = 0;
	protected int errorCount = 0;
	protected int skippedCount = 0;
	protected int warningCount = 0;

	public ActivationBase(DBConnect dbConnection)
	{
		this.dbConnection = dbConnection;

		// Called on every construction, before any activation work.
		InterchangeSoapStub.initialize();
	}

	/**
	 * Requests cancellation of a running activation.
	 */
	public void cancel()
	{
		cancelled = true;
	}

	/**
	 * Activates partner profiles for an organization from a community.
	 */
	public void activate(URL url, String companyId, Subscription community, String companyPrivateKeyPw, 
		CrossworksCertificate companySigningCert) throws AuthenticationException
	{
		// Null and whitespace-only IDs are rejected before any database or remote work.
		if ((companyId == null) || (companyId.trim().length() == 0))
		{
			throw new IllegalArgumentException("Invalid organizaton ID passed.");
		}

		// The company key comes from the local activations table; null means no row matches this
		// server URL and ID.
		String companyKey = findCompanyId(url, companyId);
		
		if (companyKey == null)
		{
			throw new IllegalArgumentException("Company not found for specified organization ID.");
		}
		
        // verify the company exists
		if (DbHelper.lookupValue(companyKey) == null)
		{
			throw new IllegalArgumentException("Company " + companyKey + " not " +
				"found for specified ID");
		}

		// A cancel requested before this call is checked here, before resetState clears the flag,
		// so the run returns without starting and without onFinished.
		if (cancelled && isCancelled())
		{
			return;
		}

		// Clears cancellation and counters for this run and reads the license limit.
		resetState();

		try
		{
			reportStatus(messages.getString("DLG_ACTIVATOR_INITIALIZING"));
			setProgress(10);

			// get organization ID (variable organizationId - may be null)
			// variable companyId persists throughout activation
			reportStatus(messages.getString("DLG_ACTIVATOR_WAIT_CONTENT"));
            
			ClientSession session = null;
			// Null when the community has no name or no matching server entry; status then stays
			// FLAG_ON and members are added individually.
			String organizationId = findOrganizationId(url, community);
			int status = FLAG_ON;

			// determine if community is managed by that organization
            String managingRoutingId = null;
			if (!StringUtil.isNullOrEmpty(organizationId))
			{
				// The company itself manages the community, so its members are added directly.
				if (companyId.equals(organizationId))
				{
					status = FLAG_ON;
				}
				else
				{
					status = FLAG_OFF;
					// This session serves only the managing organization's data request and is
					// closed in finally even if that request throws.
					session = openSession(url, companyId, companySigningCert);
					setProgress(PROGRESS_START);
					OrganizationDataOutput orgData;
					try
					{
						orgData = OrganizationFinder.getOrganizationData(session, organizationId);
					}
					finally
					{
						session.close();
					}

					if (cancelled && isCancelled())
					{
						return;
					}
				
					Element orgDataElement = orgData.getProfile();
				
					if (orgDataElement != null)
					{
					    // extract the preferred routing ID of the managing organization
						PartnerProfileMapper mapper = new PartnerProfileMapper(orgDataElement);

						managingRoutingId = mapper.findPreferredRoutingId();
						// The managing organization's profile is added in full before the member
						// list is fetched; its preferred routing ID is kept for onPartnersReport.
						onProfileAdded(mapper, companyPrivateKeyPw, true);
					}
				}
			}
			
			if (cancelled && isCancelled())
			{
				return;
			}

			// Get list of organizations in community
			session = openSession(url, companyId, companySigningCert);
			List orgList;
			try
			{
				orgList = OrganizationFinder.findOrganizationsByCommunity(session, community);
			}
			finally
			{
				session.close();
			}
			setProgress(30);

			if (cancelled && isCancelled())
			{
				return;
			}

			// Collect organizations to process
			LinkedList communityRoutes = new LinkedList();
			List allOrgs = orgList;
			int partitionSize = 20;
			// Example: 45 organizations become sublists of 20, 20 and 5, each fetched with its own
			// session.
			List partitions = partition(allOrgs, partitionSize);
			int total = allOrgs.size();
			Iterator partitionIter = partitions.iterator();
			int pos = 0;
			float progress = 30;
			float inc = 0;

			// Guards the division; with no organizations inc stays 0, no batch runs and progress
			// goes from 30 straight to 100.
			if (total > 0)
			{
				// Example: 35 organizations give inc = 2.0. Each step adds inc to the progress.
				// The total is capped at 100.
				inc = (70 / (float)total);
			}

			// process batches of profiles
			while (partitionIter.hasNext())
			{
				List batch = (List)partitionIter.next();
				pos += 1;

				// get batch data
				session = openSession(url, companyId, companySigningCert);
				List batchOut;
				try
				{
					batchOut = OrganizationFinder.getOrganizationDataList(session, batch);
				}
				finally
				{
					session.close();
				}
					
				reportStatus(messages.getString("DLG_ACTIVATOR_PROCESSING"));
		
				// process each profile in batch
				Iterator orgDataIterator = batchOut.iterator();
	
				while(orgDataIterator.hasNext())
				{
					// Checked per organization, so a run can stop mid-batch without reaching
					// onPartnersReport, onComplete or onFinished.
					if (cancelled && isCancelled())
					{
						return;
					}

					// for each record, process the profile
					OrganizationDataOutput orgDataOutput = 
						(OrganizationDataOutput)orgDataIterator.next();
					// The organization ID, compared below with the company and managing
					// organization IDs; the routing ID comes from the profile.
					String routingId = orgDataOutput.getOrganizationId();
					Element orgDataElement = orgDataOutput.getProfile();
					String routeId = null;
				
					// Entries without a profile add nothing but still advance progress.
					if (orgDataElement != null)
					{
						PartnerProfileMapper mapper = new PartnerProfileMapper(orgDataElement);
						routeId = mapper.findPreferredRoutingId();

						// do not profile self or managing organization
						if (routingId.equals(companyId) || routingId.equals(organizationId))
						{
							// continue bypasses the progress step below, so skipped entries leave
							// progress short of 100 until the final setProgress.
							continue;
						}

						if (status == FLAG_ON)
						{
							// process single routing ID org
							onProfileAdded(mapper, companyPrivateKeyPw, true);
							// Recorded with the profile's preferred routing ID and the
							// organization ID as partner ID.
							recordActivation(url, routeId, routingId);
						}
						else
						{
                            // for community managed by additional organization
                            // build up list of routing ids
							communityRoutes.add(routeId);
						}
					}

					progress += inc;

					if (progress > 100)
					{
						progress = 100;
					}

					setProgress((int) progress);
				}
			}

			if (cancelled && isCancelled())
			{
				return;
			}

			if (status != FLAG_ON)
			{
				// process all profiles that belong to a community managed by a separate
                // organization
				onPartnersReport(managingRoutingId, communityRoutes);
			}

			setProgress(100);
			onComplete();
		}
		catch (Exception e2)
		{
			// Any failure in the run ends it here, with the exception message shown as status.
			reportStatus(e2.getMessage());
			
			if (e2 instanceof AuthenticationException)
			{
				// Authentication failures reach the caller and skip the setProgress and onFinished
				// below; every other exception is swallowed after reporting.
				throw (AuthenticationException)e2;
			}

			Toolbox.printStackTraceIfDebugMode(e2);
		}

		// Reached after success or a reported non-authentication error, so onComplete marks
		// success only while onFinished runs in both cases.
		setProgress(100);
		onFinished();
	}

    /**
     * Adds an activated partner to the activations table.
     * @param partnerUrl the server url
     * @param routingId the preferred routing id of the partner
     * @param partnerId the partner id
     */
	protected void recordActivation(URL partnerUrl, String routingId, String partnerId)
	{
		// A null partner ID records nothing.
		if (partnerId == null)
		{
			return;
		}

		DbTable activations = new DbTable(dbConnection, 22528);
		activations.newRow();
		DbRecord newrec = activations.newRow();
		// The URL and partner ID columns set here are the ones findCompanyId filters on.
		newrec.setValue(22528, 1);
		newrec.setValue(22529, routingId);
		newrec.setValue(22530, partnerUrl.toString());
		newrec.setValue(22531, partnerId);
		newrec.isColumnValid(3);
	}

	protected ClientSession openSession(URL partnerUrl, String companyId, CrossworksCertificate companySigningCert) 
		throws AuthenticationException
	{
		if (!connecting)
		{
			reportStatus(messages.getString("DLG_ACTIVATOR_CONNECTING"));
			connecting = true;
		}

		// activate closes each returned session after a single request.
		return TokenSessionFactory.createSessionForOrg(partnerUrl, companyId, companySigningCert);		
	}

	/**
	 * Calls {@link #openSession} and, for one particular authentication
	 * failure reason, retries with the company's other stored signing
	 * certificates.
	 */
	protected ClientSession connectWithFallback(URL partnerUrl, String companyId, 
		String contactName, CrossworksCertificate companySigningCert) throws AuthenticationException
	{
		// Holds the latest retryable failure so it can be rethrown when no stored certificate
		// succeeds.
		AuthenticationException failure = null;

		try
		{
			return openSession(partnerUrl, companyId, companySigningCert);
		}
		catch(AuthenticationException e)
		{
			// only this failure reason allows trying other signing certs
			if (AuthErrorCode.INVALID_SIGNATURE_CERT.equals(e.getReasonCode()))
			{
				failure = e;
			}
			else
			{
				// Any other reason is logged and rethrown without trying stored certificates.
				debugLog("connect2", "AuthenticationException.reasonCode = " + e.getReasonCode()); 
				throw e;
			}
		}
		
		// open company certificates table
		DbTable companyCertsTable = new DbTable(dbConnection, 2560);
		WhereClauseBuilder criteria = new WhereClauseBuilder(companyCertsTable);
		criteria.whereEquals(2561, contactName);
		criteria.and();
		criteria.whereEquals(2563, 1);
		criteria.and();
		criteria.whereEquals(2565, 1);
		companyCertsTable.setFilter(criteria);
		companyCertsTable.selectAll();
		int i = 0;
		DbRecord certRec = companyCertsTable.firstRow();

		// look for suitable signing certificate
		while (certRec != null)
		{
			int status = certRec.getInt(2564);

			// Only rows whose status column is 1 or 3 are tried. Example: statuses 2, 1, 3 give
			// two attempts, logged as #1 and #2.
			if ((status == 1) || (status == 3))
			{
				debugLog("connect", "Unable to connect using active signing cert, "
                    + "trying inactive cert #" + (++i) + ".");
				String issuerName = certRec.getValue(2566);
				String serialNum = certRec.getValue(2567);
				// Looked up by issuer and serial number; the parameter is overwritten, so this
				// certificate is the one used for the attempt below.
				companySigningCert = SecurityHelper.getCertificateByIssuerSerial(issuerName, serialNum); 				

                try
                {
    				return openSession(partnerUrl, companyId, companySigningCert);
                }
                catch(AuthenticationException e)
                {
                    // only replace error reference for the retryable reason
                    if (AuthErrorCode.INVALID_SIGNATURE_CERT.equals(e.getReasonCode()))
                    {
                        failure = e;
                    }
                    else
                    {
                        debugLog("connect2", "AuthenticationException.reasonCode = " + e.getReasonCode());
                        throw e;
                    }
                }
			}
			
			certRec = companyCertsTable.nextRow();
		}

        // throw last encountered error if any
        if (failure != null)
        {
            // Reached when every qualifying certificate failed with the retryable reason.
            throw failure;
        }

		// none left to try
		String displayId = AuthErrorCode.AUTHENTICATION_FAILED.getMessage();
		String reason = AuthErrorCode.AUTHENTICATION_FAILED.getCode();
		throw new AuthenticationException(displayId, reason);
	}	

	/**
	 * Looks for a company associated to this organization.
	 */
	protected String findCompanyId(URL partnerUrl, String organizationId)
	{
		// Returns the first activations row for this URL and organization ID whose third filtered
		// column is 0, reading a fourth column as the company key.
		DbTable activations = new DbTable(dbConnection, 22528);
		WhereClauseBuilder criteria = new WhereClauseBuilder(activations);
		criteria.whereEquals(22530, partnerUrl.toString());
		criteria.and();
		criteria.whereEquals(22531, organizationId);
		criteria.and();
		criteria.whereEquals(22528, 0);
		activations.setFilter(criteria);
		activations.selectAll();
		
		DbRecord companyRec = activations.firstRow();
		
		if (companyRec != null)
		{
			return companyRec.getValue(22529);
		}
		
		return null;
	}

	/**
	 * Finds the ID of the organization responsible for a community.
	 */
	protected String findOrganizationId(URL partnerUrl, Subscription community)
		throws AuthenticationException, ServerException
	{
		// Without a community name no server lookup is made and null is returned.
		String communityName = community.getCommunityName();

		if (communityName == null)
		{
			return null;
		}

		// get community list for required community id
		List communityList = CommunityManagementClient.getCommunities(partnerUrl, 
			community.getCommunityId());

		if (communityList == null)
		{
			return null;
		}

		Iterator iter = communityList.iterator();

		// look for matching community name 
		while(iter.hasNext())
		{
			CommunityEntry desc = (CommunityEntry)iter.next();
			// The first entry whose display name equals the community name wins; its description
			// is returned as the organization ID.
			if (communityName.equals(desc.getDisplayName()))
			{
				return desc.getDescription();
			}
		}

		return null;
	}

	protected abstract void onProfileAdded(PartnerProfileMapper profile, String companyPrivateKeyPw, boolean isFullAdd)
		throws InvalidFormatException;
	
	protected abstract void onPartnersReport(String routingId, List profiles);
	
	protected abstract void reportStatus(String status);
	
	protected abstract void setProgress(int percent);
	
	protected abstract boolean isCancelled();
	
	protected abstract void onComplete();

	protected abstract void onFinished();

	/**
	 * Returns consecutive subList views of input, each at most pSize long. Example: 45 items with
	 * pSize 20 give [0,20), [20,40), [40,45). An empty input or a pSize of 0 gives an empty list,
	 * since the loop condition fails at once.
	 */
	protected List partition(List input, int pSize)
	{
		LinkedList partition = new LinkedList();
		int total = input.size();
		int pos = 0;
		
		// initialize position to either the partition size or the total, whichever
		// is smaller
		int nextPos = Math.min(pSize, total);
		
		// break list into partitions from original list
		while(pos < nextPos)
		{
			partition.add(input.subList(pos, nextPos));
			pos = nextPos;
			// Capping at total makes the last view shorter instead of running past the end.
			nextPos = Math.min(nextPos + pSize, total);
		}
		
		return partition;
	}

	/**
	 * Generates display name of disposition and sends message to display.
	 */
	protected void reportDisposition(Disposition disposition)
	{
		String id = disposition.getDispositionId();
		String name = disposition.getTitle();
		// A known result code replaces the title; if its description is null or empty the name
		// falls back to "ID: " plus the ID, as does an unknown code with an empty title.
		ResultCode type = ResultCode.forCode(id);
		
		if (type != null)
		{
			name = type.getDescription();
		}

		if ((name == null) || (name.length() == 0))
		{
			name = "ID: " + id;
		}
		
		reportStatus(name);
	}

	protected void reportProfile(ServerProfile profile, boolean updated)
	{
		// Builds the new or updated label, a space, the profile word, then the display name from
		// organization name and routing ID, with no separator added here.
		String status = messages.getString("DLG_ACTIVATOR_NEW");
		
		if (updated)
		{
			status = messages.getString("DLG_ACTIVATOR_UPDATED");
		}
		
		status += " " + messages.getString("DLG_ACTIVATOR_PROFILE");
		status += Toolbox.getProfileNameForDisplay(profile.getOrganizationName(), profile.getRoutingId());
		reportStatus(status);
	}

	/**
	 * Formats message & sends to message display.
	 */
	protected void reportNotAdded(String organizationId, Vector errors)
	{
		String errorDetail = null;
		
		// An empty vector reports nothing; otherwise a header naming the organization precedes one
		// status line per message, and every element must be a CodedMessage or the cast fails.
		if (!errors.isEmpty())
		{
			errorDetail = formatMessage("DLG_ACTIVATOR_PARTNER_NOT_ADDED", organizationId);
			reportStatus(errorDetail);
		}
		else
		{
			return;
		}
		
		Iterator iter = errors.iterator();
		CodedMessage failReason = null;
		
		while (iter.hasNext())
		{
			failReason = (CodedMessage)iter.next();
			reportStatus(failReason.getMessage());
		}
	}

	/**
	 * Reports non-blocking errors encountered when building partner profile.
	 */
	protected void reportErrors(String profileName, Vector errors)
	{
		// Same shape as reportNotAdded, with the header naming the profile instead of the
		// organization.
		if (!errors.isEmpty())
		{
			String errorDetail = formatMessage("DLG_ACTIVATOR_PROFILE_ERRORS", profileName);
			reportStatus(errorDetail);
		}
		else
		{
			return;
		}

		Iterator iter = errors.iterator();
		CodedMessage profileError = null;
		
		while (iter.hasNext())
		{
			profileError = (CodedMessage)iter.next();
			reportStatus(profileError.getMessage());
		}
	}

	protected void debugLog(String methodName, String info)
	{
		// for debug logging purposes
		if (DebugFlags.isEnabled(DebugFlags.DEBUG_ACTIVATOR))
		{
			// Strips the package so com.x.Activator prints as Activator; a name without a dot is
			// used whole.
			String className = getClass().getName();			
			int pos = className.lastIndexOf('.');
			
			if (pos > 0)
			{
				className = className.substring(pos + 1);
			}
				
			System.out.println("[debugactivator] " + className + "." +
				 methodName + " " + info);
		}
	}

	protected void debugLog(String methodName, String info, Element xmResult)
	{
		if (DebugFlags.isEnabled(DebugFlags.DEBUG_ACTIVATOR))
		{
		    // The log line is written first, then the XML; print failures go to the standard error
		    // stream instead of being thrown.
		    debugLog(methodName, info);
			
			try
			{
				XmlUtils.print(xmResult);
			}
			catch(IOException e)
			{
				e.printStackTrace();
			}
		}
	}

	protected void debugLog(String methodName, String info, org.w3c.dom.Element xmResult)
	{
		if (DebugFlags.isEnabled(DebugFlags.DEBUG_ACTIVATOR))
		{
		    // DOM variant of the overload above, with the same order and error handling.
		    debugLog(methodName, info);
			
            try
            {
                XmlUtils.printDomElement(xmResult);
            }
            catch(IOException e)
            {
                e.printStackTrace();
            }
		}
	}

	protected void resetState()
	{
		cancelled = false;
		// retryLimit is reread from the license on every reset.
		retryLimit = License.getInstance().getMaxSessions();
		processedCount = 0;
		errorCount = 0;
		skippedCount = 0;
		warningCount = 0;
        
        DbTable rejects = new DbTable(dbConnection, 6400);
        // pendingCount takes whatever selectAll returns for this table.
        pendingCount = rejects.selectAll();
	}

	protected String formatMessage(String resourceKey, Object object)
	{
		// The single argument fills placeholder {0} of the resource pattern.
		Object[] messageValues = {object};
		String messageFormat = messages.getString(resourceKey);
		MessageFormat formatter = new MessageFormat(messageFormat);
		return formatter.format(messageValues);
	}
}
