/*
 * Plain holder that ties one organization's routing ID, name and ID to a community entry; the
 * community ID and name are read through the entry rather than stored separately.
 */
package com.elronor.cybervan.pmapi;

public class Subscription
{
	private CommunityEntry community = null;
	private String routingId = null;
	private String organizationName = null;
	private String organizationId = null;

	public Subscription()
	{
	}

	public void setCommunity( CommunityEntry community )
	{
		this.community = community;
	}

	public CommunityEntry getCommunity()
	{
		return community;
	}

	public String getCommunityId()
	{
		// Null when no community is set; the same holds for getCommunityName.
		return ( community == null ? null : community.getId() );
	}

	public String getCommunityName()
	{
		return ( community == null ? null : community.getDisplayName() );
	}

	public String getRoutingId()
	{
		return routingId;
	}

	public void setRoutingId( String routingId )
	{
		this.routingId = routingId;
	}

	public String getOrganizationName()
	{
		return organizationName;
	}

	public void setOrganizationName( String name )
	{
		this.organizationName = name;
	}

	public String getOrganizationId()
	{
		return organizationId;
	}

	public void setOrganizationId( String organizationId )
	{
		this.organizationId = organizationId;
	}

	/**
	 * Shows the display name when it is non-empty, otherwise the community ID, which is null when
	 * no community is set.
	 */
	public String toString()
	{
		String name = getCommunityName();
		return ( name != null && name.length() != 0 ? name : getCommunityId() );
	}
}
