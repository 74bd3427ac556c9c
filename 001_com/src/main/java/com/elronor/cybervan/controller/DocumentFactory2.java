package com.elronor.cybervan.controller;

import java.io.InputStream;

/**
 * Builds an integration document for a company from a stream, reporting failures as
 * DocumentLoadException.
 */
public interface DocumentFactory2 {
    IntegrationDocumentImpl create(Company company, InputStream stream, String path, String documentId) throws DocumentLoadException;
}
