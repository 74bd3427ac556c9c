package com.elronor.idk.profile.tree.cop;

import com.elronor.util.StringConstant;
import com.elronor.xml.XmlHelper;
import com.elronor.xml.tree.ElementException;

import org.dom4j.Element;
import org.w3c.dom.Node;

/** The abstract base class from which transport objects are derived.
 */
public abstract class AbstractTransport extends AbstractCommentableElement
  {
	/**
	 * Caches the Schedules Class, filled on the first getSchedules call.
	 */
	static Class class$com$elronor$idk$profile$tree$cop$Schedules;

/** Creates the base transport element.
  *
  * @param name the name of the document that will reference this object.
 */
  public AbstractTransport(StringConstant name)
    {
    super(name);
    }

/** Creates the base transport element.
  *
  * @param name the name of the document that will reference this object.
  * @param transportId the transport id used to reference this object.
 */
  public AbstractTransport(StringConstant name, String transportId)
    {
    this(name);

    // A null or empty transportId leaves the TransportId attribute unset instead of writing an
    // empty value.
    if(transportId != null && transportId.length() > 0)
      this.setTransportId(transportId);
    }

/** Creates a transport object from a dom4j element.
  *
  * @param element the dom4j element to wrap.
 */
  public AbstractTransport(Element element)
    {
    super(element);
    }

/** Creates a Transport object wrapping the given Node.
  *
  * @param node a Node to build the element from.
  * @exception ElementException if there is an error with the element definition.
 */
  public AbstractTransport(Node node) throws ElementException
    {
    super(node);
    }

    /** Registers the schedules child element name. */
  protected void init()
    {
    super.init();
    // Subclasses that override init must call super.init() so that Comment and Schedules stay
    // registered.
    registerName(CopConstant.SCHEDULES);
    }

/** Sets the transport id for this document.
  *
  * @param transportId the transport id to use.
 */
  public void setTransportId(String transportId)
    {
    XmlHelper.setAttribute(this.element, CopConstant.TRANSPORT_ID, transportId);
    }

/** Gets the transport id for this document.
  *
  * @return the transport id.
 */
  public String getTransportId()
    {
    return( XmlHelper.getAttributeValue(this.element, CopConstant.TRANSPORT_ID) );
    }

/** Sets the schedule object for this transport.
  *
  * @param schedules the schedule object to set.
 */
  public void setSchedules(Schedules schedules)
    {
    this.setChild(CopConstant.SCHEDULES, schedules);
    }

/** Gets the Schedules instance for this transport.
  *
  * @return the Schedules object.
  *
 */
  public Schedules getSchedules()
    {
    // The Class is looked up by name once and reused through the static field.
    return( (Schedules)getChildAs(CopConstant.SCHEDULES, class$com$elronor$idk$profile$tree$cop$Schedules==null ? (AbstractTransport.class$com$elronor$idk$profile$tree$cop$Schedules=AbstractTransport.classForName("com.elronor.idk.profile.tree.cop.Schedules")): class$com$elronor$idk$profile$tree$cop$Schedules) );
    }

	/**
	 * Turns a missing class at run time into NoClassDefFoundError, so the getter declares no
	 * checked exception.
	 */
	static Class classForName(String className) { try {
		return Class.forName(className);
	}
	catch (ClassNotFoundException x) {
		throw new NoClassDefFoundError(x.getMessage());
	} }
  }
