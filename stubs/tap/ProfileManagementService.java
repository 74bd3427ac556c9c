package tap;

import com.elronor.cybervan.document.DocumentXmlUtils;
import com.elronor.idk.authentication.AuthenticationException;
import com.elronor.idk.bapi.BaseAPIConstant;
import com.elronor.idk.profile.cop.COPConstant;
import com.elronor.idk.profile.pmapi.PMAPIConstant;
import com.elronor.idk.soap.server.ServerSession;
import com.elronor.xml.jdomutils.XmlUtils;

import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Iterator;
import java.util.List;

import org.jdom.Element;
import org.jdom.Namespace;

/**
 * Part of the TAP stand-in (see TapServer): urn:elronor.ProfileManagementAPI. Keeps the
 * organization profiles (COP) that setOrganizationData registers, in memory, under their routing
 * ID, which is the organization ID this TAP gives out.
 */
public class ProfileManagementService
{
	private static final Namespace PMAPI = Namespace.getNamespace(PMAPIConstant.URL_PMAPI.getValue());
	private static final Hashtable organizations = new Hashtable();
	private ServerSession session;

	public ProfileManagementService(ServerSession session)
	{
		this.session = session;
	}

	static Element getOrganization(String orgId)
	{
		return (Element) organizations.get(orgId);
	}

	/** The name that the organization's profile gives, or null. */
	static String getName(String orgId)
	{
		Element profile = getOrganization(orgId);
		Element name = profile == null ? null
			: XmlUtils.findDescendantInNamespace(profile, COPConstant.ORGANIZATION_NAME.getValue(), COPConstant.NS_COP);
		return name == null ? null : name.getText();
	}

	/** Answers MyOrganizationId (the session's organization), OrganizationName and Communities queries. */
	public org.w3c.dom.Element findOrganizations(org.w3c.dom.Element query) throws Exception
	{
		Element searchBy = XmlUtils.fromDomElement(query).getChild(PMAPIConstant.SEARCH_BY.getValue(), PMAPI);
		Element result = new Element(PMAPIConstant.QUERY_RESULT.getValue(), PMAPI);
		for (Enumeration ids = organizations.keys(); searchBy != null && ids.hasMoreElements();)
		{
			String orgId = (String) ids.nextElement();
			Element byName = searchBy.getChild(PMAPIConstant.ORGANIZATION_NAME.getValue(), PMAPI);
			Element communities = searchBy.getChild(PMAPIConstant.COMMUNITIES.getValue(), PMAPI);
			boolean found = false;
			if (searchBy.getChild(PMAPIConstant.MY_ORGANIZATION_ID.getValue(), PMAPI) != null)
				found = orgId.equals(session.getProperty("ORGANIZATIONID")) || orgId.equals(session.getProperty("ROUTINGID"));
			else if (byName != null)
				found = byName.getText().equals(getName(orgId));
			else if (communities != null)
				for (Iterator i = communities.getChildren(PMAPIConstant.COMMUNITY.getValue(), PMAPI).iterator(); i.hasNext();)
					found |= CommunityManagementService.isSubscribed(orgId, ((Element) i.next()).getText());
			if (found)
				result.addContent(new Element("OrganizationId", PMAPI).setText(orgId));
		}
		return XmlUtils.toDomElement(result);
	}

	/** The profiles of the organization IDs of the list; an unknown ID gets a disposition. */
	public org.w3c.dom.Element getOrganizationData(org.w3c.dom.Element idList, String nodeId) throws Exception
	{
		Element result = new Element(PMAPIConstant.ORGANIZATION_DATA_OUTPUT_LIST.getValue(), PMAPI);
		List ids = XmlUtils.fromDomElement(idList).getChildren(BaseAPIConstant.ORGANIZATION_ID.getValue(), BaseAPIConstant.NS_BAPI);
		for (Iterator i = ids.iterator(); i.hasNext();)
		{
			String orgId = ((Element) i.next()).getText();
			Element profile = getOrganization(orgId);
			result.addContent(output(orgId, profile != null ? (Element) profile.clone() : disposition("101", "Organization not found")));
		}
		return XmlUtils.toDomElement(result);
	}

	/**
	 * Registers or replaces each profile of the list (a COP profile, or the registration of a new
	 * organization that holds one) under its routing ID.
	 */
	public org.w3c.dom.Element setOrganizationData(org.w3c.dom.Element dataList) throws Exception
	{
		Element result = new Element(PMAPIConstant.ORGANIZATION_DATA_OUTPUT_LIST.getValue(), PMAPI);
		List inputs = XmlUtils.fromDomElement(dataList).getChildren(PMAPIConstant.ORGANIZATION_DATA_INPUT.getValue(), PMAPI);
		for (Iterator i = inputs.iterator(); i.hasNext();)
		{
			Element input = (Element) i.next();
			Element profile = (Element) input.getChildren().get(0);
			if (!COPConstant.NS_COP.getURI().equals(profile.getNamespaceURI()))
				profile = (Element) profile.getChildren().get(profile.getChildren().size() - 1);
			String orgId = DocumentXmlUtils.findRoutingId(profile, COPConstant.NS_COP);
			if (orgId == null)
				throw new AuthenticationException("The profile has no routing ID");
			organizations.put(orgId, profile.clone());
			result.addContent(output(orgId, disposition("000", "OK")));
		}
		return XmlUtils.toDomElement(result);
	}

	private static Element output(String orgId, Element content)
	{
		Element output = new Element(PMAPIConstant.ORGANIZATION_DATA_OUTPUT.getValue(), PMAPI);
		output.setAttribute(PMAPIConstant.ORGANIZATION_ID.getValue(), orgId);
		return output.addContent(content);
	}

	static Element disposition(String id, String title)
	{
		Element disposition = new Element(BaseAPIConstant.DISPOSITION.getValue(), BaseAPIConstant.NS_BAPI);
		disposition.setAttribute(BaseAPIConstant.ID.getValue(), id);
		return disposition.setAttribute(BaseAPIConstant.TITLE.getValue(), title);
	}
}
