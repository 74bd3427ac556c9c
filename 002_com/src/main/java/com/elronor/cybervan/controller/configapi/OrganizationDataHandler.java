package com.elronor.cybervan.controller.configapi;

import com.elronor.cybervan.api.ConfigAPIConstant;
import com.elronor.cybervan.db.DBConnect;
import com.elronor.cybervan.db.DbQuery;
import com.elronor.cybervan.db.Row;
import com.elronor.cybervan.db.WhereClause;
import com.elronor.cybervan.document.DocumentChecker;
import com.elronor.cybervan.document.PartnerDocument;
import com.elronor.cybervan.document.XmlConstant;
import com.elronor.cybervan.document.ProfileXmlWriter;
import com.elronor.cybervan.document.ServerProfile;
import com.elronor.cybervan.helper.Toolbox;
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

/**
 * This class implements a handler for fetching, updating and deleting
 * organization data from the Cyber Van configuration.
 */
public class OrganizationDataHandler implements IOrganizationDataOutputHandler {

    /**
     * High-level database connector.
     */
    private DBConnect dbConnect = null;

    /**
     * Constructs an <code>OrganizationDataHandler</code> connected to the
     * given database.
     * @param dbConnect <code>DBConnect</code> object.
     */
    public OrganizationDataHandler(DBConnect dbConnect) {
        this.dbConnect = dbConnect;
    }

    /**
     * Gets organization data for organizations on this server.
     * @param organizationIds list of organization IDs
     * @param format format of the XML that should be returned in the
     * organization data.
     * @return a <code>List</code> of <code>OrganizationDataOutput</code>
     * objects.
     * @exception InvalidFormatException if the format is invalid
     * @exception ServerException if there is a server error
     */
    public List getOrganizationData(List organizationIds, String format)
            throws InvalidFormatException, ServerException {
        // One output entry is added per requested ID, in request order, including IDs that are not
        // found. An empty ID list yields an empty result.
        LinkedList data = new LinkedList();
        ListIterator iterator = organizationIds.listIterator();
        while (iterator.hasNext()) {
            OrganizationDataOutput outData = new OrganizationDataOutput();
            String orgId = (String) iterator.next();
            outData.setOrganizationId(orgId);

            // Check for organization.
            Row orgRow = findPartner(orgId);
            // A missing organization is reported in its own entry instead of being thrown, so the
            // remaining IDs are still processed.
            if (orgRow == null) {
                // No organization.
                Disposition disposition = new Disposition();
                ConfigApiResult result = ConfigApiResult.partnerNotFound;
                disposition.setDispositionId(result.getCode());
                disposition.setTitle(result.getMessage());
                outData.setDisposition(disposition);
            } else {
                ServerProfile settings = new ServerProfile(dbConnect, orgId);

                // Get the profile XHMTL from the Configurator.
                boolean includeCop
                    = !ConfigAPIConstant.CERTIFICATELESS_FORMAT.equals(format);
                ProfileXmlWriter configurator
                    = new ProfileXmlWriter(settings, false, null, includeCop);
  
                // Build the profile XHTML.
                Element profile = null;
                try {
                    profile = configurator.buildDocument(XmlConstant.ippNamespace);
                    XmlUtils.print(profile);
                } catch (Exception e) {
                    // A build failure aborts the whole call, so the entries already gathered for
                    // earlier IDs are not returned.
                    throw new ServerException(e.getMessage());
                }

                // Setup namespaces for inclusion.
                outData.addNamespaceDeclaration(XmlConstant.ippNamespace);
                outData.addNamespaceDeclaration(COPConstant.NS_XSI);
                outData.addNamespaceDeclaration(COPConstant.NS_DS);
                outData.addNamespaceDeclaration(COPConstant.NS_COP);

                // Attach profile data.
                outData.setProfile(profile);
            }
            data.add(outData);
        }
        return data;
    }

    /**
     * Sets organization data for organizations.
     * @param organizationDataList list of <code>OrganizationData</code>
     * @return a <code>List</code> of <code>OrganizationDataOutput</code>
     * objects.
     * @exception InvalidFormatException if the format is invalid
     * @exception ServerException if there is a server error
     */
    public List setOrganizationData(List organizationDataList)
            throws ServerException, InvalidFormatException {
        LinkedList data = new LinkedList();
        Iterator iterator = organizationDataList.listIterator();
        while (iterator.hasNext()) {
            // Each element must be an OrganizationData. Anything else fails the cast and aborts
            // the whole call.
            OrganizationData orgData = (OrganizationData) iterator.next();
            Element organizationElement = orgData.getDataElement();
            OrganizationDataOutput outData = new OrganizationDataOutput();
            Disposition disposition = new Disposition();
            PartnerDocument partnerDoc = null;
            String orgId = null;

            // The document is built directly from the supplied element. Its settings carry the ID
            // and whether this is an update of an existing partner.
            partnerDoc = new PartnerDocument(dbConnect, organizationElement);
            orgId = partnerDoc.getDocument().getRoutingId();
            if (orgId == null || orgId.length() == 0) {
                // An absent or empty ID is reported as "unknown", so every output entry carries a
                // non-empty ID even when the entry is rejected.
                orgId = "unknown";
            }
            outData.setOrganizationId(orgId);

            // If validation failed, return validation problems, otherwise,
            // parse profile and return disposition based on the results.
            ServerProfile settings = partnerDoc.getDocument();
            // A true result means the disposition already holds the failure, so the profile checks
            // and the save are skipped.
            boolean validationFailed = applyDisposition(disposition, settings, partnerDoc.isValid());
            if (!validationFailed) {
                // Profile errors do not stop processing. They are attached to the disposition
                // first, and the result code is then set by the save step.
                boolean profileFailed = applyProfileDisposition(disposition, settings);
                ConfigApiResult result = resolveDisposition(partnerDoc, profileFailed);
                disposition.setDispositionId(result.getCode());
                disposition.setTitle(result.getMessage());
            }

            // Attach disposition to return list.
            outData.setDisposition(disposition);
            data.add(outData);
        }
        return data;
    }

    /**
     * Deletes organization data for organizations.
     * @param organizationIds list of organization IDs
     * @return a <code>List</code> of <code>OrganizationDataOutput</code>
     * objects.
     * @exception ServerException if there is a server error
     */
    public List removeOrganizations(List organizationIds)
            throws ServerException {
        LinkedList data = new LinkedList();
        ListIterator iterator = organizationIds.listIterator();
        while (iterator.hasNext()) {
            OrganizationDataOutput outData = new OrganizationDataOutput();
            Disposition disposition = new Disposition();
            Row orgRow = null;
            ConfigApiResult result;

            String orgId = (String) iterator.next();
            outData.setOrganizationId(orgId);

            // Check for organization.
            orgRow = findPartner(orgId);
            // Existence is checked first, so an unknown ID gets partnerNotFound and no delete is
            // attempted.
            if (orgRow == null) {
                // No organization.
                result = ConfigApiResult.partnerNotFound;
            } else {
                // Delete the organization.
                ServerProfile settings = null;
                boolean deleteSuccess = false;
                try {
                    settings = new ServerProfile(dbConnect, orgId);
                    // A false return is reported as a delete failure for this ID only. An
                    // exception aborts the whole call, and entries already built are lost.
                    deleteSuccess = settings.commitDocument();
                } catch (Exception e) {
                    throw new ServerException(e.getLocalizedMessage());
                }
                if (deleteSuccess) {
                    result = ConfigApiResult.partnerDeleteSuccess;
                } else {
                    result = ConfigApiResult.partnerDeleteFailure;
                }
            }

            // Attach status code.
            disposition.setDispositionId(result.getCode());
            disposition.setTitle(result.getMessage());
            outData.setDisposition(disposition);
            data.add(outData);
        }
        return data;
    }

    /**
     * Returns true if the partner limit has been reached or the partner
     * fails validation. If true, status information will be added to the
     * <code>Disposition</code> provided.
     */
    private boolean applyDisposition(Disposition disposition,
                                     ServerProfile settings,
                                     boolean updating) {
        Element validationElement = null;

        // Prevent new partner creation if the maximum number of partners
        // has been reached.
        if (!updating) {
            // The partner limit is checked only for new partners, so updates skip the count. With
            // a limit of 100, a create is refused once the query counts 100.
            com.elronor.cybervan.db.DbQuery dbQuery = 
            	new com.elronor.cybervan.db.DbQuery(dbConnect, 6400);
            int nPartners = dbQuery.execute();
            if (nPartners >= Toolbox.getMaxPartners()) {
                // Maximum partners has been reached.
                ValidationElementBuilder elementBuilder
                    = new com.elronor.cybervan.controller.configapi.ValidationElementBuilder();
                validationElement = elementBuilder.maxPartnersError();

                // Attach disposition to return list.
                disposition.addNamespaceDeclaration(ConfigAPIConstant.NS_ICAPI);
                disposition.setChild(validationElement);
                ConfigApiResult result = ConfigApiResult.partnerCreateFailure;
                disposition.setDispositionId(result.getCode());
                disposition.setTitle(result.getMessage());
                // Returning here skips field validation, so the response holds only the limit
                // error.
                return true;
            }
        }

        // Create partner document.
        DocumentChecker partnerDoc = new DocumentChecker(dbConnect, settings);

        // Build XML validation error document.
        ValidationElementBuilder elementBuilder
            = new com.elronor.cybervan.controller.configapi.ValidationElementBuilder();
        validationElement = elementBuilder.partnerValidationElement(partnerDoc);
        // A non-null element means at least one identity validation error was found.
        if (validationElement != null) {
            // Attach validation failure disposition to return list.
            disposition.addNamespaceDeclaration(ConfigAPIConstant.NS_ICAPI);
            disposition.setChild(validationElement);
            ConfigApiResult result = updating ? ConfigApiResult.partnerUpdateFailure
                                              : ConfigApiResult.partnerCreateFailure;
            disposition.setDispositionId(result.getCode());
            disposition.setTitle(result.getMessage());
            return true;
        }
        return false;
    }

    /**
     * Returns true if profile configuration fails.
     */
    private boolean applyProfileDisposition(Disposition disposition,
                                            ServerProfile settings) {
        Element profileElement = null;

        // Create partner document.
        DocumentChecker partnerDoc = new DocumentChecker(dbConnect, settings);

        // Build XML profile error document.
        ValidationElementBuilder elementBuilder
            = new com.elronor.cybervan.controller.configapi.ValidationElementBuilder();
        profileElement = elementBuilder.partnerDetailElement(partnerDoc);
        // A non-null element means at least one section reported an error. The code and title are
        // left for the caller to set after the save.
        if (profileElement != null) {

            // Attach profile failure disposition to return list.
            disposition.addNamespaceDeclaration(ConfigAPIConstant.NS_ICAPI);
            disposition.setChild(profileElement);
            return true;
        }
        return false;
    }

    /**
     * Find the appropriate row in the database for the organization. The
     * result will be <code>null</code> if the organization was not found.
     * @param organizationId organization ID.
     * @return found row, or <code>null</code>.
     */
    private Row findPartner(String organizationId) {
        // The row comes from getRow after execute. Per this method's contract, it is null when
        // nothing matches.
        DbQuery table = new DbQuery(dbConnect, 6400);

        // Match the organization ID column of the partner table.
        WhereClause where = new WhereClause();
        where.addColumnCondition(6400,
                                 WhereClause.EQUALS,
                                 organizationId);
        table.setWhere(where);
        table.execute(); // Runs the query before the row is read.
        return table.firstRow();
    }

    /**
     * Saves the partner and maps the outcome to a result. The result is success, success with
     * errors when the profile failed, or failure, each split by create versus update. A
     * DocumentException2 becomes partnerCertFailure, and any other exception aborts the whole call
     * as a ServerException.
     */
    private ConfigApiResult resolveDisposition(PartnerDocument partnerDoc, boolean profileFailed)
            throws ServerException {
        boolean updating = partnerDoc.isValid();
        ConfigApiResult result;
        try {
            // Saving must be disabled before save() is called. save() still runs, and a true
            // return then yields a with-errors result.
            if (profileFailed) {
                // Don't write partner.
                partnerDoc.getDocument().setSslEnabled(false);
            }
            if (partnerDoc.save()) {
                if (!updating) {
                    if (!profileFailed) {
                        result = ConfigApiResult.partnerCreateSuccess;
                    } else {
                        result = ConfigApiResult.partnerCreateSuccessWithErrors;
                    }
                } else {
                    if (!profileFailed) {
                        result = ConfigApiResult.partnerUpdateSuccess;
                    } else {
                        result = ConfigApiResult.partnerUpdateSuccessWithErrors;
                    }
                }
            } else {
                if (!updating) {
                    result = ConfigApiResult.partnerCreateFailure;
                } else {
                    result = ConfigApiResult.partnerUpdateFailure;
                }
            }
        } catch (CertificateCreationException validationException) {
            result = ConfigApiResult.partnerCertFailure;
        } catch (Exception e) {
            throw new ServerException(e.getLocalizedMessage());
        }
        return result;
    }
}
