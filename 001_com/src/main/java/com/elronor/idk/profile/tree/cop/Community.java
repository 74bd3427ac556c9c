package com.elronor.idk.profile.tree.cop;

import com.elronor.xml.XmlHelper;
import com.elronor.xml.tree.ElementException;

import org.dom4j.Element;
import org.w3c.dom.Node;

/**
 * A community element object models the <i>CoP</i> community element type.
 * A <i>CoP</i> community element identifies a community within which a 
 * party has membership.  Membership in communities allows for business 
 * processes to operate within certain boundaries of a community in order to 
 * organize sub levels of business operations within constraints of specific 
 * communities.
 * <p>
 * <b>Valid:</b>A valid community element must have a community id attribute
 * stored in it <tt>communityID</tt> attribute tag, but may have no other
 * children.
 *
 * @see AbstractCopElement AbstractCopElement
 */
public class Community extends AbstractCopElement
{
	
	/**
	 * Creates a new Community element object with the community id
	 * attribute set to null.
	 */
	public Community() {
		super( CopConstant.COMMUNITY );
	}
	
	/**
	 * Creates a new Community element object with passed communityId
	 * stored as the id attribute.
	 */
	public Community( String communityId ) {
		// Goes through this() so the element exists before the id attribute is written.
		this();
		setCommunityId( communityId );
	}
	
	/**
	 * Creates a new Community element for an existing community dom4j element.
	 */
	public Community( Element element ) {
		super( element );
	}
	
	/**
	 * Creates a new Community element for an existing community Node.
	 */
	public Community( Node node ) throws ElementException {
		super( node );
	}
	
	protected void init() {
		super.init();
		// Registers the two child names used by the name and broker accessors below.
		registerName( CopConstant.COMMUNITY_NAME );
		registerName( CopConstant.BROKER_ID );
	}
	
	public void setCommunityId( String communityId ) {
		XmlHelper.setAttribute( element, CopConstant.COMMUNITY_ID, communityId );
	}
	
	public String getCommunityId() {
		return XmlHelper.getAttributeValue( element, CopConstant.COMMUNITY_ID );
	}
	
	public void setCommunityName( String commName ) {
		setChildText( CopConstant.COMMUNITY_NAME, commName );
	}
	
	public String getCommunityName() {
		return getChildText( CopConstant.COMMUNITY_NAME );
	}
	
	public void setBrokerId( String brokerId ) {
		setChildText( CopConstant.BROKER_ID, brokerId );
	}
	
	public String getBrokerId() {
		return getChildText( CopConstant.BROKER_ID );
	}
	
	/**
	 * Missing parts print as "null", e.g. "community: id=C1, name=null, broker=null"; 50 is only
	 * the starting buffer size.
	 */
	public String toString() {
		StringBuffer buf = new StringBuffer( 50 );
		buf.append( "community: id=" );
		buf.append( getCommunityId() );
		buf.append( ", name=" );
		buf.append( getCommunityName() );
		buf.append( ", broker=" );
		buf.append( getBrokerId() );
		return buf.toString();
	}
	
}
