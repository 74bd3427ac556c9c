/*
 * RosettaNet 1 content builder whose only change is the root content type it reports,
 * application/x-ChemXML.
 */
package com.elronor.packager.packaging.cidx;

import com.elronor.packager.packaging.rosettanet.RosettaNet1ContentBuilder;
import com.elronor.packager.packaging.rosettanet.RosettaNetPackager;

public class Cidx2ContentBuilder extends RosettaNet1ContentBuilder {

public Cidx2ContentBuilder( RosettaNetPackager packager ) { super( packager ); }

protected String rootType() { return "application/x-ChemXML"; }
}
