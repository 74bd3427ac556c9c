package com.elronor.idk.profile.tree.cop;

import com.elronor.crossworks.x509.CrossworksCertificate;
import com.elronor.util.StringConstant;
import com.elronor.util.codec.Base64;
import com.elronor.xml.XmlHelper;
import com.elronor.xml.tree.ElementException;

import java.math.BigInteger;
import java.security.cert.CertificateEncodingException;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;

import org.dom4j.Element;
import org.dom4j.Namespace;
import org.w3c.dom.Node;

/**
 * A Certificate element object models the <i>CoP Certificate</i> element
 * type.  A <i>CoP</i> Certificate element identifies an X509 certificate
 * included anywhere in the <i>CoP</i> file either for an encryption or
 * signing certificate.
 * <p>
 * <b>Valid:</b> A valid Certificate element object must have an value for
 * the certificate id attribute stored in the <i>id</i> attribute tag.
 * <p>
 * @see ICertificateFactory ICertificateFactory
 */
public class Certificate extends AbstractCopElement
{
	/**
	 * Shared by all instances, and used by any instance that has no factory of its own.
	 */
	private static ICertificateFactory _defaultFactory = null;
	private ICertificateFactory _factory = null;
	/**
	 * Once set, getX509Certificate returns this without reading the XML again.
	 */
	private CrossworksCertificate _cert = null;
	
	/**
	 * Creates a new Certificate element with the id attribute 
	 * set to the given passed parameter.  This element will be associated with
	 * retrieval of an existing certificate not a newly passed CybeCertificate
	 * in which case the <code>Certificate(String,CrossworksCertificate)</code>
	 * constructor is used.
	 *
	 * @param id The certificate id to use for this certificate element.
	 * @see #Certificate( String, CrossworksCertificate )
	 */
	public Certificate( String id ) {
		// Only the id is written and no KeyInfo is built, so the certificate can only come from a
		// factory later.
		super( CopConstant.CERTIFICATE );
		XmlHelper.setAttribute( element, CopConstant.CERT_ID, id );
	}
	
	/**
	 * Creates a new Certificate element object using the give id and passed
	 * CrossworksCertificate.  The id is used to identify the certificate and is
	 * important because the same certificate may be used in signing and
	 * encryption.
	 * <p>
	 * The included <i>KeyInfo</i> element structure containing the public key
	 * information is constructed and filled in with the given information.
	 *
	 * @param id The id to use as a key to identify this certificate.
	 * @param cert The certificate to be associated with this certificate element.
	 * @see #init( com.elronor.crossworks.x509.CrossworksCertificate )
	 */
	public Certificate( String id, CrossworksCertificate cert ) {
		super( CopConstant.CERTIFICATE );
		XmlHelper.setAttribute( element, CopConstant.CERT_ID, id );
		init( cert );
	}
	
	/**
	 * Creates a new Certificate element object from the given passed
	 * Dom4j Element.
	 *
	 * @param element The xml element to create from.
	 */
	public Certificate( Element element ) {
		super( element );
	}

	/**
	 * Creates a new Certificate element object from the given passed 
	 * Node.
	 *
	 * @param node Node containing Certificate element
	 *             to be created.
	 */
	public Certificate( Node node ) throws ElementException {
		super( node );
	}
	
	/**
	 * Sets the default <i>ICertificateFactory</i> to use for creating
	 * CyberCertificates from the <i>CoP Certificate</i> elements.
	 */
	public static void setDefaultCertificateFactory( ICertificateFactory factory ) {
		// The default is looked up at getX509Certificate time, so it also affects existing
		// instances that have no factory and no cached certificate yet.
		_defaultFactory = factory;
	}
	
	/**
	 * Gets the default <i>ICertificateFactory</i> used for creating
	 * CyberCertificates from the <i>CoP Certificate</i> elements.
	 */
	public static ICertificateFactory getDefaultCertificateFactory() {
		return _defaultFactory;
	}
	
	/**
	 * Set this certificate elements <i>ICertificateFactory</i> used for
	 * creating CyberCertificates from the <i>CoP Certificate</i> elements.
	 */
	public void setCertificateFactory( ICertificateFactory factory ) {
		_factory = factory;
	}
	
	/**
	 * Gets this certificate elements <i>ICertificateFactory</i> used for
	 * creating CyberCertificates from the <i>CoP Certificate</i> elements.
	 */
	public ICertificateFactory getCertificateFactory() {
		return _factory;
	}
	
	/**
	 * Helper initialization called with the associated certificate 
	 * parameter.
	 */
	protected void init( CrossworksCertificate cert ) {
		// Caching cert first means getX509Certificate returns it directly and never needs a
		// factory. The structure built is KeyInfo, then X509Data, holding X509IssuerSerial
		// (IssuerName, SerialNumber) and then CrossworksCertificate.
		_cert = cert;
		Namespace ns = CopConstant.NS_DS;
		Element keyEl = XmlHelper.addTextElement( element, CopConstant.KEY_INFO, null, ns );
		keyEl = XmlHelper.addTextElement( keyEl, (StringConstant)CopConstant.X509_DATA, (String)null );
		Element ise = XmlHelper.addTextElement( keyEl, (StringConstant)CopConstant.X509_ISSUER_SERIAL, (String)null );
		XmlHelper.addTextElement( ise, CopConstant.X509_ISSUER_NAME, cert.getIssuerDN().getName() );
		// Written in decimal, the form getSerialNumber parses back; serial 255 is stored as "255".
		XmlHelper.addTextElement( ise, CopConstant.X509_SERIAL_NUMBER, cert.getSerialNumber().toString() );
		try {
			// Base64 of the DER bytes on a single line, which getX509Data returns as is to the
			// factory.
			XmlHelper.addTextElement( keyEl, CopConstant.X509_CERTIFICATE, Base64.encodeWithoutLineSuffix( cert.getEncoded() ), ns );
		} catch( CertificateEncodingException e ) {
			// On failure only the stack trace is printed; the element keeps issuer and serial, and
			// the constructor still completes.
			e.printStackTrace();
		}
	}
	
	/**
	 * Gets this Certificates id attribute.  Id attributes are used to key
	 * this certificate when accessed in the Certificates container element.
	 */
	public String getCertificateId() {
		return XmlHelper.getAttributeValue( element, CopConstant.CERT_ID );
	}
	
	/**
	 * Gets the distinguished name of the certificate issuer from the
	 * <i>CoP XML</i> <i>IssuerName</i> element.
	 */
	public String getIssuerName() {
		Element ise = getIssuerSerialElement();
		if( ise != null ) {
			return XmlHelper.getChildText( ise, CopConstant.X509_ISSUER_NAME );
		}
		return null;
	}
	
	/**
	 * Gets the serial number of this certificate from the 
	 * <i>CoP XML</i> <i>SerialNumber</i> element.
	 */
	public BigInteger getSerialNumber() {
		Element ise = getIssuerSerialElement();
		if( ise != null ) {
			try {
				// A missing SerialNumber gives null text, and BigInteger rejects null or
				// non-decimal text; both end in the catch and return null.
				String x = XmlHelper.getChildText( ise, CopConstant.X509_SERIAL_NUMBER );
				return new BigInteger( x );
			} catch( Exception e ) {
				e.printStackTrace();
			}
		}
		return null;
	}
	
	/**
	 * Gets the Base 64 encoded der representation of this certificate
	 * as a string.
	 */
	public String getX509Data() {
		Element e = getX509DataElement();
		if( e != null ) {
			return XmlHelper.getChildText( e, CopConstant.X509_CERTIFICATE );
		}
		return null;
	}
	
	/**
	 * Gets the CrossworksCertificate associated with this Certificate element.
	 */
	public CrossworksCertificate getX509Certificate() throws CertificateCreationException {
		// Lookup order: cached certificate, then DER data, then issuer plus serial.
		if( _cert != null ) {
			return _cert;
		}
		
		ICertificateFactory factory = getTrueFactory();
		// With no factory, null is returned and nothing is cached, so a later call made after a
		// factory is set can still succeed.
		if( factory == null ) {
			return null;
		}
		
		String der = getX509Data();
		if( der != null ) {
			// DER is tried first; issuer and serial are only a fallback when no DER is stored or
			// the factory returns null for it.
			_cert = factory.createCertificate( der );
		}
		
		if( _cert == null ) {
			String issuerName = getIssuerName();
			BigInteger serialNum = getSerialNumber();
			// Both parts are needed; if either is missing the result stays null and the next call
			// tries again.
			if( issuerName != null && serialNum != null ) {
				_cert = factory.createCertificate( issuerName, serialNum );
			}
		}
		
		// A non-null result is kept for the life of this object, so later edits to the XML do not
		// change what is returned.
		return _cert;
	}
	
	/**
	 * This may seem a little odd but the <i>CoP Certificate</i> element is
	 * complex and part of it is natrually open.  The <i>CoP XML</i> dtd
	 * states: <code>(KeyInfo)</code> while the XMLDSIG dtd states
	 * <code>( KeyValue | X509Data | any )*</code> which can be more than
	 * one element.  In order to suppor the most of the proposed standard and
	 * what exists now, we allow other known and unknown elements within the
	 * KeyInfo element to be capture during read/write data transactions.
	 * <p>
	 * Sets individual unknown child elements for the <i>KeyInfo</i> element
	 * of the  Certificate.
	 *
	 * @see #setUnknownChildren( Element[] )
	 */
	public void setUnknownChild( Element unknown ) {
		setUnknownChildren( new Element[] { unknown } );
	}
	
	/**
	 * Sets an array of unknown child <i>KeyInfo</i> elements not previously
	 * accounted for as part of the X509 data information.
	 * <p>
	 * This can be useful for verifying signatures from XMLDSIG enabled parties
	 * that implement more information for their key info structures than might
	 * currently be in the DTD.  Any element in this KeyInfo container must
	 * not use the DSIG XMLDSIG namespace.
	 *
	 * @param unknown Array of unknown XML elements to be added to the KeyInfo
	 *                element of the Certificate element object.
	 */
	public void setUnknownChildren( Element[] unknown ) {
		Element keyInfoElement = getKeyInfoElement();
		if( keyInfoElement == null ) {
			// Creates KeyInfo in the ds namespace when absent, so unknown children can be stored
			// before any certificate data exists.
			keyInfoElement = XmlHelper.addTextElement( element, CopConstant.KEY_INFO, null, CopConstant.NS_DS );
		}
		// A null array throws NullPointerException; an empty array only ensures KeyInfo exists.
		int i = unknown.length;
		List keyInfoChildren = keyInfoElement.elements();
		// Walking backwards and inserting each at index 0 keeps array order ahead of the existing
		// children: [a, b] over [X509Data] gives [a, b, X509Data]. They must come first because
		// getUnknownChildren stops at the first ds element.
		for( i--; i >= 0; i-- ) {
			keyInfoChildren.add( 0, unknown[i] );
		}
	}
	
	/**
	 * Gets the unknown child <i>KeyInfo</i> elements for the <i>KeyInfo</i>
	 * structure of this Certificate element not previously accounted for in 
	 * the DTD.
	 * <p>
	 * Any element in this KeyInfo container must not use the DSIG XMLDSIG 
	 * namespace.
	 *
	 * @see #getUnknownChildren( String )
	 * @see #setUnknownChildren( Element[] )
	 * @see #setUnknownChild( Element )
	 */
	public Element[] getUnknownChildren() {
		// Returns null rather than an empty array when there is nothing to return.
		return getUnknownChildren( null );
	}
	
	/**
	 * Gets the unknown child <i>KeyInfo</i> elements for the <i>KeyInfo</i>
	 * structure of this Certificate element not previously accounted for in 
	 * the DTD which match the given namespace prefix.
	 * <p>
	 * Any element in this KeyInfo container must not use the DSIG XMLDSIG 
	 * namespace.
	 * <p>
	 * @param prefix The prefix used to match the element.  If null all
	 *               elements are returned.
	 * @see #getUnknownChildren()
	 * @see #setUnknownChildren( Element[] )
	 * @see #setUnknownChild( Element )
	 */
	public Element[] getUnknownChildren( String prefix ) {
		Element info = getKeyInfoElement();
		if( info == null ) {
			return null;
		}
		Element[] unknown = null;
		List unks = new LinkedList();
		for( Iterator i = info.elementIterator(); i.hasNext(); ) {
			Element e = (Element)i.next();
			Namespace ns = e.getNamespace();
			// Scanning stops at the first ds-namespace child, so only the leading run of other
			// elements counts; any placed after X509Data are not returned.
			if( CopConstant.NS_DS.equals( ns ) ) {
				break;
			}
			if( prefix != null ) {
				// Matches on the namespace prefix, not the URI, so the same namespace bound to a
				// different prefix does not match.
				if( prefix.equals( ns.getPrefix() ) ) {
					unks.add( e );
				}
			} else {
				unks.add( e );
			}
		}
		// Stays null, not an empty array, when nothing matched.
		if( !unks.isEmpty() ) {
			unknown = new Element[unks.size()];
			unks.toArray( unknown );
		}
		return unknown;
	}
	
	/**
	 * Gets the <i>CoP XML KeyInfo</i> element of this Certificate element
	 * object.
	 */
	private Element getKeyInfoElement() {
		return XmlHelper.getChildElement( element, CopConstant.KEY_INFO, CopConstant.NS_DS );
	}
	
	/**
	 * Gets the X509 data block of the <i>CoP Certificate KeyInfo</i> element.
	 */
	private Element getX509DataElement() {
		Element e = getKeyInfoElement();
		if( e != null ) {
			return XmlHelper.getChildElement( e, CopConstant.X509_DATA );
		}
		return null;
	}
	
	/**
	 * Gets the IssuerSerial element from the X509Data container.
	 */
	private Element getIssuerSerialElement() {
		Element e = getX509DataElement();
		if( e != null ) {
			return XmlHelper.getChildElement( e, CopConstant.X509_ISSUER_SERIAL );
		}
		return null;
	}
	
	/**
	 * Gets one of either the local ICertificateFactory which may override
	 * the default, or the default Factory if no local is set, or null if
	 * neither exist.
	 */
	private ICertificateFactory getTrueFactory() {
		// An instance factory overrides the shared default.
		ICertificateFactory factory = getCertificateFactory();
		if( factory == null ) {
			factory = getDefaultCertificateFactory();
		}
		return factory;
	}
	
}
