package com.elronor.crossworks.asn1;

import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

/**
 ****************************************************************************
 *
 * Holds one ASN.1 object together with its DER encoding: built from the
 * object, the encoding is made when it is first asked for; built from an
 * encoding (bytes, a stream or a file), the bytes that were read are kept,
 * so the object re-encodes to exactly what was read.  Gives easy access to
 * the components of the object.
 *
 ****************************************************************************
 **/

public class Asn1Dumper
{
   /***************************************************************************
    *
    * The object and its encoding (null until needed).
    *
    **/
   protected Asn1Object root;
   protected byte[] encoding;

   public Asn1Dumper(Asn1Object root) throws Asn1Exception
   {
      this.root = root;
   }

   public Asn1Dumper(byte[] encoding) throws Asn1Exception
   {
      this.root = Asn1Coder.decodeFromBytes(encoding);
      this.encoding = encoding;
   }

   /***************************************************************************
    *
    * Reads one object from the stream.
    *
    **/
   public Asn1Dumper(InputStream in) throws Asn1Exception, IOException
   {
      this.root = Asn1Coder.decode(in);
   }

   /***************************************************************************
    *
    * Reads the object from a DER encoded file.
    *
    **/
   public Asn1Dumper(String fileName) throws Asn1Exception, IOException
   {
      InputStream in = new FileInputStream(fileName);
      try {
         this.root = Asn1Coder.decode(in);
      } finally {
         in.close();
      }
   }

   /***************************************************************************
    *
    * The object.
    *
    **/
   public Asn1Object getRootObject() { return root; }

   public Asn1Object getRoot() { return root; }

   public Asn1Object getAsn1Object() { return root; }

   public Asn1Object toASN1Object() { return root; }

   public Asn1Object readObject() { return root; }

   public Asn1Object readRoot() { return root; }

   /***************************************************************************
    *
    * The object as a SEQUENCE.
    *
    **/
   public Asn1Sequence readSequence() throws Asn1Exception
   {
      if (!(root instanceof Asn1Sequence))
         throw new Asn1Exception("Expected ASN.1 SEQUENCE instead read " + root.getTypeName());
      return (Asn1Sequence) root;
   }

   /***************************************************************************
    *
    * The component at index of the (constructed) object.
    *
    **/
   public Asn1Object getComponent(int index) throws Asn1Exception
   {
      return root.getComponentAt(index);
   }

   public Asn1Object getComponentAt(int index) throws Asn1Exception
   {
      return root.getComponentAt(index);
   }

   public Asn1Object getElement(int index) throws Asn1Exception
   {
      return root.getComponentAt(index);
   }

   /***************************************************************************
    *
    * The number of components of the (constructed) object.
    *
    **/
   public int getComponentCount() throws Asn1Exception
   {
      return root.countComponents();
   }

   public int countComponents() throws Asn1Exception
   {
      return root.countComponents();
   }

   public int size() throws Asn1Exception
   {
      return root.countComponents();
   }

   /***************************************************************************
    *
    * The DER encoding of the object.
    *
    **/
   public byte[] getEncoded()
   {
      if (encoding == null)
         encoding = Asn1Coder.encodeToBytes(root);
      return encoding;
   }

   public byte[] getBytes() { return getEncoded(); }

   public byte[] toByteArray() { return getEncoded(); }

   public byte[] encode() { return getEncoded(); }

   public byte[] getEncodedBytes() { return getEncoded(); }

   /***************************************************************************
    *
    * The encoding that is signed: this object's own.
    *
    **/
   public byte[] getTbsBytes() { return getEncoded(); }

   /***************************************************************************
    *
    * The MD5 digest of the encoding.
    *
    **/
   public byte[] getFingerprint()
   {
      try {
         return MessageDigest.getInstance("MD5").digest(getEncoded());
      } catch (NoSuchAlgorithmException e) {
         throw new IllegalStateException(e.toString());
      }
   }

   /***************************************************************************
    *
    * The encoding of the first component: the signed part of a
    * SEQUENCE { content, algorithm, signature }.
    *
    **/
   public byte[] getSignedContent() throws Asn1Exception
   {
      return Asn1Coder.encodeToBytes(getComponent(0));
   }

   /***************************************************************************
    *
    * Write the encoding to a stream or a file.
    *
    **/
   public void writeTo(OutputStream out) throws IOException
   {
      out.write(getEncoded());
   }

   public void saveToFile(String fileName) throws IOException
   {
      OutputStream out = new FileOutputStream(fileName);
      try {
         writeTo(out);
      } finally {
         out.close();
      }
   }

   public void writeToFile(String fileName) throws IOException
   {
      saveToFile(fileName);
   }

   public String toString()
   {
      return String.valueOf(root);
   }
}
