package com.elronor.idk.profile.tree.cop;

import com.elronor.xml.XmlHelper;
import com.elronor.xml.tree.ElementException;

import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;

import org.dom4j.Element;
import org.w3c.dom.Node;

/**
 * An XML element that holds given transport information.
 * <p>
 * The following XML schema fragment illustrates this Transports element.
 * <pre>
 * &lt;xs:element name="Transports"&gt;
 *   &lt;xs:complexType&gt;
 *     &lt;xs:sequence&gt;
 *       &lt;xs:element&nbsp;ref="FILETransport"&nbsp;minOccurs="0"&nbsp;maxOccurs="unbounded"/&gt;
 *       &lt;xs:element&nbsp;ref="FTPTransport"&nbsp;minOccurs="0"&nbsp;maxOccurs="unbounded"/&gt;
 *       &lt;xs:element&nbsp;ref="HTTPTransport"&nbsp;minOccurs="0"&nbsp;maxOccurs="unbounded"/&gt;
 *       &lt;xs:element&nbsp;ref="HTTPTransport-Ci"&nbsp;minOccurs="0"&nbsp;maxOccurs="unbounded"/&gt;
 *       &lt;xs:element&nbsp;ref="SMTPTransport"&nbsp;minOccurs="0"&nbsp;maxOccurs="unbounded"/&gt;
 *       &lt;xs:element&nbsp;ref="SMTPTransport-Ci"&nbsp;minOccurs="0"&nbsp;maxOccurs="unbounded"/&gt;
 *       &lt;xs:element&nbsp;ref="JMSTransport"&nbsp;minOccurs="0"&nbsp;maxOccurs="unbounded"/&gt;
 *       &lt;xs:element&nbsp;ref="MQSeriesTransport"&nbsp;minOccurs="0"&nbsp;maxOccurs="unbounded"/&gt;
 *     &lt;/xs:sequence&gt;
 *     &lt;xs:attribute&nbsp;name="preferredTransportRef"&nbsp;type="refId"/&gt;
 *   &lt;/xs:complexType&gt;
 *   &lt;xs:unique&nbsp;name="uTransportId"&gt;
 *     &lt;xs:selector&nbsp;xpath="*"/&gt;
 *     &lt;xs:field&nbsp;xpath="@id"/&gt;
 *   &lt;/xs:unique&gt;
 * &lt;/xs:element&gt;
 * </pre>
 */
public class Transports
    extends AbstractCopElement
{
    /**
     * Create a new Transports element.
     */
    public Transports()
    {
        // Starts with no transport children and no preferredTransportRef.
        super(CopConstant.TRANSPORTS);
    }


    /**
     * Wrap an existing Transports element.
     *
     * @param element A Transports DOM element.
     */
    public Transports(Element element)
    {
        super(element);
    }


    /**
     * Wrap an existing Transports element.
     *
     * @exception ElementException
     */
    public Transports(Node node) throws ElementException
    {
        super(node);
    }


    /**
     * Child names are registered in the schema's sequence order, which is also the order
     * getChildren concatenates them in.
     */
    protected void init()
    {
        super.init();
        registerName(CopConstant.FILE_TRANSPORT);
        registerName(CopConstant.FTP_TRANSPORT);
        registerName(CopConstant.HTTP_TRANSPORT);
        registerName(CopConstant.HTTP_TRANSPORT_CI);
        registerName(CopConstant.SMTP_TRANSPORT);
        registerName(CopConstant.SMTP_TRANSPORT_CI);
        registerName(CopConstant.JMS_TRANSPORT);
        registerName(CopConstant.MQSERIES_TRANSPORT);
    }


    //==========================================================
    //  preferredTransport - type="refId"
    //==========================================================
    /**
     * Set the preferred transport.
     *
     */
    public void setPreferredTransport(AbstractTransport preferredTransport)
    {
        // Only the id is stored, so preferredTransport must not be null. Later changes to that
        // transport's id are not followed.
        setPreferredTransportRef(preferredTransport.getTransportId());
    }

    public AbstractTransport getPreferredTransport()
    {
        AbstractTransport returnTransport = null;

        // A null or empty ref means no preference has been set.
        String transportRef = getPreferredTransportRef();
        if (transportRef != null && transportRef.length() > 0)
        {
            // Scans every transport type. The first transport with a matching id wins, and a ref
            // that matches none yields null.
            List transports = getChildren();
            for (Iterator iter = transports.iterator(); iter.hasNext();)
            {
                AbstractTransport transport = (AbstractTransport)iter.next();
                // transportRef is non-null here, so a transport with a null id never matches.
                if (transportRef.equals(transport.getTransportId()))
                {
                  returnTransport = transport;
                  break;
                }
            }
        }
        else
        {
            // return the only transport
            List transports = getChildren();
            // Without a ref, a single transport counts as preferred. Zero or several transports
            // give null rather than a guess.
            if (transports.size() == 1)
            {
                returnTransport = (AbstractTransport) transports.get(0);
            }
        }
        return returnTransport;
    }

    /**
     * Set the preferred transport reference.
     *
     * @param id A preferred transport reference.
     */
    public void setPreferredTransportRef(String id)
    {
        // Writes the raw id without checking that any child transport has it.
        // getPreferredTransport resolves it later.
        XmlHelper.setAttribute(element,
            CopConstant.PREFERRED_TRANSPORT_REF, id);
    }

    /**
     * Get the preferred transport reference.
     *
     * @return A preferred transport reference
     */
    public String getPreferredTransportRef()
    {
        return XmlHelper.getAttributeValue(element,
            CopConstant.PREFERRED_TRANSPORT_REF);
    }


    //==========================================================
    //  FILETransport - Child elements
    //==========================================================

    /**
     * Add a new FileTrasnport to this collection.
     *
     * @param transport A FileTransport to add.
     * @return boolean true if the Transport was added
     */
    public boolean addFileTransport(FileTransport transport)
    {
        // All add methods go through addChild. The typed signatures only decide which transport
        // kinds can be added.
        return addChild(transport);
    }

    /**
     * Remove a FileTransport from this collection.
     *
     * @param transport A FileTransport to remove.
     * @return boolean true if the Transport was removed.
     */
    public boolean removeFileTransport(FileTransport transport)
    {
        return removeChild(transport);
    }

    /**
     * Get a list of the FILETrasnport children in this collection.
     *
     * @return A list of FileTransports.
     */
    public List getFileTransports()
    {
        List list = new LinkedList();
        // Filters by element name, so only FILETransport children are wrapped here and other
        // children are left out.
        List children = XmlHelper.getChildElements(element,
            CopConstant.FILE_TRANSPORT);
        for (Iterator iter = children.iterator(); iter.hasNext();)
        {
            Element elem = (Element) iter.next();
            // Each call builds new wrappers. Adding to the returned list does not change the XML.
            list.add(new FileTransport(elem));
        }
        return list;
    }


    //==========================================================
    //  FTPTransport - Child elements
    //==========================================================

    /**
     * Add a new FtpTransport to this collection.
     *
     * @param transport An FtpTransport to add.
     * @return boolean true if the transport was added.
     */
    public boolean addFtpTransport(FtpTransport transport)
    {
        return addChild(transport);
    }

    /**
     * Remove an FtpTransport from this collection.
     *
     * @param transport An FtpTransport to remove.
     * @return boolean true if the Transport was removed.
     */
    public boolean removeFtpTransport(FtpTransport transport)
    {
        return removeChild(transport);
    }

    /**
     * Get a list all the FtpTransport children in this collection.
     *
     * @return A list of FtpTransports.
     */
    public List getFtpTransports()
    {
        List list = new LinkedList();
        List children = XmlHelper.getChildElements(element,
            CopConstant.FTP_TRANSPORT);
        for (Iterator iter = children.iterator(); iter.hasNext();)
        {
            Element elem = (Element) iter.next();
            list.add(new FtpTransport(elem));
        }
        return list;
    }


    //==========================================================
    //  HTTPTransport - Child elements
    //==========================================================

    /**
     * Add a new HTTPTransport to this collection.
     *
     * @param transport An HTTPTransport to add.
     * @return boolean true if transport was added.
     */
    public boolean addHttpTransport(HttpTransport transport)
    {
        return addChild(transport);
    }

    /**
     * Remove an HTTPTransport from this collection.
     *
     * @param transport An HTTPTransport to remove.
     * @return boolean true if transport was removed.
     */
    public boolean removeHttpTransport(HttpTransport transport)
    {
        return removeChild(transport);
    }

    /**
     * Get a list of all the HTTPTransport children in this collection.
     *
     * @return A list of HTTPTransports.
     */
    public List getHttpTransports()
    {
        List list = new LinkedList();
        // Matches HTTPTransport only, so HTTPTransport-Ci children never appear in this list.
        List children = XmlHelper.getChildElements(element,
            CopConstant.HTTP_TRANSPORT);
        for (Iterator iter = children.iterator(); iter.hasNext();)
        {
            Element elem = (Element) iter.next();
            list.add(new HttpTransport(elem));
        }
        return list;
    }


    //==========================================================
    //  HTTPTransport-Ci - Child elements
    //==========================================================

    /**
     * Add a new HTTPTransport_Ci to this collection.
     *
     * @param transport An HTTPTransport_Ci to add.
     * @return boolean true if transport was added.
     */
    public boolean addHttpTransport_Ci(HttpTransport_Ci transport)
    {
        return addChild(transport);
    }

    /**
     * Remove an HTTPTransport_Ci from this collection.
     *
     * @param transport An HTTPTransport_Ci to remove.
     * @return boolean true if transport was removed.
     */
    public boolean removeHttpTransport_Ci(HttpTransport_Ci transport)
    {
        return removeChild(transport);
    }

    /**
     * Get a list of all HTTPTransport_Ci children.
     *
     * @return A list of HTTPTransport_Ci objects.
     */
    public List getHttpTransports_Ci()
    {
        List list = new LinkedList();
        // HTTPTransport-Ci children are matched by their own name and are kept apart from plain
        // HTTP transports.
        List children = XmlHelper.getChildElements(element,
            CopConstant.HTTP_TRANSPORT_CI);
        for (Iterator iter = children.iterator(); iter.hasNext();)
        {
            Element elem = (Element) iter.next();
            list.add(new HttpTransport_Ci(elem));
        }
        return list;
    }


    //==========================================================
    //  SMTPTransport - Child elements
    //==========================================================

    /**
     * Add a new SmtpTransport to this collection.
     *
     * @param transport An SmtpTransport to add.
     * @return boolean true if transport was added.
     */
    public boolean addSmtpTransport(SmtpTransport transport)
    {
        return addChild(transport);
    }

    /**
     * Remove an SmtpTransport from this collection.
     *
     * @param transport An SmtpTransport to remove.
     * @return boolean true if transport was removed.
     */
    public boolean removeSmtpTransport(SmtpTransport transport)
    {
        return removeChild(transport);
    }

    /**
     * Get a list all the SmtpTransport children.
     *
     * @return A list of SmtpTransports.
     */
    public List getSmtpTransports()
    {
        List list = new LinkedList();
        // Matches SMTPTransport only, so SMTPTransport-Ci children never appear in this list.
        List children = XmlHelper.getChildElements(element,
            CopConstant.SMTP_TRANSPORT);
        for (Iterator iter = children.iterator(); iter.hasNext();)
        {
            Element elem = (Element) iter.next();
            list.add(new SmtpTransport(elem));
        }
        return list;
    }


    //==========================================================
    //  SMTPTransport-Ci - Child elements
    //==========================================================

    /**
     * Add a new SmtpTransport_Ci to this collection.
     *
     * @param transport An SmtpTransport_Ci to add.
     * @return boolean true if transport was added.
     */
    public boolean addSmtpTransport_Ci(SmtpTransport_Ci transport)
    {
        return addChild(transport);
    }

    /**
     * Remove an SmtpTransport_Ci from this collection.
     *
     * @param transport An SmtpTransport_Ci to remove.
     * @return boolean true if transport was removed.
     */
    public boolean removeSmtpTransport_Ci(SmtpTransport_Ci transport)
    {
        return removeChild(transport);
    }


    /**
     * Get a list all the SmtpTransport_Ci children.
     *
     * @return A list of SmtpTransport_Ci transports.
     */
    public List getSmtpTransports_Ci()
    {
        List list = new LinkedList();
        // SMTPTransport-Ci children are matched by their own name and are kept apart from plain
        // SMTP transports.
        List children = XmlHelper.getChildElements(element,
            CopConstant.SMTP_TRANSPORT_CI);
        for (Iterator iter = children.iterator(); iter.hasNext();)
        {
            Element elem = (Element) iter.next();
            list.add(new SmtpTransport_Ci(elem));
        }
        return list;
    }


    //==========================================================
    //  JMSTransport - Child elements
    //==========================================================

    /**
     * Add a JmsTransport to this collection.
     *
     * @param transport A JmsTransport to add.
     * @return boolean true if the transport was added.
     */
    public boolean addJmsTransport(JmsTransport transport)
    {
        return addChild(transport);
    }

    /**
     * Remove a JmsTransport from this collection.
     *
     * @param transport A JmsTransport to remove.
     * @return boolean true if the transport was removed.
     */
    public boolean removeJmsTransport(JmsTransport transport)
    {
        return removeChild(transport);
    }

    /**
     * Get a list of all the JMSTransport children.
     *
     * @return A list of JMSTransports.
     */
    public List getJmsTransports()
    {
        List list = new LinkedList();
        List children = XmlHelper.getChildElements(element,
            CopConstant.JMS_TRANSPORT);
        for (Iterator iter = children.iterator(); iter.hasNext();)
        {
            Element elem = (Element) iter.next();
            list.add(new JmsTransport(elem));
        }
        return list;
    }


    //==========================================================
    //  MQSeriesTransport - Child elements
    //==========================================================

    /**
     * Add a new MQSeriesTransport to this collection.
     *
     * @param transport A MqSeriesTransport to add
     * @return true if the transport was added.
     */
    public boolean addMqSeriesTransport(MqSeriesTransport transport)
    {
        return addChild(transport);
    }

    /**
     * Remove a MqSeriesTransport from this collection.
     *
     * @param transport A MqSeriesTransport to remove.
     * @return true if the transport was removed.
     */
    public boolean removeMqSeriesTransport(MqSeriesTransport transport)
    {
        return removeChild(transport);
    }

    /**
     * Get all the MQSeriesTransport children.
     *
     * @return a list of MQSeriesTransports.
     */
    public List getMqSeriesTransports()
    {
        List list = new LinkedList();
        List children = XmlHelper.getChildElements(element,
            CopConstant.MQSERIES_TRANSPORT);
        for (Iterator iter = children.iterator(); iter.hasNext();)
        {
            Element elem = (Element) iter.next();
            list.add(new MqSeriesTransport(elem));
        }
        return list;
    }


    /**
     * Get a list of all children of this collection operator.
     *
     * @return a list of all the children.
     */
    public List getChildren()
    {
        // Concatenates the typed lists in schema order, not document order. All FILETransport
        // children come first, then FTP, and so on. Example: a document holding an HTTP then a
        // FILE transport returns FILE then HTTP.
        List list = new LinkedList();
        list.addAll(getFileTransports());
        list.addAll(getFtpTransports());
        list.addAll(getHttpTransports());
        list.addAll(getHttpTransports_Ci());
        list.addAll(getSmtpTransports());
        list.addAll(getSmtpTransports_Ci());
        list.addAll(getJmsTransports());
        list.addAll(getMqSeriesTransports());
        // Each call builds a fresh list of new wrappers. Children whose names match none of the
        // eight getters are omitted.
        return list;

    }

}
