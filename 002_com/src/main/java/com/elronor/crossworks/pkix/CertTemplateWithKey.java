package com.elronor.crossworks.pkix;

import com.elronor.crossworks.asn1.Asn1Collection;
import com.elronor.crossworks.asn1.Asn1Dumper;
import com.elronor.crossworks.asn1.Asn1Exception;
import com.elronor.crossworks.asn1.Asn1Object;
import com.elronor.crossworks.asn1.Asn1Sequence;
import com.elronor.crossworks.asn1.Asn1Tag;
import com.elronor.crossworks.asn1.ObjectID;
import com.elronor.crossworks.asn1.TaggedObject;
import com.elronor.crossworks.x509.SubjectPublicKeyInfo;

/**
 * This body is an optional context-tagged SubjectPublicKeyInfo followed by an untagged
 * CertRequestList. The no-arg constructor leaves templates null.
 */
public class CertTemplateWithKey implements PkiBody {
	
	/**
	 * The version of this protocol
	 */
	private int version = 0;

	/**
	 * The DER encoded form of this type.
	 */
	private Asn1Dumper encodedForm;
    /**
     * encryptionKey is an optional element. If encryption is required then this is also required.
     */	
    private SubjectPublicKeyInfo encryptionKey;
    
    /**
     * List of requested certificate templates
     */
    private CertRequestList templates;
    
	/**
    * Constructor
    */
    public CertTemplateWithKey() {
        super();
    }

    /**
    *  Construct this CertTemplateWithKey from a DER-encoded ASN.1 encoding.
    * 
    * @param asn1 <code>Asn1Object</code>
    */
    public CertTemplateWithKey(Asn1Object asn1) throws Asn1Exception {
        super();
		
		// get an Asn1Dumper for easy parsing
		this.encodedForm = new Asn1Dumper(asn1);

		// parse the fields
		if (this.encodedForm != null) {
			parse();
		}
    }

    /**
    *  Construct this CertTemplateWithKey from a DER-encoded byte array.
    * 
    * @param encoded <code>byte[]</code>
    */
    public CertTemplateWithKey(byte[] encoded) throws Asn1Exception {		
		// get an Asn1Dumper for easy parsing
		this.encodedForm = new Asn1Dumper(encoded);
		// parse the fields
		parse();
    }
	
	/**
	 * Parse the fields of the Protocol Encryption Key field.
	 */	
	private void parse() throws Asn1Exception
	{
	    // the encoded form is a sequence
		int index = 0;
	
		// there may or may not be an SubjectPublicKeyInfo
		if (this.encodedForm.getElement(index).matchesType(Asn1Tag.CONTEXT_SPECIFIC)) {
            // Any context-specific tag at element 0 is taken as the key, whatever its number.
            // getValue unwraps the tag, and index++ moves the list read to element 1.
            Asn1Object subjectPublicKeyInfo = 
                (Asn1Object) this.encodedForm.getElement(index++).getValue();
			this.encryptionKey = new SubjectPublicKeyInfo(subjectPublicKeyInfo);
		}			

		// there must now be the CertRequestList.
		Asn1Object certRequestList = this.encodedForm.getElement(index);
		// The list is read at index 0 when there is no key and at index 1 when there is one.
		this.templates = new CertRequestList(certRequestList);
	}
	
    /**
    * Return the ObjectID used to identify this message type
    */
    public ObjectID getObjectId() {
        // Always null; no ObjectID identifies this body.
        return null;
    }
    
	/**
    * Return the contents of this body as an ASN.1 sequence.
    * 
    * @return <code>Asn1Object</code>
    */
    public Asn1Object toAsn1Object () throws Asn1Exception {
        Asn1Collection seq = new Asn1Sequence(); 
		if (this.encryptionKey != null) {
            // The key is written as [0] only when it is set, and the list stays untagged, the
            // layout parse expects.
            seq.addElement(new TaggedObject(0, this.encryptionKey.toASN1Object()));
		}
		// templates must be set, or a NullPointerException is thrown. toString has the same
		// requirement.
		seq.addElement(this.templates.toASN1Object());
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
		sb.append("\n\nFullCertTemplates: ");
		sb.append(this.templates.toString());
		
		return sb.toString();
    }
	
}
