package com.elronor.crossworks.pkix;

import com.elronor.crossworks.asn1.Asn1Collection;
import com.elronor.crossworks.asn1.Asn1Dumper;
import com.elronor.crossworks.asn1.Asn1Exception;
import com.elronor.crossworks.asn1.Asn1Object;
import com.elronor.crossworks.asn1.Asn1Sequence;
import com.elronor.crossworks.asn1.TaggedObject;
import com.elronor.crossworks.x509.SubjectPublicKeyInfo;

/**
 * Both fields are optional. Each is written with its own context tag, [0] for the key and [1] for
 * the template list.
 */
public class KeyUpdateContent implements PkiBody {
	
    /**
     * The version of this protocol
    */
    private int version = 0;
	
    /**
     * The DER encoded form of this type.
    */
    private Asn1Dumper encodedForm;
	
    /**
     * encryptionKey is an optional element. If encryption is required 
     * then this is also required.
    */	
    private SubjectPublicKeyInfo encryptionKey;
    
    /**
     * List of requested certificate templates
    */
    private CertRequestList templates;

    /**
    * No Arg Constructor.
    */
    public KeyUpdateContent() {
        super();
    }

    /**
     * Construct this KeyUpdateContent from a DER-encoded ASN.1 encoding.
     *  
     * @param asn1 <code>Asn1Object</code>
     */
    public KeyUpdateContent(Asn1Object asn1) throws Asn1Exception {
        super();
		
        // get an Asn1Dumper for easy parsing
        this.encodedForm = new Asn1Dumper(asn1);

        // parse the fields
        if (this.encodedForm != null) {
            parse();
        }
    }

    /**
     * Construct this KeyUpdateContent from a DER-encoded byte array.
     *  
     * @param encoded <code>byte[]</code>
     */
    public KeyUpdateContent(byte[] encoded) throws Asn1Exception {		
        // get an Asn1Dumper for easy parsing
        this.encodedForm = new Asn1Dumper(encoded);
        // parse the fields
        if (this.encodedForm != null) {
            parse();
        }
    }
	
    /**
     * Parse the fields of the Encryption Key field.
     */	
    private void parse() throws Asn1Exception
    {
        // the encoded form is a sequence
        int index = 0;
	
		// Every case either increments index or throws, so index always equals x. The tag is read
		// from element x and the value from element index, which are the same element.
		for (int x = index; x < this.encodedForm.getComponentCount(); x++) {
			// get the element
			Asn1Object o = this.encodedForm.getElement(x);
			// Only the tag number is checked, not its class. Any number other than 0 or 1 aborts
			// the whole parse.
			int tag = o.getAsnType().getTagNumber();
					
			// if tag = 0 then its an public key
            switch (tag) {
                // Tags may come in either order. A repeated tag overwrites the value read earlier.
                case 0:
                    Asn1Object subjectPublicKeyInfo = 
                        (Asn1Object) this.encodedForm.getElement(index++).getValue();
                    this.encryptionKey = new SubjectPublicKeyInfo(subjectPublicKeyInfo);
					break;
				case 1:	
                    Asn1Object certRequestList = (Asn1Object) this.encodedForm.getElement(index++).getValue();
                    this.templates = new CertRequestList(certRequestList);
					break;
                default:
                    throw new Asn1Exception("Unsupported KeyUpdate field");
			}
		}
    }
	
    /**
    * Return the contents of this body as an ASN.1 sequence.
    * 
    * @return <code>Asn1Object</code>
    */
    public Asn1Object toAsn1Object () throws Asn1Exception {
        Object tdObject = null;
        Asn1Collection seq = new Asn1Sequence(); 
        if (this.encryptionKey != null) {
            seq.addElement(new TaggedObject(0, this.encryptionKey.toASN1Object()));
        }
        // If both fields are null, an empty sequence is produced, and parsing it back leaves both
        // null.
        if (this.templates != null) {
            // Here the list is tagged [1], unlike CertTemplateWithKey, because parse dispatches on
            // that tag.
            seq.addElement(new TaggedObject(1, this.templates.toASN1Object()));
        }
        // update the encodedForm
        this.encodedForm = new Asn1Dumper(seq);
        return seq;
    }	

    /**
    * Get the SubjectPublicKeyInfo.
    *
    * @return <code>SubjectPublicKeyInfo</code>
    */
    public SubjectPublicKeyInfo getEncryptionKey() {
        return this.encryptionKey;
    }
	
    /**
    * Set the SubjectPublicKeyInfo.
    *
    * @param encryptionKey <code>SubjectPublicKeyInfo</code>
    */
    public void setEncryptionKey(SubjectPublicKeyInfo encryptionKey) {
        this.encryptionKey = encryptionKey;
    }
	
    /**
    * Get the requested certificate templates
    *
    * @return <code>CertRequestList</code>
    */
    public CertRequestList getTemplates() {
        return this.templates;
    }
	
    /**
    * Set the requested certificate templates
    *
    * @param certTemplate <code>CertRequestList</code>
    */
    public void setTemplates(CertRequestList certTemplate) {
        this.templates = certTemplate;
    }	
	
    /**
    * To String method
    */
    public String toString() {
        StringBuffer sb = new StringBuffer();	
        if (this.encryptionKey != null) {
            sb.append("\nProtocol Encryption Key");
            sb.append(this.encryptionKey.toString());
        }
        if (this.templates != null) {
            sb.append("\n\nFullCertTemplates: ");
            sb.append(this.templates.toString());
        }
        return sb.toString();
    }
	
}
