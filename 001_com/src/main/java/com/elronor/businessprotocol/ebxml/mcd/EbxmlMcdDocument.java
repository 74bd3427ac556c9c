package com.elronor.businessprotocol.ebxml.mcd;

import com.elronor.businessprotocol.mcd.document.McdDocument;
import com.elronor.businessprotocol.mcd.document.McdDocumentException;
import com.elronor.businessprotocol.mcd.document.MessagingAgentInfo;
import com.elronor.businessprotocol.xml.tree.AbstractDocumentException;
import com.elronor.businessprotocol.xml.tree.InvalidDocumentException;

import java.io.File;
import java.io.InputStream;
import java.net.URL;

import org.dom4j.DocumentException;
import org.dom4j.Element;
import org.w3c.dom.Document;

/**
 * <p> An MCD document that carries an ebXML extension element through its MessagingAgentInfo. </p>
 */
public class EbxmlMcdDocument extends McdDocument
{

    /**
     * <p> Default EbxmlMcdDocument constructor. It adds an Ebxml extension
     * to the MCD. </p>
     * 
     * @see Ebxml
     * @see com.elronor.businessprotocol.mcd.document.McdDocument
     * @throws AbstractDocumentException
     * @throws McdDocumentException
     */
    public EbxmlMcdDocument() throws AbstractDocumentException,
            McdDocumentException
    {
        // super() builds the empty MCD first. The extension can only attach once that MCD is in
        // place, and if there is no MessagingAgentInfo the document simply has no extension.
        super();
        setEbxmlExtension(new Ebxml());
    }

    /**
     * <p> Default EbxmlMcdDocument constructor. It adds an Ebxml extension
     * to the MCD. Validation is controlled by the validate boolean. </p>
     * 
     * @param b boolean - controls whether the ebXML MCD is validated.
     * @see Ebxml
     * @see com.elronor.businessprotocol.mcd.document.McdDocument
     * @throws AbstractDocumentException
     * @throws McdDocumentException
     */
    public EbxmlMcdDocument(boolean b) throws AbstractDocumentException,
            McdDocumentException
    {
        super();
        // b is passed to the Ebxml extension and controls its validation.
        setEbxmlExtension(new Ebxml(b));
    }

    /**
     * <p> EbxmlMcdDocument constructor. It adds an Ebxml extension to
     * the MCD. </p>
     * 
     * @see Ebxml
     * @throws AbstractDocumentException
     * @throws McdDocumentException
     */
    public EbxmlMcdDocument(String systemId, String publicId)
            throws AbstractDocumentException, McdDocumentException
    {
        super(systemId, publicId);
        setEbxmlExtension(new Ebxml());
    }

    /**
     * <p> EbxmlMcdDocument constructor. It adds an Ebxml extension to
     * the MCD. Validation is controlled by the validate boolean. </p>
     * 
     * @param b boolean - controls whether the ebXML MCD is validated.
     * @see Ebxml
     * @throws AbstractDocumentException
     * @throws McdDocumentException
     */
    public EbxmlMcdDocument(String systemId, String publicId, boolean b)
            throws AbstractDocumentException, McdDocumentException
    {
        super(systemId, publicId);
        setEbxmlExtension(new Ebxml(b));
    }

    // /////////////////////////////////////
    // ctors
    // /////////////////////////////////////

    /**
     * <p> Parsed EbxmlMcdDocument constructor. Constructor to instantiate a new
     * EbxmlMcdDocument from an InputStream. </p>
     * 
     * @param in java.io.InputStream with data to be parsed
     * @throws AbstractDocumentException
     * @throws InvalidDocumentException
     */
    public EbxmlMcdDocument(InputStream in) throws AbstractDocumentException,
            InvalidDocumentException
    {
        // The parsed constructors add no extension. They keep whatever the input already holds.
        super(in);
    }

    /**
     * <p> Parsed EbxmlMcdDocument constructor. Constructor to instantiate a new
     * EbxmlMcdDocument from an InputStream. </p>
     * 
     * @param in java.io.InputStream with data to be parsed
     * @param validate boolean controlling document validation
     * @throws AbstractDocumentException
     * @throws InvalidDocumentException
     */
    public EbxmlMcdDocument(InputStream in, boolean validate)
            throws AbstractDocumentException, InvalidDocumentException
    {
        super(in, validate);
    }

    /**
     * <p> Parsed EbxmlMcdDocument constructor. Constructor to instantiate a new
     * EbxmlMcdDocument from an existing Document. </p>
     * 
     * @param document org.w3c.dom.Document with data to be parsed
     * @throws AbstractDocumentException
     * @throws InvalidDocumentException
     */
    public EbxmlMcdDocument(Document document) throws AbstractDocumentException,
            InvalidDocumentException
    {
        super(document);
    }

    /**
     * <p> Parsed EbxmlMcdDocument constructor. Constructor to instantiate a new
     * EbxmlMcdDocument from a String containing a reference to an existing
     * file. </p>
     * 
     * @param fileName String reference to the file to be parsed
     * @throws AbstractDocumentException
     * @throws InvalidDocumentException
     */
    public EbxmlMcdDocument(String fileName) throws AbstractDocumentException,
            InvalidDocumentException
    {
        super(fileName);
    }

    /**
     * <p> Parsed EbxmlMcdDocument constructor. Constructor to instantiate a new
     * EbxmlMcdDocument from a String containing a reference to an existing
     * file. The boolean parameter controls validation of the parsed document
     * </p>
     * 
     * @param fileName String reference to the file to be parsed
     * @param validate boolean controlling document validation
     * @throws AbstractDocumentException
     * @throws InvalidDocumentException
     */
    public EbxmlMcdDocument(String fileName, boolean validate)
            throws AbstractDocumentException, InvalidDocumentException
    {
        super(fileName, validate);
    }

    /**
     * <p> Parsed EbxmlMcdDocument constructor. Constructor to instantiate a new
     * EbxmlMcdDocument from a File object. </p>
     * 
     * @param file java.io.File referenced by the parser
     * @throws AbstractDocumentException
     * @throws InvalidDocumentException
     */
    public EbxmlMcdDocument(File file) throws AbstractDocumentException,
            InvalidDocumentException
    {
        super(file);
    }

    /**
     * <p> Parsed EbxmlMcdDocument constructor. Constructor to instantiate a new
     * EbxmlMcdDocument from a File object. The boolean parameter controls
     * validation of the input File. </p>
     * 
     * @param file java.io.File referenced by the parser
     * @param validate boolean controlling document validation
     * @throws AbstractDocumentException
     * @throws InvalidDocumentException
     */
    public EbxmlMcdDocument(File file, boolean validate)
            throws AbstractDocumentException, InvalidDocumentException
    {
        super(file, validate);
    }

    /**
     * <p> Parsed EbxmlMcdDocument constructor. Constructor to instantiate a new
     * EbxmlMcdDocument from a URL. </p>
     * 
     * @param url java.net.URL for the parser
     * @throws AbstractDocumentException
     * @throws InvalidDocumentException
     */
    public EbxmlMcdDocument(URL url) throws AbstractDocumentException,
            InvalidDocumentException
    {
        super(url);
    }

    /**
     * <p> Parsed EbxmlMcdDocument constructor. Constructor to instantiate a new
     * EbxmlMcdDocument from a URL. The boolean parameter controls
     * validation of the parsed document. </p>
     * 
     * @param url java.net.URL for the parser
     * @param validate boolean controlling document validation
     * @throws AbstractDocumentException
     * @throws InvalidDocumentException
     */
    public EbxmlMcdDocument(URL url, boolean validate)
            throws AbstractDocumentException, InvalidDocumentException
    {
        super(url, validate);
    }

    /**
     * <p> Constructs an EbxmlMcdDocument sharing the underlying document of
     * another McdDocument </p>
     * 
     * @throws McdDocumentException
     * @throws AbstractDocumentException
     * @throws InvalidDocumentException
     */
    public EbxmlMcdDocument(McdDocument mcddoc) throws InvalidDocumentException,
            AbstractDocumentException, McdDocumentException
    {
        // super() builds an empty MCD, which is then replaced by the object mcddoc.getDocument()
        // returns. The cast needs a dom4j Document, or a ClassCastException is thrown. A null
        // mcddoc keeps the empty MCD, and no ebXML extension is added in either case.
        super();
        if (mcddoc != null)
        {
            _document = (org.dom4j.Document) mcddoc.getDocument();
        }
    }

    /**
     * <p> Sets ebxml extension element in the MCD </p>
     * 
     */
    public void setEbxmlExtension(Element ebxml)
    {
        // This does nothing when the MCD has no MessagingAgentInfo or when ebxml is null.
        MessagingAgentInfo magentInfo = null;
        magentInfo = getMessagingAgentInfo();

        if (magentInfo != null && ebxml != null)
        {
            magentInfo.setParentElement(ebxml);
        }
    }

    public void setEbxmlExtension(Ebxml ebxml)
    {
        if (ebxml != null)
        {
            // getElement() must return a dom4j Element, or the cast throws ClassCastException.
            setEbxmlExtension((Element) ebxml.getElement());
        }
    }

    /**
     * <p> Retrieves ebxml extension element from the MCD </p>
     * 
     */
    public Ebxml getEbxmlExtension() throws DocumentException
    {
        // Returns null when there is no MessagingAgentInfo or when it has no parent element. Each
        // call wraps that element in a new Ebxml object.
        Ebxml returnEbxml = null;
        MessagingAgentInfo magentInfo = null;
        magentInfo = getMessagingAgentInfo();

        if (magentInfo != null)
        {
            Element ebxml = magentInfo.getParentElement();
            if (ebxml != null)
            {
                returnEbxml = new Ebxml(ebxml);
            }
        }
        return returnEbxml;
    }

    protected void validate() throws InvalidDocumentException
    {
        // The base MCD checks run first, and the ebXML checks run only if they pass.
        super.validate();

        Element root = _document.getRootElement();

        // Service and Action must be direct children of the root. Service is checked first, so a
        // root that lacks both is reported as missing Service.
        if (root.element("Service") == null)
        {
            throw new InvalidDocumentException("missing Service element");
        }

        if (root.element("Action") == null)
        {
            throw new InvalidDocumentException("missing Action element");
        }
    }
}
