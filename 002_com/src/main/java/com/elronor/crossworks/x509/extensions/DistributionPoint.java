/*
 * Models one CRL distribution point with three optional parts. The first is a name, which is
 * either a GeneralNames or a DistinguishedName. The second is a reasons bit mask, and the third is
 * a CRL issuer. decode requires a SEQUENCE of context-tagged elements and fills the parts by tag
 * (0 name, 1 reasons, 2 issuer). encode rebuilds the same structure, nesting the name's own tag
 * inside tag 0. reasons uses -1 to mean absent, and both encode and toString rely on that
 * sentinel.
 */
package com.elronor.crossworks.x509.extensions;

import com.elronor.crossworks.DistinguishedName;
import com.elronor.crossworks.GeneralNames;
import com.elronor.crossworks.asn1.Asn1BitString;
import com.elronor.crossworks.asn1.Asn1Collection;
import com.elronor.crossworks.asn1.Asn1Exception;
import com.elronor.crossworks.asn1.Asn1Object;
import com.elronor.crossworks.asn1.Asn1Sequence;
import com.elronor.crossworks.asn1.Asn1Tag;
import com.elronor.crossworks.asn1.Encodable;
import com.elronor.crossworks.asn1.TaggedObject;
import com.elronor.crossworks.util.WrappedRuntimeException;

public class DistributionPoint {
    /**
     * Masks within the first byte of the reasons BIT STRING, with the highest bit first. So unused
     * is 0x80, keyCompromise is 0x40 and certificateHold is 0x02.
     */
    public static int unused = 1 << 7;
    public static int keyCompromise = 1 << 6;
    public static int cACompromise = 1 << 5;
    public static int affiliationChanged = 1 << 4;
    public static int superseded = 1 << 3;
    public static int cessationOfOperation = 1 << 2;
    public static int certificateHold = 1 << 1;
    /**
     * Holds only a GeneralNames or a DistinguishedName. The setter enforces this, and encode
     * rejects anything else.
     */
    private Encodable distributionPointName;
    /**
     * -1 marks reasons as absent, so encode omits the element. Only the low 8 bits are meaningful.
     */
    private int reasons;
    private GeneralNames crlIssuer;

    public DistributionPoint() {
        reasons = -1;
    }

    /**
     * Builds the object by decoding immediately, so reasons is set to -1 inside decode rather than
     * by a constructor.
     */
    public DistributionPoint(Asn1Object object) throws Asn1Exception {
        decode(object);
    }

    public void decode(Asn1Object asn1Object) throws Asn1Exception {
        // The reset keeps a decode that has no reasons element from reporting a value left over
        // from an earlier decode.
        reasons = -1;

        if (!asn1Object.matchesType(Asn1Tag.SEQUENCE)) {
            throw new Asn1Exception("Invalid DistributionPoint encoding.");
        }

        for (int i = 0; i < asn1Object.countComponents(); i++) {
            Asn1Object obj = asn1Object.getComponentAt(i);

            // Every element must be context-specific, because the element's tag number is what
            // identifies the field.
            if (!obj.matchesType(Asn1Tag.CONTEXT_SPECIFIC)) {
                throw new Asn1Exception("Invalid DistributionPoint encoding of element.");
            }

            TaggedObject taggedObject = (TaggedObject) obj;

            switch (taggedObject.getTag()) {
                case 0:
                    // Tag 0 holds a second tagged object, whose own tag chooses the name form.
                    decodeDistributionPointName((TaggedObject)taggedObject.getValue());
                    break;

                case 1:
                    // Only the first byte is kept. For example, a first byte of 0x60 gives reasons
                    // 96, which is keyCompromise plus cACompromise.
                    Asn1BitString asn1BitString = (Asn1BitString) taggedObject.decodeAs(Asn1Tag.BIT_STRING);

                    byte[] bitStringBytes = (byte[]) asn1BitString.getValue();

                    // Only the first byte of the BIT STRING is kept, read as unsigned when
                    // widened to int.
                    this.reasons = bitStringBytes[0] & 0xFF;
                    break;

                case 2:
                    this.crlIssuer = new GeneralNames(taggedObject.asSequence());
                    break;

                default:
                    // Unknown tags are reported on standard error and skipped, so decoding
                    // continues.
                    System.err.println("Unsupported DistributionPoint type: "
                            + taggedObject.getTag());
            }
        }

    }

    /**
     * Inner tag 0 gives GeneralNames and inner tag 1 gives DistinguishedName. Any other tag throws
     * Asn1Exception.
     */
    protected void decodeDistributionPointName(TaggedObject object) throws Asn1Exception {
        if (object.getTag() == 0) {
            this.distributionPointName = new GeneralNames(object.asSequence());
        } else if (object.getTag() == 1) {
            this.distributionPointName = new DistinguishedName((Asn1Object) object.getValue());
        } else {
            throw new Asn1Exception(
                    new StringBuffer().append("Unknown choice for DistributionPointName: ").append(
                            object.getTag()).toString());
        }
    }

    /**
     * Elements are written in tag order 0, 1, 2, and each one only when set. With nothing set the
     * result is an empty SEQUENCE.
     */
    public Asn1Object encode() throws Asn1Exception {
        Asn1Collection asn1Collection = new Asn1Sequence();

        if (this.distributionPointName != null) {
            int type = -1;

            if (this.distributionPointName instanceof GeneralNames) {
                type = 0;
            } else if (this.distributionPointName instanceof DistinguishedName) {
                type = 1;
            } else {
                throw new WrappedRuntimeException(
                        "DistributionPointName: Unknown type [create]!");
            }

            // The name is wrapped twice: first in its choice tag (0 or 1), then in outer tag 0.
            // This is the exact reverse of decode.
            TaggedObject taggedObject = new TaggedObject(type, this.distributionPointName
                    .toASN1Object());

            asn1Collection.addElement(new TaggedObject(0, taggedObject));
        }

        if (this.reasons != -1) {
            byte[] bytes = new byte[1];
            // The cast keeps the low 8 bits, so any reasons value above 255 loses its higher bits
            // in the encoding.
            bytes[0] = (byte) reasons;

            asn1Collection.addElement(new TaggedObject(1, new Asn1BitString(bytes)));
        }

        if (this.crlIssuer != null) {
            asn1Collection.addElement(new TaggedObject(2, this.crlIssuer.toASN1Object()));
        }

        return asn1Collection;
    }

    public void setDistributionPointName(Encodable dpn) throws IllegalArgumentException {
        // null fails both instanceof tests, so passing null throws rather than clearing the name.
        if (!(dpn instanceof GeneralNames || dpn instanceof DistinguishedName)) {
            throw new IllegalArgumentException("Only instances of GeneralNames or Name are accepted!");
        }

		this.distributionPointName = dpn;
	}

	/**
	 * The value is not checked. Passing -1 marks reasons as absent again.
	 */
	public void setReasons(int reason) {
		this.reasons = reason;
	}

	public void setCrlIssuer(GeneralNames crlIssuer) {
		this.crlIssuer = crlIssuer;
	}

	/**
	 * Returns the distribution point name for this distribution point.
	 * @return Returns a GeneralNames or Name instance.
	 */
	public Encodable getDistributionPointName() {
		return this.distributionPointName;
	}

	public int getReasons() {
		return this.reasons;
	}

	public GeneralNames getCrlIssuer() {
		return this.crlIssuer;
	}

	public String toString() {
		StringBuffer sb = new StringBuffer();

		if(distributionPointName != null) {
			sb.append(distributionPointName.toString());
		}

		// Skips both the -1 sentinel and 0. The unused bit has no label here. Each label is
		// followed by "|", and setLength then drops the last character, so 0x60 prints "\nreason:
		// keyCompromise|cACompromise".
		if(reasons > 0) {
			sb.append("\nreason: ");

			if((reasons & keyCompromise) > 0) {
				sb.append("keyCompromise|");
			}

			if((reasons & cACompromise) > 0) {
				sb.append("cACompromise|");
			}

			if((reasons & affiliationChanged) > 0) {
				sb.append("affiliationChanged|");
			}

			if((reasons & superseded) > 0) {
				sb.append("superseded|");
			}

			if((reasons & cessationOfOperation) > 0) {
				sb.append("cessationOfOperation|");
			}

			if((reasons & certificateHold) > 0) {
				sb.append("certificateHold|");
			}

			sb.setLength(sb.length() - 1);
		}

		if(crlIssuer != null) {
			sb.append("CRL Issuer=").append(crlIssuer.toString());
		}

		return sb.toString();
	}
}
