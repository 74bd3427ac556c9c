package com.elronor.idk.profile.tree.cop;

import org.dom4j.Element;

/** A class representing AS2Protocol profile information.
 */
public class As2Protocol extends BusinessProtocol
  {
/** Creates a AS2Protocol object.
  *
  * @param businessProtocolId the business protocol id reference to create.
 */
  public As2Protocol(String businessProtocolId)
    {
    // The element name is fixed to the AS2 protocol name. The id is written as an attribute by the
    // parent constructor.
    super(CopConstant.AS2_PROTOCOL, businessProtocolId);
    }

/** Creates a AS2Protocol object from a dom4j element.
  *
  * @param element the dom4j element to wrap.
 */
  public As2Protocol(Element element)
    {
    super(element);
    }

/** Adds the given transport reference to the business protocol.
  *
  * @param httpTransport the transport object to add.
  * @return true if a transport element was add, false otherwise.
 */
  public boolean addTransport(HttpTransport httpTransport)
    {
    // These overloads limit AS2 to HTTP transports at compile time. Only the transport id is
    // stored, as a reference.
    return( super.addTransport(httpTransport) );
    }

/** Adds the given transport reference to the business protocol.
 *
 * @param httpTransport the transport object to add.
 * @return true if a transport element was add, false otherwise.
 */
public boolean addTransport(HttpTransport_Ci httpTransport)
{
	return (super.addTransport(httpTransport));
}
}
