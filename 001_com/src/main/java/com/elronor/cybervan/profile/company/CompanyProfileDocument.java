package com.elronor.cybervan.profile.company;

import com.elronor.cybervan.helper.Toolbox;
import com.elronor.cybervan.profile.partner.PartnerXmlNames;
import com.elronor.xml.tree.DocumentException2;
import com.elronor.xml.tree.ValidationException;
import com.elronor.xml.tree.XmlDocument;

import java.io.File;
import java.io.InputStream;
import java.net.URL;

import org.dom4j.Element;
import org.dom4j.Namespace;
import org.dom4j.Node;

/**
 * Wraps a company profile XML document. Every loading constructor rejects a partner profile root,
 * but the default constructor and setProfile do not run that check.
 */
public class CompanyProfileDocument extends XmlDocument {

    /**
     * Creates a CompanyProfileDocument with a default (empty) company profile document.
     * 
     * @throws DocumentException2 If profile document cannot be created.
     */
    public CompanyProfileDocument() throws DocumentException2 {
        // The root comes from a new default CompanyProfile, and validate() is not called.
        Element rootElement = (Element)new CompanyProfile().getElement();
        document.setRootElement(rootElement);
    }

    /**
     * @see com.elronor.xml.tree.XmlDocument#XmlDocument(InputStream)
     */
    public CompanyProfileDocument(InputStream in)
      throws DocumentException2, ValidationException {
        super(in);
        // This runs only after the parent has parsed the input, because the check reads the root
        // element.
        validate();
    }

    /**
	 * Instantiate a new CompanyProfileDocument from a <code>Document</code>.
	 * 
	 * @param doc The <code>Document</code> to use to build this new XmlDocument.
	 * @exception com.elronor.xml.tree.DocumentException2
	 *                Exception with the document content
     * @exception ValidationException See {@link #validate()}
	 */
	public CompanyProfileDocument(org.w3c.dom.Document doc) throws DocumentException2, ValidationException {
		super(doc);
        validate();
	}


    /**
     * @see com.elronor.xml.tree.XmlDocument#XmlDocument(File)
     */
    public CompanyProfileDocument(File file)
      throws DocumentException2, ValidationException {
        super(file);
        validate();
    }

    /**
     * @see com.elronor.xml.tree.XmlDocument#XmlDocument(URL)    
     */
    public CompanyProfileDocument(URL url)
      throws DocumentException2, ValidationException {
        super(url);
        validate();
    }

    /**
     * Set company portion of this document.
     * 
     * @param profile Company portion of this document.
     */
    public void setProfile(CompanyProfile profile) {
        Element rootElement = (Element)profile.getElement();
        // Replaces the whole root element. The new profile is not passed through validate().
        document.setRootElement(rootElement);
    }

    /**
     * Get company portion of this document.
     * 
     * @return Company portion of this document.
     */
    public CompanyProfile getProfile() {
        // Each call builds a new CompanyProfile over the current root.
        return new CompanyProfile(document.getRootElement());
    }

    /**
     * Makes sure the document is not a partner profile.
     * 
     * @throws ValidationException if it is a partner profile.
     */
    protected void validate() throws ValidationException {

        Node root = document.getRootElement();
        // Only the root name is compared, not its namespace, so any other root name is accepted.
        if (PartnerXmlNames.PROFILE.equals(root.getName())) {
            throw new ValidationException(Toolbox.getResourceBundle()
              .getString("DLG_IMPORT_CO_CANNOT_IMPORT_PARTNERS"));
        }
    }

    /**
     * Get the company profile namespace.
     * 
     * @return Namespace for company profile elements and attributes.
     */
    public Namespace getNamespace() {
        // The namespace is read from the loaded root, so it can differ from
        // CompanyConstant.icpNamespace.
        return document.getRootElement().getNamespace();
    }

    /**
     * Get the company profile schema location.
     * 
     * @return URL for the company profile schema.
     */
    public String getSchemaLocation() {
        // This is always the fixed icp pair of namespace URI and schema URL, whatever the loaded
        // document declares.
        return CompanyConstant.schemaLocation.getValue();
    }
}
