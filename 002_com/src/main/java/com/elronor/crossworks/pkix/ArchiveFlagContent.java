package com.elronor.crossworks.pkix;

import com.elronor.crossworks.asn1.Asn1Dumper;
import com.elronor.crossworks.asn1.Asn1Exception;
import com.elronor.crossworks.asn1.Asn1Object;
import com.elronor.crossworks.asn1.TaggedObject;
import com.elronor.crossworks.asn1.BooleanType;

/**
 * The archive private key flag, encoded as a [2]-tagged BOOLEAN. This is the same tag
 * PkiArchiveOptions uses for its flag.
 */
public class ArchiveFlagContent {

    /**
    * The DER encoded form of this type.
    */
    private Asn1Dumper encodedForm;

    /**
    * The archive flag.
    */
    private boolean archiveFlag;

    /**
    * No Arg Constructor.
    */
    public ArchiveFlagContent() {
        super();
    }

    /**
    * Construct this ArchiveFlagContent from a DER-encoded ASN.1 Boolean.
    * 
    * @param asn1 <code>Asn1Object</code>
    */
    public ArchiveFlagContent(Asn1Object asn1) throws Asn1Exception {
        super();

        // get an Asn1Dumper for easy parsing
        this.encodedForm = new Asn1Dumper(asn1);

        // parse the fields
        if (this.encodedForm != null) {
            parseFlag();
        }
    }

    /**
    * Parse the Archiveflag field.
    */
    private void parseFlag() throws Asn1Exception
    {
        // we want to get the sequence's first ASN1 Bool value.
        Asn1Object asn1Bool = (Asn1Object) this.encodedForm.getComponentAt(0).getValue();
        // The inner value must be a Boolean, or a ClassCastException is thrown.
        this.archiveFlag = ((Boolean)asn1Bool.getValue()).booleanValue();
    }

    /**
    * Return the archive flag ASN.1 encoded as a tagged object.
    * 
    * @return <code>Asn1Object</code>
    */
    public Asn1Object toAsn1Object () throws Asn1Exception {
        // Tag 2 corresponds to TAG_TWO in PkiArchiveOptions. encodedForm is refreshed here, since
        // setArchiveFlag leaves it unchanged.
        Asn1Object abool = new TaggedObject(2, new BooleanType(this.archiveFlag));
        // update the encodedForm
        this.encodedForm = new Asn1Dumper(abool);
        return abool;
    }

    /**
    * Is this an archive flag?
    *
    * @return <code>boolean</code>
    */
    public boolean isArchive() {
        return this.archiveFlag;
    }

    /**
    * Set the archive flag.
    *
    * @param archiveFlag <code>boolean</code>
    */
    public void setArchiveFlag(boolean archiveFlag) {
        this.archiveFlag = archiveFlag;    
    }

    /**
    * To String method
    */
    public String toString() {
        StringBuffer sb = new StringBuffer();	
        sb.append("\narchive private key: " + this.archiveFlag);
        return sb.toString();
    }

}
