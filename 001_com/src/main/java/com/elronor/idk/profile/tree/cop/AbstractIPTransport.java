package com.elronor.idk.profile.tree.cop;

import com.elronor.util.StringConstant;
import com.elronor.xml.tree.ElementException;

import org.dom4j.Element;
import org.w3c.dom.Node;

/** This class represents the methods used for ip based transports.
 */
public class AbstractIPTransport extends AbstractTransport
  {
	/**
	 * These fields cache the Firewall and SocketSecurity Class objects. They are loaded by name on
	 * first use and then passed to getChildAs.
	 */
	static Class class$com$elronor$idk$profile$tree$cop$Firewall;
	static Class class$com$elronor$idk$profile$tree$cop$SocketSecurity;

/** Creates the base ip based transport.
  *
  * @param name the name of the document that will reference this object.
  */
  public AbstractIPTransport(StringConstant name)
    {
    super(name);
    }

/** Creates the base ip based transport.
  *
  * @param name the name of the document that will reference this object.
  * @param transportId the transport id used to reference this object.
 */
  public AbstractIPTransport(StringConstant name, String transportId)
    {
    super(name, transportId);
    }

/** Creates a transport object from a dom4j element.
  *
  * @param element the dom4j element to wrap.
 */
  public AbstractIPTransport(Element element)
    {
    super(element);
    }

/** Creates a IPTransport object wrapping the given Node.
  *
  * @param node a Node to build the element from.
  * @exception ElementException if there is an error with the element definition.
 */
  public AbstractIPTransport(Node node) throws ElementException
    {
    super(node);
    }

/** Sets the firewall object for this transport.
  *
  * @param firewall the firewall object to set.
 */
  public void setFirewall(Firewall firewall)
    {
    this.setChild(CopConstant.FIREWALL, firewall);
    }

/** Gets the firewall instance for this transport.
  *
  * @return the firewall object.
  *
 */
  public Firewall getFirewall()
    {
    // The Class is looked up once and kept in the static field for later calls. Two threads racing
    // on the first call both load the same Class.
    return( (Firewall)getChildAs(CopConstant.FIREWALL, class$com$elronor$idk$profile$tree$cop$Firewall==null ? (AbstractIPTransport.class$com$elronor$idk$profile$tree$cop$Firewall=AbstractIPTransport.classForName("com.elronor.idk.profile.tree.cop.Firewall")): class$com$elronor$idk$profile$tree$cop$Firewall) );
    }

/** Sets the socket security object for this transport.
  *
  * @param socketSecurity the socket security object to set.
 */
  public void setSocketSecurity(SocketSecurity socketSecurity)
    {
    this.setChild(CopConstant.SOCKET_SECURITY, socketSecurity);
    }

/** Gets the socket security instance for this transport.
  *
  * @return the socket security object.
  *
 */
  public SocketSecurity getSocketSecurity()
    {
    return( (SocketSecurity)getChildAs(CopConstant.SOCKET_SECURITY, class$com$elronor$idk$profile$tree$cop$SocketSecurity==null ? (AbstractIPTransport.class$com$elronor$idk$profile$tree$cop$SocketSecurity=AbstractIPTransport.classForName("com.elronor.idk.profile.tree.cop.SocketSecurity")): class$com$elronor$idk$profile$tree$cop$SocketSecurity) );
    }

	/**
	 * Converts the checked ClassNotFoundException into NoClassDefFoundError so the getters need
	 * not declare it. It is thrown only if the named class is missing at run time.
	 */
	static Class classForName(String className) { try {
		return Class.forName(className);
	}
	catch (ClassNotFoundException x) {
		throw new NoClassDefFoundError(x.getMessage());
	} }
  }
