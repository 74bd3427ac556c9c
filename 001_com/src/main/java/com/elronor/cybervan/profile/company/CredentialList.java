package com.elronor.cybervan.profile.company;

import com.elronor.xml.XmlHelper;
import com.elronor.xml.tree.ElementException;

import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;

import org.dom4j.Element;
import org.w3c.dom.Node;

/**
 * Class handles the following formats of the configuration file:
 *
 * <pre>
 * &lt;pair:xmlRoutings&gt;
 *    &lt;pair:xmlRouting&gt;&lt;/pair:xmlRouting&gt;
 *    &lt;pair:xmlRouting&gt;&lt;/pair:xmlRouting&gt;
 *    ......
 *  &lt;/pair:xmlRoutings&gt;
 * </pre>
 *
 * @see CredentialEntry
 */
public class CredentialList extends CompanyElement {

    /**
     * Creates an new element that will map to the &lt;xmlRoutings&gt; of this
     * module.
     */
    public CredentialList() {
        super(CompanyConstant.xmlRoutings);
    }

    /**
     * Create the element object.
     *
     * @param xml the DOM structure for the element.
     */
    public CredentialList(Element xml) {
        super(xml);
    }

    /**
     * Create the element object.
     *
     * @param node the DOM node of an xml element.
     * @exception ElementException if the qualified name is not of an element.
     */
    public CredentialList(Node node) throws ElementException {
        super(node);
    }

    /**
     * Adds a credential to the list.
     *
     * @param key the credential key.
     * @param username the credential's username.
     * @param password the credential's password.
     * @return <code>true</code> if the credential was succesfully set.
     */
    public boolean addCredential(String key, String username, String password) {
        // A credential whose key is already present replaces the old entry instead of adding a
        // second one.
        return setCredential(new CredentialEntry(key, username, password));
    }

    /**
     * Sets a credential, removing a credential with the same key before adding.
     *
     * @param entry the new entry to add.
     * @return <code>true</code> if able to successfully set the credential.
     */
    public boolean setCredential(CredentialEntry entry) {
        // search the list for a similar key
        String key = entry.getKey();
        // These are fresh wrappers around the current xmlRouting children.
        List entries = getCredentials();
        for (Iterator iter = entries.iterator(); iter.hasNext(); ) {
            CredentialEntry entry2 = (CredentialEntry)iter.next();

            // remove the entry if found
            if (entry2.getKey().equals(key)) {
                // Only the first entry with the same key is removed, so older duplicates already
                // in the document stay.
                removeCredential(entry2);
                // The new entry is then appended at the end, so the replaced credential moves to
                // the last position.
                break;
            }
        }

        // add the new entry to the list of credentials
        return addChild(entry);
    }

    /**
     * Removes a credential.
     *
     * @param entry the credential to remove.
     * @return <code>true</code> if able to successfully remove the credential.
     */
    public boolean removeCredential(CredentialEntry entry) {
        return removeChild(entry);
    }

    /**
     * Returns the list of credentials defined.
     *
     * @return the list of credentials defined.
     */
    public List getCredentials() {
        // create the list of credentials
        List entries = new LinkedList();
        // Only direct xmlRouting children are read. The result is an empty list when there are
        // none.
        List children =
            XmlHelper.getChildElements(element, CompanyConstant.xmlRouting);
        for (Iterator iter = children.iterator(); iter.hasNext(); ) {
            entries.add(new CredentialEntry((Element)iter.next()));
        }
        return entries;
    }
}
