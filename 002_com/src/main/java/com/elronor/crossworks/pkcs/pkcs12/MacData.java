/*
 * Holds the MAC record of a PKCS#12 file, which is a DigestInfo carrying the MAC value, the salt
 * and an iteration count. It reads these fields from a SEQUENCE and writes them back to one. The
 * setters replace fields directly, and none of the methods compute or check a MAC.
 */
package com.elronor.crossworks.pkcs.pkcs12;

import com.elronor.crossworks.asn1.Asn1Collection;
import com.elronor.crossworks.asn1.Asn1Exception;
import com.elronor.crossworks.asn1.Asn1Object;
import com.elronor.crossworks.asn1.Asn1OctetString;
import com.elronor.crossworks.asn1.Asn1Sequence;
import com.elronor.crossworks.asn1.Encodable;
import com.elronor.crossworks.asn1.IntegerType;
import com.elronor.crossworks.pkcs.pkcs7.DigestInfo;

import java.math.BigInteger;

/**
 * Class MacData
 */
public class MacData implements Encodable {

   DigestInfo mac;
   byte[] macSalt;
   int iterations;

   public MacData() {
      // Defaults are an empty DigestInfo, an empty salt and one iteration.
      this(new DigestInfo(),new byte[0],1);
   }

   public MacData(DigestInfo mac,byte[] macSalt,int iterations) {
      this.mac=mac;
      this.macSalt=macSalt;
      this.iterations=iterations;
   }

   public MacData(Asn1Object asn1) throws Asn1Exception {
      decode(asn1);
   }

   public void decode(Asn1Object structure) throws Asn1Exception {
      mac=new DigestInfo(structure.getComponentAt(0));
      macSalt=(byte[])structure.getComponentAt(1).getValue();
      // The iteration count is optional; a structure with only two components, digest and salt,
      // yields 1.
      iterations=1;
      if (structure.countComponents()==3) {
         // BigInteger.intValue keeps only the low 32 bits, so a count above Integer.MAX_VALUE
         // comes out changed.
         iterations=((BigInteger)structure.getComponentAt(2).getValue()).intValue();
      }
   }

   public Asn1Object toASN1Object() throws Asn1Exception {
      Asn1Collection seq=new Asn1Sequence();
      seq.addEncodable(mac);
      seq.addElement(new Asn1OctetString(macSalt));
      // The count is always written, even when it is 1, so a two-component input re-encodes as
      // three components.
      seq.addElement(new IntegerType(iterations));
      return seq;
   }

   public DigestInfo getMac() {
      return mac;
   }

   public void setMac(DigestInfo mac) {
      this.mac=mac;
   }

   public byte[] getMacSalt() {
      return macSalt;
   }

   public void setMacSalt(byte[] macSalt) {
      this.macSalt=macSalt;
   }

   public int getIterations() {
      return iterations;
   }

   public void setIterations(int iterations) {
      this.iterations=iterations;
   }

   public String toString() {
      StringBuffer buffer=new StringBuffer();
      buffer.append("MacData: [\n");
      buffer.append(" mac: ").append(mac).append("\n");
      // The salt is shown as hex so that binary bytes print readably.
      buffer.append(" macSalt: ").append(com.elronor.crossworks.util.ByteUtil.bytesToHex(macSalt)).append("\n");
      buffer.append(" iterations: ").append(iterations).append("\n");
      buffer.append("]");
      return buffer.toString();
   }
}
