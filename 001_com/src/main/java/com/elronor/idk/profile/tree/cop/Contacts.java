package com.elronor.idk.profile.tree.cop;

import com.elronor.xml.tree.ElementException;

import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;

import org.dom4j.Element;
import org.w3c.dom.Node;

/**
 * A Contacts element is a container element object for contact
 * elements.  The <i>CoP XML</i> <i>Contacts</i> element contains zero
 * or more contact child elements.
 */
public class Contacts extends AbstractCopElement
{
	
	public Contacts() {
		super( CopConstant.CONTACTS );
	}
	
	public Contacts( Element element ) {
		super( element );
	}
	
	public Contacts( Node node ) throws ElementException {
		super( node );
	}
	
	/**
	 * Adds a child Contact element to this Contacts element.
	 * 
	 * @see #removeContact( Contact )
	 */
	public boolean addContact( Contact contact ) {
		return addChild( contact );
	}
	
	/**
	 * Removes a contact element from this Contacts element.
	 *
	 * @return true if successful, false otherwise.
	 * @see #addContact( Contact )
	 */
	public boolean removeContact( Contact contact ) {
		return removeChild( contact );
	}
	
	/**
	 * Returns a list of Contact elements for this Contacts element 
	 * container, or an empty list if no contact children exist.
	 */
	public List getChildren() {
		return getContacts();
	}
	
	/**
	 * Returns a list of Contact element objects for this Contacts element 
	 * container, or an empty list if no contact children exist.
	 */
	public List getContacts() {
		List childList = new LinkedList();
		// Every child element becomes a Contact whatever its name. A new list is built on each
		// call, so editing it does not change the XML; use addContact and removeContact.
		for( Iterator i = element.elementIterator(); i.hasNext(); ) {
			Element e = (Element)i.next();
			Contact contact = new Contact( e );
			childList.add( contact );
		}
		return childList;
	}
	
}
