/*
 * Keeps one registry per partner key in a static table, created on first lookup and then reused
 * for that key. Each registry holds the ids of documents in progress: callers register an id, can
 * query it, and unregister it afterwards. Registering an id already held returns false and leaves
 * the list unchanged.
 */
package com.elronor.cybervan.controller;

import com.elronor.cybervan.helper.Toolbox;
import com.elronor.cybervan.util.DebugLog;
import com.elronor.packaging.PackagingDocument;

import java.util.Collections;
import java.util.Hashtable;
import java.util.LinkedList;
import java.util.List;

/**
 * Registry to provide quick status of which document ids are currently being processed
 */
public class OutboundRegistry 
{
  // Define Static Variables
  static private Hashtable registries = null;

  // Define Instance Variables
  private List outboundIds = null;
  
  static
  {
    // The partner maximum only sets the initial capacity; the table still grows if more keys
    // arrive.
    registries = new Hashtable(Toolbox.getMaxPartners());
  }
  
  private OutboundRegistry()
  {
    // The synchronized wrapper makes each single list call thread-safe.
    outboundIds = Collections.synchronizedList(new LinkedList());
  }
  
  
  static public OutboundRegistry getRegistry(PartnerRoute profile)
  {
    String key = profile.getId();
    
    return getRegistryByKey(key);
  }
  
  /**
   * A null key makes Hashtable throw NullPointerException.
   */
  static public OutboundRegistry getRegistryByKey(String key)
  {
    // Holding the table lock across get and put means two threads asking for the same new key
    // receive the same instance.
    synchronized (registries)
    {
      OutboundRegistry out = (OutboundRegistry) registries.get(key);
      
      if (out == null)
      {
        out = new OutboundRegistry();
        registries.put(key, out);
      }
      
      return out;
    }
  }
  
  public boolean registerDocument(PackagingDocument doc)
  {
    return registerDocumentId(doc.getGlobalUniqueId());
  }
  
  public boolean registerDocumentId(String strKey)
  {
    // Duplicates are always rejected; the same id is never held more than once.
    if (outboundIds.contains(strKey))
    {
      // 2048 selects the outbound debug output
      if (DebugLog.isEnabled(2048))
      {
        System.out.println("[debugoutbound] OutboundRegistry:registerOutboundDocument not adding " 
                           + strKey + "because it already exists in the collection.");
      }
      return false;
    }
    if (DebugLog.isEnabled(2048))
    {
      System.out.println("[debugoutbound] OutboundRegistry:registerOutboundDocument adding " + strKey);
    }

    // LinkedList.add always returns true, so a new id yields true.
    return outboundIds.add(strKey);
  }
  
  public boolean unregisterDocument(PackagingDocument doc)
  {
    return unregisterDocumentId(doc.getGlobalUniqueId());
  }
  
  public boolean unregisterDocumentId(String strKey)
  {
    if (DebugLog.isEnabled(2048))
    {
      System.out.println("[debugoutbound] OutboundRegistry:removeOutboundDocument removing " + strKey);
    }
    
    // Removes one occurrence; an id that was never registered gives false.
    boolean succeeded = outboundIds.remove(strKey);
    
    if (DebugLog.isEnabled(2048))
    {
      System.out.println("[debugoutbound] OutboundRegistry:removeOutboundDocument registry size = " + this.size());
    }
    
    return succeeded;
  }
  
  public boolean isRegisteredDocument(PackagingDocument doc)
  {
    return isRegisteredDocumentId(doc.getGlobalUniqueId());
  }
  
  public boolean isRegisteredDocumentId(String strKey)
  {
    // A linear scan of the list, so cost grows with the number of ids in progress.
    return outboundIds.contains(strKey);
  }
  
  public int size()
  {
    return outboundIds.size();
  }
  
  public boolean isEmpty()
  {
    return outboundIds.isEmpty();
  }
}
