package com.elronor.crossworks.certmgmt;

/**
 * Marker interface for objects handled by certificate management.
 */
public interface CertStorable {
}
