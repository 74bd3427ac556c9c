package com.elronor.crossworks.asn1;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.math.BigInteger;
import java.util.Hashtable;
import java.util.StringTokenizer;

/**
 ****************************************************************************
 *
 * ASN.1 OBJECT IDENTIFIER type.  The value is the dotted form of the
 * identifier ("1.2.840.113549.1.7.1"); the well known identifiers are
 * registered under their names, so getNamed() finds them by name or by
 * dotted form.
 *
 ****************************************************************************
 **/

public class ObjectID extends Asn1Object
{
   /***************************************************************************
    *
    * Registered identifiers, by name, short name and dotted form.
    *
    **/
   private static Hashtable registry = new Hashtable();

   // attribute types of distinguished names
   public static final ObjectID commonName = register("2.5.4.3", "commonName", "CN");
   public static final ObjectID country = register("2.5.4.6", "countryName", "C");
   public static final ObjectID locality = register("2.5.4.7", "localityName", "L");
   public static final ObjectID stateOrProvince = register("2.5.4.8", "stateOrProvinceName", "ST");
   public static final ObjectID organization = register("2.5.4.10", "organizationName", "O");
   public static final ObjectID organizationalUnit = register("2.5.4.11", "organizationalUnitName", "OU");
   public static final ObjectID uniqueIdentifier = register("2.5.4.45", "uniqueIdentifier", "UID");
   public static final ObjectID emailAddress = register("1.2.840.113549.1.9.1", "emailAddress", "Email");

   // certificate and CRL extensions
   public static final ObjectID subjectKeyIdentifier = register("2.5.29.14", "subjectKeyIdentifier", null);
   public static final ObjectID keyUsage = register("2.5.29.15", "keyUsage", null);
   public static final ObjectID privateKeyUsagePeriod = register("2.5.29.16", "privateKeyUsagePeriod", null);
   public static final ObjectID subjectAltName = register("2.5.29.17", "subjectAltName", null);
   public static final ObjectID issuerAltName = register("2.5.29.18", "issuerAltName", null);
   public static final ObjectID basicConstraints = register("2.5.29.19", "basicConstraints", null);
   public static final ObjectID crlNumber = register("2.5.29.20", "cRLNumber", null);
   public static final ObjectID reasonCode = register("2.5.29.21", "reasonCode", null);
   public static final ObjectID issuingDistributionPoint = register("2.5.29.28", "issuingDistributionPoint", null);
   public static final ObjectID crlDistributionPoints = register("2.5.29.31", "cRLDistributionPoints", null);
   public static final ObjectID certificatePolicies = register("2.5.29.32", "certificatePolicies", null);
   public static final ObjectID authorityKeyIdentifier = register("2.5.29.35", "authorityKeyIdentifier", null);
   public static final ObjectID entrustVersionInfo = register("1.2.840.113533.7.65.0", "entrustVersionInfo", null);
   public static final ObjectID netscapeCertType = register("2.16.840.1.113730.1.1", "netscapeCertType", null);
   public static final ObjectID netscapeRevocationURL = register("2.16.840.1.113730.1.3", "netscapeRevocationURL", null);

   // digest algorithms
   public static final ObjectID md2 = register("1.2.840.113549.2.2", "md2", null);
   public static final ObjectID md4 = register("1.2.840.113549.2.4", "md4", null);
   public static final ObjectID md5 = register("1.2.840.113549.2.5", "md5", null);
   public static final ObjectID sha = register("1.3.14.3.2.26", "sha1", null);
   public static final ObjectID sha1 = sha;
   public static final ObjectID hmacSha1 = register("1.3.6.1.5.5.8.1.2", "hmacSHA1", null);

   // signature and key algorithms
   public static final ObjectID rsaEncryption = register("1.2.840.113549.1.1.1", "rsaEncryption", null);
   public static final ObjectID rsa = register("2.5.8.1.1", "rsa", null);
   public static final ObjectID md2WithRSAEncryption = register("1.2.840.113549.1.1.2", "md2WithRSAEncryption", null);
   public static final ObjectID md4WithRSAEncryption = register("1.2.840.113549.1.1.3", "md4WithRSAEncryption", null);
   public static final ObjectID md5WithRSAEncryption = register("1.2.840.113549.1.1.4", "md5WithRSAEncryption", null);
   public static final ObjectID sha1WithRSAEncryption = register("1.2.840.113549.1.1.5", "sha1WithRSAEncryption", null);
   public static final ObjectID sha1WithRSASignature = register("1.3.14.3.2.29", "sha1WithRSASignature", null);
   public static final ObjectID dsa = register("1.2.840.10040.4.1", "dsa", null);
   public static final ObjectID dsaWithSHA1 = register("1.2.840.10040.4.3", "dsaWithSHA1", null);
   public static final ObjectID oiwsec_dsa = register("1.3.14.3.2.12", "oiwsec-dsa", null);
   public static final ObjectID oiwsec_dsaWithSHA1 = register("1.3.14.3.2.27", "oiwsec-dsaWithSHA1", null);

   // ciphers and MACs
   public static final ObjectID rc2_CBC = register("1.2.840.113549.3.2", "rc2CBC", null);
   public static final ObjectID rc4 = register("1.2.840.113549.3.4", "rc4", null);
   public static final ObjectID des_CBC = register("1.3.14.3.2.7", "desCBC", null);
   public static final ObjectID des_EDE3_CBC = register("1.2.840.113549.3.7", "des-ede3-cbc", null);
   public static final ObjectID cast5CBC = register("1.2.840.113533.7.66.10", "cast5CBC", null);
   public static final ObjectID cast5Mac = register("1.2.840.113533.7.66.11", "cast5MAC", null);
   public static final ObjectID passwordBasedMac = register("1.2.840.113533.7.66.13", "passwordBasedMac", null);
   public static final ObjectID zlibCompression = register("1.2.840.113549.1.9.16.3.8", "zlibCompression", null);

   // password based encryption
   public static final ObjectID pbeWithMD5AndDES_CBC = register("1.2.840.113549.1.5.3", "pbeWithMD5AndDES-CBC", null);
   public static final ObjectID pbeWithSHAAnd128BitRC4 = register("1.2.840.113549.1.12.1.1", "pbeWithSHAAnd128BitRC4", null);
   public static final ObjectID pbeWithSHAAnd40BitRC4 = register("1.2.840.113549.1.12.1.2", "pbeWithSHAAnd40BitRC4", null);
   public static final ObjectID pbeWithSHAAnd3_KeyTripleDES_CBC = register("1.2.840.113549.1.12.1.3", "pbeWithSHAAnd3-KeyTripleDES-CBC", null);
   public static final ObjectID pbeWithSHAAnd2_KeyTripleDES_CBC = register("1.2.840.113549.1.12.1.4", "pbeWithSHAAnd2-KeyTripleDES-CBC", null);
   public static final ObjectID pbeWithSHAAnd128BitRC2_CBC = register("1.2.840.113549.1.12.1.5", "pbeWithSHAAnd128BitRC2-CBC", null);
   public static final ObjectID pbeWithSHAAnd40BitRC2_CBC = register("1.2.840.113549.1.12.1.6", "pbeWithSHAAnd40BitRC2-CBC", null);

   // PKCS #7 / CMS content types and PKCS #9 attributes
   public static final ObjectID pkcs7_data = register("1.2.840.113549.1.7.1", "data", null);
   public static final ObjectID pkcs7_signedData = register("1.2.840.113549.1.7.2", "signedData", null);
   public static final ObjectID pkcs7_envelopedData = register("1.2.840.113549.1.7.3", "envelopedData", null);
   public static final ObjectID pkcs7_encryptedData = register("1.2.840.113549.1.7.6", "encryptedData", null);
   public static final ObjectID pkcs9_compressedData = register("1.2.840.113549.1.9.16.1.9", "compressedData", null);
   public static final ObjectID contentType = register("1.2.840.113549.1.9.3", "contentType", null);
   public static final ObjectID messageDigest = register("1.2.840.113549.1.9.4", "messageDigest", null);
   public static final ObjectID signingTime = register("1.2.840.113549.1.9.5", "signingTime", null);
   public static final ObjectID friendlyName = register("1.2.840.113549.1.9.20", "friendlyName", null);
   public static final ObjectID localKeyID = register("1.2.840.113549.1.9.21", "localKeyID", null);
   public static final ObjectID x509Certificate = register("1.2.840.113549.1.9.22.1", "x509Certificate", null);

   // PKCS #12 bag types
   public static final ObjectID pkcs12_keyBag = register("1.2.840.113549.1.12.10.1.1", "keyBag", null);
   public static final ObjectID pkcs12_pkcs8ShroudedKeyBag = register("1.2.840.113549.1.12.10.1.2", "pkcs8ShroudedKeyBag", null);
   public static final ObjectID pkcs12_certBag = register("1.2.840.113549.1.12.10.1.3", "certBag", null);

   // PKIX CRMF registration controls
   public static final ObjectID id_regCtrl_oldCertID = register("1.3.6.1.5.5.7.5.1.5", "id-regCtrl-oldCertID", null);
   public static final ObjectID id_regCtrl_protocolEncrKey = register("1.3.6.1.5.5.7.5.1.6", "id-regCtrl-protocolEncrKey", null);
   public static final ObjectID id_regCtrl_ArchiveOptions = register("1.3.6.1.5.5.7.5.1.4", "id-regCtrl-pkiArchiveOptions", null);
   public static final ObjectID id_regCtrl_pkiPublicationInfo = register("1.3.6.1.5.5.7.5.1.3", "id-regCtrl-pkiPublicationInfo", null);

   /***************************************************************************
    *
    * The dotted form, the name and the short name (as used in DN strings).
    *
    **/
   protected String id;
   protected String name;
   protected String shortName;

   /***************************************************************************
    *
    * Create an empty OBJECT IDENTIFIER, to be decoded.
    *
    **/
   public ObjectID() { }

   /***************************************************************************
    *
    * Create an OBJECT IDENTIFIER from its dotted form; a registered
    * identifier keeps its registered names.
    *
    **/
   public ObjectID(String id)
   {
      setValue(id);
   }

   /***************************************************************************
    *
    * Create an OBJECT IDENTIFIER from its dotted form and a name.
    *
    **/
   public ObjectID(String id, String name)
   {
      this(id);
      this.name = name;
   }

   private static ObjectID register(String id, String name, String shortName)
   {
      ObjectID oid = new ObjectID();
      oid.id = id;
      oid.name = name;
      oid.shortName = shortName;
      registry.put(id, oid);
      registry.put(name.toLowerCase(), oid);
      if (shortName != null)
         registry.put(shortName.toLowerCase(), oid);
      return oid;
   }

   /***************************************************************************
    *
    * Returns the registered identifier with the given name, short name or
    * dotted form, or a new identifier for a dotted form that is not
    * registered; null if the string is neither.
    *
    **/
   public static ObjectID getNamed(String nameOrOid)
   {
      if (nameOrOid == null)
         return null;
      ObjectID oid = (ObjectID) registry.get(nameOrOid.trim());
      if (oid == null)
         oid = (ObjectID) registry.get(nameOrOid.trim().toLowerCase());
      if (oid == null && isDotted(nameOrOid.trim()))
         oid = new ObjectID(nameOrOid.trim());
      return oid;
   }

   private static boolean isDotted(String s)
   {
      if (s.length() == 0 || s.startsWith(".") || s.endsWith(".") || s.indexOf("..") >= 0)
         return false;
      for (int i = 0; i < s.length(); i++) {
         char c = s.charAt(i);
         if (c != '.' && (c < '0' || c > '9'))
            return false;
      }
      return s.indexOf('.') > 0;
   }

   /***************************************************************************
    *
    * The dotted form.
    *
    **/
   public String getID() { return id; }

   /***************************************************************************
    *
    * The name, or the dotted form when the identifier has no name.
    *
    **/
   public String getName() { return (name != null) ? name : id; }

   /***************************************************************************
    *
    * The short name used in DN strings ("CN", "O"...), else the name.
    *
    **/
   public String getShortName() { return (shortName != null) ? shortName : getName(); }

   public Asn1Tag getAsnType() { return Asn1Tag.OBJECT_ID; }

   public Object getValue() { return id; }

   public void setValue(Object value)
   {
      checkValueType(value, String.class);
      String s = ((String) value).trim();
      if (!isDotted(s))
         throw new IllegalArgumentException("Not an OBJECT IDENTIFIER: " + s);
      id = s;
      ObjectID known = (ObjectID) registry.get(s);
      if (known != null) {
         name = known.name;
         shortName = known.shortName;
      }
   }

   /***************************************************************************
    *
    * The content octets: the first two arcs in one subidentifier, every
    * subidentifier in base 128 with the high bit set on all but its last
    * octet.
    *
    **/
   protected byte[] getContent()
   {
      ByteArrayOutputStream out = new ByteArrayOutputStream();
      StringTokenizer st = new StringTokenizer(id, ".");
      BigInteger first = new BigInteger(st.nextToken());
      BigInteger second = st.hasMoreTokens() ? new BigInteger(st.nextToken()) : BigInteger.ZERO;
      writeSubidentifier(out, first.multiply(BigInteger.valueOf(40)).add(second));
      while (st.hasMoreTokens())
         writeSubidentifier(out, new BigInteger(st.nextToken()));
      return out.toByteArray();
   }

   private static void writeSubidentifier(ByteArrayOutputStream out, BigInteger value)
   {
      int groups = Math.max(1, (value.bitLength() + 6) / 7);
      for (int i = groups - 1; i >= 0; i--) {
         int b = value.shiftRight(7 * i).intValue() & 0x7F;
         out.write(i > 0 ? (b | 0x80) : b);
      }
   }

   protected void encode(OutputStream out) throws IOException
   {
      out.write(getContent());
   }

   protected int encodedLength()
   {
      return getContent().length;
   }

   protected void decode(int cls, int len, ByteCountingInputStream inKey)
   throws Asn1Exception, IOException
   {
      if (len <= 0)
         throw new Asn1Exception("Invalid length of ASN.1 OBJECT IDENTIFIER: " + len);
      StringBuffer sb = new StringBuffer();
      BigInteger value = BigInteger.ZERO;
      boolean first = true;
      for (int i = 0; i < len; i++) {
         int b = inKey.read();
         if (b == -1)
            throw new IOException("Short read of ASN.1 OBJECT IDENTIFIER");
         value = value.shiftLeft(7).or(BigInteger.valueOf(b & 0x7F));
         if ((b & 0x80) == 0) {
            if (first) {
               int arc = value.compareTo(BigInteger.valueOf(80)) >= 0 ? 2 : value.intValue() / 40;
               sb.append(arc).append('.').append(value.subtract(BigInteger.valueOf(40L * arc)));
               first = false;
            } else {
               sb.append('.').append(value);
            }
            value = BigInteger.ZERO;
         }
      }
      if (first)
         throw new Asn1Exception("Truncated ASN.1 OBJECT IDENTIFIER");
      setValue(sb.toString());
   }

   public boolean equals(Object other)
   {
      if (this == other)
         return true;
      if (!(other instanceof ObjectID))
         return false;
      return id != null && id.equals(((ObjectID) other).id);
   }

   public int hashCode()
   {
      return (id == null) ? 0 : id.hashCode();
   }

   public String toString()
   {
      return (name != null) ? name + " (" + id + ")" : id;
   }
}
