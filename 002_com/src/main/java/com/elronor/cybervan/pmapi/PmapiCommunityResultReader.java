package com.elronor.cybervan.pmapi;

import com.elronor.idk.bapi.BaseAPIConstant;
import com.elronor.idk.profile.pmapi.Disposition;
import com.elronor.xml.jdomutils.ElementParser;
import com.elronor.xml.jdomutils.XmlUtils;

import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;

import org.jdom.Attribute;
import org.jdom.Element;
import org.jdom.Namespace;

/**
 * Transforms community query XML results into corresponding java objects.
 */
public class PmapiCommunityResultReader extends ElementParser {
    /**
     * Transform the XML returned from a Community query into a Java CommunityPage.
     * 
     * @param queryElement W3C element containing the community query
     * @return CommunityPage the Communities associated with the call
     */
    public CommunityPage parseCommunityQueryResult(org.w3c.dom.Element queryElement) {
        // Converts to JDOM once and delegates, so both overloads parse identically.
        return parseCommunityQueryResult(XmlUtils.fromDomElement(queryElement));
    }

    /**
     * Transform the XML returned from a Community query into a Java CommunityPage.
     * 
     * @param communityQueryElem contains the community query
     * @return CommunityPage the Communities associated with the call
     */
    public CommunityPage parseCommunityQueryResult(Element communityQueryElem) {
        // Child lookups use the root's own namespace, so community elements must share it. The
        // cursor alone is looked up in the BAPI namespace.
        Namespace ns = communityQueryElem.getNamespace();
        CommunityPage result = new CommunityPage();
        // extract all community elements from the results
        List communities = getChildren(communityQueryElem, CmapiConstant.COMMUNITY, ns);
        for (Iterator citer = communities.iterator(); citer.hasNext();) {
            Element community = (Element) citer.next();
            Attribute communityIdAttr = community.getAttribute(CmapiConstant.COMMUNITY_ID_ATTRIBUTE.getValue());
            // A community element without an id attribute is skipped silently rather than
            // producing an entry with a null id.
            if (communityIdAttr != null) {
                CommunityEntry entry = new CommunityEntry();
                entry.setId(communityIdAttr.getValue());
                Attribute nameAttr = community.getAttribute(CmapiConstant.NAME_ATTRIBUTE.getValue());
                if (nameAttr != null) {
                    entry.setDisplayName(nameAttr.getValue());
                }
                Attribute accessAttr = community.getAttribute(CmapiConstant.VISIBILITY.getValue());
                if (accessAttr != null) {
                    // The visibility attribute is stored as the entry's alias. Name and visibility
                    // are both optional and stay unset when absent.
                    entry.setAlias(accessAttr.getValue());
                }
                // The broker child's text becomes the description.
                entry.setDescription(getChildText(community, CmapiConstant.BROKER, ns));
                result.addEntry(entry);
            }
        }
        Element cursor = getChild(communityQueryElem, BaseAPIConstant.CURSOR, BaseAPIConstant.NS_BAPI);
        if (cursor != null) {
            // The next token is set only when a cursor is present, so its absence marks the last
            // page.
            result.setNextToken(cursor.getText());
        }
        return result;
    }

    /**
     * Transform the XML returned from a Community query into a Java SubscriptionList.
     * 
     * @param communityDataElement W3C element containing the community query
     * @return SubscriptionList the Communities associated with the call
     */
    public SubscriptionList parseCommunityDataResult(org.w3c.dom.Element communityDataElement) {
        return parseCommunityDataResult(XmlUtils.fromDomElement(communityDataElement));
    }

    /**
     * Transform the XML returned from a Community query into a Java SubscriptionList.
     * 
     * @param communityDataElem contains the community query
     * @return SubscriptionList the Communities associated with the call
     */
    public SubscriptionList parseCommunityDataResult(Element communityDataElem) {
        Namespace ns = communityDataElem.getNamespace();
        SubscriptionList result = new SubscriptionList();
        // extract all subscription elements from the results
        List subscriptions = getChildren(communityDataElem, CmapiConstant.SUBSCRIPTION, ns);
        for (Iterator citer = subscriptions.iterator(); citer.hasNext();) {
            Element subscription = (Element) citer.next();
            Attribute communityIdAttr = subscription.getAttribute(CmapiConstant.COMMUNITY_ID_ATTRIBUTE.getValue());
            if (communityIdAttr != null) {
            	Subscription s = new Subscription();
            	CommunityEntry entry = new CommunityEntry();
                entry.setId(communityIdAttr.getValue());
                s.setCommunity(entry);
                Attribute nameAttr = subscription.getAttribute(CmapiConstant.COMMUNITY_NAME_ATTRIBUTE.getValue());
                if (nameAttr != null) {
                    entry.setDisplayName(nameAttr.getValue());
                }
                Attribute organizationIdAttr = subscription.getAttribute(CmapiConstant.ORGANIZATION_ID_ATTRIBUTE.getValue());
                if (organizationIdAttr != null) {
                	// The organization id attribute fills the routing id, and the state attribute
                	// below fills getOrganizationId. This mirrors buildCommunityDataList.
                	s.setRoutingId(organizationIdAttr.getValue());
                }
                Attribute organizationNameAttr = subscription.getAttribute(CmapiConstant.ORGANIZATION_NAME_ATTRIBUTE.getValue());
                if (organizationNameAttr != null) {
                	s.setOrganizationName(organizationNameAttr.getValue());
                }
                Attribute accessAttr = subscription.getAttribute(CmapiConstant.STATE.getValue());
                if (accessAttr != null) {
                	s.setOrganizationId(accessAttr.getValue());
                }
                result.addSubscription(s);
            }
        }
        String name = null;
        Element cursor = getChild(communityDataElem, BaseAPIConstant.CURSOR, BaseAPIConstant.NS_BAPI);
        if (cursor != null) {
        	name = cursor.getText();
        }
        // The paging cursor is stored through setName. It stays null when no cursor element is
        // present.
        result.setName(name);
        return result;
    }
    
    /**
     * Parse a community disposition list.
     * 
     * @param dispositionList W3C element containing the disposition list
     * @return List of the subscription/community disposition values
     */
    public List parseCommunityDispositionList(org.w3c.dom.Element dispositionList) {
        return parseCommunityDispositionList(XmlUtils.fromDomElement(dispositionList));
    }
    
    /**
     * Parse a community disposition list.
     * 
     * @param dispositionList contains the disposition list
     * @return List of the subscription/community disposition values
     */
    public List parseCommunityDispositionList(Element dispositionList) {
        List results = new LinkedList();
        Namespace ns = dispositionList.getNamespace();
        List subscriptionList = getChildren(dispositionList, CmapiConstant.SUBSCRIPTION, ns);
        for (Iterator iter = subscriptionList.iterator(); iter.hasNext(); ) {
            Element subscriptionDispositionElement = (Element)iter.next();
            SubscriptionResult result = new SubscriptionResult();
            Subscription s = new Subscription();
            CommunityEntry entry = new CommunityEntry();
            // is subscription results always going to have a community id, routing id and organization id?  what if they don't?
            entry.setId(subscriptionDispositionElement.getAttributeValue(CmapiConstant.COMMUNITY_ID_ATTRIBUTE.getValue()));
            s.setCommunity(entry);
            s.setRoutingId(subscriptionDispositionElement.getAttributeValue(CmapiConstant.ORGANIZATION_ID_ATTRIBUTE.getValue()));
            s.setOrganizationId(subscriptionDispositionElement.getAttributeValue(CmapiConstant.STATE.getValue()));
            result.setSubscription(s);
            
            // the disposition element is optional, so check for null
            Element dispositionElement = getChild(subscriptionDispositionElement, BaseAPIConstant.DISPOSITION, BaseAPIConstant.NS_BAPI);
            if (dispositionElement != null) {
                Disposition disposition = new Disposition();
                // When a disposition is present, its id attribute is required while its title
                // stays optional.
                disposition.setDispositionId(dispositionElement.getAttribute(BaseAPIConstant.ID.getValue()).getValue());
                Attribute titleAttr = dispositionElement.getAttribute(BaseAPIConstant.TITLE.getValue());
                if (titleAttr != null) {
                    disposition.setTitle(titleAttr.getValue());
                }
                result.setDisposition(disposition);
            }
            // Every subscription element yields a result, with or without a disposition, so the
            // output keeps input order and count.
            results.add(result);
        }
        return results;
    }
}
