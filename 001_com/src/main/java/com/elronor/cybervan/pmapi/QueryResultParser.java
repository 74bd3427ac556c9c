/*
 * Turns query responses in the PMAPI namespace into result objects. One form yields a QueryResult
 * of organization ids plus an optional paging cursor; the other yields a list of
 * OrganizationDataOutput entries. Each W3C DOM overload converts its element to JDOM and delegates
 * to the JDOM overload. Both read children through the inherited getChildren and getChild lookups.
 */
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

import org.jdom.Namespace;

public class QueryResultParser extends ElementParser
{

	public QueryResultParser()
	{
	}

	public QueryResult parseQueryResult(org.w3c.dom.Element queryResultElement)
	{
		return parseQueryResult(XmlUtils.fromDomElement(queryResultElement));
	}

	public QueryResult parseQueryResult(org.jdom.Element queryResultElement)
	{
		// Organization id elements are looked up in the PMAPI namespace, while the cursor is
		// looked up in the BaseAPI namespace.
		Namespace ns = Namespace.getNamespace(PMAPIConstant.URL_PMAPI.getValue());
		List organizationIds = new LinkedList();
		List organizationIdElements = getChildren(queryResultElement, PMAPIConstant.ORGANIZATION_ID, ns);
		// Fall back to the lower-case element name
		if(organizationIdElements.isEmpty())
			organizationIdElements = getChildren(queryResultElement, "organizationId", ns);
		org.jdom.Element organizationIdElement;
		// The loop's update step appends each id element's text in document order, after the body
		// has cast the element; when there are no id elements the list stays empty.
		for(Iterator it = organizationIdElements.iterator(); it.hasNext(); organizationIds.add(organizationIdElement.getText()))
		{
			organizationIdElement = (org.jdom.Element)it.next();
		}

		String cursor = null;
		org.jdom.Element cursorElement = getChild(queryResultElement, BaseAPIConstant.CURSOR, BaseAPIConstant.NS_BAPI);
		// With no cursor element the QueryResult gets a null cursor.
		if(cursorElement != null)
			cursor = cursorElement.getText();
		QueryResult result = new QueryResult(organizationIds, cursor);
		return result;
	}

	public List parseOrganizationDataOutputs(org.w3c.dom.Element queryOrgResultElement)
	{
		return parseOrganizationDataOutputs(XmlUtils.fromDomElement(queryOrgResultElement));
	}

	public List parseOrganizationDataOutputs(org.jdom.Element queryOrgResultElement)
	{
		List organizationDataOutputs = new LinkedList();
		Namespace ns = Namespace.getNamespace(PMAPIConstant.URL_PMAPI.getValue());
		List listatts = getChildren(queryOrgResultElement, PMAPIConstant.ORGANIZATION_DATA_OUTPUT, ns);
		org.jdom.Element profileElement;
		OrganizationDataOutput outdata;
		for(Iterator attit = listatts.iterator(); attit.hasNext(); organizationDataOutputs.add(outdata))
		{
			org.jdom.Element outputElement = (org.jdom.Element)attit.next();
			// Each output element must carry the organization id attribute and at least one child
			// element; otherwise getAttribute returns null or get(0) throws, and parsing stops.
			String oid = outputElement.getAttribute(PMAPIConstant.ORGANIZATION_ID.getValue()).getValue();
			profileElement = (org.jdom.Element)outputElement.getChildren().get(0);
			outdata = new OrganizationDataOutput();
			outdata.setOrganizationId(oid);
			// The first child is either a disposition or the profile itself
			if(BaseAPIConstant.DISPOSITION.equals(profileElement.getName()))
			{
				String dispositionId = profileElement.getAttribute(BaseAPIConstant.ID.getValue()).getValue();
				String title = profileElement.getAttribute(BaseAPIConstant.TITLE.getValue()).getValue();
				Disposition disposition = new Disposition();
				disposition.setDispositionId(dispositionId);
				disposition.setTitle(title);
				List children = profileElement.getChildren();
				// A disposition without child elements keeps no child; when there are several,
				// only the first is kept.
				if(!children.isEmpty())
					disposition.setChild((org.jdom.Element)children.get(0));
				outdata.setDisposition(disposition);
			} else
			{
				outdata.setProfile(profileElement);
			}
		}

		return organizationDataOutputs;
	}
}
