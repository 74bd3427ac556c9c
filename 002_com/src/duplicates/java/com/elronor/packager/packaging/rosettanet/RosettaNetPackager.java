package com.elronor.packager.packaging.rosettanet;

import com.elronor.packager.PackagingConfiguration;
import com.elronor.packager.framework.DocumentAccessException;
import com.elronor.packager.packaging.smime.SMimePackager;

/**
 * Creates RosettaNet documents.
 */
public abstract class RosettaNetPackager extends SMimePackager {

public RosettaNetPackager(PackagingConfiguration configuration) {
	super(configuration);
}

/**
 * Left empty, so no content-level packaging info is read.
 */
protected void initializePackagingInfo()
	throws DocumentAccessException
{
	// RosettaNet has no packaging info for the content level
}

/**
 * Always false, so RosettaNet packaging is never treated as AS2.
 */
protected boolean isAS2Packaging() {
	return false;
}
}
