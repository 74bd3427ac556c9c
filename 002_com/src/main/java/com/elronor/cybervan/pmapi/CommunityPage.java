package com.elronor.cybervan.pmapi;

import java.util.LinkedList;
import java.util.List;

/**
 * Holds a list of found Communities, and if provided, a token used
 * to query for an additional pages.
 */
public class CommunityPage
{
    private List entries = null;
    private List matchingEntries = null;
    private String nextToken = null;

    /**
     * Construct an empty page.
     */
    public CommunityPage()
    {
        this.entries = new LinkedList();
        this.matchingEntries = new LinkedList();
    }

    public List getEntries()
    {
        return entries;
    }

    public List getMatchingEntries()
    {
        return matchingEntries;
    }

    public void addEntry(CommunityEntry entry)
    {
        entries.add(entry);
        // Every entry goes into entries. Only entries whose alias equals the public visibility
        // constant also go into matchingEntries.
        if (CmapiConstant.VISIBILITY_PUBLIC.equals(entry.getAlias()))
        {
            matchingEntries.add(entry);
        }
    }

    public String getNextToken()
    {
        return nextToken;
    }

    /**
     * A null or empty token marks the last page for the paging loops in CommunityManagementClient.
     */
    public void setNextToken(String nextToken)
    {
        this.nextToken = nextToken;
    }
}
