/*
 * Defines two RNIF-specific disposition details as shared constants; the private constructor means
 * these are the only instances of this subclass.
 */
package com.elronor.rosettanet.packager;

import com.elronor.packager.framework.DispositionDetail;

/**
 * Disposition details specific to RosettaNet RNIF.
 */
public class RnifDispositionDetail extends DispositionDetail
{
    public static final DispositionDetail EXCEPTION =
      new RnifDispositionDetail("RNIF-Exception");

    public static final DispositionDetail VALIDATION_ERROR =
      new RnifDispositionDetail("RNIF-Validation Error");

    private RnifDispositionDetail(String value)
    {
        super(value);
    }
}
