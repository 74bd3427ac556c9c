/*
 * Sends and receives organization profile data over a SOAP client session and stores the results
 * in the local database. activate fetches a remote organization's profile, maps it into a
 * DocumentProfile, validates it and saves it. updateProfile and registerCompany go the other way:
 * they serialize the local profile into an OrganizationData request and report each returned
 * Disposition. The protected helpers add partner profiles, attach partners, import partner
 * certificates and subscribe to a community, sharing inherited counters (processedCount,
 * pendingCount, skippedCount, errorCount) that onComplete summarizes. Status text and progress go
 * to an optional ProgressListener2, and onFinished signals an optional ProgressListener when a run
 * ends.
 */
package com.elronor.cybervan.pmapi;

import com.elronor.I18n.ORMStrUtil;
import com.elronor.I18n.ORMUtil;
import com.elronor.crossworks.util.ByteArrayFormatter;
import com.elronor.crossworks.x509.CyberCertificate;
import com.elronor.cybervan.db.DBConnect;
import com.elronor.cybervan.db.DbRecord;
import com.elronor.cybervan.db.DbTable;
import com.elronor.cybervan.db.WhereClauseBuilder;
import com.elronor.cybervan.document.DocumentCertificate;
import com.elronor.cybervan.document.DocumentChecker;
import com.elronor.cybervan.document.PartnerDocument;
import com.elronor.cybervan.document.DocumentProfile;
import com.elronor.cybervan.document.ServerProfile;
import com.elronor.cybervan.document.ServerSettingsValidator;
import com.elronor.cybervan.helper.ProgressListener;
import com.elronor.cybervan.helper.ProgressListener2;
import com.elronor.cybervan.helper.Toolbox;
import com.elronor.cybervan.helper.License;
import com.elronor.cybervan.helper.SecurityHelper;
import com.elronor.cybervan.profile.CybervanCertificateFactory;
import com.elronor.cybervan.profile.PartnerProfileMapper;
import com.elronor.cybervan.profile.partner.PartnerProfileXml;
import com.elronor.idk.api.InvalidFormatException;
import com.elronor.idk.api.soap.CommunityManagementAPIStub;
import com.elronor.idk.api.soap.ProfileManagementAPIStub;
import com.elronor.idk.authentication.AuthenticationException;
import com.elronor.idk.profile.pmapi.Disposition;
import com.elronor.idk.profile.pmapi.OrganizationData;
import com.elronor.idk.profile.pmapi.OrganizationDataOutput;
import com.elronor.idk.profile.tree.cop.Certificate;
import com.elronor.idk.profile.tree.cop.CertificateCreationException;
import com.elronor.idk.profile.tree.cop.Communities;
import com.elronor.idk.profile.tree.cop.Community;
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
 * Exchanges organization profile data with the IDK server through the
 * profile and community management APIs.
 * 
 * @see com.elronor.idk.api.soap.ProfileManagementAPIStub
 */
public class OrganizationActivator extends ActivationBase {

    /**
     * Prefix and URI of the namespace that registerCompany puts on every element of the
     * new-organization wrapper and declares again on the root of the outgoing query.
     */
    private static final String NAMESPACE_PREFIX = "newmpe"; //$NON-NLS-1$
    private static final String NAMESPACE_URI =
        "http://www.elronor.com/Schemas/2001/09/newmpe";  //$NON-NLS-1$
    /**
     * Child elements of that wrapper, added in this order: administrator name, administrator
     * password, trading engine, then the mapped organization profile.
     */
    private static final String ORGANIZATION_ELEMENT = "NewMPEOrganization"; //$NON-NLS-1$
    private static final String ADMINISTRATOR_NAME_ELEMENT = "AdministratorName"; //$NON-NLS-1$
    private static final String ADMINISTRATOR_PASSWORD_ELEMENT = //$NON-NLS-1$
        "AdministratorPassword"; //$NON-NLS-1$
    private static final String TRADING_ENGINE_ELEMENT = "TradingEngine"; //$NON-NLS-1$

    /**
     * getTradingEngineName picks one of these three names from the license, and it is sent with a
     * registration.
     */
    private static final String SOLO_ENGINE_NAME = "Cyclone Solo"; //$NON-NLS-1$
    private static final String ACTIVATOR_ENGINE_NAME = "Cyclone Activator"; //$NON-NLS-1$
    private static final String INTERCHANGE_ENGINE_NAME = "Cyclone Interchange"; //$NON-NLS-1$

    /**
     * Both listeners may stay null; every use below checks for null first, so a run without them
     * produces no status or progress output.
     */
    private ProgressListener progressListener = null;
    private ProgressListener2 activityLog = null;

    //  =================================================================
    /**
     * Creates a new organization activator.
     * 
     * @param connection The database to use.
     */
    public OrganizationActivator(DBConnect connection) {
        super(connection);
    }

    //  =================================================================
    /**
     * Sets the listener notified when the activation has finished.
     */
    public void setProgressListener(ProgressListener listener) {
        progressListener = listener;
    }

    //  =================================================================
    /**
     * Sets the log receiving status messages and progress values.
     */
    public void setActivityLog(ProgressListener2 log) {
        activityLog = log;
    }

    //  =====================================================================
    /**
     * Pulls user data and initializes the database.
     * 
     * @param server URL of the server to activate with
     * @param organizationId The user's organization
     * @param certificate Authenticating certificate
     */
    public void activate(URL server,
        String organizationId,
        CyberCertificate certificate) throws AuthenticationException {
        resetState();
        reportStatus(messages.getString("DLG_ACTIVATOR_INITIALIZING")); //$NON-NLS-1$
        // The session is opened outside the try block, so a connection failure reaches the caller
        // before anything is committed and before any completion callback runs.
        ClientSession session = connectSession(
                    server, organizationId, certificate);
        try {
            reportStatus(messages.getString(
                "DLG_ACTIVATOR_WAIT_CONTENT")); //$NON-NLS-1$
            OrganizationDataOutput out;
            try {
                // The finally closes the session as soon as the fetch returns or fails, before any
                // local processing of the profile begins.
                out = OrganizationDataFetcher.fetch(
                    session, organizationId);
            }
            finally {
                session.close();
            }
            // With a null result nothing is saved and no counter changes, but the commit and the
            // completion reports below still run.
            if (out != null) {
                Element orgProfile = out.getProfile();
                PartnerProfileMapper mapper = new PartnerProfileMapper(orgProfile);
                // Each fraction is scaled into the range still left above the last reported value
                // (see setProgress(double)), so these calls only push the bar forward.
                setProgress(0.5);
                reportStatus(messages.getString(
                    "DLG_ACTIVATOR_PROCESSING")); //$NON-NLS-1$
                // The DocumentProfile is opened under the routing id the mapper prefers. The same
                // id labels any validation errors reported below.
                String id = mapper.findPreferredRoutingId();
                DocumentProfile profile = new DocumentProfile(dbConnection, id);
                setProgress(0.6);
                mapper.populateProfile(profile);
                setProgress(0.7);
                ServerSettingsValidator validator =
                    new ServerSettingsValidator(dbConnection, profile);
                Vector errors = validator.validate();
                setProgress(0.8);
                // Validation errors do not block the save: compression is turned off, the errors
                // are reported, and the profile is still saved.
                if (!errors.isEmpty()) {
                    profile.setCompressed(false);
                    reportErrors(id, errors);
                }
                profile.save();
                setProgress(0.8);
                // processedCount becomes the first number in the summary that onComplete prints.
                processedCount++;
            }
        }
        catch (Exception e) {
            reportStatus(e.getMessage());
            // Authentication failures go back to the caller and skip the commit and completion
            // callbacks. Any other exception becomes a status line and is swallowed, so the method
            // still commits and finishes.
            if (e instanceof AuthenticationException) {
                throw (AuthenticationException) e;
            }
            Toolbox.printStackTraceIfDebugMode(e);
        }
        dbConnection.DBCommit();
        // This literal int selects the int overload, so 100 is passed straight to the log instead
        // of being scaled.
        setProgress(100);
        onComplete();
        onFinished();
    }

    //  =====================================================================
    /**
     * Updates the specified organization on the IDK server with local
     * profile data.
     */
    public void updateProfile(URL server,
        String organizationId,
        CyberCertificate certificate) throws AuthenticationException {
        // The company lookup runs outside the try, so its exceptions and the
        // IllegalArgumentException for an unknown organization reach the caller directly.
        String company = findCompanyId(server, organizationId);
        if (company == null) {
            throw new IllegalArgumentException(
                "Company not found for specified organization ID."); //$NON-NLS-1$
        }
        try {
            reportStatus(messages.getString(
                "DLG_ACTIVATOR_INITIALIZING")); //$NON-NLS-1$
            setProgress(0.1);
            DocumentProfile profile = new DocumentProfile(dbConnection, company);
            setProgress(0.2);
            // The mapper produces a dom4j element. It is converted to JDOM for the request
            // builder, and the finished query is converted to W3C DOM for the SOAP stub.
            int[] types = new int[] { 2 }; 
            PartnerProfileMapper mapper = new PartnerProfileMapper(profile,
                types, false);
            org.dom4j.Element dom4jElement = (org.dom4j.Element) mapper.toElement();
            Element element = XmlUtils.fromDom4j(dom4jElement);
            // Unlike registerCompany, this request binds the profile to the existing
            // organizationId.
            OrganizationData orgData = new OrganizationData(organizationId, element);
            List data = new LinkedList();
            data.add(orgData);
            setProgress(0.3);
            OrganizationRequestBuilder builder = new OrganizationRequestBuilder();
            Element query = builder.buildRequest(data);
            setProgress(0.4);
            org.w3c.dom.Element domElement = XmlUtils.toDomElement(query);
            // The session is opened only after the request is fully built, so a mapping failure
            // never opens a connection.
            ClientSession session = connectWithFallback(
                server, organizationId, company, certificate);
            setProgress(0.5);
            reportStatus(messages.getString("DLG_ACTIVATOR_SENDING")); //$NON-NLS-1$
            org.w3c.dom.Element result;
            try {
                ProfileManagementAPIStub stub = new ProfileManagementAPIStub(session);
                debugLog("setCompanyProfile", "request", query); //$NON-NLS-1$ //$NON-NLS-2$
                // The JDOM query is debug-logged before sending and the DOM result after it
                // arrives.
                result = stub.setOrganizationData(domElement);
                setProgress(0.6);
                debugLog("setCompanyProfile", "response", result); //$NON-NLS-1$ //$NON-NLS-2$
            }
            finally {
                session.close();
            }
            setProgress(0.7);
            reportStatus(messages.getString(
                "DLG_ACTIVATOR_PROCESSING")); //$NON-NLS-1$
            QueryResultParser parser = new QueryResultParser();
            List orgs = parser.parseOrganizationDataOutputs(result);
            setProgress(0.8);
            // If no returned output carries a disposition, a no-response status is reported, and
            // the profile-set message still follows.
            boolean reported = false;
            Iterator iter = orgs.iterator();
            while (iter.hasNext()) {
                OrganizationDataOutput out = (OrganizationDataOutput) iter.next();
                Disposition disp = out.getDisposition();
                if (disp != null) {
                    reported = true;
                    reportDisposition(disp);
                }
            }
            if (!reported) {
                reportStatus(messages.getString(
                    "DLG_ACTIVATOR_NO_SERVER_RESPONSE")); //$NON-NLS-1$
            }
            // The int overload sets 90 directly. Any later fractional call would then scale from
            // 90.
            setProgress(90);
            reportStatus(messages.getString("DLG_ACTIVATOR_PROFILE_SET")); //$NON-NLS-1$
        }
        catch (Exception e) {
            // This follows the same rule as activate: authentication errors propagate and skip the
            // commit, while all others are only reported.
            reportStatus(e.getMessage());
            if (e instanceof AuthenticationException) {
                throw (AuthenticationException) e;
            }
            Toolbox.printStackTraceIfDebugMode(e);
        }
        // Reached after any failure except AuthenticationException; PROFILE_SET is reported only
        // when the update went through.
        dbConnection.DBCommit();
        setProgress(100);
        onFinished();
    }

    //  =====================================================================
    /**
     * Registers the local company as a new organization on the IDK server.
     */
    public void registerCompany(URL server,
        String company,
        CyberCertificate certificate,
        String adminName,
        String adminPassword,
        CommunityDescriptor community) {
        // Only the company is checked up front; the admin name, password and community may be
        // null.
        if (company == null) {
            throw new IllegalArgumentException(
                "Company cannot be null."); //$NON-NLS-1$
        }
        try {
            reportStatus(messages.getString(
            "DLG_ACTIVATOR_INITIALIZING")); //$NON-NLS-1$
            setProgress(0.1);
            DocumentProfile profile = new DocumentProfile(dbConnection, company);
            int[] types = new int[] { 2 }; 
            PartnerProfileMapper mapper = new PartnerProfileMapper(profile,
                types, false);
            // The community is optional. When one is given, the mapper attaches a Communities list
            // holding just that community, so it travels with the profile.
            if (community != null) {
                Communities communities = new Communities();
                Community comm = new Community(community.getCommunityId());
                comm.setCommunityName(community.getCommunityName());
                communities.addCommunity(comm);
                mapper.setCommunities(communities);
            }
            setProgress(0.2);
            // create the organization to be registered
            Namespace ns = Namespace.getNamespace(
                NAMESPACE_PREFIX, NAMESPACE_URI);
            Element newOrg = new Element(ORGANIZATION_ELEMENT, ns);
            Element elem = new Element(ADMINISTRATOR_NAME_ELEMENT, ns);
            elem.setText(adminName);
            newOrg.addContent(elem); 
            elem = new Element(ADMINISTRATOR_PASSWORD_ELEMENT, ns);
            elem.setText(adminPassword);
            newOrg.addContent(elem);
            // A reference to the password element is kept so its text can be blanked later, once
            // the request has been converted.
            Element passwordElem = elem;
            elem = new Element(TRADING_ENGINE_ELEMENT, ns);
            elem.setText(getTradingEngineName());
            newOrg.addContent(elem);
            // add organization profile
            org.dom4j.Element dom4jElement = (org.dom4j.Element) mapper.toElement();
            Element element = XmlUtils.fromDom4j(dom4jElement);
            newOrg.addContent(element);
            // wrap the organization in data
            OrganizationData orgData = new OrganizationData(newOrg);
            // create query
            List data = new LinkedList();
            data.add(orgData);
            setProgress(0.3);
            OrganizationRequestBuilder builder = new OrganizationRequestBuilder();
            Element query = builder.buildRequest(data);
            // These two steps run on the finished query tree: removeAdditionalNamespaces is
            // applied to the wrapper, and the newmpe namespace is declared once on the query root.
            // Both happen before the DOM conversion below.
            XmlUtils.removeAdditionalNamespaces(newOrg);
            query.addNamespaceDeclaration(ns);
            setProgress(0.4);
            org.w3c.dom.Element domElement = XmlUtils.toDomElement(query);
            reportStatus(messages.getString(
                "DLG_ACTIVATOR_CONNECTING")); //$NON-NLS-1$
            // This session is created from the server URL alone, whereas activate and
            // updateProfile open theirs with the organization and certificate.
            ClientSession session = SessionFactory.createSession(server);
            org.w3c.dom.Element result;
            try {
                reportStatus(messages.getString("DLG_ACTIVATOR_SENDING")); //$NON-NLS-1$
                ProfileManagementAPIStub stub = new ProfileManagementAPIStub(session);
                // The password text in the JDOM query is cleared after the DOM element was
                // produced and before the request is written to the debug log.
                passwordElem.setText(""); //$NON-NLS-1$
                debugLog("registerNewCompany", "request", query); //$NON-NLS-1$ //$NON-NLS-2$
                result = stub.setOrganizationData(domElement);
                debugLog("registerNewCompany", "response", result); //$NON-NLS-1$ //$NON-NLS-2$
            }
            finally {
                session.close();
            }
            setProgress(0.5);
            reportStatus(messages.getString(
                "DLG_ACTIVATOR_PROCESSING")); //$NON-NLS-1$
            QueryResultParser parser = new QueryResultParser();
            List list = parser.parseOrganizationDataOutputs(result);
            boolean reported = false;
            Iterator iter = list.iterator();
            while (iter.hasNext()) {
                OrganizationDataOutput out = (OrganizationDataOutput) iter.next();
                String id = out.getOrganizationId();
                Disposition disp = out.getDisposition();
                if (disp != null) {
                    reported = true;
                    reportDisposition(disp);
                }
                // Every returned output with a non-empty organization id is stored as a record
                // linking the company, the server URL and that id. Outputs with an empty or null
                // id are only checked for a disposition.
                if (id != null && id.length() > 0) {
                    DbTable table = new DbTable(dbConnection, 22528);
                    table.addRecord();
                    DbRecord rec = table.addRecord();
                    rec.setValue(22528, 0);
                    rec.setValue(22529, company);
                    rec.setValue(22530, server.toString());
                    rec.setValue(22531, id);
                    rec.store(3);
                }
            }
            if (!reported) {
                reportStatus(messages.getString(
                    "DLG_ACTIVATOR_NO_SERVER_RESPONSE")); //$NON-NLS-1$
            }
            setProgress(90);
            reportStatus(messages.getString("DLG_ACTIVATOR_PROFILE_SET")); //$NON-NLS-1$
        }
        catch (Exception e) {
            // Every exception, authentication failures included, is reported and swallowed here.
            // After the null check, the method therefore always reaches the commit and onFinished.
            reportStatus(e.getMessage());
            Toolbox.printStackTraceIfDebugMode(e);
        }
        dbConnection.DBCommit();
        setProgress(100);
        onFinished();
    }

    //  =====================================================================
    protected String getTradingEngineName() {
        // Premium wins over the session count. For example, a non-premium license with 2 sessions
        // gets SOLO_ENGINE_NAME, with 3 it gets INTERCHANGE_ENGINE_NAME, and a premium license
        // gets ACTIVATOR_ENGINE_NAME whatever its session count.
        if (License.getInstance().isPremiumEnabled()) {
            return ACTIVATOR_ENGINE_NAME;
        }
        if (License.getInstance().getMaxSessions() <= 2) {
            return SOLO_ENGINE_NAME;
        }
        return INTERCHANGE_ENGINE_NAME;
    }

    //  =====================================================================
    protected void subscribeToCommunity(URL server, String organizationId,
        CommunityDescriptor community, CyberCertificate certificate) {
        try {
            reportStatus(formatMessage(
                "DLG_ACTIVATOR_SUBSCRIBING", community.getCommunityName())); //$NON-NLS-1$
            // The value of ActivatorSettings.setting travels with the subscription request
            // alongside the community and organization.
            String settingsId = ActivatorSettings.setting.getValue();
            SubscriptionRequest comm = new SubscriptionRequest();
            comm.setCommunity(community);
            comm.setOrganizationId(organizationId);
            comm.setSettingValue(settingsId);
            RequestBuilder builder = new RequestBuilder();
            Element request = builder.buildRequest(comm);
            // The session is opened only once the request exists and is closed in the finally
            // whether or not the call succeeds.
            ClientSession session = connectSession(server, organizationId, certificate);
            org.w3c.dom.Element result;
            try {
                CommunityManagementAPIStub stub = new CommunityManagementAPIStub(session);
                debugLog("registerNewCompany", "request", request); //$NON-NLS-1$ //$NON-NLS-2$
                org.w3c.dom.Element elem = XmlUtils.toDomElement(request);
                result = stub.setSubscriptions(elem);
                debugLog("registerNewCompany", "response", result); //$NON-NLS-1$ //$NON-NLS-2$
            }
            finally {
                session.close();
            }
            CommunityResponseParser parser = new CommunityResponseParser();
            boolean requested = false;
            List list = parser.parseSubscriptions(result);
            // Only the first subscription result is examined; any further entries are ignored.
            if (!list.isEmpty()) {
                SubscriptionResult out = (SubscriptionResult) list.get(0);
                Disposition disposition = out.getDisposition();
                boolean success = false;
                if (disposition != null) {
                    requested = true;
                    reportDisposition(disposition);
                    String dispId = disposition.getDispositionId();
                    // A disposition id beginning with "0" counts as success. Only then is
                    // findSubscriptions called with this connection to update local subscription
                    // data.
                    if (dispId.startsWith("0")) { //$NON-NLS-1$
                        success = true;
                    }
                }
                if (success) {
                    CommunityManagementClient.findSubscriptions(server,
                        organizationId, certificate, dbConnection);
                }
            }
            if (!requested) {
                reportStatus(messages.getString(
                    "DLG_ACTIVATOR_NO_SERVER_RESPONSE")); //$NON-NLS-1$
            }
        }
        catch (Exception e) {
            // Failures are reported and swallowed. This method does not commit, so any database
            // changes are left to its caller's commit.
            reportStatus(e.getMessage());
            Toolbox.printStackTraceIfDebugMode(e);
        }
    }
     
    //  =====================================================================
    protected void onProfileAdded(PartnerProfileMapper mapper,
        String groupCommunity,
        boolean addCertificates) throws InvalidFormatException {
        try {
            PartnerProfileXml xml = new PartnerProfileXml();
            PartnerDocument pd = null;
            // Any failure while building the partner document is rethrown as
            // InvalidFormatException carrying only the original message.
            try {
                xml.setOrganizationProfile(mapper);
                pd = new PartnerDocument(dbConnection, xml);
            }
            catch (Exception e) {
                throw new InvalidFormatException(e.getMessage());
            }

            ServerProfile sp = pd.getDocument();
            String name = sp.getName();
            // The isValid result, held as committed, decides three things: whether the group
            // community is set, whether the pending cap applies, and whether a partner without
            // certificates loses its security settings.
            boolean committed = pd.isValid();

            if (!committed) {
                sp.setGroupCommunity(groupCommunity);
            }

            DocumentChecker pdchecker = new DocumentChecker(dbConnection, sp);

            // Primary-id errors reject the profile outright: it is reported as not added, nothing
            // is committed and no counter changes.
            final Vector checkv = pdchecker.validatePrimaryId();
            if (!checkv.isEmpty()) {
                reportNotAdded(name, checkv);
                return;
            }

            // Other validation errors only switch SSL off. They are reported after the commit, so
            // the profile is still stored.
            Vector errors = pdchecker.validate();
            if (!errors.isEmpty()) {
                sp.setSslEnabled(false);
            }

            if (committed) {
                pd.commit(false);
                processedCount++;
                reportProfile(sp, committed);
            } else {
                // This caps how many uncommitted profiles a run accepts. With retryLimit 10, the
                // first ten are committed and counted in pendingCount, and the eleventh onward
                // only raise skippedCount, which onComplete reports.
                if (pendingCount >= retryLimit) {
                    reportStatus(
                        formatMessage("DLG_ACTIVATOR_PARTNER_NOT_ADDED",  //$NON-NLS-1$
                        name));
                    skippedCount++;
                    return;
                } else {
                    pd.commit(false);
                    processedCount++;
                    pendingCount++;
                    reportProfile(sp, committed);
                }
            }

            // Certificates are imported only for a profile that was just committed, because both
            // rejection paths return earlier.
            if (addCertificates) {
                importCertificates(pd);
            }

            if (!errors.isEmpty()) {
                reportErrors(name, errors);
            }
            dbConnection.DBCommit();
        }
        catch (CertificateCreationException e) {
            reportStatus(e.getMessage());
            Toolbox.printStackTraceIfDebugMode(e);
        }
    }

    //  =====================================================================
    protected void onPartnersReport(String organizationId, List remotePartners) {
        // skip partners already assigned to the profile
        ServerProfile sp = new ServerProfile(dbConnection, organizationId);
        // The profile is loaded before the null check, so a null partner list still constructs it
        // but changes nothing.
        if (remotePartners == null) {
            return;
        }
        Vector assignedPartners = sp.getAssignedPartners();
        if (assignedPartners != null) {
            // removeAll edits the caller's list in place. Afterwards it holds only ids not yet
            // assigned to this profile.
            remotePartners.removeAll(assignedPartners);
        }
        // start adding partners
        boolean pModified = false;
        String partnerAliasLabel =
            messages.getString("DLG_ACTIVATOR_PARTNER_ALIAS"); //$NON-NLS-1$
        Iterator i = remotePartners.iterator();
        // Each remaining id is added to the profile and logged as "alias id --> organization".
        while (i.hasNext()) {
            pModified = true;
            String id = (String) i.next();
            sp.addPartner(id);
            reportStatus(partnerAliasLabel + " " + id + " --> " +  //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$
                organizationId);
        }
        // Validation, save and commit happen only if at least one partner was added. Secondary-id
        // errors switch SSL off but do not stop the save.
        if (pModified) {
            // check the list
            DocumentChecker checker = new DocumentChecker(
                dbConnection, sp);
            Vector errors = checker.validateSecondaryIds();
            if (!errors.isEmpty()) {
                sp.setSslEnabled(false);
                reportErrors(organizationId, errors);
            }
            sp.save();
            dbConnection.DBCommit();
        }
    }

    //  =====================================================================
    protected void importCertificates(PartnerDocument document)
        throws CertificateCreationException {

        boolean added = false;
        PartnerProfileXml xml = document.getProfile();
        ServerProfile serverProfile =
            document.getDocument();
        String serverName = serverProfile.getName();
        String serverDescription =
            serverProfile.getDescription();
        String partnerDescr =
            Toolbox.getProfileNameForDisplay(serverDescription, serverName);
        boolean committed = document.isValid();
        List x509Certificates = new LinkedList();
        // Without certificates the list stays empty, the loop does nothing, and the
        // no-certificates message is reported.
        if (xml.hasCertificates()) {
            x509Certificates =
                xml.getOrganizationProfile().getCertificates().getCertificates();
        }

        try {
            // Failures of this check are only printed in debug mode and do not stop the import.
            if (xml.hasValidCertificate()) {
                reportStatus(formatMessage(
                    "DLG_ACTIVATOR_PARTNER_UNTRUSTED_CERTS", //$NON-NLS-1$
                    partnerDescr));
            }
        }
        catch (Exception e) {
            Toolbox.printStackTraceIfDebugMode(e);
        }

        int index = 0;
        Iterator citer = x509Certificates.iterator();
        while (citer.hasNext()) {
            Certificate cert = (Certificate) citer.next();
            cert.setCertificateFactory(CybervanCertificateFactory.getInstance());
            CyberCertificate certificate = cert.getX509Certificate();
            // Entries without an X.509 certificate are skipped silently: no counter changes and no
            // status line.
            if (certificate == null) {
                // we can't load non-x509v3 certificates
                continue;
            }
            StringBuffer status = new StringBuffer();
            status.append("  "); //$NON-NLS-1$
            status.append(messages.getString("PNL_CERT_FINGERPRINT")); //$NON-NLS-1$
            status.append(" "); //$NON-NLS-1$
            status.append(ByteArrayFormatter.format(certificate.getFingerprint()));
            int certType = SecurityHelper.getKeyUsageType(certificate);
            int certTypeForServer = 2;
            // The type sent to the importer is 3 when partnerExists finds a matching entry, and 2
            // otherwise.
            if (partnerExists(serverName, certType)) {
                certTypeForServer = 3;
            }
            boolean success = DocumentCertificate.importCertificate(
                certificate, serverName, serverDescription, index, certTypeForServer, true);
            // Each imported certificate raises errorCount, which onComplete prints as the second
            // number of its summary, and logs a line with the fingerprint. A failed import throws
            // and abandons the remaining certificates.
            if (success) {
                added = true;
                errorCount++;
                reportStatus(status.toString());
            }
            else {
                throw new CertificateCreationException();
            }
        }

        if (!added) {
            reportStatus(formatMessage(
                "DLG_ACTIVATOR_PARTNER_NO_CERTS", //$NON-NLS-1$
                partnerDescr));
        }
        
        // if no certificates at all, disable
        if ((!added) && (!committed)) {
            // A partner that is not yet committed and has no importable certificate gets signing,
            // encryption and signed receipts switched off and saved. A committed partner keeps its
            // settings.
            serverProfile.setSigningEnabled(false);
            serverProfile.setEncryptionEnabled(false);
            serverProfile.setSignedReceiptsEnabled(false);
            serverProfile.save();
        }
    }

    //  =====================================================================
    protected boolean partnerExists(String localPartnerName, int certType) {
        // look for an entry of this partner whose type matches certType or is 3
        DbTable p = new DbTable(dbConnection, 2560);
        // The filter matches rows for this partner name plus two fixed column values. A row
        // matches when its flags equal certType or are 3. For example, with certType 1, rows
        // flagged 1 or 3 match and a row flagged 2 does not.
        WhereClauseBuilder b = new WhereClauseBuilder(p);
        b.whereEquals(2561, localPartnerName);
        b.and();
        b.whereEquals(2563, 0);
        b.and();
        b.whereEquals(2565, 2);
        p.setFilter(b);
        p.selectAll();
        // The scan stops at the first matching row. An empty result or no match gives false.
        for (DbRecord r = p.firstRow(); r != null; r = p.nextRow()) {
            int flags = r.getInt(2564);
            if (certType == flags || flags == 3) {
                return true;
            }
        }
        return false;
    }

    //  =====================================================================
    protected void reportStatus(String status) {
        // A newline is appended to every status. Without an activity log the message is dropped.
        if (activityLog != null) activityLog.onStatusChanged(status + "\n"); //$NON-NLS-1$
    }

    //  =====================================================================
    protected boolean isCancelled() {
        // This method always returns true, after reporting the cancellation, forcing progress to
        // 100 and notifying the progress listener.
        reportStatus(messages.getString("DLG_ACTIVATOR_REQUEST_CANCELED")); //$NON-NLS-1$
        setProgress(100);
        onFinished();
        return true;
    }

    //  =====================================================================
    protected void onComplete() {
        // The summary shows processedCount and errorCount. The second message appears only when
        // skippedCount is positive, and it includes retryLimit.
        String message = ORMStrUtil.formatMessage(
            messages.getString("DLG_ACTIVATOR_FOUND"), //$NON-NLS-1$
            ORMUtil.getLocale(),
            Integer.toString(processedCount),
            Integer.toString(errorCount));
        reportStatus(message);
        if (skippedCount > 0) {
            String message2 = ORMStrUtil.formatMessage(
                messages.getString("DLG_ACTIVATOR_PARTNERS_EXCEEDED"), //$NON-NLS-1$
                ORMUtil.getLocale(),
                Integer.toString(skippedCount),
                Integer.toString(retryLimit));
            reportStatus(message2);
        }
    }
        
    //  =====================================================================
    protected void onFinished() {
        if (progressListener != null) {
            // The listener receives 1 of 1 and an empty Vector as the completion signal.
            progressListener.update(new Integer(1), new Integer(1), new Vector());
        }
    }

    //  =====================================================================
    protected void setProgress(double p) {
        if (activityLog != null) {
            // scale into the remaining range, always moving forward
            int f = warningCount;
            int value = f + (int) ((100 - f) * p);
            value--;
            // The value is forced strictly above the last one and then capped at 99. After
            // setProgress(100), any fractional call therefore yields 101, which the cap turns into
            // 99.
            if (value <= warningCount) value = warningCount+1;
            setProgress(Math.min(99, value));
        }
    }

    //  =====================================================================
    protected void setProgress(int p) {
        if (activityLog != null) activityLog.onProgressChanged(p);
        // warningCount holds the last progress value. Unlike the fractional overload, this one
        // updates it even when no activity log is set.
        warningCount = p;
    }

}
