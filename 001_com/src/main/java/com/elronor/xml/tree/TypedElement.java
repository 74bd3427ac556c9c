package com.elronor.xml.tree;

import com.elronor.util.StringConstant;
import com.elronor.xml.XmlHelper;

import java.io.IOException;
import java.io.OutputStream;
import java.lang.reflect.Constructor;
import java.lang.reflect.InvocationTargetException;
import java.util.Iterator;
import java.util.List;

import org.dom4j.Branch;
import org.dom4j.Element;
import org.dom4j.Namespace;
import org.dom4j.io.OutputFormat;
import org.w3c.dom.Node;

import com.elronor.xml.io.IndentingXmlWriter;

/**
 * This class represents an implementation of a managed XML Element. It supports
 * several operations associated with a managed child or children of the Element.
 *
 */
public abstract class TypedElement extends XmlElement
{
    /**
     * Holds the registered child order. init() must run before any register or set call.
     */
    private NameOrderMap names = null;

    public TypedElement(StringConstant defaultName, Namespace namespace)
    {
        super();
        // Every constructor calls init() after super(), because the field initializer sets names
        // back to null once the superclass constructor returns.
        init();
        // element is created here because the no-argument superclass constructor leaves it null.
        element = XmlHelper.createElement(defaultName, namespace);
    }

    /**
     * TypedElement constructor.  Creates a TypedElement wrapping the given Element.
     *
     * @param anElement a managed dom4j Element.
     */
    public TypedElement(Element anElement)
    {
        super(anElement);
        init();
    }

    /**
     * Initializes a TypedElement from a DOM node.
     *
     * @param elementNode the DOM node to convert.
     * @exception IllegalArgumentException if the given node is null
     * @exception ElementException if the DOM node cannot be converted
     */
    public TypedElement(Node elementNode)
        throws ElementException
    {
        super(elementNode);
        init();
    }

    public Namespace getNamespace()
    {
        Namespace ns = element.getNamespace();
        return ns;
    }

    /**
     * Writes the Element to the OutputStream, or to System.out if the stream is null.
     * The stream is neither flushed nor closed here.
     *
     * @param os OutputStream.
     * @param withNewlines Flag that indicates whether or not to put newlines and
     * tabs in the string.
     * @param inline Flag indicating whether the Element should be serialized in one line.
     * @exception IOException covers exceptions you can get thrown when calling
     * writeTo().
     * @exception SerializationException covers exceptions you can get thrown when calling
     * writeTo()
     */
    public void writeTo(OutputStream os, boolean withNewlines, boolean inline)
        throws SerializationException, IOException
    {
        try
        {
            OutputFormat outputFormat = new OutputFormat("   ", withNewlines);
            // This overrides XmlElement.writeTo and leaves the caller's stream open, System.out
            // included. The one- and two-argument writeTo inherited from XmlElement reach this
            // method, so they leave the stream open too.
            IndentingXmlWriter writer = new IndentingXmlWriter((os != null) ? os : System.out, outputFormat);
            writer.writeElementAndFlush(element, inline);
        }
        catch (Exception e)
        {
            throw new SerializationException("writeTo caught Exception", e);
        }
    }

    /**
     * Initializes the TypedElement names attribute.
     */
    protected void init()
    {
        // Calling this again drops all registrations made so far.
        names = new NameOrderMap();
    }

    /**
     * Register a new Element name.  Sets the value of the name to that of its
     * ordinal position.  Children added later are ordered by the order in which
     * their names have been registered.
     *
     * @param childName name of the child.
     */
    protected void registerName(StringConstant childName)
    {
        // Registering a name twice gives it a new, higher index, which moves it to the end of the
        // order.
        names.add(childName);
    }

    protected void registerName(String childName)
    {
        names.add(childName);
    }

    /**
     * set a child XMLElement of this element, replacing an existing child with
     * that name.  The insertion point depends on where the child's name was
     * registered in relationship to the sibling names.
     *
     * @param childName the name of the child being set.
     * @param child the Element being added; null only removes the existing child.
     */
    protected void setChild(StringConstant childName, XmlElement child)
    {
        Element e = null;
        if (child != null)
        {
            // The child's dom4j element is inserted itself, not copied. If it already has a
            // parent, dom4j refuses the add.
            e = (Element)child.getElement();
        }

        setChildElement(childName, e);
    }

    protected void setChildText(StringConstant childName, String value)
    {
        // An existing child is updated in place and keeps its position. A missing child is created
        // in this element's namespace and inserted at its registered position.
        Element e = XmlHelper.getChildElement(element, childName);
        if (e == null)
        {
            e = XmlHelper.createElement(childName, element.getNamespace());
            setChildElement(childName, e);
        }

        // A null value leaves existing text unchanged, but a missing child is still created,
        // empty.
        if (value != null)
        {
            e.setText(value);
        }
    }

    protected void setChildInteger(StringConstant childName, Integer value)
    {
        // value must be non-null, since toString() is called on it.
        setChildText(childName, value.toString());
    }

    protected void setChildInt(StringConstant childName, int value)
    {
        setChildText(childName, String.valueOf(value));
    }

    protected void setChildBoolean(StringConstant childName, Boolean value)
    {
        // value must be non-null, since toString() is called on it.
        setChildText(childName, value.toString());
    }

    protected void setChildBool(StringConstant childName, boolean value)
    {
        setChildText(childName, String.valueOf(value));
    }

    /**
     * set a child Element of this element, replacing an existing child with
     * that name.  The insertion point depends on where the child's name was
     * registered in relationship to the sibling names.
     *
     * @param childName the name of the child being set.  This name should have
     * been registered with registerName(), or it will be inserted at the end by
     * default.
     * @param child the Element being added; null only removes the existing child.
     */
    protected void setChildElement(StringConstant childName, Element child)
    {
        // The old child is removed first, so the new child is placed by registration order, not in
        // the old child's slot.
        Element existing = XmlHelper.getChildElement(element, childName);
        if (existing != null)
        {
            ((Branch)element).remove(existing);
        }

        if (child != null)
        {
            // With no registered names, children are appended in call order.
            if (names == null || names.size() == 0)
            {
                // using with out registered names
                ((Branch)element).add(child);
                return;
            }

            // An unregistered name gives -1. Such a child goes before the first sibling whose name
            // is registered, because unregistered siblings also give -1 and are passed over.
            // Example: order a=0, b=1, c=2 and children [a, c]. Adding b passes a (0 is not
            // greater than 1) and stops at c (2 > 1), so b is inserted at position 1, giving [a,
            // b, c].
            int newName = names.indexOf(child.getName());
            boolean added = false;
            int c = -1;
            // elements() is dom4j's backed list, so adding at position c inserts into this
            // element's content.
            List children = element.elements();
            for (Iterator iter = children.iterator(); iter.hasNext();)
            {
                ++c;

                Element sibling = (Element)iter.next();

                int tempName = names.indexOf(sibling.getName());
                if (tempName > newName)
                {
                    // current child's name is greater
                    // in it's order value than the child
                    // being added.  Add in front of this
                    // object.
                    children.add(c, child);
                    added = true;
                    // Leave the loop right after the insert, because the iterator is not valid
                    // once the list has changed.
                    break;
                }
            }

            if (!added)
            {
                // didn't find a child whose name has
                // a value greater than this child...
                // this means it gets added to the end of the child
                // list
                ((Branch)element).add(child);
            }
        }
    }

    /**
     * Get the value of a String node of this object.
     *
     * @param childName the name of the child being accessed.
     * @return a String representing the text field for the Element being accessed.
     */
    protected String getChildText(StringConstant childName)
    {
        return getChildText(childName.getValue());
    }

    protected String getChildText(String childName)
    {
        // A missing child gives null. An empty child gives an empty string.
        Element e = element.element(childName);
        return (e != null) ? e.getText() : null;
    }

    protected Integer getChildInteger(StringConstant childName)
    {
        return getChildInteger(childName.getValue());
    }

    protected Integer getChildInteger(String childName)
    {
        Element e = element.element(childName);
        // Text is parsed without trimming. Non-numeric text, or text with surrounding whitespace,
        // throws NumberFormatException to the caller.
        return (e != null) ? new Integer(e.getText()) : null;
    }

    protected Boolean getChildBoolean(StringConstant childName)
    {
        return getChildBoolean(childName.getValue());
    }

    protected Boolean getChildBoolean(String childName)
    {
        Element e = element.element(childName);
        // Only "true", in any case, gives TRUE. "1", "yes" and empty text all give FALSE.
        return (e != null) ? new Boolean(e.getText()) : null;
    }

    protected String getTextOr(String childName, String defaultValue)
    {
        String tempString = getChildText(childName);
        if (tempString != null)
        {
            return tempString;
        }

        return defaultValue;
    }

    protected String getTextOr(StringConstant childName, String defaultValue)
    {
        return getTextOr(childName.getValue(), defaultValue);
    }

    protected int getIntOr(String childName, int defaultValue)
    {
        // The default is used only when the child is missing. An empty or non-numeric child
        // throws.
        Integer tempInt = getChildInteger(childName);
        if (tempInt != null)
        {
            return tempInt.intValue();
        }

        return defaultValue;
    }

    protected int getIntOr(StringConstant childName, int defaultValue)
    {
        return getIntOr(childName.getValue(), defaultValue);
    }

    protected boolean getBoolOr(String childName, boolean defaultValue)
    {
        // A child that is present but holds any text other than "true" gives false, not the
        // default.
        Boolean tempBool = getChildBoolean(childName);
        if (tempBool != null)
        {
            return tempBool.booleanValue();
        }

        return defaultValue;
    }

    protected boolean getBoolOr(StringConstant childName, boolean defaultValue)
    {
        return getBoolOr(childName.getValue(), defaultValue);
    }

    /**
     * get a child of this element wrapped in an instance of the given class.
     *
     * @return the wrapped child, or null if it doesn't exist or cannot be
     * instantiated.
     */
    protected XmlElement getChildAs(StringConstant elementName, Class elemClass)
    {
        XmlElement thisElem = null;

        Element e = XmlHelper.getChildElement(element, elementName);
        if (e != null)
        {
            try
            {
                // elemClass needs a public constructor that takes org.dom4j.Element. The wrapper
                // shares this tree's dom4j element, so changes made through it show here. Null is
                // returned both when the child is missing and when construction fails.
                thisElem = newChildInstance(elemClass, e);
            }
            catch (Exception ex)
            {
                ex.printStackTrace();
            }
        }

        return thisElem;
    }

    /**
     * add a child XMLElement to this element.  The insertion point will depend on
     * the given child's name and where it was registered in relationship to the
     * sibling names.
     *
     * @param child the Element being added.
     * @return false if the child is null
     */
    protected boolean addChild(XmlElement child)
    {
        boolean retVal = false;

        if (child != null)
        {
            retVal = addChildElement((Element)child.getElement());
        }

        return retVal;
    }

    /**
     * add a child Element to this element.  The insertion point will depend on
     * the given child's name and where it was registered in relationship to the
     * sibling names.
     *
     * @param child the dom4j Element being added.
     * @return true iff the child isn't null
     */
    protected boolean addChildElement(Element child)
    {
        boolean retVal = false;

        if (child != null)
        {
            // This checks only for null. With an empty map every index is -1, so the loop finds
            // nothing greater and the child is appended. Children with the same name are never
            // replaced, only added.
            if (names == null)
            {
                // using with out registered names
                ((Branch)element).add(child);
                return true;
            }

            int newName = names.indexOf(child.getName());
            boolean added = false;
            int c = -1;
            List children = element.elements();
            for (Iterator iter = children.iterator(); iter.hasNext();)
            {
                ++c;

                Element sibling = (Element)iter.next();

                int tempName = names.indexOf(sibling.getName());
                if (tempName > newName)
                {
                    // current child's name is greater
                    // in it's order value than the child
                    // being added.  Add in front of this
                    // object.
                    children.add(c, child);
                    added = true;
                    break;
                }
            }

            if (!added)
            {
                // didn't find a child whose name has
                // a value greater than this child...
                // this means it gets added to the end of the child
                // list
                ((Branch)element).add(child);
            }

            retVal = true;
        }

        return retVal;
    }

    /**
     * remove a child from this element.
     *
     * @param child the XmlElement being removed.
     * @return true if the it was succesful at removing this element.
     */
    protected boolean removeChild(XmlElement child)
    {
        boolean removed = false;

        if (child != null)
        {
            removed = removeChildElement((Element)child.getElement());
        }

        return removed;
    }

    /**
     * remove a child Element from this element.
     *
     * @param child dom4j Element to be removed.
     * @return true iff the given Element was actually removed.  If
     * child is null, this method returns false.
     */
    protected boolean removeChildElement(Element child)
    {
        boolean removed = false;

        if (child != null)
        {
            // Returns false if child is not a direct child of this element.
            removed = ((Branch)element).remove(child);
        }

        return removed;
    }

    private XmlElement newChildInstance(Class c, Element e)
        throws NoSuchMethodException, InstantiationException, IllegalAccessException, InvocationTargetException
    {
        // The Element class is cached lazily in a static field. Concurrent first calls may each
        // load it, and each gets the same Class.
        Constructor cons = c.getConstructor(
            new Class[] { (elementClass == null) ? (elementClass = loadClass("org.dom4j.Element")) : elementClass });
        XmlElement inst = (XmlElement)cons.newInstance(new Object[] {e});
        return inst;
    }
    static Class elementClass;

    static Class loadClass(String className)
    {
        Class cls;
        try
        {
            cls = Class.forName(className);
        }
        catch (ClassNotFoundException e)
        {
            // This is an Error, so it passes through getChildAs, which catches only Exception.
            throw new NoClassDefFoundError(e.getMessage());
        }

        return cls;
    }
}
