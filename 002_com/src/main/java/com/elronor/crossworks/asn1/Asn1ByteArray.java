package com.elronor.crossworks.asn1;

public abstract class Asn1ByteArray extends Asn1Object {

   /***************************************************************************
    *
    * Byte array to hold the value
    *
    **/
   protected byte[]         bytes;

   /***************************************************************************
    *
    * Constructor for ByteArray object.
    *
    **/
   public Asn1ByteArray() { }

   /***************************************************************************
    *
    * Constructor for ByteArray object.
    *
    **/
   public Asn1ByteArray(byte[] bytes) {
      this();
      this.bytes = bytes;
   }
   
   /**
    * Returns the asn1 value of this object.
    * 
    * @return byte[] the bytes
    **/      
   public Object getValue() { return bytes; }
   
   /**
    * Sets the asn1 value of this object, the right class needs to be used.
    *
    * @param value byte[] the bytes
    **/      
   public void setValue(Object value) { 
      checkValueType(value, (new byte[0]).getClass());
      bytes = (byte[]) value; 
   }
}
