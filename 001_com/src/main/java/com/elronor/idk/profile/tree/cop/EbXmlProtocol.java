package com.elronor.idk.profile.tree.cop;

import org.dom4j.Element;

/**
 * Class to represent a ebXML protocol capable of using one or more
 * HTTP or SMTP transports.
 */
public class EbXmlProtocol extends BusinessProtocol {

  /**
   * Constructs an EbXmlProtocol as a new element.
   *
   * @param id id of the business protocol
   */
  public EbXmlProtocol( String id ) {
    // Creates the ebXMLProtocol element with its businessProtocolId set from the id.
    super( CopConstant.EBXML_PROTOCOL, id );
  }

  /**
   * Constructs an EbXmlProtocol from an existing element.
   */
  public EbXmlProtocol( Element element ) {
    super( element );
  }

  /**
   * Add HTTP transport reference.
   * 
   * @param transRef transport reference
   * @return true if reference was added
   */
  public boolean addTransport( HttpTransport transRef ) {
    // Each overload only narrows the accepted transport to HTTP, HTTP CI, SMTP or SMTP CI at
    // compile time. The result comes unchanged from BusinessProtocol.addTransport.
    return super.addTransport( transRef );
  }

  /**
   * Add HTTP CI transport reference.
   * 
   * @param transRef transport reference
   * @return true if reference was added
   */
  public boolean addTransport( HttpTransport_Ci transRef ) {
    return super.addTransport( transRef );
  }

  /**
   * Add SMTP transport reference.
   * 
   * @param transRef transport reference
   * @return true if reference was added
   */
  public boolean addTransport( SmtpTransport transRef ) {
    return super.addTransport( transRef );
  }

  /**
   * Add SMTP CI transport reference.
   * 
   * @param transRef transport reference
   * @return true if reference was added
   */
  public boolean addTransport( SmtpTransport_Ci transRef ) {
    return super.addTransport( transRef );
  }
}
