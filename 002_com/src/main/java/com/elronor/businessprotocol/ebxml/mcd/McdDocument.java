package com.elronor.businessprotocol.ebxml.mcd;

import com.elronor.businessprotocol.mcd.document.McdDocumentException;
import com.elronor.businessprotocol.mcd.document.MessageControlDocument;
import com.elronor.businessprotocol.mcd.document.MessagingAgentInfo;
import com.elronor.businessprotocol.xml.tree.XmlTreeException;

import java.io.File;
import java.io.InputStream;
import java.net.URL;

import org.dom4j.DocumentException;
import org.dom4j.Element;
import org.w3c.dom.Document;

public class McdDocument
    extends MessageControlDocument
{
    public McdDocument()
        throws DocumentException, McdDocumentException {
        super();
        // The new document gets a MessageChannelDescription built with its no-argument
        // constructor. It is attached only if the base class supplies a MessagingAgentInfo.
        setMessage(new MessageChannelDescription());
    }
    
    public McdDocument(boolean aAddDefaults)
        throws DocumentException, McdDocumentException {
        super();
        setMessage(new MessageChannelDescription(aAddDefaults));
    }
    
    /**
     * Creates a McdDocument from a document template
     *
     * @param aTemplatePath A template path for a flat file
     * @param aDocumentType A document type
     * @exception DocumentException
     * @exception McdDocumentException
     */
    public McdDocument(String aTemplatePath, String aDocumentType)
        throws DocumentException, McdDocumentException {
        super(aTemplatePath, aDocumentType);
    
        // Templates get the same message setup as new documents. The stream, string, file and URL
        // constructors below keep whatever the parsed content holds and add nothing.
        setMessage(new MessageChannelDescription());
    }
    
    /**
     * Creates a McdDocument from a document template
     *
     * @param aTemplatePath A template path for a flat file
     * @param aDocumentType A document type
     * @param aAddDefaults whether or not to add default
     * template elements being requested
     * @exception DocumentException
     * @exception McdDocumentException
     */
    public McdDocument(String aTemplatePath, String aDocumentType,
                       boolean aAddDefaults)
        throws DocumentException, McdDocumentException {
        super(aTemplatePath, aDocumentType);
    
        setMessage(new MessageChannelDescription(aAddDefaults));
    }
        
    public McdDocument(InputStream aInput)
        throws DocumentException, XmlTreeException {
        super(aInput);
    }
    
    public McdDocument(InputStream aInput, boolean aValidating)
        throws DocumentException, XmlTreeException {
        
        super(aInput, aValidating);
    }

    public McdDocument(Document aDocument)
        throws DocumentException, XmlTreeException {
        super(aDocument);
    }

    public McdDocument(String aXmlString)
        throws DocumentException, XmlTreeException {
        
        super(aXmlString);
    }
    
    public McdDocument(String aXmlString, boolean aValidating)
        throws DocumentException, XmlTreeException {
        
        super(aXmlString, aValidating);
    }    

    public McdDocument(File aFile)
        throws DocumentException, XmlTreeException {
        
        super(aFile);
    }
    
    public McdDocument(File aFile, boolean aValidating)
        throws DocumentException, XmlTreeException {
        
        super(aFile, aValidating);
    }        

    public McdDocument(URL aUrl)
        throws DocumentException, XmlTreeException {
        
        super(aUrl);
    }
    
    public McdDocument(URL aUrl, boolean aValidating)
        throws DocumentException, XmlTreeException {
        
        super(aUrl, aValidating);
    }        

    /**
     * Creates a McdDocument sharing the document of the given one
     *
     * @param aDocument the source document; ignored if null
     */
    public McdDocument(MessageControlDocument aDocument)
        throws XmlTreeException, McdDocumentException, DocumentException {

        // A null source leaves the document that the no-argument superclass constructor set up. No
        // MessageChannelDescription is attached in either case.
        if (aDocument != null) {
            this.document = aDocument.getDocument();
        }
    }

    /**
     * Sets the ebXML Message description element
     *
     * @param aElement should not be null
     */
    public void setMessageElement(Element aElement)
    {
        MessagingAgentInfo mai = getMessagingAgentInfo();
        // Silently does nothing when aElement is null or there is no MessagingAgentInfo, so
        // callers get no signal that the element was not set.
        if (mai != null && aElement != null) {
            mai.setParentElement(aElement);
        }
    }

    public void setMessage(MessageChannelDescription aMessage)
    {
        if (aMessage != null) {
            setMessageElement(aMessage.getElement());
        }
    }

    /**
     * Gets the MessageChannelDescription.
     * @return the MessageChannelDescription or <code>null</code> if it
     * is not found
     * @throws DocumentException
     */
    public MessageChannelDescription getMessage()
        throws DocumentException {
        
        MessageChannelDescription msg = null;
        MessagingAgentInfo mai = getMessagingAgentInfo();
        if(mai != null)
        {
            // Returns null rather than throwing when either the agent info or its agent element is
            // missing. Each call wraps the element anew.
            Element elem = mai.getParentElement();
            if(elem != null)
            {
                msg = new MessageChannelDescription(elem);
             }
        }
        return msg;
    }

    /**
     * Validates the MessageControl Document.
     *
     * @exception XmlTreeException thrown if the MessageId element or its
     * value is missing.
     */
    protected void validate()
        throws XmlTreeException {
        
        // Base-class checks run first, so their errors take precedence over the MessageId checks.
        super.validate();
        
        // MessageId
        Element messageId =
            document.getRootElement().element("MessageId");
        if (messageId != null) {
            String text = messageId.getText();
            // Only an empty value is rejected; whitespace-only text passes this check.
            if (text == null || text.length() == 0) {
                throw new XmlTreeException(
                    "missing MessageId element value");
            }
        } else {
            throw new XmlTreeException(
                "missing MessageId element");
        }

    }
}
