/*
 * Contract for attribute types that encode themselves and expose an object identifier.
 */
package com.elronor.crossworks.pkix;

import com.elronor.crossworks.asn1.Encodable;
import com.elronor.crossworks.asn1.ObjectID;

public interface AttributeType extends Encodable {
	public abstract ObjectID getObjectId();
}
