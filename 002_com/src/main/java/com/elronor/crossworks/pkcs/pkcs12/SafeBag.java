/*
 * Models one PKCS#12 SafeBag: a bag-type OID, a [0]-tagged value and an optional SET of
 * attributes. decode reads that shape, using createBag to choose the value class from the OID, and
 * toASN1Object writes the same shape back. The friendly name and local key ID are kept as ordinary
 * attributes: the setters append a new attribute, and the getters return the first value of the
 * first matching one.
 */
package com.elronor.crossworks.pkcs.pkcs12;

import com.elronor.crossworks.asn1.BMPString;
import com.elronor.crossworks.asn1.Asn1Collection;
import com.elronor.crossworks.asn1.Asn1Exception;
import com.elronor.crossworks.asn1.Asn1Object;
import com.elronor.crossworks.asn1.Asn1OctetString;
import com.elronor.crossworks.asn1.Asn1Sequence;
import com.elronor.crossworks.asn1.Asn1Set;
import com.elronor.crossworks.asn1.Encodable;
import com.elronor.crossworks.asn1.ObjectID;
import com.elronor.crossworks.asn1.TaggedObject;
import com.elronor.crossworks.asn1.Attribute2;
import com.elronor.crossworks.pkcs.pkcs8.EncryptedPrivateKeyInfo;
import com.elronor.crossworks.x509.CrossworksCertificate;

import java.security.PrivateKey;

public class SafeBag implements Encodable
{

	/**
	 * Only certificate, key and shrouded-key bags are recognised; any other OID returns null
	 * without decoding, leaving bagValue null.
	 */
	public static SafeBagValue createBag(ObjectID bagType, Asn1Object seq) throws Asn1Exception
	{
		SafeBagValue bag = null;
		if (bagType.equals(ObjectID.pkcs12_certBag))
			bag = new CertBag();
		else if (bagType.equals(ObjectID.pkcs12_keyBag))
			bag = new KeyBag();
		else if (bagType.equals( ObjectID.pkcs12_pkcs8ShroudedKeyBag))
			bag = new EncryptedPrivateKeyInfo();
		if (bag != null)
			bag.decode(seq);
		return bag;
	}
	
	private ObjectID bagId;
	private SafeBagValue bagValue;
	private Attribute2[] bagAttributes;
	private String label;
	private byte[] data;
	
	public SafeBag() { }
	
	public SafeBag(ObjectID bagId)
	{
		this.bagId = bagId;
	}
	
	public SafeBag(CrossworksCertificate cert)
	{
		bagId=ObjectID.pkcs12_certBag;
		bagValue=new CertBag(cert);
	}
	
	public SafeBag(PrivateKey key)
	{
		bagId=ObjectID.pkcs12_keyBag;
		bagValue=new KeyBag(key);
	}
	
	public SafeBag(EncryptedPrivateKeyInfo eKey)
	{
		bagId=ObjectID.pkcs12_pkcs8ShroudedKeyBag;
		bagValue=eKey;
	}
	
	public SafeBag(Asn1Object seq) throws Asn1Exception
	{
		decode(seq);
	}
	
	/**
	 * Component 0 is the bag OID; a one-component sequence leaves the value and attributes unset.
	 * Component 1 must carry tag number 0, and its inner value is what createBag decodes. A third
	 * component is read as the attribute set.
	 */
	public void decode(Asn1Object seq) throws Asn1Exception
	{
		bagId = (ObjectID)seq.getComponentAt(0);
		
		if(seq.countComponents() == 1)
			return;
		
		Asn1Object bv = seq.getComponentAt(1);
		
		// Only the tag number is compared here; the tag class is not checked.
		if (bv.getAsnType().getTagNumber() != 0)
			throw new Asn1Exception("No PKCS#12 SafeBag!");
		
		bagValue = createBag(( ObjectID ) bagId,
								   (Asn1Object) bv.getValue());
		if (seq.countComponents() == 3) {
			Asn1Object o = seq.getComponentAt(2);
			
			// The Class handed to toComponentArray is cached in a static field, so it is loaded on
			// the first decode that has attributes.
			bagAttributes = 
			  ( Attribute2[] ) o.toComponentArray( attributeArrayClass == null ?
				( attributeArrayClass = loadClass("com.elronor.crossworks.asn1.Attribute2") )
				: attributeArrayClass );
		}	
		
	}
	
	public void reset()
	{
	}
	
	void setBag(ObjectID bagId, SafeBagValue bagValue)
	{
		this.bagId=bagId;
		this.bagValue=bagValue;
	}
	
	public ObjectID getBagId()
	{
		return bagId;
	}
	
	public SafeBagValue getBagValue()
	{
		return bagValue;
	}
	
	public void setBagAttributes(Attribute2[] bagAttr)
	{
		bagAttributes=bagAttr;
	}
	
	public Attribute2[] getBagAttributes() {	
		return bagAttributes;
	}
	
	/**
	 * Returns the first value of the first friendlyName attribute, cast to String, or null when
	 * there are no attributes or no match.
	 */
	public String getFriendlyName()
	{
		if (bagAttributes == null)
			return null;
		
		String name = null;
		
		for (int i = 0; i < bagAttributes.length; i++) {
			if (bagAttributes[i].getOid().equals(ObjectID.friendlyName)) {
				name = (String)bagAttributes[i].getValues()[0].getValue();
				break;
			}
		}
		
		return name;
	}
	
	/**
	 * Appends instead of replacing: calling it twice leaves two friendlyName attributes, and
	 * getFriendlyName returns the earlier one. Each call copies the array into one that is one
	 * element longer.
	 */
	public void setFriendlyName(String friendlyName)
	{
		Attribute2 attr;
		attr = new Attribute2(ObjectID.friendlyName, new Asn1Object[] { new BMPString(friendlyName) });
		if (bagAttributes == null) {
			bagAttributes = new Attribute2[1];
			bagAttributes[0] = attr;
		} else {
			Attribute2[] n = new Attribute2[bagAttributes.length +1];
			System.arraycopy(bagAttributes,0,n,0,bagAttributes.length);
			n[n.length -1] = attr;
			bagAttributes = n;
		}
	}
	
	/**
	 * Appends a localKeyID attribute holding the id as an OCTET STRING, with the same
	 * copy-and-grow step as setFriendlyName.
	 */
	public void setLocalKeyId(byte[] id)
	{
		Attribute2 attr;
		attr = new Attribute2(ObjectID.localKeyID, new Asn1Object[] { new Asn1OctetString(id) });
		if (bagAttributes == null) {
			bagAttributes = new Attribute2[1];
			bagAttributes[0] = attr;
		} else {
			Attribute2[] n = new Attribute2[bagAttributes.length +1];
			System.arraycopy(bagAttributes,0,n,0,bagAttributes.length);
			n[n.length -1] = attr;
			bagAttributes = n;
		}
	}

	/**
	 * Returns the first localKeyID value as a byte array, or null when there are no attributes or
	 * no match.
	 */
	public byte[] getLocalKeyId()
	{
		if (bagAttributes == null)
			return null;
		
		byte[] id = null;
		
		for (int i = 0; i < bagAttributes.length; i++) {
			if (bagAttributes[i].getOid().equals(ObjectID.localKeyID)) {
				id = (byte[])bagAttributes[i].getValues()[0].getValue();
				break;
			}
		}
		
		return id;
	}
	
	/**
	 * Requires bagValue to be set, because its encoding is wrapped in the [0] tag that decode
	 * expects. The attribute SET is emitted only when bagAttributes is non-null.
	 */
	public Asn1Object toASN1Object() throws Asn1Exception
	{
		Asn1Collection seq = new Asn1Sequence();
		
		seq.addElement(bagId);
		seq.addElement(new TaggedObject(0,bagValue.toASN1Object()));
		if (bagAttributes != null) {
			Asn1Collection set = new Asn1Set();
			
			for (int i = 0; i < bagAttributes.length; i++) {
				set.addElement(bagAttributes[i].toASN1Object());
			}
			seq.addElement(set);
		}
		
		return seq;
	}
	
	public String toString()
	{
		StringBuffer sb = new StringBuffer("SafeBag: [\n");
		sb.append(" bagId: ").append(bagId.getName()).append("\n");
		sb.append(" bagValue: ").append(bagValue).append("\n");
		if (bagAttributes != null) {
			sb.append(" bagAttributes: [\n");
			for (int i=0; i < bagAttributes.length; i++)
			{
				sb.append(" ").append(bagAttributes[i]);
			}
			sb.append("]\n");
			
		}
		sb.append("]");
		return sb.toString();
	}
	
	static Class attributeArrayClass;
	
	/**
	 * Turns the checked ClassNotFoundException into a NoClassDefFoundError, so callers need not
	 * declare it.
	 */
	static Class loadClass( String className )
	{
		try
		{
			return Class.forName( className );
		}
		catch ( ClassNotFoundException ex )
		{
			throw new NoClassDefFoundError( ex.getMessage() );
		}
	}

	
}
