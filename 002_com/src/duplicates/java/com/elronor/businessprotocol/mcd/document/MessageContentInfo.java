/*
 * Models one message part inside the manifest: an element with an id attribute, four descriptive
 * children (MIME content id, MIME content type, description, filename) and either inline Body text
 * or a URI pointing at the content. setUri and the setBody variants each remove the other's
 * element first, so an instance built through them holds at most one of the two. Body text is
 * stored as CDATA with a bodyEncoding attribute; only the value base64, matched
 * case-insensitively, makes the stream writers encode and the readers decode. getBodyStream and
 * getBodyData read Body first and fall back to opening the URI.
 */
package com.elronor.businessprotocol.mcd.document;

import com.elronor.util.VirtualData;
import com.elronor.util.VirtualDataInputStream;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.MalformedURLException;
import java.net.URL;

import org.dom4j.Attribute;
import org.dom4j.DocumentHelper;
import org.dom4j.Element;
import org.dom4j.QName;

import com.elronor.businessprotocol.codec.Base64Codec;
import com.elronor.businessprotocol.ebxml.util.EbxmlUtils;
import com.elronor.businessprotocol.xml.tree.AbstractXmlElement;

/**
 * This class represents the structure containing references to the multi-part message.
 */

public class MessageContentInfo extends AbstractXmlElement {
    /**
     * Only BASE64_ENCODING is acted on in this class; the other two are labels that are stored but
     * never compared here.
     */
    public static final String BASE64_ENCODING = "base64";
    public static final String QUOTED_PRINTABLE_ENCODING = "quoted-printable";
    public static final String SEVEN_BIT_ENCODING = "7-bit";
    
    /**
     * Constructs a <b>MessageContentInfo</b> instance.
     */
    public MessageContentInfo() {
        super();
        m_element = DocumentHelper.createElement(new QName("MessageContentInfo", MessageControlDocument.mcdNamespace));
        // Every new instance gets an id from EbxmlUtils at once; setId can overwrite it later.
        m_element.addAttribute("id", EbxmlUtils.generateUniqueId());
        // Empty placeholders are created up front so the setters below find them and only update
        // their text; URI and Body are left out because an instance carries one or the other.
        m_element.addElement(new QName("MIMEContentId",MessageControlDocument.mcdNamespace));
        m_element.addElement(new QName("MIMEContentType",MessageControlDocument.mcdNamespace));
        m_element.addElement(new QName("Description",MessageControlDocument.mcdNamespace));
        m_element.addElement(new QName("Filename",MessageControlDocument.mcdNamespace));
    }
    
    /**
     * Constructs a <b>MessageContentInfo</b> instance from an XML element.
     * 
     * @param root the XML element to use as the root.
     */
    public MessageContentInfo(Element root) {
        super(root);
    }
    
    /**
     * Constructs a <b>MessageContentInfo</b> instance; null or empty values are not set.
     * 
     * @param contentId the MIME content id
     * @param contentType the MIME content type
     * @param description the description
     */
    public MessageContentInfo(String contentId, String contentType, String description) {
        // this() runs first, so a null or empty argument leaves the matching placeholder present
        // with empty text rather than missing.
        this();
        if (contentId != null && contentId.length() > 0) {
            setMimeContentId(contentId);
        }
        if (contentType != null && contentType.length() > 0) {
            setMimeContentType(contentType);
        }
        if (description != null && description.length() > 0) {
            setDescription(description);
        }
    }
    
    /**
     * Constructs a <b>MessageContentInfo</b> instance; null or empty values are not set.
     * 
     * @param contentId the MIME content id
     * @param contentType the MIME content type
     * @param description the description
     * @param filename the file name
     */
    public MessageContentInfo(String contentId, String contentType, String description, String filename) {
        this();
        if (contentId != null && contentId.length() > 0) {
            setMimeContentId(contentId);
        }
        if (contentType != null && contentType.length() > 0) {
            setMimeContentType(contentType);
        }
        if (description != null && description.length() > 0) {
            setDescription(description);
        }
        // Same as the three-argument form, with the filename also applied only when it is
        // non-empty.
        if (filename != null && filename.length() > 0) {
            setFilename(filename);
        }
    }
    
    public void setId(String id) {
        // A null id is ignored and the current id kept; otherwise addAttribute replaces the
        // existing id value.
        if (id != null) {
            m_element.addAttribute("id", id);
        }
    }
    
    public String getId() {
        String returnable = null;
        Attribute attribute = m_element.attribute("id");
        if (attribute != null) {
            returnable = attribute.getValue();
        }
        return returnable;
    }
    
    public void setMimeContentId(String id) {
        // The child may be missing when the instance wraps an element read from elsewhere; it is
        // then created in the MCD namespace, otherwise its text is overwritten.
        Element contentId = m_element.element("MIMEContentId");
        if (contentId == null) {
            m_element.addElement(new QName("MIMEContentId",MessageControlDocument.mcdNamespace)).setText(id);
        } else {
            contentId.setText(id);
        }
    }
    
    public String getMimeContentId() {
        String returnable = null;
        Element contentId = m_element.element("MIMEContentId");
        // Null only when the child is absent; a placeholder from the no-argument constructor
        // yields its empty text.
        if (contentId != null) {
            returnable = contentId.getText();
        }
        return returnable; 
    }
    
    public void setMimeContentType(String type) {
        Element contentType = m_element.element("MIMEContentType");
        if (contentType == null) {
            m_element.addElement(new QName("MIMEContentType",MessageControlDocument.mcdNamespace)).setText(type);
        } else {
            contentType.setText(type);
        }
    }
    
    public String getMimeContentType() {
        String returnable = null;
        Element contentType = m_element.element("MIMEContentType");
        if (contentType != null) {
            returnable = contentType.getText();
        }
        return returnable;
    }
    
    public void setDescription(String description) {
        Element descriptionElement = m_element.element("Description");
        if (descriptionElement == null) {
            m_element.addElement(new QName("Description",MessageControlDocument.mcdNamespace)).setText(description);
        } else {
            descriptionElement.setText(description);
        }
    }
    
    public void setFilename(String fileName) {
        Element filenameElement = m_element.element("Filename");
        if (filenameElement == null) {
            m_element.addElement(new QName("Filename",MessageControlDocument.mcdNamespace)).setText(fileName);
        } else {
            filenameElement.setText(fileName);
        }
    }
    
    public String getDescription() {
        String returnable = null;
        Element descriptionElement = m_element.element("Description");
        if (descriptionElement != null) {
            returnable = descriptionElement.getText();
        }
        return returnable;
    }
    
    public String getFilename() {
        String returnable = null;
        Element filenameElement = m_element.element("Filename");
        if (filenameElement != null) {
            returnable = filenameElement.getText();
        }
        return returnable;
    }
    
    public void setUri(String uri) {
        // Body is dropped first so URI and Body never coexist after this call; a later setBody
        // removes the URI in turn.
        Element body = m_element.element("Body");
        if (body != null) {
            m_element.remove(body);
        }
        Element uriElement = m_element.element("URI");
        if (uriElement == null) {
            uriElement = m_element.addElement(new QName("URI", MessageControlDocument.mcdNamespace));
        }
        uriElement.setText(uri);
    }
    
    public String getUri() {
        String uri = null;
        Element e = m_element.element("URI");
        if (e != null) {
            uri = e.getText();
        }
        return uri;
    }
    
    public String getBodyEncoding() {
        String bodyEncoding = null;
        Element body = m_element.element("Body");
        // Null when there is no Body or no attribute; the setBody methods always write the
        // attribute, using an empty string for no encoding.
        if (body != null) {
            Attribute a = body.attribute("bodyEncoding");
            if (a != null) {
                bodyEncoding = a.getValue();
            }
        }
        return bodyEncoding;
    }
    
    /**
     * The text goes in unchanged; bodyEncoding only labels it, so a caller passing base64 must
     * supply already-encoded text for getBodyStream to decode correctly.
     */
    public void setBody(String body, String bodyEncoding) {
        Element uriElement = m_element.element("URI");
        if (uriElement != null) {
            m_element.remove(uriElement);
        }
        Element bodyElement = m_element.element("Body");
        if (bodyElement == null) {
            bodyElement = m_element.addElement(new QName("Body", MessageControlDocument.mcdNamespace));
        } 
        // Clearing before adding the CDATA makes repeated calls replace the body instead of
        // appending to it.
        bodyElement.clearContent();
        bodyElement.add(DocumentHelper.createCDATA(body));
        if (bodyEncoding == null) {bodyEncoding = "";}
        bodyElement.addAttribute("bodyEncoding", bodyEncoding);
    }
    
    public void setBody(InputStream body, String bodyEncoding) throws IOException {
        Element uriElement = m_element.element("URI");
        if (uriElement != null) {
            m_element.remove(uriElement);
        }
        // Null becomes an empty string here so the comparison below cannot fail and the attribute
        // still gets written.
        if (bodyEncoding == null) {bodyEncoding = "";}

        Element bodyElement = m_element.element("Body");
        if (bodyElement == null) {
            bodyElement = m_element.addElement(new QName("Body", MessageControlDocument.mcdNamespace));
        }
        ByteArrayOutputStream byteArrayOutputStream = new ByteArrayOutputStream();
        // The match ignores case: for example BASE64 encodes the stream and is stored as BASE64,
        // which the readers also accept; any other label, such as quoted-printable, copies the
        // bytes unchanged through VirtualData.
        if (bodyEncoding.equalsIgnoreCase(MessageContentInfo.BASE64_ENCODING)) {
            Base64Codec.encode(body, byteArrayOutputStream);
        } else {
            VirtualData vd = new VirtualData();
            vd.readFrom(body);
            vd.writeTo(byteArrayOutputStream);
        }
        bodyElement.clearContent();
        // Either way the collected bytes are turned into text as UTF-8 before being stored in the
        // CDATA section.
        bodyElement.add(DocumentHelper.createCDATA(byteArrayOutputStream.toString("utf-8")));
        bodyElement.addAttribute("bodyEncoding",bodyEncoding);
    }
    
    /**
     * true is shorthand for base64 encoding with the attribute set to base64; false copies the
     * bytes and writes an empty attribute, so readers convert the text back as UTF-8.
     */
    public void setBody(InputStream body, boolean doEncoding) throws IOException {
        Element uriElement = m_element.element("URI");
        if (uriElement != null) {
            m_element.remove(uriElement);
        }
        Element bodyElement = m_element.element("Body");
        if (bodyElement == null) {
            bodyElement = m_element.addElement(new QName("Body", MessageControlDocument.mcdNamespace));
        }
        ByteArrayOutputStream byteArrayOutputStream = new ByteArrayOutputStream();
        if (doEncoding) {
            Base64Codec.encode(body, byteArrayOutputStream);
        } else {
            VirtualData vd = new VirtualData();
            vd.readFrom(body);
            vd.writeTo(byteArrayOutputStream);
        }
        bodyElement.clearContent();
        bodyElement.add(DocumentHelper.createCDATA(byteArrayOutputStream.toString("utf-8")));
        String bodyEncoding = "";
        if (doEncoding) {bodyEncoding = MessageContentInfo.BASE64_ENCODING;}
        bodyElement.addAttribute("bodyEncoding",bodyEncoding);
    }
    
    /**
     * Returns the stored text without decoding, and null when there is no Body even if a URI is
     * set.
     */
    public String getBody() {
        String body = null;
        Element bodyElement = m_element.element("Body");
        if (bodyElement != null) {
            body = bodyElement.getText();
        }
        return body;
    }
    
    public InputStream getBodyStream() throws MalformedURLException, IOException {
        InputStream is = null;
        Element bodyElement = m_element.element("Body");
        // Body takes priority: the URI is consulted only when no Body child exists, and null is
        // returned when neither is present.
        if (bodyElement != null) {
            String body = bodyElement.getText();
            if (body != null) {
                VirtualData vd = null;
                byte[] data = null;
                Attribute bodyEncodingAttribute = bodyElement.attribute("bodyEncoding");
                // A base64 label, in any case, decodes the text back to the original bytes;
                // otherwise the text is re-encoded as UTF-8, matching how the stream setters
                // stored unencoded content.
                if (bodyEncodingAttribute != null && bodyEncodingAttribute.getValue().equalsIgnoreCase(MessageContentInfo.BASE64_ENCODING)) {
                    data = Base64Codec.decode(body);
                } else {
                    data = body.getBytes("utf-8");
                }
                vd = new VirtualData(data);
                is = new VirtualDataInputStream(vd);
            }
        } else {
            Element uriElement = m_element.element("URI");
            if (uriElement != null) {
                String uri = uriElement.getText();
                // For a URI the content is fetched through java.net.URL and that stream is
                // returned open; closing it is left to the caller.
                if (uri != null) {
                    is = new URL(uri).openStream();
                }
            }
        }
        return is;
    }
    
    /**
     * Same lookup order and decoding as getBodyStream, but the result is held in a VirtualData;
     * for a URI the whole content is read into it before returning.
     */
    public VirtualData getBodyData() throws MalformedURLException, IOException {
        VirtualData vd = null;
        Element bodyElement = m_element.element("Body");
        if (bodyElement != null) {
            String body = bodyElement.getText();
            if (body != null) {
                byte[] data = null;
                Attribute bodyEncodingAttribute = bodyElement.attribute("bodyEncoding");
                if (bodyEncodingAttribute != null && bodyEncodingAttribute.getValue().equalsIgnoreCase(MessageContentInfo.BASE64_ENCODING)) {
                    data = Base64Codec.decode(body);
                } else {
                    data = body.getBytes("utf-8");
                }
                vd = new VirtualData(data);                
            }
        } else {
            Element uriElement = m_element.element("URI");
            if (uriElement != null) {
                String uri = uriElement.getText();
                if (uri != null) {
                    vd = new VirtualData();
                    vd.readFrom(new URL(uri).openStream());
                }
            }
        }
        return vd;
    }
    
}
