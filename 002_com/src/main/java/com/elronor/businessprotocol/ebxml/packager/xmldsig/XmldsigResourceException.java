package com.elronor.businessprotocol.ebxml.packager.xmldsig;

/**
 * Like its parent class, indicates an exception condition specific to the Java
 * XML Signature/Verification utility encapsulation;  however, it is used to indicate
 * a problem with a particular resource within the signature/verification process.
 * As such it also specifies a resource name and type as two additional fields.
 */
public class XmldsigResourceException extends XmldsigException
{
	/**
	 * Default CTOR.
	 */
	public XmldsigResourceException()
	{
	}
	
	/**
	 * CTOR -- allows specification of the resource id and type.
	 * @param msg the detail message
	 * @param resourceId a resource ID
	 * @param resourceType the resource type
	 */
	public XmldsigResourceException( String msg, String resourceId, String resourceType )
	{
		// Id and type are stored as given, without checks; either may be null.
		super( msg );
		this.resourceId= resourceId;
		this.resourceType= resourceType;
	}
	
	/**
	 * CTOR -- like above but with additional wrapped <code>Exception</code>.
	 * @param msg the detail message
	 * @param resourceId a resource id
	 * @param resourceType the resource type
	 * @param e a wrapped <code>Exception</code> 
	 */
	public XmldsigResourceException( String msg, String resourceId, String resourceType, Exception e )
	{
		super( msg, e );
		this.resourceId= resourceId;
		this.resourceType= resourceType;
	}

	/**
	 * CTOR -- like superclass CTOR, strictly with only a wrapped <code>Exception</code>.
	 * @param e a wrapped <code>Exception</code> 
	 */
	public XmldsigResourceException( Exception e )
	{
		// Leaves resourceId and resourceType null, so callers reading them must allow for null.
		super( e );
	}

	/**
	 * Returns the resource id.
	 * @return the resource id.
	 */
	public String getResourceId()
	{
		return resourceId;
	}

	/**
	 * Returns the resource type.
	 * @return the resource type.
	 */
	public String getResourceType()
	{
		return resourceType;
	}

	/**
	 * Protected so subclasses can set them; both stay null unless a constructor or subclass
	 * assigns them.
	 */
	protected String resourceId= null;
	protected String resourceType= null;

}
