package com.elronor.crossworks.asn1;

import java.util.Vector;

/**
 ****************************************************************************
 *
 * ASN.1 SEQUENCE type.
 *
 ****************************************************************************
 **/

public class Asn1Sequence extends Asn1Collection
{
   public Asn1Sequence() { super(); }

   public Asn1Sequence(boolean expl) { super(expl); }

   public Asn1Sequence(Object[] objects) throws Asn1Exception { super(objects); }

   public Asn1Sequence(Vector objects) throws Asn1Exception { super(objects); }

   public Asn1Tag getAsnType() { return Asn1Tag.SEQUENCE; }
}
