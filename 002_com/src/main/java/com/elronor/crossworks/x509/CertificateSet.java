/*
 * Holds an unordered, duplicate-free set of CrossworksCrl elements and converts it to and from an
 * ASN.1 SET. Decoding asks the ASN.1 object for its components as the element class and replaces
 * the whole set.
 */
package com.elronor.crossworks.x509;

import com.elronor.crossworks.asn1.Asn1Exception;
import com.elronor.crossworks.asn1.Asn1InputStream;
import com.elronor.crossworks.asn1.Asn1Object;
import com.elronor.crossworks.asn1.Asn1Set;
import com.elronor.crossworks.asn1.Asn1Tag;
import com.elronor.crossworks.asn1.Encodable;

import java.io.IOException;
import java.util.Arrays;
import java.util.HashSet;

public class CertificateSet implements Encodable {

  /**
   * Duplicates are collapsed by the elements' equals, and iteration order, and with it the
   * encoding order, is not fixed.
   */
  protected HashSet elements;
  /**
   * Loaded by name on first use and then cached here, shared by all instances.
   */
  static Class elementClass;

  public CertificateSet() {
    elements = new HashSet();
  }

  public CertificateSet(CrossworksCrl[] elements) {
    this();
    setElements(elements);
  }

  public CertificateSet(Asn1Object obj) throws Asn1Exception {
    this();
    decode(obj);
  }

  public void decode(Asn1Object obj) throws Asn1Exception {
    setElements((CrossworksCrl[])obj.toComponentArray(getElementClass()));
  }

  public Asn1Object toASN1Object() throws Asn1Exception {
     return new Asn1Set(getElements());
  }

  public String toString() {
    return super.toString();
  }

  public void add(CrossworksCrl element) {
    elements.add(element);
  }

  public void decodeFrom(Asn1InputStream in) throws Asn1Exception, IOException {
    decode(in.readObject(Asn1Tag.SET));
  }

  protected String getElementClassName() {
    return "com.elronor.crossworks.x509.CrossworksCrl";
  }

  /**
   * Replaces the current set rather than adding to it; a null array throws NullPointerException
   * from Arrays.asList.
   */
  public void setElements(CrossworksCrl[] elements) {
    this.elements = new HashSet(Arrays.asList(elements));
  }

  public CrossworksCrl[] getElements() {
    return (CrossworksCrl[])elements.toArray(new CrossworksCrl[0]);
  }

  protected Class getElementClass() {
    return (elementClass == null)
     ? (elementClass = loadClass("com.elronor.crossworks.x509.CrossworksCrl"))
     : elementClass;
  }

  /**
   * Turns a missing class into NoClassDefFoundError, an unchecked error, so callers need no catch.
   */
  static Class loadClass(String c) {
    try {
      return Class.forName(c);
    } catch (ClassNotFoundException cnfe) {
      throw new NoClassDefFoundError(cnfe.getMessage());
    }
  }
}
