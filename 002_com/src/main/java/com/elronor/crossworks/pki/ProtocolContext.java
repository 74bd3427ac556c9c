package com.elronor.crossworks.pki;

/**
 * Interface for describing the context that the protocol performs in.
 *
 */
public interface ProtocolContext {}
