package com.elronor.idk.soap.serializers;

import java.io.IOException;
import java.io.Writer;
import java.net.URL;

import org.apache.soap.Utils;
import org.apache.soap.encoding.soapenc.SoapEncUtils;
import org.apache.soap.rpc.SOAPContext;
import org.apache.soap.util.xml.DOMUtils;
import org.apache.soap.util.xml.Deserializer;
import org.apache.soap.util.xml.NSStack;
import org.apache.soap.util.xml.QName;
import org.apache.soap.util.xml.Serializer;
import org.apache.soap.util.xml.XMLJavaMappingRegistry;
import org.w3c.dom.Element;
import org.w3c.dom.Node;

/**
 * Serializes an URL object as a String and deserializes a String into an
 * URL object.
 */
public class URLSerializer implements Serializer, Deserializer {
  static Class urlClass;
  
  /** 
   * Marshalls a representation of the given object as XML. <p>
   *
   * @param namespaceURI  the name space for the XML encoding utilized
   * @param javaType  the java type associated with the object being
   *        being marshalled
   * @param src  the object being marshalled (URL)
   * @param nameOrElement  the overall namespace element used to contain the
   *        marshalled form of this object. This is of type QName or Element.
   * @param sink  a Writer to which to send the XML text representation
   *        for the value.
   * @param nsStack  a NSStack to manage nested XML name-space scoping
   * @param map  an XMLJavaMappingRegistry to manage the recursive
   *        Java<--> XML marshalling/unmarshalling.
   * @param context  ignored...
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
    
    // The URL's toString() is written as the element's text, between the header and a closing tag
    // built from nameOrElement. A null URL becomes a null structure instead.
    if (src != null) {
      // generate the proper SOAP encoding style header
      SoapEncUtils.generateStructureHeader(namespaceURI, javaType,
          nameOrElement, sink, nsStack, map);
    
      // output the URL string
      sink.write(Utils.cleanString(((URL)src).toString()));
      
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
    
    // Read the character data of the element
    Element elem = (Element) src;
    // Only the element's character data is read; child elements are not examined.
    String cookie = DOMUtils.getChildCharacterData(elem);
    URL serverUrl = null;
    // Any failure, including null or malformed text, yields a Bean holding null rather than an
    // exception, so readers must expect a null URL.
    try {
      serverUrl = new URL(cookie);
    }
    catch (Exception e) {
      // An invalid URL yields a null value.
    }
    
    // Now, create bean for object found
    return new org.apache.soap.util.Bean(urlClass == null ?
        urlClass = loadClass("java.net.URL")
      : urlClass, serverUrl);
  }
  
  /**
   * Same conversion as ClientSessionSerializer.loadClass: a missing class surfaces as
   * NoClassDefFoundError.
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
