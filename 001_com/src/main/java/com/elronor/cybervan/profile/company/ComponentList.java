package com.elronor.cybervan.profile.company;

import com.elronor.xml.XmlHelper;
import com.elronor.xml.tree.ElementException;

import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;

import org.dom4j.Element;
import org.w3c.dom.Node;

/**
 * Class handles the following format of the configuration file:
 *
 * <pre>
 * &lt;pair:tuning&gt;
 *    &lt;pair:inbound-tuning&gt;&lt;/pair:inbound-tuning&gt;
 *    &lt;pair:outbound-tuning&gt;&lt;/pair:outbound-tuning&gt;
 *    ......
 * &lt;/pair:tuning&gt;
 * </pre>
 *
 * @see InboundTuning
 * @see OutboundTuning
 */
public class ComponentList extends CompanyElement {

    /**
     * Creates an new element which handles the tuning element.
     */
    public ComponentList() {
        super(CompanyConstant.tuning);
    }

    /**
     * Create the tuning element object.
     *
     * @param xml the DOM structure for the element.
     */
    public ComponentList(Element xml) {
        super(xml);
    }

    /**
     * Create the tuning element object.
     *
     * @param node the DOM node of an xml element.
     * @exception ElementException if the qualified name is not of an element.
     */
    public ComponentList(Node node) throws ElementException {
        super(node);
        // Only this constructor calls init() after super. The Element and no-arg constructors do
        // not.
        init();
    }

    /**
     * Initialize the element.
     */
    protected void init() {
        super.init();

        // register expected subelements
        registerName(CompanyConstant.inboundTuning);
        registerName(CompanyConstant.outboundTuning);
    }

    /**
     * Sets an entry, removing an entry of the same type before adding.
     *
     * @param entry the new entry to add.
     * @return <code>true</code> if able to successfully set the entry.
     */
    public boolean setEntry(InboundTuning entry) {
        // search the list for a similar type
        String type = entry.getType();
        // Inbound and outbound entries are kept apart: this looks only at inbound-tuning children.
        List entries = getEntries();
        for (Iterator iter = entries.iterator(); iter.hasNext(); ) {
            InboundTuning entry2 = (InboundTuning)iter.next();

            // remove the entry if found
            if (entry2.getType().equals(type)) {
                // Only the first entry of the same type is removed. The new entry is appended at
                // the end of the tuning element.
                removeEntry(entry2);
                break;
            }
        }

        // add the new entry to the list of entries
        return addChild(entry);
    }

    /**
     * Removes an entry from the list.
     *
     * @param entry the entry to remove from the list.
     */
    public boolean removeEntry(InboundTuning entry) {
        return removeChild(entry);
    }

    /**
     * Returns the list of entries defined.
     *
     * @return the list of entries defined.
     */
    public List getEntries() {
        // create the list of entries
        List entries = new LinkedList();
        // Only direct inbound-tuning children are read, wrapped anew on each call. The result is
        // an empty list when there are none.
        List children =
            XmlHelper.getChildElements(element, CompanyConstant.inboundTuning);
        for (Iterator iter = children.iterator(); iter.hasNext(); ) {
            entries.add(new InboundTuning((Element)iter.next()));
        }
        return entries;
    }

    /**
     * Returns the entry corresponding to a transport with the specified code.
     *
     * @param code the integer value of the transport.
     * @return the entry for the specified transport.
     */
    public InboundTuning getEntryAt(int code) {
        // The code is mapped through transportForCode. An unknown code gives null instead of an
        // exception.
        CompanyConstant type = CompanyConstant.transportForCode(code);
        if (type != null) {
            return getEntry(type);
        }
        return null;
    }

    /**
     * Returns the entry corresponding to the given transport.
     *
     * @param type the transport type of entry to return.
     * @return the entry for the given transport type.
     */
    public InboundTuning getEntry(CompanyConstant type) {
        // search the list for a similar type
        List entries = getEntries();
        for (Iterator iter = entries.iterator(); iter.hasNext(); ) {
            InboundTuning entry = (InboundTuning)iter.next();
            // The first matching entry wins.
            if (type.equals(entry.getType())) {
                return entry;
            }
        }
        return null;
    }

    /**
     * Sets an entry, removing an entry of the same type before adding.
     *
     * @param entry the new entry to add.
     * @return <code>true</code> if able to successfully set the entry.
     */
    public boolean setSubEntry(OutboundTuning entry) {
        // search the list for a similar type
        String type = entry.getType();
        // Looks only at outbound-tuning children, so an inbound entry of the same type is left
        // alone.
        List entries = getSubEntries();
        for (Iterator iter = entries.iterator(); iter.hasNext(); ) {
            OutboundTuning entry2 = (OutboundTuning)iter.next();

            // remove the entry if found
            if (entry2.getType().equals(type)) {
                // Only the first match is removed, and the replacement is appended at the end.
                removeSubEntry(entry2);
                break;
            }
        }

        // add the new entry to the list of entries
        return addChild(entry);
    }

    /**
     * Removes an entry from the list.
     *
     * @param entry the entry to remove from the list.
     */
    public boolean removeSubEntry(OutboundTuning entry) {
        return removeChild(entry);
    }

    /**
     * Returns the list of entries defined.
     *
     * @return the list of entries defined.
     */
    public List getSubEntries() {
        // create the list of entries
        List entries = new LinkedList();
        // Only direct outbound-tuning children are read, with new wrappers on each call.
        List children =
            XmlHelper.getChildElements(element, CompanyConstant.outboundTuning);
        for (Iterator iter = children.iterator(); iter.hasNext(); ) {
            entries.add(new OutboundTuning((Element)iter.next()));
        }
        return entries;
    }

    /**
     * Returns the entry corresponding to a document type with the specified
     * code.
     *
     * @param code the integer value of the document type.
     * @return the entry for the specified document type.
     */
    public OutboundTuning getSubEntryAt(int code) {
        // The code is mapped through documentTypeForCode, not transportForCode. An unknown code
        // gives null.
        CompanyConstant type = CompanyConstant.documentTypeForCode(code);
        if (type != null) {
            return getSubEntry(type);
        }
        return null;
    }

    /**
     * Returns the entry corresponding to the given type.
     *
     * @param type the type of entry to return.
     * @return the entry for the given type.
     */
    public OutboundTuning getSubEntry(CompanyConstant type) {
        // search the list for a similar type
        List entries = getSubEntries();
        for (Iterator iter = entries.iterator(); iter.hasNext(); ) {
            OutboundTuning entry = (OutboundTuning)iter.next();
            // The first matching entry wins.
            if (type.equals(entry.getType())) {
                return entry;
            }
        }
        return null;
    }
}
