package com.elronor.idk.profile.tree.cop;

import com.elronor.xml.XmlHelper;

import org.dom4j.Element;

/**
 * An XML element that represents a security channel.
 * <p>
 * The following XML schema fragment illustrates this SocketSecurity element.
 * <pre>
 * &lt;xs:element name="SocketSecurity"&gt;
 *   &lt;xs:complexType&gt;
 *     &lt;xs:sequence&gt;
 *       &lt;xs:element&nbsp;ref="CertificateRef"&nbsp;minOccurs="0"/&gt;
 *     &lt;/xs:sequence&gt;
 *     &lt;xs:attribute&nbsp;name="type"&nbsp;use="required"&gt;
 *       &lt;xs:simpleType&gt;
 *         &lt;xs:restriction base="xs:string"&gt;
 *           &lt;xs:enumeration&nbsp;value="Anonymous"/&gt;
 *           &lt;xs:enumeration&nbsp;value="Authenticated"/&gt;
 *         &lt;/xs:restriction&gt;
 *       &lt;/xs:simpleType&gt;
 *     &lt;/xs:attribute&gt;
 *   &lt;/xs:complexType&gt;
 * &lt;/xs:element&gt;
 * </pre>
 */
public class SocketSecurity extends AbstractCopElement
{
    /**
     * Create a new SocketSecurity
     *
     */
    public SocketSecurity()
    {
        super(CopConstant.SOCKET_SECURITY);
        // Defaults to Anonymous, so the required type attribute is present from creation.
        setAnonymous(true);
    }

    /**
     * Create a new SocketSecurity with the given type and certificate reference.
     *
     * @param anon anon value
     * @param certId cert Id value
     */
    public SocketSecurity(boolean anon, String certId)
    {
        this();
        // Overrides the Anonymous default set by this(). A null or empty certId leaves no
        // CertificateRef child.
        setAnonymous(anon);
        setCertificateRef(certId);
    }

    /**
     * Create a SocketSecurity based on an existing SocketSecurity.
     *
     * @param element An SocketSecurity element
     */
    public SocketSecurity(Element element)
    {
        // Wrapping leaves the existing type attribute untouched, including when it is missing.
        super(element);
    }

    //==========================================================
    //  type - #REQUIRED, enum{Anonymous|Authenticated}
    //==========================================================

   /**
    * Set whether the channel is anonymous or authenticated.
    *
    * @param value anonymous value
    */
   public void setAnonymous(boolean value)
   {
      String typeValue = CopConstant.ANONYMOUS.getValue();

      // false maps to Authenticated. The attribute is always written and replaces any earlier
      // type.
      if (!value)
      {
         typeValue = CopConstant.AUTHENTICATED.getValue();
      }

      XmlHelper.setAttribute(element, CopConstant.TYPE, typeValue);
   }

   /**
    * Whether the channel type is anonymous.
    *
    * @return boolean type
    */
   public boolean isAnonymous()
   {
      // TODO: handle the missing attribute case
      String typeValue = XmlHelper.getAttributeValue(element, CopConstant.TYPE);
      return (CopConstant.ANONYMOUS.equals(typeValue));
   }


    //==========================================================
    //  CertificateRef - minOccurs="0", type="refId"
    //==========================================================

    /**
     * Set the certificate reference identifier.  This property can
     * be null and will be excluded from the XML.
     *
     * @param id A certificate reference identifier.
     */
    public void setCertificateRef(String id)
    {
        // This local shadows the field. Here element is the CertificateRef child, and this.element
        // is the SocketSecurity element.
        Element element =
            XmlHelper.getChildElement(this.element, CopConstant.CERTIFICATE_REF);

        // Null and empty are treated alike and remove the child, so the XML never holds an empty
        // certId.
        if ((id == null) || (id.length() == 0))
        {
            if (element != null)
            {
                this.element.remove(element);
            }
        }
        else
        {
            // Reuses the first existing CertificateRef child, so repeated calls update one child
            // instead of adding more.
            if (element == null)
            {
                element = XmlHelper.createElement(CopConstant.CERTIFICATE_REF);
                this.element.add(element);
            }
            XmlHelper.setAttribute(element,
                CopConstant.CERT_ID, id);
        }
    }

    /**
     * Access the certificate reference identifier.  This
     * property is optional.
     *
     * @return A string representing the certificate reference identifier.
     */
    public String getCertificateRef()
    {
        String certificateRef = null;
        Element certificateRefElement =
            XmlHelper.getChildElement(element, CopConstant.CERTIFICATE_REF);
        // Returns null when the child is absent. A present child without certId yields whatever
        // getAttributeValue returns.
        if (certificateRefElement != null)
        {
            certificateRef = XmlHelper.getAttributeValue(certificateRefElement,
                CopConstant.CERT_ID);
        }
        return certificateRef;
    }

    /**
     * Get a String representation of this object that shows
     * the anonymous and certificate reference fields.
     *
     * @return a String representing this object
     */
    public String toString()
    {
        StringBuffer buf = new StringBuffer(50);
        buf.append("SocketSecurity: anon=");
        buf.append(String.valueOf(isAnonymous()));
        buf.append(", certRef=");
        buf.append(getCertificateRef());
        return buf.toString();
    }

}
