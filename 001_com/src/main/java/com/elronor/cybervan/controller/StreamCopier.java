/*
 * A contract for copying an input stream into VirtualData; implementations may throw any
 * exception.
 */
package com.elronor.cybervan.controller;

import com.elronor.util.VirtualData;

import java.io.InputStream;

public interface StreamCopier {

	public void readInto(InputStream inStream, VirtualData data) throws Exception;
}
