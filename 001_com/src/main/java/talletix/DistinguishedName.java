package talletix;

import talletix.ASN1.Asn1Tag;
import talletix.ASN1.Asn1Utils;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * A distinguished X.500 naming as used for certificate owner and
 * issuer identification.
 */
public class DistinguishedName extends StringValue implements Encodable {

    /** Country name. */
    protected String country;

    /** State or province name. */
    protected String state;

    /** Locality/city name. */
    protected String locality;

    /** Organization name. */
    protected String organization;

    /** Email address attribute. */
    protected String email;

    /** Organizational units. */
    protected String[] organizationalUnits;

    /**
     * The DER-encoded name. It is set when the name is read, or built
     * on demand from the attribute fields if it is not present.
     *
     * @see #writeDer
     * @see #buildEncoding
     */
    protected byte[] encoded;

    /**
     * Decode the distinguished name from DER.
     */
    public void readDer (InputStream stream)
    throws IOException {
        Asn1Tag tag = new Asn1Tag();
        ByteArrayOutputStream tbuffer;
        ByteArrayInputStream stmp;
        int[] tmpOid;
        
        tbuffer = new ByteArrayOutputStream();
        tag.readDer(stream);
        tag.writeDer(tbuffer);
        tbuffer.write(tag.readContent(stream));
        encoded = tbuffer.toByteArray();

        stmp = new ByteArrayInputStream(encoded);

        while (stmp.available() > 0) {
            tag.readDer(stmp);
            
            // OBJECT IDENTIFIER
            if (tag.tagNumber != 6) {
                continue;
            }
            
            tmpOid = Asn1Utils.readOid(tag, stmp);
            tag.readDer(stmp);
            
            switch (tag.tagNumber) {
                case 19: // PrintableString
                case 20: // TeletexString
                case 22: // IA5String
                case 12: // UTF8String
                case 30: // BMPString
                    assignAttribute(tmpOid, Asn1Utils.readString(tag, stmp));
                    break;
                default:
                    break;
            }
        }
    }
    
    
    /**
     * Sorts the attribute string into the appropriate field according
     * to the value OID. Does nothing if OID is unknown.
     */
    protected void assignAttribute (int[] oid, String attribute) {
        
        if (Asn1Utils.isOidPrefix(Asn1Utils.OID_X500_ATTRIBUTE, oid)) {
            switch (oid[Asn1Utils.OID_X500_ATTRIBUTE.length]) {
            case 6:
                country = attribute;
                break;
            case 8:
                state = attribute;
                break;
            case 7:
                locality = attribute;
                break;
            case 10:
                organization = attribute;
                break;
            case 11:
                if (organizationalUnits == null || organizationalUnits.length == 0) {
                    organizationalUnits = new String[1];
                }
                else {
                    String[] tmpOuArray = new String[organizationalUnits.length + 1];
                    System.arraycopy(organizationalUnits, 0, tmpOuArray, 0, organizationalUnits.length);
                    organizationalUnits = tmpOuArray;
                }
                organizationalUnits[organizationalUnits.length - 1] = attribute;
                break;
            case 3:
                value = attribute;
                break;
            default:
                break;
            }
        }
        else if (Asn1Utils.isOidPrefix(Asn1Utils.OID_PKCS1, oid)) {
            if (oid[Asn1Utils.OID_PKCS1.length]     == 9 &&
                oid[Asn1Utils.OID_PKCS1.length + 1] == 1)
            {
                email = attribute;
            }
        }
    }
    
    
    /**
     * Write the DER encoding of the distinguished name to the output
     * stream. If no encoding is present, it is built from the
     * attribute fields first.
     *
     * @see DistinguishedName#buildEncoding
     */
    public void writeDer (OutputStream stream)
    throws IOException {
        if (encoded == null) {
            buildEncoding();
        }
        stream.write(encoded);
    }
    
    
    /**
     * Builds the DER encoding of the attribute fields and stores it in
     * the 'encoded' member.
     */
    void buildEncoding () {
        try {
            ByteArrayOutputStream stream = new ByteArrayOutputStream();
            ByteArrayOutputStream strbuffer = new ByteArrayOutputStream();
            byte[] strBytes;
            
            writeAttribute(value,        3,  strbuffer);
            writeAttribute(country,      6,  strbuffer);
            writeAttribute(locality,     7,  strbuffer);
            writeAttribute(state,        8,  strbuffer);
            writeAttribute(organization, 10, strbuffer);

            if (organizationalUnits != null && organizationalUnits.length > 0) {
                for (int i = 0;  i < organizationalUnits.length;  i++) {
                    writeAttribute(organizationalUnits[i], 11, strbuffer);
                }
            }

            writeEmailAttribute(email, 1, strbuffer);

            strBytes = strbuffer.toByteArray();
            Asn1Utils.sequenceHeader(strBytes.length).writeDer(stream); // the name sequence
            stream.write(strBytes);
            encoded = stream.toByteArray();
        }
        catch (IOException e) {
            // cannot happen with byte-array streams
        }
    }
    

    /**
     * Write an X.500 attribute with string value.
     */
    void writeAttribute (String value, int oidTail, OutputStream strbuffer)
    throws IOException {
        int[] oid;
        
        if (value == null) {
            return;
        }
        
        oid = new int[Asn1Utils.OID_X500_ATTRIBUTE.length + 1];
        System.arraycopy(Asn1Utils.OID_X500_ATTRIBUTE, 0, oid, 0, oid.length - 1);
        oid[oid.length - 1] = oidTail;
        
        writeValue(value, oid, strbuffer);
    }
    

    /**
     * Write the email attribute. Identical to
     * {@link #writeAttribute} but uses the PKCS prefix and 9 as the
     * OID start.
     */
    void writeEmailAttribute (String value, int oidTail, OutputStream strbuffer)
    throws IOException {
        int[] oid;
        
        if (value == null) {
            return;
        }
        
        oid = new int[Asn1Utils.OID_PKCS1.length + 2];
        System.arraycopy(Asn1Utils.OID_PKCS1, 0, oid, 0, oid.length - 2);
        oid[oid.length - 2] = 9;
        oid[oid.length - 1] = oidTail;

        writeValue(value, oid, strbuffer);
    }
    

    /**
     * Write the distinguished name value sequence.
     *
     * @param value The DN attribute with string value.
     * @param oid The OID of the attribute.
     * @param strbuffer The DER output stream.
     */
    void writeValue (String value, int[] oid, OutputStream strbuffer)
    throws IOException {
        Asn1Tag oidTag, strTag, seqTag, setTag;
        
        if (value == null) {
            return;
        }
        
        oidTag = Asn1Utils.oidHeader(oid);
        strTag = Asn1Utils.stringHeader(value);
        
        seqTag = Asn1Utils.sequenceHeader(oidTag.totalLength() +
                                          strTag.totalLength());
        setTag = Asn1Utils.setHeader(seqTag.totalLength());
        
        setTag.writeDer(strbuffer);                 // the RDN set
        seqTag.writeDer(strbuffer);                 // the RDN sequence
        oidTag.writeDer(strbuffer);                 // the OID
        Asn1Utils.writeOid(oid, strbuffer);
        strTag.writeDer(strbuffer);                 // the string value
        ByteUtils.writeString(value, strbuffer);
    }
    

    public int derLength () {
        if (encoded == null) {
            buildEncoding();
        }
        return encoded.length;
    }


    
    public String toString () {
        StringBuffer sb = new StringBuffer();
        
        if (country != null) {
            sb.append("C=" + country + " ");
        }
        if (state != null) {
            sb.append("SP=" + state + " ");
        }
        if (locality != null) {
            sb.append("L=" + locality + " ");
        }
        if (organization != null) {
            sb.append("O=" + organization + " ");
        }
        if (organizationalUnits != null && organizationalUnits.length > 0) {
            for (int i = 0;  i < organizationalUnits.length;  i++) {
                sb.append("OU=" + organizationalUnits[i] + " ");
            }
        }
        if (value != null) {
            sb.append("CN=" + value + " ");
        }
        if (email != null) {
            sb.append("Email=" + email + " ");
        }
        
        return sb.toString();
    }
    
    
    public void setValue (String value) {
        this.value = value;
        encoded = null;
    }

    public String getCountry () {
        return country;
    }
    public void setCountry (String country) {
        this.country = country;
        encoded = null;
    }

    public String getState () {
        return state;
    }
    public void setState (String state) {
        this.state = state;
        encoded = null;
    }

    public String getLocality () {
        return locality;
    }
    public void setLocality (String locality) {
        this.locality = locality;
        encoded = null;
    }

    public String getOrganization () {
        return organization;
    }
    public void setOrganization (String organization) {
        this.organization = organization;
        encoded = null;
    }

    public String[] getOrganizationalUnits () {
        return organizationalUnits;
    }
    public void setOrganizationalUnits (String[] units) {
        this.organizationalUnits = units;
        encoded = null;
    }

    public String getEmail () {
        return email;
    }
    public void setEmail (String email) {
        this.email = email;
        encoded = null;
    }
}
