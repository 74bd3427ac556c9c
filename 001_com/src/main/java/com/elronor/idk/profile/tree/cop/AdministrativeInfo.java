package com.elronor.idk.profile.tree.cop;

import com.elronor.xml.tree.ElementException;

import org.dom4j.Element;
import org.w3c.dom.Node;

/** A class representing AdministrativeInfo profile information.
 */
public class AdministrativeInfo extends AbstractCopElement
  {
	/**
	 * These fields cache the PostalAddress and Contacts Class objects, filled on the first call to
	 * each getter.
	 */
	static Class class$com$elronor$idk$profile$tree$cop$PostalAddress;
	static Class class$com$elronor$idk$profile$tree$cop$Contacts;

  /** Constructs a new instance. */
  public AdministrativeInfo()
    {
    super(CopConstant.ADMINISTRATIVE_INFO);
    }

  /** Creates an administrative info object from a dom4j element.
    *
    * @param element the dom4j element to wrap.
   */
  public AdministrativeInfo(Element element)
    {
    super(element);
    }

  /** Creates a AdministrativeInfo object wrapping the given Node.
    *
    * @param node a Node to build the element from.
    * @exception ElementException if there is an error with the element definition.
   */
  public AdministrativeInfo(Node node) throws ElementException
    {
    super(node);
    }

    /** Registers the child element names of this element. */
  protected void init()
    {
    super.init();
    // Adds organization name, postal address and contacts to the names registered by the parent.
    // Subclasses that override init must call super.init().
    registerName(CopConstant.ORGANIZATION_NAME);
    registerName(CopConstant.POSTAL_ADDRESS);
    registerName(CopConstant.CONTACTS);
    }

  /** Sets the organization name text for this document.
    *
    * @param organizationName the organization name text to use.
   */
  public void setOrganizationName(String organizationName)
    {
    // The name is stored as the text of a child element, not as an attribute.
    this.setChildText(CopConstant.ORGANIZATION_NAME, organizationName);
    }

  /** Gets the organization name text for this document.
    *
    * @return the organization name text.
   */
  public String getOrganizationName()
    {
    return( this.getChildText(CopConstant.ORGANIZATION_NAME) );
    }

  /** Sets the postal address object for this document.
    *
    * @param postalAddress the postal address object to set.
   */
  public void setPostalAddress(PostalAddress postalAddress)
    {
    this.setChild(CopConstant.POSTAL_ADDRESS, postalAddress);
    }

  /** Gets the postal address instance for this document.
    *
    * @return the postal address object.
    *
   */
  public PostalAddress getPostalAddress()
    {
    // The Class is looked up by name once and reused through the static field.
    return( (PostalAddress)getChildAs(CopConstant.POSTAL_ADDRESS, class$com$elronor$idk$profile$tree$cop$PostalAddress==null ? (AdministrativeInfo.class$com$elronor$idk$profile$tree$cop$PostalAddress=AdministrativeInfo.classForName("com.elronor.idk.profile.tree.cop.PostalAddress")): class$com$elronor$idk$profile$tree$cop$PostalAddress) );
    }

  /** Sets the contacts object for this document.
    *
    * @param contacts the contacts object to set.
   */
  public void setContacts(Contacts contacts)
    {
    this.setChild(CopConstant.CONTACTS, contacts);
    }

  /** Gets the contacts instance for this document.
    *
    * @return the contacts object.
    *
   */
  public Contacts getContacts()
    {
    return( (Contacts)getChildAs(CopConstant.CONTACTS, class$com$elronor$idk$profile$tree$cop$Contacts==null ? (AdministrativeInfo.class$com$elronor$idk$profile$tree$cop$Contacts=AdministrativeInfo.classForName("com.elronor.idk.profile.tree.cop.Contacts")): class$com$elronor$idk$profile$tree$cop$Contacts) );
    }

	/**
	 * Turns a missing class at run time into NoClassDefFoundError, so the getters declare no
	 * checked exception.
	 */
	static Class classForName(String className) { try {
		return Class.forName(className);
	}
	catch (ClassNotFoundException x) {
		throw new NoClassDefFoundError(x.getMessage());
	} }

  }
