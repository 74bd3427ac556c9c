package com.elronor.cybervan.controller.configapi;

import com.elronor.cybervan.api.ConfigAPIConstant;
import com.elronor.cybervan.db.DBConnect;
import com.elronor.cybervan.db.DbQuery;
import com.elronor.cybervan.db.Row;
import com.elronor.cybervan.db.WhereClause;
import com.elronor.cybervan.document.CompanyProfileDocument;
import com.elronor.cybervan.document.DocumentXmlBuilder;
import com.elronor.cybervan.document.ExchangeProfile;
import com.elronor.cybervan.document.InterchangeProfileNames;
import com.elronor.cybervan.document.PartnerStore;
import com.elronor.cybervan.document.ServerConfigValidator;
import com.elronor.cybervan.helper.Toolbox;
import com.elronor.idk.api.InvalidFormatException;
import com.elronor.idk.api.ServerException;
import com.elronor.idk.profile.cop.COPConstant;
import com.elronor.idk.profile.pmapi.Disposition;
import com.elronor.idk.profile.pmapi.IOrganizationDataOutputHandler;
import com.elronor.idk.profile.pmapi.OrganizationData;
import com.elronor.idk.profile.pmapi.OrganizationDataOutput;
import com.elronor.xml.jdomutils.XmlUtils;
import com.elronor.xml.tree.DocumentException2;

import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;

import org.jdom.Element;

/**
 * Handles get, set and remove requests for company profiles. Each method returns one output per
 * input entry, in input order, with a disposition for entries that could not be served.
 */
public class CompanyDataHandler implements IOrganizationDataOutputHandler
{
   private DBConnect connection = null;

   public CompanyDataHandler(DBConnect connection)
   {
      this.connection = connection;
   }

   /**
    * Returns company data for the list of company IDs passed in.
    * Each list element is an OrganizationDataOutput object that must
    * either contain the company configuration data or a disposition object
    * if the company profile is not found or an error condition exists.
    *
    * @param id List of Strings representing company IDs to get
    * @param format data format; the certificateless format omits certificate elements
    * @return response List
    * @exception InvalidFormatException if API format is invalid
    */
   public List getOrganizationData(List id, String format)
       throws InvalidFormatException, ServerException
   {
      Row row;
      OrganizationDataOutput out = null;
      ExchangeProfile profile = null;
      Disposition disp;
      String companyId;

      LinkedList result = new LinkedList();
      // A not-found ID gets a disposition and processing continues. A build failure aborts the
      // whole request with ServerException instead.
      Iterator idIter = id.listIterator();
      while (idIter.hasNext()) {
         out = new OrganizationDataOutput();
         companyId = (String) idIter.next();
         out.setOrganizationId(companyId);
         row = findCompany(companyId);
         if (row == null) {
            disp = new Disposition();
            ConfigApiResult r = ConfigApiResult.companyNotFound;
            disp.setDispositionId(r.getCode());
            disp.setTitle(r.getMessage());
            out.setDisposition(disp);
         }
         else {
            profile = new ExchangeProfile(connection, companyId);
            boolean useCertElements = true;
            // Any format other than the certificateless one keeps certificate elements.
            if (ConfigAPIConstant.CERTIFICATELESS_FORMAT.equals(format))
               useCertElements = false;
            DocumentXmlBuilder xmlBuilder = new DocumentXmlBuilder(profile, false, null, null, useCertElements);
            org.jdom.Element element = null;
            try {
               element = xmlBuilder.toElement(InterchangeProfileNames.icpNamespace);
               XmlUtils.print(element);
            }
            catch (Exception e) {
               throw new ServerException(e.getMessage());
            }
            out.addNamespaceDeclaration(InterchangeProfileNames.icpNamespace);
            out.addNamespaceDeclaration(COPConstant.NS_XSI);
            out.addNamespaceDeclaration(COPConstant.NS_DS);
            out.addNamespaceDeclaration(COPConstant.NS_COP);
            out.setProfile(element);
         }
         result.add(out);
      }

      return result;
   }

   /**
    * Inserts or updates company profiles using the data in the List parameter.
    * The List contains a series of OrganizationData objects, each must
    * either contain a company configuration document or a disposition object
    * for the company profile.
    *
    * @param data List of OrganizationData objects to store
    * @return response List
    * @exception ServerException
    * @exception InvalidFormatException if API format is invalid
    */
   public List setOrganizationData(List data)
       throws ServerException, InvalidFormatException
   {
      Element element;
      LinkedList result = new LinkedList();

      Iterator dataIter = data.listIterator();
      while (dataIter.hasNext()) {
         element = ((OrganizationData) dataIter.next()).getDataElement();

         // Process company profile document
         OrganizationDataOutput out = new OrganizationDataOutput();
         Disposition disp = new Disposition();
         ConfigApiResult apiResult;
         boolean setError = false;
         CompanyProfileDocument companyFile = null;
         companyFile = new CompanyProfileDocument(connection, element);
         // A missing or empty exchange ID is reported as "unknown" so that the output still
         // carries an ID.
         String orgId = companyFile.getProfile().getRoutingId();
         if ((orgId == null) || (orgId.length() == 0)) {
            orgId = "unknown";
         }
         out.setOrganizationId(orgId);
         ExchangeProfile profile = companyFile.getProfile();

         // isSignatureValid() serves as the update flag here and in resolveDisposition. A true
         // return means a failure disposition is already set, and the profile is not verified.
         if (!applyCompanyResult(disp, profile, companyFile.isSignatureValid())) {
            // Profile validation errors do not block verification. They only switch the result to
            // a with-errors code and deactivate the profile.
            setError = attachChildElement(disp, profile);
            apiResult = resolveDisposition(companyFile, setError);
            disp.setDispositionId(apiResult.getCode());
            disp.setTitle(apiResult.getMessage());
         }

         out.setDisposition(disp);
         result.add(out);
      }

      return result;
   }


   /**
    * Deletes company profiles by company ID requested.
    *
    * @param data List of Strings representing company IDs to be deleted
    * @return response List
    * @exception ServerException
    */
   public List removeOrganizations(List data) throws ServerException
   {
      Row row;
      OrganizationDataOutput out;
      Disposition disp = null;
      ExchangeProfile profile = null;
      ConfigApiResult apiResult;
      String cId;

      LinkedList result = new LinkedList();
      Iterator dataIter = data.listIterator();
      while (dataIter.hasNext()) {
         // Each ID is handled on its own: a missing company gives code 400, and a false delete
         // gives 203.
         out = new OrganizationDataOutput();
         disp = new Disposition();
         cId = (String) dataIter.next();
         out.setOrganizationId(cId);
         row = findCompany(cId);
         if (row == null)
            apiResult = ConfigApiResult.companyNotFound;
         else {
            profile = null;
            try {
               profile = new ExchangeProfile(connection, cId);
               if (PartnerStore.deletePartner(connection, cId))
                  apiResult = ConfigApiResult.companyDeleteSuccess;
               else
                  apiResult = ConfigApiResult.companyDeleteFailure;
            }
            catch (Exception e) {
               // An exception aborts the remaining IDs. Deletions already done for earlier IDs are
               // not undone here.
               throw new ServerException(e.getLocalizedMessage());
            }
         }
         disp.setDispositionId(apiResult.getCode());
         disp.setTitle(apiResult.getMessage());
         out.setDisposition(disp);
         result.add(out);
      }

      return result;
   }

   /******  Private methods ******/

   /**
    * Checks the company limit for new companies and validates the company
    * setup, setting a failure disposition when either check fails.
    * @param disp disposition to fill in
    * @param profile company profile
    * @param isUpdate whether an existing company is updated
    * @return true if a failure disposition was set
    */
   private boolean applyCompanyResult(Disposition disp, ExchangeProfile profile, boolean isUpdate) {
      ConfigApiResult apiResult;
      Element childElement = null;

      // Check for max allowed companies
      if (!isUpdate) {
         DbQuery dbQuery = new DbQuery(connection, 11264);
         // This counts every company row, and a new company is refused at or above the limit.
         // Example: with a limit of 10 and 10 existing companies, the eleventh is rejected.
         // Updates skip this check.
         if (dbQuery.execute() >= Toolbox.getMaxCompanies()) {
            childElement = new ValidationElementBuilder().maxCompaniesError();
            disp.addNamespaceDeclaration(ConfigAPIConstant.NS_ICAPI);
            disp.setChild(childElement);

            apiResult = ConfigApiResult.companyCreateFailure;
            disp.setDispositionId(apiResult.getCode());
            disp.setTitle(apiResult.getMessage());
            return true;
         }
      }


      ServerConfigValidator cValidator =  new ServerConfigValidator(connection,  profile);


      childElement = (new ValidationElementBuilder().buildCompanyValidationElement(cValidator));
      // A non-null element means the setup has validation errors. The failure code then depends on
      // whether this was an update.
      if (childElement != null) {
                     disp.addNamespaceDeclaration(ConfigAPIConstant.NS_ICAPI);
                     disp.setChild(childElement);

                     if (isUpdate)
                        apiResult = ConfigApiResult.companyUpdateFailure;
                     else
                        apiResult = ConfigApiResult.companyCreateFailure;
                     disp.setDispositionId(apiResult.getCode());
                     disp.setTitle(apiResult.getMessage());
                     return true;
       }
       return false;
   }

   /**
    * Returns true when profile validation produced an error element, which is then attached to the
    * disposition as its child.
    */
   private boolean attachChildElement(Disposition disp, ExchangeProfile profile) {
      boolean setError = false;
      Element childElement = null;

      ServerConfigValidator cValidator =  new ServerConfigValidator(connection,  profile);

      childElement = (new ValidationElementBuilder().buildCompanyProfileElement(cValidator));
      if (childElement != null) {
                     disp.addNamespaceDeclaration(ConfigAPIConstant.NS_ICAPI);
                     disp.setChild(childElement);
                     setError = true;
       }
       return setError;
   }

   /**
    * Returns the first row whose ID equals id, or null when none exists. Callers use it as an
    * existence check before reading or deleting.
    */
   private Row findCompany(String id)
   {
      DbQuery companies = new DbQuery(connection, 11264);
      WhereClause where = new WhereClause();
      // 200: equals
      where.addColumnCondition(11264, WhereClause.EQUALS, id);
      companies.setWhere(where);
      companies.execute();
      return companies.firstRow();
   }

   /**
    * Maps the outcome to a result code. A false verify() gives failure; otherwise setError picks
    * plain success or success with errors. Each case has a create and an update form.
    */
   private ConfigApiResult resolveDisposition(CompanyProfileDocument companyFile,
                                              boolean setError)
                            throws ServerException    {

      ConfigApiResult apiResult;

      boolean isUpdate = companyFile.isSignatureValid();
      try {
                   // If there are errors, put the company profile in an inactive
                   //  state.
                   if (setError) {
                      ExchangeProfile profile = companyFile.getProfile();
                      // Deactivation happens before verify(), so it applies to the profile that
                      // verify() processes.
                      profile.setActive(false);
                   }

                     boolean verified = companyFile.verify();

                     if (!verified) {
                        if (isUpdate)
                           apiResult = ConfigApiResult.companyUpdateFailure;
                        else
                           apiResult = ConfigApiResult.companyCreateFailure;
                     }
                     else {
                        if (isUpdate) {
                           if (!setError)
                              apiResult = ConfigApiResult.companyUpdateSuccess;
                           else
                              apiResult = ConfigApiResult.companyUpdateSuccessWithErrors;
                        }
                        else {
                           if (!setError)
                              apiResult = ConfigApiResult.companyCreateSuccess;
                           else
                              apiResult = ConfigApiResult.companyCreateSuccessWithErrors;
                        }
                     }
                     }
                  catch (DocumentException2 de) {
                     // A certificate problem becomes code 300 for this entry only. Any other
                     // exception aborts the whole request.
                     apiResult = ConfigApiResult.companyCertFailure;
                  }
	          catch (Exception e) {
                     Toolbox.printStackTraceIfDebugMode(e);
                     throw new ServerException(e.getMessage());
                  }

	          return apiResult;
   }
}
