package com.elronor.idk.soap;

import com.elronor.contract.Assertions;
import com.elronor.idk.util.ClassUtils;

import java.io.IOException;

import org.apache.log4j.Category;
import org.apache.soap.util.xml.DOMUtils;
import org.apache.soap.util.xml.Deserializer;
import org.apache.soap.util.xml.QName;
import org.apache.soap.util.xml.Serializer;
import org.w3c.dom.Element;
import org.w3c.dom.NodeList;

/**
 * Adds the mappings declared by JavaMarshaller elements in the configuration. The superclass
 * constructor runs first, so the standard Apache SOAP mappings remain in place.
 */
public class SOAPMappingRegistry
  extends org.apache.soap.encoding.SOAPMappingRegistry
{
  // Log4j category.
  static Category log4jcat = Category.getInstance
      (SOAPMappingRegistry.class.getName());

  /**
   * Constructs a SOAPMappingRegistry. This implementation also maps the
   * marshallers declared in the configuration file.
   */
  public SOAPMappingRegistry ()
  {
    // Read the configuration file.
    try
    {
      // If the configuration cannot be loaded, this is only logged, and the registry is left with
      // the standard mappings alone.
      Configuration config = Configuration.getInstance();
      // Get all the user defined mapping information from the
      // JavaMarshaller elements of the configuration file.
      NodeList marshallerList = config.getDocument().getElementsByTagName
          ("JavaMarshaller");
      // Process each class we marshall (there can be many).
      for (int i = 0; i < marshallerList.getLength(); i++)
      {
        Element marshaller = (Element)marshallerList.item (i);
        // Each element has its own try block, so one bad entry is logged and skipped while the
        // others are still mapped.
        try
        {
          // Get the marshalled class name. This attribute is required.
          String marshalledClassName
              = marshaller.getAttribute ("marshalledClass");
          // DOM getAttribute returns an empty string, not null, for a missing attribute, so the
          // length test is what detects it.
          Assertions.require
              (marshalledClassName != null
                && marshalledClassName.length() > 0,
               "Attribute marshalledClass is missing.");
          // Get the serializer class name. This attribute is required.
          String serializerClassName
              = marshaller.getAttribute ("serializerClass");
          Assertions.require
              (serializerClassName != null
                && serializerClassName.length() > 0,
               "Attribute serializerClass is missing.");
          // Get the deserializer class name. This attribute is required.
          String deserializerClassName
              = marshaller.getAttribute ("deserializerClass");
          Assertions.require
              (deserializerClassName != null
                && deserializerClassName.length() > 0,
               "Attribute deserializerClass is missing.");
          // Get the soap element name. This attribute is required.
          String soapElementName
              = marshaller.getAttribute ("elementName");
          Assertions.require
              (soapElementName != null
                && soapElementName.length() > 0,
               "Attribute elementName is missing.");
          // Get the namespace (if needed) and local element name.
          String namespaceURI = "";
          String localName = soapElementName;
          // See if the element name has a namespace prefix.
          int nsIndex = soapElementName.indexOf ((int)':');
          // For example "ns1:Order" gives prefix "ns1", resolved against the xmlns declarations
          // visible at this element, and local name "Order". Without a colon the namespace URI
          // stays empty.
          if (nsIndex > -1)
          {
            // Get the namespace prefix.
            String ns = soapElementName.substring (0, nsIndex);
            // Get the namespace URI.
            namespaceURI = DOMUtils.getNamespaceURIFromPrefix (marshaller, ns);
            // Get the local name.
            localName = soapElementName.substring (nsIndex + 1);
          }
          // Get the encoding. This attribute is optional.
          String encodingStyleURI = marshaller.getAttribute ("encodingStyle");
          // The default is the SOAP encoding that the clients set on their calls, so an entry
          // without this attribute matches those calls.
          if (encodingStyleURI == null || encodingStyleURI.length() == 0)
          {
            // Set the encoding style to SOAP when not specified.
            encodingStyleURI = "http://schemas.xmlsoap.org/soap/encoding/";
          }
          // Dynamically load the marshalled class.
          Class marshalledClass = ClassUtils.loadClass (this,
                                                        marshalledClassName);
          // Dynamically load (and check) the serializer class.
          Class serializerClass = ClassUtils
              .loadClass (this, serializerClassName);
          // Checked before instantiation so that a wrong class is rejected with a clear message
          // instead of a ClassCastException.
          Assertions.require
              (ClassUtils.isInterfaceImplemented
                  (serializerClass, Serializer.class),
               "Attribute serializerClass does not implement"
                + " org.apache.soap.util.xml.Serializer");
          // Dynamically load (and check) the deserializer class.
          Class deserializerClass = ClassUtils
              .loadClass (this, deserializerClassName);
          // Both classes are then created with newInstance, so each needs an accessible
          // no-argument constructor.
          Assertions.require
              (ClassUtils.isInterfaceImplemented
                (deserializerClass, Deserializer.class),
               "Attribute deserializerClass does not implement"
                + " org.apache.soap.util.xml.Deserializer");
          // Create (instantiate) the serializer class.
          Serializer serializer = (Serializer)serializerClass.newInstance();
          // Create (instantiate) the deserializer class.
          Deserializer
              deserializer = (Deserializer)deserializerClass.newInstance();
          // Now we are finally ready for the object mapping.
          this.mapTypes (encodingStyleURI, new QName (namespaceURI, localName),
                         marshalledClass, serializer, deserializer);
        }
        catch (Exception e)
        {
          log4jcat.warn ("An error occurred while trying to initialize"
                       + " the custom marshallers : " + e.getMessage());
        }
      }
    }
    catch (IOException e)
    {
      log4jcat.warn ("An error occurred while trying to initialize"
                   + " the custom marshallers : " + e.getMessage());
    }
  }
}
