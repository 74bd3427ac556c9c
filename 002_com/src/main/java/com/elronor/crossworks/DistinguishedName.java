package com.elronor.crossworks;

import com.elronor.crossworks.asn1.Asn1Dumper;
import com.elronor.crossworks.asn1.Asn1Exception;
import com.elronor.crossworks.asn1.Asn1Object;
import com.elronor.crossworks.asn1.Asn1OctetString;
import com.elronor.crossworks.asn1.Asn1Sequence;
import com.elronor.crossworks.asn1.Asn1Tag;
import com.elronor.crossworks.asn1.Encodable;
import com.elronor.crossworks.asn1.ObjectID;
import com.elronor.crossworks.dnparser.DnParseException;
import com.elronor.crossworks.dnparser.DnParser;
import com.elronor.util.codec.Base64;

import java.io.StringReader;
import java.security.Principal;
import java.util.Iterator;
import java.util.Vector;

/**
 * A DN held as an ordered vector of RDNs. It also keeps the parsed encoding so that re-encoding
 * returns the bytes that were read.
 */
public class DistinguishedName implements Principal, Encodable
{
    private Vector rdns = new Vector();
    /**
     * When this is set, it takes precedence over rdns in getEncoded and toASN1Object. Adding,
     * reversing or decoding RDNs afterwards does not change the encoding.
     */
    Asn1Dumper encoded;
    private Asn1OctetString rawEncoding;

    public DistinguishedName()
    {
    }

    /**
     * Create a DistinguishedName from the ASN1 encoding.
     */
    public DistinguishedName(Asn1Object parsedObject)
            throws Asn1Exception
    {
        encoded = new Asn1Dumper(parsedObject);
        if(encoded != null)
        {
            parseRdns();
        }
    }

    public void addAttribute(ObjectID oid, String attribute)
    {
        // Null or empty values are skipped without notice.
        if((attribute != null) && (attribute.length() != 0))
        {
            rdns.addElement(new RelativeDistinguishedName(oid, attribute));
        }
    }

    public void addAttributeOfType(ObjectID id, String attribute, int type)
    {
        if((attribute != null) && (attribute.length() != 0))
        {
            rdns.addElement(new RelativeDistinguishedName(id, attribute, type));
        }
    }

    public void addRdn(RelativeDistinguishedName rdn)
    {
        rdns.addElement(rdn);
    }

    public void decode(Asn1Object parsedObject)
            throws Asn1Exception
    {
        // parseRdns appends, so decoding into a non-empty DN adds to the existing RDNs rather than
        // replacing them.
        encoded = new Asn1Dumper(parsedObject);
        if(encoded != null)
        {
            parseRdns();
        }
    }

    /**
     * Whether two DN objects represent the same DN. This is less strick than 'Object.equals()' it will return
     * true if the RDN are out of order.
     * @param obj DN to be compared with this DN
     * @return whether the two DNs are the equivalent (1. have the same number of attributes, and 2. every attr has a
     * match)
     */
    public boolean equals(Object obj)
    {
        if(!(obj instanceof DistinguishedName))
        {
            return false;
        }
        DistinguishedName other = (DistinguishedName) obj;
        // Order is ignored. This matches hashCode, which sums RDN hashes and is also
        // order-independent.
        if(rdns.size() != other.rdns.size())
        {
            return false;
        }

        // don't care if rdns are out of order
        int i;
        int j;
        RelativeDistinguishedName rdn;
        boolean[] used = new boolean[other.rdns.size()];
        for(i = 0; i < rdns.size(); i++)
        {
            rdn = (RelativeDistinguishedName) rdns.elementAt(i);
            boolean matchFound = false;
            for(j = 0; (j < other.rdns.size()) && !matchFound; j++)
            {
                if(!used[j] && rdn.equals((RelativeDistinguishedName) other.rdns.elementAt(j)))
                {
                    matchFound = true;
                    used[j] = true;
                }
            }
            if(!matchFound)
            {
                // out of order is OK, but all rdns in one must be in the other
                return false;
            }
        }

        return true;
    }

    /**
     * Get the binary encoded form of this DistinguishedName.
     * @return byte array of DN binary encoding
     */
    public byte[] getEncoded()
            throws Asn1Exception
    {
        // The encoding is built once and cached. Later changes to rdns are not reflected.
        if(encoded == null)
        {
            encoded = new Asn1Dumper(toASN1Object());
        }
        return encoded.getEncoded();
    }

    /**
     * Get a DistinguishedName from a string. Handles a DN string, or BASE 64 encoded binary data.
     *
     * @param name value to convert to DistinguishedName
     *
     * @return a DN object
     *
     * @throws DnParseException if the value could be parsed neither way
     */
    public static DistinguishedName parse(String name) throws DnParseException
    {
        DistinguishedName result = null;
        try
        {
            // The DN string syntax is tried first. Any exception falls back to Base64 binary, and
            // both messages go into the DnParseException.
            result = new DnParser(new StringReader(name)).parseDistinguishedName();
        }
        catch(Exception x)
        {
            try
            {
                result = new DistinguishedName((new Asn1Dumper(Base64.decode(name))).getRootObject());
            }
            catch(Exception y)
            {
                StringBuffer sb = new StringBuffer("Unable to parse \"" + name + "\" as distinguished name:\n");
                sb.append("\tError parsing as DN string: ").append(x.getMessage()).append("\n");
                sb.append("\tError parsing as BASE64 enccoded binary DN: ").append(y.getMessage()).append("\n");
                throw new DnParseException(sb.toString());
            }
        }

        return result;
    }

    public String getName()
    {
        return toString();
    }

    public String getAttributeValue(ObjectID oid)
    {
        return findAttributeValue(oid);
    }

    /**
     * This returns the live vector, so changes to it alter this DN.
     */
    public Vector getRdns()
    {
        return rdns;
    }

    public int hashCode()
    {
        // use sum of RDNs
        int result = 0;
        Iterator elements = rdns.iterator();
        while(elements.hasNext())
        {
            result += elements.next().hashCode();
        }
        return result;
    }

    /**
     * Load the RDNs into the vector from the Asn1Object. Must be composed of RDNs.
     *
     * @throws Asn1Exception if it couldn't be parsed
     */
    public void parseRdns() throws Asn1Exception
    {
        // Three shapes are accepted: a SEQUENCE of RDNs, an OCTET STRING kept raw, or anything
        // else read as a single RDN.
        if(encoded.getRootObject().matchesType(Asn1Tag.SEQUENCE))
        {
            for(int i = 0; i < encoded.getComponentCount(); i++)
            {
                RelativeDistinguishedName rdn = new RelativeDistinguishedName(encoded.getComponent(i));
                rdns.addElement(rdn);
            }
        }
        else if(encoded.getRootObject().matchesType(Asn1Tag.OCTET_STRING))
        {
            // rdns stay empty in this case, so toString gives "" and findAttributeValue returns
            // null.
            rawEncoding = (Asn1OctetString) encoded.getRootObject();
        }
        else
        {
            // try to see if it's a single RelativeDistinguishedName
            RelativeDistinguishedName rdn = new RelativeDistinguishedName(encoded.getRootObject());
            rdns.addElement(rdn);
        }
    }

    public void decodeFrom(byte[] encoding)
            throws Asn1Exception
    {
        encoded = new Asn1Dumper(encoding);
        if(encoded != null)
        {
            parseRdns();
        }
    }

    public Asn1Object toASN1Object()
            throws Asn1Exception
    {
        // Preference order is the cached encoding, then the raw octet string, then a sequence
        // rebuilt from rdns.
        if(encoded != null)
        {
            return encoded.getRootObject();
        }
        else if(rawEncoding != null)
        {
            return rawEncoding;
        }
        else
        {
            // reconstruct from parsed strings as a sequence
            return new Asn1Sequence(rdns);
        }
    }

    /**
     * Get the BASE64 Engoded form of this DistinguishedName.
     * @return base 64 form of DN binary encoding
     */
    public String toBase64()
            throws Asn1Exception
    {
        return Base64.encodeWithoutLineSuffix(getEncoded());
    }

    /**
     * Converts this object to it's printable String form.
     * @return a String printable form this distinguishedName
     */
    public String toString()
    {
        StringBuffer result = new StringBuffer();
        if(rdns.size() > 0)
        {
            // RDNs print last to first. For example, stored [a, b, c] prints "c, b, a".
            for(int i = rdns.size() - 1; i >= 0; i--)
            {
                RelativeDistinguishedName rdn = (RelativeDistinguishedName) rdns.elementAt(i);
                result.append(rdn);
                result.append(", ");
            }
            // strip out last ", "
            result.setLength(result.length() - 2);
        }
        return result.toString();
    }

    /**
     * Returns the value of the first Relative Distinguished Name that contains the specified ObjectID
     * (attribute name). If an attribute with such an OID is not found, null is returned.
     * @param oid ObjectID (attribute name) of the Relative Distinguished Name to find
     * @return the value of the first RelativeDistinguishedName with matching OID or null if it does not exist
     * in this DistinguishedName
     */
    public String findAttributeValue(ObjectID oid)
    {
        int numRdn = rdns.size();
        int i = 0;

        String result = null;
        // The first RDN in stored order whose value for oid is non-null wins.
        while((i < numRdn) && (result == null))
        {
            result = ((RelativeDistinguishedName) rdns.elementAt(i)).getValue(oid);
            i++;
        }
        return result;
    }

    /**
     * Reverses the order of the relative distinguished names in this DN.
     */
    public void reverse()
    {
        // Only rdns is replaced. A cached encoding is left as it was, so getEncoded still yields
        // the old order when one exists.
        int size = rdns.size();
        Vector newDnList = new Vector(size);
        for(int i = size - 1; i >= 0; i--)
        {
            newDnList.add(rdns.get(i));
        }

        rdns = newDnList;
    }

    /**
     * Get the common name element of this DN
     */
    public String getCommonName()
    {
        return findAttributeValue(ObjectID.commonName);
    }

    /**
     * Get the e-mail element of this DN
     */
    public String getEmailAddress()
    {
        return findAttributeValue(ObjectID.emailAddress);
    }
}
