package com.elronor.crossworks.pkix;

import com.elronor.crossworks.asn1.Asn1Exception;
import com.elronor.crossworks.asn1.Asn1Object;
import com.elronor.crossworks.asn1.Asn1Tag;
import com.elronor.crossworks.asn1.Encodable;
import com.elronor.crossworks.asn1.IntegerType;

import java.math.BigInteger;

/* Class:		PkiStatus 
**
** Description:	Represents a PKIStatus to PKI messages.
**
*/

// TODO JavaDoc
public class PkiStatus
    implements Encodable
{
	/** Predefined status code */
	public static final PkiStatus granted                 = new PkiStatus(PkiStatus.grantedValue);
	/** Predefined status code */
	public static final PkiStatus grantedWithMods         = new PkiStatus(PkiStatus.grantedWithModsValue);
	/** Predefined status code */
	public static final PkiStatus rejection               = new PkiStatus(PkiStatus.rejectionValue);
	/** Predefined status code */
	public static final PkiStatus waiting                 = new PkiStatus(PkiStatus.waitingValue);
	/** Predefined status code */
	public static final PkiStatus revocationWarning       = new PkiStatus(PkiStatus.revocationWarningValue);
	/** Predefined status code */
	public static final PkiStatus revocationNotification  = new PkiStatus(PkiStatus.revocationNotificationValue);
	/** Predefined status code */
	public static final PkiStatus keyUpdateWarning        = new PkiStatus(PkiStatus.keyUpdateWarningValue);

	/** Predefined status code value */
	protected static final int grantedValue                     = 0;
	/** Predefined status code value */
	protected static final int grantedWithModsValue             = 1;
	/** Predefined status code value */
	protected static final int rejectionValue                   = 2;
	/** Predefined status code value */
	protected static final int waitingValue                     = 3;
	/** Predefined status code value */
	protected static final int revocationWarningValue           = 4;
	/** Predefined status code value */
	protected static final int revocationNotificationValue      = 5;
	/** Predefined status code value */
	protected static final int keyUpdateWarningValue            = 6;
	/** Minimum value */
	protected static final int minValue                         = grantedValue;
	/** Maximum value */
	protected static final int maxValue                         = keyUpdateWarningValue;

	/** Readable status strings */
	protected static final String[] statusNames = {"granted",
	                                               "grantedWithMods",
	                                               "rejection",
	                                               "waiting",
	                                               "revocationWarning",
	                                               "revocationNotification",
	                                               "keyUpdateWarning"};

	/** Value of the PKIStatus object */
	protected int status;
	
	
	/** Creates an uninitialized instance. */
	protected PkiStatus() {}
	
	
	/** Creates an instance of the specified status code.
		@param   statusCode  status code
		@see   #getCode */
	protected PkiStatus(int statusCode)
    {
		// Runs during static initialization of the predefined instances, so it must not read
		// statusNames, which is still null at that point. It relies only on the compile-time
		// constants minValue and maxValue.
		if (this.isValidCode(statusCode)) {
			status = statusCode;
		}
		else {  // invalid PKIStatus value
			throw new IllegalArgumentException("Invalid PKIStatus: " + statusCode);
		}
	}
	
	
	/** Creates an instance of the PKIStatus from an ASN.1 object.
		@see   #decode */
	public PkiStatus(Asn1Object obj)
        throws Asn1Exception
    {
	    decode(obj);
	}
	
	
	/** Initializes the contents of this PKIStatus by decoding the passed Asn1Object.
		@see   #toASN1Object */
	public void decode (Asn1Object obj)
		throws Asn1Exception
    {
		// Only an INTEGER is accepted; any other tag fails before the value is read.
		if (!obj.matchesType(Asn1Tag.INTEGER)) {
			throw new Asn1Exception("Expected an INTEGER for a PKIStatus value");
		}
		// The field is assigned before the range check, so a failed decode leaves the out-of-range
		// code in this instance.
		this.status = ((BigInteger)(obj.getValue())).intValue();
		
		// Make sure the decoded status value is valid and supported
		if (!isValidCode(this.status)) {  // invalid PKIStatus
			throw new Asn1Exception ("Decoded invalid PKIStatus: " + this.status);
		}
	}
	
	
	/**  Returns this object's status value as an ASN.1 object for encoding
		using an Asn1Coder.
		@see   #decode 
		@see   Asn1Coder#encodeToBytes  */
	public Asn1Object toASN1Object()
		throws Asn1Exception
    {
		return new IntegerType(this.status);
	}


	public boolean equals(Object obj)
	{
		if (obj == null) return false;
		if (obj == this) return true;
		// Requires the exact same class, so a subclass instance never equals a base PkiStatus with
		// the same code.
		if (! this.getClass().equals(obj.getClass())) return false;

		return (this.status == ((PkiStatus)obj).status);
	}

	
	/**  Returns the name of this object's status. */
	public String getName()
	{
			// The code is used directly as the index, so statusNames must stay in code order. For
			// example, code 2 gives "rejection".
			return PkiStatus.statusNames[this.status];
	}
	

	/**  Returns this object's integer status code. */
	public int getCode() {
		return this.status;
	}


	/**  Returns an indication whether the passed code is a known code for
		PKIStatus.
		@param code The code value to verify
		@return true if the code is known, false otherwise */
	public boolean isValidCode (int code)
    {
		// Accepts the closed range minValue..maxValue, which is 0..6. Any new code must extend
		// maxValue and statusNames together.
		if (code >= PkiStatus.minValue && code <= PkiStatus.maxValue) {
			return true;
		}
		else {
			return false;
		}
	}
	

	public String toString()
    {
		StringBuffer result = new StringBuffer("PKIStatus: ");
		result.append(getName());
		return result.toString();
	}
}
