package com.elronor.idk.profile.tree.cop;

import org.dom4j.Element;

/** A class representing AS1Protocol profile information.
 */
public class As1Protocol extends BusinessProtocol
  {

/** Creates a AS1Protocol object.
  *
  * @param businessProtocolId the business protocol id reference to create.
 */
  public As1Protocol(String businessProtocolId)
    {
    // The element name is fixed to the AS1 protocol name. The id is written as an attribute by the
    // parent constructor.
    super(CopConstant.AS1_PROTOCOL, businessProtocolId);
    }

/** Creates a AS1Protocol object from a dom4j element.
  *
  * @param element the dom4j element to wrap.
 */
  public As1Protocol(Element element)
    {
    super(element);
    }

/** Adds the given transport reference to the business protocol.
  *
  * @param smtpTransport the transport object to add.
  * @return true if a transport element was add, false otherwise.
 */
  public boolean addTransport(SmtpTransport smtpTransport)
    {
    // These overloads limit AS1 to SMTP transports at compile time. Only the transport id is
    // stored, as a reference.
    return( super.addTransport(smtpTransport) );
    }

  /** Adds the given transport reference to the business protocol.
   *
   * @param smtpTransport the transport object to add.
   * @return true if a transport element was add, false otherwise.
   */
  public boolean addTransport(SmtpTransport_Ci smtpTransport)
  {
    return( super.addTransport(smtpTransport) );
  }
  }
