package com.elronor.packager.framework;

import com.elronor.util.StringConstant;

/**
 * The base class for a string constant.
 */
public abstract class PackagerStringConstant extends StringConstant {
    /**
     * The constructor is protected, so only subclasses create constants. The string is handed to
     * StringConstant.
     */
    protected PackagerStringConstant (String value) {
		super(value);
    } 
}
