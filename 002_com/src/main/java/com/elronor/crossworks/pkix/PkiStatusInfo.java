/*
 * Holds a status code plus an optional free-text status string and optional failure info, encoded
 * as a SEQUENCE with the status first. Decoding takes the status from component 0. It then sorts
 * each remaining component by its ASN.1 type rather than by its position, so the optional parts
 * are recognised whichever of them are present.
 */
package com.elronor.crossworks.pkix;

import com.elronor.crossworks.asn1.Asn1Collection;
import com.elronor.crossworks.asn1.Asn1Exception;
import com.elronor.crossworks.asn1.Asn1Object;
import com.elronor.crossworks.asn1.Asn1Sequence;
import com.elronor.crossworks.asn1.Asn1Tag;
import com.elronor.crossworks.asn1.Encodable;

/* Class:		PkiStatusInfo 
**
** Description:	Represents information about the status of a PKI
**				protocol message from an entity.  This base class represents
**				the PKIStatusInfo structure.
**
*/

// TODO JavaDoc
public class PkiStatusInfo
    implements Encodable
{
	protected int				version;
	protected PkiStatus     status;
	protected PkiFreeText   statusString;
	protected PkiFailureInfo  failInfo;
	
	
	public PkiStatusInfo()
    {
		this.version = 0;
	}
	
	
	public PkiStatusInfo(PkiStatus status, PkiFreeText statusString, PkiFailureInfo failInfo)
    {
		this();
		
		this.status       = status;
		this.statusString = statusString;
		this.failInfo     = failInfo;
	}
	

	public PkiStatusInfo(Asn1Object obj)
        throws Asn1Exception
    {
		decode(obj);
	}


	public void decode(Asn1Object obj)
		throws Asn1Exception
    {
		this.status = new PkiStatus(obj.getComponentAt(0));
		
		for (int i = 1; i < obj.countComponents(); ++i) {
			Asn1Object current = obj.getComponentAt(i);
			
			// A BIT STRING can only be the failure info. Any other type in these trailing
			// positions is taken as free text, so an unexpected type is decoded as PkiFreeText.
			if (current.matchesType(Asn1Tag.BIT_STRING)) {
				this.failInfo = new PkiFailureInfo(current);
			}
			else {  // a free text value
				this.statusString = new PkiFreeText(current);
			}
		}
	}


	public Asn1Object toASN1Object()
		throws Asn1Exception
    {
		Asn1Collection result = new Asn1Sequence();
		
		result.addEncodable(this.status);
		
		// Optional parts are written only when set, statusString before failInfo; decode accepts
		// either order because it goes by type.
		if (statusString != null) {
			result.addEncodable(this.statusString);
		}
		if (failInfo != null) {
			result.addEncodable(this.failInfo);
		}

		return result;
	}


	public PkiStatus getStatus()
    {
		return status;
	}


	public void setStatus(PkiStatus status)
    {
		this.status = status;
	}


	public PkiFailureInfo getFailInfo()
    {
		return failInfo;
	}


	public void setFailInfo(PkiFailureInfo failInfo)
    {
		this.failInfo = failInfo;
	}


	public String toString()
    {
		StringBuffer result = new StringBuffer();
		result.append(this.status.toString());
		
		// Lists failInfo before statusString, the reverse of the encoding order.
		if (this.failInfo != null) {
			result.append(", ").append(this.failInfo.toString());
		}
		if (this.statusString != null) {
			result.append(", ").append(this.statusString.toString());
		}
		return result.toString();
	}
}
