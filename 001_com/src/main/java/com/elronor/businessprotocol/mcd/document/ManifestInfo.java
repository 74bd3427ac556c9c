package com.elronor.businessprotocol.mcd.document;

import java.util.ArrayList;
import java.util.List;

import org.dom4j.DocumentHelper;
import org.dom4j.Element;
import org.dom4j.QName;

/**
 * Class used to access the manifest info element in the mcd document.
 *
 */

public class ManifestInfo extends AbstractMcdElement {
  
  /**
   * Public constructor.  A newly instantiated element will create it's Element
   * instance with no attributes and children specified.
   */
  public ManifestInfo() {
    super();
    _element = DocumentHelper.createElement(new QName("ManifestInfo", McdDocument.MCD_NAMESPACE));
  }
  
  /**
   * Constructor wrapping an existing element.
   */
  public ManifestInfo(Element element) {
    super(element);
  }
  
  
  /**
   * Adds the given message content info object to the list held by this element.
   */
  public void addMessageContentInfo(MessageContentInfo messageContentInfo) {
    if (messageContentInfo == null) {
      throw new IllegalArgumentException("Element MessageContentInfo cannot be null");
    }
    addMessageContentInfo((Element)messageContentInfo.getElement());
  }
  
  /**
   * Same method as above, except this method accesses
   * the underlying element directly.
   */
  public void addMessageContentInfo(Element element) {
    if (element == null) {
      throw new IllegalArgumentException("Element MessageContentInfo cannot be null");
    }
    _element.add(element);
  }
  
  /**
   * Returns the list of message content info objects held by this element.
   */
  public List getMessageContentInfos() {
    
    Element e = null;
    Element tester = null;
    List list = _element.elements("MessageContentInfo");
    int size = list.size();
    ArrayList returnValue = new ArrayList(size);
    MessageContentInfo mci = null;
    
    for (int i = 0; i < size; i++) {
      returnValue.add(i, new MessageContentInfo((Element)list.get(i)));
    }
    return returnValue;
  }
  
  /**
   * Removes all message content info elements held by this element.
   */
  public void removeMessageContentInfos() {
    Element e = null;
    List list = null;
    
    e = _element;
    if (e != null) {
      list = new ArrayList(e.elements("MessageContentInfo"));
      if (list != null) {
        int size = list.size();
	    
        for (int i = 0; i < size; i++) {
          e.remove((Element)list.get(i));
        }
      }
    }
  }
  
}
