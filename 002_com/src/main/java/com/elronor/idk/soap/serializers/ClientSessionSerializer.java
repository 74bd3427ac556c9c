package com.elronor.idk.soap.serializers;

import com.elronor.idk.soap.client.ClientSession;

import java.io.IOException;
import java.io.Writer;
import java.net.URL;

import org.apache.soap.encoding.soapenc.SoapEncUtils;
import org.apache.soap.rpc.Parameter;
import org.apache.soap.rpc.SOAPContext;
import org.apache.soap.util.StringUtils;
import org.apache.soap.util.xml.DOMUtils;
import org.apache.soap.util.xml.Deserializer;
import org.apache.soap.util.xml.NSStack;
import org.apache.soap.util.xml.QName;
import org.apache.soap.util.xml.Serializer;
import org.apache.soap.util.xml.XMLJavaMappingRegistry;
import org.w3c.dom.Element;
import org.w3c.dom.Node;

/**
 * Serializes and deserializes ClientSession objects. A ClientSession is
 * encoded as a structure holding its session cookie ("SessionCookie") and
 * the URL of the IDK SOAP server ("ServerURL").<p>
 * 
 * <b>Class Hierarchy</b>
 * <list>
 * <item>Object</item>
 * </list><p>
 *   
 * @see ClientSession
 * @see com.elronor.idk.authentication.Authenticator
 * @see com.elronor.idk.soap.SOAPMappingRegistry
 *
 */
public class ClientSessionSerializer implements Serializer, Deserializer {
  // Cached class references
  static Class stringClass;
  /**
   * Class references are loaded lazily on first use; a race only loads the same Class twice.
   */
  static Class parameterClass;
  static Class urlClass;
  static Class clientSessionClass;

  
  /**
   *  Construct an empty ClientSessionSerializer.
   */
  public ClientSessionSerializer() {
    
  }
  
  /** 
   * Marshalls a representation of the given object as XML. <p>
   *
   * @param namespaceURI  the name space for the XML encoding utilized
   * @param javaType  the java type associated with the object being
   *        being marshalled
   * @param src  the object being marshalled (ClientSession)
   * @param nameOrElement  the overall namespace element used to contain the
   *        marshalled form of this object. This is of type QName or Element.
   * @param sink  a Writer to which to send the XML text representation
   *        for the value.
   * @param nsStack  a NSStack to manage nested XML name-space scoping
   * @param map  an XMLJavaMappingRegistry to manage the recursive
   *        Java<--> XML marshalling/unmarshalling.
   * @param context  the SOAPContext passed on to the nested marshalling
   * @exception  IllegalArgumentException  thrown if the type being
   *        handled is not supported by this real implementation.
   * @exception  IOException is thrown for any actual (chained) IO error.
   *
   */ 
  public void marshall(String namespaceURI,
        Class javaType, Object src, Object nameOrElement,
        Writer sink, NSStack nsStack,
        XMLJavaMappingRegistry map, SOAPContext context) throws
        IllegalArgumentException, IOException {
    
    // Push us onto the NSStack
    nsStack.pushScope();
    
    // A null session is written as a null structure with no child elements.
    if (src != null) {
      // generate the proper SOAP encoding style header
      SoapEncUtils.generateStructureHeader(namespaceURI, javaType,
          nameOrElement, sink, nsStack, map);
    
      // generate session cookie.
      ClientSession session = (ClientSession)src;
      // Fields are written SessionCookie first, then ServerURL, inside the structure header opened
      // above.
      Parameter param = new Parameter("SessionCookie", 
          stringClass == null ? (stringClass = loadClass("java.lang.String")) : stringClass,
          session.getCookie(), null);
      map.marshall(namespaceURI,
          parameterClass == null ? 
              (parameterClass = loadClass("org.apache.soap.rpc.Parameter")) 
            : parameterClass, 
            param, null, sink, nsStack, context);
      sink.write(StringUtils.lineSeparator);
    
      //
      // Marshall the IDK SOAP server URL
      //
      param = new Parameter("ServerURL", 
          urlClass == null ? (urlClass = loadClass("java.net.URL")) : urlClass,
          session.getServerURL(), null);
      // The URL parameter can only be written if the registry maps java.net.URL to a serializer
      // such as URLSerializer.
      map.marshall(namespaceURI,
          parameterClass == null ? 
              (parameterClass = loadClass("org.apache.soap.rpc.Parameter")) 
            : parameterClass, 
            param, null, sink, nsStack, context);
     
      // Write ending tag
      sink.write("</" + nameOrElement + ">");
    }
    else {
      SoapEncUtils.generateNullStructure(namespaceURI, javaType,
          nameOrElement, sink, nsStack, map);
    }
    
    // Pop us off of the NSStack
    nsStack.popScope();
  }
    
  /** 
   * Unmarshalls a representation of the given object as XML.<p>
   *
   * @param namespaceURI  the name space for the XML encoding utilized
   * @param elemType  the java type associated with the object being
   *        unmarshalled
   * @param src  the Node containing the XML being unmarshalled.
   * @param map  an XMLJavaMappingRegistry to manage the recursive
   *        Java<--> XML marshalling/unmarshalling.
   * @param context the SOAPContext containing attributes related to
   *        the context of this SOAP RPC message
   * @exception  IllegalArgumentException is thrown for any actual (chained)
   *        error.
   *
   */ 
  public org.apache.soap.util.Bean unmarshall(String namespaceURI,
      QName elemType, Node src, XMLJavaMappingRegistry map, 
      SOAPContext context) throws IllegalArgumentException {
    
    // Grab the first element of this w/in the DOM
    Element elem = DOMUtils.getFirstChildElement((Element)src);
    String cookie = null;
    URL serverUrl = null;
     
    // Children are matched by tag name, so their order does not matter. Unknown ones are decoded
    // and ignored, and a missing field leaves its value null in the new ClientSession.
    while (elem != null) {
      // The registry decides each value's Java type; the casts below throw ClassCastException if
      // it is not String or URL.
      Parameter param = (Parameter)map.unmarshall(namespaceURI,
          org.apache.soap.rpc.RPCConstants.Q_ELEM_PARAMETER, elem, context).value;
      String eName = elem.getTagName();
      if (eName.equals("SessionCookie")) {
        cookie = (String)param.getValue();
      }
      else if (eName.equals("ServerURL")) {
        serverUrl = (URL)param.getValue();
      }
       
      // Next...
      elem = DOMUtils.getNextSiblingElement(elem);
    }
    
    // Now, create bean for object found
    return new org.apache.soap.util.Bean(clientSessionClass == null ?
        clientSessionClass = loadClass("com.elronor.idk.soap.client.ClientSession")
      : clientSessionClass, new ClientSession(serverUrl, cookie));
  }
  
  /**
   * A missing class becomes NoClassDefFoundError, an Error, so callers catching Exception do not
   * see it.
   */
  static Class loadClass(String clazz) {
    Class cl = null;
    try {
      cl = Class.forName(clazz);
    }
    catch (ClassNotFoundException exception) {
        throw new NoClassDefFoundError(exception.getMessage());
    }
    return cl;
  }
}
