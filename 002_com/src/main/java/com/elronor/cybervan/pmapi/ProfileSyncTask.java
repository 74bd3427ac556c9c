package com.elronor.cybervan.pmapi;

import com.elronor.crossworks.x509.CrossworksCertificate;
import com.elronor.cybervan.db.DBConnect;
import com.elronor.cybervan.db.DbQuery;
import com.elronor.cybervan.db.Row;
import com.elronor.cybervan.db.WhereClause;
import com.elronor.cybervan.document.ServerProfile;
import com.elronor.cybervan.document.DocumentXmlUtils;
import com.elronor.cybervan.document.StatusMessage;
import com.elronor.cybervan.helper.SecurityHelper;
import com.elronor.cybervan.helper.DbQueries;
import com.elronor.cybervan.helper.Toolbox;
import com.elronor.cybervan.util.DebugFlags;
import com.elronor.idk.api.InvalidFormatException;
import com.elronor.idk.api.ServerException;
import com.elronor.idk.authentication.AuthenticationException;
import com.elronor.idk.profile.pmapi.Disposition;
import com.elronor.idk.profile.pmapi.OrganizationDataOutput;
import com.elronor.idk.soap.client.ClientSession;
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
import org.jdom.Namespace;

/**
 * Profile synchronizer task. This class is responsible for getting profiles
 * from the remote system and finding related organization profiles then
 * updating the data on this system to match.
 */
public abstract class ProfileSyncTask {
    public static final int MODE_NONE = 0;
    public static final int MODE_FULL = 1;

    /**
     * Defines how many organizations to query per batch.
     */
    public static final int BATCH_SIZE = 50;

    //
    // Message bundle.
    
    public static ResourceBundle messages =
        Toolbox.getResourceBundle();

    //
    // DB connection.

    protected DBConnect dbConnection = null;
    
    //
    // Whether the connecting message has been shown.
    
    protected boolean connectStarted = false;

    //
    // Cancelled flag.
    
    protected boolean cancelled;

    //
    // Max partners allowed by this service.
    
    protected int maxPartners;

    //
    // Counters.
    
    protected int totalCount;
    protected int processedCount;
    protected int failedCount;
    protected int skippedCount;

    //
    // pending profiles.

    protected int pendingCount;

    /**
     * Creates a task that uses the given database connection.
     *
     * @param dbConnection
     */
    public ProfileSyncTask( DBConnect dbConnection ) {
        this.dbConnection = dbConnection;
    }

    /**
     * Stop task.
     */
    public void cancel() {
        // Sets only the local flag. The sync loops stop only when isCancelled() also returns true.
        cancelled = true;
    }

    /**
     * Sync organization and into the given company.
     *
     * @param url Server URL.
     * @param organizationID Organization ID we want to get data for.
     * @param subscription Subscription whose community is synced.
     * @param companyId Company Id fixup string
     * @param fetchRelated Whether to fetch related profiles from this organization.
     * @param overwrite Overwrite data, evaluated for same documents.
     * @param cert Certificate to use.
     * @throws AuthenticationException Unable to obtain a ClientSession.
     */
    public void syncOrganization(
        URL url,
        String organizationID,
        Subscription subscription,
        String companyId,
        boolean fetchRelated,
        boolean overwrite,
        CrossworksCertificate cert) throws AuthenticationException {

		//
		// Check.

		if ((organizationID == null) || (organizationID.trim().length() == 0))
			throw new IllegalArgumentException(
                "Invalid organizaton ID passed.");

		//
		// Find the company mapped to this organization.

		String name = lookupCompanyId(url, organizationID);
		// lookupCompanyId returns null when no row matches both the URL and the organization ID.
		if (name == null)
			throw new IllegalArgumentException(
				"Company not found for specified organization ID.");

		//
		// does this company exist?

		if (DbQueries.getValueByName(name) == null)
			throw new IllegalArgumentException(
                "Company " + name + " not " +
                "found for specified ID");

		//
		// Check to see if we were cancelled.

		if (cancelled && isCancelled())
			return;

		//
        // Reset counters, etc.

        resetState();
                                
        //
        // Do exception handling, just in case.
        
        try {
            setStatusMessage(
                messages.getString("DLG_ACTIVATOR_INITIALIZING") );           
            setProgress(10);
            setStatusMessage(
                messages.getString(
                    "DLG_ACTIVATOR_WAIT_CONTENT") );

			//
            // First of all, find the organization ID that the selected
            // subscription belongs to.
            
            String subOrganizationID = findRemoteOrganizationId(url, subscription);
            // Defaults to true, so when the subscription's owner can't be found, every profile in
            // the community is processed.
            boolean getAllProfiles = true;

			String orgDataProfile = null;

            //
            // Assert I was able to find a suborganization ID.

            if (!StringUtil.isNullOrEmpty(subOrganizationID)) {

                //
                // If I am selected the organization who owns the
                // selected subscription, then get list of all organizations
                // on the next step.
                
                if (organizationID.equals(subOrganizationID)) {
                    getAllProfiles = true;
                }
                
                //
                // If I have not selected the organization who owns
                // the subscription, then let's get its profile and
                // not all profiles.
                
                else {
                    getAllProfiles = false;
                    // The session is opened as the selected organization, not the owner. It is
                    // closed before the cancel check.
                    ClientSession session = this.openSession(url, organizationID, cert);
                    OrganizationDataOutput data;
                    try {
                        setProgress(20);
                        data = OrganizationFinder.getOrganizationData(session, subOrganizationID);
                    } finally {
                        session.close();
                    }
                    
                    //
                    // Check again to see if cancelled.
                    
                    if (cancelled && isCancelled()) {
                        // Returning on cancel skips onComplete and onCleanup, so the progress bar
                        // is not set to 100.
                        return;
                    }
                        
                    //
                    // Otherwise process.
                    
                    Element profileElem = data.getProfile();    
                    if (profileElem != null) {
                        // Kept so reportSkippedProfiles can show the owner's profile alongside the
                        // ones that were only collected.
                        orgDataProfile = XmlUtils.toXmlString(
                            profileElem);
                        processProfile(profileElem, companyId, overwrite);
    
                        //
                        // If I should only get the profile of this organization
                        // and not all profiles, then complete sync.
                        //
                        
                        if (fetchRelated == false) {
                            // Reached only when the owner has a profile. Without one, related
                            // profiles are fetched even when fetchRelated is false. This return
                            // also skips onCleanup.
                            setProgress(100);
                            onComplete();
                            return;
                        }
                    }
                }
            }

            //
			// Check to see if we were cancelled.

			if (cancelled && isCancelled())
				return;

            //
            // Get the full list of organizations of the community.

            ClientSession session = this.openSession(
                url, organizationID, cert);
            // The whole community is listed once, then queried in batches of BATCH_SIZE, each
            // batch with its own session.
            List orgList;
            try {
                orgList = OrganizationFinder.findOrganizationsByCommunity(
                    session, subscription);
            } finally {
                session.close();
            }
            setProgress(30);
            
            //
            // Check again to see if cancelled.
            
            if (cancelled && isCancelled()) {
                return;
            }

            //
            // Create a list of organization profiles to report
            // later on.
            
            List profileList = new LinkedList();
            
            //
            // Split org list into batches.
            
            List batchList = partition(orgList, BATCH_SIZE);
            Iterator i = batchList.iterator();

            //
            // Get profile data.
            
            int size = orgList.size();
            // Guards against dividing by zero for an empty community. In that case no batches run
            // and progress goes from 30 straight to 100.
            float progInc = (size <= 0)
                ? 0
                : (70f / size);
            // Starts from the 30 set after the community lookup, so batches fill the remaining 70.
            float currentProgress = 30;
            int currentBatch = 0;
            
            //
            // Iterate the batch list.
            
            while (i.hasNext()) {
                //
                // One batch of organizations to query.
                
                List orgBatch = (List)i.next();
                currentBatch++;
                // Each session is closed before its batch is processed, so no session stays open
                // while profiles are applied.
                session = openSession(url, organizationID, cert);              
                List dataList;
                try {
                    dataList = OrganizationFinder.getOrganizationDataList(session, orgBatch);
                } finally {
                    session.close();
                }

				setStatusMessage(
                    messages.getString("DLG_ACTIVATOR_PROCESSING") );

                //
                // Spin through each organization we found.

                Iterator dataIter = dataList.iterator();
				while(dataIter.hasNext()) {
					OrganizationDataOutput data =
                        (OrganizationDataOutput)dataIter.next();

					//
					// Check to see if we were cancelled.
					
					if (cancelled && isCancelled())
						return;

					//
                    // Grab organization ID.
                    
                    String id = data.getOrganizationId();

                    //
                    // Organizations without a profile only advance
                    // the progress.
                    
                    Element profileElem = data.getProfile();
                    if (profileElem == null) {
                        
                    }
                    
                    //
                    // Skip the selected organization and the owner
                    // of the subscription.
                    
                    else if (id.equals(organizationID)
                        || id.equals(subOrganizationID)) {
                        // continue also skips the progress update for these two entries.
                        continue;
                    }
                    
                    //
                    // Otherwise handle this profile.
                    
                    else {
                       
                        //
                        // If we will get all profile, then process
                        // the profile and store the partner. Otherwise,
                        // just save the record.
						String profileData = XmlUtils.toXmlString(
							profileElem);
                        // When only the owner's profile was applied, the other profiles are
                        // collected as serialized XML instead of being applied.
                        if (getAllProfiles) {
							
							//
							// Process profile.
							
							processProfile(profileElem, companyId, overwrite);
							
                            //
                            // Save organization record after processing
                            // the profile.

							saveOrganizationRecord(url, profileData, id);
						} else {

							//
							// Save profile data to be reported later.
							
							profileList.add(profileData);
						}
					}
					
                    //
					// Increase progressBar.
					
					currentProgress += progInc;
					// Caps the bar at 100, should rounding of the float steps pass it.
					if (currentProgress > 100) {
						currentProgress = 100;
					}					
					setProgress((int)currentProgress);
				}
			}

			//
			// Check to see if we were cancelled.

			if (cancelled && isCancelled())
				return;
			
			//
			// If we did reach this level, then we didn't process all the
			// profiles and some need to be manually synced by the parner.
			//
			
			if (!getAllProfiles) {
				
				//
				// Report the owner's profile data and the skipped profiles.
				
				reportSkippedProfiles(orgDataProfile, profileList);	
				
			}
			
			//
            // Finalize. Set progress at 100% and complete.
            
            setProgress(100);
            // onComplete runs only on this path; onCleanup follows after the try block.
            onComplete();
            
        } catch(Exception ex) {
            // Any failure ends the sync with its message on the status line. Only
            // AuthenticationException is rethrown, and in that case onCleanup is not called.
            setStatusMessage(ex.getMessage());
            if(ex instanceof AuthenticationException)
                throw (AuthenticationException)ex;
            else
                Toolbox.printStackTraceIfDebugMode(ex);
        }

        //
        // Finalize. Set progress at 100% and cleanup.
        
        setProgress(100);
        // Reached after success or a failure other than authentication, but not after the early
        // returns for cancel or fetchRelated.
        onCleanup();
    }
	      
	//
	// Syncs the organization together with its related profiles.
    
	public void syncOrganizationDefault(URL url,
        String organizationID,
        Subscription subscription,
        String companyId,
        boolean overwrite,
        CrossworksCertificate cert)
        throws AuthenticationException {
            
        // Passes fetchRelated as true, so related profiles are always fetched.
        syncOrganization(
	        url,
	        organizationID,
	        subscription,
	        companyId,
	        true,
	        overwrite,
            cert);
    }
            
	//
	// Syncs the organization, always overwriting existing data.

    public void syncOrganizationQuiet(URL url,
        String organizationID,
        Subscription subscription,
        String companyId,
		boolean fetchRelated,
      CrossworksCertificate cert)
        throws AuthenticationException {
            
        // Passes overwrite as true, so existing data is always replaced.
        syncOrganization(
            url,
            organizationID,
            subscription,
            companyId,
		fetchRelated,
		true,
            cert);
	}

	/**
	 * Save an organization profile map entry.
	 *
     * @param url
     * @param profile
     * @param id
     */
    protected void saveOrganizationRecord(URL url, String profile, String id) {

		//
		// db record for one organization.

        if (id != null) {
			// Nothing is written when id is null.
			DbQuery query = new DbQuery(
                dbConnection, 22528);
                
            query.newRow();
            Row row = query.newRow();
            row.setInt(22528,
                1);
            row.setString(22529, profile);
            row.setString(22530, url.toString());
            row.setString(22531, id);
            row.canRead(3);
        }
    }

    /**
     * Open session, including setting progress bar and connecting label as necessary.
     *
     * @param url
     * @param organizationID
     * @param cert
     * @return The opened session.
     * @throws AuthenticationException
     */
    protected ClientSession openSession( URL url, String organizationID, CrossworksCertificate cert)
            throws AuthenticationException {

        // The connecting message shows once per instance. resetState does not clear
        // connectStarted, so later syncs on the same task stay silent here.
        if (!connectStarted ) {
            setStatusMessage(
                messages.getString("DLG_ACTIVATOR_CONNECTING"));
            connectStarted = true;
        }

        return(TokenSessionFactory.createSessionForOrg(url,
            organizationID,
            cert));

    }


    /**
     * Open with the given certificate, and then if that fails with an invalid
     * signature certificate, retry with the customer's other signing certificates.
     *
     * @param url
     * @param organizationID
     * @param customerId
     * @param cert
     * @return The opened session.
     * @throws AuthenticationException
     */
    protected ClientSession openSessionWithRetry( URL url, String organizationID, String customerId, CrossworksCertificate cert)
            throws AuthenticationException {

        // Holds the most recent invalid-signature failure, so that is the one rethrown when no
        // alternate certificate works.
        AuthenticationException exception = null;
        try {
            return openSession(url, organizationID, cert);
        } catch (AuthenticationException ex) {
            // Only an invalid signature certificate triggers the retry. Any other reason code is
            // rethrown at once.
            if (AuthErrorCode.INVALID_SIGNATURE_CERT.equals(ex.getReasonCode())) {
                exception = ex;
                int i = 0;

                //
                // Look up the customer's certificates.

                DbQuery query = new DbQuery(dbConnection, 2560);
                WhereClause where = new WhereClause();
                where.addColumnCondition(2561, WhereClause.EQUALS, customerId);
                where.addLogical(WhereClause.AND);
                where.addRawColumnCondition(2563, WhereClause.EQUALS, Integer.toString(1));
                where.addLogical(WhereClause.AND);
                where.addRawColumnCondition(2565, WhereClause.EQUALS, Integer.toString(1));
                query.setWhere(where);

                query.execute();
                for (Row row = query.first(); row != null; row = query.next()) {
                    // Only rows of type 1 or 3 are tried. Other rows are passed over without being
                    // counted.
                    int certType = row.getInt(2564);
                    if ((certType == 1)
                        || (certType == 3)) {

                        // Counts only the certificates actually tried, for the debug message.
                        i++;
                        logDebug("connect", "Unable to connect using active signing cert, trying inactive cert #" + i + ".");
                        String password = row.getString(2567);
                        String data = row.getString(2566);
                        CrossworksCertificate altCert = SecurityHelper.getCertificateByIssuerSerial(data, password);
                        // Returns on the first certificate that opens a session. A failure with
                        // any reason other than an invalid signature aborts the remaining tries.
                        try {
                            return openSession(url, organizationID, altCert );
                        } catch (AuthenticationException ex2) {
                            if (AuthErrorCode.INVALID_SIGNATURE_CERT.equals(ex2.getReasonCode())) {
                                exception = ex2;
                            } else {
                                logDebug("connect2", "AuthenticationException.reasonCode = " + ex2.getReasonCode());
                                throw ex2;
                            }
                        }
                    }
                }
            }  else {
                logDebug("connect2", "AuthenticationException.reasonCode = " + ex.getReasonCode());
                throw ex;
            }

        }

        // Getting here means the first attempt failed with an invalid signature and no alternate
        // certificate succeeded, including when the query returned no rows.
        if (exception != null) {
            throw exception;
        } else {
            throw new AuthenticationException(
            AuthErrorCode.AUTHENTICATION_FAILED.getMessage(), AuthErrorCode.AUTHENTICATION_FAILED.getCode());
        }

    }

    /**
     * Find the company mapped to an organization ID.
     *
     * @param url
     * @param organizationId
     * @return The company, or null if none is mapped.
     */
    protected String lookupCompanyId(URL url, String organizationId) {
        DbQuery query = new DbQuery(
            dbConnection, 22528);
        WhereClause where = new WhereClause();
        where.addColumnCondition(22530, WhereClause.EQUALS,
            url.toString());
        where.addLogical(WhereClause.AND);
        where.addColumnCondition(22531,
            WhereClause.EQUALS, organizationId);
        where.addLogical(WhereClause.AND);
        where.addRawColumnCondition(22528,
            WhereClause.EQUALS, Integer.toString(
                0) );
        query.setWhere(where);
        query.execute();
        
        //
		// Should be just one.
		
		Row row = query.first();
        // If several rows match, only the first one's value is used.
        if (row != null)
        	return row.getString(22529);

        return null;
    }
    
    /**
     * Get a local subscription and return its suborganization ID. 
     * Does not have to be the default one.
     * 
     * @param url
     * @param sub
     * @return A suborganization ID string.
     */
    protected String findRemoteOrganizationId(URL url, Subscription sub)
        throws AuthenticationException, ServerException {

        //
        // Get subscription.
        
        String communityId = sub.getCommunityId();
        // A null here leads syncOrganization to fetch all profiles of the community.
        if (communityId == null) {
            return null;
        }
        
        //
        // Get the communities for this subscription.
        
        List list =
            CommunityManagementClient.getCommunities(url, sub.getCommunityName());
        if (list == null) {
            return null;
        }

        //
        // Find the organization ID that the current subscription belongs to.
        
        Iterator i = list.iterator();
        while (i.hasNext()) {
            CommunityEntry comm = (CommunityEntry)i.next();
            // Entries are matched by community ID. The owning organization ID is read from the
            // entry's description.
            if (communityId.equals(comm.getId())) {
                return comm.getDescription();
            }
        }
        
        //
        // Couldn't find organization ID.
        
        return null;
    }

    /**
     * Handles new or updated profile data.
     * 
     * @param profileElem Profile data.
     * @param companyId The fixup string. Company ID value that we want the profile associated with. 
     * @param overwrite Overwrite exisiting configuration.
     * @throws InvalidFormatException The profile failed activation.
     */
    protected abstract void processProfile(Element profileElem, String companyId, boolean overwrite) throws InvalidFormatException;
    
    /**
     * Report the skipped profiles.
     * 
     * @param success Serialized profile of the subscription's owner, or null.
     * @param failures Serialized profiles that were not synced.
     */
    protected abstract void reportSkippedProfiles(String success, List failures);
    
    /**
     * Update the status line of the activation GUI.
     * 
     * @param text Status message to show.
     */
    protected abstract void setStatusMessage(String text);

    /**
     * Update the progress bar of the activation GUI.
     * 
     * @param progress The progress as a percentage value of 1 to 100.
     */
    protected abstract void setProgress(int progress);
    
    /**
     * Query if the GUI has been cancelled.
     *
     * @return true if cancelled, false if not.
     */
    protected abstract boolean isCancelled();
    
    /**
     * This task has completed its execution successfully.
     *
     */
    protected abstract void onComplete();
    
    /**
     * Called when the task has run through to its end.
     *
     */
    protected abstract void onCleanup();
    
    /**
     * Break up a list into batches for easier processing.
     * 
     * @param list List to process.
     * @param batchSize Size of each batch.
     * @return A list of batches.
     */
    protected List partition(List list, int batchSize) {
        
        // Each batch is a subList view of the caller's list, so that list must not change
        // structurally while the batches are in use.
        LinkedList batchList = new LinkedList();
        int listSize = list.size();
        int lastIndex = 0;
        // An empty list or a batchSize of zero or less gives nextIndex <= 0, so the loop never
        // runs and no batches are returned.
        int nextIndex = Math.min(batchSize, listSize);
        
        //
        // Cycle through the list one batch at a time.
        
        while (lastIndex < nextIndex) {
            
            //
            // Add current batch to the list of batches.
            
            batchList.add(list.subList(lastIndex, nextIndex));
            
            //
            // Increase.
            
            lastIndex = nextIndex;
            // Example: 120 entries with batchSize 50 give [0,50), [50,100), [100,120); the final
            // min keeps the last batch short.
            nextIndex = Math.min(nextIndex + batchSize, listSize);
        }
        
        //
        // Pass back list of batches.
        
        return batchList;
    }
    
    /**
     * Report post certificate disposition.
     *
     * @param disposition Disposition data.
     */
    protected void reportDisposition(Disposition disposition) {
        String dispositionID = disposition.getDispositionId();
        String statusMessage = disposition.getTitle();

        //
        // Try to interpret the dispositionId as a result code;
        // if successful use the interpreted message string.

        ResultCode resultCode = ResultCode.forCode( dispositionID );
        // A recognised result code's description replaces the disposition title. An unknown code
        // keeps the title.
        if (resultCode != null) {
            statusMessage = resultCode.getDescription();
        }

        //
		// If no message is available, display the ID.

        if (statusMessage == null || statusMessage.length() == 0) {
            //
            // Build status string.
            statusMessage = "ID: " + dispositionID;
        }

        //
        // The status should be set.
        setStatusMessage( statusMessage );
    }

    /**
     * Report the new/update status of a profile.
     * 
     * @param profile Profile data.
     * @param updated The profile was updated if true, otherwise it is new.
     */
    protected void reportProfileStatus(ServerProfile profile, boolean updated) {
        //
        // Display type depending if profile has
        // been created or updated on disk.
        
        String type =
            messages.getString("DLG_ACTIVATOR_NEW");
        if (updated)
            type =
            messages.getString("DLG_ACTIVATOR_UPDATED");
        type += (" " +
            messages.getString("DLG_ACTIVATOR_PROFILE"));
            
        String name =
            Toolbox.getProfileNameForDisplay(
                profile.getRoutingId(),
                profile.getOrganizationName());
        setStatusMessage(type + name);
    }

    /**
     * Report profile validation errors.
     * 
     * @param companyId Company the errors belong to.
     * @param messages List of validation errors.
     */
    protected void reportProfileErrors(String companyId, Vector messages) {
        //
        // Check to see if we have any invalid partners.

        if( !messages.isEmpty()) {
            //
            // Print out reason.
            
            setStatusMessage( formatMessage(
                "DLG_ACTIVATOR_PROFILE_ERRORS", companyId ));

            //
            // Print out the invalid partner messages.

            for(Iterator p=messages.iterator();p.hasNext();) {
                setStatusMessage(
                    ((StatusMessage)p.next()).getMessage());
            }
        }
    }
    
    /**
     * Push message to the console.
     * 
     * @param method Debug relative method.
     * @param msg Message to output.
     */
    protected void logDebug(String method, String msg) {
        // Nothing is printed unless DebugFlags reports flag 1024 enabled.
        if (DebugFlags.isEnabled(DebugFlags.DEBUG_ACTIVATOR)) {
            String className = this.getClass().getName();
            // Strips the package prefix. A class with no dot in its name keeps the full name.
            int packageIndex = className.lastIndexOf('.');
            if (packageIndex > 0) {
                className = className.substring(packageIndex + 1);
            }

            System.out.println("[debugactivator] " + className + "." + method + " " + msg);
        }
    }

    /**
     * Print out document XML to console.
     * 
     * @param method Debug relative method.
     * @param msg Message to output.
     * @param elem The jdom XML to output.
     */
    protected void logDebugDomXml(String method, String msg, Element elem) {
        if (DebugFlags.isEnabled(DebugFlags.DEBUG_ACTIVATOR)) {
            logDebug(method, msg);
            try {
                XmlUtils.print(elem);
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Print out document XML to console.
     * 
     * @param method Debug relative method.
     * @param msg Message to output.
     * @param elem The dom XML to output.
     */
    protected void logDebugDomXml(String method, String msg, org.w3c.dom.Element elem) {
        if (DebugFlags.isEnabled(DebugFlags.DEBUG_ACTIVATOR)) {
            logDebug(method, msg);
            try {
                XmlUtils.printDomElement(elem);
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
    }
    
    /**
     * Reset counters and state.
     */
    protected void resetState() {
        
        //
        // Reset cancelled flag.
        
        cancelled = false;

        //
        // Find out what the max partner capacity is allowed for this application.

        maxPartners =
            Toolbox.getMaxPartners();

        //
        // Reset counters.

        processedCount = 0;
        failedCount = 0;
        skippedCount = 0;
        pendingCount = 0;

        //
        // Count existing records.

        totalCount = new DbQuery(dbConnection,
            6400 ).execute();
    }
    
    /**
     * Format message. This method returns the message, replacing any '{0}' tokens with the provided replacement parameter. 
     *
     * @param messageKey Message Bundle key.
     * @param replacement Replacement parameter, can be null.
     *
     * @return a string containing the formatted message
     */
    protected String formatMessage (String messageKey, Object replacement) {

        // Format message.
        Object[] args = { replacement };
        // MessageFormat treats single quotes in the bundle text as quoting, so a literal
        // apostrophe must be doubled. A null replacement is printed as "null".
        String formattedMessage = MessageFormat.format(
            messages.getString(messageKey), args);

        return formattedMessage;
    }
}
