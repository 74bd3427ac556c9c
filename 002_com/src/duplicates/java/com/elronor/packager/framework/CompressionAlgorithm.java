/*
 * Closed set of compression choices, GZIP or NONE, each a named constant built on
 * PackagerStringConstant.
 */
package com.elronor.packager.framework;

/**
 *Compression Algorithm
 */
public final class CompressionAlgorithm extends PackagerStringConstant 
{
    public static final CompressionAlgorithm GZIP = new CompressionAlgorithm("GZIP");
    public static final CompressionAlgorithm NONE = new CompressionAlgorithm("NONE");


    /**
     * Private, so no code outside this class can add values beyond these two.
     */
    private CompressionAlgorithm(String name)
    {
        super(name);
    }
}
