package com.elronor.packager.packaging.rosettanet;

import com.elronor.packager.PackagingConfiguration;
import com.elronor.packager.framework.DocumentAccessException;
import com.elronor.packager.packaging.smime.SMimePackager;

/**
 * Packages a RosettaNet business document.
 */
abstract public class RosettaNetPackager extends SMimePackager
{
  
/**
 * Constructs a RosettaNetPackager.
 *
 * @param configuration a PackagingConfiguration
 */
public RosettaNetPackager(PackagingConfiguration configuration)
{
  // The configuration is passed to SMimePackager unchanged. The concrete RosettaNet version comes
  // from subclasses.
  super(configuration);
}

/**
 * RosettaNet requires no additional packaging information.
 */
protected void initializePackagingInfo()
  throws DocumentAccessException
{
  // DO nothing.
}
}
