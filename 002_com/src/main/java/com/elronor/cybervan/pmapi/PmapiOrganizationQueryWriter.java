package com.elronor.cybervan.pmapi;

import com.elronor.idk.bapi.BaseAPIConstant;
import com.elronor.idk.profile.cop.COPConstant;
import com.elronor.idk.profile.pmapi.OrganizationData;
import com.elronor.idk.profile.pmapi.PMAPIConstant;
import com.elronor.xml.jdomutils.ElementBuilder;
import com.elronor.xml.jdomutils.XmlUtils;

import java.util.Iterator;
import java.util.List;

import org.jdom.Element;
import org.jdom.Namespace;

/**
 * Class containing various methods to build organization queries for either the Community API
 * or the Profile Messages API.
 */
public class PmapiOrganizationQueryWriter extends ElementBuilder {
    /**
     * Build an organization query that searches for the ID of the current organization.
     * 
     * @return Element containing the built query
     */
    public Element buildMyOrganizationQuery() {
        Namespace ns = Namespace.getNamespace(PMAPIConstant.URL_PMAPI.getValue());
        Element queryElem = createElement(PMAPIConstant.ORGANIZATION_QUERY, ns);
        queryElem.addNamespaceDeclaration(BaseAPIConstant.NS_XSI);
        Element searchByElem = createElement(PMAPIConstant.SEARCH_BY, ns);
        addChild(queryElem, searchByElem);
        // The my-organization element is added empty; its presence alone selects the caller's own
        // organization.
        addChild(searchByElem, createElement(PMAPIConstant.MY_ORGANIZATION_ID, ns));
        return queryElem;
    }

    /**
     * Build a query that can be used with the Community API to get a list of organization IDs
     * for the organization entries matching the given organizationName.
     * 
     * @param organizationName the name to search for
     * @return Element the built query
     */
    public Element buildOrganizationNameQuery(String organizationName) {
        Namespace ns = Namespace.getNamespace(PMAPIConstant.URL_PMAPI.getValue());
        Element queryElem = createElement(PMAPIConstant.ORGANIZATION_QUERY, ns);
        queryElem.addNamespaceDeclaration(BaseAPIConstant.NS_XSI);
        Element searchByElem = createElement(PMAPIConstant.SEARCH_BY, ns);
        addChild(queryElem, searchByElem);
        // The name is the only search criterion, so the query matches on name alone.
        addTextElement(searchByElem, PMAPIConstant.ORGANIZATION_NAME, organizationName, ns);
        return queryElem;
    }
    
    /**
     * Build a query which can be used with the Community API to get a list of organization IDs that are 
     * members of the given community.
     * 
     * @param community the subscription whose community is used in the query
     * @return Element containing the built query
     */
    public Element buildCommunityQuery(Subscription community) {
        Namespace ns = Namespace.getNamespace(PMAPIConstant.URL_PMAPI.getValue());
        Element queryElem = createElement(PMAPIConstant.ORGANIZATION_QUERY, ns);
        queryElem.addNamespaceDeclaration(BaseAPIConstant.NS_XSI);
        Element searchByElem = createElement(PMAPIConstant.SEARCH_BY, ns);
        addChild(queryElem, searchByElem);
        Element communitiesElem = createElement(PMAPIConstant.COMMUNITIES, ns);
        addChild(searchByElem, communitiesElem);
        // A single community element is written under communities; other fields of the
        // subscription are ignored.
        addTextElement(communitiesElem, PMAPIConstant.COMMUNITY, community.getCommunityId(), ns);
        return queryElem;
    }

    /**
     * Build a query using a cursor. This is used to get the next set of results when a
     * query returns more results than will fit in a single response.
     * @param token the paging cursor of the next set of results
     * @return Element containing the built query
     */
    public Element buildCursorQuery(String token) {
        Namespace ns = Namespace.getNamespace(PMAPIConstant.URL_PMAPI.getValue());
        // A cursor query repeats no search criteria, only the cursor from the previous result. The
        // BAPI namespace is declared for that cursor element.
        Element queryElem = createElement(PMAPIConstant.ORGANIZATION_QUERY, ns);
        queryElem.addNamespaceDeclaration(BaseAPIConstant.NS_XSI);
        queryElem.addNamespaceDeclaration(BaseAPIConstant.NS_BAPI);
        addTextElement(queryElem, BaseAPIConstant.CURSOR, token, BaseAPIConstant.NS_BAPI);
        return queryElem;
    }

    /**
     * Build the organization data input list.
     * 
     * @param organizationDataList - a List of OrganizationData objects
     * @return Element containing the built query
     */
    public Element buildOrganizationDataInputList(List organizationDataList) throws java.io.IOException {
        Namespace ns = Namespace.getNamespace(PMAPIConstant.URL_PMAPI.getValue());
        Element organizationDataInputListElem = createElement(PMAPIConstant.ORGANIZATION_DATA_INPUT_LIST, ns);
        organizationDataInputListElem.addNamespaceDeclaration(BaseAPIConstant.NS_XSI);
        for (Iterator iter = organizationDataList.iterator(); iter.hasNext();) {
            OrganizationData data = (OrganizationData) iter.next();
            String organizationId = data.getOrganizationId();
            Element dataElem = data.getDataElement();
            Element organizationDataInputElem = createElement(PMAPIConstant.ORGANIZATION_DATA_INPUT, ns);
            // The organizationId attribute is left off when the id is null or empty rather than
            // written as an empty value.
            if (organizationId != null && organizationId.length() > 0) {
            	organizationDataInputElem.setAttribute("organizationId", organizationId);
            }
            XmlUtils.print(dataElem);
            // The ds and cop namespaces are declared on every input element, so each entry's data
            // element has them in scope on its own.
            organizationDataInputElem.addNamespaceDeclaration(COPConstant.NS_DS);
            organizationDataInputElem.addNamespaceDeclaration(COPConstant.NS_COP);
            // The data element is placed under the new input element, so the caller's
            // OrganizationData now refers to a node inside this list.
            addChild(organizationDataInputElem, dataElem);
            addChild(organizationDataInputListElem, organizationDataInputElem);
        }
        return organizationDataInputListElem;
    }

    /**
     * Build an organization ID list from a List of organization IDs.
     * 
     * @param organizationIds - a list of organization ID's
     * @return Element containing the built organization list
     */
    public Element buildOrganizationIdList(List organizationIds) {
        // The namespace is built from the BAPI URI without a prefix rather than taken from
        // NS_BAPI. An empty id list gives a list element with no children.
        Namespace ns = Namespace.getNamespace(BaseAPIConstant.URL_BAPI.getValue());
        Element queryElem = createElement(BaseAPIConstant.ORGANIZATION_ID_LIST, ns);
        queryElem.addNamespaceDeclaration(BaseAPIConstant.NS_XSI);
        for (Iterator iter = organizationIds.iterator(); iter.hasNext();) {
            String organizationId = (String) iter.next();
            addTextElement(queryElem, BaseAPIConstant.ORGANIZATION_ID, organizationId, ns);
        }
        return queryElem;
    }
}
