/*
 * A fixed set of symmetric encryption algorithm constants, closed because the class is final and
 * its constructor private. Four constants take their names from AlgorithmIdentifier, while
 * DES_CFB, DES_ECB and RC5_CBC use literal strings.
 */
package com.elronor.packager.framework;

import com.elronor.crossworks.AlgorithmIdentifier;

/**
 * Symmetric encryption algorithm
 *
 */
public final class EncryptionAlgorithm extends PackagerStringConstant {
    public static final EncryptionAlgorithm DES_CBC = new EncryptionAlgorithm(AlgorithmIdentifier.des_CBC.getName());
    /**
     * The literal names are not tied to any AlgorithmIdentifier constant.
     */
    public static final EncryptionAlgorithm DES_CFB = new EncryptionAlgorithm("DES_CFB");
    public static final EncryptionAlgorithm DES_ECB = new EncryptionAlgorithm("DES_ECB");
    public static final EncryptionAlgorithm RC2_CBC = new EncryptionAlgorithm(AlgorithmIdentifier.rc2_CBC.getName());
    public static final EncryptionAlgorithm RC4 = new EncryptionAlgorithm(AlgorithmIdentifier.rc4.getName());
    public static final EncryptionAlgorithm RC5_CBC = new EncryptionAlgorithm("RC5_CBC");
    public static final EncryptionAlgorithm TRIPLE_DES_EDE_CBC = new EncryptionAlgorithm(AlgorithmIdentifier.des_EDE3_CBC.getName());

private EncryptionAlgorithm(String value) {
    super(value);
}
}
