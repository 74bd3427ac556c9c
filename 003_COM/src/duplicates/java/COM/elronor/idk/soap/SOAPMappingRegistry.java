package com.elronor.idk.soap;

import com.elronor.dbc.Assert;
import com.elronor.idk.util.ClassUtils;

import java.io.IOException;

import org.apache.log4j.Category;
import org.apache.soap.util.xml.DOMUtils;
import org.apache.soap.util.xml.Deserializer;
import org.apache.soap.util.xml.QName;
import org.apache.soap.util.xml.Serializer;
import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.NodeList;

/**
 * The SOAP mapping registry includes the primitive and custom marshalling classes.
 * It also reads the JavaMarshaller entries in the IDK configuration and creates custom registrations, if they exist.
 * An example ...<br><br>
 * <pre>
 * &lt;JavaMarshaller
 * 	marshalledClass='mypackage.FileInfo'<br>
 * 	serializerClass='mypackage.FileInfoMarshaller'<br>
 * 	deserializerClass='mypackage.FileInfoMarshaller'<br>
 * 	elementName='tns:FileInfo'<br>
 * 	encodingStyle='http://schemas.xmlsoap.org/soap/encoding/' /&gt;<br><br>
 * <pre>
 * <br><br>
 * The 'marshalledClass' is the fully qualified class name of the object to marshall (and
 * unmarshall).<br>
 * The 'serializerClass' must implement org.apache.soap.util.xml.Serializer.<br>
 * The 'deserializerClass' must implement org.apache.soap.util.xml.Deserializer.<br>
 * The 'elementName' is the name the instance will have in the SOAP response. The query prefix that is
 * specified (in the above example it is 'tns') lets you assign a namespace URI namespace to the 'tns'
 * The 'encodingStyle' should be set to 'http://schemas.xmlsoap.org/soap/encoding/'. There is no need to have more than one SOAPMarshaller for the same class type.
 *
 *
 */
public class SOAPMappingRegistry extends org.apache.soap.encoding.SOAPMappingRegistry {
	
	// log4j
	static Category log4jcat = 
		Category.getInstance(
			(SOAPMappingRegistry.soapMappingRegistryClass == null ? 
			SOAPMappingRegistry.soapMappingRegistryClass = classForName("com.elronor.idk.soap.SOAPMappingRegistry") :
			SOAPMappingRegistry.soapMappingRegistryClass).getName());
	/**
	 * Both Class fields start null and are filled the first time the null checks below need them.
	 * This declaration has no initializer, so the value stored while log4jcat is set up is kept.
	 */
	static Class soapMappingRegistryClass;
	static Class serializerInterface;
	static Class deserializerInterface;
	
	/**
	 * Registers one mapping per JavaMarshaller element in the IDK configuration, on top of the
	 * base Apache SOAP mappings.
	 */
	public SOAPMappingRegistry() {

		try {
					
			// read the configuration for custom marshaller registrations
			
			// get the config document
			Document idkConfigDoc = Configuration.getInstance().getDocument();
			
			// get a list of java marshaller elements
			NodeList marshallerList = idkConfigDoc.getElementsByTagName("JavaMarshaller");
			
			// loop thru them all
			for( int ii = 0; ii < marshallerList.getLength(); ii++ ) {
				
				// get the marshaller element
				Element marshallerElem = (Element)marshallerList.item(ii);
				
				// Each element has its own try, so a bad entry is logged and skipped while the
				// rest still register.
				try {
					// get the class being marshalled
					String attrValue = marshallerElem.getAttribute("marshalledClass");
					// DOM getAttribute returns an empty string for an absent attribute, so the
					// length check is what catches a missing one.
					Assert.isTrue(
						(attrValue != null && attrValue.length() > 0), 
						"Attribute marshalledClass is missing.");
					String marshalledClassName = attrValue;
					
					// get the class providing the serialization capability
					attrValue = marshallerElem.getAttribute("serializerClass");
					Assert.isTrue(
						(attrValue != null && attrValue.length() > 0), 
						"Attribute serializerClass is missing.");
					String serializerClassName = attrValue;
					
					// get the class providing the deserialization capability
					attrValue = marshallerElem.getAttribute("deserializerClass");
					Assert.isTrue(
						(attrValue != null && attrValue.length() > 0), 
						"Attribute deserializerClass is missing.");
					String deserializeClassName = attrValue;
					
					// get the name the instance will be given in the SOAP data
					attrValue = marshallerElem.getAttribute("elementName");
					Assert.isTrue(
						(attrValue != null && attrValue.length() > 0), 
						"Attribute elementName is missing.");
					String xmlElementName = attrValue;
					
					// get the name and namespace from the elementName
					String namespacePrefix = "";
					String xmlElementNameSpace = "";
					// For example, "tns:FileInfo" gives prefix "tns" and local name "FileInfo".
					// The URI comes from the xmlns:tns declaration. Without a colon, the namespace
					// stays "" and the whole value is the local name.
					int colonIndex = xmlElementName.indexOf(":");
					if( colonIndex > -1 ) {
						namespacePrefix = xmlElementName.substring(0, colonIndex);
						String xmlElementNameType = xmlElementName.substring(colonIndex + 1);						
						xmlElementNameSpace = DOMUtils.getNamespaceURIFromPrefix(marshallerElem, namespacePrefix);
						xmlElementName = xmlElementNameType;
					} 
					
					// get the encoding style
					attrValue = marshallerElem.getAttribute("encodingStyle");
					// An absent encodingStyle falls back to SOAP encoding.
					String encodingStyleURI = 
						attrValue != null && attrValue.length() > 0 ? 
							attrValue :
							"http://schemas.xmlsoap.org/soap/encoding/";
					
					// 
					// now that all the attributes are read, instantiate the classes...
					//
					
					// get the marshalled class
					Class marshalledClass = ClassUtils.loadClass( this, marshalledClassName );
					
					// get the serializer class
					Class serializerClass = ClassUtils.loadClass( this, serializerClassName );
					// The interface is checked before newInstance, so a wrong class fails with
					// this message instead of a ClassCastException.
					Assert.isTrue(
						ClassUtils.isInterfaceImplemented(serializerClass, serializerInterface == null ? serializerInterface = classForName("org.apache.soap.util.xml.Serializer") : serializerInterface), 
						"Attribute serializerClass does not implement org.apache.soap.util.xml.Serializer");
						
					// get the deserializer class
					Class deserializerClass = ClassUtils.loadClass( this, deserializeClassName );
					Assert.isTrue(
						ClassUtils.isInterfaceImplemented(deserializerClass, deserializerInterface == null ? deserializerInterface = classForName("org.apache.soap.util.xml.Deserializer") : deserializerInterface), 
						"Attribute deserializerClass does not implement org.apache.soap.util.xml.Deserializer");
						
					// start defining!
					Serializer serializer = (Serializer)serializerClass.newInstance();
					// newInstance needs a public no-argument constructor. When one class serves as
					// both serializer and deserializer, two separate instances are still made.
					Deserializer deserializer = (Deserializer)deserializerClass.newInstance();
						
					// Maps the encoding style and qualified element name to the Java class, in
					// both directions.
					this.mapTypes(
						encodingStyleURI,
						new QName(xmlElementNameSpace, xmlElementName),
						marshalledClass, 
						serializer, 
						deserializer);
						
				} catch(Exception excp) {
					
					log4jcat.warn(
						"An error occurred while trying to initialize the custom marshallers : " + 
						excp.getMessage());
				}
			}
		} catch (IOException ioexcp) {
			
			// Failing to read the configuration skips every custom registration; only the
			// inherited mappings remain.
			log4jcat.warn(
				"An error occurred while trying to initialize the custom marshallers : " + 
				ioexcp.getMessage());
		}
	}		 
		
	/***************************************************************************
	 * Static Methods
	 *****************************************************************************/
		
	/**
	* Captures the <code>ClassNotFoundException</code> jacket and re-throws it as a
	* <code>NoClassDefFoundError</code>
	* @param classname Name of the class to be found.
	* @return Requested class.
	*/
	static Class classForName( String classname ) {
		
		// Turns the checked exception into an Error so this can be called inside field
		// initializers and expressions.
		try {
			
			return Class.forName(classname);
			
		} catch (ClassNotFoundException e) {
			
			throw new NoClassDefFoundError( e.getMessage() );
		}			
	}
}
