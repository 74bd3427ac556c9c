package com.elronor.cybervan.profile.company;

import com.elronor.xml.tree.ElementException;
import com.elronor.xml.XmlHelper;

import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;

import org.dom4j.Element;
import org.w3c.dom.Node;

/**
 * Class handles the following format of the configuration file:
 *
 * <pre>
 * &lt;pair:systemDirectories&gt;
 *    &lt;pair:systemDirectory&gt;&lt;/pair:systemDirectory&gt;
 *    &lt;pair:systemDirectory&gt;&lt;/pair:systemDirectory&gt;
 *    ......
 *  &lt;/pair:systemDirectories&gt;
 * </pre>
 *
 * @see SystemDirectory
 */
public class SystemDirectoryList extends CompanyElement {

    /**
     * Creates an new element which handles the system directories element.
     */
    public SystemDirectoryList() {
        super(CompanyConstant.systemDirectories);
    }

    /**
     * Create the system directories element object.
     *
     * @param xml the DOM structure for the element.
     */
    public SystemDirectoryList(Element xml) {
        super(xml);
    }

    /**
     * Create the system directories element object.
     *
     * @param node the DOM node of an xml element.
     * @exception ElementException if the qualified name is not of an element.
     */
    public SystemDirectoryList(Node node) throws ElementException {
        super(node);
    }

    /**
     * Adds a system directory, replacing a directory of the same type.
     *
     * @param type the type of system directory to add.
     * @param directory the value of the system directory.
     * @return <code>true</code> if able to successfully set the directory.
     */
    public boolean addDirectory(String type, String directory) {
        // The SystemDirectory constructor rejects an unknown type with IllegalArgumentException
        // before the list is changed.
        return setDirectory(new SystemDirectory(type, directory));
    }

    /**
     * Sets a directory, removing a directory of the same type before adding.
     *
     * @param entry the new entry to add.
     * @return <code>true</code> if able to successfully set the directory.
     */
    public boolean setDirectory(SystemDirectory entry) {

        // search the list for a similar type
        String type = entry.getType();
        // These are fresh wrappers around the current child nodes. Removing one relies on
        // removeChild matching its node.
        List entries = getDirectories();
        for (Iterator iter = entries.iterator(); iter.hasNext(); ) {
            SystemDirectory entry2 = (SystemDirectory)iter.next();

            // remove the entry if found
            if (entry2.getType().equals(type)) {
                removeDirectory(entry2);
                // Only the first entry of that type is removed, and the new one is appended at the
                // end, so its position in the list changes.
                break;
            }
        }

        // add the new entry to the list of directories
        return addChild(entry);
    }

    /**
     * Removes a system directory from the list.
     *
     * @param entry the system directory to remove from the list.
     */
    public boolean removeDirectory(SystemDirectory entry) {
        // Returns whatever removeChild reports.
        return removeChild(entry);
    }

    /**
     * Returns the list of directories defined.
     *
     * @return the list of directories defined.
     */
    public List getDirectories() {
        // create the list of entries
        List entries = new LinkedList();
        // Only direct systemDirectory children are read. The result is an empty list when there
        // are none.
        List children =
            XmlHelper.getChildElements(element, CompanyConstant.systemDirectory);
        for (Iterator iter = children.iterator(); iter.hasNext(); ) {
            entries.add(new SystemDirectory((Element)iter.next()));
        }
        return entries;
    }

    /**
     * Returns the directory corresponding to the given type.
     *
     * @param type the type of directory to return.
     * @return the directory, or <code>null</code> if no such directory exists.
     */
    public SystemDirectory getDirectory(CompanyConstant type) {
        // search the list for a similar type
        List entries = getDirectories();
        for (Iterator iter = entries.iterator(); iter.hasNext(); ) {
            SystemDirectory entry = (SystemDirectory)iter.next();
            // The first directory of the given type wins, and later duplicates are never returned.
            if (type.equals(entry.getType())) {
                return entry;
            }
        }
        return null;
    }
}
