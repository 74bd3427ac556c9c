package com.elronor.idk.profile.tree.cop;

import com.elronor.xml.XmlHelper;
import com.elronor.xml.tree.ElementException;

import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;

import org.dom4j.Element;
import org.w3c.dom.Node;

/**
 * A object representation of a Participant's <i>CoP BusinessProtocols</i>
 * element.
 *
 * @see com.elronor.idk.profile.tree.cop BusinessProtocol
 */
public class BusinessProtocols extends AbstractCopElement
{
	/**
	 * Creates a new  element object with atag name of
	 * BusinessProtocols and empty attributes.
	 */
	public BusinessProtocols() {
		super( CopConstant.BUSINESS_PROTOCOLS );
	}

	/**
	 * Creates a new BusinessProtocols element object from a passed
	 * Dom4j Element object.
	 *
	 * @param element The cop BusinessProtocols element to be created.
	 */
	public BusinessProtocols( Element element ) {
		super( element );
	}

	/**
	 * Creates a new BusinessProtocols element object from a passed 
	 * Element object.
	 *
	 * @param node Node containing cop BusinessProtocols element
	 *             to be created.
	 */
	public BusinessProtocols( Node node ) throws ElementException {
		super( node );
	}

	/**
	 * Only defers to the superclass; unlike Community and Contact, no child names are registered
	 * here.
	 */
	protected void init() {
		
		super.init();
		
	}
	
	/**
	 * Sets the preferred business protocol type(i.e. RosettaNet or AS1) for this 
	 * Participant by dragging the given BusinessProtocol child element to the top.
	 */
	public void setPreferredProtocol( BusinessProtocol proto ) {
		// Matches by id attribute only, so two BusinessProtocol objects with the same id select
		// the same child.
		setPreferredProtocol( proto.getBusinessProtocolId() );
	}

	/**
	 * Sets the preferred business protocol type(i.e. RosettaNet or AS1) for this 
	 * Participant by dragging the given BusinessProtocol child element to the top.
	 */
	public void setPreferredProtocol( String protoId ) {
		// dom4j's elements() list is backed by the element, so reordering this list reorders the
		// XML children.
		List children = element.elements();
		for( Iterator it = children.iterator(); it.hasNext(); ) {
			Element e = (Element)it.next();
			// Every child is compared, whatever its name. Only the first match is moved; an
			// unknown id changes nothing. A null protoId throws NullPointerException on the first
			// child.
			if( !protoId.equals( XmlHelper.getAttributeValue( e, CopConstant.BUSINESS_PROTOCOL_ID ) ) ) {
				continue;
			}
			// The iterator is never advanced after this removal, because the method returns right
			// after the move.
			children.remove( e );
			// If e was the only child the list is now empty; appending and inserting at 0 both
			// leave e first.
			if( children.isEmpty() ) {
				children.add( e );
			} else {
				children.add( 0, e );
			}
			return;
		}
	}

	/**
	 * Gets this Participant's preferred BusinessProtocol by returning the
	 * top child element, or null if this BussinessProtocols tag has no children.
	 */
	public BusinessProtocol getPrefereredProtocol() {
		// Only recognized protocol elements are wrapped, so this returns the first of those even
		// when another child element comes before it.
		List children = getChildren();
		if( children.isEmpty() ) {
			return null;
		}
		// The cast relies on every wrapper built in getChildren being a BusinessProtocol.
		return (BusinessProtocol)children.get( 0 );
	}
	
	/**
	 * Resolved on the first getAs1Protocol call and reused after that; racing first calls each
	 * store the same Class.
	 */
	static Class as1ProtocolClass;
	
	/**
	 * Sets As1Protocol child element.  The As1Protocol element object
	 * holds additional attributes specific to the AS1 business protocol
	 * type.
	 *
	 * @param protocol The As1Protocol child element object.
	 * @see #getAs1Protocol()
	 */
	public void setAs1Protocol( As1Protocol protocol ) {
		setChild( CopConstant.AS1_PROTOCOL, protocol );
	}
	
	/**
	 * Gets As1 BusinessProtocol child element.  An As1Protocol element
	 * holds additional attributes specific to the AS1 business protocol
	 * type.
	 *
	 * @see #setAs1Protocol( As1Protocol )
	 */
	public As1Protocol getAs1Protocol() {
		return (As1Protocol)getChildAs( CopConstant.AS1_PROTOCOL, 
			as1ProtocolClass == null 
				? ( as1ProtocolClass = classForName( "com.elronor.idk.profile.tree.cop.As1Protocol" ) )
				: as1ProtocolClass );
	}
	
	static Class as2ProtocolClass;
	
	/**
	 * Sets As2Protocol child element.  The As2Protocol element object
	 * holds additional attributes specific to the AS2 business protocol
	 * type.
	 *
	 * @param protocol The As2Protocol child element object.
	 * @see #getAs2Protocol()
	 */
	public void setAs2Protocol( As2Protocol protocol ) {
		setChild( CopConstant.AS2_PROTOCOL, protocol );
	}
	
	/**
	 * Gets As2 BusinessProtocol child element.  An As2Protocol element
	 * holds additional attributes specific to the AS2 business protocol
	 * type.
	 *
	 * @see #setAs2Protocol( As2Protocol )
	 */
	public As2Protocol getAs2Protocol() {
		return (As2Protocol)getChildAs( CopConstant.AS2_PROTOCOL, 
			as2ProtocolClass == null 
				? ( as2ProtocolClass = classForName( "com.elronor.idk.profile.tree.cop.As2Protocol" ) )
				: as2ProtocolClass );
	}
	
	static Class rosettaNetProtocolClass;
	
	/**
	 * Sets RosettaNetProtocol child element.  The RosettaNetProtocol element
	 * object holds additional attributes specific to the RosettaNet business
	 * protocol type.
	 *
	 * @param protocol The RosetaNetProtocol child element object.
	 * @see #getRosettaNetProtocol()
	 */
	public void setRosettaNetProtocol( RosettaNetProtocol protocol ) {
		setChild( CopConstant.ROSETTANET_PROTOCOL, protocol );
	}
	
	/**
	 * Gets RosettaNet BusinessProtocol child element.  An RosetaNetProtocol
	 * element holds additional attributes specific to the RosettaNet business
	 * protocol type.
	 *
	 * @see #setRosettaNetProtocol( RosettaNetProtocol )
	 */
	public RosettaNetProtocol getRosettaNetProtocol() {
		return (RosettaNetProtocol)getChildAs( CopConstant.ROSETTANET_PROTOCOL, 
			rosettaNetProtocolClass == null 
				? ( rosettaNetProtocolClass = classForName( "com.elronor.idk.profile.tree.cop.RosettaNetProtocol" ) )
				: rosettaNetProtocolClass );
	}
	
	static Class ebXmlProtocolClass;
	
	/**
	 * Sets EbXmlProtocol child element.  The EbXmlProtocol element object
	 * holds additional attributes specific to the ebXML business protocol
	 * type.
	 *
	 * @param protocol The EbXmlProtocol child element object.
	 * @see #getEbXmlProtocol()
	 */
	public void setEbXmlProtocol( EbXmlProtocol protocol ) {
		setChild( CopConstant.EBXML_PROTOCOL, protocol );
	}
	
	/**
	 * Gets EbXml BusinessProtocol child element.  An EbXmlProtocol element
	 * holds additional attributes specific to the ebXML business protocol
	 * type.
	 *
	 * @see #setEbXmlProtocol( EbXmlProtocol )
	 */
	public EbXmlProtocol getEbXmlProtocol() {
		return (EbXmlProtocol)getChildAs( CopConstant.EBXML_PROTOCOL, 
			ebXmlProtocolClass == null 
				? ( ebXmlProtocolClass = classForName( "com.elronor.idk.profile.tree.cop.EbXmlProtocol" ) )
				: ebXmlProtocolClass );
	}
	
	/**
	 * Returns a List of all business protocol children cop element objects.
	 *
	 * @return List of BusinessProtocol element objects.
	 */
	public List getChildren() {
		// Builds new wrappers on every call, in document order. Children with other names are left
		// out, so the size can be smaller than the element's child count. Editing the returned
		// list does not change the XML.
		List children = new LinkedList();
		for( Iterator it = element.elementIterator(); it.hasNext(); ) {
			Element e = (Element)it.next();
			String name = e.getName();
			if( CopConstant.AS1_PROTOCOL.equals(name) ) {
				children.add( new As1Protocol( e ) );
			} else if( CopConstant.AS2_PROTOCOL.equals(name)) {
				children.add( new As2Protocol( e ) );
			} else if( CopConstant.ROSETTANET_PROTOCOL.equals( name ) ) {
				children.add( new RosettaNetProtocol( e ) );
			} else if( CopConstant.EBXML_PROTOCOL.equals( name ) ) {
				children.add( new EbXmlProtocol( e ) );
			}
		}
		return children;	
	}
	
	/** helper method to handle compiler checked exceptions */
	static Class classForName( String className ) {
		// Turns the checked ClassNotFoundException into an Error so the lookup can sit inline in
		// the getters' conditional expressions; a missing class surfaces as NoClassDefFoundError.
		try {
			return Class.forName( className );
		} catch( ClassNotFoundException e ) {
			throw new NoClassDefFoundError( e.getMessage() );
		}
	}
	
}
