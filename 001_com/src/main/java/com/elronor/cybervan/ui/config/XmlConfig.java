package com.elronor.cybervan.ui.config;

import com.elronor.cybervan.helper.Toolbox;

import java.io.File;
import java.io.FileOutputStream;
import java.io.OutputStreamWriter;
import java.io.Writer;
import java.io.StringReader;

import javax.swing.UIManager;

import org.dom4j.Attribute;
import org.dom4j.Document;
import org.dom4j.DocumentHelper;
import org.dom4j.Element;
import org.dom4j.io.OutputFormat;
import org.dom4j.io.SAXReader;
import org.dom4j.io.XMLWriter;
import org.xml.sax.EntityResolver;
import org.xml.sax.InputSource;

/**
 * Base for configurations kept as one XML document in a file. Getters across the config classes
 * add missing elements and attributes, so the document grows as it is read. Nothing reaches disk
 * until save.
 */
public abstract class XmlConfig {
    // XML document representation of this object.
    private Document document;

    // The name of the backing XML file
    private String fileName;

    // Toolbar info
    private ToolbarConfig mainFrame;

    // Root element
    private Element rootElement;

    private static final String LOOK_AND_FEEL_TAG = "LookAndFeel";
    private static final String MAIN_FRAME_TAG = "MainFrame";
    private static final String LOGIN_USER_NAME_TAG = "LoginUserName";
    private static final String ADMINISTRATOR_TAG = "Administrator";

    protected XmlConfig(String newFileName) {
        this.fileName = newFileName;
        try {
            load();
        } catch (ConfigException e) {
            Toolbox.printStackTraceIfDebugMode(e);
            createDocument();
        }
    }

    protected abstract String getRootElementName();

    protected Element getRootElement() {
        return this.rootElement;
    }

    public ToolbarConfig getMainFrame() {
        if (mainFrame == null) {
            mainFrame = new ToolbarConfig(findOrAddElement(rootElement, MAIN_FRAME_TAG));
        }
        return mainFrame;
    }

    /**
     * Load from the backing file.  If the file is missing then
     * build a new default document.
     * 
     * @throws ConfigException If the file cannot be loaded correctly
     */
    protected void load() throws ConfigException {
        File configFile = new File(fileName);
        // A missing file is not an error; a new document is built in its place.
        if (configFile.exists() == false) {
            createDocument();
        } else {
            try {
                SAXReader parser = new SAXReader();
                // External entities are never resolved
                parser.setEntityResolver(new EntityResolver() {
                    public InputSource resolveEntity(String publicId, String systemId) {
                        // Every external entity resolves to empty input, so nothing outside the
                        // file is read.
                        return new InputSource(new StringReader(""));
                    }
                });
                this.document = parser.read(configFile);
                this.rootElement = this.document.getRootElement();
            } catch (Exception ex) {
                // Only the message survives; the original exception and its stack trace are
                // dropped.
                throw new ConfigException(ex.getMessage());
            }
        }
    }

    private void createDocument() {
        this.document = DocumentHelper.createDocument();
        // This runs during construction, before subclass fields are set, so getRootElementName
        // overrides must return a constant.
        this.rootElement = this.document.addElement(getRootElementName());
        this.document.setRootElement(rootElement);
    }

    /**
     * Save this configuration to its backing file.
     * 
     * @throws ConfigException If the config cannot be saved.
     */
    public void save() throws ConfigException {

        try {
            File file = new File(fileName);
            // Parent directories are created first. A bare file name has no parent, and the
            // resulting error comes back as ConfigException.
            File dirs = new File(file.getParent());
            dirs.mkdirs();

            Writer writer = new OutputStreamWriter(new FileOutputStream(file), "UTF-8");

            try {
                // Output is pretty-printed, so whitespace in the saved file can differ from what was
                // loaded.
                OutputFormat format = OutputFormat.createPrettyPrint();
                XMLWriter xmlWriter = new XMLWriter(writer, format);
                xmlWriter.write(this.document);
                xmlWriter.close();
            } finally {
                writer.close();
            }
        } catch (Exception ex) {
            throw new ConfigException(ex.getMessage());
        }
    }

    public String getLookAndFeel() {
        String value = findLookAndFeelElement(rootElement).getText();
        // An empty or missing look-and-feel falls back to the system one and stores it in the
        // document, so the next save writes it out.
        if (value == null || value.length() == 0) {
            value = UIManager.getSystemLookAndFeelClassName();
            setLookAndFeel(value);
        }
        return value;
    }

    public void setLookAndFeel(String lookAndFeel) {
        findLookAndFeelElement(rootElement).setText(lookAndFeel);
    }

    private Element findLookAndFeelElement(Element anElement) {
        return findOrAddElement(anElement, LOOK_AND_FEEL_TAG);
    }

    public String getLoginUserName() {
        return findLoginUserNameElement(rootElement).getText();
    }

    public void setLoginUserName(String aName) {
        findLoginUserNameElement(rootElement).setText(aName);
    }

    private Element findLoginUserNameElement(Element anElement) {
        // A new LoginUserName element starts with the text "Administrator".
        return findOrAddElement(anElement, LOGIN_USER_NAME_TAG, ADMINISTRATOR_TAG);
    }

    /**
     * Find or add an element.
     * 
     * @param aParent Parent element.
     * @param name Target element name
     * @param defaultValue Default value for the target element.
     * @return The found or added element.
     */
    public static Element findOrAddElement(Element aParent, String name, int defaultValue) {
        // The int default is stored as text, e.g. 75 becomes "75".
        return findOrAddElement(aParent, name, String.valueOf(defaultValue));
    }

    public static Element findOrAddElement(Element aParent, String aName) {
        Element element = aParent.element(aName);
        if (element == null) {
            element = aParent.addElement(aName);
        }
        return element;
    }

    /**
     * Find or add an element.
     * 
     * @param parent Parent element.
     * @param name Target element name
     * @param defaultValue Default value for the target element.
     * @return The found or added element.
     */
    public static Element findOrAddElement(Element parent, String name, String defaultValue) {
        Element element = parent.element(name);
        // The default text is set only when the element is created. An existing element keeps its
        // text, even when that text is empty.
        if (element == null) {
            element = parent.addElement(name);
            element.setText(defaultValue);
        }
        return element;
    }

    /**
     * Find or add an attribute of a child element.
     * 
     * @param parent Parent element.
     * @param name Child element name.
     * @param attributeName Attribute name.
     * @param defaultValue Value of a newly added attribute.
     * @return The found or added attribute.
     */
    public static Attribute findOrAddAttribute(Element parent, String name, String attributeName, String defaultValue) {
        // Adds the child element first if it is missing, then finds or adds the attribute on that
        // child.
        Element targetElement = findOrAddElement(parent, name);
        return findOrAddAttribute2(targetElement, attributeName, defaultValue);
    }

    public static Attribute findOrAddAttribute(Element parent, String name, String attributeName) {
        return findOrAddAttribute(parent, name, attributeName, "");
    }

    /**
     * Find or add an attribute of a child element.
     * 
     * @param parent Parent element.
     * @param name Child element name.
     * @param attributeName Attribute name.
     * @param defaultValue Value of a newly added attribute.
     * @return The found or added attribute.
     */
    public static Attribute findOrAddAttribute(Element parent, String name, String attributeName, boolean defaultValue) {
        return findOrAddAttribute(parent, name, attributeName, String.valueOf(defaultValue));
    }

    /**
     * Find or add an attribute of a child element.
     * 
     * @param parent Parent element.
     * @param name Child element name.
     * @param attributeName Attribute name.
     * @param defaultValue Value of a newly added attribute.
     * @return The found or added attribute.
     */
    public static Attribute findOrAddAttribute(Element parent, String name, String attributeName, int defaultValue) {
        return findOrAddAttribute(parent, name, attributeName, String.valueOf(defaultValue));
    }

    // Attribute stuff

    public static Attribute findOrAddAttribute(Element element, String attributeName) {
        return findOrAddAttribute2(element, attributeName, "");
    }

    public static Attribute findOrAddAttribute(Element element, String attributeName, int defaultValue) {
        return findOrAddAttribute2(element, attributeName, String.valueOf(defaultValue));
    }

    public static Attribute findOrAddAttribute(Element element, String attributeName, boolean defaultValue) {
        return findOrAddAttribute2(element, attributeName, String.valueOf(defaultValue));
    }

    public static Attribute findOrAddAttribute2(Element element, String attributeName, String defaultValue) {
        Attribute attr = element.attribute(attributeName);
        // Reads the attribute again after adding it, so the one returned is the one stored on the
        // element.
        if (attr == null) {
            element.addAttribute(attributeName, defaultValue);
            attr = element.attribute(attributeName);
        }
        return attr;
    }

    public static int getIntValue(Attribute attr) {
        String strVal = attr.getValue();
        if (strVal != null) {
            // Text that is not an integer reads as 0, not as the default the attribute was created
            // with; e.g. width="wide" reads 0, not 75.
            int result = 0;
            try {
                result = Integer.parseInt(strVal);
            } catch (NumberFormatException e) {
                // Just return default value
            }
            return result;
        } else {
            return 0;
        }
    }

    public static boolean getBooleanValue(Attribute attr) {
        String strVal = attr.getValue();
        if (strVal != null) {
            boolean result = false;
            try {
                // Only "true", in any letter case, reads as true; "1", "yes" or empty text all
                // read as false.
                result = Boolean.valueOf(strVal).booleanValue();
            } catch (NumberFormatException e) {
                // Just return default value
            }
            return result;
        } else {
            return false;
        }
    }
}
