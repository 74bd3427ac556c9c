package com.elronor.idk.api;

/**
 * Integer result codes: zero means success, and the 1000 range covers subscription state-change
 * outcomes; interface fields are implicitly public static final constants.
 */
public interface Dispositions {

    int OK                                  = 0;

    int SUB_BAD_STATE                       = 1000;
    int SUB_STATE_ALREADY_SET               = 1001;
    int SUB_USER_CANNOT_REMOVE              = 1002;
    int SUB_USER_ACIVATE_REQUIRES_PENDING   = 1003;
    int SUB_USER_APPROVED_REQUIRES_ACTIVE   = 1004;
    int SUB_BAD_INITIAL_STATE               = 1005;
    int SUB_USER_BAD_INITIAL_STATE          = 1006;
    int SUB_USER_CANNOT_SET                 = 1007;
    int SUB_CANNOT_SET                      = 1008;
}
