package tap;

import com.elronor.cybervan.pmapi.CmapiConstant;
import com.elronor.idk.bapi.BaseAPIConstant;
import com.elronor.idk.profile.cop.COPConstant;
import com.elronor.xml.jdomutils.XmlUtils;

import java.util.Iterator;
import java.util.List;
import java.util.Vector;

import org.jdom.Element;
import org.jdom.Namespace;

/**
 * Part of the TAP stand-in (see TapServer): urn:elronor.CommunityManagementAPI. Keeps the
 * subscriptions that setSubscriptions makes (community ID, organization ID, state) in memory; a
 * community's name is the one that a registered profile gives it, and findCommunities lists them.
 */
public class CommunityManagementService
{
	private static final Namespace CMAPI = Namespace.getNamespace(CmapiConstant.NAMESPACE_URI.getValue());
	/** String[] { community ID, organization ID, state } */
	private static final Vector subscriptions = new Vector();

	static boolean isSubscribed(String orgId, String communityId)
	{
		for (Iterator i = subscriptions.iterator(); i.hasNext();)
		{
			String[] s = (String[]) i.next();
			if (s[0].equals(communityId) && s[1].equals(orgId))
				return true;
		}
		return false;
	}

	/** The subscriptions of the organizations or communities of the query, in the states it asks for. */
	public org.w3c.dom.Element findSubscriptions(org.w3c.dom.Element query) throws Exception
	{
		Element q = XmlUtils.fromDomElement(query);
		List orgIds = texts(q.getChild(BaseAPIConstant.ORGANIZATION_ID_LIST.getValue(), BaseAPIConstant.NS_BAPI), BaseAPIConstant.ORGANIZATION_ID.getValue());
		List communityIds = texts(q.getChild(BaseAPIConstant.COMMUNITY_ID_LIST.getValue(), BaseAPIConstant.NS_BAPI), BaseAPIConstant.COMMUNITY_ID.getValue());
		Element states = q.getChild(CmapiConstant.SUBSCRIPTION_STATE_LIST.getValue(), CMAPI);
		List stateList = states == null ? null : texts(states, CmapiConstant.SUBSCRIPTION_STATE.getValue());
		Element result = new Element(CmapiConstant.SUBSCRIPTION_QUERY_RESULT.getValue(), CMAPI);
		for (Iterator i = subscriptions.iterator(); i.hasNext();)
		{
			String[] s = (String[]) i.next();
			if ((orgIds.contains(s[1]) || communityIds.contains(s[0])) && (stateList == null || stateList.contains(s[2])))
			{
				Element subscription = subscription(s);
				subscription.setAttribute(CmapiConstant.COMMUNITY_NAME_ATTRIBUTE.getValue(), communityName(s[0]));
				String name = ProfileManagementService.getName(s[1]);
				if (name != null)
					subscription.setAttribute(CmapiConstant.ORGANIZATION_NAME_ATTRIBUTE.getValue(), name);
				result.addContent(subscription);
			}
		}
		return XmlUtils.toDomElement(result);
	}

	/**
	 * The public communities of the subscriptions, or the one that the query names; a community
	 * that no subscription holds yet is answered under its name as its ID (its owner sets it up at
	 * the TAP, which this stand-in leaves out).
	 */
	public org.w3c.dom.Element findCommunities(org.w3c.dom.Element query) throws Exception
	{
		String name = XmlUtils.fromDomElement(query).getChildText(CmapiConstant.NAME_ELEMENT.getValue(), CMAPI);
		Element result = new Element(CmapiConstant.COMMUNITY_LIST.getValue(), CMAPI);
		Vector ids = new Vector();
		for (Iterator i = subscriptions.iterator(); i.hasNext();)
		{
			String id = ((String[]) i.next())[0];
			if (!ids.contains(id) && (name == null || name.equals(communityName(id))))
				ids.add(id);
		}
		if (name != null && ids.isEmpty())
			ids.add(name);
		for (Iterator i = ids.iterator(); i.hasNext();)
		{
			String id = (String) i.next();
			result.addContent(new Element(CmapiConstant.COMMUNITY.getValue(), CMAPI).setAttribute(CmapiConstant.COMMUNITY_ID_ATTRIBUTE.getValue(), id)
				.setAttribute(CmapiConstant.NAME_ATTRIBUTE.getValue(), communityName(id))
				.setAttribute(CmapiConstant.VISIBILITY.getValue(), CmapiConstant.VISIBILITY_PUBLIC.getValue()));
		}
		return XmlUtils.toDomElement(result);
	}

	/** Makes or changes each subscription of the list; one of an unknown organization is refused. */
	public org.w3c.dom.Element setSubscriptions(org.w3c.dom.Element list) throws Exception
	{
		Element result = new Element(CmapiConstant.SUBSCRIPTION_OUTPUT_LIST.getValue(), CMAPI);
		List items = XmlUtils.fromDomElement(list).getChildren(CmapiConstant.SUBSCRIPTION.getValue(), CMAPI);
		for (Iterator i = items.iterator(); i.hasNext();)
		{
			Element item = (Element) i.next();
			String[] s = new String[] { item.getAttributeValue(CmapiConstant.COMMUNITY_ID_ATTRIBUTE.getValue()),
				item.getAttributeValue(CmapiConstant.ORGANIZATION_ID_ATTRIBUTE.getValue()),
				item.getAttributeValue(CmapiConstant.STATE.getValue()) };
			Element disposition;
			if (ProfileManagementService.getOrganization(s[1]) == null)
				disposition = ProfileManagementService.disposition("106", "Organization not found");
			else
			{
				for (Iterator old = subscriptions.iterator(); old.hasNext();)
				{
					String[] o = (String[]) old.next();
					if (o[0].equals(s[0]) && o[1].equals(s[1]))
						old.remove();
				}
				subscriptions.add(s);
				disposition = ProfileManagementService.disposition("000", "OK");
			}
			result.addContent(subscription(s).addContent(disposition));
		}
		return XmlUtils.toDomElement(result);
	}

	private static Element subscription(String[] s)
	{
		Element subscription = new Element(CmapiConstant.SUBSCRIPTION.getValue(), CMAPI);
		subscription.setAttribute(CmapiConstant.COMMUNITY_ID_ATTRIBUTE.getValue(), s[0]);
		subscription.setAttribute(CmapiConstant.ORGANIZATION_ID_ATTRIBUTE.getValue(), s[1]);
		return subscription.setAttribute(CmapiConstant.STATE.getValue(), s[2]);
	}

	/** The name that a registered profile gives the community, else its ID. */
	private static String communityName(String communityId)
	{
		for (Iterator i = subscriptions.iterator(); i.hasNext();)
		{
			Element profile = ProfileManagementService.getOrganization(((String[]) i.next())[1]);
			Element communities = profile == null ? null
				: XmlUtils.findDescendantInNamespace(profile, COPConstant.COMMUNITIES.getValue(), COPConstant.NS_COP);
			for (Iterator c = communities == null ? new Vector().iterator()
				: communities.getChildren(COPConstant.COMMUNITY.getValue(), COPConstant.NS_COP).iterator(); c.hasNext();)
			{
				Element community = (Element) c.next();
				String name = community.getChildText(COPConstant.COMMUNITY_NAME.getValue(), COPConstant.NS_COP);
				if (communityId.equals(community.getAttributeValue(COPConstant.COMMUNITY_ID.getValue())) && name != null)
					return name;
			}
		}
		return communityId;
	}

	private static List texts(Element parent, String name)
	{
		Vector texts = new Vector();
		for (Iterator i = parent == null ? texts.iterator() : parent.getChildren().iterator(); i.hasNext();)
		{
			Element e = (Element) i.next();
			if (e.getName().equals(name))
				texts.add(e.getText());
		}
		return texts;
	}
}
