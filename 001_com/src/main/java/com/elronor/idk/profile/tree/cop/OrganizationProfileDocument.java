package com.elronor.idk.profile.tree.cop;

import com.elronor.xml.tree.DocumentException2;
import com.elronor.xml.tree.ValidationException;
import com.elronor.xml.tree.XmlDocument;

import java.io.File;
import java.io.InputStream;
import java.net.URL;

import org.dom4j.Element;
import org.dom4j.Namespace;
import org.w3c.dom.Document;

/**
 * Class for managing XML documents for organization profiles.  An
 * appropriate schema location is added to the root element.
 * Constructors with IDs will create new docs with this info.
 * Constructors with an existing resource pass the document to
 * {@link #validate()}.
 */
public class OrganizationProfileDocument extends XmlDocument {

    /**
     * Construct an OrganizationProfileDocument with a empty OrganizationProfile
     * with a null id attribute.
     *
     * @throws    DocumentException2  if there is a problem constructing the doc
     */
    public OrganizationProfileDocument()
                                throws DocumentException2 {
        // New documents built here skip validate(); only documents read from an existing resource
        // go through it.
        OrganizationProfile op = new OrganizationProfile();
        // The profile's element is installed as the document root.
        document.setRootElement((Element)op.getElement());
    }

    /**
     * Construct an OrganizationProfileDocument with an empty OrganizationProfile
     * setting the id attribute to the passed in id.
     *
     * @param    id  Organization id for use in OrganizationProfile.
     * @throws    DocumentException2  if there is a problem constructing the doc
     */
    public OrganizationProfileDocument(final String id)
                                throws DocumentException2 {
        // Same as the no-arg form, but the root also carries the given organization id.
        OrganizationProfile op = new OrganizationProfile(id);
        document.setRootElement((Element)op.getElement());
    }

    /**
     * Construct an OrganizationProfileDocument from an existing resource.
     *
     * @throws    DocumentException2  if there is a problem constructing the doc.
     * @throws    ValidationException  if the doc is not valid.
     */
    public OrganizationProfileDocument(InputStream is)
                                throws DocumentException2, ValidationException {
        super(is);
        // validate() runs after the superclass has loaded the content, so an override can inspect
        // the whole document. Because it is called from the constructor, a subclass override runs
        // before that subclass's fields are set.
        validate();
    }

    /**
     * Construct an OrganizationProfileDocument from an existing DOM document.
     *
     * @throws    DocumentException2  if there is a problem constructing the doc.
     * @throws    ValidationException  if the doc is not valid.
     */
    public OrganizationProfileDocument(Document doc)
                                throws DocumentException2, ValidationException {
        super(doc);
        // Same order as above: load first, then validate.
        validate();
    }

    /**
     * Construct an OrganizationProfileDocument from an existing resource.
     *
     * @throws    DocumentException2  if there is a problem constructing the doc.
     * @throws    ValidationException  if the doc is not valid.
     */
    public OrganizationProfileDocument(File f)
                                throws DocumentException2, ValidationException {
        super(f);
        // Same order as above: load first, then validate.
        validate();
    }

    /**
     * Construct an OrganizationProfileDocument from an existing resource.
     *
     * @throws    DocumentException2  if there is a problem constructing the doc.
     * @throws    ValidationException  if the doc is not valid.
     */
    public OrganizationProfileDocument(URL url)
                                throws DocumentException2, ValidationException {
        super(url);
        // Same order as above: load first, then validate.
        validate();
    }

    /**
     * Sets the OrganizationProfile for this Document.
     */
    public void setOrganizationProfile(final OrganizationProfile op) {
        // The given profile's element replaces the current root; op must not be null.
        document.setRootElement((Element)op.getElement());
    }

    /**
     * Gets the OrganizationProfile for this Document.
     *
     * @return the current OrganizationProfile
     */
    public OrganizationProfile getOrganizationProfile() {
        // A new wrapper around the current root is built on every call.
        return new OrganizationProfile(document.getRootElement());
    }

    /**
     * Performs application specific validation.
     * This method is used by internal constructors to check that
     * an existing document is indeed valid.  This default implementation
     * does nothing.
     */
    protected void validate()
              throws ValidationException {
    }

    /**
     * Get the namespace of the root element of the document.
     */
    public Namespace getNamespace() {
        // The document must have a root element.
        return document.getRootElement().getNamespace();
    }

    /**
     * Return the URL for the schema location for this
     * xml content.
     */
    public String getSchemaLocation() {
        // This returns URI_COP, whereas OrganizationProfile.getSchemaLocation returns
        // SCHEMA_LOCATION.
        return CopConstant.URI_COP.getValue();
    }
}
