/*
 * Holds one community's id, display name, alias and description as a mutable bean filled through
 * setters, with a text form for lists.
 */
package com.elronor.cybervan.pmapi;

public class CommunityEntry
{
    private String id = null;
    private String displayName = null;
    private String alias = null;
    private String description = null;

    public CommunityEntry()
    {
    }

    public String getId()
    {
        return id;
    }

    public void setId(String id)
    {
        this.id = id;
    }

    public String getDisplayName()
    {
        return displayName;
    }

    public void setDisplayName(String displayName)
    {
        this.displayName = displayName;
    }

    public String getAlias()
    {
        return alias;
    }

    /**
     * CommunityPage.addEntry compares this value with CmapiConstant.VISIBILITY_PUBLIC to decide
     * whether the entry also goes into the matching list.
     */
    public void setAlias(String alias)
    {
        this.alias = alias;
    }

    public String getDescription()
    {
        return description;
    }

    public void setDescription(String description)
    {
        this.description = description;
    }

    /**
     * Returns the display name, or the id when no display name is set.
     */
	public String toString()
	{
        // An empty display name also counts as unset, so "" falls back to the id, which itself may
        // be null.
        if (displayName == null || displayName.length() == 0)
        {
            return id;
        }
		return displayName;
	}
}
