package com.elronor.crossworks.pkix;

import com.elronor.crossworks.asn1.Asn1Object;
import com.elronor.crossworks.asn1.ObjectID;
import com.elronor.crossworks.asn1.NullType;

/**
 * A PKI body that encodes as itself and has no object identifier.
 */
public class ObjectIdValue extends NullType implements PkiBody {
    /**
     * @return null, no object identifier.
     */
    public ObjectID getObjectId() {
        // Callers asking this PKI body for its identifier get null and must handle that.
        return null;
    } //end getObjectId()

    /**
     * Implement as an Asn1Object.
     *
     * @return this object.
     */
    public Asn1Object toAsn1Object() {
        // No copy is made. The body and its encoding are the same object, so later changes show up
        // in the encoding.
        return this;
    } //end toAsn1Object()
}
