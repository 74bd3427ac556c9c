package com.elronor.crossworks.x509.extensions;

import com.elronor.crossworks.asn1.Asn1Collection;
import com.elronor.crossworks.asn1.Asn1Exception;
import com.elronor.crossworks.asn1.Asn1Object;
import com.elronor.crossworks.asn1.Asn1Sequence;
import com.elronor.crossworks.asn1.Asn1Tag;
import com.elronor.crossworks.asn1.BooleanType;
import com.elronor.crossworks.asn1.IntegerType;
import com.elronor.crossworks.asn1.ObjectID;

import java.math.BigInteger;

/**
 * Basic constraints extension: whether the subject is a CA and, for a CA,
 * how many CA certificates may follow it in a path (-1 for no limit).
 * <pre>
 * BasicConstraints ::= SEQUENCE {
 *      cA                  BOOLEAN DEFAULT FALSE,
 *      pathLenConstraint   INTEGER (0..MAX) OPTIONAL }
 * </pre>
 */
public class BasicConstraints extends Extension {

    public static final boolean CA_TRUE = true;
    public static final boolean CA_FALSE = false;

    private boolean ca;
    private int pathLenConstraint = -1;

    public BasicConstraints() {
    }

    public BasicConstraints(boolean ca) {
        this.ca = ca;
        setCritical(true);
    }

    public BasicConstraints(boolean ca, int pathLenConstraint) {
        this(ca);
        this.pathLenConstraint = pathLenConstraint;
    }

    public void decode(Asn1Object asnobject) throws Asn1Exception {
        ca = false;
        pathLenConstraint = -1;
        for (int i = 0; i < asnobject.countComponents(); i++) {
            Asn1Object obj = asnobject.getComponentAt(i);
            if (obj.matchesType(Asn1Tag.BOOLEAN)) {
                ca = ((Boolean) obj.getValue()).booleanValue();
            } else if (obj.matchesType(Asn1Tag.INTEGER)) {
                pathLenConstraint = ((BigInteger) obj.getValue()).intValue();
            }
        }
    }

    public ObjectID getObjectID() {
        return ObjectID.basicConstraints;
    }

    public boolean isCA() {
        return ca;
    }

    public int getPathLenConstraint() {
        return pathLenConstraint;
    }

    public Asn1Object toASN1Object() throws Asn1Exception {
        Asn1Collection seq = new Asn1Sequence();
        if (ca) {
            seq.addElement(new BooleanType(true));
            if (pathLenConstraint >= 0) {
                seq.addElement(new IntegerType(pathLenConstraint));
            }
        }
        return seq;
    }

    public String toString() {
        return "CA: " + ca + (pathLenConstraint >= 0 ? ", path length: " + pathLenConstraint : "");
    }
}
