package com.elronor.idk.profile.tree.cop;

import com.elronor.xml.XmlHelper;
import com.elronor.xml.tree.ElementException;

import org.dom4j.Element;

/**
 * Class to represent a file transport.
 */
public class FileTransport extends AbstractTransport {

  /**
   * Constructs a default FileTransport as a new element.
   */
  public FileTransport() {
    super( CopConstant.FILE_TRANSPORT );
    // The directory is set to null at construction. setLocal and isLocal depend on a Directory
    // child being present when they look it up.
    setDirectory( null );
  }

  /**
   * Constructs a default FileTransport as new element with a transportId.
   *
   * @param transportId id of transport
   */
  public FileTransport( String transportId ) {
    super( CopConstant.FILE_TRANSPORT, transportId );
    setDirectory( null );
  }

  /**
   * Constructs a FileTransport from an existing Element.
   */
  public FileTransport( Element elem ) {
    super( elem );
  }

  /**
   * Constructs a FileTransport from a DOM Node.
   */
  public FileTransport( org.w3c.dom.Node node ) throws ElementException {
    super( node );
  }

  /**
   * Initializes all child elements.
   */
  protected void init() {
    super.init();
    // This runs after super.init, so the inherited names are registered before Directory.
    registerName( CopConstant.DIRECTORY );
  }


  /**
   * Sets the <code>Directory</code>.
   */
  public void setDirectory( String dir ) {
    setChildText( CopConstant.DIRECTORY, dir );
  }

  /**
   * Gets the <code>Directory</code>.
   */
  public String getDirectory() {
    return getChildText( CopConstant.DIRECTORY );
  }


  /**
   * Sets the <code>isLocal</code> attribute of the <code>Directory</code> element.
   */
  public void setLocal( boolean lc ) {
    // The flag lives on the Directory child, not on the transport element. getChildElement yields
    // null when that child is missing, as Firewall.hasAuthentication relies on, so Directory must
    // exist first.
    XmlHelper.setAttribute( XmlHelper.getChildElement( element, CopConstant.DIRECTORY ),
                            CopConstant.LOCAL, lc );
  }

  /**
   * Gets the <code>isLocal</code> attribute of the <code>Directory</code> element.
   */
  public boolean isLocal() {
    return XmlHelper.getAttributeBoolean(
        XmlHelper.getChildElement( element, CopConstant.DIRECTORY ),
        CopConstant.LOCAL );
  }


  /**
   * Overrides object's toString() method.
   *
   * @see java.lang.Object#toString
   */
  public String toString() {
    // 50 is only an initial capacity; the buffer grows for longer directories.
    StringBuffer buff = new StringBuffer( 50 );
    buff.append( "FILE: local?" );
    buff.append( String.valueOf( isLocal() ) );
    buff.append( ", dir=" );
    buff.append( getDirectory() );
    return buff.toString();
  }
}
