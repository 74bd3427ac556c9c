package com.elronor.packager.framework;

/**
 * A placeholder for a correlation object.
 */
public interface CorrelationStub 
{
}
