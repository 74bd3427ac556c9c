package com.elronor.cybervan.controller;

import com.elronor.cybervan.helper.License;
import com.elronor.cybervan.util.DebugFlags;
import com.elronor.packaging.PackagingDocument;

import java.util.Collections;
import java.util.Hashtable;
import java.util.LinkedList;
import java.util.List;

/**
 * One registry per partner true ID. Each holds the global unique IDs of that partner's outbound
 * documents that are currently registered.
 */
public class OutboundRegistry 
{    
      	
    /**
    @label partner instance hashtable
    */
    private static Hashtable instances = null;
    
    /**
     * The license's session limit is only the starting capacity. The Hashtable still grows when
     * more partners register.
     */
    static
    {  
    	// initial capacity of the instances table comes from the license
    	instances = new Hashtable(License.getInstance().getMaxSessions());
    }
    
    /**
    @label Document List
    */
    private List registry = null;
    
    
	/**
	 * The list is wrapped as synchronized because registering, removing and checking can run on
	 * different threads for the same partner.
	 */
	private OutboundRegistry()
    {
    	// create the list IMPORTANT: This must be synchronized!
    	registry = Collections.synchronizedList(new LinkedList());
    }
    
    /**   
    @label return/create instance 
    @param partner/trueId to get the instance for
    @return OutboundRegistry instance
    @link aggregation
    @supplierCardinality 1 */

    public static OutboundRegistry getInstance(Partner partner)
    {
    	return getInstance(partner.getId());
    }
    
    /**
     * The lookup and the insert run under one lock on the table, so two threads asking for the
     * same true ID always get the same instance. A null true ID makes Hashtable throw
     * NullPointerException.
     */
    public static OutboundRegistry getInstance(String trueId)
    {
        //	has the instance already been created?
        synchronized(instances)
        {            
        	OutboundRegistry instance = (OutboundRegistry)instances.get(trueId);
            if (instance == null)
            {
            	instance = new OutboundRegistry();
            	// put it on the hashtable of existing instances
            	instances.put(trueId, instance);
            }        
            return instance;        
        }
    }        
          
    
    /**
    @label Register the outbound document
    @param doc the outbound document to add to the active collection of records
    @return If the document was add successfully to the collection
    */
    public boolean registerDocument(PackagingDocument doc)
    { 
        return registerDocument(doc.getGlobalUniqueId());
    }

    /**
     * A repeated ID is not added again, and false is returned.
     */
    public boolean registerDocument(String globalUniqueId)
    {

    	if (registry.contains(globalUniqueId))
    	{
    		if (DebugFlags.isEnabled(DebugFlags.DEBUG_OUTBOUND))
        		System.out.println("[debugoutbound] OutboundRegistry:registerOutboundDocument not adding " + globalUniqueId + "because it already exists in the collection.");
    		return false;
    	}
    	if (DebugFlags.isEnabled(DebugFlags.DEBUG_OUTBOUND))
    	{
        	System.out.println("[debugoutbound] OutboundRegistry:registerOutboundDocument adding " + globalUniqueId);
    	
    	}    	
    	
    	// add to the synchronized list    	
        return registry.add(globalUniqueId);                
    }
      
    /**
    @label Remove document from the registry
    @param doc the Document to remove from the active collection of records
    @supplierCardinality 1 
    */
    public boolean removeDocument(PackagingDocument doc)
    { 
        return removeDocument(doc.getGlobalUniqueId());    	
    }
          
    public boolean removeDocument(String globalUniqueId)
    	{
    if (DebugFlags.isEnabled(DebugFlags.DEBUG_OUTBOUND))
        System.out.println("[debugoutbound] OutboundRegistry:removeOutboundDocument removing " + globalUniqueId);
        
        // List.remove(Object) drops only the first matching entry. It returns false when the ID
        // was not registered.
        boolean remove = registry.remove(globalUniqueId);
        if (DebugFlags.isEnabled(DebugFlags.DEBUG_OUTBOUND))
        System.out.println("[debugoutbound] OutboundRegistry:removeOutboundDocument registry size = " + size());
    	
    	return remove;
    }
    
    /**
    @label check if a document is registered in the OutboundRegistry, that is, is it in the current collection of records?
    @return If a document is registered in the OutboundRegistry
    @param doc the PackagingDocument
    */
    public boolean isRegistered(PackagingDocument doc)
    {
    	return isRegistered(doc.getGlobalUniqueId());
    }
    
    /**
    @label check if a document is registered in the OutboundRegistry, that is, is it in the current collection of records?
    @return If a document is registered in the OutboundRegistry
    @param globalUniqueId the document GUI
    */
    public boolean isRegistered(String globalUniqueId)
    {    	
        // This is a linear scan of the linked list.
        return registry.contains(globalUniqueId);    
    }
  
    /** 
    @label Returns the size of the registry
    @return The size of the registry  
    */
    public int size() 
    	{
        return registry.size();
    }
     
    public boolean isEmpty() 
    	{
        return registry.isEmpty();
    }    
    
}
