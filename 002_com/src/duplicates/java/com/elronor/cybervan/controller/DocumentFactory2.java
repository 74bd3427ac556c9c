/*
 * Declares loading a company's document from an input stream into a BaseDocument.
 */
package com.elronor.cybervan.controller;

import java.io.InputStream;

public interface DocumentFactory2
{
	BaseDocument loadDocument(Company company, InputStream in, String origPath, String integDir) throws ControllerException2;
}
