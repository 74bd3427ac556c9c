package com.elronor.businessprotocol.ebxml.document.v1;

import com.elronor.businessprotocol.ebxml.document.AbstractEbxmlElement;
import com.elronor.businessprotocol.ebxml.message.IDeliveryReceipt;
import com.elronor.businessprotocol.ebxml.util.EbxmlUtil;
import com.elronor.businessprotocol.xmldsig.document.Reference;

import java.util.ArrayList;
import java.util.List;

import org.dom4j.Attribute;
import org.dom4j.DocumentHelper;
import org.dom4j.Element;
import org.dom4j.Namespace;
import org.dom4j.QName;

public class DeliveryReceipt
    extends AbstractEbxmlElement implements IDeliveryReceipt
{
  /**
   * Default Constructor  - ebXML Delivery receipt representation.
   */
  public DeliveryReceipt()
  {
    // _element is assigned after super. The object wraps a new detached DeliveryReceipt with a
    // fresh id, version "1.0" and the current Timestamp.
    super(Ebxml1ElementFactory.getInstance());

    // create the basic element
    _element = DocumentHelper.createElement(new QName("DeliveryReceipt", EbxmlMessage.EBXML_NAMESPACE));
    _element.addAttribute(new QName("id", EbxmlMessage.EBXML_NAMESPACE), EbxmlUtil.generateIDValue());
    _element.addAttribute(new QName("version", EbxmlMessage.EBXML_NAMESPACE), "1.0");
    final Element timestamp = _element.addElement(new QName("Timestamp", EbxmlMessage.EBXML_NAMESPACE));
    timestamp.setText(EbxmlUtil.getCurrentDateTime());
  }

  /**
   * Constructor for a DeliveryReceipt object from an existing XML element.
   * This can be used to construct an object from an in-bound ebXML
   * document.
   *
   * @param element valid DOM DeliveryReceipt element.
   */
  public DeliveryReceipt(Element element)
  {
    super(element, Ebxml1ElementFactory.getInstance());
  }

  /**
   * Set id attribute
   * @param id new id attribute for delivery receipt
   */
  public void setId(String id)
  {
    // dom4j replaces an existing value for the same QName, and removes the attribute when the
    // value is null.
    _element.addAttribute(new QName("id", EbxmlMessage.EBXML_NAMESPACE), id);
  }

  /**
   * Get id Attribute
   * @return id attribute of the delivery receipt, or null if absent
   */
  public String getId()
  {
    String id = null;
    Attribute a = _element.attribute("id");
    if (a != null)
    {
      id = a.getValue();
    }
    return id;
  }

  /**
   * Access method to get delivery receipt version
   * @return version attribute, or null if absent
   */
  public String getVersion()
  {
    String version = null;
    Attribute a = _element.attribute("version");
    if (a != null)
    {
      version = a.getValue();
    }
    return version;
  }

  /**
   * Get timestamp of delivery receipt
   * @return String representation of timestamp
   */
  public String getTimestamp()
  {
    String timestamp = null;
    Element el = _element.element("Timestamp");
    if (el != null)
    {
      timestamp = el.getText();
    }

    return timestamp;
  }

  /**
   * Set timestamp of delivery receipt
   * @param timestamp new delivery receipt timestamp
   */
  public void setTimestamp(String timestamp)
  {
    // Creates Timestamp when missing, so the setter also works on inbound elements that lack one.
    Element el = _element.element("Timestamp");
    if (el == null)
    {
      el = _element.addElement(new QName("Timestamp", EbxmlMessage.EBXML_NAMESPACE));
    }
    el.setText(timestamp);
  }

  /**
   * adds a copy of a Ds Reference to the DeliveryReceiptElement.
   * @param reference reference to add; ignored if null
   */
  public void addReference(Reference reference)
  {
    if (reference != null)
    {
      // A copy is added, so the caller's element keeps its own parent. Later changes to it do not
      // show here.
      _element.add(((Element) reference.getElement()).createCopy());
    }
  }

  /**
   * @param uri value
   *
   * @return a Ds Reference from the DeliveryReceiptElement based on
   *         the uri attribute passed in.
   */
  public Reference getReference(String uri)
  {
    // URI is compared ignoring case and only the first match is returned. A null uri matches
    // nothing, and no match returns null.
    List references = _element.elements("Reference");
    Reference r = null;
    final int size = references.size();
    for (int i = 0; i < size; i++)
    {
      Element ref = (Element) references.get(i);
      if (ref != null)
      {
        Attribute a = ref.attribute("URI");
        if (a != null)
        {
          String val = a.getText();
          if ((val != null) && val.equalsIgnoreCase(uri))
          {
            r = new Reference(ref);
            break;
          }
        }
      }
    }
    return r;
  }

  /**
   * @return a new list of <code>Reference</code> objects for the
   *          Reference elements on the DeliveryReceipt instance.
   *          If no references exist on the delivery receipt,
   *          an empty list is returned.
   */
  public List getReferences()
  {
    List refs = _element.elements("Reference");
    final int size = refs.size();
    // Returns a new list each call. Adding to or removing from it leaves the element's children
    // untouched.
    ArrayList copyOfRefs = new ArrayList(size);
    for (int i = 0; i < size; i++)
    {
      Element ref = (Element) refs.get(i);
      if (ref != null)
      {
        copyOfRefs.add(new Reference(ref));
      }
    }
    return copyOfRefs;
  }

  /**
   * Removes a given Reference from the List of Reference elements in
   * the DeliveryReceiptElement.
   * @param uri value
   */
  public void removeReference(String uri)
  {
    // Stops right after the first removal, so the loop never runs on after the tree has changed.
    // Later duplicates stay.
    List references = _element.elements("Reference");
    Reference r = null;
    final int size = references.size();
    for (int i = 0; i < size; i++)
    {
      Element ref = (Element) references.get(i);
      if (ref != null)
      {
        Attribute a = ref.attribute("URI");
        if (a != null)
        {
          String val = a.getText();
          if ((val != null) && val.equalsIgnoreCase(uri))
          {
            _element.remove(ref);
            break;
          }
        }
      }
    }
  }

  public org.dom4j.Namespace getNamespace()
  {
    return EbxmlMessage.EBXML_NAMESPACE;
  }
}
