/*
 * Holds PBE parameters (a salt and an iteration count) for the JCA AlgorithmParameters API. They
 * can be set from a PBEParameterSpec or from DER bytes, and they are read back as either. The DER
 * form is a sequence of an octet-string salt followed by an integer count. The format-taking
 * overloads ignore their format and use this same DER form.
 */
package com.elronor.crossworks.provider.pkcs12;

import com.elronor.crossworks.asn1.IntegerType;
import com.elronor.crossworks.asn1.Asn1Coder;
import com.elronor.crossworks.asn1.Asn1Sequence;
import com.elronor.crossworks.asn1.Asn1Object;
import com.elronor.crossworks.asn1.Asn1OctetString;
import com.elronor.crossworks.asn1.Asn1Collection;
import com.elronor.crossworks.util.ByteUtil;

import java.math.BigInteger;

/**
 * PBE algorithm parameters (salt and iteration count).
 */
public class f extends java.security.AlgorithmParametersSpi {
    private byte[] salt;
    private int iterationCount;

    protected byte[] engineGetEncoded() throws java.io.IOException {
        
        // The salt is written first and the count second, which is the order engineInit(byte[])
        // expects. A null salt is left out, so only the integer is encoded.
        Asn1Collection seq = new Asn1Sequence();

        if (salt != null) {
            seq.addComponent(new Asn1OctetString(salt));
        }

        seq.addComponent(new IntegerType(iterationCount));

        return Asn1Coder.encodeToBytes(seq);
    }

    /**
     * The format argument is ignored; DER is always produced.
     */
    protected byte[] engineGetEncoded(String format) throws java.io.IOException {
        return engineGetEncoded();
    }

    protected java.security.spec.AlgorithmParameterSpec engineGetParameterSpec(
            Class paramSpec) throws java.security.spec.InvalidParameterSpecException {

        javax.crypto.spec.PBEParameterSpec p =
            new javax.crypto.spec.PBEParameterSpec(salt, iterationCount);

        // Accepts PBEParameterSpec or any of its supertypes, such as AlgorithmParameterSpec.
        if (paramSpec.isAssignableFrom(p.getClass())) {
            return p;
        } else {
            throw new java.security.spec.InvalidParameterSpecException(
                    "Can't convert to class " + paramSpec.getName());
        }
    }

    protected void engineInit(java.security.spec.AlgorithmParameterSpec paramSpec) throws java.security.spec.InvalidParameterSpecException {
        if (paramSpec instanceof javax.crypto.spec.PBEParameterSpec) {
            javax.crypto.spec.PBEParameterSpec p = (javax.crypto.spec.PBEParameterSpec)paramSpec;
            // Stores whatever array the spec returns, with no copy made here.
            salt = p.getSalt();
            iterationCount = p.getIterationCount();
        } else {
            throw new java.security.spec.InvalidParameterSpecException("Parameter must be PBEParameterSpec.");
        }
    }

    protected void engineInit(byte[] params) throws java.io.IOException {
        try {
            Asn1Object params1 = Asn1Coder.decodeFromBytes(params);

            salt = 
                (byte[])params1.getComponentAt(0).getValue();

            // intValue keeps only the low 32 bits of the decoded integer.
            iterationCount = ((BigInteger)params1.getComponentAt(1).getValue()).intValue();
        } catch (com.elronor.crossworks.asn1.Asn1Exception e) {
            throw new java.io.IOException("PBEParameters Decoding error: " + e.toString());
        }
    }

    protected void engineInit(byte[] params, String format) throws java.io.IOException {
        engineInit(params);
    }

    protected String engineToString() {
        StringBuffer sb = new StringBuffer();

        sb.append("\niteration count: " + iterationCount);
        // Reads salt.length, so a salt must have been set by one of the engineInit methods first.
        sb.append("\nsalt: " + salt.length + " bytes: " +
                ByteUtil.bytesToHex(salt, 0, salt.length));

        return sb.toString();
    }
}
