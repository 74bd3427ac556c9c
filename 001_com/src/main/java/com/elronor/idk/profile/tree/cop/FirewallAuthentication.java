package com.elronor.idk.profile.tree.cop;

import com.elronor.xml.XmlHelper;
import com.elronor.xml.tree.ElementException;

import org.dom4j.Element;

/**
 * Class to represent the <code>Authentication</code> child element of
 * a <code>Firewall</code>.
 */
public class FirewallAuthentication extends AbstractCopElement {

  /**
   * Constructor. Creates new object with default SKey
   * authentication.
   */
  public FirewallAuthentication() {
    // Default to an SKey.
    this( true );
  }

  /**
   * Constructor. Creates new object of either the SKey
   * authentication (true), or clear text authentication (false)
   * type, with no username or password.
   */
  public FirewallAuthentication(boolean isSKey) {
    // Passing null for both user name and password means no Password child is built; see
    // setPassword.
    this( isSKey, null, null, false );
  }

  /**
   * Constructor.  Creates a new object of either the SKey type, or
   * the clear text type.  An optional userName and password are
   * provided.  In addition, indicates whether password is encrypted.
   */
  public FirewallAuthentication( boolean isSKey, String userName,
                                 String password, boolean encrypted ) {
    super( CopConstant.AUTHENTICATION );

    String type = CopConstant.SKEY.getValue();
    // Any false isSKey yields CLEARTEXT, so only the two constant values are ever written by this
    // constructor.
    if (!isSKey) type = CopConstant.CLEAR_TEXT.getValue();
    XmlHelper.setAttribute( element, CopConstant.TYPE, type );

    setUserName( userName );
    setPassword( password, encrypted );
  }

  /**
   * "Copy constructor" for cop elements.
   */
  public FirewallAuthentication( Element element ) {
    super( element );
  }

  /**
   * Constructs a FirewallAuthentication from a DOM Node.
   */
  public FirewallAuthentication( org.w3c.dom.Node node ) throws ElementException {
    super( node );
  }

  /**
   * Initializes the parent's namespace and its child elements.
   */
  protected void init() {
    super.init();

    registerName( CopConstant.USERNAME );
    registerName( CopConstant.PASSWORD );
  }

  /**
   * True if this authentication is SKey.
   *
   * @return True if authentication type is SKey.
   */
  public boolean isSKey() {
    String type = XmlHelper.getAttributeValue( element, CopConstant.TYPE );
    // The constant is the receiver of equals, so a missing type attribute arrives as the argument
    // rather than the target. A missing or unrecognized type makes both isSKey and isClearText
    // return false.
    if ( CopConstant.SKEY.equals( type ) )
      return true;
    return false;
  }

  /**
   * True if this authentication is clear text.
   *
   * @return True if authentication type is clear text.
   */
  public boolean isClearText() {
    String type = XmlHelper.getAttributeValue( element, CopConstant.TYPE );
    if ( CopConstant.CLEAR_TEXT.equals( type ) )
      return true;
    return false;
  }


  /**
   * Sets the <code>Username</code>.
   */
  public void setUserName( String userName ) {
    setChildText( CopConstant.USERNAME, userName );
  }

  /**
   * Gets the <code>Username</code>.
   */
  public String getUserName() {
    return getChildText( CopConstant.USERNAME );
  }

  /**
   * Sets the <code>Password</code>.  A PasswordElement will be
   * constructed with the specified encryption parameter.  If password
   * is null then passwordElement will be null.
   */
  public void setPassword( String password, boolean encrypted ) {
    PasswordElement pwd = null;
    // A null password skips building a PasswordElement, and null is handed to setChild instead.
    if ( password != null ) {
      pwd = new PasswordElement( password, encrypted );
    }
    setChildElement( CopConstant.PASSWORD, pwd );
  }

  /**
   * Gets the <code>PasswordElement</code> object.  If the password
   * element does not exist then null is returned.
   */
  public PasswordElement getPassword() {
    PasswordElement password = null;
    // A new wrapper is created on each call around the existing child, and null is returned when
    // that child is absent.
    Element passwordElement = XmlHelper.getChildElement( element, CopConstant.PASSWORD );
    if ( passwordElement != null )
      password = new PasswordElement( passwordElement );
    return password;
  }

}
