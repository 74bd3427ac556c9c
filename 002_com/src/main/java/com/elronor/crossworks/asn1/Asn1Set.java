package com.elronor.crossworks.asn1;

import java.util.Vector;

/**
 ****************************************************************************
 *
 * ASN.1 SET type; its components are kept in the order they are added.
 *
 ****************************************************************************
 **/

public class Asn1Set extends Asn1Collection
{
   public Asn1Set() { super(); }

   public Asn1Set(boolean expl) { super(expl); }

   public Asn1Set(Object[] objects) throws Asn1Exception { super(objects); }

   public Asn1Set(Vector objects) throws Asn1Exception { super(objects); }

   public Asn1Tag getAsnType() { return Asn1Tag.SET; }
}
