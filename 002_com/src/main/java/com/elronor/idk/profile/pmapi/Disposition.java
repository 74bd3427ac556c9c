package com.elronor.idk.profile.pmapi;

import java.util.LinkedList;
import java.util.List;

import org.jdom.Element;
import org.jdom.Namespace;

/**
 * Defines a disposition element for use in an OrganizationDataOutput element.
 */
public class Disposition {
  /**
   * The builder copies the id and title straight into attributes of the disposition element, so
   * both should be set before an output list is built.
   */
  private String dispositionId = null;
  private String title = null;
  private Element child = null;
  /**
   * This list is never null and is returned by reference, so adding to the returned list changes
   * this disposition's declarations. The builder declares each entry on the disposition element.
   */
  private List namespaces = new LinkedList();

  /**
   * Sets the disposition Id
   */
  public void setDispositionId( String id ) {
    dispositionId = id;
  }

  /**
   * Gets the disposition Id
   */
  public String getDispositionId() {
    return dispositionId;
  }
    
  /**
   * Sets the title for this disposition
   */
  public void setTitle( String title ) {
    this.title = title;
  }

  /**
   * Gets the title for this disposition
   */
  public String getTitle() {
    return title;
  }

  /**
   * Sets the child element
   */
  public void setChild( Element child ) {
    this.child = child;
  }

  /**
   * Gets the child element
   */
  public Element getChild() {
    return child;
  }

  /**
   * Adds a namespace declaration to this Disposition
   * @param additionalNamespace   The namespace declaration (ex: xmlns:abc="<def>")
   */
  public void addNamespaceDeclaration( Namespace additionalNamespace ) {
    namespaces.add( additionalNamespace );
  }

  /**
   * Gets the list of namespace declarations within this element
   * @return The list of namespace declarations
   */
  public List getAdditionalNamespaces() {
    return namespaces;
  }

  /**
   * For debugging purposes, a string representation of this object.
   */
  public String toString() {
    // 200 is only an initial capacity and grows for longer values. The child element and
    // namespaces are left out of the text.
    StringBuffer sb = new StringBuffer( 200 );
    sb.append( "Disposition: id=" );
    sb.append( dispositionId );
    sb.append( ", title=" );
    sb.append( title );

    return sb.toString();
  }
}
