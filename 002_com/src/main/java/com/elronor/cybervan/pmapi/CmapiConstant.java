/*
 * Defines the fixed set of names used to build and read CMAPI XML: capitalized element names such
 * as the community and subscription lists, lowerCamel attribute names, the visibility and state
 * values, and the JDOM namespace they belong to. Each constant is a typed wrapper around one
 * string, read back through getValue. All of them are created once in the static block.
 */
package com.elronor.cybervan.pmapi;

import com.elronor.util.StringConstant;

import org.jdom.Namespace;

public class CmapiConstant extends StringConstant
{
	/**
	 * Namespace URI string; CMAPI_NAMESPACE is built from its value, so it must be assigned before
	 * that line.
	 */
	public static final CmapiConstant NAMESPACE_URI;
	public static final CmapiConstant COMMUNITY_LIST;
	public static final CmapiConstant COMMUNITY;
	public static final CmapiConstant COMMUNITY_QUERY;
	public static final CmapiConstant NAME_ELEMENT;
	public static final CmapiConstant SUBSCRIPTION_QUERY;
	public static final CmapiConstant COMMUNITY_ID_LIST;
	public static final CmapiConstant COMMUNITY_ID;
	public static final CmapiConstant BROKER;
	public static final CmapiConstant SUBSCRIPTION_STATE_LIST;
	public static final CmapiConstant SUBSCRIPTION_STATE;
	public static final CmapiConstant SUBSCRIPTION_QUERY_RESULT;
	public static final CmapiConstant SUBSCRIPTION_LIST;
	public static final CmapiConstant SUBSCRIPTION_OUTPUT_LIST;
	public static final CmapiConstant SUBSCRIPTION;
	public static final CmapiConstant COMMUNITY_ID_ATTRIBUTE;
	public static final CmapiConstant ORGANIZATION_ID_ATTRIBUTE;
	public static final CmapiConstant COMMUNITY_NAME_ATTRIBUTE;
	public static final CmapiConstant ORGANIZATION_NAME_ATTRIBUTE;
	public static final CmapiConstant STATE;
	public static final CmapiConstant NAME_ATTRIBUTE;
	public static final CmapiConstant VISIBILITY;
	/**
	 * Allowed values of the visibility attribute.
	 */
	public static final CmapiConstant VISIBILITY_PUBLIC;
	public static final CmapiConstant VISIBILITY_PRIVATE;
	/**
	 * Values for the state attribute, kept in upper case exactly as given.
	 */
	public static final CmapiConstant STATE_PENDING;
	public static final CmapiConstant STATE_APPROVED;
	public static final CmapiConstant STATE_ACTIVE;
	public static final CmapiConstant STATE_REVOKED;
	public static final Namespace CMAPI_NAMESPACE;

	/**
	 * Private, so no instances exist beyond the constants created in the static block.
	 */
	private CmapiConstant( String value )
	{
		super( value );
	}

	/**
	 * The fields are assigned here rather than inline; the block runs once, top to bottom, when
	 * the class is first initialized.
	 */
	static
	{
		NAMESPACE_URI = new CmapiConstant( "http://www.elronor.com/Schemas/2001/07/cmapi" );
		COMMUNITY_LIST = new CmapiConstant( "CommunityList" );
		COMMUNITY = new CmapiConstant( "Community" );
		COMMUNITY_QUERY = new CmapiConstant( "CommunityQuery" );
		NAME_ELEMENT = new CmapiConstant( "Name" );
		SUBSCRIPTION_QUERY = new CmapiConstant( "SubscriptionQuery" );
		COMMUNITY_ID_LIST = new CmapiConstant( "CommunityIdList" );
		COMMUNITY_ID = new CmapiConstant( "CommunityId" );
		BROKER = new CmapiConstant( "Broker" );
		SUBSCRIPTION_STATE_LIST = new CmapiConstant( "SubscriptionStateList" );
		SUBSCRIPTION_STATE = new CmapiConstant( "SubscriptionState" );
		SUBSCRIPTION_QUERY_RESULT = new CmapiConstant( "SubscriptionQueryResult" );
		SUBSCRIPTION_LIST = new CmapiConstant( "SubscriptionList" );
		SUBSCRIPTION_OUTPUT_LIST = new CmapiConstant( "SubscriptionOutputList" );
		SUBSCRIPTION = new CmapiConstant( "Subscription" );
		COMMUNITY_ID_ATTRIBUTE = new CmapiConstant( "communityId" );
		ORGANIZATION_ID_ATTRIBUTE = new CmapiConstant( "organizationId" );
		COMMUNITY_NAME_ATTRIBUTE = new CmapiConstant( "communityName" );
		ORGANIZATION_NAME_ATTRIBUTE = new CmapiConstant( "organizationName" );
		STATE = new CmapiConstant( "state" );
		NAME_ATTRIBUTE = new CmapiConstant( "name" );
		VISIBILITY = new CmapiConstant( "visibility" );
		VISIBILITY_PUBLIC = new CmapiConstant( "PUBLIC" );
		VISIBILITY_PRIVATE = new CmapiConstant( "PRIVATE" );
		STATE_PENDING = new CmapiConstant( "PENDING" );
		STATE_APPROVED = new CmapiConstant( "APPROVED" );
		STATE_ACTIVE = new CmapiConstant( "ACTIVE" );
		STATE_REVOKED = new CmapiConstant( "REVOKED" );
		// Uses the prefix cmapi, so JDOM writes elements in this namespace with cmapi-qualified
		// names; it reads NAMESPACE_URI, which is why it is the last assignment.
		CMAPI_NAMESPACE = Namespace.getNamespace( "cmapi", NAMESPACE_URI.getValue() );
	}
}
