package com.elronor.cybervan.pmapi;

import com.elronor.idk.bapi.BaseAPIConstant;
import com.elronor.idk.profile.pmapi.Disposition;
import com.elronor.idk.profile.pmapi.OrganizationDataOutput;
import com.elronor.idk.profile.pmapi.PMAPIConstant;
import com.elronor.idk.profile.pmapi.QueryResult;
import com.elronor.xml.jdomutils.ElementParser;
import com.elronor.xml.jdomutils.XmlUtils;

import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;

import org.jdom.Element;
import org.jdom.Namespace;

/**
 * Class containing various methods to transform the XML results 
 * of the Community API or the Profile Messages API into
 * the corresponding Java objects.
 *
 */
public class PmapiOrganizationResultReader extends ElementParser {
    /**
     * Transform the XML results of an organization query
     * into a QueryResult object.
     * 
     * @param organizationQueryElement W3C element containing the Queried Organizations
     * @return QueryResult
     */
    public QueryResult parseOrganizationIdQueryResult(org.w3c.dom.Element organizationQueryElement) {
        return parseOrganizationIdQueryResult(XmlUtils.fromDomElement(organizationQueryElement));
    }

    /**
     * Transform the XML results of an organization query
     * into a QueryResult object.
     * 
     * @param organizationQueryElem contains the Queried Organizations
     * @return QueryResult
     */
    public QueryResult parseOrganizationIdQueryResult(Element organizationQueryElem) {
        // Unlike the community reader, the namespace is fixed to the PMAPI URI rather than taken
        // from the root element.
        Namespace ns = Namespace.getNamespace(PMAPIConstant.URL_PMAPI.getValue());
        LinkedList organizationList = new LinkedList();
        List ids = getChildren(organizationQueryElem, "organizationId", ns);
        // fall back to the capitalized element name
        if(ids.isEmpty()){ 
        	// The capitalized name is tried only when no lowercase match exists, so the two
        	// spellings are never merged.
        	ids = getChildren(organizationQueryElem, "OrganizationId", ns);
        }
        
        for (Iterator iter = ids.iterator(); iter.hasNext();) {
            Element organizationIdElem = (Element) iter.next();
            organizationList.add(organizationIdElem.getText());
        }
        String cursor = null;
        Element cursorElem = getChild(organizationQueryElem, BaseAPIConstant.CURSOR, BaseAPIConstant.NS_BAPI);
        if (cursorElem != null) {
            cursor = cursorElem.getText();
        }
        // A null cursor tells the caller there is no further page.
        return new QueryResult(organizationList, cursor);
    }
    
    /**
     * Examines the XML results of an organization query
     * and creates an OrganizationDataOutput object for each one
     * found.
     * 
     * @param organizationQueryElem W3C element containing the Queried Organizations
     * @return List containing OrganizationDataOutput objects
     */
    public List parseOrganizationDataOutputList(org.w3c.dom.Element organizationQueryElem) {
        return parseOrganizationDataOutputList(XmlUtils.fromDomElement(organizationQueryElem));
    }

    /**
     * Examines the XML results of an organization query
     * and creates an OrganizationDataOutput object for each one
     * found.
     * 
     * @param organizationQueryElem contains the Queried Organizations
     * @return List containing OrganizationDataOutput objects
     */
    public List parseOrganizationDataOutputList(Element organizationQueryElem) {
        Namespace ns = Namespace.getNamespace(PMAPIConstant.URL_PMAPI.getValue());
        LinkedList orgDataList = new LinkedList();
        List organizationDataOutputElems = getChildren(organizationQueryElem, PMAPIConstant.ORGANIZATION_DATA_OUTPUT, ns);
        for (Iterator iter = organizationDataOutputElems.iterator(); iter.hasNext();) {
            Element orgDataOutputElem = (Element) iter.next();
            // Each output element must carry the organization id attribute and at least one child.
            // Only the first child is examined; any later ones are ignored.
            String organizationId = orgDataOutputElem.getAttribute(PMAPIConstant.ORGANIZATION_ID.getValue()).getValue();
            List optionElems = orgDataOutputElem.getChildren();
            Element optionElem = (Element) optionElems.get(0);

            OrganizationDataOutput organizationDataOutput = new OrganizationDataOutput();
            organizationDataOutput.setOrganizationId(organizationId);
            if (BaseAPIConstant.DISPOSITION.equals(optionElem.getName())) {
                String disp = optionElem.getAttribute(BaseAPIConstant.ID.getValue()).getValue();
                // Both id and title are read without null checks here, unlike the community
                // disposition parser where title is optional.
                String title = optionElem.getAttribute(BaseAPIConstant.TITLE.getValue()).getValue();
                Disposition disposition = new Disposition();
                disposition.setDispositionId(disp);
                disposition.setTitle(title);
                List children = optionElem.getChildren();
                if (!children.isEmpty()) {
                    // Only the first child of the disposition is kept.
                    Element child = (Element) children.get(0);
                    disposition.setChild(child);
                }
                organizationDataOutput.setDisposition(disposition);
            } else {
                organizationDataOutput.setProfile(optionElem);
            }

            orgDataList.add(organizationDataOutput);
        }
        return orgDataList;
    }
}
