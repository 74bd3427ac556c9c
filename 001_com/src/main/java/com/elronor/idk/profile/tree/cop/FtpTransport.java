package com.elronor.idk.profile.tree.cop;

import com.elronor.xml.XmlHelper;
import com.elronor.xml.tree.ElementException;

import org.dom4j.Element;

/**
 * Class to represent a FTP Transport.
 */
public class FtpTransport extends AbstractIPTransport {

  /**
   * Constructs a default FtpTransport as a new element.
   */
  public FtpTransport() {
    super( CopConstant.FTP_TRANSPORT );
  }

  /**
   * Constructs a default FtpTransport as a new element with a transportId.
   *
   * @param transportId id of transport
   */
  public FtpTransport( String transportId ) {
    super( CopConstant.FTP_TRANSPORT, transportId );
  }

  /**
   * Constructs a FTPTransport with a node.
   */
  public FtpTransport( Element elem ) {
    super( elem );
  }

  /**
   * Constructs a FTPTransport with a DOM node.
   *
   * @throws ElementException if the node cannot be converted
   */
  public FtpTransport( org.w3c.dom.Node node ) throws ElementException {
    super( node );
  }

  /**
   * Initializes all child elements.
   */
  protected void init() {
    super.init();

    // Registration order follows connection details first (Host, Port, Username, Password), then
    // the directory and transfer settings, then Firewall and SocketSecurity.
    registerName( CopConstant.HOST );
    registerName( CopConstant.PORT );
    registerName( CopConstant.USERNAME );
    registerName( CopConstant.PASSWORD );

    registerName( CopConstant.TEMP_DIR );
    registerName( CopConstant.PICKUP_DIR );
    registerName( CopConstant.TRANSFER_TYPE );
    registerName( CopConstant.MODE );

    registerName( CopConstant.FIREWALL );
    registerName( CopConstant.SOCKET_SECURITY );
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
    // The int and Integer overloads write the same Port child through different helpers.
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
    // Use this form when Port may be absent; the default is returned in its place.
    return getIntOr(CopConstant.PORT, defaultValue );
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
    // A null password means no PasswordElement is built, and setChild receives null for the
    // Password child.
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
    // A new PasswordElement wraps the existing child on each call; null is returned when the child
    // is absent.
    Element passwordElement = XmlHelper.getChildElement( element, CopConstant.PASSWORD );
    if ( passwordElement != null )
      password = new PasswordElement( passwordElement );
    return password;
  }

  /**
   * Sets the <code>TempDir</code>.
   */
  public void setTempDir( String tempDir ) {
    setChildText( CopConstant.TEMP_DIR, tempDir );
  }

  /**
   * Gets the <code>TempDir</code>.
   */
  public String getTempDir() {
    return getChildText( CopConstant.TEMP_DIR );
  }

  /**
   * Sets the <code>PickupDir</code>.
   */
  public void setPickupDir(String pickDir) {
    setChildText( CopConstant.PICKUP_DIR, pickDir );
  }

  /**
   * Gets the <code>PickupDir</code>.
   */
  public String getPickupDir() {
    return getChildText( CopConstant.PICKUP_DIR );
  }

  /**
   * Sets the transfer type.  If binaryMode is false, then ASCII is used.
   */
  public void setBinaryTransfer( boolean binaryMode ) {
    // BINARY is written unless binaryMode is false, in which case ASCII is written.
    String type = CopConstant.BINARY.getValue();
    if ( !binaryMode )
      type = CopConstant.ASCII.getValue();
    setChildText( CopConstant.TRANSFER_TYPE, type );
  }

  /**
   * Returns true if this object is binary mode.  The value of false
   * indicates ASCII mode.
   */
  public boolean isBinaryTransfer() {
    String type = getChildText( CopConstant.TRANSFER_TYPE );
    // Only the exact BINARY text returns true; a missing TransferType or any other text reads as
    // ASCII.
    return CopConstant.BINARY.equals( type ) ;
  }

  /**
   * Sets the transfer connection mode.  If passiveMode is true, then
   * PASSIVE mode is used, otherwise PORT mode is used.
   */
  public void setPassiveMode( boolean passiveMode ) {
    // The local variable holds the Mode text, not a port number. Non-passive mode reuses the PORT
    // constant's value, which is the same string as the Port element name.
    String port = CopConstant.PASSIVE.getValue();
    if ( !passiveMode )
      port = CopConstant.PORT.getValue();
    setChildText( CopConstant.MODE, port);
  }

  /**
   * Returns true if this object is PASSIVE mode, or false for PORT mode.
   */
  public boolean isPassiveMode() {
    String mode = getChildText( CopConstant.MODE );
    // A missing Mode child reads as PORT mode, because only the PASSIVE text returns true.
    return CopConstant.PASSIVE.equals( mode ) ;
  }

  /**
   * Overrides super class toString method.
   */
  public String toString() {
    // 100 is only an initial capacity; the buffer grows as needed.
    StringBuffer buff = new StringBuffer( 100 );
    buff.append( "FTP: id=" );
    buff.append( getTransportId() );
    buff.append ( ", host:port=" );
    buff.append( getHost() );
    buff.append( ":" );
    // getPort returns an Integer, and StringBuffer.append(Object) writes "null" when it is null.
    buff.append( getPort() );
    buff.append ( ", temp=" );
    buff.append( getTempDir() );
    buff.append ( ", pickup=" );
    buff.append( getPickupDir() );
    buff.append ( ", passiveMode=" );
    buff.append( String.valueOf( isPassiveMode() ) );
    buff.append ( ", binary=" );
    buff.append( String.valueOf( isBinaryTransfer() ) );
    buff.append ( ", user/pass=" );
    buff.append( getUserName() );
    buff.append( "/" );
    // This appends whatever PasswordElement.toString returns, or "null" when there is no Password
    // child.
    buff.append( getPassword() );
    buff.append( ", " );
    buff.append( getSocketSecurity() );
    return buff.toString();
  }
}
