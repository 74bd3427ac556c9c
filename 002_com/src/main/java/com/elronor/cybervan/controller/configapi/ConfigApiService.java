package com.elronor.cybervan.controller.configapi;

import com.elronor.cybervan.controller.DatabaseLoader;
import com.elronor.cybervan.db.DBConnect;
import com.elronor.idk.api.InvalidFormatException;
import com.elronor.idk.api.InvalidQueryException;
import com.elronor.idk.api.ServerException;
import com.elronor.idk.authentication.AuthenticationException;
import com.elronor.idk.profile.pmapi.IOrganizationDataOutputHandler;
import com.elronor.idk.profile.pmapi.ProfileManagementBuilder;
import com.elronor.idk.profile.pmapi.ProfileManagementParser;
import com.elronor.idk.profile.pmapi.QueryResult;
import com.elronor.xml.jdomutils.XmlUtils;

import java.util.List;

import org.w3c.dom.Element;

/**
 * Provide an interface to the subsystem of managing profiles and partner profiles.
 */
public class ConfigApiService
{
   // API entry points
   private AbstractConfigQuery profileQuery;
   private IOrganizationDataOutputHandler companyHandler;
   /**
    * One query object per kind lives as long as the service, so its filters and cached names carry
    * over between calls unless they are reset.
    */
   private AbstractConfigQuery partnerQuery;
   private IOrganizationDataOutputHandler partnerHandler;

   /**
    * All four handlers share the static DatabaseLoader.primaryDb as read at construction time.
    */
   public ConfigApiService()
   {
      DBConnect connection = DatabaseLoader.primaryDb;
      this.profileQuery = new ProfileNameQuery(DatabaseLoader.primaryDb);
      this.companyHandler = new CompanyDataHandler(connection);
      this.partnerQuery= new PartnerNameQuery(DatabaseLoader.primaryDb);
      this.partnerHandler = new OrganizationDataHandler(connection);
   }

   /** Profile query operations.  ***************/

   /**
    * Returns a ProfileManagement/QueryResult document containing a list of
    * profile names and a cursor (if necessary) to get the next page of
    * results. The page is ordered alphabetically by profile name.  If
    * there are no more results, then no cursor element will be set.
    *
    * @param document The ProfileManagement/QueryProfiles document to process
    * @return A ProfileManagement/QueryResult document
    * @exception AuthenticationException
    * @exception InvalidQueryException
    * @exception ServerException
    */
   public Element queryProfiles(Element document)
                  throws AuthenticationException, InvalidQueryException,
                         ServerException
   {
      return buildQueryResponse(profileQuery, document);
   }

   /**
    * Returns a ProfileManagement/GetCompanyDataResponse document containing
    * the data for the company IDs specified in the request document.
    *
    * @param document The ProfileManagement/GetCompanyData document to process
    * @param dataFormat API version of the data to be returned to submitter
    * @return A ProfileManagement/GetCompanyDataResponse document
    * @exception AuthenticationException
    * @exception InvalidFormatException
    * @exception ServerException
    */
   public Element getCompanyData(Element document, String dataFormat)
                   throws AuthenticationException, InvalidFormatException,
                          ServerException
   {
      return getOrganizationResponse(companyHandler, document, dataFormat);
   }

   /**
    * Returns a ProfileManagement/SetCompanyDataResponse document containing
    * the disposition for each of the company profile documents specified
    * in the request document.
    *
    * @param document The ProfileManagement/SetCompanyData document to process
    * @return A ProfileManagement/SetCompanyDataResponse document
    * @exception AuthenticationException
    * @exception InvalidFormatException
    * @exception ServerException
    */
   public Element setCompanyData(Element document)
                   throws AuthenticationException, InvalidFormatException,
                          ServerException
   {
      return setResponse(companyHandler, document);
   }

   /**
    * Returns a ProfileManagement/RemoveCompaniesResponse document containing
    * the disposition for each of the company IDs specified in the request
    * document.
    *
    * @param document The ProfileManagement/RemoveCompanies document to process
    * @return A ProfileManagement/RemoveCompaniesResponse document
    * @exception AuthenticationException
    * @exception InvalidFormatException
    * @exception ServerException
    */
   public Element removeCompanies(Element document)
                   throws AuthenticationException, InvalidFormatException,
                          ServerException
   {
      return removeResponse(companyHandler, document);
   }

   /** Partner profile query operations.  ***************/

   public Element queryPartners(Element document)
                  throws AuthenticationException, InvalidQueryException,
                         ServerException
   {
      // Partner counterpart of queryProfiles, paging partner names through PartnerNameQuery by the
      // same path.
      return buildQueryResponse(partnerQuery, document);
   }

   /**
    * Partner counterpart of getCompanyData, served by OrganizationDataHandler.
    */
   public Element getPartnerData(Element document, String dataFormat)
                   throws AuthenticationException, InvalidFormatException,
                          ServerException
   {
      return getOrganizationResponse(partnerHandler, document, dataFormat);
   }

   public Element setPartnerData(Element document)
                   throws AuthenticationException, InvalidFormatException,
                          ServerException
   {
      return setResponse(partnerHandler, document);
   }

   public Element removePartners(Element document)
                   throws AuthenticationException, InvalidFormatException,
                          ServerException
   {
      return removeResponse(partnerHandler, document);
   }

   /** Protected methods that perform operations */

   protected Element buildQueryResponse(AbstractConfigQuery query,
                                        Element document)
                                        throws AuthenticationException,
                                               InvalidQueryException,
                                               ServerException
   {
      // A new handler is made per request; only the query object is reused.
      ProfileQueryHandler handler = new ProfileQueryHandler();
      QueryResult result = handler.executeQuery(query, document);
      // The response is built as JDOM and converted to DOM for the caller.
      return toW3cElement((new ProfileManagementBuilder()).buildQueryResult(result));
   }

   protected Element getOrganizationResponse(IOrganizationDataOutputHandler handler,
                                             Element document,
                                             String dataFormat)
             throws AuthenticationException, InvalidFormatException,
                    ServerException
   {
      ProfileManagementParser parser = new ProfileManagementParser();
      List result =
           parser.parseGetOrganizationData(handler, document, dataFormat);
      return toW3cElement((new ProfileManagementBuilder()).buildOrganizationOutputList(result));
   }

   protected Element removeResponse(IOrganizationDataOutputHandler handler,
                                       Element document)
             throws AuthenticationException, InvalidFormatException,
                    ServerException
   {
      ProfileManagementParser parser = new ProfileManagementParser();
      List result = parser.parseRemoveOrganization(handler, document);
      return toW3cElement((new ProfileManagementBuilder()).buildOrganizationOutputList(result));
   }

   protected Element setResponse(IOrganizationDataOutputHandler handler,
                                    Element document)
             throws AuthenticationException, InvalidFormatException,
                    ServerException
   {
      ProfileManagementParser parser = new ProfileManagementParser();
      List result = parser.parseSetOrganizationData(handler, document);
      return toW3cElement((new ProfileManagementBuilder()).buildOrganizationOutputList(result));
   }

   /**
    * Any conversion failure surfaces as ServerException carrying only the message; the original
    * exception is not kept as its cause.
    */
   private Element toW3cElement(org.jdom.Element element)
           throws ServerException
   {
      Element result = null;
      try {
         result = XmlUtils.toDomElement(element);
      }
      catch (com.elronor.xml.XmlException xe) {
         throw new ServerException(xe.getMessage());
      }
      return result;
   }
}
