package com.elronor.idk.profile.tree.cop;

import com.elronor.xml.tree.ElementException;

import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;

import org.dom4j.Element;
import org.w3c.dom.Node;

/**
 * A Communities element is a container element object for community
 * elements.  The <i>CoP XML</i> <i>Communities</i> element contains zero
 * or more community child elements.
 *
 * @see Community Community
 */
public class Communities extends AbstractCopElement
{
	
	public Communities() {
		super( CopConstant.COMMUNITIES );
	}
	
	public Communities( Element element ) {
		super( element );
	}
	
	public Communities( Node node ) throws ElementException {
		super( node );
	}
	
	/**
	 * Adds Community to this Communities element.
	 * 
	 * @see #removeCommunity( Community )
	 */
	public boolean addCommunity( Community community ) {
		return addChild( community );
	}
	
	/**
	 * Removes a community element from the list of communities.
	 *
	 * @return true if successful, false otherwise.
	 * @see #addCommunity( Community )
	 */
	public boolean removeCommunity( Community community ) {
		return removeChild( community );
	}
	
	/**
	 * Returns a list of Community elements for this Communities element 
	 * container, or an empty list of no community children exist.
	 */
	public List getChildren() {
		return getCommunities();
	}
	
	/**
	 * Returns a list of Community element objects for this Communities 
	 * elements container, or an empty list if no community children exist.
	 */
	public List getCommunities() {
		List communityList = new LinkedList();
		// Every child element is wrapped as a Community regardless of its name. Each call builds a
		// new list of new wrappers, so changing the list does not change the XML; use addCommunity
		// and removeCommunity for that.
		for( Iterator i = element.elementIterator(); i.hasNext(); ) {
			Element e = (Element)i.next();
			Community comm = new Community( e );
			communityList.add( comm );
		}
		return communityList;
	}
	
}
