package com.elronor.idk.profile.tree.cop;

import org.dom4j.Attribute;
import org.dom4j.Element;
import org.dom4j.Namespace;
import org.dom4j.tree.DefaultElement;

/**
 * The xml Password element. Extends default element,
 * adds an encrypted attribute.
 */
public class PasswordElement extends DefaultElement {

    /**
     * Construct an PasswordElement with name Password,
     * and an uninitialized body.
     */
    public PasswordElement() {
        // Defaults to empty text, encrypted false and the COP namespace.
        this("");
    }

    /**
     * Construct an PasswordElement with name Password,
     * and an initialized body.
     */
    public PasswordElement(final String password) {
        this(password, CopConstant.NS_COP);
    }

    /**
     * Construct an PasswordElement with name Password,
     * and an initialized body and namespace.
     */
    public PasswordElement(final String password, final Namespace ns) {
        this(password, false, ns);
    }

    /**
     * Construct an PasswordElement with name Password,
     * and an initialized body and encrypted state.
     */
    public PasswordElement(final String password, final boolean encrypted) {
        this(password, encrypted, CopConstant.NS_COP);
    }

    /**
     * Construct an PasswordElement with name Password,
     * and an initialized body, encrypted state and namespace.
     */
    public PasswordElement(final String password, final boolean encrypted, final Namespace ns) {
        // The element is always named PASSWORD, whatever namespace is given.
        super(CopConstant.PASSWORD.getValue(), ns);
        setPassword(password, encrypted);
    }
    
    /**
     * Construct an PasswordElement from an existing element,
     * copying its text and encrypted attribute.
     * @param pe The element to copy from, may be <code>null</code>.
     */
    
    PasswordElement(Element pe){
    	// this() first sets empty text and encrypted false, so a null pe yields exactly that.
    	this();
    	if(pe == null) return;
    	Attribute encryptedAtt = pe.attribute(CopConstant.ENCRYPTED.getValue());
    	boolean encrypted = false;
    	if(encryptedAtt != null){
    		// Boolean parsing gives true only for "true" in any letter case; any other value reads
    		// as not encrypted.
    		encrypted = new Boolean(encryptedAtt.getValue()).booleanValue();
    	}
    	setPassword(pe.getText(),encrypted);
    }
    
    /**
     * Set the password. Both the password text and the 
     * encrypted attribute will be set. This method <strong>does
     * not validate</strong> the password against any sort of policy.
     * @param password The password text.
     * @param encrypted True if the string holds an encrypted password.
     * False otherwise.
     */
    public void setPassword(String password, boolean encrypted){
    	String encryptedAttStr = CopConstant.ENCRYPTED.getValue(); 
        // An existing attribute is updated in place so the element never carries two encrypted
        // attributes.
        Attribute encryptedAtt = ((DefaultElement)this).attribute(encryptedAttStr);
        if(encryptedAtt == null)
        	addAttribute(encryptedAttStr, String.valueOf(encrypted));
        else
        	encryptedAtt.setValue(String.valueOf(encrypted));
        // super.setText is required here, because this class's setText calls back into setPassword
        // and would recurse.
        super.setText(password);
    }

    /**
     * Sets the password text for this element. Note the password will
     * be set NOT encrypted.
     * @param text The password to be set.
     */
    public void setText(String text) {
    	// Any earlier encrypted flag is reset to false.
    	setPassword(text,false);
        
    }
    
    /**
     * @return True if the password stored is encrypted. False otherwise.
     */
    public boolean isEncrypted(){
    	Attribute encryptedAtt = ((DefaultElement)this).attribute(CopConstant.ENCRYPTED.getValue());
    	// A missing attribute means the password is not encrypted.
    	if(encryptedAtt == null) return false;
    	return new Boolean(encryptedAtt.getValue()).booleanValue();
    }
}
