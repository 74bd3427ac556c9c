/*
 * Serves organization profiles for a configuration API: it reads stored profiles out as XML,
 * validates and saves incoming ones, and removes stored ones. Each operation walks its input list
 * in order and returns one OrganizationDataOutput per item, in the same order, whose Disposition
 * carries a ConfigApiResult code and message. Saving runs in a fixed order: a license-count and
 * primary-ID check that can reject the item outright, then detail checks that only mark it, then
 * the save in resolveDisposition. All database work goes through the one connection given to the
 * constructor.
 */
package com.elronor.cybervan.controller.configapi;

import com.elronor.cybervan.api.ConfigAPIConstant;
import com.elronor.cybervan.db.DBConnect;
import com.elronor.cybervan.db.DbRecord;
import com.elronor.cybervan.db.DbTable;
import com.elronor.cybervan.db.WhereClauseBuilder;
import com.elronor.cybervan.document.DocumentChecker;
import com.elronor.cybervan.document.PartnerDocument;
import com.elronor.cybervan.document.ServerProfile;
import com.elronor.cybervan.helper.License;
import com.elronor.cybervan.profile.partner.PartnerProfileXml;
import com.elronor.idk.api.InvalidFormatException;
import com.elronor.idk.api.ServerException;
import com.elronor.idk.profile.cop.COPConstant;
import com.elronor.idk.profile.pmapi.Disposition;
import com.elronor.idk.profile.pmapi.IOrganizationDataOutputHandler;
import com.elronor.idk.profile.pmapi.OrganizationData;
import com.elronor.idk.profile.pmapi.OrganizationDataOutput;
import com.elronor.idk.profile.tree.cop.CertificateCreationException;
import com.elronor.xml.jdomutils.XmlUtils;

import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;
import java.util.ListIterator;

import org.jdom.Element;

public class ConfigOrganizationDataHandler implements IOrganizationDataOutputHandler {

    /**
     * Shared by every lookup, count, profile build and save in this class; it is stored as given
     * and never replaced.
     */
    private DBConnect dbConnection = null;

    public ConfigOrganizationDataHandler(DBConnect connection) {
        dbConnection = connection;
    }

    /**
     * Takes organization ID strings and returns one output per ID. An ID with no stored row gets a
     * not-found disposition and no profile. A found ID gets its profile as a JDOM element, plus
     * the xsi namespace declaration.
     */
    public List getOrganizationData(List list, String certificateFormat) throws InvalidFormatException, ServerException {
        List outputList = new LinkedList();

        ListIterator iterator = list.listIterator();
        while (iterator.hasNext()) {
            OrganizationDataOutput output = new OrganizationDataOutput();
            String orgId = (String) iterator.next();
            output.setOrganizationId(orgId);
            DbRecord profileRecord = queryOrganization(orgId);
            if (profileRecord == null) {
                Disposition d = new Disposition();
                ConfigApiResult code = ConfigApiResult.partnerNotFound;
                d.setDispositionId(code.getCode());
                d.setTitle(code.getMessage());
                output.setDisposition(d);
            } else {
                try {
                    // Any format other than the certificateless constant, null included, counts as
                    // wanting certificates. In that case a fixed include list is passed to
                    // PartnerProfileXml; otherwise null is passed.
                    boolean includeCerts = !ConfigAPIConstant.CERTIFICATELESS_FORMAT.equals(certificateFormat);
                    int[] includeList = null;
                    if (includeCerts) {
                        includeList = new int[] { 2, 1, 3, 0 };
                    }

                    PartnerProfileXml ppXml = new PartnerProfileXml(dbConnection, orgId, includeList, false);
                    // getElement is cast to a dom4j element and converted, because setProfile
                    // takes the JDOM type.
                    org.dom4j.Element oldProfile = (org.dom4j.Element) ppXml.getElement();
                    Element profile = XmlUtils.fromDom4j(oldProfile);
                    output.addNamespaceDeclaration(COPConstant.NS_XSI);
                    output.setProfile(profile);
                } catch (Exception e) {
                    throw new ServerException(e.getMessage());
                }
            }

            outputList.add(output);
        }
        return outputList;
    }

    /**
     * Takes OrganizationData items, each carrying a profile element, and returns one output per
     * item. Its disposition says whether the profile was created or updated, and with which
     * messages. Validation problems are reported per item and do not stop the loop.
     */
    public List setOrganizationData(List list) throws ServerException, InvalidFormatException {
        List outputList = new LinkedList();

        Iterator iterator = list.listIterator();
        while (iterator.hasNext()) {
            OrganizationData data = (OrganizationData) iterator.next();
            Element profile = data.getDataElement();

            ConfigApiResult finalResult;
            OrganizationDataOutput output = new OrganizationDataOutput();
            Disposition d = new Disposition();
            DocumentChecker checker = null;
            PartnerDocument pDoc = null;
            try {
                PartnerProfileXml ppXml = new PartnerProfileXml(profile);
                pDoc = new PartnerDocument(dbConnection, ppXml);
            } catch (Exception e) {
                throw new InvalidFormatException(e.getMessage());
            }
            String orgId = pDoc.getDocument().getRoutingId();
            // The output always needs an ID, so a null or empty routing ID is reported as the
            // literal "unknown".
            if ((orgId == null) || (orgId.length() == 0)) {
                orgId = "unknown";
            }
            output.setOrganizationId(orgId);

            ServerProfile serverProfile = pDoc.getDocument();
            // When isValid() is true the item is an update: applyDocumentValidation skips the
            // license check and reports primary-ID problems as update failures, and
            // resolveDisposition picks update results.
            boolean newOrg = pDoc.isValid();

            // When these first checks fill in the disposition, the item is not saved and that
            // disposition is returned as is.
            boolean messageGiven = applyDocumentValidation(d, serverProfile, newOrg);
            if (!messageGiven) {
                // Detail messages do not block the save. Their presence is passed on, and a
                // profile with such messages that still saves gets a WithErrors result.
                boolean companyMsgGiven = applyCompanyMessages(d, serverProfile);
                boolean strip = companyMsgGiven;
                finalResult = resolveDisposition(pDoc, strip);
                d.setDispositionId(finalResult.getCode());
                d.setTitle(finalResult.getMessage());
            }
            output.setDisposition(d);
            outputList.add(output);
        }

        return outputList;
    }

    /**
     * Each result depends only on whether the organization exists and whether its stored profile
     * could be deleted.
     */
    public List removeOrganizations(List list) throws ServerException {
        List outputList = new LinkedList();

        ListIterator iterator = list.listIterator();
        while (iterator.hasNext()) {
            OrganizationDataOutput output = new OrganizationDataOutput();
            Disposition d = new Disposition();
            ConfigApiResult result = null;
            String orgId = (String) iterator.next();
            output.setOrganizationId(orgId);
            DbRecord rec = queryOrganization(orgId);
            if (rec == null) {
                result = ConfigApiResult.partnerNotFound;
            } else {
                try {
                    // The outcome of commitDocument on a profile built from the ID picks delete
                    // success or delete failure. Any exception aborts the whole batch as
                    // ServerException.
                    ServerProfile profile = new ServerProfile(dbConnection, orgId);
                    if (!profile.commitDocument()) {
                        result = ConfigApiResult.partnerDeleteFailure;
                    } else {
                        result = ConfigApiResult.partnerDeleteSuccess;
                    }
                } catch (Exception e) {
                    throw new ServerException(e.getLocalizedMessage());
                }
            }

            d.setDispositionId(result.getCode());
            d.setTitle(result.getMessage());
            output.setDisposition(d);

            outputList.add(output);
        }
        return outputList;
    }

    /**
     * Returns true only when it has fully set the disposition (child element, code and title),
     * which tells the caller to skip the save. The license check runs first; when it fails, the
     * primary-ID check is not run.
     */
    private boolean applyDocumentValidation(Disposition d, ServerProfile serverProfile, boolean skipMaxPartners) {
        boolean messagesGiven = false;
        // check out the need for the new org first
        if (!skipMaxPartners) {
            // The count returned by selecting every row of the organization table is compared with
            // the license's session limit. For example, with a limit of 10 and 10 rows stored, a
            // new organization is refused with partnerCreateFailure.
            DbTable orgTable = new DbTable(dbConnection, 6400);
            int orgCount = orgTable.selectAll();
            if (orgCount >= License.getInstance().getMaxSessions()) {
                Element orgMessages = new ValidationElementBuilder().maxPartnersError();
                d.addNamespaceDeclaration(ConfigAPIConstant.NS_ICAPI);
                d.setChild(orgMessages);
                ConfigApiResult result = ConfigApiResult.partnerCreateFailure;
                d.setDispositionId(result.getCode());
                d.setTitle(result.getMessage());
                messagesGiven = true;
            }
        }
        if (!messagesGiven) {
            // A null element from partnerValidationElement means the primary ID passed; a non-null
            // element holds the messages to send back.
            DocumentChecker checker = new DocumentChecker(dbConnection, serverProfile);
            Element orgMessages = new ValidationElementBuilder().partnerValidationElement(checker);
            if (orgMessages != null) {
                // problems with the organization id
                d.addNamespaceDeclaration(ConfigAPIConstant.NS_ICAPI);
                d.setChild(orgMessages);
                ConfigApiResult result;
                // A primary-id problem is an update failure when the flag is true and a create
                // failure when it is false.
                if (skipMaxPartners) {
                    result = ConfigApiResult.partnerUpdateFailure;
                } else {
                    result = ConfigApiResult.partnerCreateFailure;
                }
                d.setDispositionId(result.getCode());
                d.setTitle(result.getMessage());
                messagesGiven = true;
            }
        }
        return messagesGiven;
    }

    /**
     * Attaches detail messages but sets no code or title; the caller sets those afterwards from
     * resolveDisposition. Returns whether any message was attached.
     */
    private boolean applyCompanyMessages(Disposition d, ServerProfile serverProfile) {
        boolean messagesGiven = false;
        DocumentChecker checker = new DocumentChecker(dbConnection, serverProfile);
        Element orgMessages = new ValidationElementBuilder().partnerDetailElement(checker);
        if (orgMessages != null) {
            d.addNamespaceDeclaration(ConfigAPIConstant.NS_ICAPI);
            d.setChild(orgMessages);
            messagesGiven = true;
        }
        return messagesGiven;
    }

    /**
     * Filters the table on the column named by the same constant as the table, matching the ID
     * exactly. Returns the first matching row, or null when none matches; callers read null as not
     * found.
     */
    private DbRecord queryOrganization(String orgId) {

        DbTable filterTable = new DbTable(dbConnection, 6400);
        WhereClauseBuilder filter = new WhereClauseBuilder(filterTable);
        filter.whereEquals(6400, orgId);
        filterTable.setFilter(filter);
        filterTable.selectAll();
        DbRecord profileRecord = filterTable.firstRow();
        return profileRecord;
    }

    /**
     * The flag argument is the result of applyCompanyMessages, so true means detail messages were
     * attached, and SSL is then turned off before saving. A failed save gives a create or update
     * failure. A successful save gives a create or update success, using the WithErrors variant
     * when the flag is true. Create or update follows pDoc.isValid(), where false means create.
     */
    private ConfigApiResult resolveDisposition(PartnerDocument pDoc, boolean isNewOrg) throws ServerException {
        boolean errorOccured = false;
        ConfigApiResult result = null;
        boolean isNew = pDoc.isValid();
        try {
            if (isNewOrg) {
                pDoc.getDocument().setSslEnabled(false);
            }
            if (!pDoc.save()) {
                // something went wrong with creating the org in the database
                if (!isNew) {
                    result = ConfigApiResult.partnerCreateFailure;
                } else {
                    result = ConfigApiResult.partnerUpdateFailure;
                }
            } else {
                // organization saved successfully.
                if (!isNew) {
                    // its a new org
                    if (!isNewOrg) {
                        result = ConfigApiResult.partnerCreateSuccess;
                    } else {
                        result = ConfigApiResult.partnerCreateSuccessWithErrors;
                    }
                } else {
                    // its an update
                    if (!isNewOrg) {
                        result = ConfigApiResult.partnerUpdateSuccess;
                    } else {
                        result = ConfigApiResult.partnerUpdateSuccessWithErrors;
                    }
                }
            }
        } catch (CertificateCreationException e) {
            // A certificate creation failure is reported for this item alone. Any other exception
            // ends the call as ServerException.
            result = ConfigApiResult.partnerCertFailure;
        } catch (Exception e) {
            throw new ServerException(e.getLocalizedMessage());
        }

        return result;
    }
}
