package com.elronor.cybervan.pmapi;

import com.elronor.idk.bapi.BaseAPIConstant;
import com.elronor.xml.jdomutils.ElementBuilder;

import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;

import org.jdom.Element;
import org.jdom.Namespace;

/**
 * This builder class contains helper methods to build various XML requests that are used by the Profile Community API.
 */
public class PmapiRequestWriter extends ElementBuilder {
    /**
     * Builder method for a single-organization XML community data request. The purpose of this method is to
     * simplify the calling program's code for the common case of getting a single organization's list of community
     * memberships. A call to buildOrganizationIdRequest(id) is functionally identical to a call to the more 
     * general method buildOrganizationIdsRequest(ids).
     * 
     * @param organizationId The id of the organization whose community memberships are the topic of the XML request.
     * @return The JDOM Element object that contains the built XML request
     */
    public Element buildOrganizationIdRequest(String organizationId) {
        // Wrapping the single id in a one-element list keeps this request identical in shape to
        // one built by buildOrganizationIdsRequest.
        List ids = new LinkedList();
        ids.add(organizationId);
        return buildOrganizationIdsRequest(ids);
    }
    
    /**
     * Builder method for multiple-organization XML community data requests.
     * 
     * @param organizationIds The list of organizationIds for whose community data is being requested.
     * @return The JDOM Element object that contains the built XML request
     */
    public Element buildOrganizationIdsRequest(List organizationIds) {
        // The root and the state list use the community API namespace. The id list below uses the
        // BAPI namespace, so the request mixes two namespaces.
        Namespace ns = Namespace.getNamespace(CmapiConstant.NAMESPACE_URI.getValue()); 
        Element element = createElement(CmapiConstant.SUBSCRIPTION_QUERY, ns);
        // Both declarations sit on the root so that xsi and BAPI children anywhere in the request
        // share one in-scope prefix instead of redeclaring it.
        element.addNamespaceDeclaration(BaseAPIConstant.NS_XSI);
        element.addNamespaceDeclaration(BaseAPIConstant.NS_BAPI);
        // restrict the request to the ACTIVE state
        Element stateList = createElement(CmapiConstant.SUBSCRIPTION_STATE_LIST, ns);
        // Only ACTIVE memberships are requested; other states are never asked for by this method.
        addTextElement(stateList, CmapiConstant.SUBSCRIPTION_STATE, CmapiConstant.STATE_ACTIVE.getValue(), ns);        
        addChild(element, stateList);
        
        // add organization Ids to the request
        Namespace bapiNamespace = BaseAPIConstant.NS_BAPI;
        Element idList = createElement(BaseAPIConstant.ORGANIZATION_ID_LIST, bapiNamespace); // pass in desired namespace
        // The id list is attached before it is filled. It is the same object, so ids added in the
        // loop still appear in the output. An empty list yields an id list with no id children.
        addChild(element, idList);
        for (Iterator iter=organizationIds.iterator(); iter.hasNext(); ) {
            // Every entry must be a String; any other type fails this cast at build time.
            String organizationId = (String)iter.next();
            addTextElement(idList, BaseAPIConstant.ORGANIZATION_ID, organizationId, bapiNamespace); // pass in desired namespace
        }
        return element;
    }
    
    /**
     * Builder method to return an xml request that is used to get all organizations that belong to a community.
     * 
     * @param community The community to use in the query.
     * @return The JDOM Element object that contains the built XML request
     */
    public Element buildCommunityIdRequest(CommunityEntry community) {
        // This builds the same query root as buildOrganizationIdsRequest but selects by community.
        // Here the id list is added before the state list, which is the reverse of the
        // organization request.
        Namespace ns = Namespace.getNamespace(CmapiConstant.NAMESPACE_URI.getValue()); 
        Element element = createElement(CmapiConstant.SUBSCRIPTION_QUERY, ns);
        element.addNamespaceDeclaration(BaseAPIConstant.NS_XSI);
        element.addNamespaceDeclaration(BaseAPIConstant.NS_BAPI);
        
        // add community Id to the request
        Namespace bapiNamespace = BaseAPIConstant.NS_BAPI;
        Element idList = createElement(BaseAPIConstant.COMMUNITY_ID_LIST, bapiNamespace); // pass in desired namespace
        // Only the community's id is sent; its name and other fields play no part in the query.
        addTextElement(idList, BaseAPIConstant.COMMUNITY_ID, community.getId(), bapiNamespace); // pass in desired namespace
        addChild(element, idList);
        
        // add ACTIVE state to the request
        Element stateList = createElement(CmapiConstant.SUBSCRIPTION_STATE_LIST, ns);
        addTextElement(stateList, CmapiConstant.SUBSCRIPTION_STATE, CmapiConstant.STATE_ACTIVE.getValue(), ns);
        addChild(element, stateList);
        
        return element;
    }
    
    /**
     * Builder method to return an xml request that contains a subscription list with a single subscription.
     * 
     * @param subscription The subscription to put into the request
     * @return The JDOM Element object that contains the subscription list
     */
    public Element buildCommunityDataRequest(Subscription subscription) {
        List subscriptions = new LinkedList();
        subscriptions.add(subscription);
        return buildCommunityDataList(subscriptions);
    }
    
    /**
     * Builder method to return an xml request that contains a subscription list.
     * 
     * @param subscriptions The list of subscriptions to put into the request
     * @return The JDOM Element object that contains the subscription list
     */
    public Element buildCommunityDataList(List subscriptions) {
        Namespace ns = Namespace.getNamespace(CmapiConstant.NAMESPACE_URI.getValue());        
        // This builds the element directly rather than through createElement. It also declares
        // only xsi, because every element and attribute below is in the community namespace.
        Element element = new Element(CmapiConstant.SUBSCRIPTION_LIST.getValue(), ns);
        element.addNamespaceDeclaration(BaseAPIConstant.NS_XSI);
        
        for (Iterator iter=subscriptions.iterator(); iter.hasNext(); ) {
            Subscription s = (Subscription)iter.next();
            CommunityEntry community = s.getCommunity();
            // The organization id attribute is filled from the routing id, and the state attribute
            // from getOrganizationId. parseCommunityDataResult and parseCommunityDispositionList
            // read these attributes back into the same two fields, so both sides must change
            // together.
            String organizationId = s.getRoutingId();
            String state = s.getOrganizationId();
	        
	        Element subscription = new Element(CmapiConstant.SUBSCRIPTION.getValue(), ns);
            // Every subscription must carry a community; getCommunity().getId() is dereferenced
            // with no null check.
            subscription.setAttribute(CmapiConstant.COMMUNITY_ID_ATTRIBUTE.getValue(), community.getId());
            subscription.setAttribute(CmapiConstant.ORGANIZATION_ID_ATTRIBUTE.getValue(), organizationId);
            subscription.setAttribute(CmapiConstant.STATE.getValue(), state);
            element.addContent(subscription);
        }
        return element;
    }
    
    /**
     * Builder method to return a community query, optionally restricted to a name.
     * 
     * @param token The name to query for, or null for no restriction.
     * @return The JDOM Element object that contains the community query
     */
    public Element buildCursorRequest(String token) {
        Namespace namespace = Namespace.getNamespace(CmapiConstant.NAMESPACE_URI.getValue());
        Element element = createElement(CmapiConstant.COMMUNITY_QUERY, namespace);
        // With a null token, no name element is written and the query is unrestricted. An empty
        // string still writes a name element with empty text.
        if (token != null) {
            addTextElement(element, CmapiConstant.NAME_ELEMENT, token, namespace);
        }
        return element;
    }
    
    /**
     * Builder method to construct and return a query element containing the paging cursor for the next page.
     * 
     * @param dataElement The name of the query element to build
     * @param token The paging cursor key of the next page.
     * @return The JDOM Element object that contains the query element with the paging cursor key.
     * Used to retrieve pages of data succeeding the first page of data.
     */
    public Element buildCursorElement(CmapiConstant dataElement, String token) {
        Namespace namespace = Namespace.getNamespace(CmapiConstant.NAMESPACE_URI.getValue());
        // The caller picks the root element through dataElement. Only the cursor child is added,
        // so the element carries no other query criteria.
        Element element = createElement(dataElement, namespace);
        element.addNamespaceDeclaration(BaseAPIConstant.NS_XSI);
        element.addNamespaceDeclaration(BaseAPIConstant.NS_BAPI);
        // The cursor lives in the BAPI namespace even though the root is in the community
        // namespace, hence the BAPI declaration above.
        addTextElement(element, BaseAPIConstant.CURSOR, token, BaseAPIConstant.NS_BAPI);
        return element;
    }
}
