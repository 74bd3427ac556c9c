package com.elronor.cybervan.pmapi;

import com.elronor.I18n.ORMStrUtil;
import com.elronor.I18n.ORMUtil;
import com.elronor.crossworks.asn1.Asn1Exception;
import com.elronor.crossworks.util.ByteUtil;
import com.elronor.crossworks.x509.CrossworksCertificate;
import com.elronor.cybervan.db.DBConnect;
import com.elronor.cybervan.db.DbQuery;
import com.elronor.cybervan.db.Row;
import com.elronor.cybervan.db.WhereClause;
import com.elronor.cybervan.document.CertificateValidator;
import com.elronor.xml.tree.DocumentException2;
import com.elronor.cybervan.document.ExchangeProfile;
import com.elronor.cybervan.document.DocumentXmlUtils;
import com.elronor.cybervan.document.OrganizationProfile;
import com.elronor.cybervan.document.PartBaseDocument;
import com.elronor.cybervan.document.PartnerDocument;
import com.elronor.cybervan.document.ServerConfigValidator;
import com.elronor.cybervan.document.TransportParser;
import com.elronor.cybervan.document.ServerProfile;
import com.elronor.cybervan.helper.NullCallback;
import com.elronor.cybervan.helper.TaskListener;
import com.elronor.cybervan.helper.Toolbox;
import com.elronor.cybervan.helper.LicenseEdition;
import com.elronor.cybervan.helper.SecurityHelper;
import com.elronor.idk.api.InvalidFormatException;
import com.elronor.idk.api.soap.CommunityManagementAPIStub;
import com.elronor.idk.api.soap.ProfileManagementAPIStub;
import com.elronor.idk.authentication.AuthenticationException;
import com.elronor.idk.profile.cop.COPBuilder;
import com.elronor.idk.profile.cop.Community;
import com.elronor.idk.profile.cop.OrganizationCertificate;
import com.elronor.idk.profile.pmapi.Disposition;
import com.elronor.idk.profile.pmapi.OrganizationData;
import com.elronor.idk.profile.pmapi.OrganizationDataOutput;
import com.elronor.idk.soap.client.ClientSession;
import com.elronor.xml.jdomutils.XmlUtils;

import java.net.URL;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;
import java.util.Vector;

import org.jdom.Element;
import org.jdom.Namespace;

/**
 * Exchanges organization profiles with a profile management server: activating, updating and
 * registering a company, and subscribing it to communities. Status text and progress go to
 * optional listeners. When none are set, reporting is silently skipped while the work still runs.
 */
public class OrganizationActivator extends ProfileSyncTask {
    /**
     * Prefix, namespace and element names of the registration request. All of its elements are
     * placed in this namespace.
     */
    private static final String NAMESPACE_PREFIX = "newmpe";
    private static final String NAMESPACE_URI = "http://www.examplesoft.example/Schemas/2001/09/newmpe";
    private static final String ORGANIZATION_ELEMENT = "NewMPEOrganization";
    private static final String ADMINISTRATOR_NAME = "AdministratorName";
    private static final String ADMINISTRATOR_PASSWORD = "AdministratorPassword";
    private static final String TRADING_ENGINE = "TradingEngine";

    /**
     * Edition names sent as the TradingEngine text of a registration. getEditionName picks one of
     * them.
     */
    private static final String SOLO_EDITION = "Examplesoft Solo";
    private static final String STANDARD_EDITION = "Examplesoft Standard";
    private static final String ENTERPRISE_EDITION = "Examplesoft Enterprise";
    private static final String SERVICE_PROVIDER_EDITION = "Examplesoft Service Provider";

    private NullCallback completionListener = null;
    private TaskListener progressListener = null;

    public OrganizationActivator(DBConnect connection) {
        super(connection);
    }

    public void setCompletionListener(NullCallback listener) {
        completionListener = listener;
    }

    public void setProgressListener(TaskListener listener) {
        progressListener = listener;
    }

    /**
     * Queries the server for the profile of the given company. On success,
     * stores the received exchange profile in the datastore.
     *
     * @param url       url of the server
     * @param companyId company ID
     * @param cert      company certificate for client authentication
     */
    public void activateOrganization(URL url, String companyId, CrossworksCertificate cert)
            throws AuthenticationException {

        resetState();
        setStatusMessage(messages.getString("DLG_ACTIVATOR_INITIALIZING"));
        ClientSession session = openSession(url, companyId, cert);

        try {
            setStatusMessage(messages.getString("DLG_ACTIVATOR_WAIT_CONTENT"));

            OrganizationDataOutput dataOut;
            try {
                dataOut = OrganizationFinder.getOrganizationData(session, companyId);
            } finally {
                // The session is closed as soon as the profile is fetched. All later steps work on
                // local data only.
                session.close();
            }
            // A null result stores nothing, yet the commit, completion report and cleanup callback
            // below still run.
            if (dataOut != null) {
                Element copNode = dataOut.getProfile();
                advanceProgress(0.5d);

                setStatusMessage(messages.getString("DLG_ACTIVATOR_PROCESSING"));
                String exchangeId = DocumentXmlUtils.findRoutingId(copNode, null);
                ExchangeProfile exchangeProfile =
                        new ExchangeProfile(dbConnection, exchangeId);
                OrganizationProfile orgProfile =
                        new OrganizationProfile(exchangeProfile);
                advanceProgress(0.6d);

                new TransportParser(copNode).parseInto(orgProfile);
                advanceProgress(0.7d);

                Vector skipped = new ServerConfigValidator(dbConnection, exchangeProfile).validate();
                advanceProgress(0.8d);
                if (!skipped.isEmpty()) {
                    // The profile must be marked inactive before saveDocument so that the inactive
                    // state is stored with it.
                    exchangeProfile.setActive(false);
                    reportProfileErrors(exchangeId, skipped);
                }

                exchangeProfile.saveDocument();
                // The same fraction as the previous step. advanceProgress still moves at least one
                // step forward.
                advanceProgress(0.8d);
                processedCount++;
            }

        } catch (Exception ex) {
            setStatusMessage(ex.getMessage());
            // AuthenticationException is rethrown and skips the commit, the completion report and
            // the cleanup callback. Every other failure is only reported as a status line, and the
            // method goes on to commit.
            if (ex instanceof AuthenticationException) {
                throw ((AuthenticationException) ex);
            } else {
                Toolbox.printStackTraceIfDebugMode(ex);
            }
        }
        dbConnection.DBCommit();
        setProgress(100);
        onComplete();
        onCleanup();
    }

    /**
     * Updates the server with the current company profile.
     *
     * @param url       url of the server
     * @param orgId     organization ID
     * @param cert      company certificate for client authentication
     */
    public void updateCompanyProfile(URL url, String orgId, CrossworksCertificate cert)
            throws AuthenticationException {

        // Retrieve local company ID for given organization ID
        String companyId = lookupCompanyId(url, orgId);
        // Thrown before the try block, so an unknown organization gets no status line, no commit
        // and no completion callback.
        if (companyId == null) {
            throw new IllegalArgumentException("Company not found for specified organization ID.");
        }

        try {
            setStatusMessage(messages.getString("DLG_ACTIVATOR_INITIALIZING"));
            advanceProgress(0.1d);

            // Load company exchange profile structure from datastore
            ExchangeProfile exchangeProfile = new ExchangeProfile(dbConnection, companyId);
            OrganizationProfile orgProfile = new OrganizationProfile(exchangeProfile);
            advanceProgress(0.2d);

            // Create COP based on profile structure
            COPBuilder copBuilder = new COPBuilder(orgProfile, true);
            Element rootNode = copBuilder.buildRootElement();
            OrganizationData orgData = new OrganizationData(orgId, rootNode);
            LinkedList dataList = new LinkedList();
            dataList.add(orgData);
            advanceProgress(0.3d);

            // Create SetCompanyProfile request from COP
            PmapiOrganizationQueryWriter requestWriter = new PmapiOrganizationQueryWriter();
            Element requestNode = requestWriter.buildOrganizationDataInputList(dataList);
            advanceProgress(0.4d);

            // Convert to a DOM element
            org.w3c.dom.Element soapRequest = XmlUtils.toDomElement(requestNode);

            // Open client session
            ClientSession session = openSessionWithRetry(url, orgId, companyId, cert);
            advanceProgress(0.5d);

            // Send SetCompanyProfile request
            setStatusMessage(messages.getString("DLG_ACTIVATOR_SENDING"));
            org.w3c.dom.Element soapResponse;
            try {
                ProfileManagementAPIStub stub = new ProfileManagementAPIStub(session);
                logDebugDomXml("setCompanyProfile", "request", requestNode);
                soapResponse = stub.setOrganizationData(soapRequest);
                advanceProgress(0.6d);

                logDebugDomXml("setCompanyProfile", "response", soapResponse);
            } finally {
                session.close();
            }
            advanceProgress(0.7d);

            // Parse the response
            setStatusMessage(messages.getString("DLG_ACTIVATOR_PROCESSING"));
            PmapiOrganizationResultReader resultReader = new PmapiOrganizationResultReader();
            List result = resultReader.parseOrganizationDataOutputList(soapResponse);
            advanceProgress(0.8d);

            // The no-response message appears when the list is empty or when no entry carries a
            // disposition.
            boolean responded = false;
            for (Iterator it = result.iterator(); it.hasNext();) {
                OrganizationDataOutput outputData = (OrganizationDataOutput) it.next();
                Disposition disposition = outputData.getDisposition();
                if (disposition != null) {
                    responded = true;
                    reportDisposition(disposition);
                }
            }
            if (!responded) {
                this.setStatusMessage(messages.getString("DLG_ACTIVATOR_NO_SERVER_RESPONSE"));
            }
            setProgress(90);
            setStatusMessage(messages.getString("DLG_ACTIVATOR_PROFILE_SET"));

        } catch (Exception ex) {
            setStatusMessage(ex.getMessage());
            // As in activateOrganization, only AuthenticationException escapes. The commit and
            // cleanup after the catch follow any other failure as well.
            if (ex instanceof AuthenticationException) {
                throw ((AuthenticationException) ex);
            } else {
                Toolbox.printStackTraceIfDebugMode(ex);
            }
        }
        dbConnection.DBCommit();
        setProgress(100);
        onCleanup();
    }

    /**
     * Registers the new company.
     *
     * @param url           url of the server
     * @param companyId     company ID
     * @param cert          company certificate
     * @param adminName     system administrator name
     * @param adminPwd      system administrator password
     * @param community     community to register with
     */
    public void registerNewCompany(URL url, String companyId,
                                   CrossworksCertificate cert,
                                   String adminName, String adminPwd,
                                   CommunityEntry community) {

        // Thrown before the try block. Every later failure, authentication included, is caught and
        // only reported.
        if (companyId == null) {
            throw new IllegalArgumentException("Company cannot be null.");
        }

        try {
            setStatusMessage(messages.getString("DLG_ACTIVATOR_INITIALIZING"));
            advanceProgress(0.1d);

            // Create COP containing this community in its list
            ExchangeProfile exchangeProfile = new ExchangeProfile(dbConnection, companyId);
            OrganizationProfile orgProfile = new OrganizationProfile(exchangeProfile);
            // Without a community, the profile keeps whatever community list it loaded.
            if (community != null) {
                List communityList = new LinkedList();
                Community comm = new Community();
                comm.setId(community.getId());
                comm.setName(community.getDisplayName());
                communityList.add(comm);
                orgProfile.setCommunityList(communityList);
            }
            advanceProgress(0.2d);

            // NewMPEOrganization
            COPBuilder copBuilder = new COPBuilder(orgProfile, true);
            // Create prefixed root element, add administrator elements, then add the profile
            Namespace ns =
                    Namespace.getNamespace(NAMESPACE_PREFIX, NAMESPACE_URI);
            Element copRoot = new Element(ORGANIZATION_ELEMENT, ns);

            Element adminElement = new Element(ADMINISTRATOR_NAME, ns);
            adminElement.setText(adminName);
            copRoot.addContent(adminElement);
            Element pwdElement = new Element(ADMINISTRATOR_PASSWORD, ns);
            pwdElement.setText(adminPwd);
            copRoot.addContent(pwdElement);

            // TradingEngine
            Element engineElement = new Element(TRADING_ENGINE, ns);
            engineElement.setText(getEditionName());
            copRoot.addContent(engineElement);

            // Add COP content as children, then wrap the root node in an organization data
            Element profileRoot = copBuilder.buildRootElement();
            copRoot.addContent(profileRoot);
            // Wraps the registration root without an organization ID, unlike updateCompanyProfile,
            // which passes one.
            OrganizationData orgData = new OrganizationData(copRoot);

            LinkedList dataList = new LinkedList();
            dataList.add(orgData);
            advanceProgress(0.3d);

            PmapiOrganizationQueryWriter requestWriter = new PmapiOrganizationQueryWriter();
            Element requestNode = requestWriter.buildOrganizationDataInputList(dataList);
            // Declares the newmpe prefix on the request root so the prefixed registration elements
            // inside it resolve.
            requestNode.addNamespaceDeclaration(ns);
            advanceProgress(0.4d);

            // Convert to a DOM element
            org.w3c.dom.Element soapRequest = XmlUtils.toDomElement(requestNode);

            // Open transport session
            setStatusMessage(messages.getString("DLG_ACTIVATOR_CONNECTING"));
            // Opened from the URL alone, unlike the client-certificate sessions used by the other
            // operations.
            ClientSession session = TokenSessionFactory.createSession(url);

            // Send SetCompanyProfile request
            setStatusMessage(messages.getString("DLG_ACTIVATOR_SENDING"));
            org.w3c.dom.Element soapResponse;
            try {
                ProfileManagementAPIStub stub = new ProfileManagementAPIStub(session);
                // soapRequest is a copy, so the password is still sent but not logged.
                pwdElement.setText("");
                logDebugDomXml("registerNewCompany", "request", requestNode);
                soapResponse = stub.setOrganizationData(soapRequest);
                logDebugDomXml("registerNewCompany", "response", soapResponse);
            } finally {
                session.close();
            }
            advanceProgress(0.5d);

            // Parse the response
            setStatusMessage(messages.getString("DLG_ACTIVATOR_PROCESSING"));
            PmapiOrganizationResultReader resultReader = new PmapiOrganizationResultReader();
            List result = resultReader.parseOrganizationDataOutputList(soapResponse);
            boolean responded = false;
            for (Iterator it = result.iterator(); it.hasNext();) {
                OrganizationDataOutput outputData = (OrganizationDataOutput) it.next();
                String organizationId = outputData.getOrganizationId();

                Disposition disposition = outputData.getDisposition();
                if (disposition != null) {
                    responded = true;
                    reportDisposition(disposition);
                    // Registered: the new organization subscribes to the community it registered with
                    if (disposition.getDispositionId().startsWith("0")) {
                        subscribeToCommunity(url, organizationId, community, cert);
                    }
                }

                // Store the organization ID assigned by the server
                if (organizationId != null && organizationId.length() > 0) {
                    DbQuery query =
                        new DbQuery(dbConnection, 22528);
                    Row row = query.newRow();
                    row = query.newRow();
                    row.setInt(22528, 0);
                    row.setString(22529, companyId);
                    row.setString(22530, url.toString());
                    row.setString(22531, organizationId);
                    row.canRead(3);
                }
            }
            if (!responded) {
                this.setStatusMessage(messages.getString("DLG_ACTIVATOR_NO_SERVER_RESPONSE"));
            }
            setProgress(90);
            setStatusMessage(messages.getString("DLG_ACTIVATOR_PROFILE_SET"));

        } catch (Exception ex) {
            setStatusMessage(ex.getMessage());
            Toolbox.printStackTraceIfDebugMode(ex);
        }
        dbConnection.DBCommit();
        setProgress(100);
        onCleanup();
    }

    /**
     * Returns this company's trading engine edition name.
     *
     * @return String
     */
    protected String getEditionName() {
        // Service Provider takes precedence over Enterprise, then Standard. Any other license is
        // reported as Solo.
        String editionName = SOLO_EDITION;
        if (LicenseEdition.isServiceProvider()) {
            editionName = SERVICE_PROVIDER_EDITION;
        } else if (LicenseEdition.isEnterpriseB()) {
            editionName = ENTERPRISE_EDITION;
        } else if (LicenseEdition.isStandardC()) {
            editionName = STANDARD_EDITION;
        }
        return editionName;
    }

    /**
     * Subscribes to the given community. On success, fetches the subscriptions
     * of this company from the server.
     *
     * @param url           URL of the server
     * @param companyRid    routing ID of this company
     * @param community     community to register with
     * @param cert          company certificate
     */
    protected void subscribeToCommunity(URL url, String companyRid,
                           CommunityEntry community, CrossworksCertificate cert) {
        try {
            setStatusMessage(formatMessage("DLG_ACTIVATOR_SUBSCRIBING", community.getDisplayName()));

            // Create subscription request
            String organizationId = CmapiConstant.STATE_ACTIVE.getValue();
            Subscription subData  = new Subscription();
            subData.setCommunity(community);
            subData.setRoutingId(companyRid);
            subData.setOrganizationId(organizationId);
            PmapiRequestWriter requestWriter = new PmapiRequestWriter();
            Element subReq = requestWriter.buildCommunityDataRequest(subData);

            // Open session with client cert
            ClientSession session = this.openSession(url, companyRid, cert);

            // Convert request to a DOM element and send it
            org.w3c.dom.Element resultNode;
            try {
                CommunityManagementAPIStub stub =
                        new CommunityManagementAPIStub(session);
                logDebugDomXml("registerNewCompany", "request", subReq);
                resultNode = stub.setSubscriptions(XmlUtils.toDomElement(subReq));
                logDebugDomXml("registerNewCompany", "response", resultNode);
            } finally {
                session.close();
            }

            // Parse the response
            PmapiCommunityResultReader resultReader =
                    new PmapiCommunityResultReader();
            boolean responded = false;
            boolean success = false;

            List resultList = resultReader.parseCommunityDispositionList(resultNode);
            // Only the first result is inspected. An empty list counts as no response.
            if (!resultList.isEmpty()) {
                SubscriptionResult subResult = (SubscriptionResult) resultList.get(0);
                Disposition disposition = subResult.getDisposition();
                if (disposition != null) {
                    responded = true;
                    reportDisposition(disposition);
                    // A disposition ID starting with "0" counts as success and triggers fetching
                    // this company's subscriptions.
                    if (disposition.getDispositionId().startsWith("0")) {
                        success = true;
                    }
                }
                if (success) {
                    CommunityManagementClient.getSubscriptions(url, companyRid, cert, this.dbConnection);
                }
            }
            if (!responded) {
                this.setStatusMessage(messages.getString("DLG_ACTIVATOR_NO_SERVER_RESPONSE"));
            }

        } catch (Exception ex) {
            // A null community also lands here, because getDisplayName fails on it before any
            // request is built.
            setStatusMessage(ex.getMessage());
            Toolbox.printStackTraceIfDebugMode(ex);
        }
    }

    /**
     * Persists profile data received from the server.
     *
     * @param profileNode   profile data node from server
     * @param localId       local RID of this company
     * @param scanForDupes  true to also import the certificates of the profile
     */
    protected void processProfile(Element profileNode, String localId, boolean scanForDupes)
        throws InvalidFormatException {

        PartnerDocument partDoc = new PartnerDocument(dbConnection, profileNode);
        try {
            ServerProfile partner = partDoc.getDocument();
            String partnerId = partner.getRoutingId();

            // Signing-enabled profiles are not counted against the maximum
            // profile limit.
            boolean signingPartner = partDoc.isValid();

            boolean success = false;

            // Unless this profile is signing-enabled, use the given local ID.
            if (!signingPartner) {
                partner.setGroupCommunity(localId);
            }

            List possibleOrgMemberIds = null;
            Vector memberIds = new PartBaseDocument(dbConnection,
                partner).validate();
            // The partner is left unmodified when validation returned errors. Those errors are
            // passed to reportProfileErrors only after a successful validate.
            if (!memberIds.isEmpty())
                partner.setForceUpdate(false);

            if (signingPartner) {
                partDoc.validate(false);
                success = true;
                processedCount++;
                reportProfileStatus(partner, true);
            } else {
                // Other profiles are only saved while under the partner limit.
                if (totalCount >= maxPartners) {
                    setStatusMessage(formatMessage("DLG_ACTIVATOR_PARTNER_NOT_ADDED", partnerId));
                    skippedCount++;
                    return;
                }
                partDoc.validate(false);
                success = true;
                processedCount++;
                totalCount++;
                reportProfileStatus(partner, false);
            }

            // Add any certificates
            if (scanForDupes)
                validateCertificates(partDoc);

            if (success && !memberIds.isEmpty())
                reportProfileErrors(partnerId, memberIds);

            // Reached only when nothing above threw or returned early, so there is one commit per
            // saved profile.
            dbConnection.DBCommit();

        } catch (DocumentException2 ex) {
            setStatusMessage(ex.getMessage());
            Toolbox.printStackTraceIfDebugMode(ex);
        }
    }

    /**
     * Adds the given IDs as aliases of the given partner profile and reports
     * each added alias.
     */
    protected void reportSkippedProfiles(String id, List skippedProfiles) {
        ServerProfile partner = new ServerProfile(dbConnection, id);
        // A null list returns without saving, although the partner is already loaded.
        if (skippedProfiles == null) return;

        // Check DocumentGroup members list; don't report any members already there
        Vector memberList = partner.getDirectories();
        if (memberList != null) {
            // removeAll changes the caller's list in place. IDs already in the document group are
            // neither added as aliases nor reported.
            skippedProfiles.removeAll(memberList);
        }

        String aliasPhrase = messages.getString("DLG_ACTIVATOR_PARTNER_ALIAS");
        for (Iterator it = skippedProfiles.iterator(); it.hasNext();) {
            String alias = (String) it.next();
            partner.addDirectory(alias);
            setStatusMessage(aliasPhrase + " " + alias + " --> " + id);
        }

        // Re-examine the secondary IDs after adding aliases; report any errors
        // found.
        Vector skipped = new PartBaseDocument(dbConnection, partner).checkSecondaryIds();
        if (!skipped.isEmpty()) {
            partner.setForceUpdate(false);
            reportProfileErrors(id, skipped);
        }
        partner.saveDocument();
        dbConnection.DBCommit();
    }

    /**
     * Validates and imports the certificates of the given partner profile.
     *
     * @param partDoc       PartnerDocument object
     */
    protected void validateCertificates(PartnerDocument partDoc) throws DocumentException2 {

        boolean certAdded = false;
        ServerProfile partner = partDoc.getDocument();
        String partnerId = partner.getRoutingId();
        String partnerName = partner.getOrganizationName();
        String displayName = Toolbox.getProfileNameForDisplay(partnerName, partnerId);
        boolean signingPartner = partDoc.isValid();

        // Iterate over list of certificates
        java.util.List certificateList = partDoc.getCertificates();
        // A null list is treated as empty, so the no-certificates message below is still reported.
        if (certificateList == null) {
            certificateList = new java.util.LinkedList();
        }

        boolean invalidCertificate = partDoc.hasInvalidCertificate();
        if (invalidCertificate) {
            String invalidMessage = formatMessage("DLG_ACTIVATOR_PARTNER_UNTRUSTED_CERTS", displayName);
            setStatusMessage(invalidMessage);
        }

        int trustLevelBase = 0;
        for (Iterator it = certificateList.iterator(); it.hasNext();) {
            OrganizationCertificate cert = (OrganizationCertificate) it.next();
            CrossworksCertificate xworksCert = null;
            try {
                xworksCert = DocumentXmlUtils.loadCertificate(cert);
            } catch (Asn1Exception a1ex) {
                throw new DocumentException2(a1ex.getMessage());
            }
            // Certificates that convert to null are skipped and do not count as added.
            if (xworksCert == null) continue;
            StringBuffer statusBuf = new StringBuffer();
            statusBuf.append("  ").append(messages.getString("PNL_CERT_FINGERPRINT"));
            statusBuf.append(" ");
            // The status line is built before the import but is only reported after the import
            // succeeds.
            statusBuf.append(ByteUtil.bytesToHex(xworksCert.getRawBytes()));

            // Use level 3 if the partner already has a stored certificate of
            // this type, else level 2.
            int certType = SecurityHelper.getKeyUsageType(xworksCert);
            int trustLevel = 2;
            // An existing stored certificate of the same type, or one with usage 3, raises the
            // trust level from 2 to 3.
            if (hasCertificateOfType(partnerId, certType)) {
                trustLevel = 3;
            }
            boolean success = CertificateValidator.importCertificate(
                xworksCert, partnerId, partnerName, trustLevelBase, trustLevel, true);
            // One failed import ends the loop, so the remaining certificates of this profile are
            // not imported.
            if (!success) {
                throw new DocumentException2();
            }
            certAdded = true;
            failedCount++;
            setStatusMessage(statusBuf.toString());
        }
        if (!certAdded) {
            setStatusMessage(formatMessage("DLG_ACTIVATOR_PARTNER_NO_CERTS", displayName));
        }
        // When no certificate was imported, a non-signing partner has flags D, F and H cleared and
        // is saved. Signing-enabled partners keep their flags.
        if (!certAdded && !signingPartner) {
            partner.setFlagT(false);
            partner.setFlagV(false);
            partner.setFlagX(false);
            partner.saveDocument();
        }
    }

    /**
     * Returns true if the datastore already holds a certificate for the given
     * partner whose usage equals the given type or is 3.
     *
     * @param partnerId partner ID
     * @param certType certificate usage type
     *
     * @return  true if there already is a matching certificate
     */
    protected boolean hasCertificateOfType(String partnerId, int certType) {
        DbQuery query = new DbQuery(dbConnection, 2560);
        WhereClause criteria = new WhereClause();
        criteria.addColumnCondition( // find all certs associated with this ID
            2561, WhereClause.EQUALS, partnerId);
        criteria.addLogical(WhereClause.AND);
        criteria.addRawColumnCondition(
            2563, WhereClause.EQUALS, Integer.toString(0));
        criteria.addLogical(WhereClause.AND);
        criteria.addRawColumnCondition(
            2565, WhereClause.EQUALS, Integer.toString(2));
        query.setWhere(criteria);
        query.execute();
        Row row = query.first();
        while (row != null) {
            // Usage 3 matches any requested type
            int usageFlag = row.getInt(2564);
            // Returns on the first matching row. When no row matches the filter, the result is
            // false.
            if (certType == usageFlag || usageFlag == 3) {
                return true;
            }
            row = query.next();
        }
        return false;
    }

    /**
     * Sends a status line to the progress listener, if any.
     *
     * @param message text message
     */
    protected void setStatusMessage(String message) {
        if (progressListener != null) {
            // A newline is appended to every message. Nothing is sent when no listener is set.
            progressListener.notifyStatusChanged(message + "\n");
        }
    }

    /** Reports the cancellation, finishes the task and returns true. */
    protected boolean isCancelled() {
        // Every call reports the cancellation, sets progress to 100 and fires the completion
        // listener, and it always returns true.
        this.setStatusMessage(messages.getString("DLG_ACTIVATOR_REQUEST_CANCELED"));
        setProgress(100);
        onCleanup();
        return true;
    }

    /**
     * Reports the result of the query to the GUI.
     */
    protected void onComplete() {
        this.setStatusMessage(ORMStrUtil.formatMessage(
                messages.getString("DLG_ACTIVATOR_FOUND"), ORMUtil.getLocale(),
                Integer.toString(processedCount),
                Integer.toString(failedCount)));
        if (skippedCount > 0) {
            this.setStatusMessage(ORMStrUtil.formatMessage(
                messages.getString("DLG_ACTIVATOR_PARTNERS_EXCEEDED"), ORMUtil.getLocale(),
                Integer.toString(skippedCount), Integer.toString(maxPartners)));
        }
    }

    /**
     * Informs the completion listener, if any, that the process is complete.
     */
    protected void onCleanup() {
        if (completionListener != null) {
            // The listener always receives 1, 1 and an empty vector; no result data is passed on.
            completionListener.onEvent(new Integer(1),
                                       new Integer(1),
                                       new Vector());
        }
    }

    /**
     * Advances the progress counter by a set units.  Assumes that the units
     * is some fraction of the distance between (current position : finish)
     *
     * @param  advancePercentage the fraction of the distance to finish to move
     *                           forward. (0 - 1)
     *
     */
    protected void advanceProgress(double advancePercentage) {

        // Without a listener nothing is reported and the stored position is left unchanged.
        if (progressListener != null) {
            final int MAX = 100;
            // Moves a fraction of the remaining distance to 100, minus one. From 0, a fraction of
            // 0.5 gives 0 + 50 - 1 = 49. A following 0.6 gives 49 + (int)(51 * 0.6) - 1 = 49 + 30
            // - 1 = 78. A following 0.7 gives 78 + 15 - 1 = 92.
            int adv =  pendingCount + (int) ((MAX - pendingCount) *
                    advancePercentage) - 1;
            // Each call moves forward at least one step, even when the fraction rounds down to
            // nothing. From 97 with 0.8 this gives 97 + 2 - 1 = 98, and repeating the same
            // fraction still advances.
            if (adv <= pendingCount) adv = pendingCount+1;
            // Capped at 99 so that only an explicit setProgress(100) reports completion. Once at
            // 99, further calls stay at 99.
            this.setProgress(Math.min(MAX-1, adv));
        }
    }

    /**
     * Sets the current position of the progress.
     *
     * @param percentage current position expressed as a percentage of [0..100]
     */
    protected void setProgress(int percentage) {
        if (progressListener != null)
            progressListener.notifyProgressChanged(percentage);
        // Stored even when no listener is set, so a listener attached later continues from the
        // last position set.
        pendingCount = percentage;
    }

}
