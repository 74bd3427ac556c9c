package com.elronor.packager.unpackaging.clear;

import com.elronor.packager.PackagingConfiguration;
import com.elronor.packager.unpackaging.Unpackager;

/**
 * The Clear unpackager is currently a no-op shell.
 *
 */

public class ClearUnpackager extends Unpackager {
/**
 * Construct an unpackager.
 *
 * @param unpackagingConfiguration each packager uses only the single (unenveloped) packaging
 * configuration.
 */
public ClearUnpackager(PackagingConfiguration unpackagingConfiguration) {
	// Nothing else is set up, since unpackageDocument leaves the document untouched.
	super(unpackagingConfiguration);
}

/**
 * Packagers implement this method to unpackage a Document that has been transferred to them.
 * This implementation does nothing.
 */
@Override
public void unpackageDocument() {
	// Do nothing.
}
}
