package com.elronor.crossworks.asn1;

import java.io.IOException;
import java.io.OutputStream;
import java.util.Collection;
import java.util.Enumeration;
import java.util.Iterator;
import java.util.Vector;

/**
 ****************************************************************************
 *
 * Abstract class Asn1Collection is the superclass of the constructed types
 * SEQUENCE and SET: an ordered list of Asn1Objects.
 *
 ****************************************************************************
 **/

public abstract class Asn1Collection extends Asn1Object
{
   /***************************************************************************
    *
    * The components, in encoding order.
    *
    **/
   protected Vector elements = new Vector();

   /***************************************************************************
    *
    * Create an empty collection.
    *
    **/
   public Asn1Collection()
   {
      setConstructed(true);
   }

   /***************************************************************************
    *
    * Create an empty collection with the given explicit setting.
    *
    **/
   public Asn1Collection(boolean expl)
   {
      this();
      setExplicit(expl);
   }

   /***************************************************************************
    *
    * Create a collection of the given Asn1Objects or Encodables.
    *
    **/
   public Asn1Collection(Object[] objects) throws Asn1Exception
   {
      this();
      for (int i = 0; i < objects.length; i++)
         addObject(objects[i]);
   }

   /***************************************************************************
    *
    * Create a collection of the Asn1Objects or Encodables in the Vector.
    *
    **/
   public Asn1Collection(Vector objects) throws Asn1Exception
   {
      this(objects.toArray());
   }

   /***************************************************************************
    *
    * Add an Asn1Object or the encoding of an Encodable.
    *
    **/
   protected void addObject(Object o) throws Asn1Exception
   {
      if (o instanceof Encodable)
         addEncodable((Encodable) o);
      else
         addElement((Asn1Object) o);
   }

   /***************************************************************************
    *
    * Append a component.
    *
    **/
   public Asn1Collection addElement(Asn1Object o)
   {
      elements.addElement(o);
      return this;
   }

   /***************************************************************************
    *
    * Append the encoding of an Encodable.
    *
    **/
   public Asn1Collection addEncodable(Encodable e) throws Asn1Exception
   {
      return addElement(e.toASN1Object());
   }

   /***************************************************************************
    *
    * Append the encoding of an Encodable unless it is null.
    *
    **/
   public Asn1Collection addEncodableIfNotNull(Encodable e) throws Asn1Exception
   {
      return (e == null) ? this : addEncodable(e);
   }

   /***************************************************************************
    *
    * Append a component unless it is null.
    *
    **/
   public Asn1Collection addIfNotNull(Asn1Object o)
   {
      return (o == null) ? this : addElement(o);
   }

   /***************************************************************************
    *
    * Append a component, as addElement() and addEncodable().
    *
    **/
   public Asn1Collection addComponent(Asn1Object o)
   {
      return addElement(o);
   }

   public Asn1Collection addComponent(Encodable e) throws Asn1Exception
   {
      return addEncodable(e);
   }

   /** Appends a value held as either an Asn1Object or an Encodable. */
   public Asn1Collection addComponent(Object o) throws Asn1Exception
   {
      if (o instanceof Encodable)
         return addEncodable((Encodable)o);
      if (o instanceof Asn1Object)
         return addElement((Asn1Object)o);
      throw new Asn1Exception("Not an ASN.1 value: " + (o == null ? "null" : o.getClass().getName()));
   }

   /***************************************************************************
    *
    * Append all the Asn1Objects of the given collection.
    *
    **/
   public void addAll(Collection c)
   {
      for (Iterator it = c.iterator(); it.hasNext();)
         addElement((Asn1Object) it.next());
   }

   /***************************************************************************
    *
    * Remove a component.
    *
    **/
   public boolean removeElement(Asn1Object o)
   {
      return elements.removeElement(o);
   }

   public Asn1Object getComponentAt(int index) throws Asn1Exception
   {
      if (index < 0 || index >= elements.size())
         throw new Asn1Exception(getTypeName() + " has no component " + index +
            " (" + elements.size() + " components)");
      return (Asn1Object) elements.elementAt(index);
   }

   public int countComponents()
   {
      return elements.size();
   }

   /***************************************************************************
    *
    * The component at index, as getComponentAt().
    *
    **/
   public Asn1Object getElement(int index) throws Asn1Exception
   {
      return getComponentAt(index);
   }

   public int size()
   {
      return elements.size();
   }

   public Enumeration elements()
   {
      return elements.elements();
   }

   /***************************************************************************
    *
    * Returns the components as an Asn1Object[].
    *
    **/
   public Object getValue()
   {
      Asn1Object[] value = new Asn1Object[elements.size()];
      elements.copyInto(value);
      return value;
   }

   /***************************************************************************
    *
    * Replaces the components by an Asn1Object[] or a Vector of Asn1Objects.
    *
    **/
   public void setValue(Object value)
   {
      elements = new Vector();
      if (value instanceof Vector) {
         addAll((Vector) value);
      } else {
         checkValueType(value, Asn1Object[].class);
         Asn1Object[] objects = (Asn1Object[]) value;
         for (int i = 0; i < objects.length; i++)
            addElement(objects[i]);
      }
   }

   /***************************************************************************
    *
    * Write the encoding of every component.
    *
    **/
   void encode(OutputStream out) throws IOException
   {
      for (int i = 0; i < elements.size(); i++)
         Asn1Coder.encode((Asn1Object) elements.elementAt(i), out);
   }

   /***************************************************************************
    *
    * Decode the components from len bytes, or up to the end-of-contents
    * octets when len is -1.
    *
    **/
   void decode(int cls, int len, ByteCountingInputStream inKey)
   throws Asn1Exception, IOException
   {
      int[] consumed = new int[1];
      elements = new Vector();
      if (len == -1) {
         setIndefinite(true);
         for (int v; (v = inKey.read()) != 0;) {
            if (v == -1)
               throw new Asn1Exception("DER decode: end of data in " + getTypeName());
            inKey.unread(v);
            elements.addElement(Asn1Coder.decodeElement(inKey, consumed));
         }
         if (inKey.read() != 0)
            throw new Asn1Exception("DER decode: indefinite length second byte not 0!");
      } else {
         for (int i = 0; i < len; i += consumed[0])
            elements.addElement(Asn1Coder.decodeElement(inKey, consumed));
      }
   }

   public String toString()
   {
      StringBuffer sb = new StringBuffer(super.toString());
      sb.append("{");
      for (int i = 0; i < elements.size(); i++) {
         if (i > 0) sb.append(", ");
         sb.append(elements.elementAt(i));
      }
      sb.append("}");
      return sb.toString();
   }

   public boolean equals(Object other)
   {
      if (this == other)
         return true;
      if (other == null || !getClass().equals(other.getClass()))
         return false;
      return elements.equals(((Asn1Collection) other).elements);
   }

   public int hashCode()
   {
      return elements.hashCode();
   }
}
