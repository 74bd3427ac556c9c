package com.elronor.crossworks.asn1;

import java.io.IOException;
import java.io.OutputStream;
import java.lang.reflect.Array;
import java.util.Enumeration;
import java.util.Vector;

/**
 ****************************************************************************
 * 
 * Abstract class Asn1Object is the superclass for all objects that are
 * part of an Asn1 stream.
 *
 ****************************************************************************
 **/
 
public abstract class Asn1Object 
{
   /***************************************************************************
    *
    * Observer objects
    *
    **/
   Vector          observers;
   /***************************************************************************
    *
    * Constructed type 
    *
    **/
   boolean constructed      = false;
   /***************************************************************************
    *
    * Indefinite length form
    *
    **/
   boolean indefinite       = false;
   /***************************************************************************
    *
    * Explicit form 
    *
    **/
   boolean explicit         = false;

   /***************************************************************************
    *
    * Add a ParseListener to be notified when this object is parsed.
    *
    **/
   public void addObserver(com.elronor.crossworks.asn1.ParseListener o)
   {
      if (observers == null)
         observers = new Vector();
      observers.addElement(o);
   }

   /***************************************************************************
    *
    * Returns the class no, tag no and constructed flag for this object in a
    * byte.
    *
    **/
   public abstract Asn1Tag getAsnType();

   /***************************************************************************
    *
    * Returns the tag number for this object in a
    * byte.
    *
    **/
   public int getTag() { return getAsnType().getTagNumber(); }

   /***************************************************************************
    *
    * Returns true if this Asn1Object is of given type.
    *
    **/
   public boolean matchesType(Asn1Tag tag)
   {
      if (tag.equals(Asn1Tag.CONTEXT_SPECIFIC)) {
         return (this instanceof TaggedObject);
      }
      return (getAsnType().equals(tag));
   }

   /***************************************************************************
    *
    * Sets the indefinite flag.
    *
    **/
   public void setIndefinite(boolean indefinite) 
   {
      this.indefinite = indefinite;
   }

   /***************************************************************************
    *
    * Sets the explicit flag.
    *
    **/
   public void setExplicit(boolean explicit) 
   {
      this.explicit = explicit;
   }

   /***************************************************************************
    *
    * Get a component setted in a constructed type.
    *
    **/
   public Asn1Object getComponentAt(int index) throws Asn1Exception {
      String msg = getTypeName() + " does not support getComponentAt(int)!";
      throw new Asn1Exception(msg);
   }
   
   /***************************************************************************
    * 
    * Returns the number of setted components for a constructed object.
    *
    **/
   public int countComponents() throws Asn1Exception {
      throw new Asn1Exception(
         getAsnType().getName() + " does not support countComponents()!");
   }

   /***************************************************************************
    * 
    * Returns the asn1 value of this object.
    *
    **/
   public abstract Object getValue();
   
   /***************************************************************************
    *
    * Sets the asn1 value of this object, the right class needs to be used.
    *
    **/
   public abstract void setValue(Object value);
   
   /***************************************************************************
    *
    * Write the DER encoded version of this object to the OutputStream.
    *
    **/
   abstract void encode(OutputStream out) throws IOException;

   /***************************************************************************
    *
    * Decode len bytes of content read from inKey into this object.
    *
    **/
   abstract void decode(int cls, int len, ByteCountingInputStream inKey) 
   throws Asn1Exception, IOException;

   /***************************************************************************
    *
    * Return a string representation of this object's name and its key name.
    *
    **/
   public String toString()
   { return getTypeName() + " = "; }

   /***************************************************************************
    *
    * Return this objects type name.
    *
    **/
   public String getTypeName() { return getAsnType().getName(); }

   /***************************************************************************
    *
    * Set this object's constructed flag.
    *
    **/
   protected void setConstructed(boolean c) { constructed = c; }

   /***************************************************************************
    *
    * Notify all observers that this object has been parsed.  No error checking
    * of any kind is done to this object at this point.
    *
    **/
   protected void notifyObservers() throws IOException
   {
      if (observers != null)
      {
         for (Enumeration e = observers.elements(); e.hasMoreElements();)
            ((ParseListener)e.nextElement()).onObject(this);
      }
   }
   
   /***************************************************************************
    *
    * Write this object out do the OutputStream, notifying all ParseListeners
    * before overwriting.
    *
    **/
   protected void writeTo(OutputStream os) throws IOException
   {
      notifyObservers();
      encode(os);
   }

   /***************************************************************************
    *
    * Returns true if this object is constructed, false if it is primitive.
    *
    **/
   public boolean isConstructed()
   { return constructed; }
   
   /***************************************************************************
    *
    * Returns true if this object has explicit encoding.
    *
    **/
   public boolean isExplicit()
   { return explicit; }

   /***************************************************************************
    *
    * Returns true if this object has indefinite encoding.
    *
    **/
   public boolean isIndefinite()
   { return indefinite; }

   /***************************************************************************
    *
    * Returns true if this object has only SEQUENCES.
    *
    * @throws Asn1Exception if this object does not have 
    * countComponents implemented.  Only valid on objects with SEQUENCE
    * and SET constructs.
    *
    **/
   public boolean allComponentsAreSimple()
   throws Asn1Exception 
   {
      for (int i = 0; i < countComponents(); i++) 
         if (!(getComponentAt(i) instanceof Asn1Collection))
            return false;
      return true;
   }


   /**************************************************************
    *
    * This method returns an array of Encodable objects without the outer 
    * ASN.1 SEQUENCE / SET container, for constructs such as: 
    *   SEQUENCE OF CertifiedDeliveryRequest certificateRequest,
    *   SEQUENCE OF CertifiedDeliveryProof certificateProof
    * 
    * This method will not decompose outer sequence if the elements are 
    * not all SEQUENCE / SET objects, such as:
    *   SEQUENCE OF MessageContents { any Encodable }
    *
    **/
   public Encodable[] getComponents(Class c) throws Asn1Exception {
      // we do _not_ want to smush nested sequences away
      Asn1Object obj = this;
      if (!allComponentsAreSimple()) {
         obj = new Asn1Sequence();
         ((Asn1Sequence) obj).addElement(this);
      }
      return obj.toComponentArray(c);
   }

   /***************************************************************************
    * 
    * This method returns an array of Encodable objects without containers 
    * for each SEQUENCE component.
    *
    **/
   public Encodable[] toComponentArray(Class c) throws Asn1Exception {
      Vector v = decodeComponents(c);
      return (Encodable[]) 
         v.toArray((Encodable[]) Array.newInstance(c, v.size()));
   }


   /***************************************************************************
    * 
    * Decodes each component into a new instance of the given Encodable class.
    *
    **/
   public Vector decodeComponents(Class c) throws Asn1Exception {
      Vector vector = new Vector();
      Encodable component = null;
      int i, n = countComponents();
      try {
         for (i = 0; i < n; i++) {
            component = (Encodable) c.newInstance();
            component.decode(getComponentAt(i));
            vector.add(component);
         }
      } catch (InstantiationException e1) {
         e1.printStackTrace();
         throw new Asn1Exception(e1.toString());
      } catch (IllegalAccessException e2) {
         e2.printStackTrace();
         throw new Asn1Exception(e2.toString());
      }
      return vector;
   }


   /***************************************************************************
    *
    * Returns the number of bytes in the encoding of the value only.
    * Returns -1 by default.
    *
    **/
   protected int encodedLength() {
      return -1;
   }
   
   protected void checkValueType(Object val, Class c) {
      if (!c.isInstance(val)) {
         throw new IllegalArgumentException(
            getTypeName() + " requires " + c.getName() + " value, " +
            "got " + (val == null ? "null" : val.getClass().getName()));
      }
   }
}
