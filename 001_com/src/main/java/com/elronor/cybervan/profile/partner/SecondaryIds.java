/*
 * Holds a list of email addresses, each stored as the text of its own secondary id child element.
 * Entries are added, removed by exact text and read back in document order.
 */
package com.elronor.cybervan.profile.partner;

import com.elronor.xml.XmlHelper;

import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;

import org.dom4j.Element;
import org.w3c.dom.Node;

public class SecondaryIds extends PartnerElement {

  public SecondaryIds() {
    super(PartnerXmlNames.SECONDARY_IDS);
  }

  public SecondaryIds(Element element) {
    super(element);
  }

  public SecondaryIds(Node node)
      throws com.elronor.xml.tree.ElementException {
    super(node);
  }

  //-------------------------------------------------------------------------
  // Collection methods

  public boolean addEmail(String emailAddress) {
    // This method does not look for an existing equal address before appending a new element.
    Element emailElement = XmlHelper.createElement(
        PartnerXmlNames.SECONDARY_ID, getNamespace());
    emailElement.setText(emailAddress);
    return addChildElement(emailElement);
  }

  public boolean removeEmail(String emailAddress) {
    Element emailElement = findEmailElement(emailAddress);
    if (emailElement != null) {
      // Only the first element whose text matches is removed; false is returned when none matches.
      return super.removeChildElement(emailElement);
    }
    return false;
  }

  public List getEmails() {
    // Builds a new list on each call, so changing the result does not alter the element.
    List result = new LinkedList();
    Iterator it = XmlHelper.getChildElements(element, PartnerXmlNames.SECONDARY_ID).iterator();
    while (it.hasNext()) {
      Element emailElement = (Element)it.next();
      result.add(emailElement.getText());
    }
    return result;
  }

  //-------------------------------------------------------------------------
  // private Methods

  private Element findEmailElement(String emailAddress) {
    Iterator it = XmlHelper.getChildElements(element,
        PartnerXmlNames.SECONDARY_ID).iterator();
    while (it.hasNext()) {
      Element emailElement = (Element)it.next();
      // Text is compared exactly and case-sensitively. emailAddress must not be null, since
      // calling equals on it would throw NullPointerException.
      if (emailAddress.equals(emailElement.getText())) {
        return emailElement;
      }
    }
    return null;
  }
}
