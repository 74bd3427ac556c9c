package com.elronor.idk.profile.tree.cop;

import com.elronor.util.StringConstant;
import com.elronor.xml.XmlHelper;

import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;

import org.dom4j.Element;

/** A class representing BusinessProtocol profile information.
 */
public abstract class BusinessProtocol extends AbstractCopElement
  {
/** Creates the base business protocol element.
  *
  * @param name the name of the document that will reference this object.
  * @param businessProtocolId the business protocol id used to reference this object.
 */
  public BusinessProtocol(StringConstant name, String businessProtocolId)
    {
    super(name);
    // The id is written as soon as the element is created. A null id is passed to XmlHelper
    // without a check.
    XmlHelper.setAttribute(this.element, CopConstant.BUSINESS_PROTOCOL_ID,businessProtocolId);
    }

/** Creates a BusinessProtocol object from a dom4j element.
  *
  * @param element the dom4j element to wrap.
 */
  public BusinessProtocol(Element element)
    {
    super(element);
    }

/** Gets the business protocol id for this document.
  *
  * @return the business protocol id.
 */
  public String getBusinessProtocolId()
    {
    return( XmlHelper.getAttributeValue(this.element, CopConstant.BUSINESS_PROTOCOL_ID) );
    }

/** Adds the given transport reference to the business protocol.
  *
  * @param transport the transport object to add.
  * @return true if a transport element was add, false otherwise.
 */
  public boolean addTransport(AbstractTransport transport)
    {
    // A null transport adds nothing and returns false.
    if(transport != null)
      return( this.addTransportRef(transport.getTransportId()) );
    return( false );
    }

/** Adds the given transport reference to the business protocol.
  *
  * @param transportId the transport reference to add.
  * @return true if a transport element was add, false otherwise.
 */
  public boolean addTransportRef(String transportId)
    {
    // Any existing reference with the same id is removed first, so adding the same id twice leaves
    // a single reference.
    this.removeTransportRef(transportId);

    Element tElement =
      XmlHelper.createElement(CopConstant.TRANSPORT_REF, this.getNamespace());
    XmlHelper.setAttribute(tElement, CopConstant.TRANSPORT_ID, transportId);
    return( this.addChildElement(tElement) );
    }

/** Removes the given transport from the business protocol.
  *
  * @param transport the transport object to remove.
  * @return true if a transport element was removed, false otherwise.
 */
  public boolean removeTransport(AbstractTransport transport)
    {
    if(transport != null)
      return this.removeTransportRef(transport.getTransportId());
    return( false );
    }

/** Removes the given transport reference from the business protocol.
  *
  * @param transportId the transport reference to remove.
  * @return true if a transport element was removed, false otherwise.
 */
  public boolean removeTransportRef(String transportId)
    {
    for(Iterator i = this.element.elementIterator(); i.hasNext(); )
      {
      Element end = (Element)i.next();
      // Compares the TransportId attribute of every child element, whatever its name. Only the
      // first match is removed.
      if(XmlHelper.getAttributeValue(end, CopConstant.TRANSPORT_ID).equals(transportId))
        {
        return( this.removeChildElement(end) );
        }
      }

    return( false );
    }

/** Gets all transport references in this object.
  *
  * @return a List of the referenced transport ids.
  *
 */
  public List getTransportRefs()
    {
    List list = new LinkedList();

    // Every child element contributes its TransportId value, so the list follows document order.
    for(Iterator i = this.element.elementIterator(); i.hasNext(); )
      {
      Element end = (Element)i.next();
      list.add(XmlHelper.getAttributeValue(end, CopConstant.TRANSPORT_ID));
      }

    return( list );
    }

/** Gets all transports from the given object that match a transport id
  * in this business protocol.
  *
  * @param transports the com.elronor.idk.profile.tree.cop.Transports object
  * to search.
  * @return a List of com.elronor.idk.profile.tree.cop.AbstractTransport objects.
  *
 */
  public List getTransportsFrom(Transports transports)
    {
    List list = new LinkedList();
    List tRefs = getTransportRefs();
    // Results follow the order of the Transports children, not the order of the references.
    // Transports without an id are skipped. Every child must be an AbstractTransport, or the cast
    // fails.
    for(Iterator i = transports.getChildren().iterator(); i.hasNext();)
      {
      AbstractTransport transport = (AbstractTransport)i.next();
      String tId = transport.getTransportId();
      if(tId != null && tRefs.contains(tId))
        {
        list.add(transport);
        }
      }

    return( list );
    }

/** Determines if the given transport is in this business protocol object.
   *
   * @return true if the given transport is containe in this business protocol object,
   * false otherwise.
  */
 public boolean containsTransport(AbstractTransport transport)
   {
   List list = getTransportRefs();
   // transport must not be null. The check scans a freshly built list of references on every call.
   return( list.contains(transport.getTransportId()) );
   }

/** Converts the business protocol to a string.
  *
 */
  public String toString()
    {
    // 150 is only the initial capacity; the buffer grows as needed.
    StringBuffer sb = new StringBuffer(150);
    sb.append("businessProtocol: name=");
    sb.append(element.getName());
    sb.append(", businessProtocolId=");
    sb.append(this.getBusinessProtocolId());
    for(Iterator j =this.getTransportRefs().iterator(); j.hasNext();)
      {
      sb.append(", transportRef=");
      sb.append((String)j.next());
      }
    return( sb.toString() );
    }

  }
