package com.elronor.cybervan.profile.partner;

import com.elronor.xml.XmlHelper;
import com.elronor.xml.tree.ElementException;

import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;

import org.dom4j.Element;
import org.w3c.dom.Node;

/**
 * This class represents a Binary Company's list in the IPP.  This entity groups all of the 
 * companies together.
 */
public class BinaryCompanies extends PartnerElement {
  
  /**
   * BinaryCompanies constructor.
   */
  public BinaryCompanies() {
    // The element this creates is named BinaryDirectories, not BinaryCompanies.
    super(PartnerXmlNames.BINARY_DIRECTORIES);
  }
  
  /**
   * BinaryCompanies constructor.
   * @param element is the underlying element.
   */
  public BinaryCompanies(Element element) {
    super(element);
  }
  
  /**
   * BinaryCompanies constructor.
   * @param element is a DOM node of the element.
   */
  public BinaryCompanies(Node element) 
    throws ElementException
  {
    super(element);
  }
  
  /**
   * Adds a binary company to this document.  If the company id already exists, then the existing
   * is removed and added in the new one.
   * @param binaryCompany is the company to add.
   * @return true if the company was added, or false otherwise 
   */
  public boolean addCompany(BinaryCompany binaryCompany) {
    // Replace semantics: an existing company with the same companyId is removed before the new one
    // is added.
    String companyId = binaryCompany.getCompanyId();
    
    // getCompanies returns a snapshot list, so removing a company from the document while
    // iterating does not disturb the loop.
    Iterator i = getCompanies().iterator();
    while (i.hasNext()) {
      BinaryCompany currentCompany = (BinaryCompany) i.next();
      
      // This is an exact string match on companyId.
      if (currentCompany.getCompanyId().equals(companyId)) {
        removeCompany(currentCompany);
        // Only the first match is removed. If the document already held two companies with this
        // id, one of them remains.
        break;
      }
    }
    
    // The return value reflects only this add, not whether an earlier company was replaced.
    return addChild(binaryCompany);
  }
  
  /**
   * Removes a binary company.
   * @param company is the company to remove.
   * @return true if the company was removed, or false otherwise 
   */
  public boolean removeCompany(BinaryCompany company) {
    return removeChild(company);
  }
  
  /**
   * Returns a binary company, based on its companyId
   * 
   * @param companyId the companyId to retrieve
   * @return the Binary Company for this companyId, or null if it does not exist
   */
  public BinaryCompany getCompany(String companyId) {
    // This is a linear scan that returns the first company whose companyId matches exactly. It
    // returns null when none does.
    Iterator i = getCompanies().iterator();
    while (i.hasNext()) {
      BinaryCompany currentCompany = (BinaryCompany) i.next();
      
      if (currentCompany.getCompanyId().equals(companyId)) {
        return currentCompany;
      }
    }
    
    return null;
  }
  
  /**
   * Returns the list of Binary Companies
   * @return the list of Binary Companies
   */
  public List getCompanies() {
    // Each call builds a fresh list of new wrappers. Changing the list does not change the
    // document.
    List companies = new LinkedList();
    
    Iterator i = XmlHelper.getChildElements
                                  (element, PartnerXmlNames.BINARY_COMPANY).iterator();
    
    while (i.hasNext()) {
      BinaryCompany currentCompany = new BinaryCompany((Element)i.next());
      companies.add(currentCompany);
    }
    
    return companies;
  }
  
}
