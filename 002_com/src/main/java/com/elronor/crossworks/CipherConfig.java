/*
 * Immutable registry entry holding the JCE transformation, the AlgorithmParameters name and the
 * parameter spec class name for one ID. Either of the last two may be null.
 */
package com.elronor.crossworks;

class CipherConfig {

    String transformation;
    String algorithmParamName;
    String paramSpecClassName;

    CipherConfig(String transformation, String algorithmParamName, String paramSpecClassName) {
        this.transformation = transformation;
        this.algorithmParamName = algorithmParamName;
        this.paramSpecClassName = paramSpecClassName;
    }

    String getTransformation() {
        return transformation;
    }

    String getAlgorithmParamName() {
        return algorithmParamName;
    }

    String getParamSpecClassName() {
        return paramSpecClassName;
    }
}
