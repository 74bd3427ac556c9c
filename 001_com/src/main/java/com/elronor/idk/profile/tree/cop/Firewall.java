package com.elronor.idk.profile.tree.cop;

import com.elronor.xml.XmlHelper;
import com.elronor.xml.tree.ElementException;

import org.dom4j.Element;

/**
 * Class to represent a <code>Firewall</code> element.
 */
public class Firewall extends AbstractCopElement {

  /**
   * Default constructor.
   */
  public Firewall() {
    super( CopConstant.FIREWALL );
  }

  /**
   * Constructs a Firewall object with host and port information.
   */
  public Firewall( String host, int port ) {
    this();
    setHost( host );
    // The port is boxed so the setPort(Integer) overload stores it; setPort(int) is the primitive
    // path to the same Port child.
    setPort( new Integer( port ) );
  }

  /**
   * "Copy constructor" for cop elements.
   */
  public Firewall( Element element ) {
    super( element );
  }

  /**
   * Constructs a Firewall from a DOM Node.
   */
  public Firewall( org.w3c.dom.Node node ) throws ElementException {
    super( node );
  }

  /**
   * Initializes the parent's namespace and its child elements.
   */
  protected void init() {
    super.init();

    registerName( CopConstant.HOST );
    registerName( CopConstant.PORT );
    // Children are registered as Host, Port, Authentication.
    registerName( CopConstant.AUTHENTICATION );
  }

  /**
   * Sets the <code>Host</code>.
   */
  public void setHost( String host ) {
    setChildText( CopConstant.HOST, host );
  }

  /**
   * Gets the <code>Host</code>.
   */
  public String getHost() {
    return getChildText( CopConstant.HOST );
  }

  /**
   * Sets the <code>Port</code>.
   */
  public void setPort( int port ) {
    setChildInt( CopConstant.PORT, port );
  }

  /**
   * Sets the <code>Port</code>.
   */
  public void setPort( Integer port ) {
    setChildInteger( CopConstant.PORT, port );
  }

  /**
   * Gets the <code>Port</code>.
   */
  public Integer getPort() {
    return getChildInteger( CopConstant.PORT );
  }

  /**
   * Gets the <code>Port</code> with a default value.
   *
   * @return port value, or the default value
   */
  public int getPort(int defaultValue) {
    // Use this form when Port may be absent; the given default is returned in its place.
    return getIntOr(CopConstant.PORT, defaultValue );
  }

  /**
   * Sets the <code>Authentication</code>.
   */
  public void setAuthentication(FirewallAuthentication authentication) {
    setChild(CopConstant.AUTHENTICATION, authentication);
  }

  /**
   * Gets the <code>Authentication</code>.
   */
  public FirewallAuthentication getAuthentication() {
    // getChildAs wraps the Authentication child in the class passed, so the cast always matches
    // that argument.
    return (FirewallAuthentication)getChildAs(
              CopConstant.AUTHENTICATION,
              FirewallAuthentication.class );
  }

  /**
   * Returns true if the authentication element exists.
   *
   * @return True if <code>Authentication</code> element already exists.
   */
  public boolean hasAuthentication() {
    // This checks the raw child element, so no FirewallAuthentication wrapper is built just to
    // test for presence.
    return ( XmlHelper.getChildElement( element, CopConstant.AUTHENTICATION ) != null );
  }

}
