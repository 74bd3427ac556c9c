package com.elronor.idk.profile.tree.cop;

import com.elronor.xml.XmlHelper;
import com.elronor.xml.tree.ElementException;

import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;

import org.dom4j.Element;
import org.w3c.dom.Node;

/**
 * Contact elements represent a set of persons belonging to a participant 
 * working for a specific department and is useful in describing a 
 * participant's organizational structure and contact information.  A 
 * participant MAY have none, one or more.
 *
 * @see AbstractCopElement AbstractCopElement
 */
public class Contact extends AbstractCommentableElement
{
	
	/**
	 * Creates a new empty Contact element object.
	 */
	public Contact() {
		super( CopConstant.CONTACT );
	}
	
	/**
	 * Creates a Contact element from an existing contact cop element object.
	 */
	public Contact( Element element ) {
		super( element );
	}
	
	/**
	 * Creates a Contact element from an existing contact Node object.
	 * @throws ElementException 
	 */
	public Contact( Node node ) throws ElementException {
		super( node );
	}
	
	/**
	 * Helper method to initialize child elements with known named from 
	 * an existing Contact element.
	 */
	protected void init() {
		super.init();
		// Registers every child name used by the accessors below, including the repeatable Email
		// and Phone children and the single PostalAddress.
		registerName( CopConstant.PERSON_NAME );
		registerName( CopConstant.TITLE );
		registerName( CopConstant.DEPARTMENT );
		registerName( CopConstant.EMAIL );
		registerName( CopConstant.PHONE );
		registerName( CopConstant.POSTAL_ADDRESS );
	}
	
	/**
	 * Sets the contact id attribute.
	 */
	public void setContactId( String contactId ) {
		XmlHelper.setAttribute( element, CopConstant.CONTACT_ID, contactId );
	}
	
	/**
	 * Gets the contact id attribute.
	 */
	public String getContactId() {
		return XmlHelper.getAttributeValue( element, CopConstant.CONTACT_ID );
	}
	
	/**
	 * Sets the contact type id attribute.
	 */
	public void setType( String value ) {
		XmlHelper.setAttribute( element, CopConstant.TYPE, value );
	}
	
	/**
	 * Gets the contact type id attribute.
	 */
	public String getType() {
		return XmlHelper.getAttributeValue( element, CopConstant.TYPE );
	}
	
	/**
	 * Sets the contact person name <i>CoP XML</i> element.
	 */
	public void setPersonName( String name ) {
		setChildText( CopConstant.PERSON_NAME, name );
	}
	
	/**
	 * Gets the contact person name <i>CoP XML</i> element.
	 */
	public String getPersonName() {
		return getChildText( CopConstant.PERSON_NAME );
	}
	
	/**
	 * Sets the contact title <i>CoP XML</i> element.
	 */
	public void setTitle( String title ) {
		setChildText( CopConstant.TITLE, title );
	}
	
	/**
	 * Gets the contact title <i>CoP XML</i> element.
	 */
	public String getTitle() {
		return getChildText( CopConstant.TITLE );
	}
	
	/**
	 * Sets the contact department <i>CoP XML</i> element.
	 */
	public void setDepartment( String dept ) {
		setChildText( CopConstant.DEPARTMENT, dept );
	}
	
	/**
	 * Gets the contact department <i>CoP XML</i> element.
	 */
	public String getDepartment() {
		return getChildText( CopConstant.DEPARTMENT );
	}
	
	/**
	 * Adds an email <i>CoP XML</i> element.
	 */
	public void addEmail( Email email ) {
		addChild( email );
	}
	
	/**
	 * Removes an email <i>CoP XML</i> element.
	 */
	public boolean removeEmail( Email email ) {
		return super.removeChild( email );
	}
	
	/**
	 * Return a list of Email XML element objects for this 
	 * Contact XML element.
	 */
	public List getEmailList() {
		List children = new LinkedList();
		// Only EMAIL children are included, in document order. The list is new on every call, so
		// editing it neither adds nor removes XML children; use addEmail and removeEmail.
		for( Iterator it = XmlHelper.getChildElements( element, CopConstant.EMAIL ).iterator(); it.hasNext(); ) {
			Element e = (Element)it.next();
			children.add( new Email( e ) );
		}
		return children;
	}
	
	/**
	 * Adds a phone <i>CoP XML</i> element.
	 */
	public void addPhone( Phone phone ) {
		addChild( phone );
	}
	
	/**
	 * Removes an phone <i>CoP XML</i> element.
	 */
	public boolean removePhone( Phone phone ) {
		return removeChild( phone );
	}
	
	/**
	 * Return a list of Phone XML element objects for this 
	 * Contact XML element.
	 */
	public List getPhoneList() {
		List children = new LinkedList();
		// Only PHONE children are included, in document order. The list is new on every call, so
		// use addPhone and removePhone to change the XML.
		for( Iterator it = XmlHelper.getChildElements( element, CopConstant.PHONE ).iterator(); it.hasNext(); ) {
			Element e = (Element)it.next();
			children.add( new Phone( e ) );
		}
		return children;
	}
	
	/**
	 * Resolved on the first getPostalAddress call and reused after that; racing first calls each
	 * store the same Class.
	 */
	static Class postalAddressClass;
	
	/**
	 * Sets the postal address childe element for this Contact element.
	 */
	public void setPostalAddress( PostalAddress address ) {
		// The postal address is one named child set through setChild, while emails and phones are
		// repeatable and added one at a time.
		setChild( CopConstant.POSTAL_ADDRESS, address );
	}
	
	/**
	 * Gets the postal address childe element for this Contact element.
	 */
	public PostalAddress getPostalAddress() {
		return (PostalAddress)getChildAs( CopConstant.POSTAL_ADDRESS,
			postalAddressClass == null
				? ( postalAddressClass = classForName( "com.elronor.idk.profile.tree.cop.PostalAddress" ) )
				: postalAddressClass );
	}
	
	
	static Class classForName( String className ) {
		// Turns the checked lookup failure into NoClassDefFoundError so it can be called inline in
		// getPostalAddress.
		try {
			return Class.forName( className );
		} catch( ClassNotFoundException e ) {
			throw new NoClassDefFoundError( e.getMessage() );
		}
	}
	
}
