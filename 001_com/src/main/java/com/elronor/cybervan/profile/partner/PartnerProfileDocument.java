package com.elronor.cybervan.profile.partner;

import com.elronor.cybervan.helper.Toolbox;
import com.elronor.cybervan.profile.company.CompanyConstant;
import com.elronor.xml.tree.DocumentException2;
import com.elronor.xml.tree.ValidationException;
import com.elronor.xml.tree.XmlDocument;

import java.io.File;
import java.io.InputStream;
import java.net.URL;
import java.util.ResourceBundle;

import org.dom4j.Element;
import org.dom4j.Namespace;
import org.dom4j.Node;
import org.w3c.dom.Document;

/**
 * This helper class wraps a DOM document and provides access to the standard attributes that are 
 * common to all partner profile document types.
 */
public class PartnerProfileDocument extends XmlDocument {
  
  /**
   * Builds a document around a new empty partner profile. It is not validated, because the root it
   * creates is never a company profile.
   */
  public PartnerProfileDocument() 
    throws DocumentException2
  {
    super();
    
    PartnerProfileXml profile = new PartnerProfileXml();
    Element element = (Element)profile.getElement();
    
    // Replaces whatever root element the superclass constructor produced.
    this.document.setRootElement(element);
  }
  
  /**
   * PartnerProfileDocument constructor that accepts a URL and reads the entire contents of the document
   * into memory.
   * @param url containing the profile to read.
   */
  public PartnerProfileDocument(URL url)
    throws DocumentException2, ValidationException
  {
    super(url);
    // Runs after the superclass has read the whole input, so a company profile is rejected only
    // after it has been fully loaded.
    validate();
  }
  
  /**
   * PartnerProfileDocument constructor that accepts an input stream and reads the entire contents of 
   * the stream into memory.
   * @param in is the input stream to read.
   */
  public PartnerProfileDocument(InputStream in)
    throws DocumentException2, ValidationException
  {
    super(in);
    validate();
  }
  
  /**
   * PartnerProfileDocument constructor that accepts a opened DOM document containing a partner profile.
   * @param document that contains the partner profile.
   */
  public PartnerProfileDocument(Document document)
    throws DocumentException2, ValidationException
  {
    super(document);
    validate();
  }
  
  /**
   * PartnerProfileDocument constructor that accepts a file object and reads the entire contents of 
   * the file (assumed to contain a partner profile) into memory.
   * @param file is the file object that contains the partner profile to read.
   */
  public PartnerProfileDocument(File file)
    throws DocumentException2, ValidationException
  {
    super(file);
    validate();
  }
  
  /**
   * Sets the partner profile that this document contains.
   * @param profile the profile to set.
   */
  public void setProfile(PartnerProfileXml profile) {
    // Replaces the root element directly; validate() does not run here.
    document.setRootElement((Element)profile.getElement());
  }
  
  /**
   * Returns the partner profile contained in this document.
   * @return the partner profile contained in this document.
   */
  public PartnerProfileXml getProfile() {
    // Each call creates a new wrapper around the current root element.
    return new PartnerProfileXml(document.getRootElement());
  }
  
  /**
   * Ensures that this document doesn't contain a company profile.
   * @throws ValidationException if the document contains a company profile.
   */
  protected void validate()
    throws ValidationException
  {
    Node root = document.getRootElement();
    
    // Only a company profile root is rejected. Any other root name passes. The comparison uses the
    // element's local name, so the namespace plays no part.
    if (CompanyConstant.interchangeCompanyProfile.equals(root.getName())) {
      // The message text comes from the resource bundle, so it follows the bundle's locale.
      ResourceBundle bundle = Toolbox.getResourceBundle();
      throw new ValidationException(
          bundle.getString("PANE_PART_ADMIN_IMPORT_CANNOT_IMPORT_COMPANIES"));
    }
  }
  
  /**
   * Returns the namespace in use by the partner profile.
   * @return the namespace in use by the partner profile.
   */
  public Namespace getNamespace() {
    // Read from the actual root element, so for a loaded document it can differ from
    // PartnerXmlNames.NAMESPACE.
    return document.getRootElement().getNamespace();
  }
  
  /**
   * @see com.elronor.xml.tree.XmlDocument#getSchemaLocation()
   */
  public String getSchemaLocation() {
    // Always the fixed partner schema location, whatever namespace the loaded document uses.
    return PartnerXmlNames.SCHEMA_LOCATION.getValue();
  }
}
