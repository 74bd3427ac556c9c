package com.elronor.cybervan.api;

import java.io.Serializable;
import java.util.Hashtable;

/**
 * <i>RoutingInformation</i> is used to determine the routing for a specific
 * <i>Connector</i> within the Interchange Engine. The information is used so that the
 * following Connector does not need to be assumed and can dynamically routed.
 */
public class RoutingInformation implements Serializable
{
   /**
    * Maps a content type to a connector name. Hashtable rejects null keys and values with a
    * NullPointerException, so both arguments must be non-null.
    */
   private Hashtable contentTypeRouting = new Hashtable();

   /**
    * This method sets the targeted Connector to be used for a specific Content Type. Any documents
    * that have a primary content type that matches the supplied content type will be routed to the
    * supplied target Connector name.
    *
    * @param  contentType  Document Primary content type to match against.
    * @param  connectorName Name of the targeted <i>Connector</i> to be used for any document
    *                       matched and dynamically routed to the <i>Connector</i>.
    */
   public void setContentTypeRoutingTarget(String contentType, String connectorName)
   {
      // A second call with the same content type replaces the earlier connector name.
      this.contentTypeRouting.put(contentType, connectorName);
   }

   /**
    * Retrieves the target <i>Connector</i> for the supplied document Primary content type.
    *
    * @param  contentType  Document Primary content type to match against.
    * @return  Name of the targeted connector to be used for any document matched and dynamically
    *          routed to the <i>Connector</i>.
    */
   public String getContentTypeRoutingTarget(String contentType)
   {
      // Exact, case-sensitive key match; returns null when no target was set for this content
      // type.
      return(String)this.contentTypeRouting.get(contentType);
   }
}
