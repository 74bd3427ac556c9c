/*
 * Wraps a dom4j MessageContentInfo element in the MCD namespace and reads and writes its id
 * attribute and its child elements: MIMEContentId, MIMEContentType, Description, Filename, an
 * optional Schema, and either a URI or a Body. Setters look up a child by its local name and
 * create it when it is missing, while getters return null when it is absent. setUri and setBody
 * each remove the other's element, so the data lives either at a URI or inline as CDATA with a
 * bodyEncoding attribute. getInputStream and getVirtualData read the Body first, Base64-decoding
 * it when it is marked that way, and use the URI only when no Body exists.
 */
package com.elronor.businessprotocol.mcd.document;

import com.elronor.businessprotocol.ebxml.util.EbxmlUtil;
import com.elronor.util.VirtualData;
import com.elronor.util.VirtualDataInputStream;
import com.elronor.util.codec.Base64;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.MalformedURLException;
import java.net.URL;
import java.util.List;

import org.dom4j.Attribute;
import org.dom4j.CDATA;
import org.dom4j.DocumentHelper;
import org.dom4j.Element;
import org.dom4j.QName;

/**
 * Object used to access message content info objects held by a Manifest Info
 * element.
 *
 */

public class MessageContentInfo extends AbstractMcdElement {


  // constants
  public static final String BASE64_ENCODING           = "base64";
  /**
   * Only BASE64_ENCODING changes how data is handled here; any other encoding string, including
   * these two, is just stored in the attribute and the bytes are copied without encoding.
   */
  public static final String QUOTED_PRINTABLE_ENCODING = "quoted-printable";
  public static final String SEVEN_BIT_ENCODING        = "7-bit";


  
  // constructors
  public MessageContentInfo() {
    super();
    
    // The four empty children are added in a fixed order; setSchema counts on them to place Schema
    // as the fifth child.
    _element = DocumentHelper.createElement(new QName("MessageContentInfo", McdDocument.MCD_NAMESPACE));
    // ensure that this object always has an ID attribute
    _element.addAttribute("id", EbxmlUtil.generateIDValue());
    
    _element.addElement(new QName("MIMEContentId", McdDocument.MCD_NAMESPACE));
    _element.addElement(new QName("MIMEContentType", McdDocument.MCD_NAMESPACE));
    _element.addElement(new QName("Description", McdDocument.MCD_NAMESPACE));
    _element.addElement(new QName("Filename", McdDocument.MCD_NAMESPACE));
  }
  
  /**
   * Nothing is added to a wrapped element, so the id and any of the children may be missing and
   * their getters then return null.
   */
  public MessageContentInfo(Element element) {
    super(element);
  }
  
  public MessageContentInfo(String mimeId, String mimeType, String description) {
    this();
    
    // A null or empty argument leaves the child created by this() empty instead of setting its
    // text.
    if ((mimeId != null) && (mimeId.length() > 0)) {
      setMimeContentId(mimeId);
    }
    if ((mimeType != null) && (mimeType.length() > 0)) {
      setMimeContentType(mimeType);
    }
    if ((description != null) && (description.length() > 0)) {
      setDescription(description);
    }
  }
  
  public MessageContentInfo(String mimeId, String mimeType, String description, String filename) {
    this();
    
    if ((mimeId != null) && (mimeId.length() > 0)) {
      setMimeContentId(mimeId);
    }
    if ((mimeType != null) && (mimeType.length() > 0)) {
      setMimeContentType(mimeType);
    }
    if ((description != null) && (description.length() > 0)) {
      setDescription(description);
    }
    
    if ((filename != null) && (filename.length() > 0)) {
      setFilename(filename);
    }
  }
  
  public void setId(String value) {
    // A null value is ignored; otherwise addAttribute overwrites any existing id.
    if (value != null) {
      _element.addAttribute("id", value);
    }
  }
  
  public String getId() {
    String returnValue = null;
    Attribute attr = _element.attribute("id");
    
    if (attr != null) {
      returnValue = attr.getValue();
    }
    return returnValue;
  }
  
  public void setMimeContentId(String value) {
    // If the child is missing, as can happen with a wrapped element, it is appended at the end
    // rather than in its usual position.
    Element e = _element.element("MIMEContentId");
    if (e == null) {
      e = _element.addElement(new QName("MIMEContentId", McdDocument.MCD_NAMESPACE));
      e.setText(value);
    } else {
      e.setText(value);
    }
  }
  
  public String getMimeContentId() {
    String returnValue = null;
    Element e = _element.element("MIMEContentId");
    if (e != null) {
      returnValue = e.getText();
    }
    return returnValue;
  }
  
  public void setMimeContentType(String value) {
    Element e = _element.element("MIMEContentType");
    if (e == null) {
      e = _element.addElement(new QName("MIMEContentType", McdDocument.MCD_NAMESPACE));
      e.setText(value);
    } else {
      e.setText(value);
    }
  }
  
  public String getMimeContentType() {
    String returnValue = null;
    Element e = _element.element("MIMEContentType");
    if (e != null) {
      returnValue = e.getText();
    }
    return returnValue;
  }
  
  public void setFilename(String value) {
    Element e = _element.element("Filename");
    if (e == null) {
      e = _element.addElement(new QName("Filename", McdDocument.MCD_NAMESPACE));
      e.setText(value);
    } else {
      e.setText(value);
    }
  }
  
  public void setDescription(String value) {
    Element e = _element.element("Description");
    if (e == null) {
      e = _element.addElement(new QName("Description", McdDocument.MCD_NAMESPACE));
      e.setText(value);
    } else {
      e.setText(value);
    }
  }
  
  public String getFilename() {
    String returnValue = null;
    Element e = _element.element("Filename");
    if (e != null) {
      returnValue = e.getText();
    }
    return returnValue;
  }
  

  
  public String getDescription() {
    String returnValue = null;
    Element e = _element.element("Description");
    if (e != null) {
      returnValue = e.getText();
    }
    return returnValue;
  }
  
  
  /**
   * The schema must not be null. Any old Schema is removed first so that it is not counted in the
   * index below.
   */
  public void setSchema(Schema schema) {
    Element oldSchema = _element.element("Schema");
    if (oldSchema != null) {
      _element.remove(oldSchema);
    }
    // The list that dom4j returns from elements() is backed by the element, so adding to it
    // inserts into the element itself. With the four default children the size is 4, so Schema is
    // appended as the fifth child; with six children it is inserted at index 4, ahead of URI or
    // Body.
    List list = _element.elements();
    if (list.size() > 4) {
      list.add(4, schema.getElement());
    } else {
      list.add(schema.getElement());
    }
  }
  
  public Schema getSchema() {
    Element e = _element.element("Schema");
    Schema returnValue = null;
    if (e != null) {
      returnValue = new Schema(e);
    }
    return returnValue;
  }
  
  
  public void setUri(String value) {
    // The Body is dropped so that a URI and a Body never both exist; the readers would otherwise
    // take the Body and ignore the URI.
    Element e = _element.element("Body");
    if (e != null) {
      _element.remove(e);
    }
	  
    e = _element.element("URI");
    if (e == null) {
      e = _element.addElement(new QName("URI", McdDocument.MCD_NAMESPACE));
    }
    e.setText(value);
  }
  
  
  public String getUri() {
    String returnValue = null;
    Element e = _element.element("URI");
    if (e != null) {
      returnValue = e.getText();
    }
    return returnValue;
  }
  
  
  /**
   * Returns null when there is no Body or no attribute, and an empty string when setBody was given
   * a null encoding.
   */
  public String getBodyEncoding() {
    String returnValue = null;
    Element e = _element.element("Body");
    
    if (e != null) {
      Attribute attr = e.attribute("bodyEncoding");
      if (attr != null) {
	returnValue = attr.getValue();
      }
    }
    return returnValue;
  }
  
  
  public void setBody(String value, String encoding) {
    
    // The URI is removed for the same reason that setUri removes the Body.
    Element e = _element.element("URI");
    if (e != null) {
      _element.remove(e);
    }
	  
    e = _element.element("Body");
    if (e == null) {
      e = _element.addElement(new QName("Body", McdDocument.MCD_NAMESPACE));
    }
    CDATA data = DocumentHelper.createCDATA(value);
    // The old content is cleared so that repeated calls replace the body instead of adding more
    // CDATA to it.
    e.clearContent();
    e.add(data);
    
    if (encoding == null) {
      encoding = "";
    }
    
    e.addAttribute("bodyEncoding", encoding);
  }
  
  public void setBody(InputStream stream, String encoding) throws IOException {
    Element e = _element.element("URI");
    if (e != null) {
      _element.remove(e);
    }
    
    if (encoding == null) {
      encoding = "";
    }
    
    e = _element.element("Body");
    if (e == null) {
      e = _element.addElement(new QName("Body", McdDocument.MCD_NAMESPACE));
    }
    
    // For "base64" in any letter case, the stream is encoded into baos; any other value copies the
    // raw bytes through VirtualData.
    ByteArrayOutputStream baos = new ByteArrayOutputStream();
    if (encoding.equalsIgnoreCase(MessageContentInfo.BASE64_ENCODING)) {
      Base64.encode(stream, baos);
    } else {
      VirtualData vd = new VirtualData();
      vd.readFrom(stream);
      vd.writeTo(baos);
    }
    // The bytes are decoded as UTF-8 and the readers encode the text back with UTF-8, so unencoded
    // data comes back unchanged only if it is valid UTF-8 text.
    CDATA data = DocumentHelper.createCDATA(baos.toString("utf-8"));
    e.clearContent();
    e.add(data);
    e.addAttribute("bodyEncoding", encoding);
  }
  
  
  /**
   * Sets the body element from the given stream.  The resultant content will
   * be encoded depending on the value of the encode flag.
   *
   * @param stream - InputStream to read data from
   * @param shouldEncode - boolean flag denoting whether or not the data should be base64 encoded
   */
  public void setBody(InputStream stream, boolean shouldEncode) throws IOException {
    // Passing an empty string stores the data without encoding and sets bodyEncoding to "".
    String toEncode = "";
    if (shouldEncode) {
      toEncode = "base64";
    }
    setBody(stream, toEncode);
  }
  
  
  /**
   * Returns the text of the body of this MCI as it is stored, without
   * decoding it.
   *
   * @return The body text, or null if there is no body
   */
  public String getBody() {
    String returnValue = null;
    Element e = _element.element("Body");
    
    if (e != null) {
      // getText includes the CDATA content, so this returns the Base64 text, not decoded bytes,
      // when the body is encoded.
      returnValue = e.getText();
    }
    return returnValue;
  }


  /**
   * Opens a stream on the data of this element: a
   * <code>VirtualDataInputStream</code> over the body, decoded if it is
   * Base64 encoded, or else the stream of the URI.
   *
   * @return InputStream for use in extracting the data
   */
  public InputStream getInputStream() throws MalformedURLException, IOException {

    VirtualData vd = null;
    InputStream is = null;
    
    Element e = _element.element("Body");
    if (e != null) {
      String content = e.getText();
      if (content != null) {
        vd = null;
        Attribute attr = e.attribute("bodyEncoding");
        
        // if not present, assumed to be not encoded
        if ((attr != null) && (attr.getValue().equalsIgnoreCase("base64"))) {
          vd = new VirtualData(Base64.decode(content));
        } else {
          vd = new VirtualData(content.getBytes("utf-8"));
        }
        is = new VirtualDataInputStream(vd);
      }
    } else {
      // The URI is read only when there is no Body element at all; with neither element, null is
      // returned.
      e = _element.element("URI");
      if (e != null) {
        String uri = e.getText();
        if (uri != null) {
          // Text that is not a valid URL throws MalformedURLException; the caller owns the opened
          // stream.
          URL url = new URL(uri);
          is = url.openStream();
        }
      }
    }
    return is;
  }
  
  
  /**
   * A convenience method for accessing the body or attachment 
   * as a byte array (VData).
   *
   */
  public VirtualData getVirtualData() throws MalformedURLException, IOException {
    // Uses the same Body-then-URI choice as getInputStream, but reads the URI content fully into
    // memory instead of returning a stream.
    VirtualData vd = null;
    
    Element e = _element.element("Body");
    
    if (e != null) {
      String content = e.getText();
      if (content != null) {
        vd = null;
        Attribute attr = e.attribute("bodyEncoding");
        byte[] data = null;
        
        // if not present, assumed to be not encoded
        if ((attr != null) && (attr.getValue().equalsIgnoreCase("base64"))) {
          data = Base64.decode(content);
        } else {
          data = content.getBytes("utf-8");
        }
        vd = new VirtualData(data);
      }
    } else {
      e = _element.element("URI");
      if (e != null) {
        String uri = e.getText();
        if (uri != null) {
          vd = new VirtualData();
          URL url = new URL(uri);
          vd.readFrom(url.openStream());
        }
      }
    }
    return vd;
  }
}
