package com.elronor.cybervan.profile.partner;

import com.elronor.xml.XmlHelper;
import com.elronor.xml.tree.ElementException;

import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;

import org.dom4j.Element;
import org.w3c.dom.Node;

/**
 * This class represents a Binary Company in the IPP.  This entity groups several individual
 * binary directories.
 */
public class BinaryCompany extends PartnerElement {
  
  /**
   * BinaryCompany constructor.
   */
  public BinaryCompany(String companyId) {
    // BinaryCompanies uses the companyId given here to find and replace companies.
    super(PartnerXmlNames.BINARY_COMPANY);
    
    // Only this constructor writes companyId. Wrapping constructors keep whatever the element
    // already holds.
    XmlHelper.setAttribute(element, PartnerXmlNames.COMPANY_ID, companyId);
  }
  
  /**
   * BinaryCompany constructor.
   * @param element is the underlying element.
   */
  public BinaryCompany(Element element) {
    super(element);
  }
  
  /**
   * BinaryCompany constructor.
   * @param element is a DOM node of the element.
   */
  public BinaryCompany(Node element) 
    throws ElementException
  {
    super(element);
  }
  
  /**
   * Returns the companyId for this company
   */
  public String getCompanyId() {
    return XmlHelper.getAttributeValue(element, PartnerXmlNames.COMPANY_ID);
  }
  
  /**
   * Adds a binary directory to this company.
   * @param directory is the directory to add.
   * @return true if the directory was added, or false otherwise 
   */
  public boolean addDirectory(BinaryDirectory directory) {
    // No duplicate check is made here, unlike BinaryCompanies.addCompany. Two directories with the
    // same partnerId can coexist.
    return addChild(directory);
  }
  
  /**
   * Removes a binary directory from this company.
   * @param directory is the directory to remove.
   * @return true if the directory was removed, or false otherwise 
   */
  public boolean removeDirectory(BinaryDirectory directory) {
    return super.removeChild(directory);
  }
  
  /**
   * Returns the Binary Directories for this company
   * @return the Binary Directories for this company
   */
  public List getDirectories() {
    // Each call builds a fresh list of new wrappers over the current child elements. Adding to or
    // removing from the returned list does not change the document. The list is empty when there
    // are no directories.
    List directories = new LinkedList();
    
    Iterator i =
      XmlHelper.getChildElements(element, PartnerXmlNames.BINARY_DIRECTORY).iterator();
    
    while (i.hasNext()) {
      BinaryDirectory currentDir = new BinaryDirectory((Element)i.next());
      directories.add(currentDir);
    }
    
    return directories;
  }
}
