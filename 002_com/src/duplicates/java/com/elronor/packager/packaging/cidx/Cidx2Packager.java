/*
 * A RosettaNet 1 packager whose only change is building content with a Cidx2ContentBuilder; all
 * other behaviour is inherited.
 */
package com.elronor.packager.packaging.cidx;

import com.elronor.packager.PackagingConfiguration;
import com.elronor.packager.packaging.rosettanet.RosettaNet1ContentBuilder;
import com.elronor.packager.packaging.rosettanet.RosettaNet1Packager;

public class Cidx2Packager extends RosettaNet1Packager {
  
  public Cidx2Packager( PackagingConfiguration info ) { super( info ); }
  
  protected RosettaNet1ContentBuilder createContentBuilder( ) {
    // Bound to this packager so the builder can reach its state.
    return new Cidx2ContentBuilder( this );
    }
   
}
