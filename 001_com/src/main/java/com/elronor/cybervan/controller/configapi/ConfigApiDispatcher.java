package com.elronor.cybervan.controller.configapi;

import com.elronor.cybervan.controller.DatabaseLoader;
import com.elronor.cybervan.db.DBConnect;
import com.elronor.idk.api.InvalidFormatException;
import com.elronor.idk.api.InvalidQueryException;
import com.elronor.idk.api.ServerException;
import com.elronor.idk.authentication.AuthenticationException;
import com.elronor.idk.bapi.BaseAPIConstant;
import com.elronor.idk.profile.pmapi.IOrganizationDataOutputHandler;
import com.elronor.idk.profile.pmapi.OrganizationData;
import com.elronor.idk.profile.pmapi.PMAPIConstant;
import com.elronor.idk.profile.pmapi.ProfileManagementBuilder;
import com.elronor.idk.profile.pmapi.ProfileManagementParser;
import com.elronor.idk.profile.pmapi.QueryResult;
import com.elronor.xml.XmlException;
import com.elronor.xml.jdomutils.XmlUtils;

import java.util.LinkedList;
import java.util.List;

import org.jdom.Attribute;
import org.jdom.Namespace;
import org.w3c.dom.Element;

/**
 * Entry point for configuration API requests. It converts W3C DOM requests to JDOM, delegates to
 * the list queries or the organization handlers, and converts the JDOM result back. Company
 * operations use OrganizationDataHandler; the others use ConfigOrganizationDataHandler.
 */
public class ConfigApiDispatcher {
	private AbstractConfigQuery communityList;
	private IOrganizationDataOutputHandler organizationDataHandler;
	private AbstractConfigQuery partnerGroupList;
	private IOrganizationDataOutputHandler profileHandler;

	public ConfigApiDispatcher() {

		super();
		// All four delegates share the primary connection as it stands when the dispatcher is
		// built. Each list keeps its cached results until its reset() is called.
		DBConnect db = DatabaseLoader.primaryDb;
		communityList = new ProfileNameList(DatabaseLoader.primaryDb);
		organizationDataHandler = new CompanyDataHandler(db);
		partnerGroupList = new PartnerGroupList(DatabaseLoader.primaryDb);
		profileHandler = new ConfigOrganizationDataHandler(db);
	}

	/**
	 * Query implementation that uses the configapi list
	 * 
	 * @param queryElement A Dom-X <code> Element </ code> based query
	 * @return A Dom-X <code> Element </ code> based response
	 */
	public Element processCommunityQuery(Element queryElement) throws AuthenticationException, InvalidQueryException, ServerException {
		return processQuery(communityList, queryElement);
	}

	/**
	 * Provide or return a Dom-X <code> Element </ code> based Organization Id List
	 * 
	 * @param orgIdList A Dom-X <code> Element </ code> based Organization Id List
	 * @param schemaId A string representing the Schema Level Id
	 * @param schemaName A string representing the Schema Version Id
	 * @return A Dom-X <code> Element </ code> based Organization Id List
	 */
	public Element getOrganizationsByIds(Element orgIdList, String schemaId, String schemaName) throws AuthenticationException, InvalidFormatException, ServerException {
		// XmlUtils.print gives a JDOM element here. The root name is checked before anything else
		// is read.
		org.jdom.Element list = XmlUtils.fromDomElement(orgIdList);
		if (!BaseAPIConstant.ORGANIZATION_ID_LIST.equals(list.getName()))
			throw new InvalidFormatException("Element " + list.getName() + " is not a " + BaseAPIConstant.ORGANIZATION_ID_LIST.getValue() + " element.");
		// Organization ids are in the base API namespace
		Namespace ns = Namespace.getNamespace(BaseAPIConstant.URL_BAPI.getValue());
		// Only id elements in the base API namespace are read; ids in any other namespace are
		// ignored.
		List ids = list.getChildren(BaseAPIConstant.ORGANIZATION_ID.getValue(), ns);
		if (!ids.isEmpty()) {
			int size = ids.size();
			List idList = new LinkedList();
			for (int i = 0; i < size; ++i) {
				org.jdom.Element cur = (org.jdom.Element) ids.get(i);
				idList.add(cur.getText());
			}
			// The cast holds because the constructor always assigns an OrganizationDataHandler to
			// this field.
			List results = organizationDataHandler.getOrganizationData(idList, schemaId);
			org.jdom.Element resultElement = new ProfileManagementBuilder().buildOrganizationOutputList(results);
			return convertToDom(resultElement);
		}
		// An empty id list yields null, not an empty output list.
		return null;
	}

	/**
	 * Set Dom-X <code> Element </ code> based Organization Data
	 * @param orgDataList A Dom-X <code> Element </ code> based Organization Data Input List
	 * @param schemaId A string representing the Schema Level Id
	 * @return A Dom-X <code> Element </ code> based Organization Data
	 */
	public Element setOrganizationsData(Element orgDataList, String schemaId) throws AuthenticationException, InvalidFormatException, ServerException {
		org.jdom.Element list = XmlUtils.fromDomElement(orgDataList);
		if (!PMAPIConstant.ORGANIZATION_DATA_INPUT_LIST.equals(list.getName()))
			throw new InvalidFormatException("Element " + list.getName() + " is not a " + PMAPIConstant.ORGANIZATION_DATA_INPUT_LIST.getValue() + " element.");
		// Organization data inputs are in the PMAPI namespace
		Namespace ns = Namespace.getNamespace(PMAPIConstant.URL_PMAPI.getValue());
		// Only inputs in the PMAPI namespace are read.
		List odl = list.getChildren(PMAPIConstant.ORGANIZATION_DATA_INPUT.getValue(), ns);
		if (!odl.isEmpty()) {
			int size = odl.size();
			List idList = new LinkedList();
			for (int i = 0; i < size; ++i) {
				// The organization id comes from the attribute, the data from the first child element
				org.jdom.Element cur = (org.jdom.Element) odl.get(i);
				String orgId = null;
				Attribute orgIdAtt = cur.getAttribute(PMAPIConstant.ORGANIZATION_ID.getValue());
				// A missing attribute leaves the id null. The handler takes the reported id from
				// the parsed document in any case.
				if (orgIdAtt != null)
					orgId = orgIdAtt.getValue();
				List children = cur.getChildren();
				org.jdom.Element e = null;
				// Only the first child is used; later children are ignored. An input without
				// children passes a null data element.
				if (!children.isEmpty()) {
					e = (org.jdom.Element) children.get(0);
				}
				idList.add(new OrganizationData(orgId, e));
			}
			// The cast holds for the same reason as in getOrganizationsByIds.
			List results = organizationDataHandler.setOrganizationData(idList);
			org.jdom.Element resultElement = new ProfileManagementBuilder().buildOrganizationOutputList(results);
			return convertToDom(resultElement);
		}
		// Null when there are no inputs, not an empty output list.
		return null;
	}

	/**
	 * Removes organizations using the company organization data handler.
	 * @param requestElement The <code>Element</code> representing the request element.
	 * @return a DOM result set.
	 */
	public Element removeCompanyOrganizations(Element requestElement) throws AuthenticationException, InvalidFormatException, ServerException {
		// Removal for company organizations. removeOrganizations goes to the profile handler
		// instead.
		return processRemoveOrganization(organizationDataHandler, requestElement);
	}

	/**
	 * Get Organization Data
	 * @param orgIdList A Dom-X <code> Element </ code> based Organization Id List
	 * @param schemaId A string representing the Schema Level Id
	 * @return A Dom-X <code> Element </ code> based Organization Data
	 */
	public Element getOrganizationData(Element orgIdList, String schemaId) throws AuthenticationException, InvalidFormatException, ServerException {
		// Unlike getOrganizationsByIds, the request is parsed by ProfileManagementParser and
		// handled by the profile handler.
		return processGetOrganizationData(profileHandler, orgIdList, schemaId);
	}

	/**
	 * List Partner Groups
	 * @param query The <code>Element</code> representing the query to execute.
	 * @return a DOM result set.
	 */
	public Element listPartnerGroups(Element query) throws AuthenticationException, InvalidQueryException, ServerException {
		return processQuery(partnerGroupList, query);
	}

	/** 
	 * Removes Organizations based on Organization Ids
	 * @param requestElement The <code>Element</code> representing the request element.
	 * @return a DOM result set.
	 */
	public Element removeOrganizations(Element requestElement) throws AuthenticationException, InvalidFormatException, ServerException {
		return processRemoveOrganization(profileHandler, requestElement);
	}

	/**
	 * Set the organization data for the current service
	 * @param requestElement The <code>Element</code> representing the Organization Data to be set.
	 * @return a DOM result set.
	 */
	public Element setOrganizationData(Element requestElement) throws AuthenticationException, InvalidFormatException, ServerException {
		return processSetOrganizationData(profileHandler, requestElement);
	}

	/*
	 * Some common processing methods that are called from the above methods
	 */

	/**
	 * Process a query using the standard query processor
	 * @param queryDelegate The <code>ConfigListBase</code> object to use
	 *                       as the subclass delegate in the query processor.
	 * @param query The <code>Element</code> representing the query to execute.
	 * @return a DOM result set.
	 */
	protected Element processQuery(AbstractConfigQuery queryDelegate, Element query) throws AuthenticationException, InvalidQueryException,
			ServerException {
		ProfileQueryHandler processor = new ProfileQueryHandler();
		QueryResult result = processor.executeQuery(queryDelegate, query);
		org.jdom.Element resultElement = new ProfileManagementBuilder().buildQueryResult(result);
		return convertToDom(resultElement);
	}

	/**
	 * Processes the get organization data request.
	 * @param dataOutputHandler The control object to parse the request with.
	 * @param idList The <code>Element</code> representing the list of requested organizations.
	 * @param schemaId A string representing the Schema Level Id
	 * @return a DOM result set.
	 */
	protected Element processGetOrganizationData(IOrganizationDataOutputHandler dataOutputHandler, Element idList,
			String schemaId) throws AuthenticationException, InvalidFormatException, ServerException {
		ProfileManagementParser parser = new ProfileManagementParser();
		List results = parser.parseGetOrganizationData(dataOutputHandler, idList, schemaId);
		org.jdom.Element resultElement = new ProfileManagementBuilder().buildOrganizationOutputList(results);
		return convertToDom(resultElement);
	}

	/**
	 * Processes the remove organization request.
	 * @param dataOutputHandler The control object to parse the request with.
	 * @param idList The <code>Element</code> representing the list of requested organizations.
	 * @return a DOM result set.
	 */
	protected Element processRemoveOrganization(IOrganizationDataOutputHandler dataOutputHandler, Element idList)
			throws AuthenticationException, InvalidFormatException, ServerException {
		ProfileManagementParser parser = new ProfileManagementParser();
		List results = parser.parseRemoveOrganization(dataOutputHandler, idList);
		org.jdom.Element resultElement = new ProfileManagementBuilder().buildOrganizationOutputList(results);
		return convertToDom(resultElement);
	}

	/**
	 * Set the organization data.
	 * @param dataOutputHandler The control object to parse the request with.
	 * @param requestElement The <code>Element</code> representing
	 * the organization data to set.
	 * @return a DOM result set.
	 */
	protected Element processSetOrganizationData(IOrganizationDataOutputHandler dataOutputHandler,
			Element requestElement) throws AuthenticationException, InvalidFormatException, ServerException {
		ProfileManagementParser parser = new ProfileManagementParser();
		List results = parser.parseSetOrganizationData(dataOutputHandler, requestElement);
		org.jdom.Element resultElement = new ProfileManagementBuilder().buildOrganizationOutputList(results);
		return convertToDom(resultElement);

	}

	/**
	 * Converts a Jdom element to W3C Dom Element.
	 * @param jdomElement an instance of Jdom - Element.
	 * @return Dom element if succeeded
	 * @throws ServerException 
	 */
	private Element convertToDom(org.jdom.Element jdomElement) throws ServerException {
		try {
			return XmlUtils.toDomElement(jdomElement);
		}
		catch (XmlException e) {
			// Only the message of the XmlException is kept.
			throw new ServerException(e.getMessage());
		}
	}

}
