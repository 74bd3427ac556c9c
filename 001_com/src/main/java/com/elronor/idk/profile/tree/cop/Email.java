package com.elronor.idk.profile.tree.cop;

import com.elronor.xml.XmlHelper;

import org.dom4j.Element;

/**
 * Class to represent an <code>Email</code> child element to
 * <code>Contact</code>.
 */
public class Email extends AbstractCopElement {

  /**
   * Creates default element.
   */
  public Email() {
    super( CopConstant.EMAIL );
  }

  /**
   * Creates element with a type.
   */
  public Email( String type ) {
    this();
    // The type goes into an attribute, while the address is the element text, so the two are set
    // independently.
    XmlHelper.setAttribute( element, CopConstant.TYPE, type );
  }

  /**
   * Creates element with a type and a value.
   */
  public Email( String type, String value ) {
    this( type );
    setEmail( value );
  }

  /**
   * "Copy constructor" for cop elements.
   */
  public Email( Element source ) {
    super( source );
  }

  /**
   * Gets the attribute <code>type</code>.
   */
  public String getType() {
    return XmlHelper.getAttributeValue( element, CopConstant.TYPE );
  }

  /**
   * Sets the email address.
   */
  public void setEmail( String email ) {
    // setText replaces any existing text content of the element.
    element.setText(email);
  }

  /**
   * Returns the email address.
   */
  public String getEmail() {
    return element.getText();
  }

}
