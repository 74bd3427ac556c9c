package com.elronor.cybervan.api;

import java.io.Serializable;
import java.util.Hashtable;

/**
* This class maps content types to routing targets.
*/
public class RoutingInformation
	implements Serializable{

	/** Contains the content types as keys and their routing targets as values.
	 */
	private Hashtable contentTypeRouting;

	/** Default constructor
	 */
	public RoutingInformation() {
		// Hashtable rejects nulls, so a null content type or target throws NullPointerException on
		// put, and a null content type also throws on get.
		contentTypeRouting = new Hashtable();
	}

	/** Sets the Content Type Routing Target for the input content type.
	 */
	public void setContentTypeRoutingTarget(String targetContentType, String targetID) {
		// Setting a content type again replaces its earlier target.
		contentTypeRouting.put(targetContentType, targetID);
	}

	/** 
	 * Returns the Content Type Routing Target for this content type, or null if
	 * none is set.
	 */
	public String getContentTypeRoutingTarget(String targetContentType) {
		return (String)contentTypeRouting.get(targetContentType);
	}

}
