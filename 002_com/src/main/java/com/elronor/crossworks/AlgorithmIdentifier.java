/*
 * Models an algorithm identifier, which is an object ID plus optional parameters, and maps each ID
 * to JCE names through a static registry. The static block builds the shared constants. Each
 * constructor that takes a transformation registers it in _config, and later lookups for the
 * transformation, the parameter name and the spec class depend on that entry. Parameters are held
 * either raw as an Asn1Object or as AlgorithmParameters. decode/init fill both from an encoding,
 * and toASN1Object rebuilds the raw form from AlgorithmParameters when present. equals and
 * hashCode use the object ID alone.
 */
package com.elronor.crossworks;

import com.elronor.crossworks.asn1.Asn1Coder;
import com.elronor.crossworks.asn1.Asn1Collection;
import com.elronor.crossworks.asn1.Asn1Dumper;
import com.elronor.crossworks.asn1.Asn1Exception;
import com.elronor.crossworks.asn1.Asn1Object;
import com.elronor.crossworks.asn1.Asn1Sequence;
import com.elronor.crossworks.asn1.Asn1Tag;
import com.elronor.crossworks.asn1.Encodable;
import com.elronor.crossworks.asn1.NullType;
import com.elronor.crossworks.asn1.ObjectID;
import com.elronor.crossworks.provider.JCEInfo;
import com.elronor.crossworks.util.ByteUtil;

import java.io.IOException;
import java.io.PrintWriter;
import java.io.StringWriter;
import java.security.AlgorithmParameters;
import java.security.GeneralSecurityException;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.security.Signature;
import java.security.spec.AlgorithmParameterSpec;
import java.security.spec.InvalidParameterSpecException;
import java.util.Hashtable;

import javax.crypto.Cipher;

public class AlgorithmIdentifier implements Encodable {

    // Special algorithm identifier for zlib compression.
    public static final AlgorithmIdentifier zlibCompression;

    // Various common AlgorithmIdentifier instances.
    public static final AlgorithmIdentifier md2WithRSAEncryption;
    public static final AlgorithmIdentifier md4WithRSAEncryption;
    public static final AlgorithmIdentifier md5WithRSAEncryption;
    public static final AlgorithmIdentifier sha1WithRSAEncryption;
    public static final AlgorithmIdentifier sha1WithRSASignature;
    public static final AlgorithmIdentifier rsa;
    public static final AlgorithmIdentifier rsaEncryption;
    public static final AlgorithmIdentifier dsaWithSHA1;
    public static final AlgorithmIdentifier oiwsec_dsaWithSHA1;
    public static final AlgorithmIdentifier dsa;
    public static final AlgorithmIdentifier oiwsec_dsa;
    public static final AlgorithmIdentifier rc2_CBC;
    public static final AlgorithmIdentifier rc4;
    public static final AlgorithmIdentifier des_CBC;
    public static final AlgorithmIdentifier des_EDE3_CBC;
    public static final AlgorithmIdentifier md2;
    public static final AlgorithmIdentifier md4;
    public static final AlgorithmIdentifier md5;
    public static final AlgorithmIdentifier sha;
    public static final AlgorithmIdentifier sha1;
    public static final AlgorithmIdentifier hmacSha1;
    public static final AlgorithmIdentifier cast5CBC;
    public static final AlgorithmIdentifier cast5Mac;
    public static final AlgorithmIdentifier passwordBasedMac;
    public static final AlgorithmIdentifier pbeWithMD5AndDES_CBC;
    public static final AlgorithmIdentifier pbeWithSHAAnd128BitRC4;
    public static final AlgorithmIdentifier pbeWithSHAAnd40BitRC4;
    public static final AlgorithmIdentifier pbeWithSHAAnd3_KeyTripleDES_CBC;
    public static final AlgorithmIdentifier pbeWithSHAAnd2_KeyTripleDES_CBC;
    public static final AlgorithmIdentifier pbeWithSHAAnd128BitRC2_CBC;
    public static final AlgorithmIdentifier pbeWithSHAAnd40BitRC2_CBC;

    /**
     * Registry from ObjectID to CipherConfig, shared by every instance. It is declared above the
     * static block so that it already exists when the constants' constructors call register;
     * moving it below the block would leave it null during class initialization.
     */
    private static Hashtable _config = new Hashtable();
    // Some non-standard algorithm identifiers use an IMPLICIT tag for the SEQUENCE.
    protected boolean _implicitlyTagged = false;

    /**
     * Parsed form of the last decoded encoding; init reads the ID and the optional parameters from
     * its components.
     */
    protected Asn1Dumper _algorithmIdentifier;
    protected ObjectID _oid;
    /**
     * Parameters in provider form. toASN1Object prefers this over _algorithmParams, while
     * getAlgorithmParameterSpec prefers the raw form.
     */
    protected AlgorithmParameters _parameters;
    protected Asn1Object _algorithmParams;
    /**
     * When true, toASN1Object writes the ID only, with neither parameters nor a NULL placeholder.
     */
    protected boolean _noParameters = false;

    static {
        // Every JCE name registered below comes from this JCEInfo, so the transformation an ID
        // resolves to depends on the context's configuration.
        JCEInfo jceInfo = CrossworksContext.getInstance().getJceInfo();

        md2 = new AlgorithmIdentifier(ObjectID.md2, jceInfo.getDigestNameForMD2());
        md4 = new AlgorithmIdentifier(ObjectID.md4, jceInfo.getDigestNameForMD4());
        md5 = new AlgorithmIdentifier(ObjectID.md5, jceInfo.getDigestNameForMD5());
        sha = new AlgorithmIdentifier(ObjectID.sha, jceInfo.getDigestNameForSHA());
        // Alias, not a copy: sha1 == sha, so any setter called on one is seen through the other.
        sha1 = sha;

        hmacSha1 = new AlgorithmIdentifier(ObjectID.hmacSha1, jceInfo.getMacNameForHmacSHA1());

        // This constructor also initializes default parameters from the spec. If that fails, the
        // IllegalArgumentException escapes the static block and class initialization of
        // AlgorithmIdentifier fails.
        passwordBasedMac = new AlgorithmIdentifier(ObjectID.passwordBasedMac,
                jceInfo.getMacNameForPasswordBasedMac(),
                "PBM",
                "com.elronor.crossworks.provider.PBMParameterSpec",
                new com.elronor.crossworks.provider.PBMParameterSpec());


        cast5Mac = new AlgorithmIdentifier(ObjectID.cast5Mac,
                jceInfo.getMacNameForCast5Mac(),
                "Cast5MAC",
                "com.elronor.crossworks.provider.Cast5MACParameterSpec",
                new com.elronor.crossworks.provider.Cast5MACParameterSpec(8, 10));

        oiwsec_dsaWithSHA1 = new AlgorithmIdentifier(ObjectID.oiwsec_dsaWithSHA1,
                jceInfo.getSignatureNameForDSAWithSHA1());
        dsaWithSHA1 = new AlgorithmIdentifier(ObjectID.dsaWithSHA1,
                jceInfo.getSignatureNameForDSAWithSHA1());
        md2WithRSAEncryption = new AlgorithmIdentifier(ObjectID.md2WithRSAEncryption,
                jceInfo.getSignatureNameForMd2WithRSAEncryption());
        md4WithRSAEncryption = new AlgorithmIdentifier(ObjectID.md4WithRSAEncryption,
                jceInfo.getSignatureNameForMd4WithRSAEncryption());
        md5WithRSAEncryption = new AlgorithmIdentifier(ObjectID.md5WithRSAEncryption,
                jceInfo.getSignatureNameForMd5WithRSAEncryption());
        sha1WithRSAEncryption = new AlgorithmIdentifier(ObjectID.sha1WithRSAEncryption,
                jceInfo.getSignatureNameForSha1WithRSAEncryption());

        sha1WithRSASignature = new AlgorithmIdentifier(ObjectID.sha1WithRSASignature,
                jceInfo.getSignatureNameForSha1WithRSASignature());

        // Registered with a parameter name and spec class, so DSA parameters found in an encoding
        // can be decoded by decodeParameter.
        dsa = new AlgorithmIdentifier(ObjectID.dsa,
                jceInfo.getAlgorithmNameForDSA(),
                "DSA",
                "java.security.spec.DSAParameterSpec");

        oiwsec_dsa = new AlgorithmIdentifier(ObjectID.oiwsec_dsa,
                jceInfo.getAlgorithmNameForDSA(),
                "DSA",
                "java.security.spec.DSAParameterSpec");

        rsa = new AlgorithmIdentifier(ObjectID.rsa,
                jceInfo.getAlgorithmNameForRSA());
        rsaEncryption = new AlgorithmIdentifier(ObjectID.rsaEncryption,
                jceInfo.getCipherTransformForRSAEnvelope());

        cast5CBC = new AlgorithmIdentifier(ObjectID.cast5CBC,
                jceInfo.getCipherTransformForCast5CBC(),
                "Cast5CBC",
                "com.elronor.crossworks.provider.Cast5CBCParameterSpec");
        des_CBC = new AlgorithmIdentifier(ObjectID.des_CBC, jceInfo.getCipherTransformForDES_CBC(), "Iv",
                "javax.crypto.spec.IvParameterSpec");
        des_EDE3_CBC = new AlgorithmIdentifier(ObjectID.des_EDE3_CBC, jceInfo.getCipherTransformForTripleDES_CBC(), "Iv",
                "javax.crypto.spec.IvParameterSpec");
        rc2_CBC = new AlgorithmIdentifier(ObjectID.rc2_CBC, jceInfo.getCipherTransformForRC2_CBC(), "RC2",
                "javax.crypto.spec.RC2ParameterSpec");
        // Registered without a parameter name, so an encoding of rc4 that carries non-NULL
        // parameters makes decodeParameter throw.
        rc4 = new AlgorithmIdentifier(ObjectID.rc4, jceInfo.getCipherTransformForRC4());
        pbeWithMD5AndDES_CBC = new AlgorithmIdentifier(ObjectID.pbeWithMD5AndDES_CBC,
                jceInfo.getCipherTransformForPbeWithMD5AndDES_CBC(), "PBE",
                "javax.crypto.spec.PBEParameterSpec");
        pbeWithSHAAnd128BitRC4 = new AlgorithmIdentifier(ObjectID.pbeWithSHAAnd128BitRC4,
                jceInfo.getCipherTransformForPbeWithSHAAnd128BitRC4(), "PBE",
                "javax.crypto.spec.PBEParameterSpec");
        pbeWithSHAAnd40BitRC4 = new AlgorithmIdentifier(ObjectID.pbeWithSHAAnd40BitRC4,
                jceInfo.getCipherTransformForPbeWithSHAAnd40BitRC4(), "PBE",
                "javax.crypto.spec.PBEParameterSpec");
        pbeWithSHAAnd2_KeyTripleDES_CBC = new AlgorithmIdentifier(ObjectID.pbeWithSHAAnd2_KeyTripleDES_CBC,
                jceInfo.getCipherTransformForPbeWithSHAAnd2_KeyTripleDES_CBC(), "PBE",
                "javax.crypto.spec.PBEParameterSpec");
        pbeWithSHAAnd3_KeyTripleDES_CBC = new AlgorithmIdentifier(ObjectID.pbeWithSHAAnd3_KeyTripleDES_CBC,
                jceInfo.getCipherTransformForPbeWithSHAAnd3_KeyTripleDES_CBC(), "PBE",
                "javax.crypto.spec.PBEParameterSpec");
        pbeWithSHAAnd128BitRC2_CBC = new AlgorithmIdentifier(ObjectID.pbeWithSHAAnd128BitRC2_CBC,
                jceInfo.getCipherTransformForPbeWithSHAAnd128BitRC2_CBC(), "PBE",
                "javax.crypto.spec.PBEParameterSpec");
        pbeWithSHAAnd40BitRC2_CBC = new AlgorithmIdentifier(ObjectID.pbeWithSHAAnd40BitRC2_CBC,
                jceInfo.getCipherTransformForPbeWithSHAAnd40BitRC2_CBC(), "PBE",
                "javax.crypto.spec.PBEParameterSpec");

        // Zlib compression algorithm identifier.
        // The transformation "ZLIB" is not a cryptographic algorithm,
        // and the identifier is encoded without parameters.
        zlibCompression = new AlgorithmIdentifier(ObjectID.zlibCompression, "ZLIB");

        // Must follow construction, because otherwise toASN1Object would append a NULL after the
        // ID.
        zlibCompression.setNoAlgorithmParameters(true);

    }

    /**
     * Hashtable.put replaces any earlier entry for the same ID, so the last registration wins.
     */
    public static void register(ObjectID oid, String transform, String algParamName, String algParamSpec) {
        CipherConfig config = new CipherConfig(transform, algParamName,
                algParamSpec);
        _config.put(oid, config);
    }

    /**
     * Builds a fresh instance from the registered entry, with no parameters set. Returns null when
     * the resolved ID was never registered. The constructor it calls registers the same values
     * again.
     */
    public static AlgorithmIdentifier getInstance(String nameOrOid) {
        ObjectID oid = ObjectID.getNamed(nameOrOid);
        CipherConfig config = (CipherConfig) _config.get(oid);
        if (config == null) return null;

        AlgorithmIdentifier instance = new AlgorithmIdentifier(oid,
                config.getTransformation(),
                config.getAlgorithmParamName(),
                config.getParamSpecClassName());
        return instance;
    }

    /**
     * Package-private; besides setting the ID, it overwrites the registry entry for that ID as a
     * side effect.
     */
    AlgorithmIdentifier(ObjectID oid, String transform) {
        this(oid);
        register(oid, transform, null, null);
    }

    AlgorithmIdentifier(ObjectID oid, String transform, String algParamName, String algParamSpec) {
        this(oid);
        register(oid, transform, algParamName, algParamSpec);
    }

    AlgorithmIdentifier(ObjectID oid, String transform, String algParamName, String algParamSpec, AlgorithmParameterSpec paramSpec) {
        this(oid, transform, algParamName, algParamSpec);
        try {
            // Runs after this(...) has registered the ID, because setAlgorithmParameters looks up
            // the parameter name in _config.
            this.setAlgorithmParameters(paramSpec);
        } catch (InvalidParameterSpecException e) {
            // Lists the installed providers in the message, since a missing AlgorithmParameters
            // implementation is the usual cause of the failure.
            StringWriter sw = new StringWriter();
            PrintWriter pw = new PrintWriter(sw);
            ByteUtil.writeProviders(pw);
            throw new IllegalArgumentException(
                    "Make sure the Cyclone JCE security provider is loaded. See following providers: \n" + sw.toString());
        }
    }

    /**
     * Leaves _oid null until decode or a field assignment sets it, and methods such as hashCode,
     * getName and toString read _oid.
     */
    public AlgorithmIdentifier() {
    }

    public AlgorithmIdentifier(ObjectID oid) {
        this();
        _oid = oid;
    }

    public AlgorithmIdentifier(String objectID, String name) {
        this();
        // The new ID is not registered here, so the config-dependent methods need a separate
        // register call for it.
        _oid = new ObjectID(objectID, name);
    }

    public AlgorithmIdentifier(
            ObjectID oid,
            Asn1Object algorithmParams) throws Asn1Exception {
        this(oid);
        _algorithmParams = algorithmParams;
        if (_algorithmParams != null) {
            // Decodes eagerly, so the ID must already be registered with a parameter name or an
            // Asn1Exception is thrown.
            decodeParameter();
        }
    }

    /**
     * Creates an AlgorithmIdentifier with an Object Identifier and
     * an AlgorithmParameterSpec.
     *
     * @param oid ObjectID of this AlgorithmIdentifier
     * @param algorithmParameterSpec parameters for this algorithm.
     * @exception InvalidParameterSpecException if the parameter
     *            spec exception is unable to fill in the algorithm
     *            parameters for some reason.
     */
    public AlgorithmIdentifier(ObjectID oid, AlgorithmParameterSpec algorithmParameterSpec)
            throws InvalidParameterSpecException {
        this(oid);

        // Requires the ID to be registered beforehand; the parameter name found there selects the
        // AlgorithmParameters implementation.
        String paramName = ((CipherConfig) _config.get(_oid)).getAlgorithmParamName();
        try {
            _parameters = AlgorithmParameters.getInstance(paramName);
            _parameters.init(algorithmParameterSpec);
        } catch (NoSuchAlgorithmException e) {
            throw new InvalidParameterSpecException("No such algorithm parameters for parameter spec: " + paramName);
        }

    }

    public AlgorithmIdentifier(
            ObjectID oid, AlgorithmParameters algorithmParams) {
        this(oid);
        // Stores the caller's object itself, so later changes to it show up in toASN1Object.
        _parameters = algorithmParams;
    }

    public AlgorithmIdentifier(Asn1Object encoded) throws Asn1Exception {
        this();
        decode(encoded);
    }

    public AlgorithmIdentifier(Asn1Object encoded, boolean implicitlyTagged) throws Asn1Exception {
        this();
        // The flag is kept only for re-encoding in toASN1Object; decoding does not use it.
        _implicitlyTagged = implicitlyTagged;
        decode(encoded);
    }

    public void decode(Asn1Object encoded) throws Asn1Exception {
        // Replaces any earlier parse; init then resets both parameter fields from it.
        _algorithmIdentifier = new Asn1Dumper(encoded);
        init();
    }

    public void init() throws Asn1Exception {
        // Component 0 is expected to be the ID, and the cast fails if the first element is
        // anything else.
        _oid = (ObjectID) _algorithmIdentifier.getComponent(0);
        // Cleared first, so re-decoding into an existing instance never keeps parameters from the
        // previous encoding.
        _parameters = null;
        _algorithmParams = null;

        // A single component means parameters are absent, which is distinct from an explicit NULL
        // but is handled the same way.
        if (_algorithmIdentifier.getComponentCount() == 1) return;
        _algorithmParams = _algorithmIdentifier.getComponent(1);
        if (_algorithmParams.matchesType(Asn1Tag.NULL)) {
            // A NULL parameter is treated as no parameters.
            _algorithmParams = null;
        } else {
            decodeParameter();
        }
    }

    public Asn1Object toASN1Object() throws Asn1Exception {
        try {
            // Passes the implicit-tag flag so nonstandard identifiers re-encode with the tag they
            // were read with.
            Asn1Collection collection = new Asn1Sequence(_implicitlyTagged);
            collection.addElement(_oid);
            if (_noParameters) {
                // Don't bother to set parameters if _noParameters is set.
                return collection;
            }
            if (_parameters != null) {
                // Overwrites the raw field, so after encoding, getParameter returns the encoding
                // of _parameters rather than any raw value set earlier.
                _algorithmParams = new Asn1Dumper(_parameters.getEncoded()).getRootObject();
            }
            if (_algorithmParams != null) {
                // For example, sha with nothing set encodes as SEQUENCE { id, NULL }, while
                // zlibCompression encodes as SEQUENCE { id } because of the check above.
                collection.addElement(_algorithmParams);
            } else {
                // Absent parameters are encoded as NULL.
                collection.addElement(new NullType());
            }
            return collection;
        } catch (IOException e) {
            throw new Asn1Exception("Error encoding algorithm parameters: " + e.getMessage());
        }

    }

    public ObjectID getAlgorithm() {
        return _oid;
    }

    public AlgorithmParameters getParameters() {
        return _parameters;
    }

    /**
     * Set the parameter in the form of an Asn1Object.
     */
    public void setParameter(Asn1Object parameter) {
        // Cleared so that toASN1Object, which prefers _parameters, emits this raw value instead.
        _parameters = null;
        _algorithmParams = parameter;
    }

    /**
     * Return this AlgorithmIdentifier's parameters in the raw
     * Asn1Object format.
     */
    public Asn1Object getParameter() {
        return _algorithmParams;
    }

    public void setNoAlgorithmParameters(boolean value) {
        _noParameters = value;
    }

    public void setAlgorithmParameters(AlgorithmParameters parameters) {
        _parameters = parameters;
    }

    public void setAlgorithmParameters(AlgorithmParameterSpec parameters) throws InvalidParameterSpecException {
        AlgorithmParameters p;
        try {
            // Requires the ID to be registered with a non-null parameter name.
            p = AlgorithmParameters.getInstance(((CipherConfig) _config.get(_oid)).getAlgorithmParamName());
            p.init(parameters);
            setAlgorithmParameters(p);
        } catch (NoSuchAlgorithmException e) {
            throw new InvalidParameterSpecException("No such algorithm for algorithm parameter: " + e.getMessage());
        }

    }

    public AlgorithmParameterSpec getAlgorithmParameterSpec() throws InvalidParameterSpecException {
        AlgorithmParameterSpec parameters = null;
        // Both lookups require a registry entry for _oid. The spec class is loaded by name at run
        // time.
        String paramName = ((CipherConfig) _config.get(_oid)).getAlgorithmParamName();
        String className = ((CipherConfig) _config.get(_oid)).getParamSpecClassName();
        try {
            // Raw parameters win: they are re-encoded to bytes, loaded into a fresh
            // AlgorithmParameters and converted to the registered spec class. With neither form
            // present, the method returns null.
            if (_algorithmParams != null) {
                AlgorithmParameters p = AlgorithmParameters.getInstance(paramName);
                byte[] e = Asn1Coder.encodeToBytes(_algorithmParams);
                p.init(e);
                parameters = p.getParameterSpec((Class) Class.forName(className));
            } else {
                if (_parameters != null) {
                    parameters = _parameters.getParameterSpec((Class) Class.forName(className));
                }
            }
        } catch (IOException e2) {
            throw new InvalidParameterSpecException("Error decoding algorithm parameters: " + e2.getMessage());
        } catch (ClassNotFoundException e) {
            throw new InvalidParameterSpecException("ParameterSpec class not found: " + className);
        } catch (NoSuchAlgorithmException e) {
            throw new InvalidParameterSpecException("No such algorithm for algorithm parameter: " + e.getMessage());
        }

        return parameters;
    }

    public String getName() {
        return _oid.getName();
    }

    /**
     * Consistent with equals: two identifiers with the same ID but different parameters, such as
     * two des_CBC IVs, are equal and hash alike.
     */
    public int hashCode() {
        return _oid.hashCode();
    }

    public boolean equals(Object obj) {
        if (!(obj instanceof AlgorithmIdentifier)) {
            return false;
        }
        return _oid.equals(((AlgorithmIdentifier) obj)._oid);
    }

    /**
     * Shallow copy: the clone shares the same parameter objects and ID, and _algorithmIdentifier
     * is not copied.
     */
    public Object clone() {
        AlgorithmIdentifier algId = new AlgorithmIdentifier();
        algId._oid = _oid;
        algId._algorithmParams = _algorithmParams;
        algId._parameters = _parameters;
        algId._implicitlyTagged = _implicitlyTagged;
        algId._noParameters = _noParameters;

        return algId;
    }

    public String toString() {
        return toString(false);
    }

    /**
     * Only the provider-form parameters are printed; raw-only parameters are not shown.
     */
    public String toString(boolean dumpParameters) {
        StringBuffer b = new StringBuffer();
        b.append(_oid.getName());
        if (dumpParameters) {
            if (_parameters != null) {
                b.append("\nparameters: " + _parameters.toString());
            }
        }
        return b.toString();
    }

    public String getTransformation() {
        return ((CipherConfig) _config.get(_oid)).getTransformation();
    }

    /**
     * Strips mode and padding, e.g. "DES/CBC/PKCS5Padding" gives "DES"; a value without '/' is
     * returned unchanged.
     */
    public String getTransformationAlgorithm() {
        String value = ((CipherConfig) _config.get(_oid)).getTransformation();
        int pos = value.indexOf('/');
        if (pos != -1) {
            value = value.substring(0, pos);
        }
        return value;
    }

    public void setImplicitlyTagged(boolean val) {
        _implicitlyTagged = val;
    }

    /**
     * Tries Cipher, then MessageDigest, then Signature with the same name and returns the first
     * that succeeds, so callers must cast the result. Earlier failures are discarded.
     */
    public Object getInstance() throws NoSuchAlgorithmException {

        String name = getTransformation();
        try {
            return Cipher.getInstance(name);
        } catch (Exception e) { /* Ignore */ }
        try {
            return MessageDigest.getInstance(name);
        } catch (Exception e) { /* Ignore */}
        try {
            return Signature.getInstance(name);
        } catch (Exception e) { /* Ignore */}

        throw new NoSuchAlgorithmException("No implementaion for " + name);
    }

    public Cipher createCipher() throws GeneralSecurityException {
        return Cipher.getInstance(getTransformation());
    }

    public AlgorithmParameters getAlgorithmParameters() throws NoSuchAlgorithmException, Asn1Exception {
        try {
            // Raw parameters must exist even when _parameters is set. When they do, the cached
            // _parameters is returned in preference to decoding them again.
            if (_algorithmParams == null) {
                throw new NoSuchAlgorithmException("No algorithm parameters.");
            } else {
                if (_parameters != null) {
                    return _parameters;

                } else {
                    AlgorithmParameters params = AlgorithmParameters.getInstance(((CipherConfig) _config.get(_oid)).getAlgorithmParamName());
                    params.init(Asn1Coder.encodeToBytes(_algorithmParams));
                    return params;
                }
            }
        } catch (IOException e) {
            throw new Asn1Exception("Error decoding algorithm parameters: " + e.getMessage());
        }
    }

    /**
     * Converts the raw parameters into _parameters. It throws Asn1Exception when the ID is
     * unregistered or was registered without a parameter name, as for md5 or rc4 above.
     */
    protected void decodeParameter() throws Asn1Exception {
        String paramName = null;
        try {
            // Make sure _oid is registered.
            if (((CipherConfig) _config.get(_oid)) == null) {
                throw new Asn1Exception("Unable to decode algorithm parameters for: " + _oid);
            }

            paramName = ((CipherConfig) _config.get(_oid)).getAlgorithmParamName();
            if (paramName == null) {
                throw new Asn1Exception("Unable to decode algorithm parameters for: " + _oid);
            }

            _parameters = AlgorithmParameters.getInstance(paramName);
            // The raw object is re-encoded to bytes because AlgorithmParameters.init accepts an
            // encoding, not an Asn1Object.
            byte[] child = Asn1Coder.encodeToBytes(_algorithmParams);
            _parameters.init(child);
        } catch (IOException e) {
            throw new Asn1Exception("Unable to decode algorithm identifier parameter: " + e.getMessage());
        } catch (NoSuchAlgorithmException e) {
            throw new Asn1Exception("No such algorithm identifier parameter: " + paramName);
        }
    }

    /**
     * Return the key algorithm AlgorithmIdentifier for the specified signature algorithm.
     *
     * @param sigAlgId signature algorithm AlgorithmIdentifier.
     * @return key algorithm AlgorithmIdentifier.
     */
    public static AlgorithmIdentifier getKeyAlgorithmFrom(AlgorithmIdentifier sigAlgId) {
        // The match is by ID only. A clone is returned so callers can set parameters without
        // altering the shared constants, and any other ID throws.
        if (sigAlgId.equals(sha1WithRSAEncryption) ||
                sigAlgId.equals(md5WithRSAEncryption)) {
            // These are the signature algorithms we would use for an RSA key.
            return (AlgorithmIdentifier) rsaEncryption.clone();
        } else if (sigAlgId.equals(dsaWithSHA1)) {
            // This is a signature algorithm we would use for a DSA key.
            return (AlgorithmIdentifier) dsa.clone();
        }

        // Flag unusual signature algorithm values.
        throw new IllegalArgumentException("Invalid signature algorithm: " + sigAlgId);
    }

    /**
     * Return true if the specified algorithm is RSA
     *
     * @return true if the specified algorithm is RSA
     */
    public static boolean isRSA(AlgorithmIdentifier algId) {
        // Compares IDs only, so parameters do not affect the result.
        if (algId.equals(AlgorithmIdentifier.rsaEncryption)
                || algId.equals(AlgorithmIdentifier.rsa)) {
            return true;
        } else {
            return false;
        }
    }

}
